package com.ca.nfa.odata.validation;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.util.Validator;
import com.ca.nfa.odata.validation.schema.ActionValidationDef;
import com.ca.nfa.odata.validation.schema.FieldTypeDef;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.olingo.commons.api.data.Parameter;
import org.apache.olingo.server.api.ODataApplicationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Copyright("Copyright: (c) 2018 Example Vendor Inc.  All rights reserved")
public interface IActionValidator extends IValidator {

    /**
     * Shared by every implementor, since interface fields are implicitly static and final.
     */
    Logger log = LoggerFactory.getLogger(IActionValidator.class);

    default void preValidate(Map<String, Parameter> parameters) throws ODataApplicationException {
        // override to do validation before the actual validation
    }

    default void postValidate(Map<String, Parameter> parameters) throws ODataApplicationException {
        // override to do validation after the actual validation
    }

    /**
     * method to check/validate the properties of the action.
     * This method realizes the default action validations declared in {@link ActionValidationDef}.
     * if needed a client can override this method to add validations for properties that cannot be handled by the default implementation.
     * @param parameters map containing all the parameters with the key being the parameter name
     * @param propertiesToBeValidated names of the properties that need to be validated
     * @param actionValidationDef validation definition of the action
     * @throws ODataApplicationException exception in case of validation failure
     */
    default void validateProperties(Map<String, Parameter> parameters,
                                    List<String> propertiesToBeValidated,
                                    ActionValidationDef actionValidationDef) throws ODataApplicationException {
        // Each requested name is looked up in the definition; names with no matching field are
        // only logged at debug level and pass unchecked.
        for (String propertyName : propertiesToBeValidated) {
            // Linear scan of the field list per property; with duplicate field names, findAny may
            // pick either one.
            Optional<FieldTypeDef> fieldInfo = actionValidationDef.getFields().stream()
                    .filter(s -> s.getName().equals(propertyName)).findAny();

            if (fieldInfo.isPresent()) {
                Parameter parameter = parameters.get(propertyName);
                // A missing parameter is passed on as null, so null and mandatory handling is left
                // to Validator.validate.
                Validator.validate(fieldInfo.get(), parameter != null ? parameter.asPrimitive() : null);
            } else {
                log.debug("No validation present for {}", propertyName);
            }
        }
    }

    /**
     * The default selects no properties, so nothing is checked unless an implementor overrides
     * this.
     */
    default List<String> getPropertiesForValidation(Map<String, Parameter> parameters) {
        return Collections.emptyList();
    }

}
