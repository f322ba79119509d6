/*
 * Handles update, delete and authorization for the interface entity set, and passes persistence to
 * the injected interface data store. An update is first validated against the properties the base
 * class picks, then written. A delete wraps the one entity ID in a list for the store's bulk call.
 * Authorization builds a group-scoped filter bean only when multi-tenancy is on.
 */
package com.ca.nfa.odata.entityImpl;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.entity.GenericEntityHandler;
import com.ca.nfa.odata.entity.IAuthorizedBean;
import com.ca.nfa.odata.query.implementation.QueryCriteriaPlaceHolders;
import com.ca.nfa.odata.repository.IODataStoreInterface;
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
@Copyright("Copyright: (c) 2018 Example Corp.  All rights reserved")
public class InterfaceEntityHandler extends GenericEntityHandler {

    @Autowired
    IODataStoreInterface oDataStoreInterface;

    @Autowired
    private ODataLimiters limiters;


    @Override
    public void update(String edmEntitySet, List<UriParameter> keyPredicates, Entity requestEntity, HttpMethod httpMethod,
                       QueryCriteriaPlaceHolders criteriaPlaceHolders) throws ODataApplicationException {

        // Validation runs first, so a failing check throws before anything reaches the store.
        validate(edmEntitySet, requestEntity, getPropertiesForValidation(edmEntitySet, requestEntity, keyPredicates, false), httpMethod);
        getDataStoreInterface().updateInterfaceEntity(edmEntitySet, keyPredicates, requestEntity, httpMethod,criteriaPlaceHolders);
    }

    @Override
    public void delete(Entity entity) throws ODataApplicationException {


        List<Long> interfaceIds = new ArrayList<Long>();
        // The ID value must already be a Long; any other numeric type fails the cast.
        interfaceIds.add( (Long) entity.getProperty("ID").getValue());

        getDataStoreInterface().deleteInterfaces(interfaceIds);
    }

    @Override
    public IAuthorizedBean authorize (int userID) {
    if (limiters.isMultiTenancyEnabled()) {
        InterfaceAuthorizedBean bean = new InterfaceAuthorizedBean();
        Long groupId= authorizationService.getInterfaceByGroupID(userID);
        // If the user has no group ID, no filter bean is built and the caller gets null, the same
        // result as when multi-tenancy is off.
        if(null != groupId) {
            bean.setGroupID(groupId);
            return bean;
        }
    }
    return null;
}
    public IODataStoreInterface getDataStoreInterface(){
        return oDataStoreInterface;
    }
}
