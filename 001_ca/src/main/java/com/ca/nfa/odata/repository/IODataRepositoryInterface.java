/*
 * Contract for repository operations on interfaces, interface aggregations, templates and custom
 * virtual interfaces, plus agent deletion. Many operations take a list of config IDs together with
 * the resource path of the request. Merge and delete work is handed off through the scheduling
 * methods rather than done in the call.
 */
package com.ca.nfa.odata.repository;

import com.ca.nfa.odata.edm.schema.EntityTypeDef;
import com.ca.nfa.odata.query.implementation.QueryCriteriaPlaceHolders;

import java.util.List;
import java.util.Map;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.data.Parameter;
import org.apache.olingo.commons.api.http.HttpMethod;
import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.uri.UriParameter;

public interface IODataRepositoryInterface {

	/**
	 * Single-ID form of the list version below, with a flag for enabling or disabling.
	 */
	void updateInterfaceLifecycleState(long configId, boolean isEnable, String resourcePath);

	void updateInterfacesLifecycleState(List<Long> configIdList, boolean isEnable, String resourcePath);

	/**
	 * Builds the aggregation from the source result sets and the request payload parameters, and
	 * returns a plain object list.
	 */
	List<Object> createInterfaceAggregation(List<Entity> sourceResultSets, Map<String, Parameter> payLoad,
			EntityTypeDef virtualInterfaceEntityType) throws ODataApplicationException;

	List<Entity> getInterfaceAggregationByName(EntityTypeDef entityType, String name);

	void deleteInterfaceAggregations(List<Long> configIdList, String resourcePath);

	void deleteAgents(List<Long> configIdList, String resourcePath);

	/**
	 * The interface ID is passed as a string, so any parsing is left to implementations.
	 */
	List<Map<String, Object>> fetchInterfacesDataRange(String sourceInterfaceId, String dbEntityName);

	/**
	 * Takes the command arguments as one string, plus the address of the harvester it should run
	 * against.
	 */
	void scheduleMergeInterfaceTask(String commandArgs, String destinationHarvesterIP);

	Entity getInterfaceByID(EntityTypeDef entityType, long interfaceId);

	void updateInterfaceEntity(EntityTypeDef entityType, String resourcePath,
			QueryCriteriaPlaceHolders criteriaPlaceHolders, List<UriParameter> keyParams, Entity entity,
			HttpMethod httpMethod) throws ODataApplicationException;

	void deleteInterfaces(List<Long> configIdList, String resourcePath);

	void deleteInterfaceFromAvailableInterfaces(List<Long> configIdList, String resourcePath);

	/**
	 * The parameters come from the request, and the entity type definition describes the rows
	 * being updated.
	 */
	void updateInterfacesEntityCollection(List<Entity> reslutDataSet,
			Map<String, Parameter> queryParameters, EntityTypeDef entityTypeDef);

	List<Entity> getInterfaceTemplateByName(EntityTypeDef entityType, String name);

	Entity createInterfaceTemplate(Entity entity, EntityTypeDef definition);

	/**
	 * Template IDs are int here, whereas interface and config IDs are long.
	 */
	void deleteInterfaceTemplate(int templateId);

	void updateInterfaceTemplate(Entity entity, int templateId);

	List<Entity> getInterfaceTemplateById(EntityTypeDef entityType, int templateId);

	List<Object> createCustomVirtualInterface(Map<String, Parameter> payLoad, EntityTypeDef entityType)
			throws ODataApplicationException;

	/**
	 * Returns true when no custom virtual interface already uses the name.
	 */
	boolean isCustomVirtualInterfaceNameUnique(String name);

	/**
	 * Each config ID is paired with its harvester address, so deletions can be grouped by
	 * harvester.
	 */
	void scheduleDeleteInterfacesTask(Map<Long, String> harvesterAddressByConfigId);

}
