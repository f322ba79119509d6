/*
 * Applies the same edit to a collection of interfaces. preValidate first rejects a payload that
 * carries no field besides InterfaceIds. perform then validates InSpeed and OutSpeed under the
 * name getOperationRegister gives this handler. After that it passes the entities and all
 * parameters to the store's editInterfaces. processPayloadContent supplies the target IDs from
 * InterfaceIds.
 */
package com.ca.nfa.odata.operation.handler;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.repository.IODataStoreInterface;
import com.ca.nfa.odata.util.I18nHelper;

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
@Action(name = "editInterfaces")
@Copyright("Copyright: (c) 2018 Example Vendor.  All rights reserved")
public class EditInterfacesHandler extends CollectionEntityActionHandler {

	@Autowired
	IODataStoreInterface oDataStoreInterface;

	@Autowired
	private I18nHelper i18nHelper;

	@Override
	public List<Entity> perform(List<Entity> interfaces, Map<String, Parameter> parameters) throws ODataApplicationException {
		// An empty list skips validation and the store call.
		if (!interfaces.isEmpty()) {

			String action = getOperationRegister().getOperationName(this);

			List<String> propertiesForValidation = getPropertiesForValidation(parameters);
			// Validation runs before the store call, so if it throws, editInterfaces is never
			// reached.
			validate(action, interfaces, parameters, propertiesForValidation);

			getDataStoreInterface().editInterfaces(interfaces, parameters);
		}
		return interfaces;
	}

	@Override
	public List<Long> processPayloadContent(Map<String, Parameter> parameters) {
		List<Long> interfaceIDs = null;
		for (Map.Entry<String, Parameter> entry : parameters.entrySet()) {
			if (entry.getKey().equals("InterfaceIds")) {
				interfaceIDs = (List<Long>) entry.getValue().asCollection();
			}
		}
		return interfaceIDs;
	}

	@Override
	public void preValidate(Map<String, Parameter> parameters) throws ODataApplicationException {
		// Passes once any entry other than InterfaceIds holds a non-null primitive value. For
		// example, {InterfaceIds: [3, 4], InSpeed: 1000} passes, while {InterfaceIds: [3, 4],
		// InSpeed: null} throws.
		boolean isEditOperationAllowed = false;

		for (Map.Entry<String, Parameter> entry : parameters.entrySet()) {
			if (!entry.getKey().equals("InterfaceIds") && null != entry.getValue().asPrimitive()) {
				isEditOperationAllowed = true;
			}
		}

		if (!isEditOperationAllowed) {
			// The message is looked up through the i18n helper and sent with HTTP 406 Not
			// Acceptable.
			throw new ODataApplicationException(
					i18nHelper.getMessage("No_fields_provided_for_edit", null),
					HttpStatusCode.NOT_ACCEPTABLE.getStatusCode(),
					i18nHelper.getLocale());
		}
	}

	@Override
	public List<String> getPropertiesForValidation(Map<String, Parameter> parameters) {
		// The parameters are ignored, and a new list is built on each call.
		List<String> properties = new ArrayList<>();
		properties.add("InSpeed");
		properties.add("OutSpeed");
		return properties;
	}

	public IODataStoreInterface getDataStoreInterface() {
		return oDataStoreInterface;
	}
}
