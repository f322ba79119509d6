/*
 * Handles the "mergeInterfaces" action. Each perform call builds a validator over the injected
 * interface store, and that validator resolves source and destination from the parameters, checks
 * them, schedules the merge and returns destination then source. The bound entity list passed in
 * is not read.
 */
package com.ca.nfa.odata.operation.handler;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.repository.IODataStoreInterface;

import java.util.List;
import java.util.Map;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.data.Parameter;
import org.apache.olingo.server.api.ODataApplicationException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Action(name = "mergeInterfaces")
@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public class MergeInterfacesHandler extends CollectionEntityActionHandler{

	@Autowired
	IODataStoreInterface oDataStoreInterface;
	
	private MergeInterfacesValidator mergeInterfacesValidator;
	
	@Override
	public List<Entity> perform(List<Entity> interfaces, Map<String, Parameter> parameters)
			throws ODataApplicationException {
		
		// A fresh validator is created on every call so that it always wraps the currently
		// injected store.
		mergeInterfacesValidator = new MergeInterfacesValidator(getDataStoreInterface());
		return mergeInterfacesValidator.validateMergeInterfaces(parameters);
	}

	@Override
	public boolean isParametersRequired() {
		// MergeInterfaces operations requires parameters
		return true;
	}
	
	@Override
	public Object processPayloadContent(Map<String, Parameter> parameters) {
		// Returns the parameter map unchanged, so later processing sees the raw action parameters.
		return parameters;
		
	}
	
	@Override
	public boolean isPayloadContentRequiredInQueryProcessing() {
		// Opposite of the interface default: the payload content is not needed during query
		// processing.
		return false;
	}
	
	public IODataStoreInterface getDataStoreInterface() {
        return oDataStoreInterface;
    }
	
}
