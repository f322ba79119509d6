/*
 * Serves OData reads that return a collection, for URIs whose first segment is an entity set or a
 * function import. readEntityCollection picks the path. The entity set path builds query criteria
 * from the URI options and attaches the caller's authorization. It then reads through the store by
 * one of three routes: navigation, $expand or a plain set. It converts data, runs a second query
 * for the following page to decide on a next link, and serializes the result. init must run before
 * any read, since both paths use oData and serviceMetadata, and the store calls are made under the
 * user ID stored for the current thread.
 */
package com.ca.nfa.odata.processor;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.ODataCustomImpl;
import com.ca.nfa.odata.QueryResult;
import com.ca.nfa.odata.beans.ExpandEntityItem;
import com.ca.nfa.odata.edm.EntityContainerDef;
import com.ca.nfa.odata.edm.schema.EntityTypeDef;
import com.ca.nfa.odata.entity.EntityManager;
import com.ca.nfa.odata.operation.handler.EntityCollectionFunctionHandler;
import com.ca.nfa.odata.operation.handler.IOperationHandler;
import com.ca.nfa.odata.operation.handler.OperationRegister;
import com.ca.nfa.odata.query.implementation.QueryCriteriaPlaceHolders;
import com.ca.nfa.odata.repository.IODataStore;
import com.ca.nfa.odata.util.DataConverter;
import com.ca.nfa.odata.util.EntityComparatorUtil;
import com.ca.nfa.odata.util.I18nHelper;
import com.ca.nfa.odata.util.ServerSidePagingHandler;
import com.ca.nfa.odata.util.UtilFunctions;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.olingo.commons.api.data.ContextURL;
import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.data.EntityCollection;
import org.apache.olingo.commons.api.edm.EdmEntitySet;
import org.apache.olingo.commons.api.edm.EdmEntityType;
import org.apache.olingo.commons.api.format.ContentType;
import org.apache.olingo.commons.api.http.HttpStatusCode;
import org.apache.olingo.server.api.OData;
import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.ODataLibraryException;
import org.apache.olingo.server.api.ODataRequest;
import org.apache.olingo.server.api.ODataResponse;
import org.apache.olingo.server.api.ServiceMetadata;
import org.apache.olingo.server.api.prefer.Preferences;
import org.apache.olingo.server.api.processor.EntityCollectionProcessor;
import org.apache.olingo.server.api.serializer.EntityCollectionSerializerOptions;
import org.apache.olingo.server.api.serializer.ODataSerializer;
import org.apache.olingo.server.api.serializer.SerializerException;
import org.apache.olingo.server.api.serializer.SerializerResult;
import org.apache.olingo.server.api.uri.UriInfo;
import org.apache.olingo.server.api.uri.UriParameter;
import org.apache.olingo.server.api.uri.UriResource;
import org.apache.olingo.server.api.uri.UriResourceEntitySet;
import org.apache.olingo.server.api.uri.UriResourceFunction;
import org.apache.olingo.server.api.uri.queryoption.CountOption;
import org.apache.olingo.server.api.uri.queryoption.ExpandItem;
import org.apache.olingo.server.api.uri.queryoption.ExpandOption;
import org.apache.olingo.server.api.uri.queryoption.SelectOption;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring singleton that serves entity set and function import reads; oData and serviceMetadata
 * are per-instance fields, so every request shares the values set last by init; userID is kept
 * per thread, as setUserID set it for the request on that thread.
 */
@Component
@Copyright("Copyright: (c) 2018 Example Corp.  All rights reserved")
public class ODataEntityCollectionProcessor implements EntityCollectionProcessor, IProcessor {

    private static final Logger logger = LoggerFactory.getLogger(ODataEntityCollectionProcessor.class);
    
    private OData oData;
    private ServiceMetadata serviceMetadata;
    /**
     * A thread that never called setUserID reads 0, and that 0 is what is passed to
     * authorizeEntity and every store call.
     */
    private final ThreadLocal<Integer> userID = ThreadLocal.withInitial(() -> 0);
    
    @Autowired
    private IODataStore odataStore;
    
    @Autowired
    private OperationRegister register;
    
    @Autowired
    private I18nHelper i18nHelper;
    
    @Autowired
    private EntityManager entityManager;
    
	@Autowired
	private volatile EntityContainerDef entityContainerDef;
	
    /**
     * Returns the ID set for the current thread, not a value shared across requests.
     */
    public int getUserID() {
		return userID.get();
	}

	public void setUserID(int userID) {
		this.userID.set(userID);
	}

	/*
    * Stores the OData instance and service metadata used by this processor.
    * @see org.apache.olingo.server.api.processor.Processor#init
    * (org.apache.olingo.server.api.OData,
    *  org.apache.olingo.server.api.ServiceMetadata)
    */
    public void init(OData oData, ServiceMetadata serviceMetadata) {
        this.oData = oData;
        this.serviceMetadata = serviceMetadata;
    }

    /* (non-Javadoc)
     * @see org.apache.olingo.server.api.processor.EntityCollectionProcessor#
     * readEntityCollection(org.apache.olingo.server.api.ODataRequest,
     *  org.apache.olingo.server.api.ODataResponse, 
     *  org.apache.olingo.server.api.uri.UriInfo, 
     *  org.apache.olingo.commons.api.format.ContentType)
     *
     * Dispatches entity set requests and function import requests;
     * any other first segment is not supported.
     */
    public void readEntityCollection(ODataRequest request, ODataResponse response, UriInfo uriInfo,
                                     ContentType contentType) throws ODataApplicationException, ODataLibraryException {
    	// Only the first segment decides the route; List.get(0) throws IndexOutOfBoundsException
    	// if the URI has no resource parts.
    	final UriResource first = uriInfo.getUriResourceParts().get(0);
        if (first instanceof UriResourceEntitySet) {
        	readEntityCollectionInternal(request, response, uriInfo, contentType);
    	} else if (first instanceof UriResourceFunction){
			readFunctionImportCollection(request, response, uriInfo, contentType);
    	} else {
    		// Any other first segment becomes a 501 with a localized message; the status code also
    		// serves as the error code string.
    		throw new ODataApplicationException(getI18nHelper().getMessage("EntitySet_support_only", null), HttpStatusCode.NOT_IMPLEMENTED.getStatusCode(), 
    				getI18nHelper().getLocale(), String.valueOf(HttpStatusCode.NOT_IMPLEMENTED.getStatusCode()));
    	}
    }
    
	public void readEntityCollectionInternal(ODataRequest request, ODataResponse response, UriInfo uriInfo,
			ContentType contentType) throws ODataApplicationException, ODataLibraryException {
		List<UriResource> resourcePaths = uriInfo.getUriResourceParts();
		int segmentCount = resourcePaths.size();
		UriResourceEntitySet uriResourceEntitySet = (UriResourceEntitySet) resourcePaths.get(0);
		EdmEntitySet edmEntitySet = uriResourceEntitySet.getEntitySet();
		// Key predicates come from the first segment only; later navigation segments are handled
		// by createNavigationStatistics.
		List<UriParameter> keyPredicates = uriResourceEntitySet.getKeyPredicates();
		
		// extracting expanded entity collection
		List<ExpandItem> expandItemList = null; 
		// expandItemList stays null without $expand, and that null later chooses the plain read
		// route, skips the order-by re-sort and picks the count overload.
		if(null != uriInfo.getExpandOption())
			expandItemList = uriInfo.getExpandOption().getExpandItems();
		
		/* page size derived from the client's Prefer header */
		final Preferences preferences = oData.createPreferences(request.getHeaders("Prefer"));
		// The client's maxpagesize preference goes through ServerSidePagingHandler, and the
		// resulting page size is used both for this query and for the next-link probe.
		final Integer pageSize = ServerSidePagingHandler.getPageSize(preferences.getMaxPageSize());
		QueryCriteriaPlaceHolders criteriaPlaceHolders = null;
				
		/* Start preparing query criteria clauses and constructing it's respective objects */
		List<Entity> entitySet = null;
		QueryResult result = null;
		try {
			criteriaPlaceHolders = new QueryCriteriaPlaceHolders(
					edmEntitySet,
					uriInfo.getSelectOption(), 
					uriInfo.getFilterOption(), 
					uriInfo.getCustomQueryOptions(),
					uriInfo.getTopOption(), 
					uriInfo.getSkipOption(),
					uriInfo.getCountOption(), 
					uriInfo.getOrderByOption(), 
					keyPredicates, //All key predicates present on the target resource entity
					segmentCount,
					expandItemList,
					pageSize,
					uriInfo.getSkipTokenOption(),
					uriInfo.getApplyOption());
			
			// Slot 0 holds the root set; createNavigationStatistics is handed the array for the
			// remaining segments.
			EdmEntitySet[] entitySetCollection = new EdmEntitySet[segmentCount];
			entitySetCollection[0] = edmEntitySet;
			// The authorization bean is attached before any store call, so each of the three read
			// routes runs under the current user's rights.
			criteriaPlaceHolders.setAuthorizedbean(authorizeEntity(entityManager, edmEntitySet, getUserID()));
			if (segmentCount > 1) {
				int targetEnityIndex = createNavigationStatistics(resourcePaths, segmentCount, edmEntitySet,
						criteriaPlaceHolders, entitySetCollection);
				entitySet = odataStore.readRelatedEntitySet(criteriaPlaceHolders, entitySetCollection, getUserID());
				// The returned index is one-based: a return of 2 selects entry 1, and that set's
				// name and type are used for data conversion and serialization.
				edmEntitySet = entitySetCollection[targetEnityIndex - 1];
			} else if (null != expandItemList) {
				// The list starts with the root set name and is passed to getExpandEntities along
				// with the expand items; both then go to readExpandedEntitySet.
				List<String> entitySetList = new ArrayList<String>();
				entitySetList.add(edmEntitySet.getName());
				List<ExpandEntityItem> expandEntityItems = getExpandEntities(expandItemList, edmEntitySet,entitySetList);
				entitySet = odataStore.readExpandedEntitySet(entitySetList,criteriaPlaceHolders, expandEntityItems, getUserID());
			} else {
				// Only this route keeps the QueryResult; the count for a plain read is taken from
				// it rather than from the entity list.
				result = odataStore.readEntitySet(edmEntitySet.getName(), criteriaPlaceHolders, getUserID());
				entitySet = result.getEntities();
			}
		} catch (ODataApplicationException e) {
			// Application exceptions are rethrown as they are so their status survives; any other
			// failure is passed to handleException.
			logger.error("Read Entity Collection failed: {}", edmEntitySet.getName(), e);
			throw e;
		} catch (Exception e) {
			logger.error("Read Entity Collection failed: {0} ", e);
			handleException(e);
		}
	
		// Only expanded reads with $orderby are re-sorted here, by the criteria's order clause,
		// after the store has returned the combined list.
		if(null != criteriaPlaceHolders.getOrder() && null != expandItemList) 
			entitySet = EntityComparatorUtil.sortDistributedEntityQueriesOnOrderByClause(entitySet, criteriaPlaceHolders);

		/*
		 * send the odata entity set, which contains the
		 * collection of entities in the chosen set back
		 */
		EntityCollection entityCollection = convertResult(entitySet);
		String enityName = edmEntitySet.getName(); 
		// The lookup uses the target set's name as the entity type key; conversion runs only when
		// that definition enables custom conversion and the list is not empty.
		if(entityContainerDef.getEntityTypeDef(enityName).getCustomDataConversion() && entitySet.size() != 0){
			DataConverter.convertDataMeasurement(entitySet, odataStore);
		}
		
		// For each navigation link, the link title is the entity type key, so expanded entries are
		// converted by their own type's setting rather than the parent's.
		entityCollection.getEntities().stream().forEach(e -> {
			e.getNavigationLinks().stream().forEach(p -> {
				if(entityContainerDef.getEntityTypeDef(p.getTitle()).getCustomDataConversion()){
						DataConverter.convertDataMeasurement(p, e);
					}
				});
		});
		 
		/** conforms to Next link in pagination */
		Integer skipTokenValue = ServerSidePagingHandler.calculateSkipTokenValue(uriInfo,pageSize);
		// The probe is given the root entity set from the first segment, not the navigated target
		// held in edmEntitySet.
		Integer nextPageSize = nextLinkElementsCount(uriInfo, segmentCount, uriResourceEntitySet.getEntitySet(), 
														keyPredicates, expandItemList,pageSize,skipTokenValue);
		if(nextPageSize > 0){
			final URI uri = ServerSidePagingHandler.buildNextLinkURI(request.getRawRequestUri(), skipTokenValue);
			entityCollection.setNext(uri);
		}
		
		CountOption countOption = null;
		try {
			final SelectOption selectOption = uriInfo.getSelectOption();
			// Navigation and expand reads count from the entity list, while plain reads pass the
			// QueryResult as well.
			if(segmentCount > 1 || null != expandItemList)
				countOption = countIncorporated(uriInfo, entityCollection, entitySet);
			else
				countOption = countIncorporated(uriInfo, entityCollection, entitySet, result);

			final SerializerResult serializedContent = serializeResult(request, contentType, edmEntitySet, entityCollection, countOption, selectOption,uriInfo.getExpandOption());
			
			// The response is filled only when UtilFunctions.isResponseProcessed is true for this
			// thread's name; otherwise it is left unset.
			if (UtilFunctions.isResponseProcessed(Thread.currentThread().getName())) {
				configureResponseObject(response, contentType, serializedContent);
			}
		} catch (Exception e1) {
			logger.error("Processing failed while creating response", e1);
			handleException(e1);
		}
	}

	/** Determine the next link count elements */
	private Integer nextLinkElementsCount(UriInfo uriInfo, int segmentCount, EdmEntitySet edmEntitySet, 
							List<UriParameter> keyPredicates, List<ExpandItem> expandItemList,
								Integer pageSize,Integer skipTokenValue) throws ODataApplicationException {

		// With $top, no probe runs when $top is at most the page size or the skip token: $top=50
		// with page size 100 returns 0 at once, while $top=500, page size 100 and token 200 go on
		// to query.
		if(uriInfo.getTopOption() != null){
			int top = uriInfo.getTopOption().getValue();
			if(top <= pageSize || top <= skipTokenValue){
				return 0;
			}
		}
		
		List<Entity> nextPageEntitySet = null;
		List<UriResource> resourcePaths = uriInfo.getUriResourceParts();
		try {
			// The criteria match the main read except that the skip token is replaced by one built
			// from skipTokenValue, so the store returns the rows of the following page.
			QueryCriteriaPlaceHolders criteriaPlaceHolders = new QueryCriteriaPlaceHolders(
					edmEntitySet,
					uriInfo.getSelectOption(), 
					uriInfo.getFilterOption(), 
					uriInfo.getCustomQueryOptions(), 
					uriInfo.getTopOption(), 
					uriInfo.getSkipOption(),
					uriInfo.getCountOption(), 
					uriInfo.getOrderByOption(), 
					keyPredicates, 
					segmentCount,
					expandItemList,
					pageSize,
					ServerSidePagingHandler.getCustomSkipToken(skipTokenValue),
					uriInfo.getApplyOption());
			EdmEntitySet[] entitySetCollection = new EdmEntitySet[segmentCount];
			entitySetCollection[0] = edmEntitySet;
			criteriaPlaceHolders.setAuthorizedbean(authorizeEntity(entityManager, edmEntitySet, getUserID()));
			if (segmentCount > 1) {
				// The target index is ignored, because only the number of rows found matters here.
				createNavigationStatistics(resourcePaths, segmentCount, edmEntitySet, criteriaPlaceHolders, entitySetCollection);
				nextPageEntitySet = odataStore.readRelatedEntitySet(criteriaPlaceHolders, entitySetCollection, getUserID());
			} else if (null != expandItemList) {
				List<String> entitySetList = new ArrayList<String>();
				entitySetList.add(edmEntitySet.getName());
				List<ExpandEntityItem> expandEntityItems = getExpandEntities(expandItemList, edmEntitySet,entitySetList);
				nextPageEntitySet = odataStore.readExpandedEntitySet(entitySetList,criteriaPlaceHolders, expandEntityItems, getUserID());
			} else {
				nextPageEntitySet = odataStore.readEntitySet(edmEntitySet.getName(), criteriaPlaceHolders, getUserID()).getEntities();
			}
		} catch (ODataApplicationException e) {
			logger.error("Read Entity Collection failed: {}", edmEntitySet.getName(), e);
			throw e;
		} catch (Exception e) {
			logger.error("Read Entity Collection failed: {0} ", e);
			handleException(e);
		}	
		// Returns 0 when no list was obtained, for example when handleException returned without
		// throwing.
		return nextPageEntitySet != null ? nextPageEntitySet.size() : 0;
	}
	
    /**
     * Function imports skip the query criteria: the registered handler supplies the entities, and
     * no $select, $expand, count or next link is applied.
     */
    private void readFunctionImportCollection(final ODataRequest request, final ODataResponse response, final UriInfo uriInfo,
    			final ContentType responseFormat) throws ODataApplicationException, SerializerException {
		final UriResource firstSegment =uriInfo.getUriResourceParts().get(0);
        // This check repeats readEntityCollection's dispatch and matters only if this method is
        // reached another way.
        if (!(firstSegment instanceof UriResourceFunction)) {
            throw new ODataApplicationException(getI18nHelper().getMessage("No_impl", null),
					        		HttpStatusCode.NOT_IMPLEMENTED.getStatusCode(), getI18nHelper().getLocale(),String.valueOf(HttpStatusCode.NOT_IMPLEMENTED.getStatusCode()));
        }
        final UriResourceFunction uriResourceFunction = (UriResourceFunction) firstSegment;
        // The handler is found by function import name and cast, so a function registered with
        // another handler type fails with a ClassCastException.
        final IOperationHandler handler = register.getOperationHandler(uriResourceFunction.getFunctionImport().getName());
        EntityCollectionFunctionHandler entityHandler = (EntityCollectionFunctionHandler) handler;
        List<UriParameter> parameters = uriResourceFunction.getParameters();
        List<Entity> entities = entityHandler.retrieveData(parameters);
        EntityCollection entityCol = convertResult(entities);

        // The function's return type must be an entity type; the context URL then describes a
        // collection of that type with no entity set.
        EdmEntityType edmEntityType = (EdmEntityType) uriResourceFunction.getFunction().getReturnType().getType();
		ContextURL contextURL = ContextURL.with().asCollection().type(edmEntityType).build();
		EntityCollectionSerializerOptions opts = EntityCollectionSerializerOptions.with().contextURL(contextURL).build();
		ODataSerializer serializer = oData.createSerializer(responseFormat);
		SerializerResult serializerResult = serializer.entityCollection(serviceMetadata, edmEntityType, entityCol, opts);
		if (UtilFunctions.isResponseProcessed(Thread.currentThread().getName())) {
			response.setContent(serializerResult.getContent());
			response.setStatusCode(HttpStatusCode.OK.getStatusCode());
			response.setHeader("Content-Type", responseFormat.toContentTypeString());
		}
	}

    private SerializerResult serializeResult(ODataRequest request, ContentType contentType, EdmEntitySet edmEntitySet, 
    			EntityCollection entityCollection, CountOption countOption, SelectOption selectOption, ExpandOption expandOption) throws SerializerException {
		EdmEntityType edmEntityType = edmEntitySet.getEntityType();
		EntityTypeDef entityDef = entityContainerDef.getEntityTypeDef(edmEntitySet.getName());
		
	    // Olingo builds the context select list from $select and $expand;
	    // modifySelectListIfRequired may then change it using the entity type definition.
	    String selectList = oData.createUriHelper().buildContextURLSelectList(edmEntityType, expandOption, selectOption);
	    selectList = modifySelectListIfRequired(selectOption, expandOption, edmEntityType, entityDef, selectList);

        // The trailing slash makes the raw base URI a service root for the context URL.
        URI url = URI.create(request.getRawBaseUri() + "/");
        ContextURL contextUrl = ContextURL.with().entitySet(edmEntitySet).selectList(selectList).serviceRoot(url).build();
        
        // calling custom serializer
	    ODataCustomImpl odataCustomImpl = (ODataCustomImpl) oData;
		ODataSerializer serializer = odataCustomImpl.createCustomSerializer(contentType);

		// The raw base URI is also used as the collection id in the serializer options.
		String id = request.getRawBaseUri();
		EntityCollectionSerializerOptions opts = EntityCollectionSerializerOptions.with().id(id).count(countOption)
					.select(selectOption).expand(expandOption).contextURL(contextUrl).build();

		// Count, select and expand are passed on so the serializer can emit the count and limit
		// the properties and expanded links it writes.
		return serializer.entityCollection(serviceMetadata, edmEntityType, entityCollection, opts);
    }
    
    @Override
	public I18nHelper getI18nHelper() {
		return i18nHelper;
	}

}
