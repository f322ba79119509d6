/*
 * Common type for function and action handlers, and the value type that OperationRegister stores.
 */
package com.ca.nfa.odata.operation.handler;

import com.ca.im.util.Copyright;

import java.util.Map;

import org.apache.olingo.commons.api.data.Parameter;

@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public interface IOperationHandler {

    default boolean isParametersRequired() {
        return true;
    };
    
    default boolean isPayloadContentRequiredInQueryProcessing() {
        return true;
    };
    
    /**
     * By default no payload conversion is done and null is returned; MergeInterfacesHandler
     * overrides this to hand back its parameters.
     */
    default Object processPayloadContent(Map<String, Parameter> parameters) {
    	return null;
    }
}
