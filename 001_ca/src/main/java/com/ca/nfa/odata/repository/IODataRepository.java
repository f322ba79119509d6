package com.ca.nfa.odata.repository;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.QueryResult;
import com.ca.nfa.odata.beans.ExpandEntityItem;
import com.ca.nfa.odata.edm.EntityContainerDef;
import com.ca.nfa.odata.edm.schema.EntityTypeDef;
import com.ca.nfa.odata.edm.schema.RepositoryType;
import com.ca.nfa.odata.query.implementation.QueryCriteriaPlaceHolders;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.http.HttpMethod;
import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.uri.UriParameter;

/**
 * This is repository interface which needs to be implemented by a specific
 * repository. This can be quite general but will start with a generic
 * interface. For e.g. each repository should return Entity objects and nothing
 * else to its clients.
 * 
 * Generally repository will communicate to the "data service" it is meant to
 * communicate with.
 * 
 *
 */@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
									public interface IODataRepository {

	/**
	 * Lets a repository manager tell implementations apart when choosing one for a request.
	 */
	RepositoryType getRepositoryType();

	public EntityContainerDef getEntityContainerDef();

	public void setEntityContainerDef(EntityContainerDef entityContainerDef);

	/**
	 * Execution for a specific entity set
	 * 
	 * @param entityType
	 *            - Entity definition
	 * @param entitySetName
	 *            - entitySetName
	 * @param criteriaPlaceHolders
	 *            - query criteriaPlaceHolders details
	 * @param keyParams
	 *            - search params
	 * @return Entity
	 * @throws ODataApplicationException
	 */
	List<Entity> getEntity(EntityTypeDef entityType, final String entitySetName,
			QueryCriteriaPlaceHolders criteriaPlaceHolders, List<UriParameter> keyParams)
			throws ODataApplicationException;

	/**
	 * Returns a QueryResult rather than a bare list, unlike the single-entity reads.
	 */
	QueryResult getEntitySet(EntityTypeDef entityType, final String entitySetName,
			QueryCriteriaPlaceHolders criteriaPlaceHolders) throws ODataApplicationException;

	List<Entity> getEntityProperty(EntityTypeDef entityType, final String entitySetName,
			QueryCriteriaPlaceHolders criteriaPlaceHolders, List<UriParameter> keyParams, String propertyName)
			throws ODataApplicationException;

	/**
	 * Takes an array of entity types, one for each step of the navigation path.
	 */
	List<Entity> getRelatedEntitySet(EntityTypeDef[] entityType, QueryCriteriaPlaceHolders criteriaPlaceHolders)
			throws ODataApplicationException;

	/**
	 * The map is keyed by entity name. The concurrent exceptions in the signature mean
	 * implementations may fetch expansions on other threads.
	 */
	List<Entity> getExpandEntitySet(Map<String, EntityTypeDef> entitiesList,
			QueryCriteriaPlaceHolders criteriaPlaceHolders, List<ExpandEntityItem> expandList)
			throws ODataApplicationException, InterruptedException, ExecutionException;

	/**
	 * Has the same signature as getExpandEntitySet but is a separate operation that
	 * implementations must provide too.
	 */
	List<Entity> getExpandEntitySetND(Map<String, EntityTypeDef> entitiesList,
			QueryCriteriaPlaceHolders criteriaPlaceHolders, List<ExpandEntityItem> expandList)
			throws ODataApplicationException, InterruptedException, ExecutionException;

	void updateEntity(EntityTypeDef entityType, String entitySetName, QueryCriteriaPlaceHolders criteriaPlaceHolders,
			List<UriParameter> keyParams, Entity entity, HttpMethod httpMethod) throws ODataApplicationException;

	String getHarvesterAddress(Long interfaceId);

	String getAgentType(Long interfaceId);

	Entity addHarvesterData(Entity entity) throws ODataApplicationException;

	void deleteHarvester(Long harvesterId);

	/**
	 * Declared separately from updateEntity, so harvester updates need not follow the general
	 * entity path.
	 */
	void updateHarvsterEntity(EntityTypeDef entityType, String resourcePath, QueryCriteriaPlaceHolders criteriaPlaceHolders,
			List<UriParameter> keyPredicates, Entity entity, HttpMethod httpMethod) throws ODataApplicationException;

	boolean domainExists(Long domainId) throws ODataApplicationException;

	void updateParameters(EntityTypeDef entityType, String resourcePath,
			QueryCriteriaPlaceHolders criteriaPlaceHolders, List<UriParameter> keyParams, Entity entity, HttpMethod httpMethod) throws ODataApplicationException;

	void setRouterStatus(List<Entity> entitySet) throws ODataApplicationException;

	/**
	 * The threshold duration and the interfaces' last flow times together narrow which status is
	 * reported for the router.
	 */
	String getRouterStatus(Long routerId, Float thresholdDuration, List<Long> lastFlowTimes);

	Map<Integer, Map<String, Object>> fetchSystemStatusData();

	void checkIfHarvesterProcessRunning(String harvesterAddress) throws ODataApplicationException;

}
