/*
 * Handles update, delete, pre-validation and authorization for the router entity set, and passes
 * persistence to the injected router data store. An update is validated before the store writes
 * it, and a supplied domain ID must name an existing domain. A delete wraps the one router ID in a
 * list for the bulk delete. Under multi-tenancy, authorization wraps the user's router group IDs
 * in a RouterAuthorizedBean whose SQL filter limits the results.
 */
package com.ca.nfa.odata.entityImpl;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.entity.GenericEntityHandler;
import com.ca.nfa.odata.entity.IAuthorizedBean;
import com.ca.nfa.odata.query.implementation.QueryCriteriaPlaceHolders;
import com.ca.nfa.odata.repository.IODataStoreRouter;
import com.ca.nfa.odata.util.I18nHelper;
import com.ca.nfa.odata.util.ODataLimiters;

import java.util.ArrayList;
import java.util.List;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.http.HttpMethod;
import org.apache.olingo.commons.api.http.HttpStatusCode;
import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.uri.UriParameter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Copyright("Copyright: (c) 2018 Example Corp.  All rights reserved")
public class RouterEntityHandler extends GenericEntityHandler {

    @Autowired
    IODataStoreRouter oDataStoreRouter;

    @Autowired
    private ODataLimiters limiters;

    /**
     * Hides the inherited field of the same name; this class's own methods use this instance.
     */
    @Autowired
    private I18nHelper i18nHelper;


    @Override
    public void update(String edmEntitySet, List<UriParameter> keyPredicates, Entity requestEntity, HttpMethod httpMethod,
                       QueryCriteriaPlaceHolders criteriaPlaceHolders) throws ODataApplicationException {

        validate(edmEntitySet, requestEntity, getPropertiesForValidation(edmEntitySet, requestEntity, keyPredicates, false), httpMethod);
        getDataStoreRouter().updateRouterEntity(edmEntitySet, keyPredicates, requestEntity, httpMethod, criteriaPlaceHolders);
    }

    @Override
    public void preValidate(HttpMethod httpMethod, Entity entity) throws ODataApplicationException {
        // The domain check runs only when domainID is present. The value is read through its
        // string form, so a non-numeric value throws NumberFormatException, and the existence
        // check uses the base data store, not the router store.
        Long domainId = null;
        if(entity.getProperty("domainID") != null) {
            domainId = ((Long.parseLong(String.valueOf(entity.getProperty("domainID").asPrimitive()))));
            getDataStore().checkIfdomainExists(domainId);
        }
    }


    @Override
    public void delete(Entity entity) throws ODataApplicationException {



        // The ID value must already be a Long, or the cast fails.
        Long routerId = ((Long) entity.getProperty("ID").getValue());
        List<Long> routerIds = new ArrayList<Long>();
        routerIds.add(routerId);
        getDataStoreRouter().deleteRouters(routerIds);

    }

    @Override
    public IAuthorizedBean authorize(int userID) {
        if (limiters.isMultiTenancyEnabled()) {

            RouterAuthorizedBean bean = new RouterAuthorizedBean();
            // A null list means no bean and a null return; an empty list still gets a bean, whose
            // "1=0" clause then matches no routers.
            List<Integer> groupId = authorizationService.getRouterGroupIds(userID);
            if(null != groupId) {
                bean.setGroupID(groupId);
                return bean;
            }
        }
        return null;
    }


    public IODataStoreRouter getDataStoreRouter() {
        return oDataStoreRouter;
    }

    /**
     * Passes as soon as any property named by getPropertiesForValidation is present in the
     * request; if none is, including when the list is empty, it throws a 400.
     */
    private void validateIfPropertiesNull( String edmEntitySet, Entity requestEntity, List<UriParameter> keyPredicates) throws ODataApplicationException {
        List<String> properties = getPropertiesForValidation(edmEntitySet, requestEntity, keyPredicates, false);
        boolean isEditOperationAllowed = false;
        for (String property : properties) {
            if( requestEntity.getProperty(property) != null) {
                isEditOperationAllowed = true;
                break;
            }
        }
        if (!isEditOperationAllowed) {
            throw new ODataApplicationException(i18nHelper.getMessage("No_fields_provided_for_edit",null), HttpStatusCode.BAD_REQUEST.getStatusCode(), i18nHelper.getLocale(), String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
        }

    }
}
