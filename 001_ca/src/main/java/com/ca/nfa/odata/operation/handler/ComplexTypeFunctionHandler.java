/*
 * Abstract base for OData function handlers. Subclasses implement retrieveData to build a single
 * Property result from the call's URI parameters, and can reach the injected data store through
 * getDataStore().
 */
package com.ca.nfa.odata.operation.handler;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.repository.IODataStore;

import java.util.List;

import org.apache.olingo.commons.api.data.Property;
import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.uri.UriParameter;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Handles OData Function call
 *
 */
@Copyright("Copyright: (c) 2018 Example Vendor.  All rights reserved")
public abstract class ComplexTypeFunctionHandler implements IFunctionHandler {

    @Autowired
    private IODataStore odataStore;

    @Override
    public abstract Property retrieveData(List<UriParameter> uriParameters) throws ODataApplicationException;

    /**
     * @return IODataStore
     */
    public IODataStore getDataStore() {
        return odataStore;
    }
}
