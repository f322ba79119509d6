/*
 * Abstract base for actions on a single entity, giving subclasses Spring-injected access to the
 * data store, the operation register and the validation definitions. validate() is a fixed
 * sequence: the subclass's preValidate hook, then checks of the listed properties against the
 * definition stored for the action name, then postValidate.
 */
package com.ca.nfa.odata.operation.handler;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.repository.IODataStore;
import com.ca.nfa.odata.validation.IEntityActionValidator;
import com.ca.nfa.odata.validation.schema.ActionValidationDef;
import com.ca.nfa.odata.validation.schema.ValidatorContainerDef;

import java.util.List;
import java.util.Map;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.data.Parameter;
import org.apache.olingo.server.api.ODataApplicationException;
import org.springframework.beans.factory.annotation.Autowired;

@Copyright("Copyright: (c) 2018 Example Vendor.  All rights reserved")
public abstract class ActionHandler implements IActionHandler,IEntityActionValidator {

    @Autowired
    private IODataStore odataStore;    
    
    @Autowired
    private OperationRegister register;
    
    @Autowired
    private ValidatorContainerDef validatorDef;
    
    public OperationRegister getOperationRegister() {
        return register;
    }

    /**
     * @return IODataStore
     */
    public IODataStore getDataStore() {
        return odataStore;
    }
    
    /**
     * actionName must match a key known to ValidatorContainerDef; subclasses obtain it from the
     * operation register so the lookup uses the same name the handler was registered under.
     */
    @Override
    public void validate(String actionName, Entity entity, Map<String, Parameter> parameters,
            List<String> propertiesToBeValidated) throws ODataApplicationException {
        preValidate(parameters);
        ActionValidationDef actionValidationDef = validatorDef.getActionValidationDef(actionName);
        validateProperties(parameters, propertiesToBeValidated, actionValidationDef);
        postValidate(parameters);

    }
}
