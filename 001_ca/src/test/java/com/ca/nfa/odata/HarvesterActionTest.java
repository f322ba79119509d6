package com.ca.nfa.odata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** The actions that drive the harvester (the stand-in of stubs/), and the harvester-running check. */
class HarvesterActionTest extends ServiceTestBase {

    /**
     * Prefix for bound action names. Appended to an entity path it gives paths such as
     * "routers(1)/com.ca.nfa.odata.disableRouter".
     */
    private static final String NS = "/com.ca.nfa.odata.";

    /**
     * The path is put in the failure message, so a failing call in toggle() shows which action
     * failed.
     */
    private String ok(String path, String body) throws Exception {
        HttpResponse<String> answer = send("POST", path, body, "admin");
        assertEquals(200, answer.statusCode(), path + " " + answer.body());
        return answer.body();
    }

    /**
     * The status and the expected message text must both match. The message is matched as a
     * substring of the body.
     */
    private void refused(String path, String body, int status, String message) throws Exception {
        HttpResponse<String> answer = send("POST", path, body, "admin");
        assertEquals(status, answer.statusCode(), answer.body());
        assertTrue(answer.body().contains(message), answer.body());
    }

    /** The stand-in collector's enabled flag for an interface, or null if it lists none. */
    private static String atCollector(String router, String persistentId) throws Exception {
        // A SOAP 1.1 getInterfaces request with no arguments, so the collector lists every
        // interface it knows.
        String envelope = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<ns:getInterfaces xmlns:ns=\"http://collectorws.ra.im.ca.com/\"/></soap:Body></soap:Envelope>";
        String answer = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:8066/collector"))
                .POST(HttpRequest.BodyPublishers.ofString(envelope)).build(), HttpResponse.BodyHandlers.ofString()).body();
        Matcher m = Pattern.compile("<enabled>(\\w+)</enabled><ifIndex>\\d+</ifIndex><persistentIfIndex>" + persistentId
                + "</persistentIfIndex><routerAddress>" + Pattern.quote(router) + "<").matcher(answer);
        return m.find() ? m.group(1) : null;
    }

    /** Posts the action, then checks the collector's flags and interfaces.Enabled. */
    private void toggle(String path, String body, boolean on, String where, String... persistentIds) throws Exception {
        ok(path, body);
        for (String persistentId : persistentIds) {
            assertEquals(String.valueOf(on), atCollector("10.1.1.1", persistentId), path);
        }
        // DISTINCT must give exactly one value, so every matched interface row must agree: "Y"
        // after enabling, "N" after disabling.
        assertEquals(List.of(on ? "Y" : "N"), jdbc.queryForList("SELECT DISTINCT Enabled FROM interfaces WHERE " + where, String.class), path);
    }

    /**
     * Adds up every returned row, so a UNION ALL of several COUNT(*) queries gives 0 only if each
     * part is empty.
     */
    private int count(String sql) {
        return jdbc.queryForList(sql, Integer.class).stream().mapToInt(Integer::intValue).sum();
    }

    @Test
    void routersAreEnabledAndDisabledAtTheCollectorAndInTheDatabase() throws Exception {
        // The persistent interface ids the collector lists for router 1.
        String[] all = {"1001", "1002", "1003"};
        toggle("routers(1)" + NS + "disableRouter", null, false, "RouterId = 1", all);
        toggle("routers(1)" + NS + "enableRouter", null, true, "RouterId = 1", all);
        toggle("routers" + NS + "disableRouters", "{\"RouterIds\":[1,2]}", false, "RouterId IN (1, 2)", all);
        toggle("routers" + NS + "enableRouters", "{\"RouterIds\":[1,2]}", true, "RouterId IN (1, 2)", all);
        // An empty id list is refused, as is the missing list in the interface test below.
        refused("routers" + NS + "disableRouters", "{\"RouterIds\":[]}", 400, "No ids are provided in the payload.");
    }

    @Test
    void interfacesAreEnabledAndDisabledAtTheCollectorAndInTheDatabase() throws Exception {
        toggle("availableInterfaces(13)" + NS + "enableInterface", null, true, "ID = 13", "1003");
        toggle("availableInterfaces(13)" + NS + "disableInterface", null, false, "ID = 13", "1003");
        toggle("availableInterfaces" + NS + "enableInterfaces", "{\"InterfaceIds\":[13]}", true, "ID = 13", "1003");
        toggle("availableInterfaces" + NS + "disableInterfaces", "{\"InterfaceIds\":[13]}", false, "ID = 13", "1003");
        // After the enable and disable steps end on disable, only interface 13 on router 1 is left
        // disabled.
        assertEquals(1, count("SELECT COUNT(*) FROM interfaces WHERE RouterId = 1 AND Enabled = 'N'"));
        refused("availableInterfaces" + NS + "enableInterfaces", "{}", 400, "'InterfaceIds' must not be null");
    }

    // deleted agents are kept in agent_definitions_deleted, and the test rows reuse their IDs
    private static final String FORGET_DELETED = "DELETE FROM agent_definitions_deleted WHERE ID IN (101, 103, 201, 202)";

    @Test
    void routersAndInterfacesAreDeletedNowOrScheduled() throws Exception {
        // Cleared first so that the deletes below are not blocked by leftover rows with these IDs.
        jdbc.update(FORGET_DELETED);
        // An extra router, deleted below through the unscheduled bulk path.
        jdbc.update("INSERT INTO routers (ID, RouterAddress, RouterName, HarvesterID, ProfileId) VALUES (900, inet6_aton('10.9.9.9'), 'r900', 1, 1)");
        // Recent traffic for router 2's interface, so deleting router 2 must also clear its
        // archive rows.
        jdbc.update("INSERT INTO archive15.protocol_traffic (router, interface, timestamp, protocol, inoctets, outoctets)"
                + " VALUES (inet_aton('10.1.1.2'), 2001, UNIX_TIMESTAMP() - 900, 6, 10, 10)");
        try {
            // An immediate delete: the collector no longer lists the interface, and every related
            // row is gone.
            ok("routers(2)" + NS + "deleteRouter", null);
            assertEquals(null, atCollector("10.1.1.2", "2001"));
            assertEquals(0, count("SELECT COUNT(*) FROM interfaces WHERE RouterId = 2 UNION ALL SELECT COUNT(*) FROM routers WHERE ID = 2"
                    + " UNION ALL SELECT COUNT(*) FROM agent_definitions WHERE ID IN (201, 202)"
                    + " UNION ALL SELECT COUNT(*) FROM archive15.protocol_traffic WHERE router = inet_aton('10.1.1.2')"));
            ok("routers" + NS + "deleteRouters", "{\"RouterIds\":[900],\"Schedule\":false}");
            assertEquals(0, count("SELECT COUNT(*) FROM routers WHERE ID = 900"));
            ok("interfaces" + NS + "deleteInterfaces", "{\"InterfaceIds\":[101],\"Schedule\":false}");
            assertEquals(0, count("SELECT COUNT(*) FROM agent_definitions WHERE ID = 101"
                    + " UNION ALL SELECT COUNT(*) FROM archive15.protocol_traffic WHERE interface = 1001"));
            ok("availableInterfaces(13)" + NS + "deleteAvailableInterface", null);
            assertEquals(0, count("SELECT COUNT(*) FROM interfaces WHERE ID = 13 UNION ALL SELECT COUNT(*) FROM agent_definitions WHERE ID = 103"));

            // With Schedule true nothing is removed yet. Each delete queues a command in
            // database_servers_scheduler, in call order.
            ok("interfaces" + NS + "deleteInterfaces", "{\"InterfaceIds\":[102],\"Schedule\":true}");
            ok("routers" + NS + "deleteRouters", "{\"RouterIds\":[1],\"Schedule\":true}");
            assertEquals(List.of("DELETE INTERFACE interfaceID=102", "DELETE ROUTER routerID=1"), jdbc.queryForList(
                    "SELECT CONCAT(Command, ' ', CommandArguments) FROM database_servers_scheduler ORDER BY ID", String.class));
            // Scheduled entities are hidden from the service (404), yet the count below shows
            // their rows are still present.
            assertEquals(404, get("routers(1)").statusCode());
            assertEquals(404, get("interfaces(102)").statusCode());
            assertEquals(2, count("SELECT COUNT(*) FROM routers WHERE ID = 1 UNION ALL SELECT COUNT(*) FROM agent_definitions WHERE ID = 102"));
            // A string for Schedule is refused, because the property must be a boolean.
            refused("routers" + NS + "deleteRouters", "{\"RouterIds\":[900],\"Schedule\":\"yes\"}", 400, "Invalid value for property 'Schedule'");
        } finally {
            jdbc.update(FORGET_DELETED);
            jdbc.update("DELETE FROM routers WHERE ID = 900");
        }
    }

    @Test
    void snmpRefreshReturnsAndStoresThePollersRouter() throws Exception {
        // The response reports the profile, the system description and each interface's persistent
        // id and data validity.
        String refresh = ok("routers(1)" + NS + "snmprefresh", null);
        for (String part : new String[] {"\"status\":\"Refresh successful\"", "\"profileName\":\"public-v2\"",
                "\"sysDescr\":\"Edge router 1, IOS 15.2\"", "\"persistentId\":1003,\"snmpDataIsValid\":true"}) {
            assertTrue(refresh.contains(part), part);
        }
        // The refresh must also store sysDescr and set LastRefresh above zero.
        assertEquals("Edge router 1, IOS 15.2", jdbc.queryForObject("SELECT SysDescr FROM routers WHERE ID = 1 AND LastRefresh > 0", String.class));
        // Interface data from the refresh is written to the interfaces row too.
        assertEquals("Se0/0 wan", jdbc.queryForObject("SELECT CONCAT(IfName, ' ', IfAlias) FROM interfaces WHERE ID = 13", String.class));
        // A retired router is not refreshed, and the request gives 404.
        jdbc.update("UPDATE routers SET LifecycleState = 'RETIRED' WHERE ID = 2");
        refused("routers(2)" + NS + "snmprefresh", null, 404, "No data exists for this request.");
    }

    @Test
    void snmpRefreshNamesInterfacesByATemplateOfSeveralGroups() throws Exception {
        try {
            // A template made of two groups, put on router 1. Interface 11's name is cleared so
            // the refresh has to build it from the template.
            jdbc.update("INSERT INTO interface_name_templates (TemplateId, Name, NameTemplate, DescriptionTemplate) VALUES (9, 't9', '[ifAlias][ifName]', '[ifDescr]')");
            jdbc.update("UPDATE routers SET TemplateId = 9 WHERE ID = 1");
            jdbc.update("UPDATE interfaces SET Name = '' WHERE ID = 11");
            ok("routers(1)" + NS + "snmprefresh", null);
            assertEquals("uplink", jdbc.queryForObject("SELECT Name FROM interfaces WHERE ID = 11", String.class));
        } finally {
            // Puts router 1 back on template 1 before the template row is removed.
            jdbc.update("UPDATE routers SET TemplateId = 1 WHERE ID = 1");
            jdbc.update("DELETE FROM interface_name_templates WHERE TemplateId = 9");
        }
    }

    @Test
    void harvesterIsCreatedOnlyWhereACollectorAnswers() throws Exception {
        // The file's text is kept so it can be written back in the finally block.
        String original = Files.readString(LIMITERS);
        try {
            // Turns the process-running check on, so creating a harvester needs a collector that
            // answers at the address.
            Files.writeString(LIMITERS, original.replace("enableHarvesterProcessRunningCheck=false", "enableHarvesterProcessRunningCheck=true"));
            awaitProcessCheck(true);
            refused("harvesters", "{\"HarvesterAddress\":\"127.0.0.2\"}", 400, "No harvester is running on address 127.0.0.2.");
            // 300 is not a valid octet, so the address check fails first.
            refused("harvesters", "{\"HarvesterAddress\":\"300.0.0.2\"}", 400, "HarvesterAddress is not valid");
            jdbc.update("DELETE FROM harvesters WHERE HarvesterId = 1");
            assertEquals(201, send("POST", "harvesters", "{\"HarvesterAddress\":\"127.0.0.1\"}", "admin").statusCode());
        } finally {
            Files.writeString(LIMITERS, original);
            awaitProcessCheck(false);
            // Reloads the test rows, since harvester 1 was deleted above.
            loadRows();
        }
    }

    /**
     * Polls SystemDefaults() every 100 ms, at most 100 times (about 10 seconds), until the flag
     * shows the wanted value. The assert after the loop fails if it never does.
     */
    private void awaitProcessCheck(boolean on) throws Exception {
        String shown = "\"enableHarvesterProcessRunningCheck\":" + on;
        for (int i = 0; i < 100 && !get("SystemDefaults()").body().contains(shown); i++) {
            Thread.sleep(100);
        }
        assertTrue(get("SystemDefaults()").body().contains(shown));
    }
}
