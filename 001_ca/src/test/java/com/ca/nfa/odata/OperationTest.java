/*
 * Tests the interface and router edit actions, aggregate and custom virtual interface creation,
 * interface merge scheduling, and the ProductInfo and SystemStatus functions. Each test posts as
 * admin with act() and checks the status, or the status and message through assertRefused(), and
 * then checks the written rows with direct queries. Every row the tests add uses IDs 1000 to 1099
 * or the description 'test-1000', and removeRows() deletes them after each test. Created
 * interfaces are expected at ID 1001, one above the agentids row 1000 that the test inserts first.
 */
package com.ca.nfa.odata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/** The edit, aggregate, virtual interface and merge actions; ProductInfo and SystemStatus. */
class OperationTest extends ServiceTestBase {

    /**
     * Namespace prefix for actions bound to the interfaces collection.
     */
    private static final String BASE = "interfaces/com.ca.nfa.odata.";

    /**
     * The persistent-id rows go first, because their subquery reads agents_virtual rows that the
     * loop then deletes.
     */
    @AfterEach
    void removeRows() {
        jdbc.update("DELETE FROM agents_virtual_persistentids WHERE ID IN (SELECT PersistentId FROM agents_virtual WHERE ID BETWEEN 1000 AND 1099)");
        // Each entry is a table and its key column. Replacing the space gives, for example,
        // "DELETE FROM agents_virtual WHERE ID BETWEEN 1000 AND 1099".
        for (String table : new String[] {"agents_virtual ID", "agents_aggregate ID", "agentids ID", "routers ID", "interfaces ID",
                "agent_definitions ID", "agents_virtual_addressfilters AgentId", "agents_aggregate_component AgentAggregateId", "harvester_status HarvesterID"}) {
            jdbc.update("DELETE FROM " + table.replace(" ", " WHERE ") + " BETWEEN 1000 AND 1099");
        }
        jdbc.update("DELETE FROM revision_history WHERE Description = 'test-1000'");
        jdbc.update("DELETE FROM harvester.revision_history WHERE Description = 'test-1000'");
    }

    private HttpResponse<String> act(String path, String body) throws Exception {
        return send("POST", path, body, "admin");
    }

    private void assertRefused(int status, String message, HttpResponse<String> answer) {
        assertEquals(status, answer.statusCode(), answer.body());
        assertTrue(answer.body().contains(message), answer.body());
    }

    @Test
    void editRoutersSetsTheFieldsAndRefusesAnUnknownProfileOrTemplate() throws Exception {
        String path = "routers/com.ca.nfa.odata.editRouters";
        // One call edits both routers. The count query checks that both rows got the new port and
        // version.
        assertEquals(200, act(path, "{\"RouterIds\":[1,2],\"snmpPort\":1161,\"snmpVersion\":3,\"profileId\":1,\"templateId\":1,\"domainID\":1}").statusCode());
        assertEquals(2, jdbc.queryForObject("SELECT count(*) FROM routers WHERE ID IN (1, 2) AND SnmpPort = 1161 AND SnmpVersion = 3", Integer.class));
        // Neither refusal may write anything: SnmpPort is still 1161 afterwards, not 2000.
        assertRefused(404, "profileId is invalid.", act(path, "{\"RouterIds\":[1],\"snmpPort\":2000,\"profileId\":99}"));
        assertRefused(404, "templateId is invalid.", act(path, "{\"RouterIds\":[1],\"snmpPort\":2000,\"templateId\":99}"));
        assertEquals(1161, jdbc.queryForObject("SELECT SnmpPort FROM routers WHERE ID = 1", Integer.class));
    }

    @Test
    void editInterfacesWritesTheTableOfEachAgentType() throws Exception {
        jdbc.update("INSERT INTO agents_aggregate (ID, Name, HarvesterId) VALUES (1000, 'agg-1000', 1)");
        // 101 is an agent_definitions row and 1000 an aggregate, so one edit has to reach both
        // tables.
        assertEquals(200, act(BASE + "editInterfaces", "{\"InterfaceIds\":[101,1000],\"InSpeed\":5000,\"OutSpeed\":6000}").statusCode());
        assertEquals("5000/6000", jdbc.queryForObject("SELECT concat(InSpeed, '/', OutSpeed) FROM agent_definitions WHERE ID = 101", String.class));
        assertEquals("5000/6000", jdbc.queryForObject("SELECT concat(InSpeed, '/', OutSpeed) FROM agents_aggregate WHERE ID = 1000", String.class));
        // A call with ids but no fields to change gives 406.
        assertRefused(406, "No fields are provided", act(BASE + "editInterfaces", "{\"InterfaceIds\":[101]}"));
    }

    @Test
    void createInterfaceAggregationAddsAnAggregateAndRefusesATakenName() throws Exception {
        // With agentids holding 1000, the new aggregate is expected at ID 1001.
        jdbc.update("INSERT INTO agentids (ID) VALUES (1000)");
        String body = "{\"InterfaceIds\":[101,102],\"Name\":\"agg-1000\",\"Description\":\"d\",\"IfType\":\"Ethernet\",\"InSpeed\":2000,\"OutSpeed\":3000}";
        assertEquals(200, act(BASE + "createInterfaceAggregation", body).statusCode());
        String created = get("interfaces(1001)").body();
        assertTrue(created.contains("\"AgentType\":\"Aggregate\"") && created.contains("\"Name\":\"agg-1000\""), created);
        // Both source interfaces become components of the aggregate.
        assertEquals(2, jdbc.queryForObject("SELECT count(*) FROM agents_aggregate_component WHERE AgentAggregateId = 1001", Integer.class));
        // Posting the same name again is refused.
        assertRefused(400, "agg-1000 already exists", act(BASE + "createInterfaceAggregation", body));
    }

    @Test
    void createCustomVirtualInterfaceAddsItWithItsFiltersAndRefusesBadSubnetOrTakenName() throws Exception {
        jdbc.update("INSERT INTO agentids (ID) VALUES (1000)");
        String body = "{\"InterfaceId\":101,\"Name\":\"virt-1000\",\"Description\":\"d\",\"IfType\":\"Ethernet\",\"InSpeed\":2000,\"OutSpeed\":3000,\"Subnet\":[%s]}";
        // Two subnet filters, given as address/mask strings.
        assertEquals(200, act(BASE + "createCustomVirtualInterface", String.format(body, "\"10.2.0.0/16\",\"10.3.3.0/24\"")).statusCode());
        String created = get("interfaces(1001)").body();
        assertTrue(created.contains("\"AgentType\":\"Virtual\"") && created.contains("\"RouterAddress\":\"10.1.1.1\""), created);
        // Ordered by mask, so the /16 filter is listed before the /24.
        assertEquals("10.2.0.0/16,10.3.3.0/24", jdbc.queryForObject("SELECT group_concat(inet6_ntoa(Address), '/', Mask ORDER BY Mask) "
                + "FROM agents_virtual_addressfilters WHERE AgentId = 1001", String.class));
        // A mask of 33 is out of range for IPv4.
        assertRefused(400, "Subnet is invalid.", act(BASE + "createCustomVirtualInterface", String.format(body, "\"10.2.0.0/33\"")));
        // A valid subnet, but the name is already taken, and the message names it.
        assertRefused(400, "virt-1000", act(BASE + "createCustomVirtualInterface", String.format(body, "\"10.4.0.0/16\"")));
    }

    @Test
    void mergeInterfacesSchedulesTheMergeAndRefusesMergingAnInterfaceWithItself() throws Exception {
        // 101 has traffic at now-900 (testdata), 102 gets later traffic: no overlap.
        jdbc.update("INSERT INTO archive15.protocol_traffic (router, interface, timestamp, protocol, inoctets, outoctets) "
                + "VALUES (inet_aton('10.1.1.1'), 1002, UNIX_TIMESTAMP() - 300, 6, 10, 10)");
        // isOverLap is false to match the traffic set up above.
        String body = "{\"interface1\":101,\"interface2\":%s,\"deleteSource\":true,\"isOverLap\":false}";
        assertEquals(200, act(BASE + "mergeInterfaces", String.format(body, 102)).statusCode());
        assertEquals("127.0.0.1 MERGE INTERFACE sourceInterfaceID=101&destinationInterfaceID=102&deleteSource=true",
                jdbc.queryForObject("SELECT concat_ws(' ', Address, Command, CommandArguments) FROM database_servers_scheduler", String.class));
        // Merging an interface with itself gives 412.
        assertRefused(412, "cannot be merged with itself", act(BASE + "mergeInterfaces", String.format(body, 101)));
    }

    @Test
    void productInfoGivesVersionsAndLicenceUse() throws Exception {
        // ipflowControlValue 10: router 1000 (11 interfaces) needs 2 licences, routers 1 and 2 one each; 4 of 250.
        jdbc.update("INSERT INTO routers (ID, RouterAddress, HarvesterID) VALUES (1000, inet6_aton('10.9.9.9'), 1)");
        // seq_1000_to_1010 gives the 11 IDs from 1000 to 1010, used for both the interface and the
        // agent rows.
        jdbc.update("INSERT INTO interfaces (ID, RouterId, IfMapId) SELECT seq, 1000, seq FROM seq_1000_to_1010");
        jdbc.update("INSERT INTO agent_definitions (ID, InterfaceId) SELECT seq, seq FROM seq_1000_to_1010");
        jdbc.update("INSERT INTO revision_history (MajorVersion, MinorVersion, BuildNumber, HotfixNumber, Description) VALUES ('9', '4', '12', '2', 'test-1000')");
        JsonNode info = new ObjectMapper().readTree(get("ProductInfo()").body());
        assertEquals(4, info.get("LicensedDevicesInUse").asInt());
        // 4 of 250 licences is 1.6%.
        assertEquals("1.6%", info.get("LicenseUtilization").asText());
        assertTrue(info.get("VersionHistory").toString().contains("{\"Version\":\"9.4.2.12\",\"Description\":\"test-1000\""), info.toString());
    }

    @Test
    void systemStatusGivesTheConsoleAndEachHarvesterWithItsOwnInstallDate() throws Exception {
        // The console's host (127.0.0.1) is read on the console database, any other address on its harvester database.
        jdbc.update("INSERT INTO harvester_status (HarvesterID, Address, HarvestStatus) VALUES (1000, 'localhost', 'Stopped')");
        jdbc.update("INSERT INTO revision_history (InstallDate, Description) VALUES ('2030-01-02 03:04:05', 'test-1000')");
        jdbc.update("INSERT INTO harvester.revision_history (InstallDate, Description) VALUES ('2031-01-02 03:04:05', 'test-1000')");
        // Timestamp.valueOf reads the text in the JVM's default time zone. Dividing by 1000 gives
        // epoch seconds, the unit StartTime is compared in.
        long console = Timestamp.valueOf("2030-01-02 03:04:05").getTime() / 1000;
        long harvester = Timestamp.valueOf("2031-01-02 03:04:05").getTime() / 1000;
        List<String> rows = new ArrayList<>();
        for (JsonNode row : new ObjectMapper().readTree(get("SystemStatus()").body()).get("SystemStatusList")) {
            rows.add(row.get("SystemType").asText() + " " + row.get("Status").asText() + " " + row.get("ActiveInterfaces").asText() + " "
                    + row.get("StartTime").asText());
        }
        // Sorted so the assert does not depend on the order the service lists the rows in.
        Collections.sort(rows);
        // The console host appears as both Reporter and Harvester with 4 active interfaces and the
        // console install date. The 'localhost' harvester is Stopped, has no active count and
        // carries its own database's date.
        assertEquals(List.of("Harvester Running 4 " + console, "Harvester Stopped null " + harvester, "Reporter Running 4 " + console), rows);
    }

    @Test
    void productInfoListsTheNewestInstallFirst() throws Exception {
        // Two installs: the later one must come first, formatted as MM/dd/yyyy with a 12-hour
        // clock.
        jdbc.update("INSERT INTO revision_history (InstallDate, Description) VALUES ('2029-12-31 15:00:00', 'test-1000'), ('2030-01-02 03:04:05', 'test-1000')");
        JsonNode info = new ObjectMapper().readTree(get("ProductInfo()").body());
        assertEquals("01/02/2030 03:04:05 AM", info.get("VersionHistory").get(0).get("InstallDate").asText(), info.toString());
    }

    @Test
    void createCustomVirtualInterfaceKeepsASubnetWithHighOctets() throws Exception {
        jdbc.update("INSERT INTO agentids (ID) VALUES (1000)");
        String body = "{\"InterfaceId\":101,\"Name\":\"virt-1000\",\"Description\":\"d\",\"IfType\":\"Ethernet\",\"InSpeed\":2000,\"OutSpeed\":3000,\"Subnet\":[\"192.168.0.0/16\"]}";
        assertEquals(200, act(BASE + "createCustomVirtualInterface", body).statusCode());
        assertEquals("192.168.0.0/16", jdbc.queryForObject("SELECT concat(inet6_ntoa(Address), '/', Mask) FROM agents_virtual_addressfilters WHERE AgentId = 1001", String.class));
    }
}
