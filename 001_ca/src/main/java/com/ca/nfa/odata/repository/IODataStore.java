package com.ca.nfa.odata.repository;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.QueryResult;
import com.ca.nfa.odata.beans.ExpandEntityItem;
import com.ca.nfa.odata.beans.ProductInfoLicense;
import com.ca.nfa.odata.beans.ProductInfoVersion;
import com.ca.nfa.odata.query.implementation.QueryCriteriaPlaceHolders;
import com.ca.nfa.odata.repository.impl.ProductInfoLicenseDAO;
import com.ca.nfa.odata.repository.impl.RevisionHistoryDAO;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.edm.EdmEntitySet;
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
									public interface IODataStore {

	/**
	 * Execution for a specific entity set
	 * 
	 * @param resourcePath
	 *            - resourcePath
	 * @param criteriaPlaceHolders
	 *            - query criteriaPlaceHolders details
	 * @param userId
	 *            - the user whose view permission is checked
	 * @return web query result
	 * @throws ODataApplicationException
	 */
	QueryResult readEntitySet(String resourcePath, QueryCriteriaPlaceHolders criteriaPlaceHolders,
			int userId) throws ODataApplicationException;

	/**
	 * The user ID is passed by the caller, such as the value from getUserID.
	 */
	List<Entity> readEntity(final String resourcePath, final List<UriParameter> keyParams,
			QueryCriteriaPlaceHolders criteriaPlaceHolders, int userId)
			throws ODataApplicationException;

	List<Entity> readEntityProperty(String resourcePath, List<UriParameter> keyParams,
			QueryCriteriaPlaceHolders criteriaPlaceHolders, String propertyName, int userId)
			throws ODataApplicationException;

	List<Entity> readRelatedEntitySet(QueryCriteriaPlaceHolders relatedCriteria, EdmEntitySet[] entityToExpand,
			int userId) throws ODataApplicationException;
	
	/**
	 * A user ID is required here too. The concurrent exceptions mean expansions may run in
	 * parallel.
	 */
	List<Entity> readExpandedEntitySet(List<String> relatedList, QueryCriteriaPlaceHolders entityExpandCriteria,
			List<ExpandEntityItem> expandList, int userId)
			throws ODataApplicationException, InterruptedException, ExecutionException;

	void updateEntityData(final String resourcePath, final List<UriParameter> keyParams, final Entity entity,
			final HttpMethod httpMethod, QueryCriteriaPlaceHolders criteriaPlaceHolders)
			throws ODataApplicationException;

	/**
	 * Meant to be checked before updateEntityData, to decide whether the update goes ahead.
	 */
	boolean shouldProceedForUpdate(String resourcePath) throws ODataApplicationException;

	Entity addHarvesterData(Entity entity) throws ODataApplicationException;

	void deleteHarvester(Long harvesterId);

	void updateHarvesterEntity(String resourcePath, List<UriParameter> keyParams, Entity entity, HttpMethod httpMethod,
			QueryCriteriaPlaceHolders criteriaPlaceHolders) throws ODataApplicationException;

	/**
	 * Store-level form of domainExists.
	 */
	boolean checkIfdomainExists(Long domainId) throws ODataApplicationException;

	void updateParameters(String resourcePath, List<UriParameter> keyParams, Entity entity, HttpMethod httpMethod,
			QueryCriteriaPlaceHolders criteriaPlaceHolders) throws ODataApplicationException;

	String getHarvesterAddress(Long interfaceId);

	String getAgentType(Long interfaceId);

	/**
	 * The DAO is passed in, so the store does not look one up itself.
	 */
	ProductInfoLicense getLicenses(ProductInfoLicenseDAO productInfoLicenseDAO) throws ODataApplicationException;

	List<ProductInfoVersion> getProductInfo(RevisionHistoryDAO revisionHistoryDAO);

	/**
	 * Writes parameters taken from each entity in the collection.
	 */
	void setParameters(List<Entity> entityCollections) throws ODataApplicationException;

	Map<Integer, Map<String, Object>> fetchSystemStatusData();

	void checkIfHarvesterProcessRunning(String harvesterAddress) throws ODataApplicationException;

}
