/*
 * Handles harvester entities: create and update validate HarvesterAddress and DomainId before
 * calling the harvester-specific store methods, and delete removes by the HarvesterId property.
 * Its preValidate replaces the generic empty-entity check with a domain existence check. Its
 * postValidate asks the store whether a harvester process runs at the given address when a limiter
 * flag is on.
 */
package com.ca.nfa.odata.entityImpl;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.entity.GenericEntityHandler;
import com.ca.nfa.odata.entity.IAuthorizedBean;
import com.ca.nfa.odata.query.implementation.QueryCriteriaPlaceHolders;
import com.ca.nfa.odata.util.ODataLimiters;

import java.util.ArrayList;
import java.util.List;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.http.HttpMethod;
import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.uri.UriParameter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public class HarvesterEntityHandler extends GenericEntityHandler {

	@Autowired
	ODataLimiters oDataLimiters;

	@Override
	public Entity create(String edmEntitySet, List<UriParameter> keyPredicates, Entity requestEntity, HttpMethod httpMethod)throws ODataApplicationException {

		validate(edmEntitySet, requestEntity, getPropertiesForValidation(edmEntitySet, requestEntity, keyPredicates, true), httpMethod);
		return getDataStore().addHarvesterData(requestEntity);
	}

	@Override
	public void delete(Entity entity) throws ODataApplicationException {

		// HarvesterId must be present and hold a Long: a missing property throws
		// NullPointerException, and another numeric type throws ClassCastException.
		Long harvesterId = (Long) entity.getProperty("HarvesterId").getValue();
		getDataStore().deleteHarvester(harvesterId);
	}

	@Override
	public void update(String edmEntitySet, List<UriParameter> keyPredicates, Entity requestEntity,HttpMethod httpMethod,QueryCriteriaPlaceHolders criteriaPlaceHolders) throws ODataApplicationException{

		validate(edmEntitySet, requestEntity,getPropertiesForValidation(edmEntitySet, requestEntity, keyPredicates, false), httpMethod);
		getDataStore().updateHarvesterEntity(edmEntitySet, keyPredicates, requestEntity, httpMethod, criteriaPlaceHolders);
	}


	@Override
	public void preValidate(HttpMethod httpMethod, Entity entity) throws ODataApplicationException{
		// Does not call super, so an entity with no properties is not rejected here. DomainId is
		// turned into text and parsed, so 12 and "12" both give 12, while non-numeric text throws
		// NumberFormatException.
		Long domainId = null;
		if (entity.getProperty("DomainId") != null) {
			domainId = Long.parseLong(String.valueOf(entity.getProperty("DomainId").asPrimitive()));
			//to check if the domain id exists.
			getDataStore().checkIfdomainExists(domainId);
		}
	}

	@Override
	public void postValidate(HttpMethod httpMethod, Entity entity)
			throws ODataApplicationException {
		// Runs only when the limiter flag is on and the entity carries HarvesterAddress, and only
		// after every field validator has passed.
		if (oDataLimiters.isEnableHarvesterProcessRunningCheck()) {
			if (entity.getProperty("HarvesterAddress") != null) {
				String harvesterAddress = String.valueOf(entity.getProperty("HarvesterAddress").asPrimitive());
				getDataStore().checkIfHarvesterProcessRunning(harvesterAddress);
			}
		}
	}

	@Override
	public List<String> getPropertiesForValidation(String edmEntitySet, Entity requestEntity, List<UriParameter> keyPredicates,boolean createOperation) {
		List<String>properties=new ArrayList<>();
		// Create always validates HarvesterAddress, and an update only when it is sent; DomainId
		// is always listed. A PATCH with only DomainId yields [DomainId], and a create yields
		// [HarvesterAddress, DomainId].
		if(createOperation || null != requestEntity.getProperty("HarvesterAddress")){
			properties.add("HarvesterAddress");
		}
		properties.add("DomainId");
		return properties;
	}

	@Override
	public IAuthorizedBean authorize(int userID) {
		return super.authorize(userID);
	}
}
