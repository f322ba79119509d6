/*
 * Handles interface, interface-aggregation, template and custom virtual interface persistence for
 * the OData layer, mostly by forwarding to the repository client inherited from DataRepository.
 * Create and bulk-update paths walk the OData parameter map, skipping null values and the id-list
 * key, to collect column values or SQL SET fragments. Updates translate OData property names into
 * database columns and pick the target table through a JSON entity-to-database mapping keyed by
 * "<dbName>::<AgentType>". Each delete path first builds a harvester mapper from the ids, then
 * purges harvester archive data through the inherited deleteRoutersDataFromArchive15, and only
 * then removes reporter-database rows. deleteAgents splits ids by agent type to choose between the
 * two delete paths.
 */
package com.ca.nfa.odata.repository.impl;

import com.ca.nfa.odata.edm.schema.EntityColumnDef;
import com.ca.nfa.odata.edm.schema.EntityTypeDef;
import com.ca.nfa.odata.operation.handler.CreateInterfaceAggregationHandler;
import com.ca.nfa.odata.query.implementation.QueryCriteriaPlaceHolders;
import com.ca.nfa.odata.query.implementation.SQLQueryDefinition;
import com.ca.nfa.odata.repository.IODataRepositoryInterface;
import com.ca.nfa.odata.util.JsonUtil;
import com.ca.nfa.odata.util.UtilFunctions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.data.Parameter;
import org.apache.olingo.commons.api.ex.ODataRuntimeException;
import org.apache.olingo.commons.api.http.HttpMethod;
import org.apache.olingo.commons.api.http.HttpStatusCode;
import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.uri.UriParameter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Component;

@Component
public class DataRepositoryInterface extends DataRepository implements IODataRepositoryInterface {
	private static final Logger logger = LoggerFactory.getLogger(DataRepositoryInterface.class);

	@Override
	public void updateInterfaceLifecycleState(long interfaceId, boolean enable, String dbEntityName) {
		// Passes straight through to the repository client with no checks here.
		getRepositoryClient().updateInterfaceLifecycleState(interfaceId, enable, dbEntityName);
	}

	@Override
	public void updateInterfacesLifecycleState(List<Long> routerIds, boolean enable, String dbEntityName) {
		getRepositoryClient().updateInterfacesLifecycleState(routerIds, enable, dbEntityName);
	}

	@Override
	public List<Object> createInterfaceAggregation(List<Entity> interfaces, Map<String, Parameter> parameters,
			EntityTypeDef entityDef) throws ODataApplicationException {
		// Stays null when the interfaces list is empty, and getHarvestersId is then called with
		// null.
		String harvesterAddress = null;
		List<Object> createColumnsValue = new ArrayList<>();
		// The handler derives the member interface ids from the parameter map; the InterfaceIds
		// entry is excluded from the column values collected below.
		List<Long> interfaceIds = new CreateInterfaceAggregationHandler().processPayloadContent(parameters);

		// Only the first entity supplies the harvester address, and no later entity is examined.
		// getProperty must return non-null here or the name check throws NullPointerException.
		Iterator iterator = interfaces.iterator();
		if (iterator.hasNext()) {
			Entity entity = (Entity) iterator.next();
			if (entity.getProperty("HarvesterAddress").getName().equals("HarvesterAddress")) {
				harvesterAddress = (String) entity.getProperty("HarvesterAddress").asPrimitive();
			}
		}

		// The harvester id, the collected column values and the interface ids together form the
		// creation call.
		Integer harvesterId = getRepositoryClient().getHarvestersId(harvesterAddress);

		// Values are appended in the map's iteration order, so the order the client receives
		// depends on the Map passed in. entityDef.getColumn must return a column for every key
		// that is not skipped.
		for (Entry<String, Parameter> entry : parameters.entrySet()) {
			//Ignore the InterfaceIds column and null values
			if (!entry.getKey().equals("InterfaceIds") && null != entry.getValue().asPrimitive()) {
				if (entityDef.getColumn(entry.getKey()).getValuetype().equals(String.class)) {
					createColumnsValue.add(entry.getValue().asPrimitive());
				} else {
					createColumnsValue.add(entry.getValue().asPrimitive());
				}
			}
		}
		return getRepositoryClient().createInterfaceAggregation(harvesterId, createColumnsValue, interfaceIds);
	}

	@Override
	public List<Entity> getInterfaceAggregationByName(EntityTypeDef entityDef, String name) {
		return getRepositoryClient().getInterfaceAggregationByName(entityDef, name);
	}

	@Override
	public void deleteInterfaceAggregations(final List<Long> interfaceIds, final String dbEntityName) {
		if (logger.isDebugEnabled()) {
			logger.debug("deleting interfaceAggregations {}", interfaceIds);
		}
		// The client fills this mapper in place, with the harvester address as the outer key.
		// Aggregations are resolved by the "ID" column, while deleteInterfaces uses
		// "PersistentIfIndex".
		Map<String, Map<String, List<Long>>> harvesterMapper = new HashMap<>();
		getRepositoryClient().buildHarvesterMapperFromInterfaces(harvesterMapper, interfaceIds, dbEntityName, "ID");
		// Harvester archive data is purged before the reporter-database rows are deleted, and the
		// mapper is built before either deletion runs.
		deleteRoutersDataFromArchive15(harvesterMapper);
		getRepositoryClient().deleteInterfacesDataFromReporterDatabase(interfaceIds);
		if (logger.isDebugEnabled()) {
			logger.debug("deleted interfaceAggregations {}", interfaceIds);
		}
	}

	@Override
	public void deleteAgents(List<Long> interfaceIds, String dbEntityName) {
		// For example, ids [5, 7] where only 7 has agent type "Aggregate" lead to
		// deleteInterfaces([5]) and then deleteInterfaceAggregations([7]). getAgentType must
		// return non-null or equals throws.
		List<Long> interfacesIds = new ArrayList<>(), interfaceAggregationsIds = new ArrayList<>();
		for (Long interfaceId : interfaceIds) {
			if (getAgentType(interfaceId).equals("Aggregate")) {
				interfaceAggregationsIds.add(interfaceId);
			} else {
				interfacesIds.add(interfaceId);
			}
		}
		// Empty buckets are skipped, so neither delete path runs with an empty list, and plain
		// interfaces are deleted before aggregations.
		if (interfacesIds.size() != 0) {
			deleteInterfaces(interfacesIds, dbEntityName);
		}
		if (interfaceAggregationsIds.size() != 0) {
			deleteInterfaceAggregations(interfaceAggregationsIds, dbEntityName);
		}
	}

	@Override
	public List<Map<String, Object>> fetchInterfacesDataRange(final String sourceInterfaceID,
			final String dbEntityName) {
		// An empty list is returned when no harvester is found for the interface.
		List<Map<String, Object>> rows = new ArrayList<>();
		Map<String, Map<String, List<Long>>> harvesterMapper = new HashMap<>();
		// sourceInterfaceID must parse as a long, or Long.valueOf throws NumberFormatException.
		getRepositoryClient().buildHarvesterMapperFromInterfaces(harvesterMapper,
				new ArrayList<>(Arrays.asList(Long.valueOf(sourceInterfaceID))), dbEntityName,"PersistentIfIndex");
		if (harvesterMapper.keySet().iterator().hasNext()) {
			// Only the first harvester key is read; with a HashMap holding several keys, which key
			// comes first is not defined.
			String harvesterIP = harvesterMapper.keySet().iterator().next();
			Map<String, Object> harvesterAddress = new HashMap<>();
			harvesterAddress.put("harvesterIP", harvesterIP);
			rows = getRepositoryClient().fetchInterfaceDataFromArchive15(harvesterIP,harvesterMapper.get(harvesterIP),"protocol_traffic");
			// The harvester address is appended as a trailing row {"harvesterIP": address} after
			// the data rows, so callers must read the last element separately. This needs the list
			// returned by the client to be mutable.
			rows.add(harvesterAddress);
		}

		return rows;
	}

	@Override
	public void scheduleMergeInterfaceTask(String commandArgs, String destinationHarvesterIP) {
		// The task has no dependency (0), is flagged to run before load, and is stamped with the
		// current time in seconds from UtilFunctions.
		String command = "MERGE INTERFACE";
		int dependentOnCommand = 0;
		boolean beforeLoad = true;
		long scheduledOn = UtilFunctions.getCurrentSeconds();
		getRepositoryClient().scheduleDatabaseServersTask(scheduledOn, command, commandArgs, destinationHarvesterIP,
				dependentOnCommand, beforeLoad);
	}

	@Override
	public Entity getInterfaceByID(EntityTypeDef entityDef, long interfaceID) {
		// Returns the first match, or null when the client returns an empty list.
		return getRepositoryClient().getInterfaceByID(entityDef, interfaceID).size() >0 ? getRepositoryClient().getInterfaceByID(entityDef, interfaceID).get(0) : null;
    }

	@Override
	public void updateInterfaceEntity(EntityTypeDef entityDef, String dbName, QueryCriteriaPlaceHolders criteriaPlaceHolders, List<UriParameter> keyPredicates,
			Entity requestEntity, HttpMethod httpMethod) throws ODataApplicationException {
		// The existing row is read first to learn its AgentType, and a missing row ends the call
		// with a 404 before anything is written. The lookup uses entityDef.getDbName(); the dbName
		// argument is replaced below only when a mapping is found.
		List<Entity> entityResult = getEntity(entityDef, entityDef.getDbName(), criteriaPlaceHolders, keyPredicates);
		if (entityResult.isEmpty()) {
			throw new ODataApplicationException(getI18nHelper().getMessage("No_Entity", null), HttpStatusCode.NOT_FOUND.getStatusCode(),
					getI18nHelper().getLocale(), String.valueOf(HttpStatusCode.NOT_FOUND.getStatusCode()));
		}
		// agentType.get(0) below throws if the found entity has no AgentType property.
		List<Object> agentType = entityResult.get(0).getProperties().stream()
				.filter(e -> e.getName().equals("AgentType")).map(e -> e.getValue())
				.collect(Collectors.toList());
		SQLQueryDefinition queryDef = new SQLQueryDefinition();
		// findEntity turns the key predicates into the WHERE clause for the single target row.
		queryDef.addWhereClause(findEntity(keyPredicates, entityDef));
		List<String> primaryKeys = entityDef.getEntityPKeyColumns().stream().map(EntityColumnDef::getName).collect(Collectors.toList());
		List<String> updateableColumns = entityDef.getColumns().stream().filter(p -> p.getEditable()).map(p -> p.getName()).collect(Collectors.toList());
		List<String> updateColumns = new ArrayList<>();
		Map<String, Object> entitiesMappedJsonObject = new HashMap<>();

		// The inherited helper checks the request against the primary keys and editable columns.
		// Its values are concatenated unchanged after " = " below.
		HashMap<String, String> columnNameValueMap = validateAndBuildUpdateColumnsNameValueMap(entityDef, entityResult, primaryKeys, updateableColumns, requestEntity, httpMethod);
		try {
			// A read failure is only logged. The map then stays empty, no mapping matches, and the
			// update runs with an empty SET list against the passed-in dbName.
			entitiesMappedJsonObject = JsonUtil.fetchEntityDBOMappingJsonObject();
		} catch (IOException e) {
			logger.error("Entity DBO mapping conversion failed for Update operation. ", e);
		}

		// For example, db name "interfaces" and AgentType "Router" give the key
		// "interfaces::Router". The mapped object maps the entity's db name to the physical table
		// and each property to its column.
		Object entityDBOMap = entitiesMappedJsonObject.get(entityDef.getDbName() + "::" + (String) agentType.get(0));
		if (entityDBOMap instanceof Map) {
			dbName = ((Map<String, String>) entityDBOMap).get(entityDef.getDbName());
			for (Map.Entry<String, String> eachColumn : columnNameValueMap.entrySet()) {
				updateColumns.add(((Map<String, String>) entityDBOMap)
						.get(eachColumn.getKey()) + " = " + eachColumn.getValue());
			}
		}
		queryDef.setUpdateClause(updateColumns);
		try {
			// Connection resolution runs before the update, and its return value is not kept.
			getDataBaseConnectionFactory().getDataBaseConnString(null, entityDef, queryDef, criteriaPlaceHolders);
			getRepositoryClient().updateEntity(dbName, entityDef, queryDef);
		}catch(DataAccessException e) {
			logger.error("Data access operation failed from repository. ", e);
			// The exception is logged and then rethrown unchanged to the caller.
			throw e;
		}
	}

	@Override
	public void deleteInterfaces(final List<Long> interfaceIds, final String dbEntityName) {

		if (logger.isDebugEnabled()) {
			logger.debug("deleting interfaces {}", interfaceIds);
		}
		Map<String, Map<String, List<Long>>> harvesterMapper = new HashMap<>();
		// Unlike aggregations, plain interfaces are resolved to harvesters by "PersistentIfIndex".
		// The step order is the same: build the mapper, purge archive data, then delete reporter
		// rows.
		getRepositoryClient().buildHarvesterMapperFromInterfaces(harvesterMapper, interfaceIds, dbEntityName, "PersistentIfIndex");
		deleteRoutersDataFromArchive15(harvesterMapper);
		getRepositoryClient().deleteInterfacesDataFromReporterDatabase(interfaceIds);
		if (logger.isDebugEnabled()) {
			logger.debug("deleted interfaces {}", interfaceIds);
		}
	}

	@Override
	public void deleteInterfaceFromAvailableInterfaces(final List<Long> availableInterfaceIds, final String dbEntityName) {
		// Only the first id is used to look up an agent, and an empty list throws
		// IndexOutOfBoundsException. When an agent exists it is deleted through deleteInterfaces
		// before the interface-table rows for all given ids are removed.
		Long agentId = getRepositoryClient().getAgentId(availableInterfaceIds.get(0));
		if(agentId != null) {
			deleteInterfaces(new ArrayList<Long>(Collections.singletonList(agentId)), dbEntityName);
		}
		getRepositoryClient().deleteInterfaceFromInterfaceTable(availableInterfaceIds);
	}

	@Override
	public void updateInterfacesEntityCollection(List<Entity> interfaces, Map<String, Parameter> parameters,
			EntityTypeDef entityDef) {
		// Interfaces are grouped by AgentType so that each type gets one UPDATE, using the table
		// and column names from that type's mapping.
		Map<String, Object> entitiesMappedJsonObject = new HashMap<>();
		Map<String, List<String>> agentTypeUpdateColumns = new HashMap<>();
		Map<String, List<String>> agentTypeInterfaceIds = new HashMap<>();
		Map<String, String> agentTypeDbName = new HashMap<>();
		Map<String, SQLQueryDefinition> agentTypeQueryDef = new HashMap<>();
		String dbName = null;
		// A read failure is only logged and leaves no mappings, so no agent type gets a table name
		// or a SET list.
		try {
			entitiesMappedJsonObject = JsonUtil.fetchEntityDBOMappingJsonObject();
		} catch (IOException e) {
			logger.error("Entity DBO mapping conversion failed for Update operation. ", e);
		}

		List<String> updateColumns = new ArrayList<>();
		for (Entity eachInterface : interfaces) {
			// Every entity must carry an AgentType String and an ID Long, or these casts fail.
			String agentType = (String) eachInterface.getProperty("AgentType").getValue();
			Long interfaceId = (Long) eachInterface.getProperty("ID").getValue();
			Object entityDBOMap = entitiesMappedJsonObject.get(entityDef.getDbName() + "::" + agentType);

			// Ids are collected as strings per type; for example, ids 4 and 9 both of type
			// "Router" give ["4", "9"].
			if (!agentTypeInterfaceIds.containsKey(agentType)) {
				agentTypeInterfaceIds.put(agentType, new ArrayList<>(Arrays.asList(String.valueOf(interfaceId))));
			} else {
				List<String> interfaceIds = agentTypeInterfaceIds.get(agentType);
				interfaceIds.add(String.valueOf(interfaceId));
				agentTypeInterfaceIds.put(agentType, interfaceIds);
			}

			if (entityDBOMap instanceof Map) {
				dbName = ((Map<String, String>) entityDBOMap).get(entityDef.getDbName());
				agentTypeDbName.put(agentType, dbName);
				// The SET list is built only once per agent type, from the first interface of that
				// type. The parameters are the same for every interface, so later interfaces reuse
				// it.
				if (!agentTypeUpdateColumns.containsKey(agentType)) {
					updateColumns = new ArrayList<>();
					for (Entry<String, Parameter> entry : parameters.entrySet()) {
						if (!entry.getKey().equals("InterfaceIds") && null != entry.getValue().asPrimitive()) {

							// String values are wrapped in single quotes with embedded quotes
							// doubled, so O'Brien becomes 'O''Brien'. Other types are written
							// unquoted.
							if (entityDef.getColumn(entry.getKey()).getValuetype().equals(String.class)) {
								updateColumns.add(((Map<String, String>) entityDBOMap)
										.get(entry.getKey()) + " = '" + String.valueOf(entry.getValue().asPrimitive()).replace("'", "''") + "'");
							} else {
								updateColumns.add(((Map<String, String>) entityDBOMap)
										.get(entry.getKey()) + " = " + entry.getValue().asPrimitive());
							}
						}

					}
					agentTypeUpdateColumns.put(agentType, updateColumns);
				}
			}
		}

		// Each type gets its own query, for example WHERE "ID IN( 4,9)" with that type's SET list.
		for (Entry<String, List<String>> eachAgentType : agentTypeInterfaceIds.entrySet()) {
			SQLQueryDefinition queryDef = new SQLQueryDefinition();
			queryDef.addWhereClause("ID IN( "  + StringUtils.join(eachAgentType.getValue(),',') + ")");
			queryDef.setUpdateClause(agentTypeUpdateColumns.get(eachAgentType.getKey()));
			agentTypeQueryDef.put(eachAgentType.getKey(), queryDef);
		}
		try {
			// Updates run one agent type at a time. A failure stops the remaining types and is
			// rethrown as ODataRuntimeException, and updates already made for earlier types are
			// not undone here.
			for (Entry<String, SQLQueryDefinition> eachAgent : agentTypeQueryDef.entrySet()) {
				getDataBaseConnectionFactory().getDataBaseConnString(null, entityDef, eachAgent.getValue(), null);
				getRepositoryClient().updateEntity(agentTypeDbName.get(eachAgent.getKey()), entityDef, eachAgent.getValue());
			}
		}catch(DataAccessException | ODataApplicationException e) {
			logger.error("Data access operation failed from repository. ", e);
			throw new ODataRuntimeException(e.getMessage(), e);
		}
	}

	@Override
	public List<Entity> getInterfaceTemplateByName(EntityTypeDef entityDef, String name) {
		return getRepositoryClient().getInterfaceTemplateByName(entityDef, name);
	}

	@Override
	public List<Entity> getInterfaceTemplateById(EntityTypeDef entityDef, int templateId) {
		return getRepositoryClient().getInterfaceTemplateById(entityDef, templateId);
	}

	@Override
	public Entity createInterfaceTemplate(Entity toBeCreated, EntityTypeDef entityDef) {
		return getRepositoryClient().addInterfaceTemplate(toBeCreated);
	}
	
	@Override
	public void updateInterfaceTemplate(Entity requestEntity, int templateId) {
		getRepositoryClient().updateInterfaceTemplate(requestEntity, templateId);
	}
	
	@Override
	public void deleteInterfaceTemplate(int templateID) {
		getRepositoryClient().deleteInterfaceTemplate(templateID);
	}

	@Override
	public List<Object> createCustomVirtualInterface(Map<String, Parameter> parameters, EntityTypeDef entityDef) throws ODataApplicationException {
		// Column values start with the interface id, followed by the other non-null parameters in
		// map order. Subnet is kept apart as a list.
		List<Object> createColumnsValue = new ArrayList<>();
		List<String> subnetValueList = null;
		// The InterfaceId parameter must be present and hold a Long.
		Long interfaceId = (Long) parameters.get("InterfaceId").getValue();
		createColumnsValue.add(interfaceId);
		for (Entry<String, Parameter> entry : parameters.entrySet()) {
			if(entry.getKey().equals("Subnet")) {
				// Subnet is read as a collection before the asPrimitive null check, and stays null
				// when that parameter is absent.
				subnetValueList = (List<String>) entry.getValue().asCollection();
			} else if(!entry.getKey().equals("InterfaceId") && null != entry.getValue().asPrimitive()) {
					if (entityDef.getColumn(entry.getKey()).getValuetype().equals(String.class)) {
					createColumnsValue.add(entry.getValue().asPrimitive());
				} else {
					createColumnsValue.add(entry.getValue().asPrimitive());
				}
			}
		}
		return getRepositoryClient().createCustomVirtualInterface(subnetValueList, createColumnsValue);
	}

	@Override
	public boolean isCustomVirtualInterfaceNameUnique(String name) {
		return getRepositoryClient().isCustomVirtualInterfaceNameUnique(name);
	}

	@Override
	public void scheduleDeleteInterfacesTask(Map<Long, String> interfaceIdHarvesterAddressMap) {
		// Creates one task per map entry, with arguments such as "interfaceID=42", addressed to
		// the harvester address held in the entry's value. Each task takes its own timestamp.
		String command = "DELETE INTERFACE";
		int dependentOnCommand = 0;
		boolean beforeLoad = true;
		interfaceIdHarvesterAddressMap.entrySet().forEach(entry -> {
			String commandArgs = String.format("interfaceID=%s", entry.getKey());
			long scheduledOn = UtilFunctions.getCurrentSeconds();
			getRepositoryClient().scheduleDatabaseServersTask(scheduledOn, command, commandArgs, entry.getValue(),
					dependentOnCommand, beforeLoad);
		});
	}

}
