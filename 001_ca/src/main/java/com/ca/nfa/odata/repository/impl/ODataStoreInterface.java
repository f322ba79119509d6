/*
 * Extends ODataStore with interface operations: lifecycle state, merging, deletion, aggregation,
 * custom virtual interfaces and interface templates. Most methods resolve a fixed set name,
 * "interfaces", "availableInterfaces" or "interfaceTemplate", through the inherited getEntityDef
 * and pass the definition or its database name to a dedicated interface repository. Deletion
 * scheduling also uses the inherited getHarvesterAddress, which goes through the parent's
 * repository. None of these methods run the parent's view-permission check.
 */
package com.ca.nfa.odata.repository.impl;

import com.ca.nfa.odata.edm.schema.EntityTypeDef;
import com.ca.nfa.odata.query.implementation.QueryCriteriaPlaceHolders;
import com.ca.nfa.odata.repository.IODataRepositoryInterface;
import com.ca.nfa.odata.repository.IODataStoreInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.data.Parameter;
import org.apache.olingo.commons.api.http.HttpMethod;
import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.uri.UriParameter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ODataStoreInterface extends ODataStore implements IODataStoreInterface {

	@Autowired
	private IODataRepositoryInterface oDataRepositoryInterface;

	@Override
	public void updateInterfaceLifeCycleState(long id, boolean enable) {
		// Lifecycle changes target the storage of the "availableInterfaces" set, both for one id
		// and for a list of router ids below.
		oDataRepositoryInterface.updateInterfaceLifecycleState(id, enable, getEntityDef("availableInterfaces").getDbName());
	}

	@Override
	public void updateInterfacesLifeCycleState(List<Long> routerIds, boolean enable) {
		oDataRepositoryInterface.updateInterfacesLifecycleState(routerIds, enable, getEntityDef("availableInterfaces").getDbName());
	}

	@Override
	public Map<String, Map<String, Object>> fetchInterfacesDataRange(Entity sourceInterface,
			Entity destinationInterface) {

		// Each entity must carry an "ID" property with a non-null value; its toString form is the
		// id sent to the repository.
		String sourceInterfaceID = sourceInterface.getProperty("ID").getValue().toString();
		String destInterfaceID = destinationInterface.getProperty("ID").getValue().toString();

		// Element 0 of each returned list is read as the interface data and element 1 as its
		// harvester IP data, so each list needs at least two entries or get throws
		// IndexOutOfBoundsException.
		List<Map<String, Object>> sourceDataRange = oDataRepositoryInterface.fetchInterfacesDataRange(sourceInterfaceID,
				getEntityDef("interfaces").getDbName());
		List<Map<String, Object>> destDataRange = oDataRepositoryInterface.fetchInterfacesDataRange(destInterfaceID,
				getEntityDef("interfaces").getDbName());

		// Result has exactly four keys: sourceInterface, sourceHarvesterIP, destinationInterface
		// and destinationHarvesterIP.
		Map<String, Map<String, Object>> dataRanges = new HashMap<>();

		dataRanges.put("sourceInterface", sourceDataRange.get(0));
		dataRanges.put("sourceHarvesterIP", sourceDataRange.get(1));
		dataRanges.put("destinationInterface", destDataRange.get(0));
		dataRanges.put("destinationHarvesterIP", destDataRange.get(1));

		return dataRanges;
	}

	@Override
	public void scheduleMergeInterfaceTask(Map<String, Object> mergeInterfaces, boolean deleteSourceInterface) {

		// Expects the map values for sourceInterface and destinationInterface to be Entity objects
		// and destinationHarvesterIP to be present; the task is sent to the destination's
		// harvester.
		Entity source = (Entity) mergeInterfaces.get("sourceInterface");
		Entity destination = (Entity) mergeInterfaces.get("destinationInterface");
		String harvesterIP = mergeInterfaces.get("destinationHarvesterIP").toString();
		// With source ID 12, destination ID 34 and deleteSourceInterface true the arguments read
		// "sourceInterfaceID=12&destinationInterfaceID=34&deleteSource=true".
		String commandArgs = String.format("sourceInterfaceID=%s&destinationInterfaceID=%s&deleteSource=%s",
				source.getProperty("ID").getValue(), destination.getProperty("ID").getValue(),
				String.valueOf(deleteSourceInterface));

		oDataRepositoryInterface.scheduleMergeInterfaceTask(commandArgs, harvesterIP);
	}

	@Override
	public List<Entity> getInterfaceByID(String edmEntitySet, long interfaceID1, long interfaceID2) {

		// Returns two entries in argument order, interfaceID1 first, each from a separate
		// repository lookup on the same definition.
		List<Entity> interfaceList = new ArrayList<>();

		EntityTypeDef entityDef = getEntityDef(edmEntitySet);
		interfaceList.add(oDataRepositoryInterface.getInterfaceByID(entityDef, interfaceID1));
		interfaceList.add(oDataRepositoryInterface.getInterfaceByID(entityDef, interfaceID2));

		return interfaceList;
	}

	@Override
	public void updateInterfaceEntity(String edmEntitySet, List<UriParameter> keyPredicates, Entity requestEntity,
			HttpMethod httpMethod, QueryCriteriaPlaceHolders criteriaPlaceHolders) throws ODataApplicationException {
		EntityTypeDef entityDef = getEntityDef(edmEntitySet);
		oDataRepositoryInterface.updateInterfaceEntity(entityDef, entityDef.getDbName(), criteriaPlaceHolders,
				keyPredicates, requestEntity, httpMethod);
	}

	@Override
	public void deleteInterfaces(List<Long> interfaceIds) {
		// Deletes through the repository's deleteAgents using the storage name of the "interfaces"
		// set.
		oDataRepositoryInterface.deleteAgents(interfaceIds, getEntityDef("interfaces").getDbName());
	}

	@Override
	public void deleteInterfaceFromAvailableInterfaces(List<Long> availableInterfaceIds) {
		oDataRepositoryInterface.deleteInterfaceFromAvailableInterfaces(availableInterfaceIds,
				getEntityDef("interfaces").getDbName());
	}

	@Override
	public void editInterfaces(List<Entity> interfaces, Map<String, Parameter> parameters) {
		oDataRepositoryInterface.updateInterfacesEntityCollection(interfaces, parameters,
				getEntityDef("interfaces"));
	}

	@Override
	public List<Object> createInterfaceAggregation(List<Entity> interfaces, Map<String, Parameter> parameters)
			throws ODataApplicationException {
		return oDataRepositoryInterface.createInterfaceAggregation(interfaces, parameters,
				getEntityDef("interfaces"));
	}

	@Override
	public boolean isInterfaceAggregationNameUnique(String name) {

		EntityTypeDef entityDef = getEntityDef("interfaces");

		// Name counts as unique only when the repository finds zero aggregations with it.
		return oDataRepositoryInterface.getInterfaceAggregationByName(entityDef, name).size() == 0 ? true : false;
	}

	@Override
	public List<Object> createCustomVirtualInterface(Map<String, Parameter> parameters)
			throws ODataApplicationException {
		return oDataRepositoryInterface.createCustomVirtualInterface(parameters, getEntityDef("interfaces"));
	}

	@Override
	public boolean isCustomVirtualInterfaceNameUnique(String name) {
		// Delegates directly without resolving a definition, unlike the aggregation and template
		// name checks.
		return oDataRepositoryInterface.isCustomVirtualInterfaceNameUnique(name);
	}

	@Override
	public Entity createInterfaceTemplate(Entity toBeCreated) {
		EntityTypeDef entityDef = getEntityDef("interfaceTemplate");
		return oDataRepositoryInterface.createInterfaceTemplate(toBeCreated, entityDef);
	}

	@Override
	public boolean isInterfaceTemplateNameUnique(String name) {
		
		EntityTypeDef entityDef = getEntityDef("interfaceTemplate");
		
		return  oDataRepositoryInterface.getInterfaceTemplateByName(entityDef, name).size() == 0 ? true : false;
	}

	@Override
	public Entity getInterfaceTemplateById(int templateId) {

		EntityTypeDef entityDef = getEntityDef("interfaceTemplate");
		// Returns the first matching template or null when none match; the lookup runs once for
		// the size test and again to take element 0.
		return oDataRepositoryInterface.getInterfaceTemplateById(entityDef, templateId).size() > 0 ? oDataRepositoryInterface.getInterfaceTemplateById(entityDef, templateId).get(0):null;
	}

	@Override
	public void deleteInterfaceTemplate(int templateID) {
		this.oDataRepositoryInterface.deleteInterfaceTemplate(templateID);
	}

	@Override
	public void updateInterfaceTemplate(Entity requestEntity, int templateId) {
		this.oDataRepositoryInterface.updateInterfaceTemplate(requestEntity, templateId);
	}

	@Override
	public void scheduleInterfacesForDelete(List<Long> interfaceIds) {

		// Each id gets its harvester address through the inherited getHarvesterAddress, one
		// repository call per id; repeated ids collapse into one map entry.
		Map<Long, String> interfaceIdHarvesterAddressMap = new HashMap<>();
		for (Long interfaceId : interfaceIds)
			interfaceIdHarvesterAddressMap.put(interfaceId, getHarvesterAddress(interfaceId));

		oDataRepositoryInterface.scheduleDeleteInterfacesTask(interfaceIdHarvesterAddressMap);
	}
}
