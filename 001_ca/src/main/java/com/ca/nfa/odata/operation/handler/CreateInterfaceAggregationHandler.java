/*
 * Handles the createInterfaceAggregation action on a list of interface entities. perform() refuses
 * an empty list. Otherwise each requested id must have agent type Physical or Virtual, the name
 * must be unused, IfType must be a known type name, and all interfaces must share one harvester
 * address. The inherited validate sequence then runs. The store creates the aggregation, and
 * result entities are built from the column values it returns; a null result becomes 403.
 */
package com.ca.nfa.odata.operation.handler;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.constants.ODataApplicationConstants;
import com.ca.nfa.odata.repository.IODataStoreInterface;
import com.ca.nfa.odata.util.I18nHelper;
import com.ca.nfa.odata.util.InterfaceEntityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.data.Parameter;
import org.apache.olingo.commons.api.http.HttpStatusCode;
import org.apache.olingo.server.api.ODataApplicationException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Action(name = "createInterfaceAggregation")
@Copyright("Copyright: (c) 2018 Example Vendor.  All rights reserved")
public class CreateInterfaceAggregationHandler extends CollectionEntityActionHandler {

    @Autowired
    IODataStoreInterface oDataStoreInterface;

    @Autowired
    private I18nHelper i18nHelper;

    public IODataStoreInterface getDataStoreInterface() {
        return oDataStoreInterface;
    }

    @Override
    public List<Entity> perform(List<Entity> interfaces, Map<String, Parameter> parameters)
            throws ODataApplicationException {
        // An empty entity list means no requested id matched; the error names the InterfaceIds
        // parameter rather than a single id.
        if (interfaces.isEmpty()) {
			throw new ODataApplicationException(i18nHelper.getMessage("Invalid_property", new Object[] { "InterfaceIds" }),
					HttpStatusCode.BAD_REQUEST.getStatusCode(), i18nHelper.getLocale(), String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));

        } else {
            String action = getOperationRegister().getOperationName(this);
            List<String> propertiesForValidation = getPropertiesForValidation(parameters);
            // The ids checked here and at the harvester step come from the InterfaceIds parameter,
            // not from the matched entities; processPayloadContent reads the same parameter each
            // time.
            checkInterfacesPresent(processPayloadContent(parameters));
            validateAggregationName(parameters);
            validateAggregationType(parameters);
            validateHarvestersAddresses(processPayloadContent(parameters));
            validate(action, interfaces, parameters, propertiesForValidation);
            // Both the entities and the raw parameters are passed, so the store can use either
            // when creating the aggregation.
            List<Object> aggregationColumnsValues = getDataStoreInterface().createInterfaceAggregation(interfaces, parameters);
            if (aggregationColumnsValues == null) {
                throw new ODataApplicationException(i18nHelper.getMessage("Action_not_executed", null), HttpStatusCode.FORBIDDEN.getStatusCode(), i18nHelper.getLocale(),
                        String.valueOf(HttpStatusCode.FORBIDDEN.getStatusCode()));
            }
            return InterfaceEntityUtil.getAggregationEntityList(interfaces, aggregationColumnsValues);

        }
    }

    @Override
    public List<Long> processPayloadContent(Map<String, Parameter> parameters) {
        // Returns the InterfaceIds collection as given, or null when the parameter is absent.
        List<Long> interfaceIds = null;
        if (parameters.containsKey("InterfaceIds")) {
            interfaceIds = (List<Long>) parameters.get("InterfaceIds").asCollection();
        }
        return interfaceIds;
    }

    @Override
    public void preValidate(Map<String, Parameter> parameters) throws ODataApplicationException {
        // Example: {InterfaceIds=[1,2], Name="agg"} passes because of Name; a request with no
        // non-null primitive besides InterfaceIds gives 406.
        boolean isEditOperationAllowed = false;

        for (Map.Entry<String, Parameter> entry : parameters.entrySet()) {
            if (!entry.getKey().equals("InterfaceIds") && null != entry.getValue().asPrimitive()) {
                isEditOperationAllowed = true;
            }
        }

        if (!isEditOperationAllowed) {
            throw new ODataApplicationException(i18nHelper.getMessage("No_fields_provided_for_edit", null), HttpStatusCode.NOT_ACCEPTABLE.getStatusCode(),
                    i18nHelper.getLocale());
        }
    }

    @Override
    public List<String> getPropertiesForValidation(Map<String, Parameter> parameters) {

        List<String> properties = new ArrayList<String>();

        properties.add("InSpeed");
        properties.add("OutSpeed");
        properties.add("Name");

        return properties;
    }

    private void validateAggregationName(Map<String, Parameter> parameters) throws ODataApplicationException {
        String name = null;
        for (Map.Entry<String, Parameter> parameter : parameters.entrySet()) {
            if (parameter.getKey().equals("Name")) {
                name = parameter.getValue().asPrimitive().toString();
                break;
            }
        }
        boolean isUniqueName = getDataStoreInterface().isInterfaceAggregationNameUnique(name);
        if (!isUniqueName) {
            throw new ODataApplicationException(i18nHelper.getMessage("Aggregation_name_exists", new Object[] { name }), HttpStatusCode.BAD_REQUEST.getStatusCode(),
                    i18nHelper.getLocale(), String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
        }
    }

    /**
     * IfType must match an entry of ODataApplicationConstants.IF_TYPE_NAMES exactly, as a string;
     * otherwise the response is 400 naming IfType.
     */
    private void validateAggregationType(Map<String, Parameter> parameters) throws ODataApplicationException {
        String type = null;
        List<String> typeNameList = ODataApplicationConstants.IF_TYPE_NAMES;
        for (Map.Entry<String, Parameter> parameter : parameters.entrySet()) {
            if (parameter.getKey().equals("IfType")) {
                type = parameter.getValue().asPrimitive().toString();
                break;
            }
        }

        if (!typeNameList.contains(type)) {
			throw new ODataApplicationException(i18nHelper.getMessage("Invalid_property", new Object[] { "IfType" }),
					HttpStatusCode.BAD_REQUEST.getStatusCode(), i18nHelper.getLocale(), String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
        }
    }

    /**
     * The first id fixes the reference harvester address, and each later id must return an equal
     * address. Example: addresses A, A, B for ids 1, 2, 3 fail at id 3 with A in the message. An
     * empty list passes.
     */
    private void validateHarvestersAddresses(List<Long> interfaceIds) throws ODataApplicationException {
        String harvesterAddress = null;
        Integer counter = 0;
        for (Long interfaceId : interfaceIds) {
            if (counter == 0) {
                harvesterAddress = getDataStore().getHarvesterAddress(interfaceId);
                counter++;
            } else if (counter > 0 && harvesterAddress.equals(getDataStore().getHarvesterAddress(interfaceId))) {
                harvesterAddress = getDataStore().getHarvesterAddress(interfaceId);
            } else {
				throw new ODataApplicationException(i18nHelper.getMessage("Harvester_Not_Same", new Object[] { harvesterAddress }),
						HttpStatusCode.BAD_REQUEST.getStatusCode(), i18nHelper.getLocale(), String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
            }
        }
    }
    
    /**
     * An exception from the agent-type lookup, such as for an id the store cannot resolve, becomes
     * 400 Invalid_Interface_Id with that id. The first id whose type is neither Physical nor
     * Virtual stops the loop and gives 400 Agent_Type_Invalid. An empty list passes.
     */
    public void checkInterfacesPresent(List<Long> interfaceIds) throws ODataApplicationException {
        Boolean isIdValid = true;
        for (Long interfaceId : interfaceIds) {
            try {
                // The store is queried twice for an id whose type is not Physical, once for each
                // comparison.
                isIdValid = getDataStore().getAgentType(interfaceId).equals("Physical") || getDataStore().getAgentType(interfaceId).equals("Virtual");
            } catch (Exception e) {
				throw new ODataApplicationException(i18nHelper.getMessage("Invalid_Interface_Id", new Object[] { interfaceId }), HttpStatusCode.BAD_REQUEST.getStatusCode(),
						i18nHelper.getLocale(), String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
            }
            if (!isIdValid) {
                break;
            }
        }
        if (!isIdValid) {
			throw new ODataApplicationException(i18nHelper.getMessage("Agent_Type_Invalid", new Object[] { "InterfaceIds" }), HttpStatusCode.BAD_REQUEST.getStatusCode(),
					i18nHelper.getLocale(), String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
        }
    }

}
