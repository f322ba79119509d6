/*
 * Exercises the service's create, change and delete handlers for harvesters, routers, interfaces,
 * settings, interface templates and application mappings, then reads the database directly to
 * check what each request wrote. Requests go out as JSON written with single quotes, which code()
 * turns into double quotes before sending. rows() renders a query result as a list string such as
 * "[h8b]", so a whole result can be compared in one assert. router800() builds a linked chain of
 * rows for the router and interface tests, and cleanRows() removes what any test may have added.
 */
package com.ca.nfa.odata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Entity handlers: create, change, delete as admin. Own rows: IDs 8xx, ports 88xx. */
class EntityChangeTest extends ServiceTestBase {

    /**
     * Entity set name for application mappings, used both as a collection path and, followed by
     * "(id)", as a single entity path.
     */
    private static final String AM = "applicationMappings";

    /**
     * Lets bodies be written without escapes: "{'snmpPort':1161}" goes out as {"snmpPort":1161}. A
     * null body is passed on as null, as DELETE and GET need.
     */
    private int code(String method, String path, String body) throws Exception {
        return send(method, path, body == null ? null : body.replace('\'', '"'), "admin").statusCode();
    }

    /**
     * Returns the list's toString, so one row gives "[1161]", no rows "[]", and a concat_ws row
     * "[n8 d8 5 6]".
     */
    private String rows(String sql, Object... args) {
        return jdbc.queryForList(sql, String.class, args).toString();
    }

    /**
     * Chains router 800 to interface 801 (IfMapId 8001), agent 802 on that interface and virtual
     * agent 803 under agent 802, so deletes and interface edits have dependent rows to reach.
     */
    private void router800() {
        jdbc.update("INSERT INTO routers (ID, RouterAddress, HarvesterID) VALUES (800, inet6_aton('10.8.0.1'), 1)");
        jdbc.update("INSERT INTO interfaces (ID, RouterId, IfMapId, IfIndex, Name) VALUES (801, 800, 8001, 1, 'i801')");
        jdbc.update("INSERT INTO agent_definitions (ID, InterfaceId) VALUES (802, 801)");
        jdbc.update("INSERT INTO agents_virtual (ID, ParentAgentId, PersistentId) VALUES (803, 802, 8003)");
    }

    /**
     * Runs after every test and is also called at the start of the settings test. Each statement
     * is scoped to the ID, port, address or name ranges these tests use, so shared rows are kept.
     */
    @AfterEach
    void cleanRows() {
        // The protocol pattern matches names ending in "P-88" and two more characters, such as
        // "UDP-8812", and the LEFT JOIN also removes their domain rows. The three LastModified or
        // LastDeployed settings are set to '0' as a baseline that the settings test checks
        // against.
        for (String sql : new String[] {"DELETE FROM harvesters WHERE Address LIKE '10.8.%'", "DELETE FROM routers WHERE ID IN (800, 810)",
                "DELETE FROM interfaces WHERE ID = 801", "DELETE FROM agent_definitions WHERE ID = 802", "DELETE FROM agents_virtual WHERE ID = 803",
                "DELETE FROM agent_definitions_deleted WHERE ID = 802", "DELETE FROM interface_name_templates WHERE Name LIKE 't8%'",
                "DELETE FROM application_mappings WHERE NewPort BETWEEN 8800 AND 8899",
                "DELETE d, n FROM protocol_definitions d LEFT JOIN protocol_domains n ON n.ProtocolID = d.ID WHERE d.Name LIKE '%P-88__'",
                "DELETE FROM system_settings WHERE Parameter IN ('agentAWOLLimit', 'trapDestination', 'AppMap_TOSMask', 'watchdogEmailDest')",
                "UPDATE system_settings SET Value = '0' WHERE Parameter IN ('applicationMappingLastModified', 'trapsLastDeployed', 'trapsLastModified')"}) {
            // A statement that matches nothing deletes nothing, so the cleanup also works after a
            // test that added no rows.
            jdbc.update(sql);
        }
    }

    @Test
    void harvesterIsCreatedCheckedChangedAndDeletedWithItsRouters() throws Exception {
        // A valid create that the next three requests vary: the same body again, a bad octet, and
        // a new address with DomainId 899.
        String body = "{'HarvesterAddress':'10.8.0.9','Description':'h8','DomainId':1}";
        assertEquals(201, code("POST", "harvesters", body));
        assertEquals(400, code("POST", "harvesters", body));
        assertEquals(400, code("POST", "harvesters", body.replace("0.9", "0.300")));
        assertEquals(400, code("POST", "harvesters", body.replace("0.9", "0.8").replace(":1}", ":899}")));
        // Strips the brackets so "[42]" becomes "42". This expects exactly one harvester at that
        // address.
        String id = rows("SELECT HarvesterId FROM harvesters WHERE Address = '10.8.0.9'").replaceAll("\\D", "");
        // One PATCH changes both the description and the address, which is why the next query
        // looks the row up by the new address.
        assertEquals(204, code("PATCH", "harvesters(" + id + ")", "{'Description':'h8b','HarvesterAddress':'10.8.0.10'}"));
        assertEquals("[h8b]", rows("SELECT Description FROM harvesters WHERE Address = '10.8.0.10'"));
        // Attaches router 810 and a status row to the new harvester, so the delete below must
        // remove them too.
        jdbc.update("INSERT INTO routers (ID, RouterAddress, HarvesterID) VALUES (810, inet6_aton('10.8.0.2'), ?)", id);
        jdbc.update("INSERT INTO harvester_status (HarvesterID, Address, UpdateTime) VALUES (?, '10.8.0.10', 0)", id);
        assertEquals(204, code("DELETE", "harvesters(" + id + ")", null));
        // Empty only if the harvester, its status row and router 810 are all gone.
        assertEquals("[]", rows("SELECT Address FROM harvesters WHERE HarvesterId = ? UNION SELECT Address FROM harvester_status "
                + "WHERE HarvesterID = ? UNION SELECT ID FROM routers WHERE ID = 810", id, id));
    }

    @Test
    void routerEditablePropertyIsChangedAndRouterDeletedEverywhere() throws Exception {
        router800();
        // Archived traffic is keyed by the router's address and the interface's IfMapId (8001),
        // not by row IDs.
        jdbc.update("INSERT INTO archive15.protocol_traffic (router, interface, timestamp, protocol) VALUES (inet_aton('10.8.0.1'), 8001, 0, 6)");
        assertEquals(204, code("PATCH", "routers(800)", "{'snmpPort':1161}"));
        assertEquals("[1161]", rows("SELECT SnmpPort FROM routers WHERE ID = 800"));
        // routerName may not be edited, which gives 406 rather than 400.
        assertEquals(406, code("PATCH", "routers(800)", "{'routerName':'not-editable'}"));
        assertEquals(204, code("DELETE", "routers(800)", null));
        // The router delete must also remove the interface, the agent and the archived traffic.
        assertEquals("[]", rows("SELECT ID FROM routers WHERE ID = 800 UNION SELECT ID FROM interfaces WHERE ID = 801 UNION SELECT ID FROM "
                + "agent_definitions WHERE ID = 802 UNION SELECT router FROM archive15.protocol_traffic WHERE router = inet_aton('10.8.0.1')"));
    }

    @Test
    void interfaceChangesLandInTheTableOfItsAgentTypeAndInterfaceIsDeleted() throws Exception {
        router800();
        // The interface key is the agent ID. 802 is a row in agent_definitions, so the change
        // lands there.
        assertEquals(204, code("PATCH", "interfaces(802)", "{'Name':'n8','Description':'d8','InSpeed':5,'OutSpeed':6}"));
        assertEquals("[n8 d8 5 6]", rows("SELECT concat_ws(' ', Name, Description, InSpeed, OutSpeed) FROM agent_definitions WHERE ID = 802"));
        // 803 is a virtual agent, so the same PATCH shape writes agents_virtual instead.
        assertEquals(204, code("PATCH", "interfaces(803)", "{'Name':'v8','InSpeed':7}"));
        assertEquals("[v8 7]", rows("SELECT concat_ws(' ', Name, InSpeed) FROM agents_virtual WHERE ID = 803"));
        // A name that is only a blank is refused.
        assertEquals(400, code("PATCH", "interfaces(802)", "{'Name':' '}"));
        assertEquals(204, code("DELETE", "interfaces(802)", null));
        assertEquals(404, code("GET", "interfaces(802)", null));
    }

    @Test
    void settingsAreCheckedResetToDefaultAndBumpTheirLastModifiedRows() throws Exception {
        // Runs cleanup first, so the three LastModified rows start at '0' whatever ran before.
        cleanRows();
        String awol = "applicationSettings('agentAWOLLimit')", mail = "watchDogSettings('watchdogEmailDest')";
        // '2x' is refused while '2d' is accepted. A null Value then brings the setting back to
        // 60m, which the GET confirms.
        assertEquals(400, code("PATCH", awol, "{'Value':'2x'}"));
        assertEquals(204, code("PATCH", awol, "{'Value':'2d'}"));
        assertEquals(204, code("PATCH", awol, "{'Value':null}"));
        assertTrue(get(awol).body().contains("\"Value\":\"60m\""));
        assertEquals(204, code("PATCH", "applicationSettings('trapDestination')", "{'Value':'10.8.0.7'}"));
        assertEquals(204, code("PATCH", "applicationSettings('AppMap_TOSMask')", "{'Value':'127'}"));
        // After the trap and AppMap changes, none of the baseline '0' rows may still hold '0'.
        assertEquals("[]", rows("SELECT Parameter FROM system_settings WHERE Value = '0'"));
        // An empty value removes the setting row instead of storing ''.
        assertEquals(204, code("PATCH", "applicationSettings('trapDestination')", "{'Value':''}"));
        assertEquals("[]", rows("SELECT Value FROM system_settings WHERE Parameter = 'trapDestination'"));
        // A watchdog address without '@' is refused.
        assertEquals(400, code("PATCH", mail, "{'Value':'ops.example.com'}"));
        assertEquals(204, code("PATCH", mail, "{'Value':'ops@example.com'}"));
    }

    @Test
    void interfaceTemplateIsCreatedChangedAndDeleted() throws Exception {
        String body = "{'name':'t8','nameTemplate':'[ifName]','descriptionTemplate':'[ifAlias]'}";
        assertEquals(201, code("POST", "interfaceTemplate", body));
        assertEquals(400, code("POST", "interfaceTemplate", body));
        // The name is changed to t9 so that the duplicate check cannot be the cause: a template
        // without brackets is refused.
        assertEquals(400, code("POST", "interfaceTemplate", body.replace("t8", "t9").replace("[ifName]", "ifName")));
        String id = rows("SELECT TemplateId FROM interface_name_templates WHERE Name = 't8'").replaceAll("\\D", "");
        // Points router 2 at the new template, so the delete must move the router back to template
        // 1.
        jdbc.update("UPDATE routers SET TemplateId = ? WHERE ID = 2", id);
        assertEquals(204, code("PATCH", "interfaceTemplate(" + id + ")", body.replace("t8", "t8b").replace("[ifName]", "[ifDescr]")));
        assertEquals("[t8b [ifDescr]]", rows("SELECT concat_ws(' ', Name, NameTemplate) FROM interface_name_templates WHERE TemplateId = ?", id));
        assertEquals(204, code("DELETE", "interfaceTemplate(" + id + ")", null));
        assertEquals("[1]", rows("SELECT TemplateId FROM routers WHERE ID = 2"));
        // Template 1, the one routers fall back to, cannot be deleted.
        assertEquals(400, code("DELETE", "interfaceTemplate(1)", null));
    }

    @Test
    void applicationMappingsOfEachRuleTypeAreCreatedChangedAndRemoved() throws Exception {
        String all = "{'Name':'a8','ruleType':'All','tos':8,'newPort':8801}";
        // The response echoes ruleType "All", even though the stored RuleType is Tos (see the
        // query below).
        assertTrue(send("POST", AM, all.replace('\'', '"'), "admin").body().contains("\"ruleType\":\"All\""));
        assertEquals(201, code("POST", AM, "{'Name':'h8','ruleType':'Host','ip':'10.8.0.5','protocol':6,'tos':-1,'beginPort':80,'newPort':8802}"));
        assertEquals(201, code("POST", AM, "{'Name':'s8','ruleType':'Subnet','ip':'10.8.0.0','mask':24,'protocol':17,'beginPort':1,'endPort':9,'newPort':8803}"));
        // The same All rule posted twice is refused.
        assertEquals(400, code("POST", AM, all));
        // tos is set to 9 so the body is not a duplicate, and newPort 70000 is refused for being
        // above 65535.
        assertEquals(400, code("POST", AM, all.replace("8,", "9,").replace("8801", "70000")));
        // Gives an All rule an ip, which is refused.
        assertEquals(400, code("POST", AM, all.replace("8,", "9,'ip':'10.8.0.6',")));
        // Ordered by NewPort 8801 to 8803, the rule types All, Host and Subnet are stored as Tos,
        // ServerProtocol and SubnetProtocol.
        assertEquals("[Tos, ServerProtocol, SubnetProtocol]", rows("SELECT RuleType FROM application_mappings WHERE NewPort > 8800 ORDER BY NewPort"));
        String id = rows("SELECT ID FROM application_mappings WHERE NewPort = 8801").replaceAll("\\D", "");
        assertEquals(204, code("PATCH", AM + "(" + id + ")", "{'ruleType':'All','tos':10}"));
        assertEquals("[10]", rows("SELECT Tos FROM application_mappings WHERE ID = ?", id));
        assertEquals(204, code("DELETE", AM + "(" + id + ")", null));
        // The list string, e.g. "[12, 13]", is also valid JSON, so it is used as the id array as
        // it stands.
        String ids = rows("SELECT ID FROM application_mappings WHERE NewPort > 8800");
        // The bulk remove is a bound action, which answers 200 rather than 204.
        assertEquals(200, code("POST", AM + "/com.ca.nfa.odata.removeApplicationMappings", "{'ApplicationMappingIds':" + ids + "}"));
        assertEquals("[]", rows("SELECT ID FROM application_mappings WHERE NewPort > 8800"));
    }

    @Test
    void createOrDeleteWhereTheHandlerOffersNoneIsNotImplemented() throws Exception {
        // Routers offer no create and domains no delete, so the service answers 501. A missing
        // harvester gives 404.
        assertEquals(501, code("POST", "routers", "{'routerName':'r8'}"));
        assertEquals(501, code("DELETE", "domains(1)", null));
        assertEquals(404, code("DELETE", "harvesters(899)", null));
    }

    @Test
    void harvesterChangeTheDatabaseRefusesIsAnErrorAndNullIsNotWrittenAsText() throws Exception {
        // 300 characters are more than the Description column takes. The error body carries code
        // "500" and the database message.
        String answer = send("PATCH", "harvesters(1)", "{\"Description\":\"" + "d".repeat(300) + "\"}", "admin").body();
        assertTrue(answer.contains("\"code\":\"500\"") && answer.contains("Error fetch from DB failed."), answer);
        // A null Description is refused rather than stored, and the query below shows the old text
        // is kept, not replaced by "null".
        assertEquals(500, code("PATCH", "harvesters(1)", "{'Description':null}"));
        assertEquals("[harvester-1]", rows("SELECT Description FROM harvesters WHERE HarvesterId = 1"));
    }

    @Test
    void applicationMappingChangedToUdpIsNamedUdp() throws Exception {
        assertEquals(201, code("POST", AM, "{'Name':'h8','ruleType':'Host','ip':'10.8.0.5','protocol':6,'tos':-1,'beginPort':80,'newPort':8802}"));
        String id = rows("SELECT ID FROM application_mappings WHERE NewPort = 8802").replaceAll("\\D", "");
        // Changing the protocol to 17 (UDP) with a new port creates a protocol definition named
        // after that port.
        assertEquals(204, code("PATCH", AM + "(" + id + ")", "{'ruleType':'Host','beginPort':80,'protocol':17,'newPort':8812}"));
        assertEquals("[UDP-8812]", rows("SELECT Name FROM protocol_definitions WHERE Name LIKE '%-8812'"));
    }

    @Test
    void interfaceChangeTheDatabaseRefusesIsReportedAsAFailure() throws Exception {
        router800();
        // 256 characters are too long for the Name column, so the PATCH is reported as 500.
        assertEquals(500, code("PATCH", "interfaces(802)", "{'Name':'" + "n".repeat(256) + "'}"));
    }

    @Test
    void interfaceTemplateOfSeveralGroupsIsAccepted() throws Exception {
        // A template made of several bracket groups, including an alternative written with '|', is
        // accepted.
        assertEquals(201, code("POST", "interfaceTemplate", "{'name':'t8','nameTemplate':'[ifAlias][ifName]','descriptionTemplate':'[ifAlias|ifDescr][ifIndex]'}"));
    }
}
