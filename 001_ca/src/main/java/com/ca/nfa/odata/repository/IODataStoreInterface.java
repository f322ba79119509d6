package com.ca.nfa.odata.repository;

import com.ca.nfa.odata.query.implementation.QueryCriteriaPlaceHolders;

import java.util.List;
import java.util.Map;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.data.Parameter;
import org.apache.olingo.commons.api.http.HttpMethod;
import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.uri.UriParameter;

public interface IODataStoreInterface {

	void updateInterfaceLifeCycleState(long configId, boolean isEnable);

	void updateInterfacesLifeCycleState(List<Long> configIdList, boolean isEnable);

	/**
	 * Returns data keyed by string for the source interface and the destination interface.
	 */
	Map<String, Map<String, Object>> fetchInterfacesDataRange(Entity sourceInterface,
			Entity destinationInterface);

	/**
	 * The flag tells the scheduled merge whether to delete the source interface.
	 */
	void scheduleMergeInterfaceTask(Map<String, Object> entitiesToMerge, boolean deleteSourceInterface);

	/**
	 * Looks up the two interfaces by ID in the named entity set, and returns them in argument
	 * order.
	 */
	List<Entity> getInterfaceByID(String entitySetName, long firstInterfaceId, long secondInterfaceId);

	void updateInterfaceEntity(String resourcePath, List<UriParameter> keyParams, Entity entity, HttpMethod httpMethod,
			QueryCriteriaPlaceHolders criteriaPlaceHolders) throws ODataApplicationException;

	void deleteInterfaces(List<Long> configIdList);

	void deleteInterfaceFromAvailableInterfaces(List<Long> configIdList);

	void editInterfaces(List<Entity> interfaceEntities, Map<String, Parameter> payLoad);

	Entity createInterfaceTemplate(Entity template);

	/**
	 * Checks a name before a template is created, to keep template names unique.
	 */
	boolean isInterfaceTemplateNameUnique(String name);

	void deleteInterfaceTemplate(int templateId);

	void updateInterfaceTemplate(Entity templateEntity, int templateId);

	Entity getInterfaceTemplateById(int templateId);

	List<Object> createCustomVirtualInterface(Map<String, Parameter> payLoad)throws ODataApplicationException;

	boolean isCustomVirtualInterfaceNameUnique(String name);

	List<Object> createInterfaceAggregation(List<Entity> interfaceEntities, Map<String, Parameter> payLoad)throws ODataApplicationException;

	/**
	 * The uniqueness check to make before createInterfaceAggregation.
	 */
	boolean isInterfaceAggregationNameUnique(String interfaceAggregationName);

	/**
	 * Schedules the deletion, and does not delete at once as deleteInterfaces does.
	 */
	void scheduleInterfacesForDelete(List<Long> configIdList);

}
