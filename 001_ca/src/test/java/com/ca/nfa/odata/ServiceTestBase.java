/*
 * Shared base for the service tests: each subclass starts the whole application on a random port,
 * with its limiters file swapped for a temporary copy. The static block runs before the Spring
 * context is built; it makes the copy and makes sure something listens on port 8066. Before each
 * test, testdata.sql is run on the console database, and send and get give subclasses an HTTP
 * client that signs in with Basic and an empty password.
 */
package com.ca.nfa.odata;

import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;

import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.core.io.FileSystemResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.ScriptUtils;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * Runs the service as its start does, on a free port, against the private MariaDB (scripts/mariadb.sh) and the
 * harvester stand-in of stubs/, with the test rows of testdata.sql loaded before each test.
 */
@SpringBootTest(classes = ODataApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class ServiceTestBase {

    /** A copy of the limiters file that tests may change. */
    protected static final Path LIMITERS;

    static {
        try {
            // The copy lives in a new temporary directory, so tests can rewrite it without
            // touching config/limiters.properties.
            LIMITERS = Files.createTempDirectory("limiters").resolve("limiters.properties");
            Files.copy(Paths.get("config/limiters.properties"), LIMITERS);
            startHarvesterStandIn();
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Points the service at the copy with a file: URL. This works because LIMITERS is set in the
     * static block before the context starts.
     */
    @DynamicPropertySource
    static void limiters(DynamicPropertyRegistry registry) {
        registry.add("odata.limiters.properties", () -> "file:" + LIMITERS);
    }

    @LocalServerPort
    protected int port;

    @Autowired
    @Qualifier("consoleDataSource")
    private DataSource console;

    protected JdbcTemplate jdbc;

    private final HttpClient client = HttpClient.newHttpClient();

    @BeforeEach
    void loadRows() throws Exception {
        // A new template each time over the console data source. Subclasses use it to insert and
        // delete their own rows.
        jdbc = new JdbcTemplate(console);
        try (java.sql.Connection connection = console.getConnection()) {
            // Reloads the test rows before every test, so each test starts from the same data
            // unless rows outside the script were left behind.
            ScriptUtils.executeSqlScript(connection, new FileSystemResource("src/test/resources/testdata.sql"));
        }
    }

    /**
     * If something already accepts connections on 8066 the method returns at once. Otherwise it
     * runs stubs/HarvesterStub.java from the parent directory through the java launcher.
     */
    private static void startHarvesterStandIn() throws IOException, InterruptedException {
        try (Socket socket = new Socket("127.0.0.1", 8066)) {
            return;
        } catch (IOException notRunning) {
            Process stub = new ProcessBuilder("java", "stubs/HarvesterStub.java").directory(Paths.get("..").toFile())
                    .redirectOutput(Paths.get("target/stub.log").toFile()).redirectErrorStream(true).start();
            // The shutdown hook ends the started process when the test JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
            // Tries up to 100 times, 200 ms apart (about 20 s), and returns either way.
            for (int i = 0; i < 100; i++) {
                try (Socket socket = new Socket("127.0.0.1", 8066)) {
                    return;
                } catch (IOException e) {
                    Thread.sleep(200);
                }
            }
        }
    }

    /** Sends a request as the named user (HTTP Basic; null sends none) and returns the answer. */
    protected HttpResponse<String> send(String method, String path, String body, String user) throws Exception {
        // Paths are relative to /odata/. A null body sends no body, and both headers ask for JSON.
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/odata/" + path))
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body))
                .header("Content-Type", "application/json").header("Accept", "application/json");
        if (user != null) {
            // Basic credentials are the user name followed by a colon and an empty password.
            request.header("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":").getBytes()));
        }
        return client.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    protected HttpResponse<String> get(String path) throws Exception {
        return send("GET", path, null, "admin");
    }
}
