/*
 * Handles updates to watchdog settings through the base data store's updateParameters. A PUT is
 * refused with 501 before validation, and validation covers only the one property named by the
 * request key.
 */
package com.ca.nfa.odata.entityImpl;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.entity.GenericEntityHandler;
import com.ca.nfa.odata.entity.IAuthorizedBean;
import com.ca.nfa.odata.query.implementation.QueryCriteriaPlaceHolders;

import java.util.ArrayList;
import java.util.List;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.http.HttpMethod;
import org.apache.olingo.commons.api.http.HttpStatusCode;
import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.uri.UriParameter;
import org.springframework.stereotype.Component;

@Component
@Copyright("Copyright: (c) 2018 Example Corp.  All rights reserved")
public class WatchDogSettingsHandler extends GenericEntityHandler {

    @Override
    public void update(String edmEntitySet, List<UriParameter> keyPredicates, Entity requestEntity, HttpMethod httpMethod, QueryCriteriaPlaceHolders criteriaPlaceHolders) throws ODataApplicationException {

        // Validation uses the single-name list built by the override below, not the list the base
        // class would pick.
        validate(edmEntitySet, requestEntity, getPropertiesForValidation(edmEntitySet, requestEntity, keyPredicates, false), httpMethod);
        getDataStore().updateParameters(edmEntitySet, keyPredicates, requestEntity, httpMethod, criteriaPlaceHolders);
    }

    @Override
    public void preValidate(HttpMethod httpMethod, Entity entity) throws ODataApplicationException {
        // Only the full-replace method is blocked; every other method, such as PATCH, passes.
        if (httpMethod.equals(HttpMethod.PUT)) {
            throw new ODataApplicationException(i18nHelper.getMessage("Patch_Operation_Only", null), HttpStatusCode.NOT_IMPLEMENTED.getStatusCode(), i18nHelper.getLocale(), String.valueOf(HttpStatusCode.NOT_IMPLEMENTED.getStatusCode()));
        }
    }

    @Override
    public List<String> getPropertiesForValidation(String edmEntitySet, Entity requestEntity, List<UriParameter> keyPredicates, boolean createOperation) {
        // The text of the first key predicate, with every single quote removed, becomes the only
        // property to validate; for example, 'abc' becomes abc. The entity and the other arguments
        // are ignored.
        String parameterValue = keyPredicates.get(0).getText();
        parameterValue= parameterValue.replaceAll("'", "");
        List<String> properties = new ArrayList<>();
        properties.add(parameterValue);
        return properties;
    }

    @Override
    public IAuthorizedBean authorize(int userID) {
        // There is no settings-specific filter; the base class decides.
        return super.authorize(userID);
    }

}
