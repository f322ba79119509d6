/*
 * Enables one router by setting its lifecycle state to TRUE in the router store. Unlike the
 * interface handler, it does not change the entity and returns it as received.
 */
package com.ca.nfa.odata.operation.handler;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.repository.IODataStoreRouter;

import java.util.Map;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.data.Parameter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Action(name = "enableRouter")
@Copyright("Copyright: (c) 2018 Example Vendor.  All rights reserved")
public class EnableRouterHandler extends ActionHandler {

	@Autowired
	IODataStoreRouter oDataStoreRouter;

	@Override
	public Entity perform(Entity entity, Map<String, Parameter> parameters) { 

		// A null entity is returned without a store call.
		if(entity != null) {
			// The ID value is cast, so it must be a Long.
			getDataStoreRouter().updateRouterLifeCycleState((Long)entity.getProperty("ID").getValue(), Boolean.TRUE);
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
