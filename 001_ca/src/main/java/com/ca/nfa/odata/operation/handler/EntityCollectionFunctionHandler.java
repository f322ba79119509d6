/*
 * Abstract base for function handlers that return a list of entities. It gives subclasses the
 * injected OData store through getDataStore.
 */
package com.ca.nfa.odata.operation.handler;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.repository.IODataStore;

import java.util.List;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.server.api.uri.UriParameter;
import org.springframework.beans.factory.annotation.Autowired;

@Copyright("Copyright: (c) 2018 Example Vendor.  All rights reserved")
public abstract class EntityCollectionFunctionHandler implements IFunctionHandler{

	@Autowired
    private IODataStore odataStore;

	/**
	 * Each subclass builds its entity list from the URI parameters of the function call.
	 */
	@Override
	public abstract List<Entity> retrieveData(List<UriParameter> uriParameters);

	public IODataStore getDataStore() {
        return odataStore;
    }
}
