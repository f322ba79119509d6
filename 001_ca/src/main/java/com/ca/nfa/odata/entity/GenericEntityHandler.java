/*
 * Default entity handler: it refuses create and delete with 501 Not Implemented, passes updates
 * straight to the data store, and provides the field validation that subclasses reuse. Validation
 * runs preValidate, then checks each requested property against the definition held for the entity
 * set, then runs postValidate. Subclasses change this by overriding those hooks and
 * getPropertiesForValidation. In this class, getPropertiesForValidation takes the property names
 * from the JSON entity-to-DB mapping.
 */
package com.ca.nfa.odata.entity;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.authservice.interfaces.IAuthorizationService;
import com.ca.nfa.odata.query.implementation.QueryCriteriaPlaceHolders;
import com.ca.nfa.odata.repository.IODataStore;
import com.ca.nfa.odata.util.I18nHelper;
import com.ca.nfa.odata.util.JsonUtil;
import com.ca.nfa.odata.util.Validator;
import com.ca.nfa.odata.validation.IEntityValidator;
import com.ca.nfa.odata.validation.schema.EntityValidationDef;
import com.ca.nfa.odata.validation.schema.FieldTypeDef;
import com.ca.nfa.odata.validation.schema.ValidatorContainerDef;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.data.Property;
import org.apache.olingo.commons.api.http.HttpMethod;
import org.apache.olingo.commons.api.http.HttpStatusCode;
import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.uri.UriParameter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public class GenericEntityHandler implements IEntityHandler, IEntityValidator{
	//Util to get the configured messages
	@Autowired
	protected I18nHelper i18nHelper;
	private static final Logger log = LoggerFactory.getLogger(GenericEntityHandler.class);

	@Autowired
	private IODataStore odataStore;

	//the definition of validation
	@Autowired
	private ValidatorContainerDef validatorDef;

	@Autowired
	protected IAuthorizationService authorizationService;

	/**
	 * Both unsupported operations take the message from the locale-aware helper and reuse the
	 * numeric status as the error code string.
	 */
	@Override
	public Entity create(String edmEntitySet, List<UriParameter> keyPredicates, Entity requestEntity, HttpMethod httpMethod)throws ODataApplicationException {
		throw new ODataApplicationException(i18nHelper.getMessage("No_Create_Operation", null), HttpStatusCode.NOT_IMPLEMENTED.getStatusCode(), i18nHelper.getLocale(),String.valueOf(HttpStatusCode.NOT_IMPLEMENTED.getStatusCode()));
	}

	@Override
	public void delete(Entity toBeDeleted) throws ODataApplicationException{
		throw new ODataApplicationException(i18nHelper.getMessage("No_Delete_Operation", null), HttpStatusCode.NOT_IMPLEMENTED.getStatusCode(), i18nHelper.getLocale(),String.valueOf(HttpStatusCode.NOT_IMPLEMENTED.getStatusCode()));
	}

	@Override
	public void update(final String edmEntitySet, final List<UriParameter> keyPredicates, final Entity requestEntity, final HttpMethod httpMethod,QueryCriteriaPlaceHolders criteriaPlaceHolders) throws ODataApplicationException{
		// No validation happens here, so the request entity reaches the store unchecked;
		// subclasses that need checks call validate before delegating.
		odataStore.updateEntityData(edmEntitySet, keyPredicates, requestEntity, httpMethod, criteriaPlaceHolders);
	}

	public IODataStore getDataStore() {
		return odataStore;
	}

	@Override
	public IAuthorizedBean authorize(int userID) {
		return null;
	}

	@Override
	public void validate(String edmEntitySet, Entity entity, List<String> propertiesToBeValidated, HttpMethod httpMethod) throws ODataApplicationException {
		// preValidate runs before any field check, so an entity with no properties is rejected
		// before the definition lookup.
		preValidate(httpMethod, entity);
		EntityValidationDef entityValidationDef = validatorDef.getEntityValidationDef(edmEntitySet);
		for (String propertyName : propertiesToBeValidated) {
			// Field definitions are matched by exact name; a requested property with no definition
			// is only logged and passes unchecked.
			Optional<FieldTypeDef> fieldInfo = entityValidationDef.getFields().stream().filter(s -> s.getName().equals(propertyName)).findAny();
			if (fieldInfo.isPresent()) {
				Property property = entity.getProperty(propertyName);
				// If the entity lacks the property under its defined name, the alias is tried, so
				// a request may send either name.
				if(property == null && fieldInfo.get().getAlias() != null) {
					property = entity.getProperty(fieldInfo.get().getAlias());
				}
				// Required fields are always validated, and an absent one reaches the validator as
				// null; optional fields are validated only when present.
				if(!fieldInfo.get().isOptional() || (fieldInfo.get().isOptional() && property != null)){
					Validator.validate(fieldInfo.get(), property != null ? property.getValue() : null);
				}
			} else
				log.debug("No validation present for {}", propertyName);
		}
		postValidate(httpMethod, entity);
	}
	@Override
	public void preValidate(HttpMethod httpMethod, Entity entity) throws ODataApplicationException{
		if(entity.getProperties().isEmpty()){
			throw new ODataApplicationException(i18nHelper.getMessage("No_fields_provided", null), HttpStatusCode.BAD_REQUEST.getStatusCode(), i18nHelper.getLocale(),String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
		}

	}

	@Override
	public List<String>  getPropertiesForValidation(String edmEntitySet, Entity entity, List<UriParameter> keyPredicates, boolean createOperation)throws ODataApplicationException {

		// Starts as an empty list, so if the mapping cannot be read the IOException is logged and
		// no properties are returned for validation.
		List<String>fields = new ArrayList<>();
		try {
			Map<String, Object> entitiesMappedJsonObject = JsonUtil.fetchEntityDBOMappingJsonObject();
			fields = (List<String>) entitiesMappedJsonObject.get(edmEntitySet);
		} catch (IOException e) {
			log.error("Entity DBO mapping conversion failed. ",e);
		}
		if(!createOperation){
			// Updates keep only names the request carries: with a mapping of [A, B, C] and an
			// entity holding A and C, create checks all three and update checks A and C.
			fields = fields.stream().filter(e->null != entity.getProperty(e)).collect(Collectors.toList());
		}
		return fields;
	}


}
