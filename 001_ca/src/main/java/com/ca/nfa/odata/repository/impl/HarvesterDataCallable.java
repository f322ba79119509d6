/*
 * Fetches expanded navigation rows for a set of interfaces from one harvester's database and
 * attaches them to the parent entities as inline links. For each harvester the shared query
 * definition gets a where clause for that harvester's interface list, the rows come back grouped
 * by key, and the clause is removed again. Each group is then trimmed in memory by the
 * LIMIT/OFFSET text and added as a link titled with the navigation name. A separate method deletes
 * router and interface rows from the archive-15 tables under a data source selected for the
 * harvester.
 */
package com.ca.nfa.odata.repository.impl;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.beans.ExpandEntityItem;
import com.ca.nfa.odata.edm.schema.EntityTypeDef;
import com.ca.nfa.odata.edm.schema.RepositoryType;
import com.ca.nfa.odata.query.implementation.DataBaseConnectionFactory;
import com.ca.nfa.odata.query.implementation.SQLQueryDefinition;
import com.ca.nfa.odata.routing.DataSourceContextHolder;
import com.ca.nfa.odata.util.Queries;
import com.ca.nfa.odata.util.UtilFunctions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentMap;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.data.Link;
import org.apache.olingo.server.api.ODataApplicationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
@Copyright("Copyright: (c) 2018 Acme Software.  All rights reserved")
public class HarvesterDataCallable {
    private static final Logger logger = LoggerFactory.getLogger(HarvesterDataCallable.class);
    private QueryClauseBuilder queryClauseBuilder = new QueryClauseBuilder();

    @Autowired
    DataBaseConnectionFactory dataBaseConnectionFactory;
    @Autowired
    private SQLDataRepositoryClient repositoryClient;

    public SQLDataRepositoryClient getRepositoryClient() {
        return repositoryClient;
    }

    /**
     * The entry's key names the harvester and its value lists the keys to expand; each key must
     * also be present in mappedRowExpand. The grouped rows come back under those keys, and a key
     * with no rows passes null into applyLimits, which returns null.
     */
    @Async
    public CompletableFuture<Map<String, Entity>> asyncCallToEachHarvester(EntityTypeDef entityDef, ExpandEntityItem expandEntity,
                                                                           String entityName, SQLQueryDefinition expandQueryDef,
                                                                           Map.Entry<String, List<String>> eachHarvester,
                                                                           ConcurrentMap<String, Entity> mappedRowExpand) throws ODataApplicationException {
        Map<String, List<Entity>> enntitySet = expandDataOverHarvesters(entityDef, expandEntity, entityDef.getDbName(), expandQueryDef, eachHarvester);
        Map<String, Entity> expandedEntityList = new HashMap<>();
        for (String eachInterface : eachHarvester.getValue()) {
            List<Entity> interfaceDataWithLimits = applyLimits(enntitySet.get(eachInterface), expandQueryDef.getLimitsClause());
            expandedEntityList.put(eachInterface, setExpandLink(mappedRowExpand, entityName, interfaceDataWithLimits, eachInterface));
        }
        return CompletableFuture.completedFuture(expandedEntityList);
    }

    // Applies a "LIMIT n [OFFSET m]" or "OFFSET m" clause to the in-memory list.
    private List<Entity> applyLimits(List<Entity> list, String limits) {
        if (list == null)
            return null;
        List<Entity> sublist;
        int fromIndex = 0;
        int toIndex = list.size();
        try {
            // The four-token form is read as "LIMIT n OFFSET m"; for "LIMIT 10 OFFSET 5" toIndex
            // becomes 10 + 5 = 15 and fromIndex 5.
            String[] limitsValue = limits.split(" ");
            if (limitsValue.length == 4) {
                if (limitsValue[0].equals("LIMIT"))
                    toIndex = Integer.parseInt(limitsValue[1].trim());
                if (limitsValue[2].equals("OFFSET"))
                    fromIndex = Integer.parseInt(limitsValue[3].trim());
                // the limit counts from the offset
                toIndex += fromIndex;
            } else {
                // A two-token form sets only one bound, so "OFFSET 3" keeps toIndex at the list
                // size; any other first word leaves the whole list.
                if (limitsValue[0].equals("LIMIT"))
                    toIndex = Integer.parseInt(limitsValue[1].trim());
                if (limitsValue[0].equals("OFFSET"))
                    fromIndex = Integer.parseInt(limitsValue[1].trim());
            }
            // Worked case: with 8 rows and toIndex 15, toIndex drops to 8 and subList(5, 8) yields
            // three rows. Clamping fromIndex next makes an offset past the end give an empty list.
            if (toIndex > list.size())
                toIndex = list.size();
            fromIndex = Math.min(fromIndex, toIndex);
            // A negative number, as in "LIMIT -1", gives toIndex -1 and fromIndex -1, so this
            // branch returns the full list.
            if (fromIndex < 0 || fromIndex > toIndex) {
                logger.error("A very highly unlikely scenario of fromIndex < 0 || fromIndex > toIndex with froIndex: {} , toIndex: {} ", fromIndex, toIndex);
                sublist = list;
            } else
                sublist = list.subList(fromIndex, toIndex);
            return sublist;
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
            logger.error("Trying to apply limits on expand data because cannot do that in query itself", e);
            return list;
        }
    }

    @Async
    public Map<String, List<Entity>> expandDataOverHarvesters(EntityTypeDef entityDef, ExpandEntityItem expandEntity, String entityName,
                                                              SQLQueryDefinition expandQueryDef, Map.Entry<String, List<String>> eachHarvester) throws ODataApplicationException {
        // Serializes this call across concurrent async calls that share this component.
        synchronized (this) {
            dataBaseConnectionFactory.getDataBaseConnString(eachHarvester.getKey(), entityDef, expandQueryDef, expandEntity.getCriteriaPlaceHolders());
        }
        String where = queryClauseBuilder.getWhereClauseFromInterfaceList(eachHarvester.getValue());
        // The clause is added to the shared query definition only for this fetch and removed right
        // after, so the same definition can be reused for the next harvester's interface list.
        expandQueryDef.addWhereClause(where);
        Map<String, List<Entity>> enntitySet = getRepositoryClient().
                getExpandedEntity(entityDef.getDbName(), entityDef, expandQueryDef);
        expandQueryDef.removeWhereClause(where);
        return enntitySet;
    }

    /**
     * The link is appended to the parent entity held in mappedRowExpand, which changes that shared
     * entity in place. A key absent from the map leads to a NullPointerException.
     */
    private Entity setExpandLink(Map<String, Entity> mappedRowExpand, String entityName, List<Entity> enntitySet, String eachInterface) {

        Link link = new Link();
        link.setTitle(entityName);
        link.setInlineEntitySet(UtilFunctions.getCollectionFromList(enntitySet));
        Entity expandedEntity = mappedRowExpand.get(eachInterface);
        expandedEntity.getNavigationLinks().add(link);
        return expandedEntity;

    }

    /**
     * Deletes each router and persistent index pair from every archive-15 table, issuing one statement per
     * table per index. The routing context selects the harvester's database for the duration.
     */
    @Async
    public CompletableFuture<Boolean> deleteRouterDataFromArchive15Asynchronously(String harvesterIp, Map<String, List<Long>> mapper) {
        if(logger.isDebugEnabled())
            logger.debug("deleting routers {} data of harvester {} from archive 15", mapper.keySet() , harvesterIp);
        // The data source selection must be in place before any update so the statements reach
        // this harvester's archive-15 database. It is cleared in the finally block even when a
        // delete throws.
        DataSourceContextHolder.set(dataBaseConnectionFactory.buildDataBaseString(harvesterIp, RepositoryType.ARCHIVE15));
        try {
            for (Map.Entry<String, List<Long>> innerEntry : mapper.entrySet()) {
                String routerAddress = innerEntry.getKey();
                List<Long> ifIndexes = innerEntry.getValue();
                for (String table : Queries.archive15Tables) {
                    for (Long ifIndex : ifIndexes)
                        getRepositoryClient().getJdbcTemplate().update(String.format("delete from %s where router = inet_aton(?) and interface = ?", table), routerAddress, ifIndex);
                }
            }
        } finally {
            DataSourceContextHolder.clear();
        }
        if(logger.isDebugEnabled())
            logger.debug("deleted routers {} data of harvester {} from archive 15", mapper.keySet() , harvesterIp);
        // Reached only when every delete succeeds; a failing update throws out of the method
        // instead.
        return CompletableFuture.completedFuture(true);
    }

}
