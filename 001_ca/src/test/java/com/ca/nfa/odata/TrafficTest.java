/*
 * Tests traffic reads that go from interfaces into the archive15 database of each interface's
 * harvester. These cover direct navigation, second hops keyed on the middle entity, per-interface
 * expand with paging, and hourly Utilization. The tests insert rows whose inoctets or outoctets
 * fall between 700 and 799 and then look for those numbers in the JSON. The @AfterEach method
 * deletes every such row and undoes the harvester changes. A few tests call the repository and
 * connection-factory beans directly to check which database a query runs on.
 */
package com.ca.nfa.odata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;

import com.ca.nfa.odata.edm.schema.EntityTypeDef;
import com.ca.nfa.odata.edm.schema.RepositoryType;
import com.ca.nfa.odata.query.implementation.DataBaseConnectionFactory;
import com.ca.nfa.odata.query.implementation.SQLQueryDefinition;
import com.ca.nfa.odata.repository.impl.SQLDataRepositoryClient;

/** Traffic of interfaces read from each harvester's archive: navigation, second hops, expand, Utilization. */
class TrafficTest extends ServiceTestBase {

    /**
     * The tables the cleanup sweeps. protocol_traffic is included because some tests insert into
     * it directly.
     */
    private static final String[] TABLES = {"host_traffic", "conversation_traffic", "tos_traffic", "tos_protocol_traffic",
        "tos_host_traffic", "tos_conversation_traffic", "as_traffic", "as_nexthop_traffic", "protocol_traffic"};

    /**
     * Seconds since the epoch, taken once per test instance, so all inserted rows and time windows
     * share one reference.
     */
    private final long now = System.currentTimeMillis() / 1000;

    /** One row per archive15 table on 10.1.1.1 / 1001, 15 minutes old, inoctets 701..708 marking the table. */
    private void insertRows() {
        String r = "inet_aton('10.1.1.1'), 1001, " + (now - 900) + ", ";
        String[] rows = {"host_traffic VALUES (" + r + "inet6_aton('10.0.0.1'), 6, 701, 1)",
            "conversation_traffic VALUES (" + r + "inet6_aton('10.0.0.1'), inet6_aton('10.0.0.2'), 6, 702, 1)",
            "tos_traffic VALUES (" + r + "8, 703, 1)", "tos_protocol_traffic VALUES (" + r + "8, 17, 704, 1)",
            "tos_host_traffic VALUES (" + r + "8, inet6_aton('10.0.0.3'), 705, 1)",
            "tos_conversation_traffic VALUES (" + r + "8, inet6_aton('10.0.0.1'), inet6_aton('10.0.0.4'), 706, 1)",
            "as_traffic VALUES (" + r + "64512, 707, 1)", "as_nexthop_traffic VALUES (" + r + "64512, inet_aton('10.9.9.9'), 708, 1)"};
        for (String row : rows) {
            jdbc.update("INSERT INTO archive15." + row);
        }
    }

    @AfterEach
    void removeRows() {
        for (String table : TABLES) {
            // Only rows with octets in 700 to 799 are removed, which covers the 700-range values
            // inserted here and leaves the testdata rows in place.
            jdbc.update("DELETE FROM archive15." + table + " WHERE inoctets BETWEEN 700 AND 799 OR outoctets BETWEEN 700 AND 799");
        }
        // Puts router 2 back on harvester 1 and drops harvester 700, undoing the expand tests.
        jdbc.update("UPDATE routers SET HarvesterID = 1 WHERE ID = 2");
        jdbc.update("DELETE FROM harvesters WHERE HarvesterId = 700");
    }

    private String ok(String path) throws Exception {
        HttpResponse<String> answer = get(path);
        assertEquals(200, answer.statusCode(), path + " " + answer.body());
        return answer.body();
    }

    @Test
    void navigationReadsEachArchiveTableInItsWindow() throws Exception {
        insertRows();
        String[] sets = {"hosts", "conversations", "toss", "tosProtocols", "tosHosts", "tosConversations", "asNums", "asNextHop"};
        for (int i = 0; i < sets.length; i++) {
            String body = ok("interfaces(101)/" + sets[i]);
            // sets[i] reads the table whose row holds 701 + i, in the same order as insertRows, so
            // toss must show 703.0. Octets come back as decimals, hence the ".0".
            assertTrue(body.contains("\"inoctets\":" + (701 + i) + ".0") && body.contains("\"router\":\"10.1.1.1\""), body);
        }
        assertTrue(ok("interfaces(101)/hosts").contains("\"host\":\"10.0.0.1\""));
        String protocols = ok("interfaces(101)/protocols");
        // The protocols come from the testdata rows, not from insertRows: protocol 6 with 3000
        // inoctets, and protocol 17.
        assertTrue(protocols.contains("\"protocol\":6,\"inoctets\":3000.0") && protocols.contains("\"protocol\":17"), protocols);
        assertEquals("[]", value(ok("interfaces(102)/protocols")));
        // An endTime 1000 s back ends before the rows, which are 900 s old, so nothing comes back.
        // The window from now-1000 to now-800 contains them again.
        assertEquals("[]", value(ok("interfaces(101)/protocols?endTime=" + (now - 1000))));
        assertTrue(ok("interfaces(101)/protocols?startTime=" + (now - 1000) + "&endTime=" + (now - 800)).contains("3000.0"));
        String minute = ok("interfaces(101)/protocols?resolution=MIN1");
        // At minute resolution the figure is 60.0 and the hourly 3000.0 is gone.
        assertTrue(minute.contains("\"inoctets\":60.0") && !minute.contains("3000.0"), minute);
    }

    @Test
    void secondHopsFilterOnTheMiddleKey() throws Exception {
        insertRows();
        // Each path is paired with the inoctets of the table it should read. For example,
        // protocols(6)/hosts reads host_traffic, whose row carries protocol 6 and 701.
        String[][] hops = {{"protocols(6)/hosts", "701.0"}, {"hosts('10.0.0.1')/protocols", "701.0"},
            {"protocols(6)/conversations", "702.0"}, {"conversations(host1='10.0.0.1',host2='10.0.0.2')/protocols", "702.0"},
            {"toss(8)/protocols", "704.0"}, {"toss(8)/hosts", "705.0"}, {"toss(8)/conversations", "706.0"},
            {"asNums(64512)/asNextHop", "708.0"}};
        for (String[] hop : hops) {
            String body = ok("interfaces(101)/" + hop[0]);
            assertTrue(body.contains("\"inoctets\":" + hop[1]), hop[0] + " " + body);
        }
        // The host row carries protocol 6 and the TOS rows carry TOS 8, so keys 17 and 9 find
        // nothing.
        assertEquals("[]", value(ok("interfaces(101)/protocols(17)/hosts")));
        assertEquals("[]", value(ok("interfaces(101)/toss(9)/protocols")));
    }

    @Test
    void expandGathersEachInterfaceFromItsHarvester() throws Exception {
        jdbc.update("INSERT INTO harvesters (HarvesterId, Address) VALUES (700, '127.0.0.2')");
        jdbc.update("UPDATE routers SET HarvesterID = 700 WHERE ID = 2");
        jdbc.update("INSERT INTO archive15.protocol_traffic VALUES (inet_aton('10.1.1.2'), 2001, ?, 6, 700, 1)", now - 900);
        String body = ok("interfaces?$expand=protocols&$filter=ID%20eq%20101%20or%20ID%20eq%20201%20or%20ID%20eq%20102&$orderby=ID");
        // Splitting on "ID": gives the text before the first interface plus one part per
        // interface, so three interfaces give 4 parts.
        String[] parts = body.split("\"ID\":");
        assertEquals(4, parts.length, body);
        assertTrue(parts[1].startsWith("101") && parts[1].contains("\"inoctets\":3000.0") && parts[1].contains("\"protocol\":17"), body);
        assertTrue(parts[2].startsWith("102") && parts[2].contains("\"protocols\":[]"), body);
        assertTrue(parts[3].startsWith("201,\"HarvesterAddress\":\"127.0.0.2\"") && parts[3].contains("\"inoctets\":700.0")
            && !parts[3].contains("3000.0"), body);
    }

    @Test
    void utilizationIsHourlyPerInterface() throws Exception {
        // 4.5e11 octets in an hour on a 1 Gbit/s link: 4.5e11 * 8 / 3600 / 1e9 = 1.0
        jdbc.update("INSERT INTO archive15.protocol_traffic VALUES (inet_aton('10.1.1.1'), 1001, ?, 6, 4.5e11, 700)", now - 900);
        // The second row is for interface 1002, so both interfaces 101 and 102 get an hour at full
        // in-speed. Their outoctets of 700 fall in the cleanup range.
        jdbc.update("INSERT INTO archive15.protocol_traffic VALUES (inet_aton('10.1.1.1'), 1002, ?, 6, 4.5e11, 700)", now - 900);
        String body = ok("interfaces?$expand=Utilization&$apply=groupby((Utilization/protocol))&$filter=ID%20lt%20103&$orderby=ID");
        String[] parts = body.split("\"ID\":");
        // A preamble plus interfaces 101 and 102.
        assertEquals(3, parts.length, body);
        for (String part : parts) {
            // Only the parts that begin with an interface ID starting with "10" are checked.
            if (part.startsWith("10")) {
                assertTrue(part.contains("\"protocol\":6") && part.contains("\"In\":1.0") && part.contains("\"Total\":0.5")
                    && part.contains("\"Out\":0.0") && part.contains("\"UtcTimeStamp\":\""), body);
            }
        }
    }

    @Test
    void refusals() throws Exception {
        HttpResponse<String> keyed = get("interfaces(101)/protocols(6)");
        assertEquals(406, keyed.statusCode());
        assertTrue(keyed.body().contains("A key predicate on the navigation target"), keyed.body());
        HttpResponse<String> time = get("interfaces(101)/protocols?startTime=yesterday");
        assertEquals(406, time.statusCode());
        assertTrue(time.body().contains("Time yesterday could not be parsed."), time.body());
        // Utilization takes no endTime value of "now".
        assertEquals(406, get("interfaces?$expand=Utilization&$apply=groupby((Utilization/protocol))&endTime=now").statusCode());
    }

    @Test
    void aFailedArchiveReadLeavesLaterConsoleQueriesOnTheConsole(@Autowired SQLDataRepositoryClient repository) {
        // The table name does not exist, so the archive read must fail with a DataAccessException.
        assertThrows(DataAccessException.class, () -> repository.fetchInterfaceDataFromArchive15("127.0.0.1",
            Map.of("10.1.1.1", List.of(1001L)), "no_such_table"));
        // After the failure, the shared template must still be on the reporter database, so later
        // console queries are not sent to the archive.
        assertEquals("reporter", repository.getJdbcTemplate().queryForObject("SELECT DATABASE()", String.class));
    }

    @Test
    void expandPagesEachInterfaceFromItsOffset() throws Exception {
        // interface 101 has two rows in the window (testdata)
        String page = ok("interfaces?$expand=protocols($top=1;$skip=1)&$filter=ID%20eq%20101&$select=ID");
        // With two rows in the window, $skip=1 and $top=1 leave one protocol, and one match splits
        // into 2 parts. $skip=3 goes past both rows and leaves an empty list.
        assertEquals(2, page.split("\"protocol\":").length, page);
        assertTrue(ok("interfaces?$expand=protocols($top=1;$skip=3)&$filter=ID%20eq%20101&$select=ID").contains("\"protocols\":[]"));
    }

    @Test
    void aGroupedCountRunsOnTheEntitysDatabaseAndCountsTheGroups(@Autowired SQLDataRepositoryClient repository,
            @Autowired DataBaseConnectionFactory factory) {
        SQLQueryDefinition queryDef = new SQLQueryDefinition();
        queryDef.setDataBaseString(factory.buildDataBaseString("127.0.0.1", RepositoryType.ARCHIVE15));
        queryDef.addGroupByClause("protocol");
        // The answer is 2, the number of protocol groups (6 and 17 in testdata), not the number of
        // rows.
        assertEquals(2, repository.getEntitiesCount("protocol_traffic", queryDef));
    }

    @Test
    void aCallWithoutAnAddressDoesNotTakeTheAddressOfAnEarlierCall(@Autowired DataBaseConnectionFactory factory) {
        EntityTypeDef harvesterEntity = new EntityTypeDef();
        harvesterEntity.setRepository(RepositoryType.DATA);
        SQLQueryDefinition first = new SQLQueryDefinition();
        SQLQueryDefinition second = new SQLQueryDefinition();
        // The first call is given an address and the second a null one. The second's database
        // string must not begin with the first call's address.
        factory.getDataBaseConnString("127.0.0.2", harvesterEntity, first, null);
        factory.getDataBaseConnString(null, harvesterEntity, second, null);
        assertFalse(second.getDataBaseString().startsWith("127.0.0.2"), second.getDataBaseString());
    }

    private static String value(String body) {
        // Like values in the other tests, but it cuts off the body's last character, which must be
        // the closing brace.
        return body.substring(body.indexOf("\"value\":") + 8, body.length() - 1);
    }

    @Test
    void utilizationTakesTheResolutionInLowerCase() throws Exception {
        // resolution=min1 in lower case is accepted and still returns Utilization rows.
        String body = ok("interfaces?$expand=Utilization&$apply=groupby((Utilization/protocol))&$filter=ID%20eq%20101&resolution=min1");
        assertTrue(body.contains("\"Utilization\":[{") && body.contains("\"protocol\":6,"), body);
    }

    @Test
    void expandLeavesOutAnInterfaceWhoseHarvesterIsGone() throws Exception {
        // Harvester 799 is not in the harvesters table, so interface 201 is left out of the result
        // while 101 still expands.
        jdbc.update("UPDATE routers SET HarvesterID = 799 WHERE ID = 2");
        String body = ok("interfaces?$expand=protocols&$filter=ID%20eq%20101%20or%20ID%20eq%20201");
        assertTrue(body.contains("\"inoctets\":3000.0") && !body.contains("\"ID\":201"), body);
    }
}
