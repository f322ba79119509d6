package com.ca.nfa.odata.operation.handler;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.util.I18nHelper;

import java.util.List;
import java.util.Map;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.data.Parameter;
import org.apache.olingo.commons.api.http.HttpStatusCode;
import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.uri.UriParameter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring instantiated singleton handler to catch undefined imports and actions.
 *
 * Every call reports that no handler is defined, with a NOT_IMPLEMENTED status.
 */

@Component
@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public class UndefinedHandler implements IActionHandler, ICollectionEntityActionHandler, IFunctionHandler {

	@Autowired
	private I18nHelper i18nHelper;

	/**
	 * Processing of a specific entity imported action.
	 * @param entity the entity to process.
	 * @param parameters the parameters for the action.
	 * @return never returns.
	 * @throws ODataApplicationException always, as no handler is defined.
	 */
	@Override
	public Entity perform(Entity entity, Map<String, Parameter> parameters) throws ODataApplicationException {

		// The fallback for entity actions; it always fails with 501 and a localized
		// "No_handler_found" message.
		throw new ODataApplicationException(i18nHelper.getMessage("No_handler_found", null),
				HttpStatusCode.NOT_IMPLEMENTED.getStatusCode(), i18nHelper.getLocale(),String.valueOf(HttpStatusCode.NOT_IMPLEMENTED.getStatusCode()));
	}

	/**
	 * Processing of a specific entity set imported action.
	 * @param entities the entities to process.
	 * @param parameters the parameters of the action.
	 * @return never returns.
	 * @throws ODataApplicationException always, as no handler is defined.
	 */
	@Override
	public List<Entity> perform(List<Entity> entities, Map<String, Parameter> parameters) throws ODataApplicationException {
		throw new ODataApplicationException(i18nHelper.getMessage("No_handler_found", null),
				HttpStatusCode.NOT_IMPLEMENTED.getStatusCode(), i18nHelper.getLocale(),String.valueOf(HttpStatusCode.NOT_IMPLEMENTED.getStatusCode()));
	}

	/**
	 * The fallback for functions; like the action paths, it never returns data and always fails
	 * with 501.
	 */
	@Override
	public Object retrieveData(final List<UriParameter> parameters) throws ODataApplicationException {
		throw new ODataApplicationException(i18nHelper.getMessage("No_handler_found", null),
				HttpStatusCode.NOT_IMPLEMENTED.getStatusCode(), i18nHelper.getLocale(),String.valueOf(HttpStatusCode.NOT_IMPLEMENTED.getStatusCode()));
	}

}
