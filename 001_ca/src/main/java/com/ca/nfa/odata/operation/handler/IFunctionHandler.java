/*
 * Contract for function handlers: retrieveData turns the URI parameters into a result object,
 * which the handlers here return as an Olingo Entity or Property.
 */
package com.ca.nfa.odata.operation.handler;

import com.ca.im.util.Copyright;

import java.util.List;

import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.uri.UriParameter;

@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public interface IFunctionHandler extends IOperationHandler {
    
	Object retrieveData(List<UriParameter> parameters) throws ODataApplicationException;

}
