/*
 * Integration tests that read the running OData service over HTTP as the admin user and compare
 * the JSON it returns. Some tests first insert their own rows through the inherited JdbcTemplate
 * and delete them in a finally block. Paging and query-timeout responses are checked as well. The
 * values helper cuts the "value" array out of a body so that whole result lists can be compared as
 * one string.
 */
package com.ca.nfa.odata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Base64;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/** Reading the entity sets: rows, query options, keys and properties, server paging and query timeouts. */
class ReadTest extends ServiceTestBase {

    /**
     * A second handle on the console database, used only to take a table lock from outside the
     * service.
     */
    @Autowired
    @Qualifier("consoleDataSource")
    private DataSource console;

    /**
     * Inserts routers 500 to 503 with interfaces, agent definitions, a mapping and a flow_stats
     * row, so that each listed set has at least one row to return.
     */
    @Test
    void everySetReturnsItsRowsAndRoutersTheirFlowStatus() throws Exception {
        try {
            // Router 503 is RETIRED, so it should report Grey whatever its interface's LastFlow
            // is.
            jdbc.update("INSERT INTO routers (ID, RouterAddress, RouterName, HarvesterID, LifecycleState) VALUES (500, inet6_aton('10.5.0.0'), 'r500', 1, 'ACTIVE'),"
                    + " (501, inet6_aton('10.5.0.1'), 'r501', 1, 'ACTIVE'), (502, inet6_aton('10.5.0.2'), 'r502', 1, 'ACTIVE'), (503, inet6_aton('10.5.0.3'), 'r503', 1, 'RETIRED')");
            // LastFlow is now, 40 minutes ago, 90 minutes ago and now. The routers query below
            // expects Green, Yellow, Red for the first three, and Grey for 503.
            jdbc.update("INSERT INTO interfaces (ID, RouterId, IfMapId, Enabled, IfIndex, LastFlow) VALUES (500, 500, 500, 'Y', 1, UNIX_TIMESTAMP()),"
                    + " (501, 501, 501, 'Y', 1, UNIX_TIMESTAMP() - 40 * 60), (502, 502, 502, 'Y', 1, UNIX_TIMESTAMP() - 90 * 60), (503, 503, 503, 'Y', 1, UNIX_TIMESTAMP())");
            jdbc.update("INSERT INTO agent_definitions (ID, InterfaceId) VALUES (500, 500), (501, 501), (502, 502), (503, 503)");
            jdbc.update("INSERT INTO application_mappings (ID, Description, Tos, RuleType) VALUES (500, 'tos-5', 5, 'Tos')");
            jdbc.update("INSERT INTO flow_stats (HarvesterID, UpdateTime, FlowsPerSecond) VALUES (500, UNIX_TIMESTAMP(), 12.5)");
            for (String set : new String[] {"routers", "interfaces", "availableInterfaces", "harvesters", "applicationSettings", "watchDogSettings",
                    "interfaceTemplate", "applicationMappings", "snmpprofiles", "domains", "flowStats", "harvesterHealth", "reporter", "reporterHealth"}) {
                HttpResponse<String> rows = get(set);
                assertEquals(200, rows.statusCode(), set);
                // Checks only that the array has a first object, not which rows came back.
                assertTrue(rows.body().contains("\"value\":[{"), set + ": " + rows.body());
            }
            assertEquals("[{\"ID\":500,\"flowStatus\":\"Green\"},{\"ID\":501,\"flowStatus\":\"Yellow\"},{\"ID\":502,\"flowStatus\":\"Red\"},"
                    + "{\"ID\":503,\"flowStatus\":\"Grey\"}]", values("routers?$filter=ID%20ge%20500&$select=ID,flowStatus&$orderby=ID"));
        } finally {
            // The deletes run even when an assertion fails, so rows 500 to 503 never reach another
            // test.
            jdbc.update("DELETE FROM routers WHERE ID BETWEEN 500 AND 503");
            jdbc.update("DELETE FROM interfaces WHERE ID BETWEEN 500 AND 503");
            jdbc.update("DELETE FROM agent_definitions WHERE ID BETWEEN 500 AND 503");
            jdbc.update("DELETE FROM application_mappings WHERE ID = 500");
            jdbc.update("DELETE FROM flow_stats WHERE HarvesterID = 500");
        }
    }

    @Test
    void queryOptions() throws Exception {
        // Rows match either the parenthesised speed-and-enabled test or a Name starting with
        // "core". The expected IDs are listed in descending order because of $orderby=ID desc.
        assertEquals("[{\"ID\":202},{\"ID\":201},{\"ID\":102},{\"ID\":101}]", values("interfaces?$filter=(InSpeed%20gt%20100000000%20and%20Enabled%20eq%20%27Y%27)"
                + "%20or%20startswith(Name,%27core%27)&$select=ID&$orderby=ID%20desc"));
        String page = get("interfaces?$filter=contains(Name,%27link%27)&$select=ID,Name&$orderby=ID&$top=1&$skip=1&$count=true").body();
        // $count reports both "link" matches while $top=1 and $skip=1 leave only the second row,
        // 102, so the count ignores paging.
        assertTrue(page.contains("\"@odata.count\":2,\"value\":[{\"ID\":102,\"Name\":\"uplink-2\"}]"), page);
        HttpResponse<String> top = get("interfaces?$top=-1");
        assertEquals(400, top.statusCode());
        assertTrue(top.body().contains("The system query option '$top' has the not-allowed value '-1'."), top.body());
        HttpResponse<String> unknown = get("interfaces?$filter=Nope%20eq%201");
        assertEquals(400, unknown.statusCode());
        assertTrue(unknown.body().contains("The property 'Nope', used in a query expression, is not defined"), unknown.body());
    }

    @Test
    void entityByKeyAndItsProperties() throws Exception {
        assertTrue(get("routers(1)").body().contains("\"routerName\":\"router-1\""));
        assertTrue(get("harvesters(1)/HarvesterAddress").body().contains("\"value\":\"127.0.0.1\""));
        // A string key is written in single quotes, and /Value reads one property of that entity.
        assertTrue(get("applicationSettings('agentAWOLLimit')/Value").body().contains("\"value\":\"60m\""));
        HttpResponse<String> missing = get("routers(99)");
        assertEquals(404, missing.statusCode());
        assertTrue(missing.body().contains("No data exists for this request."), missing.body());
        // Asking for a property of a missing entity gives the same 404 as asking for the entity
        // itself.
        HttpResponse<String> missingProperty = get("routers(99)/routerName");
        assertEquals(404, missingProperty.statusCode());
        assertTrue(missingProperty.body().contains("No data exists for this request."), missingProperty.body());
    }

    @Test
    void serverPaging() throws Exception {
        String first = paged("http://127.0.0.1:" + port + "/odata/interfaces?$select=ID&$orderby=ID", 2).body();
        assertTrue(first.contains("\"value\":[{\"ID\":101},{\"ID\":102}]"), first);
        // The offset 19 is the length of "@odata.nextLink":" with its quotes. The end is the
        // body's last quote, so this works only while nextLink is the last string in the body.
        String next = first.substring(first.indexOf("\"@odata.nextLink\":\"") + 19, first.lastIndexOf('"'));
        assertTrue(next.endsWith("$skiptoken=2"), next);
        // URI.create rejects raw spaces, so any spaces in the link are encoded before the second
        // page is asked for. That page should continue at 103 and 201.
        assertTrue(paged(next.replace(" ", "%20"), 2).body().contains("\"value\":[{\"ID\":103},{\"ID\":201}]"));
        // A page size one above 5000 is refused with 406.
        HttpResponse<String> tooBig = paged("http://127.0.0.1:" + port + "/odata/interfaces", 5001);
        assertEquals(406, tooBig.statusCode());
        assertTrue(tooBig.body().contains("The page size cannot be greater than 5000."), tooBig.body());
    }

    @Test
    void queryTimeOut() throws Exception {
        HttpResponse<String> tooLong = get("routers?queryTimeOut=301");
        assertEquals(406, tooLong.statusCode());
        assertTrue(tooLong.body().contains("queryTimeOut must be between 0 and 300."), tooLong.body());
        // LOCK TABLES ... WRITE on this separate connection blocks the service's reads of routers
        // until UNLOCK, so a one-second query timeout has to expire.
        try (Connection lock = console.getConnection(); Statement statement = lock.createStatement()) {
            statement.execute("LOCK TABLES routers WRITE");
            try {
                HttpResponse<String> timedOut = get("routers?queryTimeOut=1");
                assertEquals(408, timedOut.statusCode());
                assertTrue(timedOut.body().contains("Query timed out."), timedOut.body());
            } finally {
                // The unlock sits in finally so a failed assertion does not leave routers locked
                // for later tests.
                statement.execute("UNLOCK TABLES");
            }
        }
    }

    private String values(String path) throws Exception {
        String body = get(path).body();
        // The offset 8 is the length of "value": with its quotes. The end is the body's closing
        // brace, so {"@odata.context":"…","value":[{"ID":1}]} yields [{"ID":1}].
        return body.substring(body.indexOf("\"value\":") + 8, body.lastIndexOf('}'));
    }

    private HttpResponse<String> paged(String url, int size) throws Exception {
        // Uses its own client so it can add the Prefer odata.maxpagesize header. It signs in as
        // admin with an empty password.
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).header("Prefer", "odata.maxpagesize=" + size)
                .header("Authorization", "Basic " + Base64.getEncoder().encodeToString("admin:".getBytes())).build(),
                HttpResponse.BodyHandlers.ofString());
    }

    @Test
    void failedPropertyReadAnswersAnError() throws Exception {
        // A resolution that cannot be parsed, given on a property read, is answered with a 500
        // OData error rather than a dropped connection.
        HttpResponse<String> failed = get("protocols(6)/inoctets?resolution=abc");
        assertEquals(500, failed.statusCode());
        assertTrue(failed.body().contains("The response could not be created."), failed.body());
    }

    @Test
    void stringLiteralsStayValuesWhereverTheFilterPlacesThem() throws Exception {
        // The literal sits inside toupper(), and it must still match Name as a value.
        assertEquals("[{\"ID\":101}]", values("interfaces?$filter=toupper(Name)%20eq%20toupper(%27uplink-1%27)&$select=ID"));
    }

    @Test
    void expandedRowsSortWithNulls() throws Exception {
        // Clears the domain of agent definition 103 so the ordered expand has a NULL to place.
        // Ascending order is expected to put it first.
        jdbc.update("UPDATE agent_definitions SET DomainId = NULL WHERE ID = 103");
        String byDomain = values("interfaces?$expand=protocols&$select=ID,DomainId&$orderby=DomainId,ID");
        assertTrue(byDomain.startsWith("[{\"DomainId\":null,\"ID\":103,"), byDomain);
    }
}
