/*
 * Deletes a collection of interface entities through the interface store, either at once or by
 * scheduling them. perform turns each entity's ID into a Long and uses the Schedule parameter to
 * choose the store call. processPayloadContent reads the target IDs from the InterfaceIds
 * parameter.
 */
package com.ca.nfa.odata.operation.handler;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.repository.IODataStoreInterface;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.data.Parameter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Action(name = "deleteInterfaces")
@Copyright("Copyright: (c) 2018 Example Vendor.  All rights reserved")
public class DeleteInterfacesHandler extends CollectionEntityActionHandler {

	@Autowired
	IODataStoreInterface oDataStoreInterface;

	@Override
	public List<Entity> perform(List<Entity> interfaces, Map<String, Parameter> parameters) {
		// An empty list makes no store call and comes back unchanged.
		if (!interfaces.isEmpty()) {

			// Each ID property value must already be a Long, or the cast fails.
			List<Long> interfacesIds = interfaces.stream().map(e -> e.getProperty("ID").getValue())
					.map(e -> (Long) e).collect(Collectors.toList());

			// Deletes at once only when Schedule is present, non-null and false; a missing, null
			// or true Schedule leads to scheduling instead.
			if (parameters.containsKey("Schedule") && !parameters.get("Schedule").isNull() && !(Boolean) parameters.get("Schedule").getValue()) {
				getDataStoreInterface().deleteInterfaces(interfacesIds);
			} else {
				getDataStoreInterface().scheduleInterfacesForDelete(interfacesIds);
			}
		}

		return interfaces;
	}

	@Override
	public List<Long> processPayloadContent(Map<String, Parameter> parameters) {
		// Stays null when the parameters hold no InterfaceIds entry; the collection is cast
		// unchecked to List<Long>.
		List<Long> interfaceIDs = null;
		for (Map.Entry<String, Parameter> entry : parameters.entrySet()) {
			if (entry.getKey().equals("InterfaceIds")) {
				interfaceIDs = (List<Long>) entry.getValue().asCollection();
			}
		}
		return interfaceIDs;
	}

	public IODataStoreInterface getDataStoreInterface() {
		return oDataStoreInterface;
	}
}
