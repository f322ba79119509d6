/*
 * Runs OData actions that Olingo dispatches here, with void, single entity, entity collection or
 * complex results. Each entry point takes the action from the parsed URI and looks up its handler
 * by action name in the OperationRegister. When the handler needs parameters, it decodes them from
 * the request body and then calls the handler's perform. For bound actions it first reads the
 * bound entity or entities from the IODataStore with the calling thread's user id. A body or
 * status is written only when UtilFunctions.isResponseProcessed is true for the current thread
 * name, and the Prefer return header chooses between 204 and a serialized body. init must supply
 * OData and ServiceMetadata before any request, because deserializers, serializers and context
 * URLs come from them.
 */
package com.ca.nfa.odata.processor;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.beans.EntityType;
import com.ca.nfa.odata.operation.handler.IActionHandler;
import com.ca.nfa.odata.operation.handler.ICollectionEntityActionHandler;
import com.ca.nfa.odata.operation.handler.IOperationHandler;
import com.ca.nfa.odata.operation.handler.OperationRegister;
import com.ca.nfa.odata.query.implementation.QueryCriteriaPlaceHolders;
import com.ca.nfa.odata.repository.IODataStore;
import com.ca.nfa.odata.util.I18nHelper;
import com.ca.nfa.odata.util.ODataLimiters;
import com.ca.nfa.odata.util.UtilFunctions;
import com.ca.nfa.odata.ws.soap.SOAPConnector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.olingo.commons.api.data.ContextURL;
import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.data.EntityCollection;
import org.apache.olingo.commons.api.data.Parameter;
import org.apache.olingo.commons.api.edm.EdmAction;
import org.apache.olingo.commons.api.edm.EdmComplexType;
import org.apache.olingo.commons.api.edm.EdmEntitySet;
import org.apache.olingo.commons.api.edm.EdmEntityType;
import org.apache.olingo.commons.api.format.ContentType;
import org.apache.olingo.commons.api.http.HttpHeader;
import org.apache.olingo.commons.api.http.HttpStatusCode;
import org.apache.olingo.server.api.OData;
import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.ODataLibraryException;
import org.apache.olingo.server.api.ODataRequest;
import org.apache.olingo.server.api.ODataResponse;
import org.apache.olingo.server.api.ServiceMetadata;
import org.apache.olingo.server.api.deserializer.ODataDeserializer;
import org.apache.olingo.server.api.prefer.Preferences;
import org.apache.olingo.server.api.prefer.PreferencesApplied;
import org.apache.olingo.server.api.processor.ActionComplexProcessor;
import org.apache.olingo.server.api.processor.ActionEntityCollectionProcessor;
import org.apache.olingo.server.api.processor.ActionEntityProcessor;
import org.apache.olingo.server.api.processor.ActionVoidProcessor;
import org.apache.olingo.server.api.serializer.ComplexSerializerOptions;
import org.apache.olingo.server.api.serializer.EntityCollectionSerializerOptions;
import org.apache.olingo.server.api.serializer.EntitySerializerOptions;
import org.apache.olingo.server.api.serializer.ODataSerializer;
import org.apache.olingo.server.api.serializer.SerializerResult;
import org.apache.olingo.server.api.uri.UriInfo;
import org.apache.olingo.server.api.uri.UriParameter;
import org.apache.olingo.server.api.uri.UriResource;
import org.apache.olingo.server.api.uri.UriResourceAction;
import org.apache.olingo.server.api.uri.UriResourceEntitySet;
import org.apache.olingo.server.api.uri.queryoption.ExpandItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <code>ODataActionProcessor</code> processes OData actions.
 * <p>
 * Notes: There is a custom action/handler linked to each action whose OData representation exists in the
 * Metadata, so the relevant action handler is looked up using the action's name extracted from the Metadata.
 * </p>
 *
 */

@Component
@Copyright("Copyright: (c) 2018 Example Software Inc.  All rights reserved")
public class ODataActionProcessor implements ActionComplexProcessor, ActionEntityCollectionProcessor, ActionEntityProcessor, ActionVoidProcessor, IProcessor {

    private static final Logger logger = LoggerFactory.getLogger(ODataActionProcessor.class);
    private OData oData;
    private ServiceMetadata serviceMetadata;
    private static final String CONTENT_TYPE_NOT_SET = "The content type has not been set in the request.";
    private static final String IDS_NOT_PROVIDED_IN_PAYLOAD = "No IDs are provided in the payload for processing the request.";
    /**
     * Returns the id stored for the calling thread, or 0 if setUserID was never called on it.
     * Every store read in this class passes this value.
     */
    public int getUserID() {
		return userID.get();
	}

	/**
	 * Sets the id for the current thread only, so it must run on the same thread as the process
	 * call that reads it.
	 */
	public void setUserID(int userID) {
		this.userID.set(userID);
	}

	/**
	 * Each thread keeps its own id while all requests share this single component instance.
	 * withInitial makes unset threads read 0 instead of null, so the unboxing in getUserID cannot
	 * fail.
	 */
	private final ThreadLocal<Integer> userID = ThreadLocal.withInitial(() -> 0);

    @Autowired
    private IODataStore odataStore;

	/**
	 * Maps action names to handler instances. Each process method casts the returned handler to
	 * the interface it expects, so a handler of the wrong kind fails with a ClassCastException.
	 */
	@Autowired private OperationRegister register;

    @Autowired
    ODataLimiters limiters;

    @Autowired
    private I18nHelper i18nHelper;

    @Autowired
    private SOAPConnector soapConnector;

    /**
     * Must run before any request is processed. The deserializer, serializer, preference and
     * URI-helper calls below all go through oData, and the serializers need serviceMetadata.
     */
    public void init(OData odata, ServiceMetadata serviceMetadata) {
    	this.oData = odata;
    	this.serviceMetadata = serviceMetadata;
    }

    /**
     * Reads the first resource part as the action itself, so it serves URIs that begin with the
     * action segment rather than a bound entity set.
     */
    @Override
    public void processActionVoid(ODataRequest request, ODataResponse response, UriInfo uriInfo, ContentType requestFormat) throws ODataApplicationException, ODataLibraryException {
 	   EdmAction edmAction = ((UriResourceAction) uriInfo.asUriInfoResource().getUriResourceParts().get(0)).getAction();
 	   Map<String, Parameter> actionParameters = new HashMap<>();
 	   // The lookup key is the action's simple name from the EDM, not its namespace-qualified
 	   // name.
 	   IOperationHandler handler = register.getOperationHandler(edmAction.getName());
 	   IActionHandler actionHandler = (IActionHandler) handler;
 	   // check if there are any parameters
 	   if(actionHandler.isParametersRequired()){
 		   // Header Content Type should be present
 		   if(requestFormat == null) {
 			  throw new ODataApplicationException(getI18nHelper().getMessage("No_Content_Type", null),
  						HttpStatusCode.BAD_REQUEST.getStatusCode(), getI18nHelper().getLocale(),String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));

 		   }
 		  // Decodes the body against the action's declared parameters. The result is a map keyed
 		  // by parameter name.
 		  ODataDeserializer deserializer = oData.createDeserializer(requestFormat);
 		  actionParameters = deserializer.actionParameters(request.getBody(),edmAction).getActionParameters();
 	   }
 	   // There is no bound entity here, so the handler gets null. When no parameters are required,
 	   // it gets the empty map from above, never null.
 	   actionHandler.perform(null, actionParameters);
 	   performAction();
 	   // The 204 is set only when the current thread is marked as processed. Otherwise this method
 	   // leaves the status as it is.
 	   if(UtilFunctions.isResponseProcessed(Thread.currentThread().getName()))
 	  	response.setStatusCode(HttpStatusCode.NO_CONTENT.getStatusCode());
    }

    private void performAction() {
    	logger.info("Action performed successfully...");
    }

	/**
	 * Expects a URI of the form EntitySet(key)/Action, with the action bound to one entity and
	 * returning an entity type.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void processActionEntity(ODataRequest request, ODataResponse response, UriInfo uriInfo, ContentType requestFormat, ContentType responseFormat)
			throws ODataApplicationException, ODataLibraryException {
		  // 1st retrieve the requested EntitySet from the uriInfo
		  EdmAction action=null;
		  // Starts as an empty map so the handler never receives null when the action takes no
		  // parameters.
		  Map<String, Parameter> parameters = new HashMap<>();
		  ODataEntityActionResult entityResult =null;
	      List<UriResource> resourcePaths = uriInfo.asUriInfoResource().getUriResourceParts();
	      UriResourceEntitySet boundEntity = (UriResourceEntitySet) resourcePaths.get(0);
	      // The expand items are passed into the query criteria so the store can include
	      // navigation targets when it reads the bound entity.
	      List<ExpandItem> expandItemList = null;
	      if (null != uriInfo.getExpandOption())
	    	expandItemList = uriInfo.getExpandOption().getExpandItems();

		  // Only the bound form with at least two segments fills action and entityResult. Both are
		  // used unconditionally after this block.
		  if(resourcePaths.size() > 1 && resourcePaths.get(0) instanceof UriResourceEntitySet){
	         // Action on a single-valued entity e.g. /People(1)/ns.GetPerson(...), /Products/(1)/ns.Notify(...)
	         UriResourceEntitySet uriResourceEntitySet = (UriResourceEntitySet) resourcePaths.get(0);
	         EdmEntitySet edmEntitySet = uriResourceEntitySet.getEntitySet();
	         action = ((UriResourceAction) resourcePaths.get(1)).getAction();
	         // The key predicates from a segment such as People(1) select the single bound entity.
	         List<UriParameter> keyPredicates = uriResourceEntitySet.getKeyPredicates();
	         // for bound entity
		    QueryCriteriaPlaceHolders criteriaPlaceHolders = new QueryCriteriaPlaceHolders(edmEntitySet,uriInfo.getSelectOption(),uriInfo.getFilterOption(),uriInfo.getCustomQueryOptions(),keyPredicates,resourcePaths.size(),expandItemList);
		    List<Entity> sourceEntities = null;
		      // An application error of the store keeps its status; any other failure while reading
		      // the bound entity is reported as a generic 500 with the localized bound-entity message.
		      try {
		    	  // Reads by entity set name and key, scoped by the current thread's user id.
		    	  sourceEntities = odataStore.readEntity(edmEntitySet.getName(), keyPredicates,criteriaPlaceHolders, getUserID());
		      }catch (ODataApplicationException e){
		    	  throw e;
		      }catch (Exception e){
		    	  throw new ODataApplicationException( getI18nHelper().getMessage("No_bound_entity", null), HttpStatusCode.INTERNAL_SERVER_ERROR.getStatusCode(), getI18nHelper().getLocale(),String.valueOf(HttpStatusCode.INTERNAL_SERVER_ERROR.getStatusCode()));
		     }
		      // No entity for the key answers 404 before the handler runs.
		      if(null == sourceEntities || sourceEntities.isEmpty())
		    	  throw new ODataApplicationException( getI18nHelper().getMessage("No_Data_Exists", null), HttpStatusCode.NOT_FOUND.getStatusCode(), getI18nHelper().getLocale(),String.valueOf(HttpStatusCode.NOT_FOUND.getStatusCode()));
		      // Only the first entity is used if the store returns more than one.
		      Entity sourceEntity = sourceEntities.get(0);
			 IOperationHandler handler = register.getOperationHandler(action.getName());
			 IActionHandler actionHandler = (IActionHandler) handler;
			 // Parameters are decoded only after the bound entity was found. A missing entity
			 // therefore answers 404 even when the content type is also missing.
			 if(actionHandler.isParametersRequired()){
				 // Header Content Type should be present
			 	if(requestFormat == null) {
			 		throw new ODataApplicationException(getI18nHelper().getMessage("No_Content_Type", null),
				 						HttpStatusCode.BAD_REQUEST.getStatusCode(), getI18nHelper().getLocale(),String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
			 	}
				 ODataDeserializer deserializer = oData.createDeserializer(requestFormat);
				 parameters = deserializer.actionParameters(request.getBody(),action).getActionParameters();
				 }
			 // The handler acts on the bound entity and returns the entity to send back. A null
			 // return is handled when the response is built.
			 Entity updatedEntity = actionHandler.perform(sourceEntity, parameters);

		 	 ODataEntityActionResult result= new ODataEntityActionResult();
		 	 result.setEntity(updatedEntity);
	        entityResult=result;
		  }


      // 3rd configure the serializer
      EdmEntitySet edmEntitySet = boundEntity.getEntitySet();
      // Casts the declared return type to an entity type, which is the contract for this
      // processor.
      EdmEntityType type = (EdmEntityType)action.getReturnType().getType();

      // Nothing is serialized unless the current thread is marked as processed.
      if(UtilFunctions.isResponseProcessed(Thread.currentThread().getName())) {
		    if(entityResult.getEntity() == null) {
			    // A null result answers 204 when the return type is nullable and 500 with
			    // Action_not_executed when it is not.
			    if(action.getReturnType().isNullable())
					      response.setStatusCode(HttpStatusCode.NO_CONTENT.getStatusCode());
			    else
					     throw new ODataApplicationException( getI18nHelper().getMessage("Action_not_executed", null), HttpStatusCode.INTERNAL_SERVER_ERROR.getStatusCode(), getI18nHelper().getLocale(),String.valueOf(HttpStatusCode.INTERNAL_SERVER_ERROR.getStatusCode()));
		    } else {
		        // Serialize the returned content.
		        Preferences.Return returnPreference = oData.createPreferences(request.getHeaders(HttpHeader.PREFER)).getReturn();
		        // Prefer return=minimal gives 204 with no body. No Prefer return value, or
		        // return=representation, serializes the entity.
		        if (returnPreference != null && returnPreference != Preferences.Return.REPRESENTATION) {
		        	response.setStatusCode(HttpStatusCode.NO_CONTENT.getStatusCode());
		        } else {
			       // The context URL is left out for JSON with odata.metadata=none. Otherwise it
			       // is built from the entity set the action returns, given the binding set, as a
			       // single entity.
			       ODataSerializer serializer = oData.createSerializer(responseFormat);
			       SerializerResult serializerResult = serializer.entity(serviceMetadata, type, entityResult.getEntity(),
							  EntitySerializerOptions.with().contextURL(
							             isODataMetadataNone(responseFormat) ? null : getContextUrl(action.getReturnedEntitySet(edmEntitySet), type, true))
							          .build());
			        response.setContent(serializerResult.getContent());
			        response.setHeader(HttpHeader.CONTENT_TYPE, responseFormat.toContentTypeString());
			        // Answers 201 when the result is flagged as created and 200 otherwise.
			        response.setStatusCode((entityResult.isCreated() ? HttpStatusCode.CREATED : HttpStatusCode.OK).getStatusCode());
			  	}

			 	// handle preference e. g. representation
				      if (returnPreference != null)
				    	  response.setHeader(HttpHeader.PREFERENCE_APPLIED,PreferencesApplied.with().returnRepresentation(returnPreference).build().toValueString());
				      // The Location header is the raw base URI, a slash, and the entity's
				      // canonical key path such as People(1).
				      if (entityResult.isCreated()) {
				          // get the URI from the entity
				          String location = request.getRawBaseUri() + '/'
				              + oData.createUriHelper().buildCanonicalURL(edmEntitySet, entityResult.getEntity());
				          response.setHeader(HttpHeader.LOCATION, location);

				          // OData-EntityId repeats the location only when minimal return was
				          // requested, because no body then identifies the entity.
				          if (returnPreference == Preferences.Return.MINIMAL) {
				            response.setHeader(HttpHeader.ODATA_ENTITY_ID, location);
				          }
				        }
				      // The entity's ETag is passed on so clients can make conditional follow-up
				      // requests.
				      if (entityResult.getEntity().getETag() != null) {
				          response.setHeader(HttpHeader.ETAG, entityResult.getEntity().getETag());
				        }
				 }
		}
	}

	/**
	 * This method is used to get the ContextURL for the action .
	 *
	 * @param entitySet
	 * @param entityType
	 * @param isSingleEntity - Denotes whether the contextUrl is for a single entity/property, or a collection
	 * @return ContextURL
	 * @throws ODataLibraryException
	 */
	private ContextURL getContextUrl(final EdmEntitySet entitySet, final EdmEntityType entityType,final boolean isSingleEntity) throws ODataLibraryException {

		  // Without an entity set, the URL names just the type, or a collection of it when
		  // isSingleEntity is false. With an entity set, it names the set, and the $entity suffix
		  // is added only for a single entity, for example People/$entity.
		  ContextURL.Builder builder = ContextURL.with();
		  builder = entitySet == null ?
		      (isSingleEntity ? builder.type(entityType) : builder.asCollection().type(entityType)) :
		      builder.entitySet(entitySet);
		  builder = builder.suffix(isSingleEntity && entitySet != null ? ContextURL.Suffix.ENTITY : null);
		  return builder.build();
	}

	/**
	 * This method is used to check if the format is json with odata.metadata=none
	 *
	 * @param contentType
	 * @return
	 */
	protected boolean isODataMetadataNone(final ContentType contentType) {
		// isCompatible compares only type and subtype, so media-type parameters do not matter
		// there. "application/json;odata.metadata=NONE" gives true, odata.metadata=minimal gives
		// false, and application/xml gives false.
		return contentType.isCompatible(ContentType.APPLICATION_JSON)
			   && "none".equalsIgnoreCase(contentType.getParameter(ContentType.PARAMETER_ODATA_METADATA));
	}

	/**
	 *  This operation is implemented when the invoked action returns an Entity Collection.
	 * @param request
	 * @param response
	 * @param uriInfo
	 * @param requestFormat
	 * @param responseFormat
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void processActionEntityCollection(ODataRequest request, ODataResponse response, UriInfo uriInfo,
			ContentType requestFormat, ContentType responseFormat) throws ODataApplicationException, ODataLibraryException {

        // Expects EntitySet/Action, an action bound to a collection and returning an entity
        // collection.
        EdmAction action=null;
        Map<String, Parameter> parameters = new HashMap<>();
        List<UriResource> resourcePaths = uriInfo.asUriInfoResource().getUriResourceParts();
        List<Entity> sourceEntities = null;
        // Stays an empty list when the URI has fewer than two segments, so no handler runs in that
        // case.
        List<Entity> updatedEntities = new ArrayList<>();
        UriResourceEntitySet boundEntity = (UriResourceEntitySet) resourcePaths.get(0);
		    List<ExpandItem> expandItemList = null;
		    Object payloadContent = null;
		    if (null != uriInfo.getExpandOption()) {
			    expandItemList = uriInfo.getExpandOption().getExpandItems();
			}
			if (resourcePaths.size() > 1 && resourcePaths.get(0) instanceof UriResourceEntitySet){
	             UriResourceEntitySet uriResourceEntitySet = (UriResourceEntitySet) resourcePaths.get(0);
	             EdmEntitySet edmEntitySet = uriResourceEntitySet.getEntitySet();
	             action = ((UriResourceAction) resourcePaths.get(1)).getAction();
	             // for bound entity
	             IOperationHandler handler = register.getOperationHandler(action.getName());
	            // Collection-bound actions need the collection handler interface, whose perform
	            // takes and returns lists.
	            ICollectionEntityActionHandler actionHandler = (ICollectionEntityActionHandler) handler;
				 if(actionHandler.isParametersRequired()){
					 // Header Content Type should be present
					 if(requestFormat == null) {
						 throw new ODataApplicationException(getI18nHelper().getMessage("No_Content_Type", null),
		 						HttpStatusCode.BAD_REQUEST.getStatusCode(), getI18nHelper().getLocale(),
		 						String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
					}
					ODataDeserializer deserializer = oData.createDeserializer(requestFormat);
					parameters = deserializer.actionParameters(request.getBody(),action).getActionParameters();
					// The handler turns the decoded parameters into the payload content, which
					// holds the ids to act on.
					payloadContent = actionHandler.processPayloadContent(parameters);
				 }
			 List<UriParameter> keyPredicates = uriResourceEntitySet.getKeyPredicates();
			 // the payload must provide the IDs to act on
			 if(null == payloadContent || (payloadContent instanceof List) && ((List) payloadContent).isEmpty())
				 throw new ODataApplicationException(getI18nHelper().getMessage("No_Ids_in_payload", null),
		  					HttpStatusCode.BAD_REQUEST.getStatusCode(), getI18nHelper().getLocale(),String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
			 // The payload content and the handler's flag for whether the query uses it go into
			 // the criteria, so the store can restrict the read to the payload's ids.
			 QueryCriteriaPlaceHolders criteriaPlaceHolders = new QueryCriteriaPlaceHolders(edmEntitySet, 1, EntityType.BASIC, payloadContent, actionHandler.isPayloadContentRequiredInQueryProcessing());
			     // An application error from the store becomes a 500 with No_bound_entity. Other
			     // exceptions are not caught and propagate unchanged, unlike in the single-entity
			     // method.
			     try {
			      sourceEntities = odataStore.readEntitySet(edmEntitySet.getName(), criteriaPlaceHolders, getUserID()).getEntities();
			      }catch (ODataApplicationException e){
			    	  throw new ODataApplicationException( getI18nHelper().getMessage("No_bound_entity", null), HttpStatusCode.INTERNAL_SERVER_ERROR.getStatusCode(), getI18nHelper().getLocale(),String.valueOf(HttpStatusCode.INTERNAL_SERVER_ERROR.getStatusCode()));
			     }
			    // The handler receives every entity read and returns the list to serialize.
			    updatedEntities = actionHandler.perform(sourceEntities, parameters);
			}
			// Wraps the handler's list in an EntityCollection for the serializer.
			EntityCollection collection = convertResult(updatedEntities);
			// 3rd configure the serializer
			if(collection==null || (collection.getEntities().contains(null) && !action.getReturnType().isNullable()))
				 throw new ODataApplicationException( getI18nHelper().getMessage("Action_not_executed", null), HttpStatusCode.INTERNAL_SERVER_ERROR.getStatusCode(), getI18nHelper().getLocale(),String.valueOf(HttpStatusCode.INTERNAL_SERVER_ERROR.getStatusCode()));
			else {
			// The Prefer header is parsed before the processed check, but it is only used inside
			// that check.
			Preferences.Return returnPreference = oData.createPreferences(request.getHeaders(HttpHeader.PREFER)).getReturn();
			if(UtilFunctions.isResponseProcessed(Thread.currentThread().getName())) {
			if (returnPreference != null && returnPreference != Preferences.Return.REPRESENTATION) {
	        	response.setStatusCode(HttpStatusCode.NO_CONTENT.getStatusCode());
	        } else {
	        EdmEntitySet edmEntitySet = boundEntity.getEntitySet();
	        EdmEntityType type = (EdmEntityType)action.getReturnType().getType();

	         EntityCollectionSerializerOptions options = EntityCollectionSerializerOptions.with()
							    .contextURL(isODataMetadataNone(responseFormat) ? null : getContextUrl(action.getReturnedEntitySet(edmEntitySet), type, false))
							    .build();
	        // The context URL uses the collection form, with no $entity suffix, unless
	        // metadata=none suppresses it.
	        SerializerResult serializerResult = oData.createSerializer(responseFormat).entityCollection(serviceMetadata, type, collection, options);
	        response.setContent(serializerResult.getContent());
	        response.setHeader(HttpHeader.CONTENT_TYPE, responseFormat.toContentTypeString());
	        // Collection results always answer 200. No Location or ETag header is set for them.
	        response.setStatusCode(HttpStatusCode.OK.getStatusCode());
		      }
			  	// handle preference e. g. representation
				if (returnPreference != null) {
					response.setHeader(HttpHeader.PREFERENCE_APPLIED, PreferencesApplied.with().returnRepresentation(returnPreference).build().toValueString());
				}
	      }
		}
	}

	/**
	 * Supplies the localized message lookup used for every error raised in this class.
	 */
	@Override
	public I18nHelper getI18nHelper(){
		return i18nHelper;
	}

	/**
	 * Expects EntitySet(key)/Action, with the action bound to one entity and returning a complex
	 * type.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void processActionComplex(ODataRequest request, ODataResponse response, UriInfo uriInfo, ContentType requestFormat, ContentType responseFormat)
			throws ODataApplicationException, ODataLibraryException {

		// 1st retrieve the requested EntitySet from the uriInfo
		  EdmAction action=null;
		  Map<String, Parameter> parameters = new HashMap<>();
		  ODataEntityActionResult entityResult=null;
		  Entity sourceEntity=null;
		  Entity updatedEntity=null;
	      List<UriResource> resourcePaths = uriInfo.asUriInfoResource().getUriResourceParts();
	      UriResourceEntitySet boundEntity = (UriResourceEntitySet) resourcePaths.get(0);
	      List<ExpandItem> expandItemList = null;
	      if (null != uriInfo.getExpandOption())
	    	expandItemList = uriInfo.getExpandOption().getExpandItems();

		  if(resourcePaths.size() > 1 && resourcePaths.get(0) instanceof UriResourceEntitySet){
	         // Action bound to a single entity returning a complex value e.g. /People(1)/ns.GetPerson(...)
	         UriResourceEntitySet uriResourceEntitySet = (UriResourceEntitySet) resourcePaths.get(0);
	         EdmEntitySet edmEntitySet = uriResourceEntitySet.getEntitySet();
	         action = ((UriResourceAction) resourcePaths.get(1)).getAction();
	         List<UriParameter> keyPredicates = uriResourceEntitySet.getKeyPredicates();
	         // for bound entity
		    QueryCriteriaPlaceHolders criteriaPlaceHolders = new QueryCriteriaPlaceHolders(edmEntitySet,uriInfo.getSelectOption(),uriInfo.getFilterOption(),uriInfo.getCustomQueryOptions(),keyPredicates,resourcePaths.size(),expandItemList);
		    List<Entity> sourceEntities = null;
		      try {
		    	  sourceEntities = odataStore.readEntity(edmEntitySet.getName(), keyPredicates,criteriaPlaceHolders, getUserID());
		      }catch (ODataApplicationException e){
		    	  throw e;
		      }catch (Exception e){
		    	  throw new ODataApplicationException( getI18nHelper().getMessage("No_bound_entity", null), HttpStatusCode.INTERNAL_SERVER_ERROR.getStatusCode(), getI18nHelper().getLocale(),String.valueOf(HttpStatusCode.INTERNAL_SERVER_ERROR.getStatusCode()));
		     }
		      // Unlike the entity method, an empty read does not answer 404. The handler runs with
		      // a null source entity instead.
		      if(sourceEntities != null && sourceEntities.size() >= 1){
			      sourceEntity=sourceEntities.get(0);
		      }

			 IOperationHandler handler = register.getOperationHandler(action.getName());
			 IActionHandler actionHandler = (IActionHandler) handler;
			 if(actionHandler.isParametersRequired()){
				 // Header Content Type should be present
				 if(requestFormat== null)
		 						throw new ODataApplicationException( getI18nHelper().getMessage("No_Content_Type", null),HttpStatusCode.BAD_REQUEST.getStatusCode(), getI18nHelper().getLocale(),String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
				 ODataDeserializer deserializer = oData.createDeserializer(requestFormat);
				 parameters = deserializer.actionParameters(request.getBody(),action).getActionParameters();
				 }
			 // The handler must return an entity whose first property carries the complex value,
			 // because only that property is serialized.
			 updatedEntity = actionHandler.perform(sourceEntity, parameters);
			 	 ODataEntityActionResult result= new ODataEntityActionResult();
			 	 result.setEntity(updatedEntity);
			     entityResult=result;

		  }

      // 3rd configure the serializer
      EdmEntitySet edmEntitySet = boundEntity.getEntitySet();
      // Casts the declared return type to a complex type. The context URL names only that type and
      // is built even for metadata=none.
      EdmComplexType type = (EdmComplexType)action.getReturnType().getType();
      ContextURL contextURL = ContextURL.with()
    		    .type(type)
    		    .build();
      ComplexSerializerOptions opts = ComplexSerializerOptions.with().contextURL(contextURL).build();

		  if(UtilFunctions.isResponseProcessed(Thread.currentThread().getName())) {
			 // A null result answers 404 when the return type is nullable and 500 when it is not,
			 // which differs from the 204 in the entity method.
			 if(entityResult.getEntity() == null){
					      if(action.getReturnType().isNullable())
					        throw new ODataApplicationException( getI18nHelper().getMessage("No_Data_Exists", null),HttpStatusCode.NOT_FOUND.getStatusCode(), getI18nHelper().getLocale(),String.valueOf(HttpStatusCode.NOT_FOUND.getStatusCode()));
					      else
					    	throw new ODataApplicationException( getI18nHelper().getMessage("Action_not_executed", null),HttpStatusCode.INTERNAL_SERVER_ERROR.getStatusCode(), getI18nHelper().getLocale(),String.valueOf(HttpStatusCode.INTERNAL_SERVER_ERROR.getStatusCode()));
				} else {
					 // Serialize the returned content.
						  Preferences.Return returnPreference = oData.createPreferences(request.getHeaders(HttpHeader.PREFER)).getReturn();
						  if (returnPreference != null && returnPreference != Preferences.Return.REPRESENTATION) {
						        response.setStatusCode(HttpStatusCode.NO_CONTENT.getStatusCode());
						  } else {
						        ODataSerializer serializer = oData.createSerializer(responseFormat);
						        // Serializes the first property of the returned entity as the
						        // complex value. An entity with no properties fails here with an
						        // IndexOutOfBoundsException.
						        SerializerResult serializerResult = serializer
						            .complex(serviceMetadata, type, updatedEntity.getProperties().get(0), opts);
						        response.setContent(serializerResult.getContent());
						        response.setHeader(HttpHeader.CONTENT_TYPE, responseFormat.toContentTypeString());
						        response.setStatusCode((entityResult.isCreated() ? HttpStatusCode.CREATED : HttpStatusCode.OK)
						            .getStatusCode());
						  }

						  // 4th: handle preference e. g. representation
						 if (returnPreference != null) {
						        response.setHeader(HttpHeader.PREFERENCE_APPLIED, PreferencesApplied.with().returnRepresentation(returnPreference).build().toValueString());
							 }
						 // Location, OData-EntityId and ETag follow the same rules as in the
						 // entity method, using the returned entity's key in the bound entity set.
						 if (entityResult.isCreated()) {
						          // get the URI from the entity
						          String location = request.getRawBaseUri() + '/'
						              + oData.createUriHelper().buildCanonicalURL(edmEntitySet, entityResult.getEntity());
						          response.setHeader(HttpHeader.LOCATION, location);
						          if (returnPreference == Preferences.Return.MINIMAL) {
						            response.setHeader(HttpHeader.ODATA_ENTITY_ID, location);
						          }
						 }
						 if (entityResult.getEntity().getETag() != null) {
						          response.setHeader(HttpHeader.ETAG, entityResult.getEntity().getETag());
						 }
				}
		 }

	}
}
