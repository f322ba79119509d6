/*
 * Abstract base for function handlers whose result is an Olingo Entity. Spring injects the shared
 * IODataStore, and subclasses read it through getDataStore() while they build the entity from the
 * URI parameters.
 */
package com.ca.nfa.odata.operation.handler;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.repository.IODataStore;

import java.util.List;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.server.api.uri.UriParameter;
import org.springframework.beans.factory.annotation.Autowired;

@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public abstract class EntityFunctionHandler implements IFunctionHandler {
    @Autowired
    private IODataStore odataStore;

    @Override
    public abstract Entity retrieveData(List<UriParameter> parameters);

    public IODataStore getDataStore() {
        return odataStore;
    }

}
