/*
 * Serves OData reads and writes against SQL-backed entity sets. For each operation it builds an
 * SQLQueryDefinition with QueryClauseBuilder, or with CustomQueryClauseBuilder for
 * custom-definition expansions. It then calls DataBaseConnectionFactory for that definition and
 * runs it through SQLDataRepositoryClient. Navigation and $expand first read the parent rows and
 * group their interfaces per harvester with HarvesterMapper, then run the target query once per
 * harvester; one expansion path fans those calls out as futures through HarvesterDataCallable and
 * merges them into a shared concurrent map. Updates read the current entity first, validate the
 * request's properties against key and editable columns, and write escaped SET clauses, while a
 * DataAccessException becomes a localized HTTP 500.
 */
package com.ca.nfa.odata.repository.impl;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.QueryResult;
import com.ca.nfa.odata.beans.ExpandEntityItem;
import com.ca.nfa.odata.edm.EntityContainerDef;
import com.ca.nfa.odata.edm.schema.EntityColumnDef;
import com.ca.nfa.odata.edm.schema.EntityTypeDef;
import com.ca.nfa.odata.edm.schema.RepositoryType;
import com.ca.nfa.odata.query.implementation.DataBaseConnectionFactory;
import com.ca.nfa.odata.query.implementation.QueryCriteriaPlaceHolders;
import com.ca.nfa.odata.query.implementation.SQLQueryDefinition;
import com.ca.nfa.odata.repository.IODataRepository;
import com.ca.nfa.odata.util.EntityDataSourceMapper;
import com.ca.nfa.odata.util.HarvesterMapper;
import com.ca.nfa.odata.util.I18nHelper;
import com.ca.nfa.odata.util.JsonUtil;
import com.ca.nfa.odata.util.UtilFunctions;

import java.io.IOException;
import java.sql.Timestamp;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.data.Parameter;
import org.apache.olingo.commons.api.data.Property;
import org.apache.olingo.commons.api.data.ValueType;
import org.apache.olingo.commons.api.http.HttpMethod;
import org.apache.olingo.commons.api.http.HttpStatusCode;
import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.uri.UriParameter;
import org.apache.olingo.server.api.uri.queryoption.CustomQueryOption;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Component;

@Primary
@Component
@Copyright(value = "Copyright: (c) 2018 Example Corp.  All rights reserved")
public class DataRepository implements IODataRepository {

    private static final Logger logger = LoggerFactory.getLogger(DataRepository.class);

    /**
     * Builds select, where and other clauses of an SQLQueryDefinition from an entity definition
     * and the request criteria, and also the WHERE fragment that limits a query to a list of
     * interfaces.
     */
    @Autowired
    private QueryClauseBuilder queryClauseBuilder;
    
    /**
     * Used only in getExpandDataSTyle1ResultSet, for expansion targets whose entity type in the
     * container reports a custom query definition.
     */
    @Autowired
    private CustomQueryClauseBuilder customQueryClauseBuilder;

    /**
     * Replaced at runtime through setEntityContainerDef; volatile makes a new container visible to
     * other request threads without locking.
     */
    @Autowired
    private volatile EntityContainerDef entityContainerDef;

    /**
     * Every query below calls getDataBaseConnString with a harvester key (null for the base or
     * parent query) right before the repository client runs that definition; the returned string
     * is not read here.
     */
    @Autowired
    private DataBaseConnectionFactory dataBaseConnectionFactory;
    
    /**
     * Runs the SQL and returns Olingo entities or raw rows; its JdbcTemplate is also used directly
     * by updateParameters.
     */
    @Autowired
    private SQLDataRepositoryClient repositoryClient;
    
  /**
   * Runs the per-harvester expansion queries and archive deletions asynchronously and hands back
   * CompletableFutures that callers here wait on.
   */
  @Autowired
  HarvesterDataCallable callable;   

    /**
     * Supplies the locale that selects localized views and the text of every
     * ODataApplicationException thrown here.
     */
    @Autowired
    private I18nHelper i18nHelper;

    /**
     * @return the repositoryClient
     */
    public SQLDataRepositoryClient getRepositoryClient() {
        return repositoryClient;
    }

    /**
     * @return the i18nHelper
     */
    public I18nHelper getI18nHelper() {
        return i18nHelper;
    }

    /**
     * @return the dataBaseConnectionFactory
     */
    public DataBaseConnectionFactory getDataBaseConnectionFactory() {
        return dataBaseConnectionFactory;
    }

    @Override
    public RepositoryType getRepositoryType() {
        return RepositoryType.DATA;
    }

    @Override
    public EntityContainerDef getEntityContainerDef() {
        return this.entityContainerDef;
    }
    
    @Override
    public void setEntityContainerDef(EntityContainerDef containerDef) {
        this.entityContainerDef = containerDef;
    }

    /**
     * For any locale whose toString is not en_US (compared ignoring case), every occurrence of the
     * entity's i18n view name in the set name gets a locale suffix: view "apps" under fr_FR
     * becomes "apps_v_fr_fr"; under en_US the name comes back unchanged.
     */
    private String transformI18nDBViews(EntityTypeDef entityDef, String edmEntitySet) {
        //Proceed only in case of other than English
        if (!this.i18nHelper.getLocale().toString().equalsIgnoreCase("en_US")) {
        	edmEntitySet = edmEntitySet.replace(entityDef.getI18nDBView(), entityDef.getI18nDBView() + "_v_" + this.i18nHelper.getLocale().toString().toLowerCase());
        }
        return edmEntitySet;
    }
        
    /**
     * Swaps the entity's complex source name for the name mapped to it in the JSON loaded by
     * JsonUtil; when that load fails with IOException, only a log entry records it and the set
     * name is returned unchanged.
     */
    private String transformToComplexView(EntityTypeDef entityDef, String edmEntitySet) {
        try {
            Map<String, Object> entitiesMappedJsonObject = JsonUtil.fetchEntityDBOMappingJsonObject();
            edmEntitySet = edmEntitySet.replace(entityDef.getTransformToComplexSource(), (String)entitiesMappedJsonObject.get(entityDef.getTransformToComplexSource()));
        } catch (IOException e) {
            logger.error("Entity DBO mapping conversion failed for i18n DB object conversion. ", e);
        }
        return edmEntitySet;

    }
    
    /**
     * Builds the query from the criteria, maps the set name to its database view, reads the rows,
     * and issues a second count query over the same definition only when $count was requested, so
     * the count stays null otherwise.
     */
    @Override
    public QueryResult getEntitySet(EntityTypeDef entityDef, String edmEntitySet, QueryCriteriaPlaceHolders criteriaPlaceHolders)
            throws ODataApplicationException {

        SQLQueryDefinition queryDef = this.queryClauseBuilder.createQueryDefinitionClauses(entityDef, criteriaPlaceHolders);
        QueryResult result = null;
        Integer count = null;

        // The complex view mapping runs first, so the i18n suffix below is applied to the already
        // mapped name.
        if(entityDef.getTransformToComplexSource()!=null) {
            edmEntitySet = transformToComplexView(entityDef, edmEntitySet);
         }
         if (entityDef.getI18nDBView() != null) {
             edmEntitySet = transformI18nDBViews(entityDef, edmEntitySet);
         }          

        List<Entity> entityList = null;
				try {
				    this.dataBaseConnectionFactory.getDataBaseConnString(null, entityDef, queryDef, criteriaPlaceHolders);			    
				    entityList = this.getRepositoryClient().getEntities(edmEntitySet, entityDef, queryDef);
				    if (criteriaPlaceHolders.includeCount()) {
				        count = this.getRepositoryClient().getEntitiesCount(edmEntitySet, queryDef);
				    }
				    result = new QueryResult(entityList, count);
				} catch (DataAccessException e) {
					logger.error("Exception while tryng to get entitySet",e);
					throw dataBaseFailure();
				}

        return result;
    }

    /**
     * entityDef holds the source set followed by one or two navigation targets, and getSegments()
     * gives the path length (2 or 3). The source rows, filtered by their key predicates, are
     * grouped into interface lists per harvester; the target query then runs once per harvester
     * with that harvester's interfaces, and all rows are concatenated. With source rows from
     * harvesters A and B, a two-segment path runs the target query twice, once per harvester
     * connection.
     */
    @Override
    public List<Entity> getRelatedEntitySet(EntityTypeDef[] entityDef, QueryCriteriaPlaceHolders criteriaPlaceHolders)
            throws ODataApplicationException {

        // The source is queried by its plain database name; unlike getEntitySet no view mapping is
        // applied.
        String edmEntitySet = entityDef[0].getDbName();
        SQLQueryDefinition queryDef = this.queryClauseBuilder.createQueryDefinitionClauses(entityDef[0], criteriaPlaceHolders);
        // Restricts the source to the key given in the URI, so only that entity's interfaces drive
        // the target queries.
        queryDef.addWhereClause(findEntity(criteriaPlaceHolders.getKeyPredicates(entityDef[0].getSetName()), entityDef[0]));
        List<Map<String, Object>> agentsEntityList = null;
        List<Entity> entityList = new ArrayList<>();
        Map<String, List<String>> interfaces = null;
       
        try {
        try {
			this.dataBaseConnectionFactory.getDataBaseConnString(null, entityDef[0], queryDef, criteriaPlaceHolders);
			agentsEntityList = this.getRepositoryClient().getRelatedEntities(edmEntitySet, queryDef);
            // Maps each harvester key to the interfaces found for it in the source rows; both
            // navigation branches below iterate this map.
            interfaces = HarvesterMapper.getHarvesterInterfaceList(agentsEntityList);
        } catch (DataAccessException e) {
        	logger.error("Data RepositoryExcpetion caught while getting data for Navigation entities :{} ", entityDef[0].getDbName(),e);
        	throw dataBaseFailure();
        }

        // IMP : To get the size in case of navigation we get entityDef size as 2 or 3
        try {
        if (criteriaPlaceHolders.getSegments() == 2) {
            // The traversal counter is advanced before the target definition is built from the
            // same criteria object.
            criteriaPlaceHolders.setSegmentTraversed(criteriaPlaceHolders.getSegmentTraversed() + 1);
        EntityTypeDef targetEntityDef = entityDef[1];
        String entitySetName = targetEntityDef.getDbName();
        SQLQueryDefinition navigationPropQueryDef = this.queryClauseBuilder.createQueryDefinitionClauses(targetEntityDef, criteriaPlaceHolders);

        // CHeck if key predicate of target set is applied.
        if (null != criteriaPlaceHolders.getKeyPredicates(targetEntityDef.getSetName())) {
            throw new ODataApplicationException(
                    i18nHelper.getMessage("Non_compliant_NFA_DB", new Object[] { edmEntitySet }),
                    HttpStatusCode.NOT_ACCEPTABLE.getStatusCode(), this.i18nHelper.getLocale(),
                    String.valueOf(HttpStatusCode.NOT_ACCEPTABLE.getStatusCode()));
        }

            // The interface WHERE fragment is added for one harvester's call and removed
            // afterwards, so the single definition object can be reused for the next harvester
            // without piling up conditions.
            for (Map.Entry<String, List<String>> entry : interfaces.entrySet()) {
                 this.dataBaseConnectionFactory.getDataBaseConnString(entry.getKey(), targetEntityDef, navigationPropQueryDef, criteriaPlaceHolders);
                 String where = queryClauseBuilder.getWhereClauseFromInterfaceList(entry.getValue());
                 navigationPropQueryDef.addWhereClause(where);
                 List<Entity> eachHarvesterlist = this.getRepositoryClient().getEntities(entitySetName, targetEntityDef, navigationPropQueryDef);
                 entityList.addAll(eachHarvesterlist);
                 navigationPropQueryDef.removeWhereClause(where);
            }
         }
     } catch (DataAccessException e) {
          logger.error("Data Repository Excpetion caught while getting data for Navigation entities :{}", entityDef[1].getDbName() ,e);
          throw dataBaseFailure();
     }
        try {
        	
			// Three-segment path source/middle/target: the target query is filtered by the middle
			// set's key, and the table read is the one EntityDataSourceMapper associates with the
			// middle and target pair.
			if (criteriaPlaceHolders.getSegments() == 3) {
                criteriaPlaceHolders.setSegmentTraversed(3);
				EntityTypeDef targetEntityDef = entityDef[2];
				SQLQueryDefinition navigationPropQueryDef = queryClauseBuilder.createQueryDefinitionClauses(targetEntityDef, criteriaPlaceHolders);
				// Must run before the key and interface conditions are added, since it rewrites
				// only the select clause.
				tosSelectColumnChangesIfRequired(entityDef, navigationPropQueryDef);
				navigationPropQueryDef.addWhereClause(findEntity(criteriaPlaceHolders.getKeyPredicates(entityDef[1].getSetName()), entityDef[1]));
				// An unsupported middle/target pair throws IllegalArgumentException, which the
				// final catch of Exception logs; the method then returns the rows gathered so far.
				String entitySetName = this.getEntitySetName(entityDef[1].getDbName(), entityDef[2].getDbName());
				for(Map.Entry<String, List<String>> entry:interfaces.entrySet()){
					dataBaseConnectionFactory.getDataBaseConnString(entry.getKey(), targetEntityDef,navigationPropQueryDef,criteriaPlaceHolders);
					String where = queryClauseBuilder.getWhereClauseFromInterfaceList(entry.getValue());
					navigationPropQueryDef.addWhereClause(where);
					List<Entity> eachHarvesterlist = getRepositoryClient().getEntities(entitySetName, targetEntityDef, navigationPropQueryDef);
					entityList.addAll(eachHarvesterlist);
					navigationPropQueryDef.removeWhereClause(where);
				}
			}
		} catch (DataAccessException e) {
        	logger.error("Data RepositoryExcpetion caught while getting data for Navigation entities :{}", entityDef[2].getDbName(),e);
        	throw dataBaseFailure();
        }
        } catch(ODataApplicationException e) { 
          throw e;
        } catch (Exception e) {
		  logger.error(" Excpetion caught while getting data for Navigation entities :{} and targetEntitySet: {}" , entityDef[0].getDbName(),entityDef[1].getDbName(),e);
        }
        return entityList;
    }

    /**
     * Applies only when the middle entity's name is "toss": the tos column is appended, and
     * "protocol," is stripped unless the target table is protocol_traffic. For "a,protocol,b" and
     * another target the clause becomes "a,protocol,b , tos" and then "a,b , tos".
     */
    private void tosSelectColumnChangesIfRequired(EntityTypeDef[] entityDef, SQLQueryDefinition navigationPropQueryDef) {
    	//When navigating through toss, tos column is added and protocol column is kept only for protocol_traffic table
    	if(entityDef[1].getName().equals("toss")){
    		String selectClause = navigationPropQueryDef.getSelectClause();
				selectClause = addTosColumn(selectClause);
    			if (!entityDef[2].getDbName().equals("protocol_traffic")){
					selectClause = removeProtocolColumnIfPresent(selectClause);
    			}
				navigationPropQueryDef.setSelectClause(selectClause);

    		}
	}

  /**
   * Plain substring replacement of every "protocol,", so a protocol column written last, with no
   * comma after it, is left in place.
   */
  private String removeProtocolColumnIfPresent(String selectClause) {
      return selectClause.replace("protocol,", "");
  }

	/**
	 * Appends with a spaced comma, e.g. "a,b" becomes "a,b , tos".
	 */
	private String addTosColumn(String selectClause) {
    	return selectClause + " , " + "tos";
	}

	/**
	 * Resolves the table that holds rows for a navigation from source to destination; an empty
	 * name means the pair is not mapped and is refused with IllegalArgumentException.
	 */
	private String getEntitySetName(String sourceEntity, String destEntity) {  
		String tablename = EntityDataSourceMapper.getAssociatedDestinationDS(sourceEntity, destEntity);
	   if(tablename.isEmpty()){
		   throw new IllegalArgumentException(String.format("Navigation from %s to %s Not Supported", sourceEntity, destEntity));
	   } 
	  return tablename;
	}

	/**
	 * Same view mapping as getEntitySet plus a WHERE built from the key predicates; at most the
	 * first matching row is returned.
	 */
	@Override
    public List<Entity> getEntity(EntityTypeDef entityDef, String edmEntitySet, 
            QueryCriteriaPlaceHolders criteriaPlaceHolders, List<UriParameter> keyPredicates)
            throws ODataApplicationException {

        SQLQueryDefinition queryDef = this.queryClauseBuilder.createQueryDefinitionClauses(entityDef, criteriaPlaceHolders);
        queryDef.addWhereClause(findEntity(keyPredicates, entityDef));
        if(entityDef.getTransformToComplexSource()!=null) {
            edmEntitySet = transformToComplexView(entityDef, edmEntitySet);
         }
         if (entityDef.getI18nDBView() != null) {
             edmEntitySet = transformI18nDBViews(entityDef, edmEntitySet);
         }

        List<Entity> entityList = null;
		try {
			this.dataBaseConnectionFactory.getDataBaseConnString(null, entityDef, queryDef, criteriaPlaceHolders);
			entityList = this.getRepositoryClient().getEntity(edmEntitySet, entityDef, queryDef);
		} catch (DataAccessException e) {
			logger.error("Data access operation failed from repository. ", e);
			throw dataBaseFailure();
		}

        // When a key matches several rows only the first is kept; subList returns a view backed by
        // the client's list, not a copy.
        if (entityList.size() > 1) {
            return entityList.subList(0, 1);
        }
        return entityList;
    }

    /**
     * Replaces the select clause with the one requested column, wrapped by
     * UtilFunctions.insertSQLFunction with its alias and no table alias, and keeps at most the
     * first row; no view mapping is applied to the set name here.
     */
    @Override
    public List<Entity> getEntityProperty(EntityTypeDef entityDef, String edmEntitySet,
            QueryCriteriaPlaceHolders criteriaPlaceHolders, List<UriParameter> keyPredicates,
            String select) throws ODataApplicationException {

        SQLQueryDefinition queryDef = this.queryClauseBuilder.createQueryDefinitionClauses(entityDef, criteriaPlaceHolders);
        queryDef.addWhereClause(findEntity(keyPredicates, entityDef));
        String aliasName = UtilFunctions.getAliasName(entityDef.getColumn(select));
        String tableAlias = null;
        String column = UtilFunctions.insertSQLFunction(entityDef.getColumn(select).getDBColumnName(),aliasName, tableAlias);
        queryDef.setSelectClause(column);
        List<Entity> entityList = null;
        try {
			this.dataBaseConnectionFactory.getDataBaseConnString(null, entityDef, queryDef, criteriaPlaceHolders);
			entityList = this.getRepositoryClient().getEntity(edmEntitySet, entityDef, queryDef);
		} catch (DataAccessException e) {
			logger.error("Failure while getting entity property :{0}",e);
			throw dataBaseFailure();
		}
        // Unlike getEntity, a null list from the client is passed back as null instead of being
        // sized.
        if (null != entityList && entityList.size() > 1) {
            return entityList.subList(0, 1);
        }
        return entityList;
    }


    /**
     * Turns each key predicate into "column = literal" joined by AND, the column being the
     * database name passed through insertSQLFunctionWithoutAlias; keys ID 5 and name 'O''Hara'
     * give "ID = 5 AND name = 'O''Hara'" once the column text is plugged in. An empty predicate
     * list yields null, not an empty string.
     */
    String findEntity(List<UriParameter> keyPredicates, EntityTypeDef entityDef) {

        List<String> whereClause = keyPredicates
        						.stream()
        						.map(up -> String.format("%s = %s", UtilFunctions.insertSQLFunctionWithoutAlias(entityDef.getColumn(up.getName()).getDBColumnName(), null),keyLiteral(up.getText())))
        						.collect(Collectors.toList());

        return whereClause.isEmpty() ? null : String.join(" AND ", whereClause);
    }

    // A string key comes as an OData literal ('' for a quote) and is written as an SQL literal with its quotes and backslashes escaped.
    private static String keyLiteral(String text) {
        // Trace: "'O''Hara'" loses its outer quotes, '' becomes ', then escaping doubles it again,
        // giving "'O''Hara'"; "'a\b'" gives "'a\\b'"; unquoted text such as 42 is used as is.
        return text.startsWith("'") ? "'" + escapeStringLiteral(text.substring(1, text.length() - 1).replace("''", "'")) + "'" : text;
    }

    /**
     * Reads the parent rows, hands them with mappedRowExpand to HarvesterMapper to get interface
     * lists per harvester, passes the parent apply option to any Utilization expansion, then runs
     * the asynchronous expansion. The result is the values of mappedRowExpand after that call, so
     * their order follows ConcurrentHashMap iteration, not the parent query.
     */
    @Override
    public List<Entity> getExpandEntitySet(Map<String, EntityTypeDef> entityDef, QueryCriteriaPlaceHolders criteriaPlaceHolders,
    		List<ExpandEntityItem> expandEntityItems) throws ODataApplicationException, InterruptedException, ExecutionException {

      String edmEntitySet = criteriaPlaceHolders.getEntitySet(); // parent entity
      // entityDef is keyed by set name; the parent's definition is looked up with the set name
      // held in the criteria.
      SQLQueryDefinition queryDef = queryClauseBuilder.createQueryDefinitionClauses(entityDef.get(edmEntitySet), criteriaPlaceHolders);
      // The parent's custom query options are later copied onto every expansion item's criteria.
      List<CustomQueryOption> mapCustomQuery = criteriaPlaceHolders.getCustomQueryOptions();
      queryDef.addWhereClause(findEntity(criteriaPlaceHolders.getKeyPredicates(edmEntitySet), entityDef.get(edmEntitySet)));

      List<Entity> resultEntityList = new ArrayList<>();

      Map<String, List<String>> interfaces = null;
      ConcurrentMap<String, Entity> mappedRowExpand = new ConcurrentHashMap<>();
      try {
			dataBaseConnectionFactory.getDataBaseConnString(null, entityDef.get(edmEntitySet), queryDef, criteriaPlaceHolders);
			// The harvester grouping needs these columns even when $select left them out.
			String selectClause = addMandatoryColumnsIfAbsent(queryDef);
			queryDef.setSelectClause(selectClause);
			
      List<Entity> entityList = getRepositoryClient().getEntities(entityDef.get(edmEntitySet).getDbName(), entityDef.get(edmEntitySet), queryDef);
   
      interfaces = HarvesterMapper.getHarvesterInterfaceList(entityList, mappedRowExpand);
			
		} catch (DataAccessException e) {
			logger.error("Data RepositoryException caught while getting data for Base entity in expansion :{}", edmEntitySet,e);
			throw dataBaseFailure();
		} 

    // Must run before the expansion queries, which are built from each item's criteria.
    processCriteriaPlaceHoldersForUtilization(expandEntityItems, criteriaPlaceHolders);

    try {
      // The returned list is not used; the expanded rows are read back from mappedRowExpand, which
      // that method refills.
      getExpandDataSTyle1ResultSet(entityDef, expandEntityItems, mapCustomQuery, interfaces, mappedRowExpand);
      resultEntityList.addAll(mappedRowExpand.values());
    } catch (DataAccessException e) {
      logger.error("Data RepositoryException caught while getting data for expansion entities :{}", edmEntitySet, e);
      throw dataBaseFailure();
    }

      return resultEntityList;
    }

    /**
     * Each test is a substring match on the original clause, so a column whose name merely
     * contains HarvesterAddress counts as present; select "Name" becomes
     * "Name,HarvesterAddress,RouterAddress,PersistentIfIndex".
     */
    private String addMandatoryColumnsIfAbsent(SQLQueryDefinition queryDef) {
      String selectClause = queryDef.getSelectClause();
		if (!queryDef.getSelectClause().contains("HarvesterAddress")) {
				selectClause = selectClause + "," + "HarvesterAddress";
		}
		if (!queryDef.getSelectClause().contains("RouterAddress")) {
				selectClause = selectClause + "," + "RouterAddress";
		}
		if (!queryDef.getSelectClause().contains("PersistentIfIndex")) {
				selectClause = selectClause + "," + "PersistentIfIndex";
		}
		return selectClause;
	  }

	private void getExpandDataSTyle1(Map<String, EntityTypeDef> entityDef, List<ExpandEntityItem> expandEntityItems,
			List<CustomQueryOption> mapCustomQuery, Map<String, List<String>> interfaces, Map<String, Entity> mappedRowExpand) throws ODataApplicationException{
		
	for (ExpandEntityItem expandEntity : expandEntityItems) {
			String entityName = expandEntity.getTableName();
			expandEntity.getCriteriaPlaceHolders().setCustomQueryOptions(mapCustomQuery);
			SQLQueryDefinition expandQueryDef = queryClauseBuilder.createQueryDefinitionClauses(entityDef.get(entityName), expandEntity.getCriteriaPlaceHolders());
		for(Map.Entry<String, List<String>> eachHarvester : interfaces.entrySet()){		
			dataBaseConnectionFactory.getDataBaseConnString(eachHarvester.getKey(), entityDef.get(entityName), expandQueryDef, expandEntity.getCriteriaPlaceHolders());
			for(String eachInterface: eachHarvester.getValue()){
				String where =  queryClauseBuilder.getWhereClauseFromInterfaceList(eachInterface);
				expandQueryDef.addWhereClause(where);
				 getRepositoryClient().getEntities(entityName, entityDef.get(entityName), expandQueryDef);
				 expandQueryDef.removeWhereClause(where);
			}	
		}	
	}
	
	}

	/**
	 * For each expansion item in turn, builds one definition (custom builder when the container's
	 * entity type says so), gives each harvester its own copy to an asynchronous call, waits for
	 * all of them, and merges the returned maps. mappedRowExpand is then replaced by the merged
	 * map, so the next item works from rows already enriched by the previous one; resultSet is
	 * never cleared, so a later item overwrites entries with equal keys.
	 */
	private List<Entity> getExpandDataSTyle1ResultSet(Map<String, EntityTypeDef> entityDef, List<ExpandEntityItem> expandEntityItems,
			List<CustomQueryOption> mapCustomQuery, Map<String, List<String>> interfaces, ConcurrentMap<String, Entity> mappedRowExpand) throws ODataApplicationException, InterruptedException, ExecutionException{
		
		ConcurrentMap<String, Entity> resultSet = new ConcurrentHashMap<>();
		for (ExpandEntityItem expandEntity : expandEntityItems) {
			String entityName = expandEntity.getTableName();
			expandEntity.getCriteriaPlaceHolders().setCustomQueryOptions(mapCustomQuery);
			SQLQueryDefinition expandQueryDef = null;
			if (getEntityContainerDef().getEntityTypeDef(entityName).getCustomQueryDefinition()) {
			    expandQueryDef = customQueryClauseBuilder.createQueryDefinitionClausesForUtilization(entityDef.get(entityName), expandEntity.getCriteriaPlaceHolders());
			}else {
			    expandQueryDef = queryClauseBuilder.createQueryDefinitionClauses(entityDef.get(entityName), expandEntity.getCriteriaPlaceHolders());
			}
			// A HashSet of futures is waited on in no fixed order, so when two harvesters return
			// the same key the one merged last wins.
			Set<CompletableFuture<Map<String, Entity>>> futureTasks = new HashSet<>();
			for (Map.Entry<String, List<String>> eachHarvester : interfaces.entrySet()) {
				// making copy of expandQueryDef , for each harvester are to be processed
				// concurrently.
				SQLQueryDefinition expandQueryDefThread = expandQueryDef.getCopyOf();
				
				CompletableFuture<Map<String, Entity>> expandedInterfaces = 
				callable.asyncCallToEachHarvester(entityDef.get(entityName), expandEntity, entityName, expandQueryDefThread,
						eachHarvester, mappedRowExpand);
				// future call to get data, not need to wait here unless all the async calls are there.
				futureTasks.add(expandedInterfaces);
			}
			// get() blocks until that harvester's call finishes and passes InterruptedException or
			// ExecutionException to the caller, which declares both.
			for (CompletableFuture<Map<String, Entity>> interFaceMapFromEachHarvester : futureTasks) {
	        // Waiting here for all the futureTasks get completed
				resultSet.putAll(interFaceMapFromEachHarvester.get());
			}
			//clearing and putting to source map with new addon.
			mappedRowExpand.clear();
			// Every future has completed at this point, so no asynchronous call is writing
			// mappedRowExpand while it is cleared and refilled.
			mappedRowExpand.putAll(resultSet);			
		}
		return new ArrayList<>(resultSet.values());
	}

	private void getExpandDataSTyle2(Map<String, EntityTypeDef> entityDef, List<ExpandEntityItem> expandEntityItems,
			List<CustomQueryOption> mapCustomQuery, Map<String, List<String>> interfaces, Map<String, Entity> mappedRowExpand) throws ODataApplicationException{
		
		for (Map.Entry<String, List<String>> eachHarvester : interfaces.entrySet()) {
			for (ExpandEntityItem expandEntity : expandEntityItems) {
				String entityName = expandEntity.getTableName();
				expandEntity.getCriteriaPlaceHolders().setCustomQueryOptions(mapCustomQuery);
				SQLQueryDefinition expandQueryDef = queryClauseBuilder.createQueryDefinitionClauses(entityDef.get(entityName), expandEntity.getCriteriaPlaceHolders());
					dataBaseConnectionFactory.getDataBaseConnString(eachHarvester.getKey(), entityDef.get(entityName), expandQueryDef, expandEntity.getCriteriaPlaceHolders());
					String where = queryClauseBuilder.getWhereClauseFromInterfaceList(eachHarvester.getValue());
					expandQueryDef.addWhereClause(where);
					getRepositoryClient().getExpandedEntity(entityName, entityDef.get(entityName), expandQueryDef);
					for(String s:eachHarvester.getValue()){
					
					}
					if (!expandEntity.getExpandItemList().isEmpty()) {
							
                }
	
	}
}
	}
 
    /**
     * Expands on one connection and joins in memory: reads the parent rows, and for each expansion
     * item takes the first primary-key name the item shares with the parent, indexes parents by
     * that key's string value, reads the expansion rows, groups them by the same key and attaches
     * each group via setExpandLink. Parent keys [ID] and expansion keys [ID, time] give mapping
     * key ID; expansion rows with IDs 1, 1, 2 form groups "1" (two rows) and "2" (one row).
     */
    @Override
    public List<Entity> getExpandEntitySetND(Map<String, EntityTypeDef> entityDef, QueryCriteriaPlaceHolders criteriaPlaceHolders,
    		List<ExpandEntityItem> expandEntityItems) throws ODataApplicationException, InterruptedException, ExecutionException {

      String edmEntitySet = criteriaPlaceHolders.getEntitySet(); // parent entity
      List<Entity> entityList = Collections.emptyList();
      List<String> priKeyCol = getPrimaryKeyList(entityDef, edmEntitySet);
      SQLQueryDefinition queryDef = getqueryDef(entityDef, criteriaPlaceHolders, edmEntitySet);
      try {
			entityList = getRepositoryClient().getEntities(entityDef.get(edmEntitySet).getDbName(), entityDef.get(edmEntitySet),
					queryDef);
		} catch (DataAccessException e) {
			logger.error("Data RepositoryException caught while getting data for Base entity in expansion :{}", edmEntitySet,e);
			throw dataBaseFailure();
		}
      // With no parent rows, no expansion query runs and the empty result is returned directly.
      if (null != entityList && !entityList.isEmpty()) {
    	  try {
    	for(ExpandEntityItem eachexpandEntity: expandEntityItems) {
      	    String edmExpandEntitySet = eachexpandEntity.getTableName();
      	  List<String> priKeyColEx =	getPrimaryKeyList(entityDef, edmExpandEntitySet);
      	  // retainAll keeps the expansion's own key order, so that order decides which shared key
      	  // becomes the mapping key.
      	  priKeyColEx.retainAll(priKeyCol);
      	    // No shared key column means the rows cannot be matched, so the request is refused
      	    // with 412.
      	    if (priKeyColEx.isEmpty()) {
      	       throw new ODataApplicationException(
                       i18nHelper.getMessage("No_primary_key_match", null),
                           HttpStatusCode.PRECONDITION_FAILED.getStatusCode(), this.i18nHelper.getLocale(),
                       String.valueOf(HttpStatusCode.PRECONDITION_FAILED.getStatusCode()));
      	    }
      	   String mappingKey = priKeyColEx.get(0);
      	 // Parents with equal mapping key values collapse to the last one, since the map keeps one
      	 // entity per value.
      	 Map<String,Entity> mapOfMainList = getEnitytMapBasedOnMappingKey(entityList, mappingKey);
      	 SQLQueryDefinition queryDefExpand = getqueryDef(entityDef, eachexpandEntity.getCriteriaPlaceHolders(), edmExpandEntitySet);
     		List<Entity> expandEntity = getRepositoryClient().getEntities(entityDef.get(edmExpandEntitySet).getDbName(),
     				entityDef.get(edmExpandEntitySet), queryDefExpand);
     		 Map<String,List<Entity>> groupedList = expandEntity.stream().collect(Collectors.groupingBy(e -> String.valueOf(e.getProperty(mappingKey).getValue())));
   		  for(String eachEntry:mapOfMainList.keySet()) {
		   			// A parent with no matching expansion rows is passed a null group.
		   			UtilFunctions.setExpandLink(edmExpandEntitySet, groupedList.get(eachEntry), mapOfMainList.get(eachEntry));
	   		     }
     		  // The parent list is refilled from the map values, so later items see one parent per
     		  // key value in HashMap order; the list returned by the client must therefore be
     		  // mutable.
     		  entityList.clear();
     		  entityList.addAll(mapOfMainList.values());
      	  }
      	
      } catch (DataAccessException e) {
          logger.error("Data RepositoryException caught while getting data for expansion entities ", e);
          throw dataBaseFailure();
      }
      return entityList;
      }
      return entityList;
    }

    /**
     * Keys are String.valueOf of the property value, the same form used for grouping above, so a
     * Long 1 and an Integer 1 match, and a null value becomes the key "null".
     */
    private Map<String, Entity> getEnitytMapBasedOnMappingKey(List<Entity> entityList, String mappingKey) {
		Map<String,Entity> mapOfMainList = new HashMap<>();
		for(Entity eachEntity:entityList) {
			  String value = String.valueOf(eachEntity.getProperty(mappingKey).getValue());
			  mapOfMainList.put(value, eachEntity);
		   }
		return mapOfMainList;
	}

	/**
	 * Returns EDM property names of the key columns, not database column names, in a new
	 * modifiable list.
	 */
	private List<String> getPrimaryKeyList(Map<String, EntityTypeDef> entityDef, String edmEntitySet) {
		 List<EntityColumnDef> primaryKeyColumns = entityDef.get(edmEntitySet).getEntityPKeyColumns();
		 return primaryKeyColumns.stream().map(p -> p.getName()).collect(Collectors.toList());
	}

	/**
	 * Key predicates are added only when the criteria hold some for this set, and the connection
	 * factory is called after the WHERE clause is in place.
	 */
	private SQLQueryDefinition getqueryDef(Map<String, EntityTypeDef> entityDef, QueryCriteriaPlaceHolders criteriaPlaceHolders,
			String edmEntitySet) throws ODataApplicationException {
		SQLQueryDefinition queryDef = queryClauseBuilder.createQueryDefinitionClauses(entityDef.get(edmEntitySet), criteriaPlaceHolders);
      if (criteriaPlaceHolders.getKeyPredicates(edmEntitySet) != null) { 
    	    queryDef.addWhereClause(findEntity(criteriaPlaceHolders.getKeyPredicates(edmEntitySet), entityDef.get(edmEntitySet)));
      }
		dataBaseConnectionFactory.getDataBaseConnString(null, entityDef.get(edmEntitySet), queryDef, criteriaPlaceHolders);
		return queryDef;
	}
    
	/**
	 * Starts one asynchronous delete per harvester address and blocks in join until all finish; if
	 * any task fails, join throws CompletionException, and the Boolean results are not inspected.
	 */
	void deleteRoutersDataFromArchive15(Map<String,Map<String,List<Long>>> harvesterMapper) {
    	List<CompletableFuture<Boolean>> allTasks = new ArrayList<CompletableFuture<Boolean>>();
    	for(Map.Entry<String,Map<String,List<Long>>> entry:harvesterMapper.entrySet()) {
    		String harvesterIp = entry.getKey();
    		CompletableFuture<Boolean> taskStatus = callable.deleteRouterDataFromArchive15Asynchronously(harvesterIp,entry.getValue());
    		allTasks.add(taskStatus);
    	}
    	@SuppressWarnings("unchecked")
		CompletableFuture<Boolean>[] taskStatuses = allTasks.toArray(new CompletableFuture[allTasks.size()]) ;
        CompletableFuture.allOf(taskStatuses).join(); 
    }
    
	/**
	 * Reads the current entity (404 when absent), builds a fresh definition holding only the key
	 * WHERE and SET clauses, validates and formats the new values, and for the routers set checks
	 * that referenced template and profile ids exist before the update runs.
	 */
	@Override
	public void updateEntity(EntityTypeDef entityDef, String dbName,
			QueryCriteriaPlaceHolders criteriaPlaceHolders, List<UriParameter> keyPredicates,
			Entity requestEntity, HttpMethod httpMethod) throws ODataApplicationException {
		List<Entity> entityResult =  getEntity(entityDef, dbName, criteriaPlaceHolders, keyPredicates);
		if (entityResult.isEmpty()) {
			throw new ODataApplicationException(i18nHelper.getMessage("No_Entity", null), HttpStatusCode.NOT_FOUND.getStatusCode(),
					this.i18nHelper.getLocale(), String.valueOf(HttpStatusCode.NOT_FOUND.getStatusCode()));
		}
	      SQLQueryDefinition queryDef = new SQLQueryDefinition();
	      queryDef.addWhereClause(findEntity(keyPredicates, entityDef));
	      List<String> primaryKeys = entityDef.getEntityPKeyColumns().stream().map(EntityColumnDef::getName)
	              .collect(Collectors.toList());
	      
	      List<String> updateableColumns = entityDef.getColumns().stream().filter(p->(p.getEditable())).map(p->p.getName()).collect(Collectors.toList());
	      List<String> updateColumns = new ArrayList<>();
			HashMap<String, String> columnNameValue = validateAndBuildUpdateColumnsNameValueMap(entityDef, entityResult,
					primaryKeys, updateableColumns, requestEntity, httpMethod);
			//Check that a referenced template or profile exists
			Map<String, Integer> columnForCheck = new HashMap<>();
			// columnNameValue is keyed by database column names, so only columns stored exactly as
			// templateId or profileId are checked, and their values must parse as int.
			for(Map.Entry<String, String> columnName : columnNameValue.entrySet()){
				if(columnName.getKey().equals("templateId")){
					columnForCheck.put("templateId", Integer.parseInt(columnName.getValue()));
				} else if(columnName.getKey().equals("profileId")){
					columnForCheck.put("profileId", Integer.parseInt(columnName.getValue()));
				}
			}
			if(dbName.equals("routers")){
				getRepositoryClient().isColumnValuePresent(columnForCheck);
			}
			
		      for(Map.Entry<String, String> eachColumn:columnNameValue.entrySet()){
		    	  updateColumns .add(columnToUpdate(eachColumn));
		      }
	      queryDef.setUpdateClause(updateColumns);
	      try {
	    	    dataBaseConnectionFactory.getDataBaseConnString(null, entityDef, queryDef, criteriaPlaceHolders);
	       getRepositoryClient().updateEntity(entityDef.getDbName(), entityDef, queryDef);
	      } catch(DataAccessException e) {
	    	  logger.error("Data access operation failed from repository. ", e);
	    	  throw dataBaseFailure();
	      }
			
		}
	
	/**
	 * The value arrives already quoted and escaped for strings, so ("name", " 'a''b'") gives "name
	 * =  'a''b'".
	 */
	private String columnToUpdate(Map.Entry<String, String> column) {
		return String.format("%s = %s",column.getKey() , column.getValue());
	}  
    
	@Override
	public void updateHarvsterEntity(EntityTypeDef entityDef, String dbName, 
			QueryCriteriaPlaceHolders criteriaPlaceHolders,List<UriParameter> keyPredicates,
			Entity requestEntity, HttpMethod httpMethod) throws ODataApplicationException {
		// Uses exactly the same read, validation and update path as updateEntity.
		updateEntity(entityDef, dbName, criteriaPlaceHolders, keyPredicates, requestEntity, httpMethod);
	}
	
	@Override
	public Entity addHarvesterData(Entity toBeCreated) throws ODataApplicationException {		
	  return getRepositoryClient().addHarvesterData(toBeCreated);
	}
	
	@Override
	public void deleteHarvester(Long harvesterId) {
		logger.debug("deleting harvester {}",harvesterId);
		List<Long> routerIds = getRepositoryClient().findRoutersOfHarvester(harvesterId);
  	    Map<String,Map<String,List<Long>>> harvesterMapper = this.getRepositoryClient().buildHarvesterMapperFromRouters(routerIds, "ifMapId");
		this.deleteRoutersDataFromArchive15(harvesterMapper);
		this.getRepositoryClient().deleteRoutersDataFromReporterDatabase(routerIds);
		this.getRepositoryClient().deleteHarvesterReferencesFromReporterDatabase(harvesterId);
		logger.debug("deleted harvester {}",harvesterId);
	}
	
	@Override
	public boolean domainExists(Long domainId) throws ODataApplicationException  {
		return getRepositoryClient().domainExists(domainId);
	} 
	
  /**
   * The parameter's primitive value must be an Integer, otherwise the cast throws
   * ClassCastException.
   */
  void addToMap(Map<String, Integer> routersColumnForCheck, Map.Entry<String, Parameter> routerColumn) {
		routersColumnForCheck.put(routerColumn.getKey(), (Integer)routerColumn.getValue().asPrimitive());
	}
	
	/**
	 * Walks the properties of the current stored entity, not of the request, so request properties
	 * the row lacks are ignored and key columns are skipped. A property missing from the request
	 * is skipped under PATCH and refused with 406 under PUT; a present one on a non-editable
	 * column gets 406. Non-null String values become quoted escaped literals, e.g. O'Brien gives "
	 * 'O''Brien'"; other values use String.valueOf, so null becomes the SQL word null.
	 */
	HashMap<String,String> validateAndBuildUpdateColumnsNameValueMap(EntityTypeDef entityDef,List<Entity> entityResult,List<String> primaryKeys
			,List<String> updateableColumns,Entity requestEntity,HttpMethod httpMethod) throws ODataApplicationException{
		HashMap<String,String> columnNameValue = new HashMap<>();
		for(Property eachProperty:entityResult.get(0).getProperties()) {
			String columnName = eachProperty.getName();
			if (primaryKeys.contains(columnName)) {
				continue;
			}
			Property updateProperty = requestEntity.getProperty(columnName);
			if(updateProperty==null) {
				if(httpMethod.equals(HttpMethod.PATCH)) {
					continue;
				}
				else if(httpMethod.equals(HttpMethod.PUT)) {
					throw new ODataApplicationException(i18nHelper.getMessage("No_partial_update", null), HttpStatusCode.NOT_ACCEPTABLE.getStatusCode(),
					this.i18nHelper.getLocale(), String.valueOf(HttpStatusCode.NOT_ACCEPTABLE.getStatusCode()));
				}
			} 
			else if(!updateableColumns.contains(columnName)) {
				throw new ODataApplicationException(i18nHelper.getMessage("No_property_update", null), HttpStatusCode.NOT_ACCEPTABLE.getStatusCode(),
						this.i18nHelper.getLocale(), String.valueOf(HttpStatusCode.NOT_ACCEPTABLE.getStatusCode()));
			}
			String clause="";
			 if(entityDef.getColumn(columnName).getValuetype().equals(String.class) && null != updateProperty.getValue()){
					 clause =" '"+ escapeStringLiteral(String.valueOf(updateProperty.getValue())) + "'";
			 }else{
				 clause = String.valueOf(updateProperty.getValue());
			 }
			columnNameValue.put(entityDef.getColumn(columnName).getDBColumnName(),clause);			
		}
		return columnNameValue;
	}
	
	/**
	 * Doubles backslashes and single quotes, e.g. a\'b becomes a\\''b.
	 */
	private static String escapeStringLiteral(String value) {
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	// A failed database access is answered as the repository client answers a failed query.
	private ODataApplicationException dataBaseFailure() {
		return new ODataApplicationException(i18nHelper.getMessage("Error_fetch_failed", null), HttpStatusCode.INTERNAL_SERVER_ERROR.getStatusCode(),
				this.i18nHelper.getLocale(), String.valueOf(HttpStatusCode.INTERNAL_SERVER_ERROR.getStatusCode()));
	}
	
	/**
	 * Confirms the setting exists (404 otherwise) and takes its name from the first key with every
	 * single quote removed, so 'trapDestination' becomes trapDestination. A null or blank Value
	 * deletes the row; any other value is upserted with bound parameters using MySQL's ON
	 * DUPLICATE KEY UPDATE. Value must be a String, or the cast throws ClassCastException.
	 */
	@Override
	public void updateParameters(EntityTypeDef entityDef, String dbName,
			QueryCriteriaPlaceHolders criteriaPlaceHolders, List<UriParameter> keyPredicates, Entity requestEntity,
			HttpMethod httpMethod) throws ODataApplicationException {
		List<Entity> entityResult =  getEntity(entityDef, dbName, criteriaPlaceHolders, keyPredicates);
		if (entityResult.isEmpty()) {
			throw new ODataApplicationException(i18nHelper.getMessage("No_Entity", null), HttpStatusCode.NOT_FOUND.getStatusCode(),
					this.i18nHelper.getLocale(), String.valueOf(HttpStatusCode.NOT_FOUND.getStatusCode()));
		}
		String parameterValue = keyPredicates.get(0).getText().replaceAll("'", "");
		Property value = requestEntity.getProperty("Value");
		if (value == null || value.getValue() == null || ((String)value.getValue()).trim().equals("")) {
			getRepositoryClient().getJdbcTemplate().update("delete from system_settings where parameter=?", parameterValue);
		} else {
			getRepositoryClient().getJdbcTemplate().update("INSERT INTO system_settings (Parameter, Value) VALUES(?, ?) ON DUPLICATE KEY UPDATE Value=?",
					parameterValue, value.getValue(), value.getValue());
		}
		// The four application-mapping settings refresh applicationMappingLastModified, and
		// trapDestination refreshes both trap timestamps, all as epoch seconds; these are UPDATEs,
		// so nothing is written when the target row does not exist.
		if (isApplicationMappingsChanged(parameterValue)) {
			getRepositoryClient().getJdbcTemplate().execute(String.format("update system_settings set Value=%s where Parameter='%s';", Instant.now().getEpochSecond(), "applicationMappingLastModified"));
		} else if (isTrapDestinationChanged(parameterValue)) {
			getRepositoryClient().getJdbcTemplate().execute(String.format("update system_settings set Value=%s where Parameter='%s';", Instant.now().getEpochSecond(), "trapsLastDeployed"));
			getRepositoryClient().getJdbcTemplate().execute(String.format("update system_settings set Value=%s where Parameter='%s';", Instant.now().getEpochSecond(), "trapsLastModified"));
		}
	}
	
	/**
	 * True only for the four settings that affect application mappings.
	 */
	private boolean isApplicationMappingsChanged(String parameterValue) {
		return parameterValue.equals("AppMap_TCPRebasePort") || parameterValue.equals("AppMap_TOSMask") ||
				parameterValue.equals("AppMap_UDPRebasePort") || parameterValue.equals("PreserveToSMapProto");
	}
	
	private boolean isTrapDestinationChanged(String parameterValue) {
		return parameterValue.equals("trapDestination");
	}
	
	@Override
	public String getHarvesterAddress(Long interfaceId) {
		return getRepositoryClient().getHarvesterAddress(interfaceId);
	}
	
	@Override
	public String getAgentType(Long interfaceId) {
		return getRepositoryClient().getAgentType(interfaceId);
	}
	
	/**
	 * Only non-null items whose table name equals Utilization, ignoring case, receive the parent's
	 * apply option; their criteria object is changed in place.
	 */
	private void processCriteriaPlaceHoldersForUtilization(List<ExpandEntityItem> expandEntityItems, QueryCriteriaPlaceHolders criteriaPlaceHolders) {
        for (ExpandEntityItem expandEntity : expandEntityItems) {
            if (null!=expandEntity&&expandEntity.getTableName().equalsIgnoreCase("Utilization")) {
                QueryCriteriaPlaceHolders expandQueryDef = expandEntity.getCriteriaPlaceHolders();
                expandQueryDef.setApplyOption(criteriaPlaceHolders.getApplyOption());
                expandEntity.setCriteriaPlaceHolders(expandQueryDef);
            }
        }
    }
	
    /**
     * Converts the stored absence limit to minutes from its digits and unit letter: "2h" gives
     * 120, "3d" gives 4320, and digits with none of m, h or d are read as weeks, so "1" gives
     * 10080. It then collects each router's interface last-flow times and sets flowStatus to a
     * color for ACTIVE routers and to Grey otherwise.
     */
    @Override
	public void setRouterStatus(List<Entity> entityList) throws ODataApplicationException {
		List<Long> routerIds = new ArrayList<>();
		Long routerId = null;
		Map<Long, List<Long>> routerFlowTimeMap = new HashMap<>();
		String agentAWOLLimit = getRepositoryClient().getInterfaceDataAbsenceLimit();
		Float agentAWOLLimitInMinutes;
		// Taking the agent AWOL Limit in minutes
		if (agentAWOLLimit.contains("m")) {
			agentAWOLLimitInMinutes = new Float(Integer.parseInt(agentAWOLLimit.replaceAll("[^0-9]", "")));
		} else if (agentAWOLLimit.contains("h")) {
			agentAWOLLimitInMinutes = new Float(Integer.parseInt(agentAWOLLimit.replaceAll("[^0-9]", ""))*60);
		} else if (agentAWOLLimit.contains("d")) {
			agentAWOLLimitInMinutes = new Float(Integer.parseInt(agentAWOLLimit.replaceAll("[^0-9]", ""))*60*24);
		} else {
			agentAWOLLimitInMinutes = new Float(Integer.parseInt(agentAWOLLimit.replaceAll("[^0-9]", ""))*60*24*7);
		}
		for (Entity entity : entityList) {
			// The ID property must hold a Long; it is cast directly.
			routerIds.add((Long) entity.getProperty("ID").getValue());
		}
		List<Map<String, Object>> rows = getRepositoryClient().getLastFlowTimeForRouter(routerIds);
		if (rows != null) {
			// Each row carries one interface's LASTFLOW for a routerId; rows are grouped so each
			// router gets all its interfaces' times.
			for (Map<String, Object> routerIdFlowTimeMap : rows) {
				if (!routerFlowTimeMap.containsKey(routerIdFlowTimeMap.get("routerId"))) {
					List<Long> interfaceFlowTimes = new ArrayList<>();
					interfaceFlowTimes.add((Long) routerIdFlowTimeMap.get("LASTFLOW"));
					routerFlowTimeMap.put((Long) routerIdFlowTimeMap.get("routerId"), interfaceFlowTimes);

				} else {
					routerFlowTimeMap.get(routerIdFlowTimeMap.get("routerId"))
							.add((Long) routerIdFlowTimeMap.get("LASTFLOW"));
				}
			}
			Map<Long, String> routersStatusMap = getRepositoryClient().getRouterLifeCycleStatus(routerIds);
			for (Entity entity : entityList) {
				routerId = (Long) entity.getProperty("ID").getValue();
				
				if(routersStatusMap.get(routerId).equals("ACTIVE"))
					entity.addProperty(new Property(null, "flowStatus", ValueType.PRIMITIVE,
							getRouterStatus(routerId, agentAWOLLimitInMinutes, routerFlowTimeMap.get(routerId))));
				else
					entity.addProperty(new Property(null, "flowStatus", ValueType.PRIMITIVE,"Grey"));
			}
		} else {
			// Only a null result from the client is answered with 404; an empty list leaves every
			// router Grey or Green.
			throw new ODataApplicationException(i18nHelper.getMessage("No_Entity", null), HttpStatusCode.NOT_FOUND.getStatusCode(),
                      this.i18nHelper.getLocale(), String.valueOf(HttpStatusCode.NOT_FOUND.getStatusCode()));		
		}
	}

	@Override
	public String getRouterStatus(Long routerId, Float agentAWOLLimit, List<Long> routerInterfacesLastFlowsTime) {
		long minuteConverter = 60 * 1000;
		Date systemDate = new Date((System.currentTimeMillis() / 1000) * 1000);
		Timestamp systemTimeStamp = new Timestamp(systemDate.getTime());
		long systemTime = systemTimeStamp.getTime();	
		Float routerYellowIndicator = 30.0f;
		if (routerInterfacesLastFlowsTime != null) {
			// Sorts the caller's list in place, ascending, so element 0 is the oldest last flow.
			Collections.sort(routerInterfacesLastFlowsTime);
			Long interfaceLastFlow = routerInterfacesLastFlowsTime.get(0);
			Date interfaceLastFlowDate = new Date(interfaceLastFlow * 1000);
			Timestamp routerLastFlowTimeStamp = new Timestamp(interfaceLastFlowDate.getTime());
			long routerTime = routerLastFlowTimeStamp.getTime();
			Float timeDifference = new Float((systemTime - routerTime) / minuteConverter); // converting to
																							// minutes
			if (agentAWOLLimit <= timeDifference)
				return "Red";
			else if (routerYellowIndicator <= timeDifference)
				return "Yellow";
			else
				return "Green";
		}
		return "Green";
	}

	@Override
	public Map<Integer, Map<String, Object>> fetchSystemStatusData() {
		return getRepositoryClient().fetchSystemStatusData();
	}

  @Override
  public void checkIfHarvesterProcessRunning(String harvesterAddress) throws ODataApplicationException {
    // Delegates entirely to the repository client, which decides how a stopped process is
    // reported.
    getRepositoryClient().checkIfHarvesterProcessRunning(harvesterAddress);
  }
}
