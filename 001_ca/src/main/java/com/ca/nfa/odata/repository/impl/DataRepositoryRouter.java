/*
 * Handles router lifecycle, deletion, bulk and single updates, deletion scheduling and refresh for
 * the OData layer, mostly by forwarding to the inherited repository client. Deletion builds two
 * harvester mappers from the router ids, then removes the routers from their harvesters, purges
 * archive data and deletes reporter-database rows, in that order. The bulk update collects
 * distinct router ids and SET fragments from the parameters and checks that any referenced
 * templateId or profileId exists. It then issues one UPDATE against the "routers" table.
 */
package com.ca.nfa.odata.repository.impl;

import com.ca.nfa.odata.beans.RefreshRouterResonseHolder;
import com.ca.nfa.odata.edm.schema.EntityTypeDef;
import com.ca.nfa.odata.query.implementation.QueryCriteriaPlaceHolders;
import com.ca.nfa.odata.query.implementation.SQLQueryDefinition;
import com.ca.nfa.odata.repository.IODataRepositoryRouter;
import com.ca.nfa.odata.util.UtilFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.lang3.StringUtils;
import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.data.Parameter;
import org.apache.olingo.commons.api.http.HttpMethod;
import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.uri.UriParameter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Component;

@Component
public class DataRepositoryRouter extends DataRepository implements IODataRepositoryRouter {
	private static final Logger logger = LoggerFactory.getLogger(DataRepositoryRouter.class);

	@Override
	public void updateRouterLifecycleState(long routerId, boolean enable) {
		getRepositoryClient().updateRouterLifecycleState(routerId, enable);
	}

	@Override
	public void updateRoutersLifecycleState(List<Long> routerIds, boolean enable) {
		getRepositoryClient().updateRoutersLifecycleState(routerIds, enable);
	}

	@Override
	public void deleteRouters(final List<Long> routerIds) {

		if (logger.isDebugEnabled()) {
			logger.debug("deleting routers {}", routerIds);
		}
		// The default mapper drives removal from the harvesters, and a second mapper keyed by
		// "ifMapId" drives the archive purge.
		Map<String, Map<String, List<Long>>> harvesterMapper = getRepositoryClient().buildHarvesterMapperFromRouters(routerIds);
		getRepositoryClient().deleteRoutersFromHarvesters(harvesterMapper);
		deleteRoutersDataFromArchive15(getRepositoryClient().buildHarvesterMapperFromRouters(routerIds, "ifMapId"));
		getRepositoryClient().deleteRoutersDataFromReporterDatabase(routerIds);

		if (logger.isDebugEnabled()) {
			logger.debug("deleted routers {}", routerIds);
		}
	}

	@Override
	public void updateRoutersEntityCollection(List<Entity> routers, Map<String, Parameter> parameters, EntityTypeDef entityDef) throws ODataApplicationException {
		List<String> routerIds = new ArrayList<>();
		SQLQueryDefinition queryDef = new SQLQueryDefinition();
		List<String> routersColumnForUpdate = new ArrayList<>();
		Map<String, Integer> routersColumnForCheck = new HashMap<>();
		for (Entity eachRouter : routers) {
			Long routerId = (Long) eachRouter.getProperty("ID").getValue();
			// Duplicate router ids are collapsed here, so each id appears once in the IN list.
			if (!routerIds.contains(String.valueOf(routerId))) {
				routerIds.add(String.valueOf(routerId));
			}
			for (Entry<String, Parameter> entry : parameters.entrySet()) {
				String keyValue = entry.getKey();
				Parameter parameter = entry.getValue();
				// The fragment is built before the null check, but a null value's fragment is
				// dropped below. Keys are used directly as column names, and quotes are doubled,
				// so name Edge's becomes "name = 'Edge''s'".
				String routerPropertyForUpdate = String.format("%s = '%s'", keyValue, String.valueOf(parameter.asPrimitive()).replace("'", "''"));

				if (!keyValue.equals("RouterIds") && null != parameter.asPrimitive()) {
					// Because this runs once per router, string-typed fragments are appended once
					// per router, while other types are added only when not already present.
					if (entityDef.getColumn(keyValue).getValuetype().equals(String.class)) {
						routersColumnForUpdate.add(routerPropertyForUpdate);
					} else {
						if (!routersColumnForUpdate.contains(routerPropertyForUpdate)) {
							routersColumnForUpdate.add(routerPropertyForUpdate);
						}
					}
				}
			}


		}

		// Only non-null templateId and profileId values go into the check map used for the
		// existence check.
		for (Map.Entry<String, Parameter> routerColumn : parameters.entrySet()) {
			// A declared parameter left out of the payload arrives as null and is not being set.
			if (null == routerColumn.getValue().asPrimitive()) {
				continue;
			}
			if (routerColumn.getKey().equals("templateId")) {
				addToMap(routersColumnForCheck, routerColumn);
			} else {
				if (routerColumn.getKey().equals("profileId")) {
					addToMap(routersColumnForCheck, routerColumn);
				}
			}
		}
		// The existence check runs before the WHERE and SET clauses are attached.
		getRepositoryClient().isColumnValuePresent(routersColumnForCheck);

		// Ids are joined with " , ", so routers 4 and 9 give "ID IN( 4 , 9)".
		queryDef.addWhereClause("ID IN( " + StringUtils.join(routerIds, " , ") + ")");
		queryDef.setUpdateClause(routersColumnForUpdate);

		try {
			getDataBaseConnectionFactory().getDataBaseConnString(null, entityDef, queryDef, null);
			getRepositoryClient().updateEntity("routers", entityDef, queryDef);
		} catch (DataAccessException | ODataApplicationException e) {
			logger.error("Data access operation failed from repository. ", e);
			// The exception is logged and then rethrown unchanged.
			throw e;
		}

	}

	@Override
	public void updateRouterEntity(EntityTypeDef entityDef, String dbName, QueryCriteriaPlaceHolders criteriaPlaceHolders, List<UriParameter> keyPredicates,
			Entity requestEntity, HttpMethod httpMethod) throws ODataApplicationException {
		// Uses the inherited generic updateEntity with no router-specific handling.
		updateEntity(entityDef, dbName, criteriaPlaceHolders, keyPredicates, requestEntity, httpMethod);
	}

	@Override
	public void updateAllRoutersTemplate(final int oldTemplateID, final int newTemplateID) {
		getRepositoryClient().updateAllRoutersTemplate(oldTemplateID, newTemplateID);
	}

	@Override
	public void scheduleDeleteRoutersTask(List<Long> routerIds) {
		String command = "DELETE ROUTER";
		int dependentOnCommand = 0;
		boolean beforeLoad = true;

		for (Long routerId : routerIds) {
			// For each router, a lookup query on routers_all_view for its address and harvester is
			// handed to the client together with arguments such as "routerID=12". The query is not
			// run here.
			String sqlForRouterAddressAndHarvesterIp = String.format("select RouterAddress, harvester from routers_all_view where ID = '%s'", routerId);
			String commandArgs = String.format("routerID=%s", routerId);
			long scheduledOn = UtilFunctions.getCurrentSeconds();

			getRepositoryClient().scheduleDeleteRoutersTask(scheduledOn, command, commandArgs, sqlForRouterAddressAndHarvesterIp, dependentOnCommand, beforeLoad);
		}
	}

	@Override
	public RefreshRouterResonseHolder refreshRouter(List<Long> routerIds, Entity entity) throws ODataApplicationException {
		// The default harvester mapper lets the client refresh each router on its harvester and
		// update the reporter database in a single call.
		Map<String, Map<String, List<Long>>> harvesterMapper = getRepositoryClient().buildHarvesterMapperFromRouters(routerIds);
		return getRepositoryClient().refreshRoutersandupdateReporterDatabase(harvesterMapper, routerIds, entity);
	}

}
