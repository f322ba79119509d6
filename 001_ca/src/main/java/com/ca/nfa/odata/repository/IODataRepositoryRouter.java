/*
 * Contract for repository operations on routers: enabling or disabling them, deleting them,
 * updating their entities, moving them to a new template and refreshing them. Single-ID and list
 * forms sit side by side, and deletion can also be scheduled rather than done at once.
 */
package com.ca.nfa.odata.repository;

import com.ca.nfa.odata.beans.RefreshRouterResonseHolder;
import com.ca.nfa.odata.edm.schema.EntityTypeDef;
import com.ca.nfa.odata.query.implementation.QueryCriteriaPlaceHolders;

import java.util.List;
import java.util.Map;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.data.Parameter;
import org.apache.olingo.commons.api.http.HttpMethod;
import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.uri.UriParameter;

public interface IODataRepositoryRouter {

	void updateRouterLifecycleState(long configId, boolean isEnable);

	void updateRoutersLifecycleState(List<Long> routerIds, boolean isEnable);

	void deleteRouters(List<Long> configIdList);

	/**
	 * Updates a collection of router entities using the request's query parameters and the given
	 * entity type definition.
	 */
	void updateRoutersEntityCollection(List<Entity> entityCollection, Map<String, Parameter> queryParameters,
			EntityTypeDef entityTypeDef) throws ODataApplicationException;

	void updateRouterEntity(EntityTypeDef entityTypeDef, String resourcePath,
			QueryCriteriaPlaceHolders criteriaPlaceHolders, List<UriParameter> keyParams, Entity entity,
			HttpMethod httpMethod) throws ODataApplicationException;

	void scheduleDeleteRoutersTask(List<Long> routerIds);

	/**
	 * Takes the template ID to replace and the ID to use in its place.
	 */
	void updateAllRoutersTemplate(int oldTemplateId, int newTemplateId);

	/**
	 * Results of the refresh come back in a holder object.
	 */
	RefreshRouterResonseHolder refreshRouter(List<Long> configIdList, Entity entity)throws ODataApplicationException;

}
