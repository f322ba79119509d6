/*
 * Serves OData reads of a single complex value returned by a function import, and rejects delete,
 * update and any other read with 501 Not Implemented. readComplex takes the function from the
 * first URI segment, finds its handler in the OperationRegister by the function import's name,
 * asks it for a Property, and serializes that property as the function's complex return type.
 * Here, the context URL also gets a service root built from the request's base URI. init must run
 * first to supply the OData helper and service metadata.
 */
package com.ca.nfa.odata.processor;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.operation.handler.ComplexTypeFunctionHandler;
import com.ca.nfa.odata.operation.handler.IOperationHandler;
import com.ca.nfa.odata.operation.handler.OperationRegister;
import com.ca.nfa.odata.util.I18nHelper;
import com.ca.nfa.odata.util.UtilFunctions;

import java.net.URI;
import java.util.List;

import org.apache.olingo.commons.api.data.ContextURL;
import org.apache.olingo.commons.api.data.Property;
import org.apache.olingo.commons.api.edm.EdmComplexType;
import org.apache.olingo.commons.api.format.ContentType;
import org.apache.olingo.commons.api.http.HttpStatusCode;
import org.apache.olingo.server.api.OData;
import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.ODataLibraryException;
import org.apache.olingo.server.api.ODataRequest;
import org.apache.olingo.server.api.ODataResponse;
import org.apache.olingo.server.api.ServiceMetadata;
import org.apache.olingo.server.api.processor.ComplexProcessor;
import org.apache.olingo.server.api.serializer.ComplexSerializerOptions;
import org.apache.olingo.server.api.serializer.ODataSerializer;
import org.apache.olingo.server.api.serializer.SerializerResult;
import org.apache.olingo.server.api.uri.UriInfo;
import org.apache.olingo.server.api.uri.UriParameter;
import org.apache.olingo.server.api.uri.UriResource;
import org.apache.olingo.server.api.uri.UriResourceFunction;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * ODataComplexProcessor for ComplexType
 */
@Component
@Copyright("Copyright: (c) 2018 Example Corp.  All rights reserved")
public class ODataComplexProcessor implements ComplexProcessor, IProcessor {
	/**
	 * Utilities from the OData library.
	 */
	private OData oData;


	/**
	 * Service meta data
	 */
	private ServiceMetadata serviceMetadata;

	/**
	 * User id of this instance, set and read through the accessors below.
	 */
	private int userID;

	/**
	 * Operation register to fetch all the user defined operations
	 */
	@Autowired
	private OperationRegister register;

	/**
	 * I18n helper used to get localized messages
	 */
	@Autowired
	private I18nHelper i18nHelper;

	/**
	 *
	 * @return UserId
	 */
	public int getUserID() {
		return userID;
	}

	/**
	 *
	 * @param user id sets the user id to userID
	 */
	public void setUserID(int user) {
		this.userID = user;
	}

	@Override
	public void init(OData odata, ServiceMetadata serviceMetadata) {
		// Both fields stay null until this call, and readComplex needs both to create the
		// serializer and to write the value.
		this.oData = odata;
		this.serviceMetadata = serviceMetadata;
	}

	@Override
	public void deleteComplex(final ODataRequest request, final ODataResponse response,
			final UriInfo uriInfo) throws ODataApplicationException, ODataLibraryException {
		// Delete is rejected with status 501, error code "501" and the localized
		// Not_Implemented_Message text.
		throw new ODataApplicationException(getI18nHelper().getMessage("Not_Implemented_Message", null),
				HttpStatusCode.NOT_IMPLEMENTED.getStatusCode(), getI18nHelper().getLocale(),
				String.valueOf(HttpStatusCode.NOT_IMPLEMENTED.getStatusCode()));
	}

	@Override
	public void readComplex(final ODataRequest request, final ODataResponse response,
			final UriInfo uriInfo, final ContentType responseFormat) throws ODataApplicationException,
					ODataLibraryException {

		// The route depends only on the first URI segment; an empty segment list makes get(0)
		// throw IndexOutOfBoundsException.
		UriResource firstSegment = uriInfo.getUriResourceParts().get(0);
		if (firstSegment instanceof UriResourceFunction) {
			UriResourceFunction uriResourceFunction = (UriResourceFunction) firstSegment;
			/** Get the parameters passed to the function */
			List<UriParameter> parameters =  uriResourceFunction.getParameters();

			/** Get the handler registered for the function import */
			IOperationHandler handler = register.getOperationHandler(uriResourceFunction.getFunctionImport().getName());

			/** Get the data for respective function name */
			ComplexTypeFunctionHandler complexTypeHandler = (ComplexTypeFunctionHandler)handler;
			request.getRawBaseUri();
			// The handler must be a ComplexTypeFunctionHandler, or the cast above throws
			// ClassCastException; it turns the raw URI parameters into the Property serialized
			// below.
			Property property = complexTypeHandler.retrieveData(parameters);

			/** Build the context URL from the function's return type and the service root */
			EdmComplexType edmComplexType = (EdmComplexType)uriResourceFunction.getFunction().getReturnType().getType();

			// Appending "/" makes the base URI's last segment part of the root path, so a base
			// ending in "svc" becomes a root ending in "svc/". URI.create throws
			// IllegalArgumentException if the raw base is not a valid URI.
			URI url = URI.create(request.getRawBaseUri() + "/");
			// With the service root set, the context URL is tied to this request's base URI
			// instead of carrying only the type.
			ContextURL contextURL = ContextURL.with().type(edmComplexType).serviceRoot(url).build();
			ComplexSerializerOptions opts = ComplexSerializerOptions.with().contextURL(contextURL).build();


			/** Generate serializer result */
			ODataSerializer serializer = oData.createSerializer(responseFormat);
			// Writes the property as one complex value of the function's return type, not as a
			// collection.
			SerializerResult serializerResult =
					serializer.complex(serviceMetadata, edmComplexType, property, opts);
			/** Set result in response object */
			if(UtilFunctions.isResponseProcessed(Thread.currentThread().getName())) {
				// The response is filled only when UtilFunctions.isResponseProcessed returns true
				// for this thread's name; otherwise the response is left as it is and
				// serializerResult is dropped.
				configureResponseObject(response, responseFormat, serializerResult);
			}

		}else {
			// Any first segment other than a function import, such as an entity set, gets status
			// 501 and error code "501".
			throw new ODataApplicationException(getI18nHelper().getMessage("Not_Implemented_Message", null),
					HttpStatusCode.NOT_IMPLEMENTED.getStatusCode(), getI18nHelper().getLocale(),
					String.valueOf(HttpStatusCode.NOT_IMPLEMENTED.getStatusCode()));
		}
	}

	@Override
	public void updateComplex(final ODataRequest request, final ODataResponse response,
			final UriInfo uriInfo, final ContentType requestFormat, final ContentType responseFormat)
					throws ODataApplicationException, ODataLibraryException {
		// Updates are never applied; every call throws the same localized 501 error as delete.
		throw new ODataApplicationException(getI18nHelper().getMessage("Not_Implemented_Message", null),
				HttpStatusCode.NOT_IMPLEMENTED.getStatusCode(), getI18nHelper().getLocale(),
				String.valueOf(HttpStatusCode.NOT_IMPLEMENTED.getStatusCode()));
	}

	@Override
	public I18nHelper getI18nHelper() {
		// Supplies the message text and the locale for every exception this class throws.
		return i18nHelper;
	}

}
