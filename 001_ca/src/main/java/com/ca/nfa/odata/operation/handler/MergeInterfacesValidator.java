package com.ca.nfa.odata.operation.handler;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.repository.IODataStoreInterface;
import com.ca.nfa.odata.util.I18nAdaptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.data.Parameter;
import org.apache.olingo.commons.api.http.HttpStatusCode;
import org.apache.olingo.server.api.ODataApplicationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")

public class MergeInterfacesValidator {

	private static final Logger logger = LoggerFactory.getLogger(MergeInterfacesValidator.class);

	private IODataStoreInterface oDataStoreInterface;

	public MergeInterfacesValidator(IODataStoreInterface oDataStoreInterface) {
		this.oDataStoreInterface = oDataStoreInterface;
	}

	/**
	 * Reads interface1, interface2, deleteSource and isOverLap. A missing key causes a
	 * NullPointerException, and a wrong value type causes a ClassCastException. The merge is
	 * scheduled only after every check passes. The result lists the destination first, then the
	 * source.
	 */
	protected List<Entity> validateMergeInterfaces(Map<String, Parameter> parameters) throws ODataApplicationException {

		// Get the input parameters
		long interfaceID1 = (long) parameters.get("interface1").getValue();
		long interfaceID2 = (long) parameters.get("interface2").getValue();
		boolean isDeleteSourceInterface = (boolean) parameters.get("deleteSource").getValue();
		boolean isOverLapRequested = (boolean) parameters.get("isOverLap").getValue();

		// Retrieve the source and destination interfaces, i.e. latest endpoint
		// interface should be destination interface.
		Map<String, Entity> mergeInterfacesTyped = getSourceDestinationInterfaces(interfaceID1, interfaceID2);
		Entity source = mergeInterfacesTyped.get("source");
		Entity destination = mergeInterfacesTyped.get("destination");

		// Validate the merge between 2 interfaces(source & destination)
		Map<String, Object> mergeInterfaces = validateMergeInterfaces(source, destination, isOverLapRequested);

		// Merge interface validation passed, schedule the merge task
		oDataStoreInterface.scheduleMergeInterfaceTask(mergeInterfaces, isDeleteSourceInterface);
		List<Entity> interfacesTyped = new ArrayList<Entity>();
		interfacesTyped.add(destination);
		interfacesTyped.add(source);
		return interfacesTyped;

	}

	/**
	 * This method retrieves interfaces from store based on the interfaceIDs passed.
	 * Checks if interface values not null, if interface IDs are same. It basically
	 * checks the latest data arrival, i.e endpoint and the interface which has the
	 * latest endpoint is considered as destination interface.
	 * 
	 * @param interfaceID1
	 * @param interfaceID2
	 * @return
	 * @throws ODataApplicationException
	 */
	Map<String, Entity> getSourceDestinationInterfaces(long interfaceID1, long interfaceID2)
			throws ODataApplicationException {
		Entity interface1 = null;
		Entity interface2 = null;
		List<Entity> interfacesData = oDataStoreInterface.getInterfaceByID("availableInterfaces", interfaceID1,
				interfaceID2);
		for (Entity entity : interfacesData) {
			// A null entity gets Long.MIN_VALUE, so it matches a requested ID only if that ID is
			// Long.MIN_VALUE itself.
			long IDValue = (null == entity) ? Long.MIN_VALUE : (long) entity.getProperty("ID").getValue();
			if (IDValue == interfaceID1) {
				interface1 = entity;
			}
			// This is not an else branch. If both IDs are equal, the same entity fills both slots,
			// and checkIfValidInterfaces then rejects the pair.
			if (IDValue == interfaceID2) {
				interface2 = entity;
			}
		}

		// Check if interfaces are valid for merge, i.e. not null and not same to
		// each other
		checkIfValidInterfaces(interfaceID1, interfaceID2, interface1, interface2);
		Entity sourceInterface = null;
		Entity destinationInterface = null;

		// Check latest endpoint to decide destination interface and source
		// interface. Interface which has latest endpoint is considered as
		// destination interface.
		long lastDataInterface1 = (long) interface1.getProperty("LastData").getValue();
		long lastDataInterface2 = (long) interface2.getProperty("LastData").getValue();
		// On a tie, interface2 becomes the destination. For example, equal LastData values of 500
		// make interface1 the source.
		if (lastDataInterface1 > lastDataInterface2) {
			sourceInterface = interface2;
			destinationInterface = interface1;
		} else {
			sourceInterface = interface1;
			destinationInterface = interface2;
		}

		Map<String, Entity> mergeInterfaces = new HashMap<>();
		mergeInterfaces.put("source", sourceInterface);
		mergeInterfaces.put("destination", destinationInterface);
		return mergeInterfaces;
	}

	/**
	 * To retrieve start & end time of the interface from store, To check if start
	 * time is null & end time is null.To check if start time of destination
	 * interface is less thatn end time of source interface, in which case the
	 * merge is refused with an error unless overlap was requested.
	 * 
	 * @param sourceInterface
	 * @param destinationInterface
	 * @param isOverLapRequested
	 * @throws ODataApplicationException
	 */
	Map<String, Object> validateMergeInterfaces(Entity sourceInterface, Entity destinationInterface,
			boolean isOverLapRequested) throws ODataApplicationException {

		Map<String, Map<String, Object>> dataRanges = oDataStoreInterface.fetchInterfacesDataRange(sourceInterface,
				destinationInterface);
		Map<String, Object> sourceData = dataRanges.get("sourceInterface");
		Map<String, Object> destinationData = dataRanges.get("destinationInterface");
		checkInterfaceDataRanges(isOverLapRequested, sourceData, destinationData);
		// The destinationHarvesterIP entry and its harvesterIP value must both be present, or this
		// line throws a NullPointerException.
		String desinationHarvesterIP = dataRanges.get("destinationHarvesterIP").get("harvesterIP").toString();
		Map<String, Object> mergeInterfaces = new HashMap<>();
		mergeInterfaces.put("sourceInterface", sourceInterface);
		mergeInterfaces.put("destinationInterface", destinationInterface);
		mergeInterfaces.put("destinationHarvesterIP", desinationHarvesterIP);
		return mergeInterfaces;
	}

	/**
	 * This methods checks start & end time values of inteface data & decided
	 * whether the interface is valid to merge or not.
	 * 
	 * @param isOverLapRequested
	 * @param sourceData
	 * @param destinationData
	 * @throws ODataApplicationException
	 */
	void checkInterfaceDataRanges(boolean isOverLapRequested, Map<String, Object> sourceData,
			Map<String, Object> destinationData) throws ODataApplicationException {
		// All four bounds must be present before the comparisons below, because unboxing a null
		// would throw.
		if ((null == sourceData.get("start")) || (null == sourceData.get("end"))
				|| (null == destinationData.get("start")) || (null == destinationData.get("end"))) {
			logger.warn("Start and End time are not available for the interfaces.");
			throw new ODataApplicationException(I18nAdaptor.getMessage("No_start_end_time", null),
					HttpStatusCode.PRECONDITION_FAILED.getStatusCode(), I18nAdaptor.getLocale(),
					String.valueOf(HttpStatusCode.PRECONDITION_FAILED.getStatusCode()));
		}

		// Check for concurrent time frames, where the destination interface's
		// endpoint is not after the source interface's endpoint
		if ((long) destinationData.get("end") <= (long) sourceData.get("end")) {
			logger.warn("The selected interfaces cannot be merged because they appear to have concurrent endpoints.  Please refer to the administrator guide regarding rules for merging interfaces.");
			throw new ODataApplicationException(I18nAdaptor.getMessage("Interface_concurrent_scenario", null),
					HttpStatusCode.PRECONDITION_FAILED.getStatusCode(), I18nAdaptor.getLocale(),
					String.valueOf(HttpStatusCode.PRECONDITION_FAILED.getStatusCode()));
		}

		// Overlapping data is only permitted when the "isOverLap" flag is set
		if ((long) destinationData.get("start") < (long) sourceData.get("end") && !isOverLapRequested) {
			logger.warn(
					"Interfaces contain overlapping data. Please configure 'isOverLap' parameter to allow merge of interfaces");
			throw new ODataApplicationException(I18nAdaptor.getMessage("Interface_overlap_scenario", null),
					HttpStatusCode.PRECONDITION_FAILED.getStatusCode(), I18nAdaptor.getLocale(),
					String.valueOf(HttpStatusCode.PRECONDITION_FAILED.getStatusCode()));
		}
	}

	/**
	 * Method to check if the interface values are not null and source, destination
	 * interface are not same.
	 * 
	 * @param interfaceID1
	 * @param interfaceID2
	 * @param interface1
	 * @param interface2
	 * @throws ODataApplicationException
	 */
	void checkIfValidInterfaces(long interfaceID1, long interfaceID2, Entity interface1, Entity interface2)
			throws ODataApplicationException {
		// The missing-interface check runs first, so equal IDs pointing to an absent interface
		// report "not present" rather than "same interface".
		if (null == interface1 || null == interface2) {
			logger.warn("The selected interface id's are not present in available interface list");
			throw new ODataApplicationException(I18nAdaptor.getMessage("Ids_not_present_in_list", null),
					HttpStatusCode.PRECONDITION_FAILED.getStatusCode(), I18nAdaptor.getLocale(),
					String.valueOf(HttpStatusCode.PRECONDITION_FAILED.getStatusCode()));
		}
		if (interfaceID1 == interfaceID2) {
			logger.warn("Can't merge the same interfaces.");
			throw new ODataApplicationException(I18nAdaptor.getMessage("No_same_interface_merge", null),
					HttpStatusCode.PRECONDITION_FAILED.getStatusCode(), I18nAdaptor.getLocale(),
					String.valueOf(HttpStatusCode.PRECONDITION_FAILED.getStatusCode()));
		}
	}

}
