/*
 * Contract for actions bound to a single entity: perform receives that entity and the named action
 * parameters, returns the resulting entity, and reports failures as ODataApplicationException.
 */
package com.ca.nfa.odata.operation.handler;

import com.ca.im.util.Copyright;

import java.util.Map;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.data.Parameter;
import org.apache.olingo.server.api.ODataApplicationException;

@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public interface IActionHandler extends IOperationHandler {
    Entity perform(Entity entity, Map<String,Parameter> parameters) throws ODataApplicationException;
}
