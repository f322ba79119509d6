/*
 * Declares the router operations the OData repository layer can call: changing lifecycle state for
 * one or many routers, deleting routers or scheduling them for deletion by ID, editing entities
 * with custom parameters, updating one router entity from URI key predicates and an HTTP method,
 * moving routers from one template number to another, and refreshing routers.
 */
package com.ca.nfa.odata.repository;

import com.ca.nfa.odata.beans.RefreshRouterResonseHolder;
import com.ca.nfa.odata.query.implementation.QueryCriteriaPlaceHolders;

import java.util.List;
import java.util.Map;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.data.Parameter;
import org.apache.olingo.commons.api.http.HttpMethod;
import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.uri.UriParameter;

public interface IODataStoreRouter {
    void updateRouterLifeCycleState(long routerId, boolean lifeCycleState);

    void updateRoutersLifeCycleState(List<Long> routerIds, boolean lifeCycleState);

    void deleteRouters(List<Long> routerIds);

    void editRouters(List<Entity> edittedEntities, Map<String, Parameter> customParameters) throws ODataApplicationException;

    void updateRouterEntity(String entityType, List<UriParameter> keyPredicates, Entity entity, HttpMethod httpMethod, QueryCriteriaPlaceHolders queryCriteriaPlaceHolders)
            throws ODataApplicationException;

    void updateAllRoutersTemplate(int fromTemplate, int toTemplate);

    void scheduleRoutersForDelete(List<Long> routerIds);

    /**
     * Only refresh returns a result, a response holder built from the router IDs and an input
     * entity.
     */
    RefreshRouterResonseHolder refreshRouter(List<Long> routerIds, Entity inputEntity) throws ODataApplicationException;
}
