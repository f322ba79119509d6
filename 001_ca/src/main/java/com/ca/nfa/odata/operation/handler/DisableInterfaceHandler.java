/*
 * Disables one interface. Its lifecycle state in the store is set to false, and the entity's
 * enabled property is set to FALSE so the returned entity shows the new state.
 */
package com.ca.nfa.odata.operation.handler;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.repository.IODataStoreInterface;

import java.util.Map;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.data.Parameter;
import org.apache.olingo.commons.api.data.ValueType;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Action(name = "disableInterface")
@Copyright("Copyright: (c) 2018 Example Vendor.  All rights reserved")
public class DisableInterfaceHandler extends ActionHandler {

	@Autowired
	IODataStoreInterface oDataStoreInterface;

	@Override
	public Entity perform(Entity entity, Map<String, Parameter> parameters) { 

		// A null entity skips both updates and is returned as null.
		if(entity != null) {
			getDataStoreInterface().updateInterfaceLifeCycleState((Long)entity.getProperty("ID").getValue(), false);
			// This is set after the store call, so if that call throws, the entity keeps its old
			// enabled value.
			entity.getProperty("enabled").setValue(ValueType.PRIMITIVE, Boolean.FALSE);
		}

		return entity;
	}

	@Override
	public boolean isParametersRequired() {
		return false;
	}

    public IODataStoreInterface getDataStoreInterface() {
		return oDataStoreInterface;
	}

}
