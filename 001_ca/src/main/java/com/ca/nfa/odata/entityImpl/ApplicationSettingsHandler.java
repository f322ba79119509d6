/*
 * Updates application settings one setting at a time: the key in the request URI names the single
 * property to validate and store. A separate request-level check answers PUT with 501, leaving
 * PATCH to change settings.
 */
package com.ca.nfa.odata.entityImpl;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.entity.GenericEntityHandler;
import com.ca.nfa.odata.entity.IAuthorizedBean;
import com.ca.nfa.odata.query.implementation.QueryCriteriaPlaceHolders;

import java.util.ArrayList;
import java.util.List;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.http.HttpMethod;
import org.apache.olingo.commons.api.http.HttpStatusCode;
import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.ODataRequest;
import org.apache.olingo.server.api.uri.UriInfo;
import org.apache.olingo.server.api.uri.UriParameter;
import org.springframework.stereotype.Component;

@Component
@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public class ApplicationSettingsHandler extends GenericEntityHandler{

	@Override
	public void update(String edmEntitySet, List<UriParameter> keyPredicates, Entity requestEntity, HttpMethod httpMethod,QueryCriteriaPlaceHolders criteriaPlaceHolders) throws ODataApplicationException {
		// Only the property named by the key is field-validated; other properties in the body
		// reach updateParameters without field checks.
		validate(edmEntitySet, requestEntity, getPropertiesForValidation(edmEntitySet, requestEntity, keyPredicates, false), httpMethod);
		getDataStore().updateParameters(edmEntitySet, keyPredicates, requestEntity, httpMethod, criteriaPlaceHolders);
	}
	
	/**
	 * This overload takes the request and URI rather than method and entity, so validate never
	 * calls it and it must be invoked on its own. It answers PUT with 501 and lets PATCH and other
	 * methods pass.
	 */
	public void preValidate(ODataRequest request,UriInfo uriInfo) throws ODataApplicationException  {	
		HttpMethod httpMethod = request.getMethod();
		if( httpMethod.equals(HttpMethod.PUT)) {	
			throw new ODataApplicationException(i18nHelper.getMessage("Patch_Operation_Only", null), HttpStatusCode.NOT_IMPLEMENTED.getStatusCode(), i18nHelper.getLocale(),String.valueOf(HttpStatusCode.NOT_IMPLEMENTED.getStatusCode()));		
		}
	}

	@Override
	public List<String> getPropertiesForValidation(String edmEntitySet, Entity requestEntity, List<UriParameter> keyPredicates,boolean createOperation) {
		// Only the first key predicate is read, with every single quote stripped, so a key text of
		// 'abc' gives abc. An empty predicate list throws IndexOutOfBoundsException, and
		// createOperation is ignored.
		String parameterValue = keyPredicates.get(0).getText();
		parameterValue = parameterValue.replaceAll("'", "");
		List<String>properties=new ArrayList<>();
		properties.add(parameterValue);
		return properties;
	}

	@Override
	public IAuthorizedBean authorize(int userID) {
		return super.authorize(userID);
	}
}
