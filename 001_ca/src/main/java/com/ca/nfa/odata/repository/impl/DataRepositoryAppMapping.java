/*
 * Creates, updates and deletes application mappings, each tied to an identifier string derived
 * from its port and protocol. Create derives one identifier and passes it with the entity to the
 * repository client. Update builds SQL SET fragments and an old-then-new identifier pair. Delete
 * turns identifiers into protocol IDs through a view query, and the client then removes both sets
 * of IDs. getIdentifier holds the identifier format that all three use.
 */
package com.ca.nfa.odata.repository.impl;

import com.ca.nfa.odata.edm.schema.EntityTypeDef;
import com.ca.nfa.odata.query.implementation.QueryCriteriaPlaceHolders;
import com.ca.nfa.odata.repository.IODataRepositoryAppMapping;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.data.Property;
import org.apache.olingo.commons.api.http.HttpMethod;
import org.apache.olingo.commons.api.http.HttpStatusCode;
import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.uri.UriParameter;
import org.springframework.stereotype.Component;

@Component
public class DataRepositoryAppMapping extends DataRepository implements IODataRepositoryAppMapping {

	@Override
	public Entity createApplicationMapping(Entity toBeCreated) throws ODataApplicationException {
		// newPort must be present and hold a Long. When protocol is absent and ruleType is Tos,
		// protocol 6 is used; otherwise protocol must be present as a Long and is narrowed to int.
		Long port = (Long) toBeCreated.getProperty("newPort").getValue();
		String identifier = null;

		if (toBeCreated.getProperty("protocol") == null && toBeCreated.getProperty("ruleType").getValue().equals("Tos")) {
			identifier = getIdentifier(port, 6);
		} else {
			identifier = getIdentifier(port, ((Long)toBeCreated.getProperty("protocol").getValue()).intValue());
		}

		return getRepositoryClient().createApplicationMapping(toBeCreated, identifier);
	}

	@Override
	public void updateApplicationMapping(EntityTypeDef entityDef, String dbName, QueryCriteriaPlaceHolders criteriaPlaceHolders, List<UriParameter> keyPredicates, Entity requestEntity, HttpMethod httpMethod) throws ODataApplicationException{
		// Loads the stored record first, and index 0 of the result is taken as the existing
		// entity.
		List<Entity> entityResult = getEntity(entityDef, dbName, criteriaPlaceHolders, keyPredicates);
		List<String> propertyList = new ArrayList<String>();
		
		// Get all the property names that will be updated
		for (Property p : requestEntity.getProperties()) {
			// Each non-Name property becomes a name=value fragment. Strings are quoted after
			// backslashes and single quotes are doubled, so a'b\ becomes 'a''b\\'; other values
			// use their string form, such as Port=80.
			if (!p.getName().equals("Name")) {
				if (p.getValue().getClass() == String.class) {
					propertyList.add(p.getName() + "=" + "'" + escapeSqlLiteral((String) p.getValue()) + "'");
				} else {
					propertyList.add(p.getName() + "=" + p.getValue());
				}
			}
		}

		Entity existingEntity = entityResult.get(0);
		Long id = Long.parseLong(keyPredicates.get(0).getText());
		Long newPort = null;

		// A port missing from the request falls back to the stored one, so newPort is set on
		// either branch.
		if (requestEntity.getProperty("newPort") != null) {
			newPort = (Long)requestEntity.getProperty("newPort").getValue();
		} else {
			newPort = (Long)existingEntity.getProperty("newPort").getValue();
		}

		// Reads the stored port again through the client by ID. No rows are reported as 404 with
		// the No_Entity message.
		List<Long> newPortList = getRepositoryClient().getNewPortFromApplicationMapping(id);

		if (newPortList.size() == 0) {
			throw new ODataApplicationException(getI18nHelper().getMessage("No_Entity", null),
						 HttpStatusCode.NOT_FOUND.getStatusCode(),
						 getI18nHelper().getLocale(), String.valueOf(HttpStatusCode.NOT_FOUND.getStatusCode()));
		}

		// The old identifier goes in first and the new one second, and the client's
		// updateApplicationMapping receives them in that order.
		List<String> identifierList = new ArrayList<String>();
		Long newPortOld = newPortList.get(0);

		//get old Identifier
		identifierList.add(getIdentifier(newPortOld, ((Integer)existingEntity.getProperty("protocol").getValue()).intValue()));

		int protocolValue = -1;

		// If the update involves a new port
		if (newPort != null && newPort.longValue() != newPortOld.longValue()) {
			// Get new protocol if it exists
			if (requestEntity.getProperty("protocol") == null) {
				protocolValue = ((Integer)existingEntity.getProperty("protocol").getValue()).intValue();
			} else {
				protocolValue = ((Long)requestEntity.getProperty("protocol").getValue()).intValue();
			}

			//get new Identifier
			identifierList.add(getIdentifier((Long)requestEntity.getProperty("newPort").getValue(), protocolValue));
		} else {
			//get updated identifier if new identify is different to old identifier
			if (newPort.longValue() == newPortOld.longValue() && requestEntity.getProperty("newPort") != null && !(requestEntity.getProperty("newPort").equals(existingEntity.getProperty("newPort")))) {
				identifierList.add(getIdentifier((Long)requestEntity.getProperty("newPort").getValue(), ((Integer)existingEntity.getProperty("protocol").getValue()).intValue()));
			} else {
				identifierList.add(getIdentifier((Long)existingEntity.getProperty("newPort").getValue(), ((Integer)existingEntity.getProperty("protocol").getValue()).intValue()));
			}
		}

		getRepositoryClient().updateApplicationMapping(entityResult.get(0), propertyList, identifierList, id, requestEntity);
	}

	@Override
	public void deleteApplicationMappings(List<Entity> entityList) {
		List<Long> applicationMappingIds = new ArrayList<Long>();
		List<String> identifierList = new ArrayList<String>();

		// IDs and identifiers are collected side by side, and each identifier is wrapped in single
		// quotes so the joined list fits the SQL IN clause.
		for(Entity entity:entityList) {
			applicationMappingIds.add(((Long)entity.getProperty("ID").getValue()));
			identifierList.add("'" + getIdentifier((Long)entity.getProperty("newPort").getValue(), ((Integer)entity.getProperty("protocol").getValue()).intValue()) + "'");
		}
		String sqlQuery = String.format("select ID from protocol_domain_name_view where identifier in (%s)", StringUtils.join(identifierList, ','));
		List<Long> protocolIds = getRepositoryClient().getJdbcTemplate().queryForList(sqlQuery, Long.class);
		// The protocol IDs found in the view are deleted by the client together with the mapping
		// IDs.
		getRepositoryClient().deleteApplicationMappings(applicationMappingIds, protocolIds);
	}

	private static String escapeSqlLiteral(String value) {
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	public String getIdentifier(Long port, int protocolValue) {
		String identifierRoot = null;

		// NFA Identifier Rules:
		// Each port is 4 hex digits, with leading zeros
		// Protocols of TOS and TCP are mapped to the TCP protocol for Application Mappings
		// TCP protocol -> 100100000100000<TCP hex9digits>06<port hex>
		// UDP protocol -> 100100000100000<UDP hex9digits>11<port hex>
		// TOS protocol -> 100100000100000<TCP hex9digits>06<TOS hex> - Yes, a TOS protocol is linked to TCP
		if(protocolValue == 6 || protocolValue == -1) {
			identifierRoot = "100100000100000800000000060000";
		}
		else if(protocolValue == 17) {
			identifierRoot = "100100000100000800000000110000";
		}

		// Pads the upper-case hex port to four digits: 80 becomes 50 and then 0050, and 443
		// becomes 1BB and then 01BB. Ports above FFFF are appended at full length without padding.
		String portInHex = Integer.toHexString(port.intValue()).toUpperCase();

		if (portInHex.length() == 1) {
			return identifierRoot + "000" + portInHex;
		} else if (portInHex.length() == 2) {
			return identifierRoot + "00" + portInHex;
		} else if (portInHex.length() == 3) {
			return identifierRoot + "0" + portInHex;
		} else {
			return identifierRoot + portInHex;
		}
	}
	
	
   
}
