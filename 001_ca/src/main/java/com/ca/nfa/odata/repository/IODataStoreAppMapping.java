/*
 * Store-level contract for creating, updating and deleting application mappings. Unlike the
 * repository-level version, an update is located by resource path and key predicates, with no
 * entity type passed in.
 */
package com.ca.nfa.odata.repository;

import com.ca.nfa.odata.query.implementation.QueryCriteriaPlaceHolders;

import java.util.List;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.http.HttpMethod;
import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.uri.UriParameter;

public interface IODataStoreAppMapping {

	Entity createApplicationMapping(Entity appMapping) throws ODataApplicationException;

	void updateApplicationMapping(String resourcePath, List<UriParameter> keyPredicates, Entity entity,
			HttpMethod httpMethod, QueryCriteriaPlaceHolders criteriaPlaceHolders)
			throws ODataApplicationException;

	void deleteApplicationMappings(List<Entity> entitySet);

}
