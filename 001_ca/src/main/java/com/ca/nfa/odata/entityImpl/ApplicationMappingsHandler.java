package com.ca.nfa.odata.entityImpl;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.entity.GenericEntityHandler;
import com.ca.nfa.odata.query.implementation.QueryCriteriaPlaceHolders;
import com.ca.nfa.odata.repository.IODataStoreAppMapping;
import com.ca.nfa.odata.util.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.data.ValueType;
import org.apache.olingo.commons.api.http.HttpMethod;
import org.apache.olingo.commons.api.http.HttpStatusCode;
import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.uri.UriParameter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Handle the entity:ApplicationMappings communication between the DataStore and
 * the GenericEntityHandler. Performs specific validation for the entity.
 * 
 *
 */
@Component
@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public class ApplicationMappingsHandler extends GenericEntityHandler {
	
	@Autowired
	IODataStoreAppMapping oDataStoreAppMapping;
	
	private static final Logger logger = LoggerFactory.getLogger(ApplicationMappingsHandler.class);
	
	/**
	 * Mapping between http request propertyName 'ruleType'(entity) and Database column name 'ruleType'
	 * - http request properties : All(ValueType.PRIMITIVE) 
	 *   DB values : Tos(ValueType.PRIMITIVE)
	 * - http request properties : Host(ValueType.PRIMITIVE)
	 *   DB values : Server(ValueType.PRIMITIVE) and ServerProtocol(ValueType.PRIMITIVE)
	 * - http request properties : Subnet(ValueType.PRIMITIVE)
	 *   DB values : SubnetProtocol(ValueType.PRIMITIVE)
	 */
	
	private void mapToDBRuleTypeValues(Entity requestEntity) throws ODataApplicationException{

		// A missing or null ruleType is rejected with BAD_REQUEST.
		if (null != requestEntity.getProperty("ruleType") && null != requestEntity.getProperty("ruleType").getValue()) {

			// Client value to stored value: All becomes Tos; Host becomes ServerProtocol, or
			// Server when beginPort is -1; Subnet becomes SubnetProtocol. Any other value is
			// rejected.
			if (requestEntity.getProperty("ruleType").getValue().toString().equals("All")) {
				// make ruleType as Tos
				requestEntity.getProperty("ruleType").setValue(ValueType.PRIMITIVE, "Tos");

			} else if (requestEntity.getProperty("ruleType").getValue().toString().equals("Host")) {

				if(null == requestEntity.getProperty("beginPort")){
					throw new ODataApplicationException(i18nHelper.getMessage("Begin_port_missing", null), HttpStatusCode.BAD_REQUEST.getStatusCode(), i18nHelper.getLocale(), String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
				}

				if (null == requestEntity.getProperty("beginPort").getValue()) {
					throw new ODataApplicationException(i18nHelper.getMessage("Begin_port_invalid", null), HttpStatusCode.BAD_REQUEST.getStatusCode(), i18nHelper.getLocale(), String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
				} else if ((long) requestEntity.getProperty("beginPort").getValue() != -1) {
					// make ruleType as ServerProtocol
					requestEntity.getProperty("ruleType").setValue(ValueType.PRIMITIVE, "ServerProtocol");
				} else {
					// make ruleType as Server
					requestEntity.getProperty("ruleType").setValue(ValueType.PRIMITIVE, "Server");
				}

			} else if (requestEntity.getProperty("ruleType").getValue().toString().equals("Subnet")) {
				// make ruleType as SubnetProtocol
				requestEntity.getProperty("ruleType").setValue(ValueType.PRIMITIVE, "SubnetProtocol");

			}else{
				throw new ODataApplicationException(i18nHelper.getMessage("Rule_type_invalid", null), HttpStatusCode.BAD_REQUEST.getStatusCode(), i18nHelper.getLocale(), String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
			}

		} else {
			throw new ODataApplicationException(i18nHelper.getMessage("Rule_type_invalid", null), HttpStatusCode.BAD_REQUEST.getStatusCode(), i18nHelper.getLocale(), String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
		}

	}
	
	/**
	 * Mapping between Database columnName 'ruleType' and http request principal 'ruleType'
	 * - DB values : Tos
	 *   http request properties : All
	 * - DB values : Server or ServerProtocol
	 *   http request properties : Host 
	 * - DB values : Subnet or SubnetProtocol
	 *   http request properties : Subnet
	 */
	private void mapToEntityRuleTypeValues(Entity requestEntity) throws ODataApplicationException {
		// Reverse of mapToDBRuleTypeValues, so responses show client values. Unknown values,
		// including plain Subnet, pass through unchanged. A missing ruleType throws
		// NullPointerException.
		if (requestEntity.getProperty("ruleType").getValue().toString().equals("Tos")) {
			requestEntity.getProperty("ruleType").setValue(ValueType.PRIMITIVE, "All");
		} else if (requestEntity.getProperty("ruleType").getValue().toString().equals("Server")
				|| requestEntity.getProperty("ruleType").getValue().toString()
						.equals("ServerProtocol")) {
			requestEntity.getProperty("ruleType").setValue(ValueType.PRIMITIVE, "Host");
		} else if (requestEntity.getProperty("ruleType").getValue().toString()
				.equals("SubnetProtocol")) {
			requestEntity.getProperty("ruleType").setValue(ValueType.PRIMITIVE, "Subnet");
		}
	}
	
	/**
	 * The mapping must run before validation: the validated property list and the allowed fields
	 * are looked up by the stored ruleType such as Tos, not by the client value.
	 */
	@Override
	public Entity create(String edmEntitySet, List<UriParameter> keyPredicates, Entity requestEntity,
			HttpMethod httpMethod) throws ODataApplicationException {

		/* Map the Entity ruleType fields values to the DB one */
		mapToDBRuleTypeValues(requestEntity);

		/* Perform entity specific validation */
		validate(edmEntitySet, requestEntity,
				getPropertiesForValidation(edmEntitySet, requestEntity, keyPredicates, true), httpMethod);

		/* Calling Store */
		Entity responseEntity = getDataStoreAppMapping().createApplicationMapping(requestEntity);

		/* Map the Database ruleType fields values to the Entity one */
		mapToEntityRuleTypeValues(responseEntity);

		return responseEntity;
	}
	
	@Override
	public void preValidate(HttpMethod httpMethod, Entity entity) throws ODataApplicationException {
		// Validate the provided field names against the DB schema fields
		// Get list of fields of provided DB scheme entity(targetTable)
		List<String> providedPropertyNames = entity.getProperties().stream().map(e -> e.getName())
				.filter(e -> !e.equals("ruleType")).collect(Collectors.toList());
		List<String> fields = new ArrayList<>();
		try {
			Map<String, Object> entitiesMappedJsonObject = JsonUtil.fetchEntityDBOMappingJsonObject();
			// The mapping JSON is keyed by the stored ruleType. An unmapped key leaves fields null
			// and throws NullPointerException on the stream.
			fields = (List<String>) entitiesMappedJsonObject
					.get(entity.getProperty("ruleType").getValue());
			fields = fields.stream().map(eachProperty -> {
				// Entries of the form "dbColumn::odataName" contribute the part after "::". For
				// example, "SRC_PORT::beginPort" gives "beginPort".
				if (eachProperty.contains("::")) {

					String[] delimitedParts = eachProperty.split("::");
					return delimitedParts[1]; // return odata properties name
				} else {
					return eachProperty; // returning entity property name
				}
			}).collect(Collectors.toList());

			// For PATCH, only fields present in the request are kept as allowed. Every provided
			// name is then checked against that list.
			if (httpMethod.equals(HttpMethod.PATCH)) {
				fields = fields.stream().filter(e -> null != entity.getProperty(e)).collect(Collectors.toList());
			}
		} catch (IOException e) {
			logger.error("Entity DBO mapping conversion failed. ", e);
		}
		for (String eachPropertyName : providedPropertyNames) {
			if (!fields.contains(eachPropertyName)) {
				throw new ODataApplicationException(
						i18nHelper.getMessage("Field_not_allowed", new Object[] { eachPropertyName }),
						HttpStatusCode.BAD_REQUEST.getStatusCode(), i18nHelper.getLocale(),
						String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
			}
		}
	}

	@Override
	public void update(String edmEntitySet, List<UriParameter> keyPredicates, Entity requestEntity,
			HttpMethod httpMethod, QueryCriteriaPlaceHolders criteriaPlaceHolders) throws ODataApplicationException {

		// Same order as create: map ruleType first so validation uses the stored rule type.
		mapToDBRuleTypeValues(requestEntity);
		validate(edmEntitySet, requestEntity,
				getPropertiesForValidation(edmEntitySet, requestEntity, keyPredicates, false), httpMethod);
		getDataStoreAppMapping().updateApplicationMapping(edmEntitySet, keyPredicates, requestEntity, httpMethod,
				criteriaPlaceHolders);

	}

	@Override
	public void delete(Entity entity) throws ODataApplicationException {

		getDataStoreAppMapping().deleteApplicationMappings(Collections.singletonList(entity));
	}
	
	@Override
	public List<String> getPropertiesForValidation(String edmEntitySet, Entity entity, List<UriParameter> keyPredicates,
			boolean createOperation) throws ODataApplicationException {
		// The properties to validate are looked up by the DB rule type

		if(null == entity.getProperty("ruleType")){
			throw new ODataApplicationException(i18nHelper.getMessage("Rule_type_invalid", null), HttpStatusCode.BAD_REQUEST.getStatusCode(), i18nHelper.getLocale(), String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
		}
		// The stored ruleType, not the entity set name, chooses the field list.
		return super.getPropertiesForValidation((String) entity.getProperty("ruleType").getValue(), entity, keyPredicates, createOperation);
	}

	public IODataStoreAppMapping getDataStoreAppMapping() {
		return oDataStoreAppMapping;
	}

}
