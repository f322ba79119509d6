/*
 * Declares the validator contract for actions invoked on one entity, reusing the pre/post hooks
 * and field validation inherited from IActionValidator.
 */
package com.ca.nfa.odata.validation;

import com.ca.im.util.Copyright;

import java.util.List;
import java.util.Map;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.data.Parameter;
import org.apache.olingo.server.api.ODataApplicationException;

@Copyright("Copyright: (c) 2018 Example Vendor Inc.  All rights reserved")
public interface IEntityActionValidator extends IActionValidator {

    /**
     * Unlike the collection variant, receives a single entity; parameters are keyed by parameter
     * name.
     */
    void validate(String entityName,
                  Entity entity,
                  Map<String, Parameter> parameters,
                  List<String> propertiesToBeValidated) throws ODataApplicationException;

}
