/*
 * Runs the collection-bound action that deletes application mappings through the injected mapping
 * store and returns the same list it received. processPayloadContent reads the IDs of the mappings
 * to remove from the action parameters.
 */
package com.ca.nfa.odata.operation.handler;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.repository.IODataStoreAppMapping;

import java.util.List;
import java.util.Map;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.data.Parameter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Action(name = "removeApplicationMappings")
@Copyright("Copyright: (c) 2019 CA Technologies.  All rights reserved")
public class RemoveApplicationMappingsHandler extends CollectionEntityActionHandler {

	@Autowired
	IODataStoreAppMapping oDataStoreAppMapping;

	@Override
	public List<Entity> perform(List<Entity> applicationMappings, Map<String, Parameter> parameters) {
		// An empty list skips the store call, so the store is never asked to delete nothing.
		if (!applicationMappings.isEmpty()) {
			getDataStoreAppMapping().deleteApplicationMappings(applicationMappings);
		}
		return applicationMappings;
	}

	@Override
	public List<Long> processPayloadContent(Map<String, Parameter> parameters) {
		List<Long> appMappingIDs=null;
		for (Map.Entry<String, Parameter> entry : parameters.entrySet()) {
			if (entry.getKey().equals("ApplicationMappingIds")) {
				// If the key appears more than once, the value from the last matching entry is
				// kept.
				appMappingIDs = (List<Long>) entry.getValue().asCollection();
			}
		}
		// Null when no "ApplicationMappingIds" parameter is present, so callers must handle a
		// missing ID list.
		return appMappingIDs;
	}

	public IODataStoreAppMapping getDataStoreAppMapping() {
		return this.oDataStoreAppMapping;
	}
}
