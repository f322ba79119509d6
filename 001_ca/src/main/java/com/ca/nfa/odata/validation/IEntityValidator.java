/*
 * Declares the validator for entity requests: an implementation supplies validate and may override
 * the pre/post hooks and the choice of properties to check, all of which default to doing nothing
 * or returning an empty list.
 */
package com.ca.nfa.odata.validation;

import com.ca.im.util.Copyright;

import java.util.Collections;
import java.util.List;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.http.HttpMethod;
import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.uri.UriParameter;

@Copyright("Copyright: (c) 2018 Example Vendor Inc.  All rights reserved")
public interface IEntityValidator extends IValidator {

    /**
     * The HTTP method is passed so one implementation can apply different rules per kind of
     * request.
     */
    void validate(String entityName, Entity entity, List<String> propertiesToBeValidated, HttpMethod httpMethod) throws ODataApplicationException;

    default void preValidate(HttpMethod httpMethod, Entity entity) throws ODataApplicationException {
        // override to do validation before the actual validation
    }

    default void postValidate(HttpMethod httpMethod, Entity entity) throws ODataApplicationException {
        // override to do validation after the actual validation
    }

    /**
     * The createOperation flag and key predicates let an override choose different properties for
     * creation than for an update of an existing key.
     */
    default List<String> getPropertiesForValidation(String entityName, Entity entity, List<UriParameter> keyPredicates, boolean createOperation)
            throws ODataApplicationException {
        // By default no property is selected for validation.
        return Collections.emptyList();
    }
}
