/*
 * Serves OData reads of complex-type collections that come from a function import, and answers
 * every other complex-collection request with a 501 Not Implemented error. The read path checks
 * the first URI segment, looks up the registered operation handler by the function import's name,
 * asks it for an entity, and serializes that entity's "propertyName" property as a collection of
 * the function's complex return type. The OData helper and service metadata used for serializing
 * are set by init, so init must run before any read can succeed. Error messages and their locale
 * come from the injected I18nHelper.
 */
package com.ca.nfa.odata.processor;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.operation.handler.EntityFunctionHandler;
import com.ca.nfa.odata.operation.handler.IOperationHandler;
import com.ca.nfa.odata.operation.handler.OperationRegister;
import com.ca.nfa.odata.util.I18nHelper;
import com.ca.nfa.odata.util.UtilFunctions;

import java.util.List;

import org.apache.olingo.commons.api.data.ContextURL;
import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.edm.EdmComplexType;
import org.apache.olingo.commons.api.format.ContentType;
import org.apache.olingo.commons.api.http.HttpStatusCode;
import org.apache.olingo.server.api.OData;
import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.ODataLibraryException;
import org.apache.olingo.server.api.ODataRequest;
import org.apache.olingo.server.api.ODataResponse;
import org.apache.olingo.server.api.ServiceMetadata;
import org.apache.olingo.server.api.processor.ComplexCollectionProcessor;
import org.apache.olingo.server.api.serializer.ComplexSerializerOptions;
import org.apache.olingo.server.api.serializer.ODataSerializer;
import org.apache.olingo.server.api.serializer.SerializerException;
import org.apache.olingo.server.api.serializer.SerializerResult;
import org.apache.olingo.server.api.uri.UriInfo;
import org.apache.olingo.server.api.uri.UriParameter;
import org.apache.olingo.server.api.uri.UriResource;
import org.apache.olingo.server.api.uri.UriResourceEntitySet;
import org.apache.olingo.server.api.uri.UriResourceFunction;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Holds the injected register and helper plus the state set by init and setUserID; that state
 * belongs to the instance, so every request handled by the same instance reads the same fields.
 */
@Component
@Copyright("Copyright: (c) 2018 Example Corp.  All rights reserved")
public class ODataComplexCollectionProcessor implements ComplexCollectionProcessor, IProcessor {

	/**
	 * Utilities from the OData library.
	 */
	private OData oData;


	/**
	 * Service meta data
	 */
	private ServiceMetadata serviceMetadata;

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
	 * Logged in user Id
	 */
	private int userID;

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
		// Overwrites the single per-instance value, so any later call to getUserID on this
		// instance sees the last user set here.
		this.userID = user;
	}

	@Override
	public void init(final OData odata, final ServiceMetadata serviceMetadata) {
		// Until this runs, oData and serviceMetadata are null, and readFunctionImportCollection
		// cannot create a serializer or pass metadata to it.
		this.oData = odata;
		this.serviceMetadata = serviceMetadata;
	}


	@Override
	public void readComplexCollection(final ODataRequest request,
			final ODataResponse response, final UriInfo uriInfo,
			final ContentType responseFormat) throws ODataApplicationException,
					ODataLibraryException {
		// Only the first segment picks the route; with an empty segment list, get(0) throws
		// IndexOutOfBoundsException.
		UriResource firstResourceSegment = uriInfo.getUriResourceParts().get(0);
		if (firstResourceSegment instanceof UriResourceEntitySet) {
			readEntityCollectionInternal(request, response, uriInfo, responseFormat);
		} else if (firstResourceSegment instanceof UriResourceFunction) {
			readFunctionImportCollection(request, response, uriInfo, responseFormat);
		} else {
			// Any other first segment, such as a singleton, ends here:
			// NOT_IMPLEMENTED.getStatusCode() is 501, so the status is 501 and the error code is
			// the string "501".
			throw new ODataApplicationException(getI18nHelper().getMessage("No_impl", null), HttpStatusCode.NOT_IMPLEMENTED.getStatusCode(),
					getI18nHelper().getLocale(), String.valueOf(HttpStatusCode.NOT_IMPLEMENTED.getStatusCode()));
		}
	}

	private void readEntityCollectionInternal(final ODataRequest request,
			final ODataResponse response, final UriInfo uriInfo,
			final ContentType responseFormat) throws ODataApplicationException {

		// Reads that start at an entity set always fail here with the localized
		// Collection_read_not_implemented message and status 501; none of the parameters are used.
		throw new ODataApplicationException(getI18nHelper().getMessage("Collection_read_not_implemented", null),
				HttpStatusCode.NOT_IMPLEMENTED.getStatusCode(), getI18nHelper().getLocale(),
				String.valueOf(HttpStatusCode.NOT_IMPLEMENTED.getStatusCode()));


	}


	private void readFunctionImportCollection(final ODataRequest request,
			final ODataResponse response, final UriInfo uriInfo,
			final ContentType responseFormat) throws ODataApplicationException,
					SerializerException {

		UriResource firstSegment = uriInfo.getUriResourceParts().get(0);
		if (firstSegment instanceof UriResourceFunction) {
			UriResourceFunction uriResourceFunction = (UriResourceFunction) firstSegment;
			/** Get the parameters passed to the function */
			List<UriParameter> parameters =  uriResourceFunction.getParameters();

			/** Get the handler registered for the function import */
			IOperationHandler handler = register.getOperationHandler(uriResourceFunction.getFunctionImport().getName());

			/** Get the data for respective function name */
			EntityFunctionHandler entityHandler = (EntityFunctionHandler)handler;
			// The handler registered under this name must be an EntityFunctionHandler, or the cast
			// above throws ClassCastException. It receives the raw URI parameters and returns the
			// one entity that holds the collection.
			Entity entity = entityHandler.retrieveData(parameters);

			/** Build the context URL from the function's return type */
			EdmComplexType edmComplexType = (EdmComplexType)uriResourceFunction.getFunction().getReturnType().getType();
			// The context URL carries only the function's complex return type and no service root.
			ContextURL contextURL = ContextURL.with().type(edmComplexType).build();
			ComplexSerializerOptions opts = ComplexSerializerOptions.with().contextURL(contextURL).build();


			/** Generate serializer result */
			ODataSerializer serializer = oData.createSerializer(responseFormat);
			// The collection is taken from the entity's property named "propertyName"; that
			// property must hold values of edmComplexType for the serializer to write them as a
			// complex collection.
			SerializerResult serializerResult =
					serializer.complexCollection(serviceMetadata, edmComplexType, entity.getProperty("propertyName"), opts);
			/** Set result in response object */
			if(UtilFunctions.isResponseProcessed(Thread.currentThread().getName())) {
				// The serialized result is written into the response only when
				// UtilFunctions.isResponseProcessed returns true for the current thread's name;
				// otherwise the response is left as it is and serializerResult is dropped.
				configureResponseObject(response, responseFormat, serializerResult);
			}

		}else {
			throw new ODataApplicationException(getI18nHelper().getMessage("No_impl", null),
					HttpStatusCode.NOT_IMPLEMENTED.getStatusCode(), getI18nHelper().getLocale(),
					String.valueOf(HttpStatusCode.NOT_IMPLEMENTED.getStatusCode()));

		}
	}

	@Override
	public void updateComplexCollection(final ODataRequest request,
			final ODataResponse response, final UriInfo uriInfo, final ContentType requestFormat,
			final ContentType responseFormat) throws ODataApplicationException, ODataLibraryException {
		// Updating a complex collection is not supported; every call ends in a 501 with the
		// localized No_impl message.
		throw new ODataApplicationException(getI18nHelper().getMessage("No_impl", null),
				HttpStatusCode.NOT_IMPLEMENTED.getStatusCode(), getI18nHelper().getLocale(),
				String.valueOf(HttpStatusCode.NOT_IMPLEMENTED.getStatusCode()));
	}

	@Override
	public void deleteComplexCollection(final ODataRequest request,
			final ODataResponse response, final UriInfo uriInfo) throws ODataApplicationException,
					ODataLibraryException {
		// Deleting a complex collection is rejected the same way as update, with status 501 and
		// error code "501".
		throw new ODataApplicationException(getI18nHelper().getMessage("No_impl", null),
				HttpStatusCode.NOT_IMPLEMENTED.getStatusCode(), getI18nHelper().getLocale(),
				String.valueOf(HttpStatusCode.NOT_IMPLEMENTED.getStatusCode()));
	}

	@Override
	public I18nHelper getI18nHelper() {
		// Every error path in this class uses this helper both for the message text and for the
		// locale of the exception.
		return i18nHelper;
	}

}
