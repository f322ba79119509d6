/*
 * Handles the createCustomVirtualInterface action on a list of interface entities. perform()
 * refuses an empty list. Otherwise it requires the source interface's agent type to be Physical,
 * checks each subnet and that the name is unique, then runs the inherited validate sequence.
 * Finally it asks the interface store to create the interface and builds result entities from the
 * column values it returns. A null result from the store becomes a 403 response.
 */
package com.ca.nfa.odata.operation.handler;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.repository.IODataStoreInterface;
import com.ca.nfa.odata.util.I18nHelper;
import com.ca.nfa.odata.util.IPAddressValidator;
import com.ca.nfa.odata.util.InterfaceEntityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.math.NumberUtils;
import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.data.Parameter;
import org.apache.olingo.commons.api.http.HttpStatusCode;
import org.apache.olingo.server.api.ODataApplicationException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Action(name="createCustomVirtualInterface")
@Copyright("Copyright: (c) 2018 Example Vendor.  All rights reserved")
public class CreateCustomVirtualInterfaceHandler extends CollectionEntityActionHandler {
	
    @Autowired
    IODataStoreInterface oDataStoreInterface;
    
    @Autowired
    private I18nHelper i18nHelper;

	public IODataStoreInterface getDataStoreInterface(){
		return oDataStoreInterface;
	}

	@Override
	public List<Entity> perform(List<Entity> interfaces, Map<String, Parameter> parameters)throws ODataApplicationException {
        // An empty list means no entity matched the request; processPayloadContent supplies the
        // requested InterfaceId so the error message can name it.
        if (interfaces.isEmpty()) {
            throw new ODataApplicationException(i18nHelper.getMessage("Invalid_Interface_Id", new Object[] { processPayloadContent(parameters).get(0) }),
            					HttpStatusCode.BAD_REQUEST.getStatusCode(), i18nHelper.getLocale(), String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));	
        } else {
            // The name this handler is registered under is also the key for its validation
            // definition.
            String action = getOperationRegister().getOperationName(this);
            List<String> propertiesForValidation = getPropertiesForValidation(parameters);
            // These checks query the store before validate() runs. A bad agent type, subnet or
            // duplicate name is therefore refused before the generic "no fields" check in
            // preValidate.
            validateAgentType(parameters);
            validateSubnet(parameters);
            validateCustomVirtualInterfaceName(parameters);
            validate(action, interfaces, parameters, propertiesForValidation);
            List<Object> customVirtualColumnsValues = getDataStoreInterface().createCustomVirtualInterface(parameters);
            // Null from the store means nothing was created, and it is reported as 403 Forbidden
            // rather than 400.
            if (customVirtualColumnsValues == null) {
                throw new ODataApplicationException(i18nHelper.getMessage("Action_not_executed", null), HttpStatusCode.FORBIDDEN.getStatusCode(), i18nHelper.getLocale(),
                        String.valueOf(HttpStatusCode.FORBIDDEN.getStatusCode()));
            }
            return InterfaceEntityUtil.getCustomVirtualEntityList(interfaces,customVirtualColumnsValues);
        }
    }

	@Override
	public List<Long> processPayloadContent(Map<String, Parameter> parameters) {
        Object interfaceId = null;
        if (parameters.containsKey("InterfaceId")) {
            interfaceId = parameters.get("InterfaceId").getValue();
        }
        return Collections.singletonList(((Long) interfaceId).longValue());
    }

	@Override
	public void preValidate(Map<String, Parameter> parameters)throws ODataApplicationException {
        // Example: {InterfaceId=5, Name="x"} passes because Name is a non-null primitive, while
        // {InterfaceId=5} alone is refused with 406 Not Acceptable.
        boolean isEditOperationAllowed = false;

        for (Map.Entry<String, Parameter> entry : parameters.entrySet()) {
            // Any non-null primitive other than InterfaceId counts as a field to act on; with
            // none the request is rejected.
            if (!entry.getKey().equals("InterfaceId") && null != entry.getValue().asPrimitive()) {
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
        
		// The list is the same for every request; each name is checked against the action's
		// validation definition.
		List<String> properties = new ArrayList<String>();
        
        properties.add("InSpeed");
        properties.add("OutSpeed");
        properties.add("Name");
        
        return properties;
    }

    /**
     * Takes the first Name parameter and asks the store whether it is unused; a taken name gives
     * 400 with that name in the message.
     */
    private void validateCustomVirtualInterfaceName(Map<String, Parameter> parameters) throws ODataApplicationException {
        String name = null;
        for (Map.Entry<String, Parameter> parameter : parameters.entrySet()) {
            if (parameter.getKey().equals("Name")) {
                name = parameter.getValue().asPrimitive().toString();
                break;
            }
        }
        boolean isUniqueName = getDataStoreInterface().isCustomVirtualInterfaceNameUnique(name);
        if (!isUniqueName) {
			throw new ODataApplicationException(i18nHelper.getMessage("CustomVirtualInterface_name_exist", new Object[] { name }),
					HttpStatusCode.BAD_REQUEST.getStatusCode(), i18nHelper.getLocale(), String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
        }
    }

    private void validateSubnet(Map<String, Parameter> parameters) throws ODataApplicationException {
    	
        List<String> subnetList = null;
        String subnetIpAddress = null;
        Integer maskIndex=null;
        Integer hostAddressValue=null;
        HashSet<String> subnetHashSet = new HashSet<>();
        
        if (parameters.containsKey("Subnet")) {
            subnetList = (List<String>) parameters.get("Subnet").asCollection();
        }

        for (String subnet : subnetList) {
        	
        	if(!subnet.contains("/")){
    			throw new ODataApplicationException(i18nHelper.getMessage("Invalid_property", new Object[] { "Subnet" }),
							HttpStatusCode.BAD_REQUEST.getStatusCode(), i18nHelper.getLocale(), String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
        	}
        	
        	// The split is at the first slash. "a/b/c" gives the prefix text "b/c", which is not a
        	// number, becomes -1 and is refused.
        	maskIndex = subnet.indexOf( "/" );
            // A prefix that is not a number becomes -1 and is refused below as a bad request.
            hostAddressValue=NumberUtils.toInt(subnet.substring((maskIndex + 1), subnet.length()), -1);
    		subnetIpAddress=subnet.substring(0, maskIndex);
    		
            if(!(IPAddressValidator.validate(subnetIpAddress)) || !(hostAddressValue>=0 && hostAddressValue <=32)
					|| subnetHashSet.contains(subnet)){
    			throw new ODataApplicationException(i18nHelper.getMessage("Invalid_property", new Object[] { "Subnet" }),
						HttpStatusCode.BAD_REQUEST.getStatusCode(), i18nHelper.getLocale(), String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
            }
			    		
    		// The entry is recorded only after it passes, so the duplicate check compares against
    		// earlier valid entries.
    		subnetHashSet.add(subnet);
        }

    }
    
    /**
     * Reads InterfaceId as a Long and looks up that interface's agent type in the data store; only
     * "Physical" is accepted, and anything else gives 400 naming InterfaceId.
     */
    private void validateAgentType(Map<String, Parameter> parameters) throws ODataApplicationException {
        Long interfaceId = null;
        for (Map.Entry<String, Parameter> parameter : parameters.entrySet()) {
            if (parameter.getKey().equals("InterfaceId")) {
                interfaceId =(Long) parameter.getValue().asPrimitive();
                break;
            }
        }
        String agentType = getDataStore().getAgentType(interfaceId);
        if (!(agentType.equals("Physical"))) {
            throw new ODataApplicationException(i18nHelper.getMessage("Invalid_property", new Object[] { "InterfaceId" }),
					HttpStatusCode.BAD_REQUEST.getStatusCode(), i18nHelper.getLocale(), String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
        }
    }
	
}
