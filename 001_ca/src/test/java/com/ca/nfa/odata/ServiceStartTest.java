/*
 * Tests the service's start-up surface over HTTP: the service document and $metadata, the
 * SystemDefaults function that reports the limiter values, request timeouts, and OData error
 * bodies. One test rewrites the shared limiters file and polls SystemDefaults until the running
 * service shows the change. The file is restored in finally before the next test.
 */
package com.ca.nfa.odata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/** The start: service document, metadata, SystemDefaults, request timeouts, limiter reload and OData errors. */
class ServiceStartTest extends ServiceTestBase {

    @Autowired
    @Qualifier("consoleDataSource")
    private DataSource console;

    @Test
    void serviceDocumentAndMetadataListTheModel() throws Exception {
        String document = get("").body();
        for (String name : new String[] {"routers", "interfaces", "harvesters", "hosts", "Utilization", "SystemStatus"}) {
            assertTrue(document.contains("\"" + name + "\""), name);
        }
        // $metadata is fetched through send with an explicit user, and it is expected to describe
        // bound actions and functions in JSON form.
        String metadata = send("GET", "$metadata", null, "admin").body();
        assertTrue(metadata.contains("\"enableRouters\":[{\"$Kind\":\"Action\",\"$IsBound\":true"));
        assertTrue(metadata.contains("\"ProductInfo\":[{\"$Kind\":\"Function\""));
    }

    @Test
    void systemDefaultsGiveTheLimiters() throws Exception {
        String body = get("SystemDefaults()").body();
        assertTrue(body.contains("\"maxRequestTimeout\":600"), body);
        assertTrue(body.contains("\"enableHarvesterProcessRunningCheck\":false"), body);
    }

    @Test
    void requestTimeouts() throws Exception {
        // 601 is one above the maxRequestTimeout of 600 that SystemDefaults reports.
        HttpResponse<String> tooLong = get("routers?timeout=601");
        assertEquals(400, tooLong.statusCode());
        assertTrue(tooLong.body().contains("cannot be greater than the maximum request timeout"), tooLong.body());
        try (Connection lock = console.getConnection(); Statement statement = lock.createStatement()) {
            // While this connection holds the write lock on routers, a one-second request timeout
            // must end the request. The body then starts with the accepted-but-timed-out text; the
            // status is not checked.
            statement.execute("LOCK TABLES routers WRITE");
            String body = get("routers?timeout=1").body();
            assertTrue(body.startsWith("Request has been accepted. Request timed out"), body);
            statement.execute("UNLOCK TABLES");
        }
    }

    @Test
    void limitersAreReloadedWhenValid() throws Exception {
        // Keeps the file's text so each edit starts from it and the finally block can put it back.
        String original = new String(Files.readAllBytes(LIMITERS));
        try {
            Files.write(LIMITERS, original.replace("defaultPageSize=1000", "defaultPageSize=777").getBytes());
            assertTrue(waitFor("\"defaultPageSize\":777"));
            // Written from the original text, so defaultPageSize returns to 1000 here too. After
            // 1.5 s the reported maxRequestTimeout must still be 600, meaning a timeout of 1 is
            // not taken up.
            Files.write(LIMITERS, original.replace("maxRequestTimeout=600", "maxRequestTimeout=1").getBytes());
            Thread.sleep(1500);
            assertTrue(get("SystemDefaults()").body().contains("\"maxRequestTimeout\":600"));
        } finally {
            Files.write(LIMITERS, original.getBytes());
            // Waits for the restored value so the next test starts with the default limiters.
            waitFor("\"defaultPageSize\":1000");
        }
    }

    /**
     * Polls SystemDefaults up to 50 times, 200 ms apart (about 10 s), and returns false if the
     * text never shows.
     */
    private boolean waitFor(String text) throws Exception {
        for (int i = 0; i < 50; i++) {
            if (get("SystemDefaults()").body().contains(text)) {
                return true;
            }
            Thread.sleep(200);
        }
        return false;
    }

    @Test
    void errorsAreODataErrors() throws Exception {
        HttpResponse<String> unknown = get("noSuchSet");
        assertEquals(404, unknown.statusCode());
        assertTrue(unknown.body().startsWith("{\"error\":"), unknown.body());
        // An expand-level $top of 5000 lies outside 0 to 1000 and is refused with 406.
        HttpResponse<String> top = get("interfaces?$expand=protocols($top=5000)");
        assertEquals(406, top.statusCode());
        assertTrue(top.body().contains("$top for expand entity must be between 0 and 1000."), top.body());
    }
}
