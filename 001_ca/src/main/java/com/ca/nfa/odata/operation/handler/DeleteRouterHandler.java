/*
 * Deletes one router entity at once through the router store, with no scheduling option.
 */
package com.ca.nfa.odata.operation.handler;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.repository.IODataStoreRouter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.data.Parameter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Action(name = "deleteRouter")
@Copyright("Copyright: (c) 2018 Example Vendor.  All rights reserved")
public class DeleteRouterHandler extends ActionHandler {
	@Autowired
	IODataStoreRouter oDataStoreRouter;

	@Override
	public Entity perform(Entity entity, Map<String, Parameter> parameters) {
		// A null entity is returned as null and the store is not called.
		if (entity != null) {
			// The ID value is cast, so it must be a Long.
			Long routerId = (Long)entity.getProperty("ID").getValue();
			// deleteRouters takes a list, so the single ID is wrapped in a one-element list.
			List<Long> routerIds = new ArrayList<>();
			routerIds.add(routerId);
			getDataStoreRouter().deleteRouters(routerIds);
		}
		return entity;
	}

	@Override
	public boolean isParametersRequired() {
		return false;
	}

    public IODataStoreRouter getDataStoreRouter() {
		return oDataStoreRouter;
	}
}
