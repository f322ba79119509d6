/*
 * Reads and writes the reporting database behind an OData service. Generic entity queries are
 * built from the clause lists of a SQLQueryDefinition and mapped to Olingo entities. Dedicated
 * methods maintain routers, interfaces, agents, harvesters, interface name templates and
 * application mappings. Routed reads set DataSourceContextHolder to the target database before the
 * JdbcTemplate call and clear it in a finally block; methods that never set it run on whatever the
 * holder selects when unset. Lifecycle and delete flows group interface index values into a
 * harvester address → router address → index list map, start one asynchronous SOAPConnector call
 * per harvester (or per harvester and router), and join them all. A router refresh calls the
 * harvester over SOAP and, when both router and interface answers arrive, updates the profile, the
 * router row, the interface rows, the router row again and the poll error fields in that order.
 */
package com.ca.nfa.odata.repository.impl;

import com.ca.im.ra.pollerws.CaNfaPolledInterface;
import com.ca.im.ra.pollerws.CaNfaPollerCollectedRouter;
import com.ca.im.util.Copyright;
import com.ca.nfa.odata.beans.RefreshRouterResonseHolder;
import com.ca.nfa.odata.constants.ODataApplicationConstants;
import com.ca.nfa.odata.edm.schema.EntityTypeDef;
import com.ca.nfa.odata.edm.schema.RepositoryType;
import com.ca.nfa.odata.query.implementation.DataBaseConnectionFactory;
import com.ca.nfa.odata.query.implementation.SQLQueryDefinition;
import com.ca.nfa.odata.routing.DataSourceContextHolder;
import com.ca.nfa.odata.util.BulkInterfaceUpdateQuery;
import com.ca.nfa.odata.util.I18nHelper;
import com.ca.nfa.odata.util.JsonUtil;
import com.ca.nfa.odata.util.UtilFunctions;
import com.ca.nfa.odata.ws.soap.SOAPConnector;
import com.mysql.jdbc.exceptions.MySQLTimeoutException;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReference;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.data.Property;
import org.apache.olingo.commons.api.data.ValueType;
import org.apache.olingo.commons.api.http.HttpStatusCode;
import org.apache.olingo.server.api.ODataApplicationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ColumnMapRowMapper;
import org.springframework.jdbc.core.PreparedStatementCreator;
import org.springframework.jdbc.core.PreparedStatementSetter;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.support.JdbcDaoSupport;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.jdbc.support.rowset.SqlRowSet;
import org.springframework.stereotype.Component;

/**
 * Spring bean that extends JdbcDaoSupport, so every method shares the JdbcTemplate built from the
 * DataSource passed to the constructor. Its fields hold only injected collaborators. The only
 * state carried between calls is the DataSourceContextHolder routing value, which the routed
 * methods set and then clear.
 */
@Component
@Copyright("Copyright: (c) 2018 Example Corp.  All rights reserved")
public class SQLDataRepositoryClient extends JdbcDaoSupport {

    /**
     * Read only by fetchSystemStatusData, which compares a status row's address with the
     * ReporterAnalyzer.dbHost property.
     */
    @Autowired
    private Environment env;
    /**
     * Makes the remote calls to harvesters: asynchronous lifecycle updates, router and interface
     * deletes, the refresh used by refreshRoutersandupdateReporterDatabase, and the probe in
     * checkIfHarvesterProcessRunning.
     */
    @Autowired
    private SOAPConnector soapConnector;
    /**
     * Builds, from a host and a RepositoryType, the routing string passed to
     * DataSourceContextHolder.set; used here for ARCHIVE15, CONFIG and DATA lookups.
     */
    @Autowired
    DataBaseConnectionFactory dataBaseConnectionFactory;
    /**
     * Supplies localized message text by key, and the locale passed to each
     * ODataApplicationException thrown in this class.
     */
    @Autowired
    private I18nHelper i18nHelper;

    /**
     * Spring passes the DataSource here. setDataSource lets JdbcDaoSupport create the JdbcTemplate
     * that getJdbcTemplate() returns, so it has to run before any query method is used.
     */
    @Autowired
    public SQLDataRepositoryClient(DataSource dataSource) {
        setDataSource(dataSource);
    }

    private static final Logger logger = LoggerFactory.getLogger(SQLDataRepositoryClient.class);

    /**
     * Returns one page of entities. Unlike getEntity it appends the limits clause, and it hands
     * execution, timeout and error translation to the List overload of performQuery. Clause text
     * arrives ready-made from queryDef and is pasted into the statement as it is.
     */
    public List<Entity> getEntities(String tableName, final EntityTypeDef entityDef, final SQLQueryDefinition queryDef)
            throws ODataApplicationException {
        // The alias is appended with no separator, so it must carry its own leading space and any
        // join text. For example, table "interfaces" with alias " i join routers r" gives
        // "interfaces i join routers r", which the ON clause below then completes.
        String tableAliasWithGroupJoin = tableName + (queryDef.getTableNameAlias().isEmpty() ? "" : queryDef.getTableNameAlias());
        // ON parts and WHERE parts are each joined with " AND ". Group and order clauses get their
        // keywords only when non-empty, and the limits clause goes in verbatim. For where ["a=1",
        // "b=2"], slot {3} becomes "where a=1 AND b=2"; empty slots only leave extra spaces.
        String sqlStr = MessageFormat.format("SELECT {0} FROM {1} {2} {3} {4} {5} {6}",
                queryDef.getSelectClause(),
                tableAliasWithGroupJoin,
                queryDef.getOnClause().isEmpty() ? "" : " ON " + String.join(" AND ", queryDef.getOnClause()),
                queryDef.getWhere().isEmpty() ? "" : "where " + String.join(" AND ", queryDef.getWhere()),
                queryDef.getGroupByClause().length() == 0 ? "" : "group by " + queryDef.getGroupByClause(),
                queryDef.getOrderByClause().length() == 0 ? "" : "order by " + queryDef.getOrderByClause(),
                queryDef.getLimitsClause());

        if (logger.isDebugEnabled()) {
            logger.debug(String.format("Inside getEntities SQL : %s", sqlStr));
        }

        // EntityRowInstance turns each result row into an Olingo Entity shaped by entityDef. Its
        // type is what selects the List-returning performQuery overload.
        EntityRowInstance rowMapper = new EntityRowInstance(entityDef);
        return performQuery(queryDef.getDataBaseString(), tableName, sqlStr, queryDef.getQueryTimeOut(), rowMapper);
    }

    /**
     * Counts all matching rows for paging. It uses the same FROM, ON, WHERE, GROUP BY and ORDER BY
     * as getEntities but no limits, and routes to queryDef's database. Unlike performQuery it sets
     * no query timeout, and a DataAccessException propagates without being converted to
     * ODataApplicationException.
     */
    public Integer getEntitiesCount(String tableName, final SQLQueryDefinition queryDef) {
        String tableAliasWithGroupJoin = tableName + (queryDef.getTableNameAlias().isEmpty() ? "" : queryDef.getTableNameAlias());
        String sqlStrWithoutLimits = MessageFormat.format("SELECT count(*) FROM {0} {1} {2} {3} {4}",
                tableAliasWithGroupJoin,
                queryDef.getOnClause().isEmpty() ? "" : " ON " + String.join(" AND ", queryDef.getOnClause()),
                queryDef.getWhere().isEmpty() ? "" : "where " + String.join(" AND ", queryDef.getWhere()),
                queryDef.getGroupByClause().length() == 0 ? "" : "group by " + queryDef.getGroupByClause(),
                queryDef.getOrderByClause().length() == 0 ? "" : "order by " + queryDef.getOrderByClause());

        List<Integer> totals;
        try {
            // Routing is set before the template call so the count runs on queryDef's database.
            // The finally block clears it even when the query throws, so the value does not carry
            // over to later queries.
            DataSourceContextHolder.set(queryDef.getDataBaseString());
            totals = getJdbcTemplate().queryForList(sqlStrWithoutLimits, Integer.class);
        } finally {
            DataSourceContextHolder.clear();
        }
        // with a group by, count(*) gives one row per group and each group is one entity
        Integer total = queryDef.getGroupByClause().length() == 0 ? totals.get(0) : totals.size();
        logger.debug("Inside getEntitiesCount SQL : {}", sqlStrWithoutLimits);
        return total;
    }

    /**
     * Same statement as getEntities minus the limits clause, for lookups narrowed by the where
     * list. Results still come back as a list, which is empty when nothing matches.
     */
    public List<Entity> getEntity(String edmEntitySet, final EntityTypeDef entityDef, SQLQueryDefinition queryDef)
            throws ODataApplicationException {

        String tableAliasWithGroupJoin = edmEntitySet + (queryDef.getTableNameAlias().isEmpty() ? "" : queryDef.getTableNameAlias());
        String sqlStr = MessageFormat.format("SELECT {0} FROM {1} {2}  {3} {4} {5}",
                queryDef.getSelectClause(),
                tableAliasWithGroupJoin,
                queryDef.getOnClause().isEmpty() ? "" : " ON " + String.join(" AND ", queryDef.getOnClause()),
                queryDef.getWhere().isEmpty() ? "" : "where " + String.join(" AND ", queryDef.getWhere()),
                queryDef.getGroupByClause().length() == 0 ? "" : "group by " + queryDef.getGroupByClause(),
                queryDef.getOrderByClause().length() == 0 ? "" : "order by " + queryDef.getOrderByClause());

        if (logger.isDebugEnabled()) {
            logger.debug(String.format("Inside getEntity SQL : %s", sqlStr));
        }

        EntityRowInstance rowMapper = new EntityRowInstance(entityDef);
        return performQuery(queryDef.getDataBaseString(), edmEntitySet, sqlStr, queryDef.getQueryTimeOut(), rowMapper);

    }

    /**
     * Builds "Update <table> set <a> , <b> where ..." from pre-rendered assignment strings. It
     * runs without setting DataSourceContextHolder and without a query timeout. With an empty
     * where list the statement has no where clause and changes every row of the table.
     */
    public void updateEntity(String edmEntitySet, final EntityTypeDef entityDef, SQLQueryDefinition queryDef)
            throws ODataApplicationException {
        String sqlStr = MessageFormat.format("Update {0} set {1} {2}",
                edmEntitySet,
                String.join(" , ", queryDef.getUpdateClause()),
                queryDef.getWhere().isEmpty() ? "" : "where " + String.join(" AND ", queryDef.getWhere()));

        if (logger.isDebugEnabled()) {
            logger.debug(String.format("Inside updateEntity SQL : %s", sqlStr));
        }
        getJdbcTemplate().execute(sqlStr);
    }

    /**
     * Same statement shape as getEntity, but the rows go to an EntityResultSetExtractor, which
     * consumes the whole result set and returns lists of entities keyed by string, through the Map
     * overload of performQuery.
     */
    public Map<String, List<Entity>> getExpandedEntity(String edmEntitySet, final EntityTypeDef entityDef, SQLQueryDefinition queryDef)
            throws ODataApplicationException {

        String tableAliasWithGroupJoin = edmEntitySet + (queryDef.getTableNameAlias().isEmpty() ? "" : queryDef.getTableNameAlias());
        String sqlStr = MessageFormat.format("SELECT {0} FROM {1} {2}  {3} {4} {5}",
                queryDef.getSelectClause(),
                tableAliasWithGroupJoin,
                queryDef.getOnClause().isEmpty() ? "" : " ON " + String.join(" AND ", queryDef.getOnClause()),
                queryDef.getWhere().isEmpty() ? "" : "where " + String.join(" AND ", queryDef.getWhere()),
                queryDef.getGroupByClause().length() == 0 ? "" : "group by " + queryDef.getGroupByClause(),
                queryDef.getOrderByClause().length() == 0 ? "" : "order by " + queryDef.getOrderByClause());

        if (logger.isDebugEnabled()) {
            logger.debug(String.format("Inside getExpandedEntity SQL : %s", sqlStr));
        }

        EntityResultSetExtractor rowMapper = new EntityResultSetExtractor(entityDef);
        return performQuery(queryDef.getDataBaseString(), edmEntitySet, sqlStr, queryDef.getQueryTimeOut(), rowMapper);
    }

    /**
     * Routes to repoName, applies the per-statement timeout (JDBC counts it in seconds) and hands
     * the whole ResultSet to the extractor. handleDataAccessException always throws, so the null
     * starting value is never returned after a failure; a success returns whatever the extractor
     * built.
     */
    private Map<String, List<Entity>> performQuery(final String repoName, final String tableName, final String sqlString, final int timeout, final EntityResultSetExtractor rowMapper)
            throws ODataApplicationException {
        Map<String, List<Entity>> rows = null;
        try {
            DataSourceContextHolder.set(repoName);
            // The logTime calls before and after the query write debug timestamps, and the gap
            // between the two lines gives the query's duration.
            logTime();
            rows = getJdbcTemplate().query(sqlString, new PreparedStatementSetter() {
                @Override
                public void setValues(PreparedStatement preparedStatement) throws SQLException {
                    // The setter is applied to the PreparedStatement the template creates. This
                    // attaches the timeout without building the statement by hand.
                    preparedStatement.setQueryTimeout(timeout);
                }
            }, rowMapper);
            logTime();
        } catch (DataAccessException e) {
            handleDataAccessException(tableName, sqlString, e);
        } finally {
            DataSourceContextHolder.clear();
        }
        return rows;
    }

    /**
     * Debug only: logs the current wall-clock time. The Timestamp-to-Date step just prints the
     * same millisecond value through Date.toString.
     */
    private void logTime() {
        if (logger.isDebugEnabled()) {
            java.sql.Timestamp stamp = new java.sql.Timestamp(System.currentTimeMillis());
            Date date = new Date(stamp.getTime());
            logger.debug("TIME: {}", String.valueOf(date));
        }
    }

    /**
     * Finds application_mappings rows that would collide with the entity; each rule type has its
     * own identifying columns, bound as parameters. Tos matches on tos, Server on ip,
     * ServerProtocol on ip, protocol, tos and beginPort, and SubnetProtocol on ip, protocol, mask,
     * beginPort and endPort. Any other ruleType value is treated as NBAR2 and matched on engine
     * and application ID. An empty result means no conflict.
     */
    private List<Long> fetchdDuplicateRecords(Entity entity) {
        String sql = null;
        Object[] args = null;
        // getProperty returns null for an absent property, so the entity must carry ruleType and
        // every key property its rule type reads.
        if (entity.getProperty("ruleType").getValue().equals("Tos")) {
            sql = "Select ID from application_mappings where ruleType = 'Tos' and tos = ?";
            args = new Object[]{entity.getProperty("tos").getValue()};
        }
        else if (entity.getProperty("ruleType").getValue().equals("Server")) {
            sql = "Select ID from application_mappings where ruleType = 'Server' and ip = ?";
            args = new Object[]{entity.getProperty("ip").getValue()};
        }
        else if (entity.getProperty("ruleType").getValue().equals("ServerProtocol")) {
            sql = "Select ID from application_mappings where ruleType = 'ServerProtocol' and ip = ? and protocol = ? and tos = ? and beginPort = ?";
            args = new Object[]{entity.getProperty("ip").getValue(),entity.getProperty("protocol").getValue(),entity.getProperty("tos").getValue(),entity.getProperty("beginPort").getValue()};
        }
        else if (entity.getProperty("ruleType").getValue().equals("SubnetProtocol")) {
            sql = "Select ID from application_mappings where ruleType = 'SubnetProtocol' and ip = ? and protocol = ? and mask = ? and beginPort = ? and endPort = ?";
            args = new Object[]{entity.getProperty("ip").getValue(),entity.getProperty("protocol").getValue(),entity.getProperty("mask").getValue(),entity.getProperty("beginPort").getValue(),entity.getProperty("endPort").getValue()};
        }
        else {
            sql = "Select ID from application_mappings where ruleType = 'NBAR2' and nbar2EngineId = ? and nbar2ApplicationId = ?";
            args = new Object[]{entity.getProperty("nbar2EngineId").getValue(),entity.getProperty("nbar2ApplicationId").getValue()};
        }
        // Column 1 of each row is read as a long, so the result is the list of colliding IDs in
        // the order the database returns them.
        return getJdbcTemplate().query(sql,(res, rownum) -> res.getLong(1), args);
    }

    /**
     * Same routing, timeout and error handling as the Map overload, but maps row by row. It starts
     * from an empty list, which only a successful query replaces.
     */
    private List<Entity> performQuery(final String repoName, final String tableName, final String sqlString, final int timeout, final EntityRowInstance rowMapper)
            throws ODataApplicationException {

        List<Entity> rows = Collections.emptyList();
        try {
            DataSourceContextHolder.set(repoName);
            logTime();
            rows =
                    getJdbcTemplate().query(sqlString, new PreparedStatementSetter() {
                        @Override
                        public void setValues(PreparedStatement preparedStatement) throws SQLException {
                            preparedStatement.setQueryTimeout(timeout);
                        }
                    }, rowMapper);
            logTime();

        } catch (DataAccessException e) {
            handleDataAccessException(tableName, sqlString, e);
        } finally {
            DataSourceContextHolder.clear();
        }
        return rows;
    }

    /**
     * Always throws. When the cause is the MySQL driver's timeout exception, the result is HTTP
     * 408 with the Query_timeout message. Any other data access failure becomes HTTP 500 with
     * Error_fetch_failed. The table name and SQL go only to the error log, not into the client
     * message.
     */
    private void handleDataAccessException(final String tableName, final String sqlString, DataAccessException e) throws ODataApplicationException {
        if (e.getCause() != null && e.getCause() instanceof MySQLTimeoutException) {
            logger.error("query timeout happened for {} - {}", tableName, sqlString, e);
            throw new ODataApplicationException(i18nHelper.getMessage("Query_timeout", new Object[]{"queryTimeOut"}),
                    HttpStatusCode.REQUEST_TIMEOUT.getStatusCode(), i18nHelper.getLocale(),
                    String.valueOf(HttpStatusCode.REQUEST_TIMEOUT.getStatusCode()));
        } else {
            logger.error("Getting Data from DB failed for {} - {}", tableName, sqlString, e);
            throw new ODataApplicationException(i18nHelper.getMessage("Error_fetch_failed", null),
                    HttpStatusCode.INTERNAL_SERVER_ERROR.getStatusCode(), i18nHelper.getLocale(),
                    String.valueOf(HttpStatusCode.INTERNAL_SERVER_ERROR.getStatusCode()));
        }
    }

    /**
     * Returns raw rows. ColumnMapRowMapper gives one map per row, keyed by column label with
     * case-insensitive lookup. Routing, timeout and error translation match the other overloads,
     * but there is no debug timing.
     */
    private List<Map<String, Object>> performQuery(final String repoName, final String tableName, final String sqlString, final int timeout)
            throws ODataApplicationException {
        List<Map<String, Object>> rows = null;
        try {
            DataSourceContextHolder.set(repoName);
            final ColumnMapRowMapper mapper = new ColumnMapRowMapper();
            rows =
                    getJdbcTemplate().query(sqlString, new PreparedStatementSetter() {
                        @Override
                        public void setValues(PreparedStatement preparedStatement) throws SQLException {
                            preparedStatement.setQueryTimeout(timeout);
                        }
                    }, mapper);
        } catch (DataAccessException e) {
            handleDataAccessException(tableName, sqlString, e);
        } finally {
            DataSourceContextHolder.clear();
        }
        return rows;
    }

    /**
     * Same statement as getEntity, but returns column maps instead of entities, for callers that
     * need the raw related rows.
     */
    public List<Map<String, Object>> getRelatedEntities(String edmEntitySet,
                                                        SQLQueryDefinition queryDef)
            throws org.apache.olingo.server.api.ODataApplicationException {

        String tableAliasWithGroupJoin = edmEntitySet + (queryDef.getTableNameAlias().isEmpty() ? "" : queryDef.getTableNameAlias());
        String sqlStr = MessageFormat.format("SELECT {0} FROM {1} {2}  {3} {4} {5}",
                queryDef.getSelectClause(),
                tableAliasWithGroupJoin,
                queryDef.getOnClause().isEmpty() ? "" : " ON " + String.join(" AND ", queryDef.getOnClause()),
                queryDef.getWhere().isEmpty() ? "" : "where " + String.join(" AND ", queryDef.getWhere()),
                queryDef.getGroupByClause().length() == 0 ? "" : "group by " + queryDef.getGroupByClause(),
                queryDef.getOrderByClause().length() == 0 ? "" : "order by " + queryDef.getOrderByClause());

        if (logger.isDebugEnabled()) {
            logger.debug(String.format("Inside getRelatedEntities SQL : %s", sqlStr));
        }

        return performQuery(queryDef.getDataBaseString(), edmEntitySet, sqlStr, queryDef.getQueryTimeOut());
    }

    /**
     * Wraps a single interface in a one-element list and takes the list path.
     */
    public void updateInterfaceLifecycleState(long interfaceId, boolean enable, String entityDbName) {
        List<Long> interfacesIds = new ArrayList<>();
        interfacesIds.add(interfaceId);
        updateInterfacesLifecycleState(interfacesIds, enable, entityDbName);
    }

    /**
     * Harvesters are told first; the enabled flag in the interfaces table is written only after
     * every SOAP task has finished. If join throws, the flag is left unchanged. entityDbName picks
     * the table that maps IDs to routers, and "ifIndex" is the value sent to the harvesters.
     */
    public void updateInterfacesLifecycleState(List<Long> interfacesId, boolean enable, String entityDbName) {
        Map<String, Map<String, List<Long>>> harvesterMapper = new HashMap<>();
        buildHarvesterMapperFromInterfaces(harvesterMapper, interfacesId, entityDbName, "ifIndex");
        updateAsynchronouslyForEachHarvester(enable, harvesterMapper);

        // Stored as 'Y' or 'N'. IDs are joined with commas, so [4, 9] produces "where ID in
        // (4,9)".
        char enabled = enable ? 'Y' : 'N';
        getJdbcTemplate().execute(String.format("update interfaces set enabled = '%s' where ID in (%s)",
                enabled, StringUtils.join(interfacesId, ',')));
    }

    /**
     * Fills the caller's map in place with harvester address → router address → key index values,
     * using two lookups per ID. Only "interfaces" and "agents_all_view" are handled; for any other
     * name, routerId and keyIndex stay null and nothing is added. Each queryForMap needs exactly
     * one row, so an unknown ID raises Spring's IncorrectResultSizeDataAccessException.
     */
    void buildHarvesterMapperFromInterfaces(Map<String, Map<String, List<Long>>> harvesterMapper, List<Long> interfaceIds, String dbEntityName, String keyIndexFieldForMapping){

        String sqlForIfIndexAndRouterId = null;
        String sqlForRouterAddressAndHarvesterIp = null;
        Long routerId = null;
        Long keyIndex = null;
        Map<String, Object> dataMap = new HashMap<>();
        Map<String, Object> result = new HashMap<>();
        String rAddress = null;
        String harvesterIP = null;
        for(Long interfaceId : interfaceIds){
            if ( dbEntityName.equals("interfaces") ){
                sqlForIfIndexAndRouterId = String.format("select %s, routerId from interfaces where ID = '%s'",keyIndexFieldForMapping,interfaceId);
                dataMap = getJdbcTemplate().queryForMap(sqlForIfIndexAndRouterId);
                routerId = (Long) dataMap.get("routerId");
                // In this branch the index is read from the "ifIndex" entry whatever column was
                // selected, so keyIndexFieldForMapping must be "ifIndex" for keyIndex to be
                // non-null.
                keyIndex = (Long) dataMap.get("ifIndex");
            }
            else if (dbEntityName.equals("agents_all_view")){
                sqlForIfIndexAndRouterId = String.format("select %s, routerId from agents_all_view where ID = '%s'",keyIndexFieldForMapping,interfaceId);
                dataMap = getJdbcTemplate().queryForMap(sqlForIfIndexAndRouterId);
                // agents_all_view returns routerId as a BigInteger, hence longValue. The key
                // column may arrive as BigInteger or Long, and both are narrowed to Long below.
                routerId = ((BigInteger) dataMap.get("routerId")).longValue();
                if(dataMap.get(keyIndexFieldForMapping) instanceof BigInteger){
                    keyIndex = ((BigInteger) dataMap.get(keyIndexFieldForMapping)).longValue();
                }
                else {
                    keyIndex = (Long) dataMap.get(keyIndexFieldForMapping);
                }
            }


            // IDs whose row lacks a router or an index value are skipped, so those interfaces are
            // never sent to a harvester.
            if (routerId != null && keyIndex != null){
                if(dbEntityName.equals("interfaces")){
                    sqlForRouterAddressAndHarvesterIp = String.format("select RouterAddress, harvester from routers_all_view where ID = '%s'",routerId);
                    result = getJdbcTemplate().queryForMap(sqlForRouterAddressAndHarvesterIp);
                    rAddress = (String) result.get("RouterAddress");
                    harvesterIP = (String) result.get("harvester");
                }
                else if (dbEntityName.equals("agents_all_view")){
                    sqlForRouterAddressAndHarvesterIp = String.format("select RouterAddress, harvesteraddress from agents_all_view where ID = '%s'",interfaceId);
                    result = getJdbcTemplate().queryForMap(sqlForRouterAddressAndHarvesterIp);
                    rAddress = (String) result.get("RouterAddress");
                    // queryForMap builds a case-insensitive column map, so "HarvesterAddress"
                    // finds the harvesteraddress column selected above.
                    harvesterIP = (String) result.get("HarvesterAddress");
                }


                // Appends to an existing list or creates the missing levels. For IDs with ifIndex
                // 3 and 7 on router R1 behind harvester H1, the map ends as {H1: {R1: [3, 7]}}. A
                // repeated ID adds its index twice.
                if ( harvesterMapper.containsKey(harvesterIP) ){
                    Map<String, List<Long>> innerOne = harvesterMapper.get(harvesterIP);
                    if ( innerOne.containsKey(rAddress) ){
                        List<Long> list = innerOne.get(rAddress);
                        list.add(keyIndex);
                    }
                    else{
                        List<Long> ifIndexes = new ArrayList<>();
                        ifIndexes.add(keyIndex);
                        innerOne.put(rAddress,ifIndexes);
                    }
                }
                else{
                    Map<String, List<Long>> innerMap = new HashMap<>();
                    List<Long> ifIndexes = new ArrayList<>();
                    ifIndexes.add(keyIndex);
                    innerMap.put(rAddress,ifIndexes);
                    harvesterMapper.put(harvesterIP,innerMap);
                }
            }
        }
    }

    /**
     * Starts one asynchronous SOAP call per harvester, passing that harvester's router → index map
     * and the target state, then blocks until all calls complete. join throws CompletionException
     * if any task failed; the Boolean results are not inspected.
     */
    private void updateAsynchronouslyForEachHarvester(boolean enable,Map<String, Map<String, List<Long>>> harvesterMapper){
        List<CompletableFuture<Boolean>> allTasks = new ArrayList<>();

        for (Entry<String, Map<String, List<Long>>> entry : harvesterMapper.entrySet()) {
            String harvesterIP = entry.getKey();
            Map<String, List<Long>> routerToInterfacesMap = entry.getValue();
            CompletableFuture<Boolean> taskStatus = soapConnector.executeAsynchronous(harvesterIP, routerToInterfacesMap, enable);
            allTasks.add(taskStatus);
        }

        // allOf needs an array. With an empty map the combined future is already complete and join
        // returns at once.
        CompletableFuture<Boolean>[] cfs = allTasks.toArray(new CompletableFuture[allTasks.size()]);
        CompletableFuture<Void> task = CompletableFuture.allOf(cfs);
        task.join();
    }

    /**
     * Wraps a single router in a one-element list and takes the list path.
     */
    public void updateRouterLifecycleState(long routerId, boolean enable) {
        List<Long> routerIds = new ArrayList<>();
        routerIds.add(routerId);
        updateRoutersLifecycleState(routerIds, enable);
    }

    /**
     * Every interface of each router is affected: the map holds all their ifIndex values, and the
     * final update matches on routerId. The routers table itself is not changed here.
     */
    public void updateRoutersLifecycleState(List<Long> routerIds, boolean enable) {
        Map<String, Map<String, List<Long>>> harvesterMapper = buildHarvesterMapperFromRouters(routerIds);
        updateAsynchronouslyForEachHarvester(enable, harvesterMapper);

        char enabled = enable ? 'Y' : 'N';
        getJdbcTemplate().execute(String.format("update interfaces set enabled = '%s' where routerId in (%s)",
                enabled, StringUtils.join(routerIds, ',')));
    }

    /**
     * Variant that keys interfaces by ifIndex, the value sent to the collector.
     */
    public Map<String, Map<String, List<Long>>> buildHarvesterMapperFromRouters(List<Long> routerIds){
        return buildHarvesterMapperFromRouters(routerIds, "ifIndex");
    }

    /** indexColumn: ifIndex for the collector, ifMapId (the persistent index the archives key on) for archive deletes. */
    public Map<String, Map<String, List<Long>>> buildHarvesterMapperFromRouters(List<Long> routerIds, String indexColumn){
        Map<String, Map<String, List<Long>>> harvesterMapper = new HashMap<>();
        // Routers are processed one at a time; routers that share a harvester end up in the same
        // inner map.
        for(Long routerId : routerIds){
            buildHarvesterMapperFromRouter(harvesterMapper, routerId, indexColumn);
        }
        return harvesterMapper;
    }

    /**
     * Adds one router's entry: the index values of all its interfaces, plus its address and
     * harvester from routers_all_view. put replaces any list already stored for that router
     * address instead of merging. A router with no interfaces still gets an entry with an empty
     * list, which is enough for deleteRoutersFromHarvesters because it uses only the keys.
     */
    void buildHarvesterMapperFromRouter(Map<String, Map<String, List<Long>>> harvesterMapper, Long routerId, String indexColumn){

        String sql = String.format("select %s from interfaces where routerId = '%s'",indexColumn,routerId);
        // getLong returns 0 for a SQL NULL, so a null index appears as 0 in the list.
        List<Long> ifIndexes = getJdbcTemplate().query(sql,(res, rownum) -> res.getLong(1));

        String sqlForRouterAddressAndHarvesterIp = String.format("select RouterAddress, harvester from routers_all_view where ID = '%s'",routerId);
        // queryForMap needs exactly one matching router row and throws otherwise.
        Map<String, Object> result = getJdbcTemplate().queryForMap(sqlForRouterAddressAndHarvesterIp);
        String rAddress = (String) result.get("RouterAddress");
        String harvesterIP = (String) result.get("harvester");

        if ( harvesterMapper.containsKey(harvesterIP) ){
            Map<String, List<Long>> innerOne = harvesterMapper.get(harvesterIP);
            innerOne.put(rAddress, ifIndexes);
        }
        else{
            Map<String, List<Long>> innerMap = new HashMap<>();
            innerMap.put(rAddress,ifIndexes);
            harvesterMapper.put(harvesterIP,innerMap);
        }
    }

    /**
     * Deletes each router's reporter-side data in dependency order. First its interfaces' agents
     * (through deleteInterfacesDataFromReporterDatabase), then the interface rows, then a
     * recomputation of agents_broadcast domains, then membership rows and finally the router row.
     * Agent IDs must be read before the interfaces are deleted, because agent_definitions is
     * searched by InterfaceId.
     */
    public void deleteRoutersDataFromReporterDatabase(List<Long> routersId) {
        logger.debug("deleting data of routers {} from reporter database", routersId);
        for(Long routerId : routersId){
            String sqlForInterfaceIds = String.format("select ID from interfaces where routerId = '%s'",routerId);
            List<Long> interfacesId = getJdbcTemplate().query(sqlForInterfaceIds,(res, rownum) -> res.getLong(1));
            // A router without interfaces skips the agent and interface deletes, but its
            // membership and router rows are still removed.
            if(!interfacesId.isEmpty()){
                String sqlForAgentIds = String.format("select %s from %s where %s in (%s)",
                        "ID",
                        "agent_definitions",
                        "InterfaceId",
                        StringUtils.join(interfacesId, ','));
                List<Long> agentIds = getJdbcTemplate().query(sqlForAgentIds,(res, rownum) -> res.getLong(1));
                deleteInterfacesDataFromReporterDatabase(agentIds);
                getJdbcTemplate().execute(String.format("delete from %s where %s in (%s)",
                        "interfaces",
                        "ID",
                        StringUtils.join(interfacesId, ',')));
            }
            // Recomputes agents_broadcast for all routers, not only this one. Per router address,
            // the domain becomes the single distinct domain of its agents, or null when they span
            // several. updatedOn moves to now only when the domain changes, including a change
            // from null to a value or back, which the XOR catches. It runs after the deletes so
            // removed agents no longer count.
            getJdbcTemplate().execute("update agents_broadcast ab join ( select i.routerId routerId, if(count(distinct ad.domainId)=1,ad.domainId,null) domainId from agent_definitions ad join interfaces i on i.id = ad.interfaceId join routers r on r.Id = i.routerId where 1=1 group by r.routerAddress ) temp on temp.routerId = ab.routerId set ab.updatedOn = if((ab.domainId is null XOR temp.domainId is null) or ab.domainId != temp.domainId, unix_timestamp(), ab.updatedOn), ab.domainId = temp.domainId");
            // Membership rows where this router is the child are removed before the router row
            // itself.
            getJdbcTemplate().execute(String.format("delete from %s where %s in (%s)",
                    "router_members",
                    "childLocalId",
                    routerId));
            getJdbcTemplate().execute(String.format("delete from %s where %s in (%s)",
                    "routers",
                    "ID",
                    routerId));
        }
        logger.debug("deleted data of routers {} from reporter database", routersId);
    }

    /**
     * Sends one asynchronous router delete per harvester with that harvester's router addresses;
     * the index lists in the map are ignored. Blocks until all calls finish, and join rethrows any
     * failure as CompletionException.
     */
    public void deleteRoutersFromHarvesters(Map<String, Map<String, List<Long>>> harvesterMapper) {
        List<CompletableFuture<Boolean>> allTasks = new ArrayList<>();
        for (Entry<String, Map<String, List<Long>>> entry : harvesterMapper.entrySet()) {
            String harvesterIP = entry.getKey();
            List<String> routerAddresses = new ArrayList<>(entry.getValue().keySet());

            CompletableFuture<Boolean> taskStatus = soapConnector.deleteRoutersAsynchronous(harvesterIP, routerAddresses);
            allTasks.add(taskStatus);
        }

        CompletableFuture<Boolean>[] taskStatuses = allTasks.toArray(new CompletableFuture[allTasks.size()]);
        CompletableFuture<Void> task = CompletableFuture.allOf(taskStatuses);
        task.join();
    }

    /**
     * Inserts a harvester and returns the same entity with a HarvesterId property holding the
     * generated key. The address must not already exist; otherwise the call fails with HTTP 400
     * before anything is written.
     */
    public Entity addHarvesterData(Entity entity) throws ODataApplicationException {

        String address = (String) entity.getProperty("HarvesterAddress").getValue();
        if(addressAlreadyExists(address)){
            throw new ODataApplicationException(i18nHelper.getMessage("Harvester_address_exist", new Object[]{address}),
                    HttpStatusCode.BAD_REQUEST.getStatusCode(), i18nHelper.getLocale());
        }

        // An absent Description is stored as an empty string.
        String description = entity.getProperty("Description") != null ? (String) entity.getProperty("Description").getValue() : "" ;
        // domainExists either returns true or throws. A DomainId that is sent is therefore used if
        // it exists and otherwise rejects the request with 400. The fallback domain 1 applies only
        // when no DomainId property is sent.
        Long domainId = (entity.getProperty("DomainId") != null && domainExists((Long) entity.getProperty("DomainId").getValue())) ? (Long) entity.getProperty("DomainId").getValue() : (Long) 1L;

        KeyHolder holder = new GeneratedKeyHolder();
        getJdbcTemplate().update(
                new PreparedStatementCreator() {
                    @Override
                    public PreparedStatement
                    createPreparedStatement(Connection connection) throws SQLException {
                        // RETURN_GENERATED_KEYS makes the key the insert generates available to
                        // the KeyHolder.
                        PreparedStatement ps =
                                connection.prepareStatement("insert into harvesters (address, description, domainId) values (?, ?, ?);"
                                        , Statement.RETURN_GENERATED_KEYS);
                        ps.setString(1, address);
                        ps.setString(2, description);
                        ps.setLong(3, domainId);
                        return ps;
                    }
                }, holder);
        // holder.getKey() reads the single generated key, which is added as a Long property named
        // HarvesterId.
        entity.getProperties().add(new Property(null, "HarvesterId", ValueType.PRIMITIVE, holder.getKey().longValue()));
        return entity;
    }

    /**
     * Returns true only when exactly one domains row has this ID; otherwise it throws HTTP 400
     * with No_domain_found, so callers never receive false.
     */
    public boolean domainExists(Long domainId) throws ODataApplicationException {
        String sql =  String.format("select * from domains where ID = %s", domainId);

        List<Long> domainIds = getJdbcTemplate().query(sql,(res, rownum) -> res.getLong(1));

        if(domainIds.size() == 1){
            return true;
        }

        throw new ODataApplicationException(i18nHelper.getMessage("No_domain_found", new Object[]{domainId}),
                HttpStatusCode.BAD_REQUEST.getStatusCode(), i18nHelper.getLocale(),
                String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
    }

    /**
     * Parameter-bound lookup. It returns true only for exactly one match, so zero matches means
     * the address is free.
     */
    private boolean addressAlreadyExists(String address){
        String sql =  "select * from harvesters where address = ?;";
        List<Long> ids = getJdbcTemplate().query(sql,(res, rownum) -> res.getLong(1), address);
        return ids.size() == 1;
    }

    /**
     * Returns the IDs of the routers assigned to the harvester, read as longs from the first
     * column.
     */
    public List<Long> findRoutersOfHarvester(Long harvesterId){
        String sqlForRouterIds = String.format("select %s from %s where %s in (%s)",
                "ID", "routers", "HarvesterId", harvesterId);
        return getJdbcTemplate().query(sqlForRouterIds,(res, rownum) -> res.getLong(1));
    }

    /**
     * Removes the harvester and its status row, then every flow_stats row that points at a
     * harvester no longer present, not only this one. Because of the harvesterId > 0 condition, a
     * zero or negative ID never removes a harvesters row, although its status row is still
     * deleted. The flow_stats cleanup comes last so its subquery already excludes the removed
     * harvester.
     */
    public void deleteHarvesterReferencesFromReporterDatabase(Long harvesterId) {
        logger.debug("deleting harvester {} references from reporter database", harvesterId);
        getJdbcTemplate().execute(String.format("delete from harvesters where harvesterId > 0 and harvesterId in ('%s')", harvesterId));
        getJdbcTemplate().execute(String.format("delete from harvester_status where harvesterId in ('%s')", harvesterId));
        getJdbcTemplate().execute("delete from flow_stats where harvesterID not in (select harvesterId from harvesters)");
        logger.debug("deleted harvester {} references from reporter database", harvesterId);
    }

    /**
     * Acts only when the address changed. Domain proxy addresses equal to the old address, and the
     * snmpProxyAddress of this harvester's routers, move to the new address, and the stale status
     * row is dropped. The harvesters row itself is not written here.
     */
    public void updateHarvesterEntity(Long harvesterId, String oldHarvesterAddress, String newHarvesterAddress, boolean ipChanged){
        logger.debug("updating harvester {} references from reporter database", oldHarvesterAddress);
        if ( ipChanged ){
            getJdbcTemplate().update("update domains set proxyAddress=? where proxyAddress=?", newHarvesterAddress, oldHarvesterAddress);
            getJdbcTemplate().execute(String.format("delete from harvester_status where harvesterId in ('%s')", harvesterId));
            getJdbcTemplate().update("update routers set snmpProxyAddress=? where harvesterId=?", newHarvesterAddress, harvesterId);
        }
        logger.debug("updated harvester {} references from reporter database", oldHarvesterAddress);
    }

    /**
     * Routes to the harvester's ARCHIVE15 database. For each router in the map it reads the first
     * and last timestamp stored in tableName for the first index in that router's list. rows is
     * overwritten on every pass, so the result describes the last entry iterated; an empty map
     * returns null.
     */
    public List<Map<String, Object>> fetchInterfaceDataFromArchive15(String harvesterIp, Map<String, List<Long>> mapper, String tableName){
        if (logger.isDebugEnabled()) {
            logger.debug("feteching interface data from table {} from archive15 on harvester {}", tableName, harvesterIp);
        }

        // Set before the try block; the finally still clears it once the loop ends or fails.
        DataSourceContextHolder.set(dataBaseConnectionFactory.buildDataBaseString(harvesterIp, RepositoryType.ARCHIVE15));
        List<Map<String, Object>> rows = null;
        try {
            for (Entry<String, List<Long>> innerEntry : mapper.entrySet()) {
                String routerAddress = innerEntry.getKey();
                List<Long> ifIndexes = innerEntry.getValue();

                ColumnMapRowMapper rowMapper = new ColumnMapRowMapper();
                // inet_aton turns the dotted router address into the integer form the router
                // column is compared with. Only ifIndexes.get(0) is queried, so each list must be
                // non-empty.
                rows = getJdbcTemplate().query(String.format("select min(timestamp) start, max(timestamp) end from %s where router = inet_aton('%s') and interface = %s",
                                tableName, routerAddress, ifIndexes.get(0)),
                        rowMapper);
            }
        } finally {
            DataSourceContextHolder.clear();
        }
        if (logger.isDebugEnabled()) {
            logger.debug("feteching interface data from table {} from archive15 completed on harvester {}", tableName, harvesterIp);
        }
        return rows;
    }

    /**
     * The caller supplies the lookup SQL. It must return exactly one row with a "harvester"
     * column, whose value becomes the destination of the scheduled task.
     */
    public void scheduleDeleteRoutersTask(long scheduledOn, String command, String commandArgs, String sqlForRouterAddressAndHarvesterIp,
                                          int dependentOnCommand, boolean beforeLoad){
        Map<String, Object> result = getJdbcTemplate().queryForMap(sqlForRouterAddressAndHarvesterIp);
        String harvesterIP = (String) result.get("harvester");

        scheduleDatabaseServersTask(scheduledOn, command, commandArgs, harvesterIP, dependentOnCommand, beforeLoad);
    }

    /**
     * Queues a command by inserting a database_servers_scheduler row. scheduledFor is the value of
     * UtilFunctions.getCurrentSeconds(), beforeLoad is stored as 1 or 0, and dependentOnCommand is
     * written to the dependency column.
     */
    public void scheduleDatabaseServersTask(long scheduledOn, String command, String commandArgs, String destinationHarvesterIP,
                                            int dependentOnCommand, boolean beforeLoad){
        logger.debug("scheduling of task for {} command on harvester {}", command, destinationHarvesterIP);
        long scheduledFor = UtilFunctions.getCurrentSeconds();
        int actualBeforeLoad = beforeLoad ? 1 : 0;
        String query = String.format(
                "insert into database_servers_scheduler (scheduledOn, address, dependency, scheduledFor, command, commandArguments, beforeLoad) " +
                        "values(%s, \"%s\", %s, %s, \"%s\", \"%s\" , %s) ",scheduledOn, destinationHarvesterIP, dependentOnCommand, scheduledFor,
                command, commandArgs, actualBeforeLoad
        );
        getJdbcTemplate().execute(query);
        logger.debug("scheduling of task completed for {} command on harvester {}", command, destinationHarvesterIP);
    }

    /**
     * Reads the agents_all_view row with this ID, mapped through entityDef; an unknown ID gives an
     * empty list. It sets no routing and no timeout.
     */
    public List<Entity> getInterfaceByID(EntityTypeDef entityDef, long interfaceID){
        logger.debug("feteching interface data for interface ID {} from interfaces table", interfaceID);
        EntityRowInstance rowMapper = new EntityRowInstance(entityDef);
        List<Entity> rows = getJdbcTemplate().query(String.format("select * from agents_all_view where ID = %s","" + interfaceID ),
                rowMapper);
        logger.debug("feteching interface data for interface ID {} from interfaces table", interfaceID);
        return rows;
    }

    /**
     * Makes one asynchronous call per harvester and router pair, carrying that router's index
     * list, unlike the router delete. The log line after each call is written once the task has
     * started. Completion is known only after the join below, which also rethrows any failure.
     */
    public void deleteInterfacesFromHarvesters(Map<String, Map<String, List<Long>>> harvesterMapper){
        List<CompletableFuture<Boolean>> allTasks = new ArrayList<>();
        List<Long> persistentIfIndexes = null;

        for (Entry<String, Map<String, List<Long>>> entry : harvesterMapper.entrySet()) {
            String harvesterIP = entry.getKey();

            for (Map.Entry<String, List<Long>> eachEntry : entry.getValue().entrySet()) {
                String routerAddress = eachEntry.getKey();
                persistentIfIndexes = eachEntry.getValue();

                logger.debug("Calling soapconnector for deleting data of interface {} of router address {} of harvester IP {} from harvester database",
                        persistentIfIndexes, routerAddress, harvesterIP);
                CompletableFuture<Boolean> taskStatus =
                        soapConnector.deleteInterfacesAsynchronous(harvesterIP, routerAddress, persistentIfIndexes);

                logger.debug("Called soapconnector and deleted data of interface {} of router address {} of harvester IP {} from harvester database",
                        persistentIfIndexes, routerAddress, harvesterIP);
                allTasks.add(taskStatus);
            }
        }
        CompletableFuture<Boolean>[] taskStatuses = allTasks.toArray(new CompletableFuture[allTasks.size()]);
        CompletableFuture<Void> task = CompletableFuture.allOf(taskStatuses);
        task.join();
    }

    /**
     * Each agent kind is removed the same way: matching rows are first copied into
     * agent_definitions_deleted with a timestamp, then deleted. One ID list serves every block
     * because each block matches the IDs only against its own table. An empty list does nothing.
     */
    public void deleteInterfacesDataFromReporterDatabase(List<Long> agentIds){
        if(!agentIds.isEmpty()){
            logger.debug("deleting agents {} references from reporter database", agentIds);

            // Delete Aggregate agents
            getJdbcTemplate().execute(String.format("insert ignore into agent_definitions_deleted (id, harvesterAddress, routerAddress, routerId, persistentIndex, routerName, name, description, agentType, updatedOn, domainid) select id, harvesterAddress, inet6_aton(routerAddress), 0, PersistentIfIndex, routerName, name, description, 'Aggregate', unix_timestamp(), domainId from agents_aggregate_view ag where id in (%s)", StringUtils.join(agentIds, ',')));
            // The left join deletes aggregates that have no component rows, as well as the
            // component links of those that do.
            getJdbcTemplate().execute(String.format("delete ad, aac from agents_aggregate ad left join agents_aggregate_component aac on ad.id=aac.agentAggregateId where ad.id in (%s)", StringUtils.join(agentIds, ',')));

            // Delete Virtual agents before their parent agents, which are looked up in agent_definitions
            getJdbcTemplate().execute(String.format("insert ignore into agent_definitions_deleted (id, routerAddress, routerId, PersistentIndex, Name, Description, AgentType, HarvesterAddress, UpdatedOn, DeletedFromHarvester, MaintenanceTime,DomainId ) (select av.id, r.routerAddress, r.id, av.persistentId, av.name, av.description, 'Virtual', h.address, unix_timestamp(), 0, 0, av.domainId from agents_virtual av    join agent_definitions a on a.Id = av.parentAgentId join interfaces i on i.id = a.interfaceId    join routers r on r.id = i.routerId join harvesters h on h.harvesterid = r.harvesterId where av.id in (%s))", StringUtils.join(agentIds, ',')));
            getJdbcTemplate().execute(String.format("delete av, f from agents_virtual av, agents_virtual_addressFilters f where f.agentId = av.id and av.id in (%s)", StringUtils.join(agentIds, ',')));

            // Delete agents in interfaces
            getJdbcTemplate().execute(String.format("insert into agent_definitions_deleted (id, harvesterAddress, routerAddress, routerId, persistentIndex, routerName, name, description, updatedOn, domainid) select ad.id, h.address, r.routerAddress, r.id, i.ifMapId, ifnull(r.routerName, r.deviceAlias), ifnull(ad.name, i.name), ifnull(ad.description, i.description), unix_timestamp(), ad.domainId from (interfaces i, agent_definitions ad, routers r, harvesters h) where i.id = ad.interfaceid and i.routerid = r.id and r.harvesterid = h.harvesterid and ad.id in (%s)", StringUtils.join(agentIds, ',')));
            getJdbcTemplate().execute(String.format("delete from %s where %s in (%s)",
                    "agent_definitions",
                    "ID",
                    StringUtils.join(agentIds, ',')));

            // Delete broadcast agents
            getJdbcTemplate().execute(String.format("insert ignore into agent_definitions_deleted ( id, harvesterAddress, routerAddress, routerId, persistentIndex, routerName, name, description, updatedOn, domainid) select ab.id, h.address, r.routerAddress, r.id, 0, r.routerName, ab.name, ab.description, unix_timestamp(), ab.domainId from agents_broadcast ab join routers r on r.id = ab.routerId join harvesters h on h.harvesterId = r.harvesterId where ab.id in (%s)", StringUtils.join(agentIds, ',')));
            getJdbcTemplate().execute(String.format("delete from %s where %s in (%s)",
                    " agents_broadcast",
                    "ID",
                    StringUtils.join(agentIds, ',')));

            // Clear related references in trap definitions, report filters and interface members
            getJdbcTemplate().execute(String.format("update trap_definitions set interfaceId=0 where interfaceId in (%s)", StringUtils.join(agentIds, ',')));
            // Only filters of agent type 'A' are removed.
            getJdbcTemplate().execute(String.format("delete from %s where agentType = 'A' and agentId in (%s)",
                    "report_agent_filters",
                    StringUtils.join(agentIds, ',')));
            getJdbcTemplate().execute(String.format("delete from %s where %s in (%s)",
                    " interface_members",
                    "childLocalId",
                    StringUtils.join(agentIds, ',')));
            logger.debug("deleted agents {} references from reporter database", agentIds);
        }
    }

    /**
     * Only the first ID in the list is deleted. An empty list throws IndexOutOfBoundsException at
     * the first log line.
     */
    public void deleteInterfaceFromInterfaceTable(List<Long> interfaceIds) {
        logger.debug(" deleting interface with id {} from interface table ", interfaceIds.get(0));
        getJdbcTemplate().execute(String.format("delete from interfaces where ID in ('%s')", interfaceIds.get(0)));
        logger.debug(" deleted interface with id {} from interface table ", interfaceIds.get(0));
    }

    /**
     * Creates an aggregate interface from createColumnsValues [name, description, type, inSpeed,
     * outSpeed] and links each given interface as a component. The new ID is the highest agentids
     * ID plus one, and it is then registered in agentids so the next allocation moves past it. The
     * same list is returned with the update time and new ID appended; with a maximum of 41 it ends
     * as [name, description, type, inSpeed, outSpeed, updatedOn, 42].
     */
    public List<Object> createInterfaceAggregation(Integer harvesterId, List<Object> createColumnsValues, List<Long> interfaceIds){
        KeyHolder holder = new GeneratedKeyHolder();
        // The millisecond clock divided by SECOND_MILLIS. Math.toIntExact later throws
        // ArithmeticException if the value exceeds the int range.
        Long UpdatedOn = System.currentTimeMillis()/ODataApplicationConstants.SECOND_MILLIS;
        int aggregateId = 1 + getLastInsertedIdForAggregation();

        getJdbcTemplate().update(
                new PreparedStatementCreator() {
                    @Override
                    public PreparedStatement
                    createPreparedStatement(Connection connection) throws SQLException {
                        PreparedStatement ps =
                                connection.prepareStatement("INSERT INTO agents_aggregate (ID, Name, Description, Type, InSpeed, OutSpeed, UpdatedOn, HarvesterId) VALUES (?,?,?,?,?,?,?,?)"
                                        ,Statement.RETURN_GENERATED_KEYS);
                        ps.setLong(1,aggregateId);
                        ps.setString(2, (String)createColumnsValues.get(0));
                        ps.setString(3, (String)createColumnsValues.get(1));
                        ps.setString(4, (String)createColumnsValues.get(2));
                        // Speeds go through toString and parseLong, so Integer, Long or numeric
                        // String values are all accepted.
                        ps.setLong(5, Long.parseLong(createColumnsValues.get(3).toString()));
                        ps.setLong(6, Long.parseLong(createColumnsValues.get(4).toString()));
                        ps.setInt(7,Math.toIntExact(UpdatedOn));
                        ps.setInt(8,harvesterId);
                        return ps;
                    }
                }, holder
        );

        // Registering the ID here keeps getLastInsertedIdForAggregation and
        // getLastInsertedIdForVirtualInterface from handing it out again.
        getJdbcTemplate().execute(String.format("INSERT INTO agentids(ID) VALUES(%s)", aggregateId));

        // Adds one component row per interface ID; no de-duplication is done here.
        for (Long interfaceId: interfaceIds)
            getJdbcTemplate().update(String.format("INSERT INTO agents_aggregate_component ( AgentAggregateId, ComponentAgentId) VALUES(%s , %s)", aggregateId,interfaceId));

        createColumnsValues.add(Math.toIntExact(UpdatedOn));
        createColumnsValues.add(aggregateId);

        return createColumnsValues;
    }

    /**
     * String.format has no placeholder to fill, so the ID is bound through the ? parameter.
     * queryForObject throws if no row or several rows match.
     */
    public String getAgentType(Long interfaceId){
        String sqlQuery = String.format("SELECT AgentType FROM agents_all_view where ID = ?",interfaceId);
        return getJdbcTemplate().queryForObject(sqlQuery, new Object[] { interfaceId }, String.class);
    }

    /**
     * Bound lookup by address. If no harvester matches, EmptyResultDataAccessException is thrown.
     */
    public Integer getHarvestersId(String harvesterAddress){
        return getJdbcTemplate().queryForObject("SELECT  harvesterId FROM harvesters WHERE address = ? ", Integer.class, harvesterAddress);
    }

    /**
     * The ID is formatted into the statement, and exactly one row must match.
     */
    public String getHarvesterAddress(Long interfaceId){
        String sqlQuery = String.format("SELECT HarvesterAddress FROM agents_all_view WHERE ID =%s",interfaceId);
        return getJdbcTemplate().queryForObject(sqlQuery,String.class);
    }

    /**
     * Returns the highest ID in agentids, the counter table shared by aggregate and virtual agent
     * IDs; callers add one to it.
     */
    public int getLastInsertedIdForAggregation(){
        int lastInsertedIdInAgentIds = getJdbcTemplate().queryForObject(String.format("SELECT MAX(ID) FROM agentids") ,Integer.class);
        if(lastInsertedIdInAgentIds == 0) return 0;
        else return lastInsertedIdInAgentIds;
    }

    /**
     * String.format with no arguments leaves the built text unchanged. The statement is "SELECT *
     * FROM agents_aggregate where name=?", with the name bound as a parameter.
     */
    public List<Entity> getInterfaceAggregationByName(EntityTypeDef entityDef, String name){
        String sqlStr = String.format(
                new StringBuilder()
                        .append(MessageFormat.format("SELECT * FROM {0}","agents_aggregate"))
                        .append(" ")
                        .append("where ")
                        .append("name=?")
                        .toString())
                ;
        logger.debug("fetching interface templates for name {} ", name);
        EntityRowInstance rowMapper = new EntityRowInstance(entityDef);
        List<Entity> aggregationList = getJdbcTemplate().query(sqlStr, rowMapper, name);
        logger.debug("fetching interface templates for name {} completed ", name);
        return aggregationList;
    }


    /**
     * Same pattern as getInterfaceAggregationByName, against interface_name_templates. The list
     * holds every template whose name matches.
     */
    public List<Entity> getInterfaceTemplateByName(EntityTypeDef entityDef, String name) {

        String sqlStr = String.format(
                new StringBuilder()
                        .append(MessageFormat.format("SELECT * FROM {0}", "interface_name_templates"))
                        .append(" ")
                        .append("where ")
                        .append("name=?")
                        .toString());

        logger.debug("fetching interface templates for name {} ", name);
        EntityRowInstance rowMapper = new EntityRowInstance(entityDef);
        List<Entity> templateList = getJdbcTemplate().query(sqlStr, rowMapper, name);
        logger.debug("fetching interface templates for name {} completed ", name);
        return templateList;
    }


    /**
     * Creates a virtual interface under a parent agent. createColumnsValue is [parentAgentId
     * (Long), name, description, type, inSpeed, outSpeed], and domain and router address are
     * copied from the parent's agents_all_view row. The agent ID comes from agentids and the
     * persistent ID from agents_virtual_persistentids, each as max plus one and registered
     * afterwards. Each subnet entry adds one address filter row.
     */
    public List<Object> createCustomVirtualInterface (List<String> subnetValueList, List<Object> createColumnsValue){

        Integer subnetIndex = null;
        KeyHolder holder = new GeneratedKeyHolder();
        Long UpdatedOn = System.currentTimeMillis()/ODataApplicationConstants.SECOND_MILLIS;
        int agentId = 1 + getLastInsertedIdForVirtualInterface();
        // An empty persistent ID table yields 2147483647, so the first persistent ID is
        // 2147483648, one past the int range; this is why the value is held as a Long.
        Long persistentId = 1 + getLastInsertedPersistentId();
        // Both parent lookups need exactly one row and throw otherwise.
        Long domainId = getJdbcTemplate().queryForObject(String.format("select DomainId from agents_all_view where ID =%s",createColumnsValue.get(0)), Long.class);
        String routerAddress = getJdbcTemplate().queryForObject(String.format("SELECT RouterAddress FROM agents_all_view WHERE ID = %s",createColumnsValue.get(0)),String.class);

        getJdbcTemplate().update(
                new PreparedStatementCreator() {
                    @Override
                    public PreparedStatement
                    createPreparedStatement(Connection connection) throws SQLException {
                        PreparedStatement ps =
                                connection.prepareStatement("insert into agents_virtual (Id ,ParentAgentId ,PersistentId, Name ,Description, Type, InSpeed, OutSpeed, UpdatedOn, StatusTimestamp,DomainId) VALUES (?,?,?,?,?,?,?,?,?,?,?)"
                                , Statement.RETURN_GENERATED_KEYS);
                        ps.setLong(1,agentId);
                        ps.setLong(2, (Long)createColumnsValue.get(0));
                        ps.setLong(3,persistentId);
                        ps.setString(4, (String)createColumnsValue.get(1));
                        ps.setString(5, (String)createColumnsValue.get(2));
                        ps.setString(6, (String)createColumnsValue.get(3));
                        ps.setLong(7, Long.parseLong(createColumnsValue.get(4).toString()));
                        ps.setLong(8, Long.parseLong(createColumnsValue.get(5).toString()));
                        ps.setInt(9,Math.toIntExact(UpdatedOn));
                        ps.setInt(10,Math.toIntExact(UpdatedOn));
                        ps.setLong(11,domainId);
                        return ps;
                    }
                }, holder
        );

        for (String subnetValue: subnetValueList){

            // Entries have the form "address/mask". The part before the first slash is converted
            // to binary by the database's inet6_aton, and the text after it, such as "24", is
            // stored as the mask. An entry with no slash makes indexOf return -1, and substring
            // then throws.
            subnetIndex = subnetValue.indexOf("/");
            byte[] subnetIpAddress = getJdbcTemplate().queryForObject("select inet6_aton( ? )",byte[].class,subnetValue.substring(0,subnetIndex));
            String hostAddressValue = subnetValue.substring(subnetIndex + 1, subnetValue.length());
            getJdbcTemplate().update("INSERT INTO agents_virtual_addressfilters(AgentId,Address,Mask) VALUES( ?, ?, ?)", agentId,subnetIpAddress,hostAddressValue);
        }

        // Registering both IDs keeps the next call from reusing them.
        getJdbcTemplate().execute(String.format("INSERT INTO agentids(ID) VALUES(%s)", agentId));
        getJdbcTemplate().update(String.format("INSERT INTO agents_virtual_persistentids(ID) VALUES(%s)",persistentId));
        // Index 0 changes from the parent ID to the new agent ID, then update time, persistent ID
        // and router address are appended. The result is [agentId, name, description, type,
        // inSpeed, outSpeed, updatedOn, persistentId, routerAddress].
        createColumnsValue.set(0,agentId);
        createColumnsValue.add(UpdatedOn);
        createColumnsValue.add(persistentId);
        createColumnsValue.add(routerAddress);
        return createColumnsValue;
    }

    /**
     * Returns true only when no existing virtual agent already uses the name.
     */
    public boolean isCustomVirtualInterfaceNameUnique(String name){
        String sqlQuery = "SELECT COUNT(*) FROM agents_virtual WHERE Name = ? ";
        Integer sameNameCount = getJdbcTemplate().queryForObject(sqlQuery,Integer.class,name);

        if(sameNameCount == 0)return true;
        else return false;
    }

    /**
     * Same max-of-agentids read as getLastInsertedIdForAggregation, without the zero check.
     */
    public int getLastInsertedIdForVirtualInterface(){
        return getJdbcTemplate().queryForObject(String.format("SELECT MAX(ID) FROM agentids") ,Integer.class);
    }

    /**
     * Returns the highest persistent ID in use, or 2147483647 when the table is empty.
     */
    public Long getLastInsertedPersistentId(){
        Long persistentId = getJdbcTemplate().queryForObject(String.format("SELECT MAX(ID) FROM agents_virtual_persistentids") ,Long.class);
        if(persistentId == null) persistentId = 2147483647L;
        return persistentId;
    }

    /**
     * Returns the first agent_definitions ID attached to the interface, or null when there is
     * none; any further matches are ignored.
     */
    public Long getAgentId(Long interfaceId){
        String sql = String.format("SELECT ID FROM agent_definitions WHERE InterfaceId = %s ",interfaceId);
        List<Long> agentIds = getJdbcTemplate().query(sql,(res, rownum) -> res.getLong(1));

        if(agentIds.size() != 0)
            return agentIds.get(0);
        return null;
    }

    /**
     * The RowCallbackHandler cast selects the overload that handles each row without collecting a
     * list. Each row puts ID → lifecyclestate into the map, so IDs with no router row are simply
     * absent.
     */
    public Map<Long , String> getRouterLifeCycleStatus(List<Long> routersId){
        String sqlQuery = String.format(" SELECT ID, lifecyclestate from routers WHERE ID IN  (%s) ",StringUtils.join(routersId,','));
        Map<Long,String> routersStatusMap = new HashMap<Long, String>();
        getJdbcTemplate().query(sqlQuery, (RowCallbackHandler) rs -> routersStatusMap.put(rs.getLong("ID"),rs.getString("lifecyclestate")));
        return routersStatusMap;
    }

    /**
     * For the listed routers, returns one map per enabled interface that has a non-zero LASTFLOW
     * and a matching agent row by ifmapid; each map holds routerId and LASTFLOW. An empty list
     * returns null, not an empty list.
     */
    public  List<Map<String, Object>>  getLastFlowTimeForRouter(List<Long> routersId){

        if (routersId.size() != 0){
            String sqlQuery = String.format("SELECT ifs.routerId , LASTFLOW FROM INTERFACES as ifs join agents_all_view as agent ON (ifs.routerId = agent.routerId and ifs.ifmapid = agent.PersistentIfIndex)  WHERE ifs.ENABLED = 'Y' AND ifs.LASTFLOW != 0 AND ifs.ROUTERID IN (%s)\t ", StringUtils.join(routersId,',') );
            return getJdbcTemplate().queryForList(sqlQuery);
        }
        return null;
    }

    /**
     * A system_settings value takes precedence over the parameter_descriptions default. If neither
     * row exists, get(0) throws IndexOutOfBoundsException.
     */
    public String getInterfaceDataAbsenceLimit()
    {
        List<String> agentAWOLLimit = getJdbcTemplate().queryForList("SELECT Value from system_settings WHERE Parameter = 'agentAWOLLimit' ", String.class);

        if (agentAWOLLimit.size() == 0)
            agentAWOLLimit = getJdbcTemplate().queryForList("SELECT DefaultValue from parameter_descriptions WHERE Parameter = 'agentAWOLLimit'", String.class);

        return agentAWOLLimit.get(0);
    }

    /**
     * Creates an application mapping and its protocol definition; duplicates as defined by
     * fetchdDuplicateRecords are rejected with 400. Fields the request omits fall back to the
     * "<ruleType>::defaultValues" entry of the mapping JSON, where numbers are strings parsed with
     * Long.valueOf. If the JSON cannot be read, the error is logged and the defaults map stays
     * empty. The protocol definition is named TCP or UDP from newPort and linked to domain 1 under
     * the mapping's name, and the entity is returned with its new ID.
     */
    public Entity createApplicationMapping (Entity entity, String identifier) throws ODataApplicationException {

        if(!fetchdDuplicateRecords(entity).isEmpty()) throw new ODataApplicationException(i18nHelper.getMessage("Application_mapping_object_invalid", null),
                HttpStatusCode.BAD_REQUEST.getStatusCode(), i18nHelper.getLocale(),
                String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
        Map<String,Object> columnsMap = new HashMap<>();
        Map<String,Object> defaultColumnValueMap = new HashMap<String,Object>();
        try {
            columnsMap = JsonUtil.fetchEntityDBOMappingJsonObject();
        }
        catch (IOException e) {
            logger.error("Entity DBO mapping fetching failed. ", e);
        }

        String ruleType = (String) entity.getProperty("ruleType").getValue();
        // The instanceof check also covers a missing key, in which case the empty defaults map
        // stays in place.
        if(columnsMap.get(ruleType + "::" + "defaultValues") instanceof Map) defaultColumnValueMap = (Map<String,Object>) columnsMap.get(ruleType + "::" + "defaultValues");
        String name = (String) entity.getProperty("Name").getValue();
        String description = entity.getProperty("Description") != null ? (String) entity.getProperty("Description").getValue() :  "";
        String ip = entity.getProperty("ip") != null ? (String) entity.getProperty("ip").getValue() : (String) defaultColumnValueMap.get("ip");
        Long newPort = (Long) entity.getProperty("newPort").getValue();
        Long tos = null!= entity.getProperty("tos") ? (Long) entity.getProperty("tos").getValue() : Long.valueOf((String)defaultColumnValueMap.get("tos"));
        Long beginPort = null != entity.getProperty("beginPort") ? (Long) entity.getProperty("beginPort").getValue() : Long.valueOf((String)defaultColumnValueMap.get("beginPort")) ;
        Long mask = null != entity.getProperty("mask") ? (Long) entity.getProperty("mask").getValue() : Long.valueOf((String)defaultColumnValueMap.get("mask")) ;
        Long endPort = null != entity.getProperty("endPort") ? (Long) entity.getProperty("endPort").getValue() : Long.valueOf((String)defaultColumnValueMap.get("endPort")) ;
        Long protocol = null != entity.getProperty("protocol") ? (Long) entity.getProperty("protocol").getValue() : Long.valueOf((String)defaultColumnValueMap.get("protocol")) ;
        Long nbar2EngineId = null != entity.getProperty("nbar2EngineId") ? (Long) entity.getProperty("nbar2EngineId").getValue() : Long.valueOf((String)defaultColumnValueMap.get("nbar2EngineId")) ;
        Long nbar2ApplicationId = null != entity.getProperty("nbar2ApplicationId") ? (Long) entity.getProperty("nbar2ApplicationId").getValue() : Long.valueOf((String)defaultColumnValueMap.get("nbar2ApplicationId")) ;
        String nameForProtocolDefinitions = null;
        String encapsulation = null;
        // TCP is chosen for a Tos rule without a protocol property, or when protocol is 6;
        // anything else is UDP. With newPort 8080 the TCP branch gives name "TCP-8080" and
        // encapsulation "*.ip.tcp.8080".
        if((entity.getProperty("ruleType").getValue().equals("Tos") && entity.getProperty("protocol") == null ) || (Long) entity.getProperty("protocol").getValue() == 6){
            nameForProtocolDefinitions = "TCP-" + newPort;
            encapsulation = "*.ip.tcp." + newPort;
            }
        else {
            nameForProtocolDefinitions = "UDP-" + newPort;
            encapsulation = "*.ip.udp." + newPort;
        }

        logger.debug("adding ApplicationMapping - {}", name);
        KeyHolder holder = new GeneratedKeyHolder();
        // Inserts with bound parameters and keeps the generated key for the ID property added at
        // the end.
        getJdbcTemplate().update(
                new PreparedStatementCreator() {
                    @Override
                    public PreparedStatement
                    createPreparedStatement(Connection connection) throws SQLException {
                        PreparedStatement ps =
                                connection.prepareStatement("insert into application_mappings (description, protocol, tos, ip, mask, beginPort, endPort, newPort, nbar2EngineId, nbar2ApplicationId, ruleType) "
                                        + " values (?,?,?,?,?,?,?,?,?,?,?)"
                                        , Statement.RETURN_GENERATED_KEYS);
                        ps.setString(1, description);
                        ps.setLong(2, protocol);
                        ps.setLong(3, tos);
                        ps.setString(4, ip);
                        ps.setLong(5, mask);
                        ps.setLong(6, beginPort);
                        ps.setLong(7, endPort);
                        ps.setLong(8, newPort);
                        ps.setLong(9, nbar2EngineId);
                        ps.setLong(10, nbar2ApplicationId);
                        ps.setString(11, ruleType);
                        return ps;
                    }
                }, holder);

                // insert ignore leaves an existing definition in place. The ID is then looked up
                // by name and encapsulation, so it is found whether or not the insert added a row.
                getJdbcTemplate().execute(String.format("insert ignore into protocol_definitions (identifier, name, encapsulation, description) values ('%s', '%s' ,'%s' , '%s')", identifier, nameForProtocolDefinitions, encapsulation, nameForProtocolDefinitions));
                Integer protocold = getIdFromProtocolDefinitions(nameForProtocolDefinitions, encapsulation);
                // replace into overwrites a conflicting protocol_domains row; the domain is always
                // 1.
                getJdbcTemplate().update("replace into protocol_domains (ProtocolID, DomainID, Name, Description) values (?,?,?,?)", protocold, 1, name, description);
                logger.debug("adding ApplicationMapping completed - {}", name);

        entity.getProperties().add(new Property(null, "ID", ValueType.PRIMITIVE, holder.getKey().longValue()));
        return entity;
    }

    /**
     * Re-checks duplicates against the merged entity and rewrites the mapping row from the
     * pre-rendered assignments in propertyList. It then bumps applicationMappingLastModified,
     * makes sure a protocol definition exists for the identifier, and links it to domain 1 and to
     * three protocol groups. newPort comes from the request when present, otherwise from the
     * stored entity.
     */
    public void updateApplicationMapping(Entity resultEntity, List<String> propertyList, List<String> identifierList, Long id, Entity requestEntity) throws ODataApplicationException {

        List<Long> existingIds = fetchdDuplicateRecords(resultEntity);
        // A collision is accepted only when the first colliding row is this mapping itself.
        if(!existingIds.isEmpty() && !existingIds.get(0).equals(id))  throw new ODataApplicationException(i18nHelper.getMessage("Application_mapping_object_invalid", null),
                HttpStatusCode.BAD_REQUEST.getStatusCode(), i18nHelper.getLocale(),
                String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
        Long newPort = null != requestEntity.getProperty("newPort") ? (Long)requestEntity.getProperty("newPort").getValue()  :  (Long)resultEntity.getProperty("newPort").getValue() ;

        String sqlQuery = String.format("update application_mappings set %s where Id = %s", StringUtils.join(propertyList, ','), id);
        getJdbcTemplate().execute(sqlQuery);
        // Stores the change time, the clock divided by SECOND_MILLIS, under
        // applicationMappingLastModified; replace into overwrites the previous value.
        getJdbcTemplate().execute(String.format("replace into system_settings ( Parameter, Value)   "
                        + " values ('%s' ,'%s')",
                "applicationMappingLastModified", System.currentTimeMillis() / ODataApplicationConstants.SECOND_MILLIS
        ));

        List<Map<String,Object>>  protocolDefinitionData= new ArrayList<>();
        // With a single identifier, its existing definition is reused, keeping that definition's
        // name and encapsulation.
        if(identifierList.size() == 1)
            protocolDefinitionData = getJdbcTemplate().queryForList(String.format("SELECT Name , encapsulation FROM protocol_definitions WHERE identifier = '%s' " , identifierList.get(0)));
        Map<String,Object> protocolDefinitionMap = new HashMap<>();
        String protocolDefinitionName = null;
        String encapsulation = null;

        if(protocolDefinitionData.size() != 0){
           protocolDefinitionMap = protocolDefinitionData.get(0);
           protocolDefinitionName = (String)protocolDefinitionMap.get("Name");
           encapsulation = (String)protocolDefinitionMap.get("encapsulation");
        }
        else if(requestEntity.getProperty("ruleType").getValue().equals("Tos") || requestEntity.getProperty("protocol") != null  && ((Long) requestEntity.getProperty("protocol").getValue() ==  6 || (Long) requestEntity.getProperty("protocol").getValue() ==  -1)) {
            protocolDefinitionName = "TCP-" + newPort;
            encapsulation = "*.ip.tcp." + newPort;
        }
        else if(requestEntity.getProperty("protocol") != null && (Long) requestEntity.getProperty("protocol").getValue() ==  17) {
                protocolDefinitionName = "UDP-" + newPort;
                encapsulation = "*.ip.udp." + newPort;
        }
        else if((Integer) resultEntity.getProperty("protocol").getValue() == 6 || (Integer) resultEntity.getProperty("protocol").getValue() == -1) {
                protocolDefinitionName = "TCP-" + newPort;
                encapsulation = "*.ip.tcp." + newPort;
        }
        else {
                protocolDefinitionName = "UDP-" + newPort;
                encapsulation = "*.ip.udp." + newPort;
        }

        // With two identifiers, the second is used for the insert and lookup below; a single
        // identifier is used as it is.
        String identifier = identifierList.size() == 1 ? identifierList.get(0) : identifierList.get(1);
        getJdbcTemplate().execute(String.format("insert ignore into protocol_definitions (identifier, name, encapsulation, description) values ('%s', '%s' ,'%s' , '%s')", identifier, protocolDefinitionName, encapsulation, protocolDefinitionName));
        // Exactly one definition must have this identifier.
        Long newProtocolId = getJdbcTemplate().queryForObject(String.format("select ID from protocol_definitions  where identifier = '%s'", identifier), Long.class);
        String name = null != requestEntity.getProperty("Name") ? (String) requestEntity.getProperty("Name").getValue() : (String) resultEntity.getProperty("Name").getValue() ;
        getJdbcTemplate().update("replace into protocol_domains (ProtocolID, DomainID, Name, Description) values (?,?,?,?)", newProtocolId, 1, name, "");
        // Links the protocol to each group named ALL PROTOCOLS, IP PROTOCOLS or TCP PROTOCOLS,
        // compared case-insensitively, replacing any existing links.
        getJdbcTemplate().execute(String.format("replace into protocol_groups (protocolid, groupid) select %s, pg.id from protocolgroup_definitions pg where upper(pg.name) in ('ALL PROTOCOLS','IP PROTOCOLS','TCP PROTOCOLS')", newProtocolId));

    }

    /**
     * Deletes only when both lists are non-empty; otherwise nothing happens. Domain and group
     * links are removed before the protocol definitions, then the mappings, and the change time is
     * bumped as in updateApplicationMapping.
     */
    public void deleteApplicationMappings(List<Long> appMappingIds, List<Long> protocolIds) {

        if(appMappingIds.size() != 0 && protocolIds.size() != 0){
            logger.debug("deleting appMappingIds.");
            getJdbcTemplate().execute(String.format("delete from protocol_domains where ProtocolId in (%s)", StringUtils.join(protocolIds, ',')));
            getJdbcTemplate().execute(String.format("delete from protocol_groups where ProtocolId in (%s)", StringUtils.join(protocolIds, ',')));
            getJdbcTemplate().execute(String.format("delete from protocol_definitions where ID in (%s)", StringUtils.join(protocolIds, ',')));
            getJdbcTemplate().execute(String.format("delete from application_mappings where ID in (%s)", StringUtils.join(appMappingIds, ',')));

            getJdbcTemplate().execute(String.format("replace into system_settings ( Parameter, Value)   "
                            + " values ('%s' ,'%s')",
                    "applicationMappingLastModified", System.currentTimeMillis() / ODataApplicationConstants.SECOND_MILLIS
            ));
            logger.debug("deleting appMappingIds completed.");
        }
    }

    /**
     * Returns the NewPort of the mapping as a list, which is empty when the ID is unknown.
     */
    public List<Long> getNewPortFromApplicationMapping(Long id) {
        return getJdbcTemplate().queryForList(String.format("SELECT NewPort FROM application_mappings WHERE ID = %s ", id), Long.class);
    }

    /**
     * Returns the tos values of all mappings, including duplicates.
     */
    public List<Long> getTos(){
         return getJdbcTemplate().queryForList(" SELECT tos FROM application_mappings ",Long.class);
    }

    /**
     * Returns the tos of one mapping as a list, which is empty when the ID is unknown.
     */
    public List<Long> getExistingTosById(Long id){
        return getJdbcTemplate().queryForList(String.format("select tos from application_mappings where ID = %s ", id),Long.class);
    }
    /**
     * Needs exactly one definition with this name and encapsulation. It returns an Integer, unlike
     * the Long lookup by identifier.
     */
    private Integer getIdFromProtocolDefinitions(String name,String encapsulation){
        return getJdbcTemplate().queryForObject(String.format("select ID from protocol_definitions where Name = '%s' and Encapsulation = '%s' " , name ,encapsulation ), Integer.class);
    }


    /**
     * templateId is an int appended to the statement; for 5 it reads "SELECT * FROM
     * interface_name_templates where templateId=5". The list is empty when no template matches.
     */
    public List<Entity> getInterfaceTemplateById(EntityTypeDef entityDef, final int templateId) {

        String sqlStr = String.format(
                new StringBuilder()
                        .append(MessageFormat.format("SELECT * FROM {0}", "interface_name_templates"))
                        .append(" ")
                        .append("where ")
                        .append("templateId=")
                        .append(templateId)
                        .append("")
                        .toString());
        logger.debug("fetching interface templates for id {} ", templateId);
        EntityRowInstance rowMapper = new EntityRowInstance(entityDef);
        List<Entity> templateList = getJdbcTemplate().query(sqlStr, rowMapper);
        logger.debug("fetching interface templates for id {} completed ", templateId);
        return templateList;
    }

    /**
     * Inserts a template from the name, nameTemplate and descriptionTemplate properties, and adds
     * the generated key as an int templateId property.
     */
    public Entity addInterfaceTemplate(Entity entity) {

        String name = (String) entity.getProperty("name").getValue();
        String nameTemplate = (String) entity.getProperty("nameTemplate").getValue();
        String descriptionTemplate = (String) entity.getProperty("descriptionTemplate").getValue();

        logger.debug("adding interface template - {}", name);
        KeyHolder holder = new GeneratedKeyHolder();
        getJdbcTemplate().update(
                new PreparedStatementCreator() {
                    @Override
                    public PreparedStatement
                    createPreparedStatement(Connection connection) throws SQLException {
                        PreparedStatement ps =
                                connection.prepareStatement("insert into interface_name_templates (name, nameTemplate, descriptionTemplate) values (?, ?, ?);"
                                        , Statement.RETURN_GENERATED_KEYS);
                        ps.setString(1, name);
                        ps.setString(2, nameTemplate);
                        ps.setString(3, descriptionTemplate);
                        return ps;
                    }
                }, holder);
        entity.getProperties().add(new Property(null, "templateId", ValueType.PRIMITIVE, holder.getKey().intValue()));
        logger.debug("adding interface template completed - {}", name);

        return entity;
    }


    /**
     * Overwrites all three text columns of the template with the given ID. No generated key is
     * read, and an ID with no row updates nothing.
     */
    public void updateInterfaceTemplate(Entity entity, final int templateId) {

        final String name = (String) entity.getProperty("name").getValue();
        final String nameTemplate = (String) entity.getProperty("nameTemplate").getValue();
        final String descriptionTemplate = (String) entity.getProperty("descriptionTemplate").getValue();

        logger.debug("updating interface template {} ", name);
        getJdbcTemplate().update(
                new PreparedStatementCreator() {
                    @Override
                    public PreparedStatement
                    createPreparedStatement(Connection connection) throws SQLException {
                        PreparedStatement ps =
                                connection.prepareStatement("update interface_name_templates set name=?, nameTemplate=?, descriptionTemplate=? where templateId=?"
                                        , Statement.RETURN_GENERATED_KEYS);
                        ps.setString(1, name);
                        ps.setString(2, nameTemplate);
                        ps.setString(3, descriptionTemplate);
                        ps.setInt(4, templateId);
                        return ps;
                    }
                });

        logger.debug("updating interface template {} completed ", name);
    }


    /**
     * %d takes the int directly, giving "delete from interface_name_templates where
     * templateId=<n>".
     */
    public void deleteInterfaceTemplate(int templateID) {
        String query = String.format("delete from interface_name_templates where templateId=%d", templateID);
        logger.debug("deleting interface template with id {} ", templateID);
        getJdbcTemplate().execute(query);
        logger.debug("deleting interface template with id {} completed", templateID);
    }


    /**
     * Moves every router on oldTemplateID to newTemplateID in one statement.
     */
    public void updateAllRoutersTemplate(int oldTemplateID, int newTemplateID) {
        String query = String.format("update routers set templateId = %d where templateId = %d", newTemplateID, oldTemplateID);
        logger.debug("updating routers template if from {}  to {}", oldTemplateID, newTemplateID);
        getJdbcTemplate().execute(query);
        logger.debug("updating routers template if from {}  to {} completed", oldTemplateID, newTemplateID);
    }

    /**
     * Checks references before an update. Only the "templateId" and "profileId" keys are checked;
     * a value with no matching row throws HTTP 404 naming the property. Other keys are ignored.
     */
    public void isColumnValuePresent(Map<String, Integer> columnToBeChecked) throws ODataApplicationException {
        for(Map.Entry<String, Integer> columnName: columnToBeChecked.entrySet()) {

            if (columnName.getKey().equals("templateId")) {
                if (!checkColumnValueToProceedUpdate(columnName.getKey(), columnName.getValue()))
                    throw new ODataApplicationException(i18nHelper.getMessage("Invalid_property", new Object[]{"templateId"}),
                            HttpStatusCode.NOT_FOUND.getStatusCode(), i18nHelper.getLocale(), String.valueOf(HttpStatusCode.NOT_FOUND.getStatusCode()));
            }
            else if (columnName.getKey().equals("profileId")) {
                if (!checkColumnValueToProceedUpdate(columnName.getKey(), columnName.getValue()))
                    throw new ODataApplicationException(i18nHelper.getMessage("Invalid_property", new Object[]{"profileId"}),
                            HttpStatusCode.NOT_FOUND.getStatusCode(), i18nHelper.getLocale(), String.valueOf(HttpStatusCode.NOT_FOUND.getStatusCode()));
            }
        }
    }

    /**
     * Counts matching rows in interface_name_templates or snmpprofiles. Any other column name
     * leaves the count at 0 and returns false.
     */
    private Boolean checkColumnValueToProceedUpdate(String columnName , Integer columnValue){

        Integer isValuePresent = 0;
        if(columnName.equals("templateId")){
            String sqlQuery = String.format("SELECT COUNT(*) FROM interface_name_templates WHERE templateId = %s", columnValue);
            isValuePresent = getJdbcTemplate().queryForObject(sqlQuery, Integer.class);
        }
        else if(columnName.equals("profileId")){
            String sqlQuery = String.format("SELECT COUNT(*) FROM snmpprofiles WHERE id = %s", columnValue);
            isValuePresent = getJdbcTemplate().queryForObject(sqlQuery, Integer.class);
        }

        if(isValuePresent > 0)
            return true;
        return false;
    }

    /**
     * Builds the system status table. It has one row per harvester status entry and tenant/domain
     * combination, joined to active interface counts and average CPU, plus the reporter row from
     * the UNION. Rows are keyed 1, 2, 3 in result order. For each row's Address, the matching
     * database is chosen and queried for the latest revision_history InstallDate, stored as
     * StartTime.
     */
    public Map<Integer, Map<String, Object>> fetchSystemStatusData() {
        Map<Integer, Map<String, Object>> mapOfResults = new HashMap<>();
        Map<String, Object> columnValueMap;
        Map<String, Object> startDateValueMap = new HashMap<>();
        SqlRowSet srs = getJdbcTemplate().
                queryForRowSet("select ActiveInterfaces,UpdateTime as LastContact,MemoryUtilization,case when CPUUtilization is null then 0 else CPUUtilization end as CPUUtilization,harvestStatus as Status, harvester_status.Address as Address, 'Harvester' as SystemType, hv_tenant.TenantID, hv_tenant.DomainID, hv_tenant.TenantItemID, hv_tenant.DomainItemID, hv_tenant.TenantName, hv_tenant.DomainName from harvester_status left join (select harvesteraddress,count(*) as ActiveInterfaces from agents_all_view where enabled = 'Y' group by harvesteraddress) as hv ON harvester_status.Address = hv.harvesteraddress left join (select avg(Utilization) as CPUUtilization, Address from cpuutilization group by Address) as hv_cpu ON harvester_status.Address = hv_cpu.Address left join (select harvesterID,r.tenantID as TenantID,DomainID,t.ItemId as TenantItemID,d.ItemId as DomainItemID,t.Name as TenantName,d.name as DomainName from (select harvesterID,tenantID,domainId from routers where routers.domainid in (select domainid from harvesters where harvesterid>0 ) group by tenantID,domainId,harvesterID) r inner join (select * from tenants) t ON r.tenantId = t.ID inner join (select * from domains) d ON r.domainId = d.ID ) as hv_tenant ON harvester_status.harvesterID = hv_tenant.harvesterID UNION select (select count(*) from agents_all_view where enabled = 'Y' ) as ActiveInterfaces, UpdateTime,MemoryUtilization, (select avg(Utilization) from cpuutilization where Address = '127.0.0.1') as CPUUtilization, ReportStatus as Status, (select DefaultValue from parameter_descriptions where parameter = 'ReporterIP') as Address, 'Reporter' as SystemType, 'n/a' as TenantID, 'n/a' as DomainID, 'n/a' as TenantItemID, 'n/a' as DomainItemID, 'n/a' as TenantName, 'n/a' as DomainName from reporter_status");
        int colCount = srs.getMetaData().getColumnCount();
        String repoName = null;
        int rowIndex = 1;
        while (srs.next()) {
            columnValueMap = new HashMap<>();
            for (int i = 1; i <= colCount; i++) {
                startDateValueMap.clear();
                columnValueMap.put(srs.getMetaData().getColumnLabel(i), srs.getObject(i));
                if (srs.getMetaData().getColumnLabel(i).equalsIgnoreCase("Address")) {
                    // The loopback address is replaced by this host's address and read from its
                    // CONFIG database. A host equal to the ReporterAnalyzer.dbHost property also
                    // uses CONFIG; any other host uses its DATA database.
                    if (((String) srs.getObject(i)).equalsIgnoreCase("127.0.0.1")) {
                        try {
                            columnValueMap.put("Address", InetAddress.getLocalHost().getHostAddress());
                            repoName = dataBaseConnectionFactory.buildDataBaseString(InetAddress.getLocalHost().getHostAddress(), RepositoryType.CONFIG);
                        } catch (UnknownHostException e) {
                            logger.error("Failed to get the Host IP Address.", e);
                        }
                    } else if (!(((String) srs.getObject(i)).equalsIgnoreCase(env.getProperty("ReporterAnalyzer.dbHost")))) {
                        repoName = dataBaseConnectionFactory.buildDataBaseString((String) srs.getObject(i), RepositoryType.DATA);
                    } else {
                        repoName = dataBaseConnectionFactory.buildDataBaseString((String) srs.getObject(i), RepositoryType.CONFIG);
                    }
                    // Routing is set only for the revision_history read and cleared right after,
                    // so it does not apply to the status query or to later rows.
                    DataSourceContextHolder.set(repoName);
                    try {
                        startDateValueMap = getJdbcTemplate().queryForMap("select max(InstallDate) as StartTime from revision_history");
                    } finally {
                        DataSourceContextHolder.clear();
                    }
                    long startTimeInMillis = ((Timestamp) startDateValueMap.get("StartTime")).getTime();
                    // The Timestamp's milliseconds are divided by SECOND_MILLIS unless the value
                    // is 0, which is kept as is.
                    columnValueMap.put("StartTime", (startTimeInMillis != 0) ? startTimeInMillis / ODataApplicationConstants.SECOND_MILLIS : startTimeInMillis);
                }
            }
            mapOfResults.put(rowIndex, columnValueMap);
            rowIndex++;
        }
        return mapOfResults;
    }

    /**
     * Refreshes one router through its harvester and writes the results to the reporter tables.
     * harvesterIP and routerAddresses are taken from the map's keys. With a single harvester and
     * router these are just its keys; with more entries, the last one iterated wins.
     */
    public RefreshRouterResonseHolder refreshRoutersandupdateReporterDatabase(Map<String, Map<String, List<Long>>> harvesterMapper,
                                                                  List<Long> routerIds, Entity entity) throws ODataApplicationException {

        String harvesterIP = "";
        String routerAddresses = "";
        Long routerId = (Long) entity.getProperty("ID").getValue();
        for (Entry<String, Map<String, List<Long>>> entry : harvesterMapper.entrySet()) {
            harvesterIP = entry.getKey();
            for (Entry<String, List<Long>> routerEntry : entry.getValue().entrySet()) {
                routerAddresses = routerEntry.getKey();
            }
        }

        logger.debug(" harvesterIP is {} and routerAddresses used for calling webservice is {}", harvesterIP, routerAddresses);
        // One synchronous SOAP call returns the router, interface and profile answers together in
        // the holder.
        RefreshRouterResonseHolder responseHolder = soapConnector.executeRefreshFromUI(harvesterIP, routerAddresses);

        // Database updates run only when both the router answer and the interface answer carry a
        // result. Otherwise the response is returned untouched.
        if (responseHolder.getRefreshrouterResponse() != null && responseHolder.getRefreshrouterResponse().get_return() != null
                && responseHolder.getRefreshInterfacesByRouterResponse() != null && responseHolder.getRefreshInterfacesByRouterResponse().get_return() != null) {

            updateRouterProfileId(responseHolder, routerIds, entity);
            // Router attributes are written both before and after the interface pass.
            // updateInterfacesFromRefreshRouter may retire this router and create a new row at the
            // same address. The second pass looks up the ACTIVE row at that address again, so it
            // reaches whichever row is active afterwards.
            updateRouterFromRefreshRouter(responseHolder, routerIds, entity);
            updateInterfacesFromRefreshRouter(responseHolder, routerIds, entity);
            updateRouterFromRefreshRouter(responseHolder, routerIds, entity);
            UpdateRouterRefreshTimestamp(responseHolder, entity);
        }
        return responseHolder;
    }

    /**
     * Looks up the ACTIVE router at the response's address on the entity's harvester and copies
     * the polled sysName and sysDescr onto it. When the router is found, lastRefresh is set to
     * now; if sysName changed, dnsExpireTime is set to now first. Any exception is logged and
     * rethrown as HTTP 500 with its message.
     */
    public void updateRouterFromRefreshRouter(RefreshRouterResonseHolder responseHolder, List<Long> routerIds, Entity entity) throws ODataApplicationException {


        try {
            Long harvesterId = null;
            String query = "";
            if (entity.getProperty("harvesterID") != null)
                harvesterId = (Long) entity.getProperty("harvesterID").getValue();

            CaNfaPollerCollectedRouter routerresp = responseHolder.getRefreshrouterResponse().get_return();
            if (routerresp != null && routerresp.getAddress() != null) {
                query = String.format(
                        "select r.ID,inet6_ntoa(r.routerAddress) as routerAddress, r.routerName, r.harvesterID, r.profileId,r.snmpVersion,r.snmpPort,r.snmpTimeout,r.snmpRetry,r.snmpMaxRows,r.templateId,r.lastData,r.lastReboot,r.lastRefresh,r.lastDiscovery,r.lastHarvesterUpdate,r.firstPollError,r.nextPollRetry,r.snmpProxyAddress,r.dnsProxyAddress,r.deviceName,r.deviceAlias,r.sysName,r.sysDescr,r.domainId,r.tenantId,r.netflowVersion,r.lifecyclestate,r.lifecyclestatelastchangedon " +
                                "from routers r, harvesters h where r.harvesterId = %d " +
                                " and r.routerAddress = inet6_aton('%s') and r.lifecyclestate = 'ACTIVE' " +
                                " limit 1",
                        harvesterId,
                        routerresp.getAddress()
                );
            }


            List<Map<String, Object>> data = getJdbcTemplate().queryForList(query);

            if (data.size() >= 1) {
                Map<String, Object> map = data.get(0);
                String routerAddress = (String) map.get("routerAddress");
                Long harvesterIdd = (Long) map.get("harvesterID");
                Long id = (Long) map.get("ID");
                // The current time in seconds via SECOND_MILLIS. It is narrowed with toIntExact
                // for the int parameters below, as is the harvester ID.
                Long updatedon = System.currentTimeMillis() / ODataApplicationConstants.SECOND_MILLIS;
                String sysName = routerresp.getSysName();
                String sysDescr = routerresp.getSysDescr();
                // Compared with the stored sysName. A change sets dnsExpireTime to the current
                // time for the ACTIVE router at that address and harvester.
                if(!map.get("sysName").equals(routerresp.getSysName())) {
                    getJdbcTemplate().update(
                            new PreparedStatementCreator() {
                                @Override
                                public PreparedStatement
                                createPreparedStatement(Connection connection) throws SQLException {
                                    PreparedStatement ps =
                                            connection.prepareStatement(String.format("update routers set %s = ? where routerAddress = inet6_aton(?) and harvesterId=? and lifecyclestate = 'ACTIVE'", "dnsExpireTime")
                                            );
                                    ps.setInt(1, Math.toIntExact(updatedon));
                                    ps.setString(2, routerAddress);
                                    ps.setInt(3, Math.toIntExact(harvesterIdd));

                                    return ps;
                                }
                            });
                }
                getJdbcTemplate().update(
                        new PreparedStatementCreator() {
                            @Override
                            public PreparedStatement createPreparedStatement(Connection connection) throws SQLException {
                                PreparedStatement ps =
                                        connection.prepareStatement("update routers set sysName=?, sysDescr=? where ID=?");
                                ps.setString(1, sysName);
                                ps.setString(2, sysDescr);
                                ps.setLong(3, id);
                                return ps;
                            }
                        }
                );
                getJdbcTemplate().update(
                        new PreparedStatementCreator() {
                            @Override
                            public PreparedStatement
                            createPreparedStatement(Connection connection) throws SQLException {
                                PreparedStatement ps =
                                        connection.prepareStatement(String.format("update routers set %s = ? where routerAddress = inet6_aton(?) and harvesterId=? and lifecyclestate = 'ACTIVE'", "lastRefresh")
                                        );
                                ps.setInt(1, Math.toIntExact(updatedon));
                                ps.setString(2, routerAddress);
                                ps.setInt(3, Math.toIntExact(harvesterIdd));

                                return ps;
                            }
                        });

                logger.debug("updating the router table for id {} routerAddress {} harvesterIdd {}  with values sysname {} sysdescr {}",
                        id, routerAddress, harvesterIdd, sysName, sysDescr);
            }
        } catch (Exception e) {
            logger.info("Error while handling the method updateRouterFromRefreshRouter {}", e.getMessage());
            e.printStackTrace();
            throw new ODataApplicationException("Error while handling  database operation for router-" + e.getMessage(),
                    HttpStatusCode.INTERNAL_SERVER_ERROR.getStatusCode(), i18nHelper.getLocale(),
                    String.valueOf(HttpStatusCode.INTERNAL_SERVER_ERROR.getStatusCode()));
        }
    }

    /**
     * Reconciles polled interfaces with the interfaces table, one router address at a time. For
     * each router it finds the ACTIVE row on the harvester, the router's name template and the
     * autoEnableInterfaces setting, then updates stored interfaces whose ifMapId was polled. If
     * any matched interface name starts with "OLD", the router is retired and replaced; polled
     * interfaces with no stored row are then inserted. Any exception becomes HTTP 500.
     */
    public void updateInterfacesFromRefreshRouter(RefreshRouterResonseHolder responseHolder, List<Long> routerIds, Entity entity) throws ODataApplicationException {

        try {
            Long harvesterId = null;
            // AtomicReference gives the lambdas below a mutable flag, which is reset to false at
            // the start of each router.
            AtomicReference<Boolean> refresh = new AtomicReference<>(true);
            if (entity.getProperty("harvesterID") != null)
                harvesterId = (Long) entity.getProperty("harvesterID").getValue();

            Map<String, Map<Long, CaNfaPolledInterface>> dataMap = new HashMap<>();
            List<CaNfaPolledInterface> polledInterfaces = responseHolder.getRefreshInterfacesByRouterResponse().get_return();
            // Groups the response by router address and then by persistent ID; for a repeated
            // persistent ID the last one is kept.
            polledInterfaces.forEach(pinterface -> {
                String routerAddress = pinterface.getRouterAddress();
                if (dataMap.containsKey(routerAddress)) {
                    Map<Long, CaNfaPolledInterface> ifmap = dataMap.get(routerAddress);
                    ifmap.put(pinterface.getPersistentId(), pinterface);
                } else {
                    Map<Long, CaNfaPolledInterface> ifmap = new HashMap<>();
                    ifmap.put(pinterface.getPersistentId(), pinterface);
                    dataMap.put(routerAddress, ifmap);
                }
            });


            String query = String.format(
                    "select harvesterId, address, managementServerPort, description, domainId, " +
                            "flowEnabledLastModified, flowEnabledLastDeployed, lastPushCheckpoint, lastPullCheckpoint, " +
                            "applicationMappingLastDeployed, portDefinitionsLastDeployed, reservedSeatingLastDeployed, " +
                            "trapDefinitionsLastDeployed  from harvesters where harvesterId = %d;",
                    harvesterId
            );

            // The harvester's address, needed to match routers by harvester below, comes from its
            // row; exactly one row must exist.
            Map<String, Object> harvesterData = getJdbcTemplate().queryForMap(query);
            String harvesterAddress = (String) harvesterData.get("address");

            dataMap.forEach((k, v) -> {
                refresh.set(false);
                String activeRouterQuery = String.format(
                        "select r.ID,inet6_ntoa(r.routerAddress) as routerAddress, r.routerName, r.harvesterID, r.profileId,r.snmpVersion,r.snmpPort,r.snmpTimeout,r.snmpRetry,r.snmpMaxRows,r.templateId,r.lastData,r.lastReboot,r.lastRefresh,r.lastDiscovery,r.lastHarvesterUpdate,r.firstPollError,r.nextPollRetry,r.snmpProxyAddress,r.dnsProxyAddress,r.deviceName,r.deviceAlias,r.sysName,r.sysDescr,r.domainId,r.tenantId,r.netflowVersion,r.lifecyclestate,r.lifecyclestatelastchangedon " +
                                " from routers r , harvesters h " +
                                "where r.harvesterId = h.harvesterId " +
                                "and r.routerAddress = inet6_aton('%s')" +
                                "and h.address = '%s' and r.lifecyclestate = 'ACTIVE' limit 1",
                        k,
                        harvesterAddress
                );
                // queryForMap throws when no ACTIVE router matches, which ends the whole refresh
                // in the 500 handler. A map it returns holds the selected columns, so the check
                // below passes.
                Map<String, Object> activeRouter = getJdbcTemplate().queryForMap(activeRouterQuery);
                if (activeRouter != null && activeRouter.size() > 0) {
                    Long  templateId = (Long) activeRouter.get("templateId");
                    logger.debug("templateId specific to router is {}",templateId);
                    String templateQuery = String.
                            format(
                            "select templateid, name, nameTemplate, descriptionTemplate from interface_name_templates " +
                            "where templateId =%d",templateId);
                    Map<String, Object> templateData = getJdbcTemplate().queryForMap(templateQuery);
                    // MessageFormat turns each '' into a single quote, so the condition reads
                    // pd.Parameter='autoEnableInterfaces'. ifnull prefers the system_settings
                    // value over the default.
                    String parameterQuery = MessageFormat.format("select ifnull(ss.Value, pd.DefaultValue) Value " +
                                    "from parameter_descriptions pd " +
                                    "left join system_settings ss on ss.Parameter = pd.Parameter " +
                                    "where pd.Parameter=''{0}''",
                            "autoEnableInterfaces");
                    Map<String, Object> parameterValue = getJdbcTemplate().queryForMap(parameterQuery);
                    // Defaults to "False" when the setting is empty. addNewInMemoryInterface
                    // enables new interfaces only for "True", in any letter case.
                    String enabledInterfaceValue = "False";
                    if (parameterValue.size() > 0 && !StringUtils.isEmpty((String)parameterValue.get("Value"))) {
                        enabledInterfaceValue = (String)parameterValue.get("Value");
                    }
                    // keySet is a live view of v, so the removeIf below also removes matched
                    // entries from v itself. After the loop, both hold only polled IDs that have
                    // no stored interface.
                    Set<Long> idsToQuery = v.keySet();
                    logger.debug("before keyset printed  ifmap id got from response is {}",idsToQuery);
                    String joinedPersistentIds = StringUtils.join(v.keySet(), ",");
                    String interfacesQuery = String.format(
                            "select i.ID, i.routerId, i.name, i.description,i.ifMapId, i.ifIndex, i.ifDescr, i.speed, i.inSpeed, i.outSpeed, i.ifType, i.ifName,i.portName, i.vrfName, i.ifAlias, i.enabled, i.lastFlow, inet6_ntoa(i.IpAddr) as IpAddr " +
                                    "from interfaces i, routers r, harvesters h  " +
                                    "where r.routerAddress=inet6_aton('%s') and h.address= '%s' and r.harvesterId = h.harvesterId and i.ifMapId in (%s) " +
                                    "and i.routerId=r.id and r.lifecyclestate='ACTIVE'",
                            k,
                            harvesterAddress,
                            joinedPersistentIds
                    );

                    List<Map<String, Object>> dbInterfacesData = getJdbcTemplate().queryForList(interfacesQuery);
                    dbInterfacesData.forEach(dbInterfaceRow -> {
                        Long ifMapId = (Long) dbInterfaceRow.get("ifMapId");
                        CaNfaPolledInterface polledInter = v.get(ifMapId);
                        if(polledInter != null )
                        {
                            SetIfaceAttrs(dbInterfaceRow, polledInter,  templateData);
                            // A matched interface whose polled ifName starts with "OLD" triggers
                            // the router retirement below.
                            if(polledInter.getIfName() != null && (polledInter.getIfName().startsWith("OLD") ))
                            {
                                refresh.set(true);
                            }
                        }
                        // Compares as Long values, so boxed IDs match by value.
                        idsToQuery.removeIf(idToQuery -> (Long.valueOf(idToQuery).equals(Long.valueOf(ifMapId))));
                    });
                    logger.debug("New interfaces to be added with ifmap id got from response is {}",idsToQuery);

                    if(dbInterfacesData.size() > 0)
                    {
                        bulkInterfaceUpdate(dbInterfacesData);
                    }

                    // After retirement the active router row is read again, so new interfaces
                    // attach to the router ID that is now ACTIVE at this address.
                    if (refresh.get()) {
                        logger.debug("find one router with ifName start with old");
                        updateRouterStatusandRefreshRouter((Long) activeRouter.get("ID"));
                        activeRouter = getJdbcTemplate().queryForMap(activeRouterQuery);
                    }

                    List<Map<String, Object>> newInterfaceRows = new LinkedList<>();
                    if(idsToQuery.size() > 0){
                        for(Long fid: idsToQuery) {
                            CaNfaPolledInterface addpolledInter = v.get(fid);
                            // New rows are built only for polled interfaces whose ifName is null
                            // or does not start with "OLD". Each row starts from the
                            // addNewInMemoryInterface defaults and then gets the same attribute
                            // and template handling as updates.
                            if (addpolledInter != null && (addpolledInter.getIfName()==null || !addpolledInter.getIfName().startsWith("OLD"))) {
                                Map<String, Object> rows = new LinkedHashMap<>();
                                addNewInMemoryInterface(rows, activeRouter, addpolledInter , enabledInterfaceValue);
                                SetIfaceAttrs(rows, addpolledInter, templateData);
                                newInterfaceRows.add(rows);
                            }
                        }
                    }
                    if(newInterfaceRows.size() > 0)
                    {
                        bulkInterfaceInsert(newInterfaceRows);
                    }
                }
            });
        } catch (Exception e) {
            logger.info("Error while handling the method updateInterfacesFromRefreshRouter {}", e.getMessage());
            e.printStackTrace();
            throw new ODataApplicationException("Error while handling the  database operation for interfaces -",
                    HttpStatusCode.INTERNAL_SERVER_ERROR.getStatusCode(), i18nHelper.getLocale(),
                    String.valueOf(HttpStatusCode.INTERNAL_SERVER_ERROR.getStatusCode()));
        }
    }

    /**
     * Copies polled attributes into a row map and fills a blank name and description from the
     * router's template; nothing changes when the polled SNMP data is not valid. Null strings
     * become "", a negative ifIndex is stored as its absolute value (-5 becomes 5), and existing
     * non-empty names and descriptions are kept. For new rows the keys already exist, and
     * re-putting a key keeps its LinkedHashMap position, so the column order set by
     * addNewInMemoryInterface survives.
     */
    public void SetIfaceAttrs(Map<String, Object> rows, CaNfaPolledInterface polledInter, Map<String, Object> templateData) {
        try {
         if (polledInter.isSnmpDataIsValid()) {
             String templateName = (String) rows.get("name");
             String templateDescription = (String) rows.get("description");
             rows.put("ifIndex", polledInter.getIfIndex() < 0 ? Math.abs(polledInter.getIfIndex()) : polledInter.getIfIndex());
             rows.put("ifName", polledInter.getIfName() == null ? "" : polledInter.getIfName());
             rows.put("ifDescr", polledInter.getIfDescr() == null ? "" : polledInter.getIfDescr());
             rows.put("ifAlias", polledInter.getIfAlias() == null ? "" : polledInter.getIfAlias());
             rows.put("ifType", polledInter.getIfType());
             rows.put("speed", polledInter.getIfSpeed());
             rows.put("inSpeed", polledInter.getInSpeed());
             rows.put("outSpeed", polledInter.getOutSpeed());
             rows.put("portName", polledInter.getPortName() == null ? "" : polledInter.getPortName());
             rows.put("vrfName", polledInter.getVrfName() == null ? "" : polledInter.getVrfName());
             if (StringUtils.isEmpty(templateName)) {
                 // The template is evaluated against the row after the attributes above were
                 // written, so it sees the newly polled values. Results are cut to 255 characters.
                 templateName = templatePropertyExtractor((String) templateData.get("nameTemplate"), rows);
                 if (templateName.length() > 0)
                     templateName = templateName.length() > 255 ? templateName.substring(0, 255) : templateName;
             }
             if (StringUtils.isEmpty(templateDescription)) {
                 templateDescription = templatePropertyExtractor((String) templateData.get("descriptionTemplate"), rows);
                 if (templateDescription.length() > 0)
                     templateDescription = templateDescription.length() > 255 ? templateDescription.substring(0, 255) : templateDescription;
             }
             rows.put("name", templateName);
             rows.put("description", templateDescription);
             rows.put("IpAddr", polledInter.getIfIpAddr());
         }
        }
        catch (Exception e) {
            logger.info("Error while handling the method SetIfaceAttrs {}", e.getMessage());
            throw e;
        }
    }

    /**
     * Writes changed interface rows in batches of at most 200. Each batch is one statement
     * produced by BulkInterfaceUpdateQuery, whose {0} placeholder is filled with that batch's
     * comma-joined IDs. For 450 rows the loop covers indexes 0-199, 200-399 and 400-449.
     */
    public void bulkInterfaceUpdate(List<Map<String, Object>> dbInterfacesData)
    {
        int batchSize = 200;
        try {
            if(dbInterfacesData.size() <= batchSize){
                BulkInterfaceUpdateQuery batchQuery = new BulkInterfaceUpdateQuery();
                batchQuery.addIfaces(dbInterfacesData);
                String Query = batchQuery.generateQuery();
                String id = StringUtils.join(batchQuery.getIfaceIds(), ",");
                logger.debug("going to update the interface table whose ID is {}", id);
                // MessageFormat substitutes the ID list into the {0} slot of the generated query.
                String updatedQuery = MessageFormat.format(Query, id);
                int recordUpdatedCount = getJdbcTemplate().update(updatedQuery);
                logger.debug("total records updated is {}", recordUpdatedCount);
            }
            else {
                int lastIndex = 0;
                while (lastIndex < dbInterfacesData.size()) {
                    int i = lastIndex;
                    BulkInterfaceUpdateQuery batchQuery = new BulkInterfaceUpdateQuery();
                    for(; i < (lastIndex + batchSize) && i < (dbInterfacesData.size()) ; i++){
                        batchQuery.addIface(dbInterfacesData.get(i));
                    }
                    lastIndex = i;
                    String Query = batchQuery.generateQuery();
                    String id = StringUtils.join(batchQuery.getIfaceIds(), ",");
                    logger.debug("going to update the interface table whose ID is {}", id);
                    String updatedQuery = MessageFormat.format(Query, id);
                    int recordUpdatedCount = getJdbcTemplate().update(updatedQuery);
                    logger.debug("total records updated is {}", recordUpdatedCount);
                }
            }
        }
        catch (Exception e) {
            logger.info("Error while handling method bulkInterfaceUpdate for updating database {}", e.getMessage());
            throw e;
        }
    }

    /**
     * Retires a router and gives its address a fresh row. The identity and SNMP columns are copied
     * to a new ID, and the old row becomes RETIRED with profile 0 and an alias prefixed "OLD - "
     * and suffixed with the Unix time. Broadcast agents move to the new ID, and the
     * SyncRouterInterfaceAndAgentCounts procedure is called. Existing interfaces stay with the old
     * row.
     */
    public void updateRouterStatusandRefreshRouter(long id)
    {
        try {
            // New router IDs are allocated above this floor
            final String startingRouterID = "1500000";
            // The new ID is max(id)+1 once the table passes the floor, otherwise the floor plus
            // one. A maximum of 1500120 gives 1500121; a maximum of 900 gives 1500001.
            String sql = "select if (max(id) > " + startingRouterID + ", max(id) + 1, (" + startingRouterID + " + 1)) from routers";
            Long newRouterId = getJdbcTemplate().queryForObject(sql, Long.class);

            logger.debug("new Router ID is {}", newRouterId);
            getJdbcTemplate().update(String.format(
                    "insert into routers (id, deviceAlias, routerAddress, sysName, deviceName, snmpProxyAddress, dnsProxyAddress, sysDescr, harvesterID, profileId, domainId, tenantId, routerUpdatedOn) "
                            + "select "
                            + "%d, deviceAlias, routerAddress, sysName, deviceName, snmpProxyAddress, dnsProxyAddress, sysDescr, harvesterID, profileId, domainId, tenantId, routerUpdatedOn "
                            + "from routers where ID = %d ",
                    newRouterId,
                    id));

            String lcs = "RETIRED";
            String oldPrefix="OLD - ";
            getJdbcTemplate().update(
                    String.format("update routers set lifecyclestate ='%s',lifecyclestatelastchangedon = unix_timestamp(),profileid = 0, devicealias = concat('%s', devicealias, '_', unix_timestamp()) where ID = %d", lcs, oldPrefix, id));

            getJdbcTemplate().update(
                    String.format("update agents_broadcast ab set ab.routerId = %d, updatedOn = unix_timestamp() where ab.routerID = %d", newRouterId, id));
            getJdbcTemplate().execute("call SyncRouterInterfaceAndAgentCounts()");
        } catch (Exception e) {
            logger.info("Error for handling method updateRouterStatusandRefreshRouter while updating the database {}", e.getMessage());
            throw e;
        }
    }

    /**
     * Seeds a new interface row. The insertion order here is the column order bulkInterfaceInsert
     * relies on: routerId, ifMapId, enabled, ifIndex, ifName, ifDescr, ifAlias, ifType, speed,
     * inSpeed, outSpeed, portName, vrfName, name, description, IpAddr. name and description start
     * empty so SetIfaceAttrs fills them from the template.
     */
    public void addNewInMemoryInterface(Map<String, Object> rows, Map<String, Object> activeRouter,
                                        CaNfaPolledInterface polledInter, String enabledInterfaceValue) {
      try {
          rows.put("routerId", activeRouter.get("ID"));
          rows.put("ifMapId", polledInter.getPersistentId());
          // Enabled is "Y" only when the setting is "True", compared case-insensitively.
          rows.put("enabled", enabledInterfaceValue.equalsIgnoreCase("True") ? "Y" : "N");
          rows.put("ifIndex", polledInter.getIfIndex() < 0 ? Math.abs(polledInter.getIfIndex()) : polledInter.getIfIndex());
          rows.put("ifName", polledInter.getIfName() == null ? "" : polledInter.getIfName());
          rows.put("ifDescr", polledInter.getIfDescr() == null ? "" : polledInter.getIfDescr());
          rows.put("ifAlias", polledInter.getIfAlias() == null ? "" : polledInter.getIfAlias());
          rows.put("ifType", polledInter.getIfType());
          rows.put("speed", polledInter.getIfSpeed());
          rows.put("inSpeed", polledInter.getInSpeed());
          rows.put("outSpeed", polledInter.getOutSpeed());
          rows.put("portName", polledInter.getPortName() == null ? "" : polledInter.getPortName());
          rows.put("vrfName", polledInter.getVrfName() == null ? "" : polledInter.getVrfName());
          rows.put("name", "");
          rows.put("description", "");
          rows.put("IpAddr", polledInter.getIfIpAddr());
      }
      catch (Exception e) {
          logger.info("Error while handling the method addNewInMemoryInterface {}", e.getMessage());
          throw e;
      }
    }

    /**
     * Inserts all new interface rows in one JDBC batch.
     */
    public void bulkInterfaceInsert(List<Map<String, Object>> newInterfaceRows) {
        try {
            List<Object[]> interfaceValues = new LinkedList<Object[]>();
            // Map values follow the insertion order of addNewInMemoryInterface, matching the column list below
            newInterfaceRows.forEach(map -> {
                // Copies the 16 map values into an array one element longer and puts the current
                // time in seconds in the last slot, matching the 17th placeholder, updatedOn.
                // IpAddr is converted by inet6_aton in the statement.
                Object[] valuesData = Arrays.copyOf(map.values().stream().toArray(), map.size() + 1);
                Long updatedon = System.currentTimeMillis() / ODataApplicationConstants.SECOND_MILLIS;
                valuesData[valuesData.length - 1] = Math.toIntExact(updatedon);
                interfaceValues.add(valuesData);
            });
            int[] insertCount = getJdbcTemplate().batchUpdate(
                    "INSERT into interfaces (routerId,ifMapId,enabled,ifIndex,ifName,ifDescr,ifAlias,ifType,speed,inSpeed,outSpeed,portName,vrfName,name,description,IpAddr,updatedOn) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,inet6_aton(?),?)", interfaceValues
            );
            // The array holds one entry per batched statement, so its length is the number of rows
            // sent, not a sum of update counts.
            logger.debug("total number of records inserted into interfaces is {}", insertCount.length);
        }
        catch (Exception e) {
            logger.info("Error while handling method bulkInterfaceInsert while database operation {}", e.getMessage());
            throw e;
        }
    }

    /**
     * Clears FirstPollError and NextPollRetry for the entity's router ID. Failures are logged and
     * rethrown as HTTP 500.
     */
    public void UpdateRouterRefreshTimestamp(RefreshRouterResonseHolder responseHolder, Entity entity) throws ODataApplicationException {
        try {
            Long routerId = null;
            if (entity.getProperty("ID") != null)
                routerId = (Long) entity.getProperty("ID").getValue();
            int updatedCount = getJdbcTemplate().update(String.format("update routers set FirstPollError=0, NextPollRetry=0 where ID=%d", routerId));
            logger.debug("this count shows the clearpollerror status is updated in router or not {}", updatedCount);

        } catch (Exception e) {
            logger.info("Error while handling the method UpdateRouterRefreshTimestamp {}", e.getMessage());
            e.printStackTrace();
            throw new ODataApplicationException("Error while handling the  database operation for updting routerrefreshtime - " + e.getMessage(),
                    HttpStatusCode.INTERNAL_SERVER_ERROR.getStatusCode(), i18nHelper.getLocale(),
                    String.valueOf(HttpStatusCode.INTERNAL_SERVER_ERROR.getStatusCode()));
        }
    }

    /**
     * Resolves a template such as "[ifAlias][ifName][ifDescr]" to the first listed row value whose
     * text is non-empty. Adjacent bracket pairs become | separators and the outer brackets are
     * dropped, giving "ifAlias|ifName|ifDescr". Names are trimmed and looked up in order. With
     * ifAlias "" and ifName "Gi0/1" the result is "Gi0/1".
     */
    public String templatePropertyExtractor(String property, Map<String, Object> rows) {
        property = property.replaceAll("\\]\\[", "|");
        property = property.replaceAll("\\[", "");
        property = property.replaceAll("\\]", "");
        final String[] properties = property.split("\\|");
        for (String prop : properties) {
            String lookupValue = prop.trim();
            Object value = rows.get(lookupValue);
            if (!(StringUtils.isEmpty(String.valueOf(value)))) {
                return String.valueOf(value);
            }
        }
        return "";
    }

    /**
     * When the harvester returned a profile ID, loads that SNMP profile, with credentials
     * decrypted in the query. The router is pointed at the profile if its current profile is unset
     * or different, and the profile name is stored on the response holder. A missing profile row
     * makes queryForMap throw, which, like any error here, becomes HTTP 500.
     */
    public void updateRouterProfileId(RefreshRouterResonseHolder responseHolder, List<Long> routerIds, Entity entity) throws ODataApplicationException {


        try {
            Long profileId = null;
            Long routerProfileId = (Long) entity.getProperty("profileId").getValue();
            Long routerId = (Long) entity.getProperty("ID").getValue();
            Map<String, Object> profileData = null;
            if(responseHolder.getProfileIdResponse() != null) {
                profileData = getJdbcTemplate().queryForMap(String.format(
                        "select " +
                                "sp.id,sp.itemId,sp.name,sp.version,sp.port,CONVERT(aes_decrypt(sp.userName, 'AES_KEY_PLACEHOLDER'), CHAR) AS userName,sp.context,sp.security,sp.authProtocol," +
                                "CONVERT(aes_decrypt(sp.authPassword, 'AES_KEY_PLACEHOLDER'), CHAR) AS authPassword,sp.privProtocol,CONVERT(aes_decrypt(sp.privPassword, 'AES_KEY_PLACEHOLDER'), CHAR) AS privPassword," +
                                "sp.enabled,sp.Rank,sp.updatedOn,sp.modifiedOn,sp.tenantId " +
                                "from snmpProfiles sp where id=%d",
                        responseHolder.getProfileIdResponse().get_return()
                ));

                profileId = (Long) profileData.get("id");
                if (profileData != null && profileData.size() > 0) {
                    if (routerProfileId == null || routerProfileId != responseHolder.getProfileIdResponse().get_return()) {
                        logger.debug("going to update the profile id  {} for the router {}", profileId, routerId);
                        getJdbcTemplate().update(String.format("update routers set profileId=%d where id=%d", profileId, routerId));
                    }
                        responseHolder.setSnmpName((String) profileData.get("name"));
                }
            }
        } catch (Exception e) {
            logger.info("Errror while executing the method updateRouterProfileId and message is {}", e.getMessage());
            e.printStackTrace();
            throw new ODataApplicationException("Error while handling  database operation for updating profile Id -" + e.getMessage(),

                    HttpStatusCode.INTERNAL_SERVER_ERROR.getStatusCode(), i18nHelper.getLocale(),
                    String.valueOf(HttpStatusCode.INTERNAL_SERVER_ERROR.getStatusCode()));
        }
    }

    /**
     * Uses a harvester SOAP call as a liveness check. Its result is ignored, and any exception
     * becomes HTTP 400 naming the address.
     */
    public void checkIfHarvesterProcessRunning(String harvesterAddress) throws ODataApplicationException {
       try{
        soapConnector.getInterfacesForHarvesterProcessCheck(harvesterAddress);
       } catch(Exception e) {
           throw new ODataApplicationException(i18nHelper.getMessage("Harvester_not_running_on_provided_ip", new Object[]{harvesterAddress}),
                   HttpStatusCode.BAD_REQUEST.getStatusCode(), i18nHelper.getLocale(), String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
       }
    }
}
