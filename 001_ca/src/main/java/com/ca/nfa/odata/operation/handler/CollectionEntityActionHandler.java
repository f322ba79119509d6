/*
 * Abstract base for actions that work on a list of entities, injecting the data store, operation
 * register and validation definitions for subclasses. Its validate() runs the same three-step
 * sequence as the single-entity base: preValidate, then property checks against the action's
 * definition, then postValidate.
 */
package com.ca.nfa.odata.operation.handler;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.repository.IODataStore;
import com.ca.nfa.odata.validation.ICollectionEntityActionValidator;
import com.ca.nfa.odata.validation.schema.ActionValidationDef;
import com.ca.nfa.odata.validation.schema.ValidatorContainerDef;

import java.util.List;
import java.util.Map;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.data.Parameter;
import org.apache.olingo.server.api.ODataApplicationException;
import org.springframework.beans.factory.annotation.Autowired;

@Copyright("Copyright: (c) 2018 Example Vendor.  All rights reserved")
public abstract class CollectionEntityActionHandler
        implements ICollectionEntityActionHandler, ICollectionEntityActionValidator {

    @Autowired
    private IODataStore odataStore;
    
    @Autowired
    private OperationRegister register;

    public IODataStore getDataStore() {
        return odataStore;
    }
    
    @Autowired
    private ValidatorContainerDef validatorDef;

    public OperationRegister getOperationRegister() {
        return register;
    }


    /**
     * Subclasses call this from perform() after their own checks. The property names to check come
     * from their getPropertiesForValidation().
     */
    @Override
    public void validate(String actionName, List<Entity> entities, Map<String, Parameter> parameters,
            List<String> propertiesToBeValidated) throws ODataApplicationException {
        preValidate(parameters);
        ActionValidationDef actionValidationDef = validatorDef.getActionValidationDef(actionName);
        validateProperties(parameters, propertiesToBeValidated, actionValidationDef);
        postValidate(parameters);

    }

}
