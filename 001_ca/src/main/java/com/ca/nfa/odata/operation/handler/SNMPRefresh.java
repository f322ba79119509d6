/*
 * Runs the action that refreshes a single router through the router store and turns the refresh
 * result into one complex OData property on a new entity. The result holds an overall status, the
 * profile name, the router details if the store returned them, and the polled interfaces. Errors
 * while building the property become an HTTP 500 error. A null or retired entity gets no refresh,
 * and the method returns null.
 */
package com.ca.nfa.odata.operation.handler;

import com.ca.im.ra.pollerws.CaNfaPolledInterface;
import com.ca.im.util.Copyright;
import com.ca.nfa.odata.beans.RefreshRouterResonseHolder;
import com.ca.nfa.odata.repository.IODataStoreRouter;
import com.ca.nfa.odata.util.I18nHelper;
import com.ca.nfa.odata.ws.soap.SOAPConnector;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.olingo.commons.api.data.ComplexValue;
import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.data.Parameter;
import org.apache.olingo.commons.api.data.Property;
import org.apache.olingo.commons.api.data.ValueType;
import org.apache.olingo.commons.api.http.HttpStatusCode;
import org.apache.olingo.server.api.ODataApplicationException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Action(name = "snmprefresh")
@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public class SNMPRefresh extends ActionHandler {

	@Autowired
	private SOAPConnector soapConnector;

	@Autowired 
	IODataStoreRouter oDataStoreRouter;
	
	@Autowired
	private I18nHelper i18nHelper;
	
	/**
	 * Returns null when the entity is null or its lifecycle state is RETIRED; otherwise returns a
	 * new entity carrying one complex property.
	 */
	@Override
	public Entity perform(Entity entity, Map<String, Parameter> parameters) throws ODataApplicationException {
		Entity destinationEntity =  null;
		if(entity!=null)
		{
			// The match ignores case, so "retired" also skips the refresh; the property must be
			// present and hold a String.
			boolean isLCsRetired = ((String) entity.getProperty("lifecyclestate").getValue()).equalsIgnoreCase("RETIRED");
			if(!isLCsRetired)
			{
				// The ID must be a Long; it is wrapped in a one-element list because the store's
				// refresh call takes a list of router IDs.
				Long routerId = (Long) entity.getProperty("ID").getValue();
				List<Long> routerIds = new ArrayList<>();
				routerIds.add(routerId);
				destinationEntity = new Entity();
				// This call sits outside the try block, so its exceptions reach the caller as they
				// are rather than as the 500 error below.
				RefreshRouterResonseHolder responseData = oDataStoreRouter.refreshRouter(routerIds, entity);
				Property refreshProperty =new Property();
				try
				{
					//Creating ComplexValues for Response
					ComplexValue refreshCvalue = new ComplexValue();
					// The status text comes from the boolean in the refresh UI response: true
					// gives "Refresh successful", false gives "Refresh Failed".
					refreshCvalue.getValue().add(new Property(null, "status", ValueType.PRIMITIVE, responseData.getRefreshUIResponse().get_return()?"Refresh successful":"Refresh Failed"));
					refreshCvalue.getValue().add(new Property(null, "profileName", ValueType.PRIMITIVE, responseData.getSnmpName()==null?"Profile not found":responseData.getSnmpName()));

					//Creating RouterComplexValues for Response
					List<ComplexValue> routerLCvalue = new LinkedList<>();
					// With no router response, the refreshRouter collection stays empty; otherwise
					// it holds exactly one entry built from the returned router.
					if(responseData.getRefreshrouterResponse()!=null)
					{
						ComplexValue routerCvalue = new ComplexValue();
						routerCvalue.getValue().add(new Property(null, "address", ValueType.PRIMITIVE, responseData.getRefreshrouterResponse().get_return().getAddress()));
						routerCvalue.getValue().add(new Property(null, "sysName", ValueType.PRIMITIVE, responseData.getRefreshrouterResponse().get_return().getSysName()));
						routerCvalue.getValue().add(new Property(null, "sysDescr", ValueType.PRIMITIVE, responseData.getRefreshrouterResponse().get_return().getSysDescr()));
						routerCvalue.getValue().add(new Property(null, "sysUpTime", ValueType.PRIMITIVE, responseData.getRefreshrouterResponse().get_return().getSysUpTime()));
						routerCvalue.getValue().add(new Property(null, "ifNumber", ValueType.PRIMITIVE, responseData.getRefreshrouterResponse().get_return().getIfNumber()));
						routerCvalue.getValue().add(new Property(null, "updatedOn", ValueType.PRIMITIVE, responseData.getRefreshrouterResponse().get_return().getUpdatedOn()));
						routerLCvalue.add(routerCvalue);
					}
					// The collection is added even when empty, so the response always carries a
					// refreshRouter member.
					refreshCvalue.getValue().add(new Property(null, "refreshRouter", ValueType.COLLECTION_COMPLEX, routerLCvalue));
					//creating Interfaces ComplexValues For Response
					List<ComplexValue> interfacesCvalue = new LinkedList<>();
					if(responseData.getRefreshInterfacesByRouterResponse()!=null)
					{
						// Null elements in the returned interface array are skipped.
						for(CaNfaPolledInterface refreshinterface : responseData.getRefreshInterfacesByRouterResponse().get_return())
						{
							if(refreshinterface!=null)
							{
								String Ifname = refreshinterface.getIfName()==null?"":refreshinterface.getIfName();
								// The prefix check is case-sensitive: "OLDeth0" is dropped, but
								// "old_eth0" is kept. A null name counts as "" and is kept.
								if(!Ifname.startsWith("OLD")) {
									ComplexValue interfaceCvalue = new ComplexValue();
									interfaceCvalue.getValue().add(new Property(null, "routerAddress", ValueType.PRIMITIVE, refreshinterface.getRouterAddress()));
									interfaceCvalue.getValue().add(new Property(null, "persistentId", ValueType.PRIMITIVE, refreshinterface.getPersistentId()));
									interfaceCvalue.getValue().add(new Property(null, "snmpDataIsValid", ValueType.PRIMITIVE, refreshinterface.isSnmpDataIsValid()));
									// A negative index is reported by its magnitude, so -7 becomes
									// 7.
									interfaceCvalue.getValue().add(new Property(null, "ifIndex", ValueType.PRIMITIVE, refreshinterface.getIfIndex()<0?Math.abs(refreshinterface.getIfIndex()):refreshinterface.getIfIndex()));
									// Null text fields here and below are sent as empty strings,
									// while numeric and address fields pass through unchanged.
									interfaceCvalue.getValue().add(new Property(null, "ifName", ValueType.PRIMITIVE, refreshinterface.getIfName()==null?"":refreshinterface.getIfName()));
									interfaceCvalue.getValue().add(new Property(null, "ifAlias", ValueType.PRIMITIVE, refreshinterface.getIfAlias()==null?"":refreshinterface.getIfAlias()));
									interfaceCvalue.getValue().add(new Property(null, "ifDescr", ValueType.PRIMITIVE, refreshinterface.getIfDescr()==null?"":refreshinterface.getIfDescr()));
									interfaceCvalue.getValue().add(new Property(null, "ifType", ValueType.PRIMITIVE, refreshinterface.getIfType()));
									interfaceCvalue.getValue().add(new Property(null, "portName", ValueType.PRIMITIVE, refreshinterface.getPortName()==null?"":refreshinterface.getPortName()));
									interfaceCvalue.getValue().add(new Property(null, "vrfName", ValueType.PRIMITIVE, refreshinterface.getVrfName()==null?"":refreshinterface.getVrfName()));
									interfaceCvalue.getValue().add(new Property(null, "ifSpeed", ValueType.PRIMITIVE, refreshinterface.getIfSpeed()));
									interfaceCvalue.getValue().add(new Property(null, "updatedOn", ValueType.PRIMITIVE, refreshinterface.getUpdatedOn()));
									interfaceCvalue.getValue().add(new Property(null, "ifIpAddr", ValueType.PRIMITIVE, refreshinterface.getIfIpAddr()));
									interfaceCvalue.getValue().add(new Property(null, "inSpeed", ValueType.PRIMITIVE, refreshinterface.getInSpeed()));
									interfaceCvalue.getValue().add(new Property(null, "outSpeed", ValueType.PRIMITIVE, refreshinterface.getOutSpeed()));
									interfacesCvalue.add(interfaceCvalue);
								}
							}
						}
					}
					// Like refreshRouter, this collection is always present, even when no
					// interface passed the filters.
					refreshCvalue.getValue().add(new Property(null, "refreshInterface", ValueType.COLLECTION_COMPLEX, interfacesCvalue));

					// The value is set only after the whole tree is built, so a failure partway
					// through leaves no partial value.
					refreshProperty.setValue(ValueType.COMPLEX, refreshCvalue);
				}
				catch(Exception e)
				{
					// Any failure while converting, including a null response part, is rethrown as
					// an HTTP 500 error carrying the original message and the helper's locale.
					e.printStackTrace();
					throw new ODataApplicationException("Error while Converting  the  response  to Propery - " + e.getMessage(), HttpStatusCode.INTERNAL_SERVER_ERROR.getStatusCode(),
							i18nHelper.getLocale(),String.valueOf(HttpStatusCode.INTERNAL_SERVER_ERROR.getStatusCode()));
				}
				destinationEntity.addProperty(refreshProperty);
			}
		}
		return destinationEntity;
	}

	@Override
	public boolean isParametersRequired() {
		return false;
	}
}
