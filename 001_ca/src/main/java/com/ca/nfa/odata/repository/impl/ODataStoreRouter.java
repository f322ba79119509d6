/*
 * Serves router operations by forwarding each call to the injected repository router, adding an
 * entity-definition lookup through the inherited getEntityDef where the repository needs schema
 * data. Bulk edits always resolve the "routers" definition, while single-entity updates resolve it
 * from the caller's type name and also pass that definition's database name. All other methods
 * hand their arguments to the repository and add no logic of their own.
 */
package com.ca.nfa.odata.repository.impl;

import com.ca.nfa.odata.beans.RefreshRouterResonseHolder;
import com.ca.nfa.odata.edm.schema.EntityTypeDef;
import com.ca.nfa.odata.query.implementation.QueryCriteriaPlaceHolders;
import com.ca.nfa.odata.repository.IODataRepositoryRouter;
import com.ca.nfa.odata.repository.IODataStoreRouter;

import java.util.List;
import java.util.Map;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.data.Parameter;
import org.apache.olingo.commons.api.http.HttpMethod;
import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.uri.UriParameter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ODataStoreRouter extends ODataStore implements IODataStoreRouter {

    /**
     * Injected by Spring; every method goes through this field, so it must be set before any call.
     */
    @Autowired
    private IODataRepositoryRouter oDataRepositoryRouter;

    @Override
    public void updateRouterLifeCycleState(final long currentViewRowID, final boolean state) {
        this.oDataRepositoryRouter.updateRouterLifecycleState(currentViewRowID, state);
    }

    @Override
    public void updateRoutersLifeCycleState(final List<Long> rowIdList, final boolean state) {
        this.oDataRepositoryRouter.updateRoutersLifecycleState(rowIdList, state);
    }

    @Override
    public void deleteRouters(final List<Long> idsList) {
        this.oDataRepositoryRouter.deleteRouters(idsList);
    }

    @Override
    public void editRouters(final List<Entity> agentEntityList, final Map<String, Parameter> propertiesMap)
            throws ODataApplicationException {
        // The definition is fixed to "routers" whatever type the entities carry; the properties
        // map is passed on unchanged with it.
        this.oDataRepositoryRouter.updateRoutersEntityCollection(agentEntityList, propertiesMap,
                this.getEntityDef("routers"));
    }

    @Override
    public void updateRouterEntity(final String edmEntityTypeName, final List<UriParameter> keys,
            final Entity newProperties, final HttpMethod method, final QueryCriteriaPlaceHolders criteriaPlaceHolders)
            throws ODataApplicationException {
        // The definition is looked up once and used for both the definition and table-name
        // arguments, so the two always match.
        final EntityTypeDef entityTypeDef = this.getEntityDef(edmEntityTypeName);
        this.oDataRepositoryRouter.updateRouterEntity(entityTypeDef, entityTypeDef.getDbName(), criteriaPlaceHolders,
                keys, newProperties, method);
    }

    @Override
    public void updateAllRoutersTemplate(final int srcTemplateId, final int dstTemplateId) {
        this.oDataRepositoryRouter.updateAllRoutersTemplate(srcTemplateId, dstTemplateId);

    }

    @Override
    public void scheduleRoutersForDelete(final List<Long> rowIdList) {
        // Unlike deleteRouters, which calls the repository's delete directly, this goes to the
        // repository's task-scheduling method with the same row ids.
        this.oDataRepositoryRouter.scheduleDeleteRoutersTask(rowIdList);
    }

    @Override
    public RefreshRouterResonseHolder refreshRouter(final List<Long> idsList, final Entity singleAgentEntity)
            throws ODataApplicationException {
        // The repository's holder is returned as is, and its exception passes straight to the
        // caller.
        return this.oDataRepositoryRouter.refreshRouter(idsList, singleAgentEntity);
    }


}
