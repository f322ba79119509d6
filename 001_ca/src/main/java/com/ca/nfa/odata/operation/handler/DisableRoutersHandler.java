/*
 * Disables a collection of routers with one batched lifecycle update to FALSE in the router store.
 * The entities are returned unchanged. processPayloadContent reads their IDs from the RouterIds
 * parameter.
 */
package com.ca.nfa.odata.operation.handler;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.repository.IODataStoreRouter;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.data.Parameter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Action(name = "disableRouters")
@Copyright("Copyright: (c) 2018 Example Vendor.  All rights reserved")
public class DisableRoutersHandler extends CollectionEntityActionHandler {

	@Autowired
	IODataStoreRouter oDataStoreRouter;

	@Override
	public List<Entity> perform(List<Entity> routers, Map<String, Parameter> parameters) {
		// An empty list skips the store call.
		if (!routers.isEmpty()) {

			// One Long per entity, in list order; a non-Long ID value fails the cast.
			List<Long> routerIds = routers.stream().map(e -> e.getProperty("ID").getValue())
					.map(e -> (Long) e).collect(Collectors.toList());

			getDataStoreRouter().updateRoutersLifeCycleState(routerIds, Boolean.FALSE);
		}

		return routers;
	}

	@Override
	public List<Long> processPayloadContent(Map<String, Parameter> parameters) {
		// Null when no RouterIds entry is present; the collection is cast unchecked to List<Long>.
		List<Long> routerIDs = null;
		for (Map.Entry<String, Parameter> entry : parameters.entrySet()) {
			if (entry.getKey().equals("RouterIds")) {
				routerIDs = (List<Long>) entry.getValue().asCollection();
			}
		}
		return routerIDs;
	}

	public IODataStoreRouter getDataStoreRouter() {
		return oDataStoreRouter;
	}
}
