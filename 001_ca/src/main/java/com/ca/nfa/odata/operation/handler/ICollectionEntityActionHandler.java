/*
 * Contract for actions bound to an entity collection. perform receives the entity list and the
 * named parameters and returns a list of entities, such as the merged pair that
 * MergeInterfacesHandler returns.
 */
package com.ca.nfa.odata.operation.handler;

import com.ca.im.util.Copyright;

import java.util.List;
import java.util.Map;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.data.Parameter;
import org.apache.olingo.server.api.ODataApplicationException;

@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public interface ICollectionEntityActionHandler extends IOperationHandler{
	List<Entity> perform(List<Entity> entity, Map<String,Parameter> parameters) throws ODataApplicationException;

}
