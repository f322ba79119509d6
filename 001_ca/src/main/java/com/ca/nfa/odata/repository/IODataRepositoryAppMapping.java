/*
 * Contract for creating, updating and deleting application mappings at the repository level.
 * Updates take the entity type, resource path, query criteria, key parameters and HTTP method
 * alongside the new entity data.
 */
package com.ca.nfa.odata.repository;

import com.ca.nfa.odata.edm.schema.EntityTypeDef;
import com.ca.nfa.odata.query.implementation.QueryCriteriaPlaceHolders;

import java.util.List;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.http.HttpMethod;
import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.uri.UriParameter;

public interface IODataRepositoryAppMapping {

	Entity createApplicationMapping(Entity appMapping)throws ODataApplicationException;

	void updateApplicationMapping(EntityTypeDef entityType, String resourcePath, QueryCriteriaPlaceHolders criteriaPlaceHolders,
			List<UriParameter> keyParams, Entity entity, HttpMethod httpMethod)throws ODataApplicationException;

	/**
	 * Takes whole entities rather than IDs.
	 */
	void deleteApplicationMappings(List<Entity> entitySet);

}
