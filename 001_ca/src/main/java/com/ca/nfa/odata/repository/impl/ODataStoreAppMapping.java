/*
 * Extends ODataStore with application-mapping create, update and delete, each delegated to a
 * separate application-mapping repository. Update reuses the inherited getEntityDef to turn the
 * set name into a definition and database name; none of these methods run a view-permission check.
 */
package com.ca.nfa.odata.repository.impl;

import com.ca.nfa.odata.edm.schema.EntityTypeDef;
import com.ca.nfa.odata.query.implementation.QueryCriteriaPlaceHolders;
import com.ca.nfa.odata.repository.IODataRepositoryAppMapping;
import com.ca.nfa.odata.repository.IODataStoreAppMapping;

import java.util.List;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.http.HttpMethod;
import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.uri.UriParameter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ODataStoreAppMapping extends ODataStore implements IODataStoreAppMapping {

	/**
	 * Separate repository used only for application mappings; inherited reads still go through the
	 * parent's repository.
	 */
	@Autowired
	private IODataRepositoryAppMapping oDataRepositoryAppMapping;


	@Override
	public Entity createApplicationMapping(Entity toBeCreated) throws ODataApplicationException {
		return oDataRepositoryAppMapping.createApplicationMapping(toBeCreated);
	}

	@Override
	public void updateApplicationMapping(String edmEntitySet, List<UriParameter> keyPredicates, Entity requestEntity,
			HttpMethod httpMethod, QueryCriteriaPlaceHolders criteriaPlaceHolders) throws ODataApplicationException {
		// Definition and its database name come from the inherited lookup, then key, body and HTTP
		// method are passed on unchanged.
		EntityTypeDef entityDef = getEntityDef(edmEntitySet);
		oDataRepositoryAppMapping.updateApplicationMapping(entityDef,entityDef.getDbName(),criteriaPlaceHolders,keyPredicates,requestEntity, httpMethod);
	}

	@Override
	public void deleteApplicationMappings(List<Entity> entityList) {
		oDataRepositoryAppMapping.deleteApplicationMappings(entityList);
	}
	
	
}
