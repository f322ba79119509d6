/*
 * Applies the same edit to a collection of routers. preValidate checks any supplied domainID and
 * rejects a payload with no field besides RouterIds. perform validates the five listed router
 * properties under the name getOperationRegister gives this handler. It then passes the entities
 * and all parameters to editRouters on the router store.
 */
package com.ca.nfa.odata.operation.handler;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.repository.IODataStoreRouter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.data.Parameter;
import org.apache.olingo.commons.api.http.HttpStatusCode;
import org.apache.olingo.server.api.ODataApplicationException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Action(name = "editRouters")
@Copyright("Copyright: (c) 2018 Example Vendor.  All rights reserved")
public class EditRoutersHandler extends CollectionEntityActionHandler {

	@Autowired
	IODataStoreRouter oDataStoreRouter;

	@Override
	public List<Entity> perform(List<Entity> routers, Map<String, Parameter> parameters) throws ODataApplicationException {
		// An empty list returns at once, with no validation and no store call.
		if (!routers.isEmpty()) {

			String action = getOperationRegister().getOperationName(this);

			List<String> propertiesForValidation = getPropertiesForValidation(parameters);
			// Runs before editRouters, so if validation throws, the store is never called.
			validate(action, routers, parameters, propertiesForValidation);

			getDataStoreRouter().editRouters(routers, parameters);
		}
		return routers;
	}

	@Override
	public List<Long> processPayloadContent(Map<String, Parameter> parameters) {
		List<Long> routerIDs = null;
		for (Map.Entry<String, Parameter> entry : parameters.entrySet()) {
			if (entry.getKey().equals("RouterIds")) {
				routerIDs = (List<Long>) entry.getValue().asCollection();
			}
		}
		return routerIDs;
	}


	@Override
	public void preValidate(Map<String, Parameter> parameters) throws ODataApplicationException {
		boolean isEditOperationAllowed = false;

		Long domainId = null;
		// The domainID entry must be in the map, since its value is read directly; only a non-null
		// value triggers checkIfdomainExists.
		if (parameters.get("domainID").getValue() != null) {
			// The value is taken as an Integer and widened to Long; for example, 12 becomes 12L.
			domainId = Long.valueOf(((Integer) parameters.get("domainID").asPrimitive()).intValue());
			getDataStore().checkIfdomainExists(domainId);
		}
		// domainID counts here as well, so a payload whose only non-null field is domainID passes.
		for (Map.Entry<String, Parameter> entry : parameters.entrySet()) {
			if (!entry.getKey().equals("RouterIds") && null != entry.getValue().asPrimitive()) {
				isEditOperationAllowed = true;
			}
		}
		if (!isEditOperationAllowed) {
			// Unlike the interface handler, the message is fixed English text rather than looked
			// up, still sent with HTTP 406.
			throw new ODataApplicationException(
					"No fields are provided in the payload for Update Operations",
					HttpStatusCode.NOT_ACCEPTABLE.getStatusCode(),
					Locale.ENGLISH);
		}
	}

	@Override
	public List<String> getPropertiesForValidation(Map<String, Parameter> parameters) {
		// The parameters are ignored, and a fresh list is returned each time.
		List<String> properties = new ArrayList<>();
		properties.add("snmpPort");
		properties.add("snmpVersion");
		properties.add("profileId");
		properties.add("templateId");
		properties.add("domainID");
		return properties;
	}

	public IODataStoreRouter getDataStoreRouter() {
		return oDataStoreRouter;
	}
}
