/*
 * Disables a collection of interfaces with one batched lifecycle update in the store. It then sets
 * each entity's enabled property to FALSE, so the returned list reflects the change.
 * processPayloadContent supplies the IDs from the InterfaceIds parameter.
 */
package com.ca.nfa.odata.operation.handler;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.repository.IODataStoreInterface;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.data.Parameter;
import org.apache.olingo.commons.api.data.ValueType;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Action(name = "disableInterfaces")
@Copyright("Copyright: (c) 2018 Example Vendor.  All rights reserved")
public class DisableInterfacesHandler extends CollectionEntityActionHandler {

	@Autowired
	IODataStoreInterface oDataStoreInterface;

	@Override
	public List<Entity> perform(List<Entity> interfaces, Map<String, Parameter> parameters) {
		// An empty list makes no store call.
		if (!interfaces.isEmpty()) {

			// One Long per entity, in list order; a non-Long ID value fails the cast.
			List<Long> interfacesIds = interfaces.stream().map(e -> e.getProperty("ID").getValue())
					.map(e -> (Long) e).collect(Collectors.toList());

			getDataStoreInterface().updateInterfacesLifeCycleState(interfacesIds, Boolean.FALSE);
			// Runs only after the batch call returns, so a failing store call leaves every
			// entity's enabled flag as it was.
			for(Entity entity : interfaces) {
				entity.getProperty("enabled").setValue(ValueType.PRIMITIVE, Boolean.FALSE);
			}
		}

		return interfaces;
	}

	@Override
	public List<Long> processPayloadContent(Map<String, Parameter> parameters) {
		// Null when no InterfaceIds entry is present.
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
