/*
 * Serves OData reads by first asking the authorization service whether the user may view the named
 * entity sets, then resolving each set name to its EntityTypeDef through the entity container
 * definition and handing that definition, usually with its database name, to the OData repository.
 * A refused check raises ODataApplicationException with HTTP 401 and a localized message. Update,
 * harvester, status and licence operations go straight to the repository or a DAO without that
 * view check. getEntityDef is package-private so the subclasses in this package can resolve set
 * names the same way.
 */
package com.ca.nfa.odata.repository.impl;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.QueryResult;
import com.ca.nfa.odata.authservice.interfaces.IAuthorizationService;
import com.ca.nfa.odata.beans.ExpandEntityItem;
import com.ca.nfa.odata.beans.ProductInfoLicense;
import com.ca.nfa.odata.beans.ProductInfoVersion;
import com.ca.nfa.odata.common.util.SystemSettingsName;
import com.ca.nfa.odata.edm.EntityContainerDef;
import com.ca.nfa.odata.edm.schema.EntityTypeDef;
import com.ca.nfa.odata.query.implementation.QueryCriteriaPlaceHolders;
import com.ca.nfa.odata.repository.IODataRepository;
import com.ca.nfa.odata.repository.IODataRepositoryManager;
import com.ca.nfa.odata.repository.IODataStore;
import com.ca.nfa.odata.util.I18nHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.stream.Collectors;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.edm.EdmEntitySet;
import org.apache.olingo.commons.api.http.HttpMethod;
import org.apache.olingo.commons.api.http.HttpStatusCode;
import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.uri.UriParameter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Component;

/*
 * The oDataStore is the implementation entry point for the reading entities.
 * It checks view permissions and delegates to the OData repository.
 */
@Primary @Component
@Copyright ( value = "Copyright: (c) 2018 Example Vendor.  All rights reserved" )
public class ODataStore implements IODataStore {

	@Autowired
	private IODataRepositoryManager fRepositoryManager;
	
	//Entity Container definition, volatile for multiple reads
	@Autowired 
	private volatile EntityContainerDef entityContainerDef;
	
	// Repository that every read and most writes delegate to; only readEntitySet tests it for null
	// before use, turning its absence into a 412 error.
	@Autowired
	private IODataRepository oDataRepository;
	
	// Consulted only through isAuthorizedToView, so every permission decision in this class comes
	// from its verifyViewPermissions answer.
	@Autowired
	private IAuthorizationService authorizationService;

	// Supplies both the localized message text and the locale attached to each
	// ODataApplicationException thrown here.
	@Autowired
	private I18nHelper i18nHelper;
	

	public IODataRepositoryManager getRepositoryManager() {
		return fRepositoryManager;
	}

	public void setRepositoryManager(IODataRepositoryManager repositoryManager) {
		fRepositoryManager = repositoryManager;
	}

	/**
	 * Opens the entity set defined by the edmEntitySet
	 * 
	 * @param criteriaPlaceHolders   The query criteria about the users
	 *                               request e.g.filtering
	 * @return the query result
	 */
	@Override
	public QueryResult readEntitySet(String edmEntitySet, QueryCriteriaPlaceHolders criteriaPlaceHolders,int userID) 
			throws ODataApplicationException {		
		// The permission check takes a list of set names, so the single set is wrapped in a
		// one-element list.
		List<String> entityList = new ArrayList<>();
		entityList.add(edmEntitySet);
		if(isAuthorizedToView(entityList, userID)){
			if (null != oDataRepository) {
				// The definition is needed twice: as the type description and, through getDbName,
				// as the storage name passed separately to the repository.
				EntityTypeDef entityDef = getEntityDef(edmEntitySet);
				return oDataRepository.getEntitySet(entityDef, entityDef.getDbName(),criteriaPlaceHolders);
			} else {
				// The message key is filled with the set name, and the status code doubles as the
				// error code string, for example "412".
				throw new ODataApplicationException(i18nHelper.getMessage("Assoc_repo_not_found", new Object[]{edmEntitySet}), HttpStatusCode.PRECONDITION_FAILED.getStatusCode(),
						i18nHelper.getLocale(), String.valueOf(HttpStatusCode.PRECONDITION_FAILED.getStatusCode()));
			}	
		}else {
			throw new ODataApplicationException(i18nHelper.getMessage("User_Not_Authorized", null), HttpStatusCode.UNAUTHORIZED.getStatusCode(),
					i18nHelper.getLocale(), String.valueOf(HttpStatusCode.UNAUTHORIZED.getStatusCode()));
		}
	}
	
	
	// Passes the whole list in one call, so for several sets the read proceeds or fails on the
	// service's single answer for the list.
	private boolean isAuthorizedToView(List<String> entityList, int userID) {
		return authorizationService.verifyViewPermissions(userID, entityList);
		
	}

	/**
	 * Opens the entity definitions defined by the edmEntitySet
	 * 
	 * @param entitySet
	 * @return a list of entities
	 */

	@Override
	public List<Entity> readRelatedEntitySet(QueryCriteriaPlaceHolders criteriaPlaceHolders, EdmEntitySet[] entitySet, int userID) throws ODataApplicationException {
		// Definitions are built in the same order as the incoming array, so the repository
		// receives them aligned with entitySet; they are resolved before the permission check
		// runs.
		EntityTypeDef entityDef[] = Arrays.stream(entitySet).map(i -> getEntityDef(i.getName()))
				.toArray(EntityTypeDef[]::new);
		List<String> entityList = Arrays.stream(entitySet).map(i -> i.getName()).collect(Collectors.toList());
		if(isAuthorizedToView(entityList, userID)){
			return oDataRepository.getRelatedEntitySet(entityDef, criteriaPlaceHolders);
		} else {
			throw new ODataApplicationException(i18nHelper.getMessage("User_Not_Authorized", null), HttpStatusCode.UNAUTHORIZED.getStatusCode(),
					i18nHelper.getLocale(), String.valueOf(HttpStatusCode.UNAUTHORIZED.getStatusCode()));
		}
	}

	// Looks the definition up by entity set name on each call; the container field is volatile, so
	// each call reads the latest assigned container reference.
	EntityTypeDef getEntityDef(String edmEntitySet) {

		return entityContainerDef.getEntityTypeDef(edmEntitySet);
	}
	

	@Override
	public List<Entity> readEntity(String edmEntitySet, List<UriParameter> keyPredicates,
			QueryCriteriaPlaceHolders criteriaPlaceHolders, int userID) throws ODataApplicationException {
	
		List<String> entityList = new ArrayList<>();
		entityList.add(edmEntitySet);
		// Same flow as readEntitySet: single-name permission check, then definition and database
		// name plus the key predicates to the repository.
		if (isAuthorizedToView(entityList, userID)) {
			EntityTypeDef entityDef = getEntityDef(edmEntitySet);
			return oDataRepository.getEntity(entityDef, entityDef.getDbName(), criteriaPlaceHolders, keyPredicates);

		}else {
			throw new ODataApplicationException(i18nHelper.getMessage("User_Not_Authorized", null), HttpStatusCode.UNAUTHORIZED.getStatusCode(),
					i18nHelper.getLocale(), String.valueOf(HttpStatusCode.UNAUTHORIZED.getStatusCode()));
		}
			
	}

	@Override
	public List<Entity> readEntityProperty(String edmEntitySet, List<UriParameter> keyPredicates,
			QueryCriteriaPlaceHolders criteriaPlaceHolders, String edmPropertyName, int userID) throws ODataApplicationException {
		List<String> entityList = new ArrayList<>();
		entityList.add(edmEntitySet);
		// Only the entity set is permission-checked; the requested property name is passed through
		// to the repository unchanged.
		if(isAuthorizedToView(entityList, userID)){

			EntityTypeDef entityDef = getEntityDef(edmEntitySet);
			return oDataRepository.getEntityProperty(entityDef, entityDef.getDbName(), criteriaPlaceHolders, keyPredicates,
					edmPropertyName);
		} else {
			throw new ODataApplicationException(i18nHelper.getMessage("User_Not_Authorized", null), HttpStatusCode.UNAUTHORIZED.getStatusCode(),
					i18nHelper.getLocale(), String.valueOf(HttpStatusCode.UNAUTHORIZED.getStatusCode()));
		}	
			
	}
	
	/**
	 * Opens the entity sets in entitySetList with their expanded entities
	 * 
	 * @param criteriaPlaceHolders
	 *            The query criteria about the users
	 *            request e.g.filtering
	 * @return a list of entities
	 * @throws InterruptedException 
	 * @throws ExecutionException 
	 */
	@Override
	public List<Entity> readExpandedEntitySet(List<String> entitySetList, QueryCriteriaPlaceHolders criteriaPlaceHolders,List<ExpandEntityItem> expandEntityItems, int userID) 
			throws ODataApplicationException, InterruptedException, ExecutionException {
		// Builds a name-to-definition map keyed by each set name; Collectors.toMap throws
		// IllegalStateException if entitySetList repeats a name, before authorization is checked.
		Map<String, EntityTypeDef> entityDef = entitySetList.stream().collect(Collectors.toMap((p -> p), this::getEntityDef));	
		if(this.isAuthorizedToView(entitySetList, userID)){
			List<Entity> data = null;
			// True when at least one definition reports TRUE; for sets A (false) and B (true) the
			// distributed getExpandEntitySet is used, and only when none is TRUE does the
			// getExpandEntitySetND variant run.
			boolean anyDistributed=entityDef.values().stream().map(EntityTypeDef::isDistributed).anyMatch(Boolean.TRUE::equals);
	  		if(anyDistributed){
				data = oDataRepository.getExpandEntitySet(entityDef, criteriaPlaceHolders, expandEntityItems);
			} else {
				data = oDataRepository.getExpandEntitySetND(entityDef, criteriaPlaceHolders, expandEntityItems);
			}
			return data;
		}else {
			throw new ODataApplicationException(i18nHelper.getMessage("User_Not_Authorized", null), HttpStatusCode.UNAUTHORIZED.getStatusCode(),
					i18nHelper.getLocale(), String.valueOf(HttpStatusCode.UNAUTHORIZED.getStatusCode()));
		}		
	}

	// Goes to the repository without the view check used by the read methods above.
	@Override
	public Entity addHarvesterData(Entity  toBeCreated) throws ODataApplicationException {
		return oDataRepository.addHarvesterData(toBeCreated);
	}
	

	@Override
	public void updateEntityData(String edmEntitySet, List<UriParameter> keyPredicates, Entity requestEntity,
																							HttpMethod httpMethod, QueryCriteriaPlaceHolders criteriaPlaceHolders) throws ODataApplicationException {
		// Resolves the definition and forwards the key, request body and HTTP method; the editable
		// check in shouldProceedForUpdate is separate and must be called by the caller.
		EntityTypeDef entityDef = getEntityDef(edmEntitySet);
		oDataRepository.updateEntity(entityDef, entityDef.getDbName(), criteriaPlaceHolders, keyPredicates, requestEntity, httpMethod);
	}
	
	// Never returns false: it either returns true or throws a 400 error whose message names the
	// non-editable set.
	@Override
	public boolean shouldProceedForUpdate(String edmEntitySet) throws ODataApplicationException {
		EntityTypeDef entityDef = getEntityDef(edmEntitySet);
		if(!entityDef.getEditable()) {
			throw new ODataApplicationException(i18nHelper.getMessage("No_edit_support_entity", new Object[]{edmEntitySet}), HttpStatusCode.BAD_REQUEST.getStatusCode(),
					i18nHelper.getLocale(), String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
		}
		return true;
	}
	
	
	@Override
	public void deleteHarvester(Long harvesterId) {
		oDataRepository.deleteHarvester(harvesterId);
	}


	@Override
	public boolean checkIfdomainExists(Long domainId) throws ODataApplicationException {
		return oDataRepository.domainExists(domainId);
	}


	@Override
	public void updateHarvesterEntity(String edmEntitySet, List<UriParameter> keyPredicates, Entity requestEntity,
			HttpMethod httpMethod, QueryCriteriaPlaceHolders criteriaPlaceHolders) throws ODataApplicationException {
		EntityTypeDef entityDef = getEntityDef(edmEntitySet);
		oDataRepository.updateHarvsterEntity(entityDef, entityDef.getDbName(), criteriaPlaceHolders, keyPredicates, requestEntity, httpMethod);

	}


	@Override
	public void updateParameters(String edmEntitySet, List<UriParameter> keyPredicates, Entity requestEntity,
			HttpMethod httpMethod, QueryCriteriaPlaceHolders criteriaPlaceHolders) throws ODataApplicationException {
		EntityTypeDef entityDef = getEntityDef(edmEntitySet);
		oDataRepository.updateParameters(entityDef, entityDef.getDbName(), criteriaPlaceHolders, keyPredicates, requestEntity, httpMethod);
	}


	@Override
	public String getHarvesterAddress(Long interfaceId) {
		return oDataRepository.getHarvesterAddress(interfaceId);
	}
	
	
	@Override
	public String getAgentType(Long interfaceId) {
		return oDataRepository.getAgentType(interfaceId);
	}


	// Uses the DAO passed in rather than any field, so the caller chooses the version-history
	// source.
	@Override
	public List<ProductInfoVersion> getProductInfo(RevisionHistoryDAO versionDAO){
		return versionDAO.getVersionHistory();
	}
	 
	
	@Override
	public ProductInfoLicense getLicenses(ProductInfoLicenseDAO licenseDao) throws ODataApplicationException{
		// The setting is cast to String and parsed; a missing value or 0 becomes 1, so a null
		// gives 1, "0" gives 1 and "500" gives 500, while a non-numeric string throws
		// NumberFormatException.
		Object flowCcontrolValue=SystemSettingsName.IP_FLOW_CONTROL_VALUE.value();
		int ipFlowCtrVal= flowCcontrolValue!=null ?Integer.parseInt((String) flowCcontrolValue) : 1;
		ipFlowCtrVal=ipFlowCtrVal==0?1:ipFlowCtrVal;
		// Licensed device count follows the same null-or-zero-to-1 rule before both values go to
		// the licence DAO.
		Object licensedDevices=SystemSettingsName.LICENSED_DEVICES.value();
		int licenseDevices= licensedDevices!=null ?Integer.parseInt((String) licensedDevices) : 1;
		licenseDevices= licenseDevices==0?1:licenseDevices;
		return licenseDao.getLicenses(ipFlowCtrVal, licenseDevices);
	}

	@Override
	public void setParameters(List<Entity> entityList) throws ODataApplicationException {		
		// Delegates the list to the repository's router status update.
		oDataRepository.setRouterStatus(entityList);
	}

	@Override
	public Map<Integer, Map<String, Object>>  fetchSystemStatusData() {
		return oDataRepository.fetchSystemStatusData();	
	}
	
	// Returns nothing; any result reaches the caller only through the repository call, which may
	// throw the declared ODataApplicationException.
	@Override
	public void checkIfHarvesterProcessRunning(String harvesterAddress) throws ODataApplicationException{
		oDataRepository.checkIfHarvesterProcessRunning(harvesterAddress);
		
	}

	

}
