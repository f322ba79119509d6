package com.ca.nfa.odata.processor;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.ODataCustomImpl;
import com.ca.nfa.odata.beans.ExpandEntityItem;
import com.ca.nfa.odata.edm.EntityContainerDef;
import com.ca.nfa.odata.edm.schema.EntityTypeDef;
import com.ca.nfa.odata.entity.EntityManager;
import com.ca.nfa.odata.entity.IEntityHandler;
import com.ca.nfa.odata.operation.handler.EntityFunctionHandler;
import com.ca.nfa.odata.operation.handler.IOperationHandler;
import com.ca.nfa.odata.operation.handler.OperationRegister;
import com.ca.nfa.odata.query.implementation.QueryCriteriaPlaceHolders;
import com.ca.nfa.odata.repository.IODataStore;
import com.ca.nfa.odata.util.DataConverter;
import com.ca.nfa.odata.util.I18nHelper;
import com.ca.nfa.odata.util.UtilFunctions;

import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.olingo.commons.api.data.ContextURL;
import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.edm.EdmEntitySet;
import org.apache.olingo.commons.api.edm.EdmEntityType;
import org.apache.olingo.commons.api.format.ContentType;
import org.apache.olingo.commons.api.http.HttpMethod;
import org.apache.olingo.commons.api.http.HttpStatusCode;
import org.apache.olingo.server.api.OData;
import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.ODataLibraryException;
import org.apache.olingo.server.api.ODataRequest;
import org.apache.olingo.server.api.ODataResponse;
import org.apache.olingo.server.api.ServiceMetadata;
import org.apache.olingo.server.api.deserializer.DeserializerException;
import org.apache.olingo.server.api.deserializer.DeserializerResult;
import org.apache.olingo.server.api.deserializer.ODataDeserializer;
import org.apache.olingo.server.api.processor.EntityProcessor;
import org.apache.olingo.server.api.serializer.EntitySerializerOptions;
import org.apache.olingo.server.api.serializer.ODataSerializer;
import org.apache.olingo.server.api.serializer.SerializerException;
import org.apache.olingo.server.api.serializer.SerializerResult;
import org.apache.olingo.server.api.uri.UriInfo;
import org.apache.olingo.server.api.uri.UriParameter;
import org.apache.olingo.server.api.uri.UriResource;
import org.apache.olingo.server.api.uri.UriResourceEntitySet;
import org.apache.olingo.server.api.uri.UriResourceFunction;
import org.apache.olingo.server.api.uri.queryoption.ExpandItem;
import org.apache.olingo.server.api.uri.queryoption.ExpandOption;
import org.apache.olingo.server.api.uri.queryoption.SelectOption;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The Class ODataEntityProcessor.
 * This class is one of the implementations of IProcessor. This class provides
 * To perform basic CRUD for OData request from client.
 *
 */
@Component
@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public class ODataEntityProcessor implements EntityProcessor, IProcessor {

    /** The logger. */
    private static final Logger logger = LoggerFactory.getLogger(ODataEntityProcessor.class);
    /** The o data published as bean which help to get data from odata service. */
    private OData oData;

    /** The service metadata which hold metadata about service. */
    private ServiceMetadata serviceMetadata;

    /** The user ID of user, per request thread. */
    private final ThreadLocal<Integer> userID = ThreadLocal.withInitial(() -> 0);

    /** The entity container definition provider bean. */
    @Autowired
    private volatile EntityContainerDef entityContainerDef;

    /** The odata store bean which helps for DB operation. */
    @Autowired
    private IODataStore odataStore;

    /** The register bean which hold the reference to all data operation handler. */
    @Autowired
    private OperationRegister register;

    /** The entity manager bean helps for CRUD operation, it created IEntityHandler for getting
     * data and update pattern. */
    @Autowired
    private EntityManager entityManager;

    /** The i18n helper bean, it is used for localization for error message. */
    @Autowired
    private I18nHelper i18nHelper;

    /**
     * Gets the user ID.
     *
     * @return the user ID
     */
    public int getUserID() {
        return userID.get();
    }

    /**
     * Sets the user ID.
     *
     * @param userID
     *            the new user ID
     */
    public void setUserID(final int userID) {
        // The processor is a Spring @Component, a singleton by default, so the user ID is kept per
        // thread: each request reads the ID set on its own thread.
        this.userID.set(userID);
    }

    /**
     * Inits the method is used to set OData bean and metadata.
     *
     * @param odata
     *            the odata bean.
     * @param serviceMetadata
     *            the service metadata
     */
    @Override
    public void init(final OData odata, final ServiceMetadata serviceMetadata) {
        // Called for each request dispatch, so these fields reflect the latest init call.
        this.oData = odata;
        this.serviceMetadata = serviceMetadata;
    }

    /**
     * Read entity method which read the get request and filter the request
     * to read entity or function. Based on URI it will forward to respective
     * method.
     *
     * @param request
     *            the request object.
     * @param response
     *            the response object.
     * @param uriInfo
     *            the uri info to get the resource.
     * @param contentType
     *            the content type of requested response.
     * @throws ODataApplicationException
     *             the o data application exception.
     * @throws ODataLibraryException
     *             the o data library exception.
     */
    @Override
    public void readEntity(final ODataRequest request, final ODataResponse response,
                           final UriInfo uriInfo, final ContentType contentType)
            throws ODataApplicationException, ODataLibraryException {

        // Index 0 is read without a size check; this relies on Olingo never handing an empty
        // resource path to an entity processor.
        final UriResource uriResource = uriInfo.getUriResourceParts().get(0);

        // Only the first URI segment decides the route; later segments such as navigations are
        // handled inside readEntityInternal.
        if (uriResource instanceof UriResourceEntitySet) {
            readEntityInternal(request, response, uriInfo, contentType);
        } else if (uriResource instanceof UriResourceFunction) {
            readFunctionImportInternal(request, response, uriInfo, contentType);

        } else {
            //Only entity set and function import reads are supported.
            throw new ODataApplicationException(getI18nHelper().getMessage("EntitySet_support_only", null),
                                                HttpStatusCode.NOT_IMPLEMENTED.getStatusCode(), getI18nHelper().getLocale(),
                                                String.valueOf(HttpStatusCode.NOT_IMPLEMENTED.getStatusCode()));
        }
    }

    /**
     * Read function import internal method would pick an appropriate OData
     * crud operation handler and forward request to read data set.
     *
     * @param request
     *            the request object.
     * @param response
     *            the response object.
     * @param uriInfo
     *            the uri info.
     * @param responseFormat
     *            the response format.
     * @throws ODataApplicationException
     *             the o data application exception, incase of any error or
     *             failure exception would have been throw to caller with proper
     *             error message. error message would be localized based on
     *             content type
     * @throws SerializerException
     *             the serializer exception.
     */
    private void readFunctionImportInternal(final ODataRequest request, final ODataResponse response, final UriInfo uriInfo,
                                            final ContentType responseFormat) throws ODataApplicationException, SerializerException {
        final UriResourceFunction uriResourceFunction;

        final UriResource firstSegment = uriInfo.getUriResourceParts().get(0);
        // readEntity already checked this, but the check is repeated so the method stands on its
        // own.
        if (firstSegment instanceof UriResourceFunction) {
            uriResourceFunction = (UriResourceFunction) firstSegment;

        } else {
            //Only a function import can be read here.
            throw new ODataApplicationException(getI18nHelper().getMessage("No_impl", null),
                                                HttpStatusCode.NOT_IMPLEMENTED.getStatusCode(), getI18nHelper().getLocale(),
                                                String.valueOf(HttpStatusCode.NOT_IMPLEMENTED.getStatusCode()));
        }
        final IOperationHandler handler = register.getOperationHandler(uriResourceFunction.getFunctionImport().getName());
        // The cast assumes every handler registered under a function import name is an
        // EntityFunctionHandler; any other registration fails here with a ClassCastException.
        final EntityFunctionHandler entityHandler = (EntityFunctionHandler) handler;

        final List<UriParameter> parameters = uriResourceFunction.getParameters();
        final Entity entity = entityHandler.retrieveData(parameters);
        if (entity == null) {
            // This uses Locale.ROOT rather than the helper's locale, unlike the other errors in
            // this class.
            throw new ODataApplicationException(getI18nHelper().getMessage("Not_found", null), HttpStatusCode.NOT_FOUND.getStatusCode(),
                                                Locale.ROOT, String.valueOf(HttpStatusCode.NOT_FOUND.getStatusCode()));
        } else {
            // build context URL for result
            final EdmEntityType edmEntityType = (EdmEntityType) uriResourceFunction.getFunction().getReturnType().getType();
            final ContextURL contextURL = ContextURL.with().type(edmEntityType).build();
            // reuse serialize API
            final EntitySerializerOptions opts = EntitySerializerOptions.with().contextURL(contextURL).build();
            final ODataSerializer serializer = oData.createSerializer(responseFormat);
            final SerializerResult serializerResult = serializer.entity(serviceMetadata, edmEntityType, entity, opts);
            // The response is filled in only when this check passes for the current thread;
            // otherwise an earlier filter owns the response and it is left untouched.
            if (UtilFunctions.isResponseProcessed(Thread.currentThread().getName())) {
                response.setContent(serializerResult.getContent());
                response.setStatusCode(HttpStatusCode.OK.getStatusCode());
                response.setHeader("Content-Type", responseFormat.toContentTypeString());
            }

        }
    }

    /**
     * Read entity internal method would pick an appropriate OData crud operation
     * handler and forward request to read data set.
     *
     * @param request
     *            the request object.
     * @param response
     *            the response object.
     * @param uriInfo
     *            the uri info.
     * @param contentType
     *            the content type.
     * @throws ODataApplicationException
     *             the o data application exception, incase of any error or
     *             failure exception would have been throw to caller with proper
     *             error message. error message would be localized based on
     *             content type
     * @throws ODataLibraryException
     *             the o data library exception.
     */
    public void readEntityInternal(final ODataRequest request, final ODataResponse response,
                                   final UriInfo uriInfo, final ContentType contentType)
            throws ODataApplicationException, ODataLibraryException {

        final List<UriResource> resourcePaths = uriInfo.getUriResourceParts();
        final int segmentCount = resourcePaths.size();
        List<ExpandItem> expandItemList = null;

        if (null != uriInfo.getExpandOption()) {
            expandItemList = uriInfo.getExpandOption().getExpandItems();
        }

        // The NOT_IMPLEMENTED status is paired with the "Not_found" message key here.
        if (!(resourcePaths.get(0) instanceof UriResourceEntitySet)) {
            throw new ODataApplicationException(getI18nHelper().getMessage("Not_found", null), HttpStatusCode.NOT_IMPLEMENTED.getStatusCode(),
                                                getI18nHelper().getLocale(),
                                                String.valueOf(HttpStatusCode.NOT_IMPLEMENTED.getStatusCode()));
        }

        final UriResourceEntitySet uriResourceEntitySet = (UriResourceEntitySet) resourcePaths.get(0);
        EdmEntitySet edmEntitySet = uriResourceEntitySet.getEntitySet();
        final List<UriParameter> keyPredicates = uriResourceEntitySet.getKeyPredicates();
        // Stays null if a non-application exception is swallowed by handleException.
        List<Entity> entities = null;

        try {
            QueryCriteriaPlaceHolders criteriaPlaceHolders = new QueryCriteriaPlaceHolders(edmEntitySet,
                                                                                            uriInfo.getSelectOption(),
                                                                                            uriInfo.getFilterOption(),
                                                                                            uriInfo.getCustomQueryOptions(),
                                                                                            keyPredicates, segmentCount, expandItemList);
            //Call EntityManager to perform user level authorization
            criteriaPlaceHolders.setAuthorizedbean(authorizeEntity(entityManager, edmEntitySet, getUserID()));
            final EdmEntitySet[] entitySetCollection = new EdmEntitySet[segmentCount];
            // Slot 0 always holds the first segment's set; createNavigationStatistics fills the
            // slots for the following segments.
            entitySetCollection[0] = edmEntitySet;
            // More than one segment means a navigation path such as Set(key)/Nav, which takes
            // priority over $expand.
            if (segmentCount > 1) {
                final int lastSetIndex = createNavigationStatistics(resourcePaths, segmentCount, edmEntitySet,
                                                                    criteriaPlaceHolders, entitySetCollection);
                //Based on segment count makes read data a entity set for further processing.
                entities = odataStore.readRelatedEntitySet(criteriaPlaceHolders, entitySetCollection, getUserID());
                // The related-set read leaves the response typed by the entity set at the index
                // just before the value returned by createNavigationStatistics, so serialization
                // below uses the target of the navigation path instead of the first segment.
                edmEntitySet = entitySetCollection[lastSetIndex - 1];
            } else if (null != expandItemList) {
                //This segment handle operations of navigational query with expand operation proceeded.
                final List<String> entitySetList = new ArrayList<>();
                entitySetList.add(edmEntitySet.getName());
                // entitySetList starts with the root set; getExpandEntities may append the
                // expanded sets so the store can read the whole tree at once.
                final List<ExpandEntityItem> expandEntityItems = getExpandEntities(expandItemList, edmEntitySet, entitySetList);
                //Got entity set after retrieving the data for family tree.
                entities = odataStore.readExpandedEntitySet(entitySetList, criteriaPlaceHolders, expandEntityItems, getUserID());
            } else {
                // The plain case is one segment with no $expand: a direct read by key.
                entities = odataStore.readEntity(edmEntitySet.getName(), keyPredicates, criteriaPlaceHolders, getUserID());
            }
        } catch (final ODataApplicationException ae) {
            logger.error("Exception caught in ODataEntityProcessor {}", edmEntitySet.getName(), ae);
            throw ae;
        } catch (final Exception e) {
            logger.error("Exception caught in ODataEntityProcessor ", e);
            // handleException decides what the client sees for any failure that is not already an
            // ODataApplicationException; if it returns normally, entities stays null and processing
            // continues.
            handleException(e);
        }
        // Runs on whatever the reads returned, which can still be null if handleException returns
        // without throwing.
        convertResult(entities);

        //Updating the data conversion based on entity/Property used in query.
        //Checking custom conversion availability for the requested entity and do conversion
        final String enityName = edmEntitySet.getName();
        // The custom conversion flag is looked up by the name of the set that is being serialized,
        // which after a navigation read is the last set on the path rather than the one in the
        // URL's first segment. This line runs before the empty check below, so entities must be
        // non-null here: a null list would fail with a NullPointerException instead of the
        // localized not-found error.
        if (entityContainerDef.getEntityTypeDef(enityName).getCustomDataConversion()
            && entities.size() != 0) {
            DataConverter.convertDataMeasurement(entities, odataStore);
        }

        try {
            if (entities == null || entities.isEmpty()) {
                throw new ODataApplicationException(getI18nHelper().getMessage("No_Data_Exists", null),
                                                    HttpStatusCode.NOT_FOUND.getStatusCode(), getI18nHelper().getLocale(),
                                                    String.valueOf(HttpStatusCode.NOT_FOUND.getStatusCode()));
            }
            // Only the first entity is serialized because this processor answers single-entity
            // requests; any further results are ignored.
            final Entity entityResult = entities.get(0);
            final SelectOption selectOption = uriInfo.getSelectOption();

            final SerializerResult serializedContent = serializeResult(request, contentType, edmEntitySet, entityResult, selectOption,
                                                                       uriInfo.getExpandOption());

            // The response is written only when the thread-name check passes; when it does not,
            // the serialized content is discarded.
            if (UtilFunctions.isResponseProcessed(Thread.currentThread().getName())) {
                //Previous filter didn't handle the response.
                configureResponseObject(response, contentType, serializedContent);
            }
        } catch (final ODataApplicationException ae) {
            throw ae;
        } catch (final Exception e) {
            logger.error("Processing failed while creating response", e);
            handleException(e);
        }
    }

    /**
     * Serialize result method helps to create appropriate format of response
     * i.e either atom or JSON based on request and filter requested field
     * based on selectOption.
     *
     * @param request
     *            the request object.
     * @param contentType
     *            the content type of response.
     * @param edmEntitySet
     *            the edm entity set.
     * @param entity
     *            the entity - data read from DB.
     * @param selectOption
     *            the select option.
     * @param expandOption
     *            the expand option.
     * @return the serializer result
     * @throws SerializerException
     *             the serializer exception
     */
    private SerializerResult serializeResult(final ODataRequest request, final ContentType contentType, final EdmEntitySet edmEntitySet,
                                             final Entity entity, final SelectOption selectOption,
                                             final ExpandOption expandOption) throws SerializerException {
        final EdmEntityType edmEntityType = edmEntitySet.getEntityType();
        final EntityTypeDef entityDef = entityContainerDef.getEntityTypeDef(edmEntitySet.getName());

        String selectList = oData.createUriHelper().buildContextURLSelectList(edmEntityType, expandOption, selectOption);
        // add keys to select option if it is missed.
        selectList = modifySelectListIfRequired(selectOption, expandOption, edmEntityType, entityDef, selectList);
        // The trailing slash makes the service root a directory URI so relative context paths
        // resolve under it.
        final URI url = URI.create(request.getRawBaseUri() + "/");
        final ContextURL contextUrl = ContextURL.with().entitySet(edmEntitySet).selectList(selectList).serviceRoot(url)
                                                .suffix(ContextURL.Suffix.ENTITY).build();


        // This cast requires the OData instance passed to init to be an ODataCustomImpl; the read
        // path fails with a ClassCastException otherwise.
        final ODataCustomImpl odataCustomImpl = (ODataCustomImpl) oData;
        final ODataSerializer serializer = odataCustomImpl.createCustomSerializer(contentType);
        final EntitySerializerOptions opts = EntitySerializerOptions.with().select(selectOption).expand(expandOption).contextURL(contextUrl)
                                                                    .build();
        return serializer.entity(serviceMetadata, edmEntityType, entity, opts);
    }

    /**
     * Creates the entity based on the request and implement create operation.
     *
     * @param request
     *            the request object.
     * @param response
     *            the response object.
     * @param uriInfo
     *            the uri info.
     * @param requestFormat
     *            the request format of inbound request.
     * @param responseFormat
     *            the response format for response.
     * @throws ODataApplicationException
     *             the o data application exception.
     * @throws DeserializerException
     *             the deserializer exception.
     * @throws SerializerException
     *             the serializer exception.
     */
    @Override
    public void createEntity(final ODataRequest request, final ODataResponse response, final UriInfo uriInfo,
                             final ContentType requestFormat, final ContentType responseFormat)
            throws ODataApplicationException, DeserializerException, SerializerException {

        final List<UriResource> resourcePaths = uriInfo.getUriResourceParts();

        // 1. retrieve the Entity Type
        if (!(resourcePaths.get(0) instanceof UriResourceEntitySet)) {
            // Don't know how to respond if the resource path does not start with an EntitySet.
            // We must send an exception.

            // create appropriate exception
            throw new ODataApplicationException(getI18nHelper().getMessage("Invalid_resource_first", null),
                                                HttpStatusCode.NOT_IMPLEMENTED.getStatusCode(), getI18nHelper().getLocale(),
                                                String.valueOf(HttpStatusCode.NOT_IMPLEMENTED.getStatusCode()));
        }
        final UriResourceEntitySet uriResourceEntitySet = (UriResourceEntitySet) resourcePaths.get(0);
        final EdmEntitySet edmEntitySet = uriResourceEntitySet.getEntitySet();
        final EdmEntityType edmEntityType = edmEntitySet.getEntityType();

        // 2. read the request body
        // 2.a) Use the format information of the request for a deserializer to be created.
        final InputStream requestInputStream = request.getBody();
        final ODataDeserializer deserializer = this.oData.createDeserializer(requestFormat);
        // Deserialization happens before any handler is created, so a malformed body fails with
        // DeserializerException and nothing is written.
        final DeserializerResult result = deserializer.entity(requestInputStream, edmEntityType);
        // 2.b) Use the created deserializer to read an Entity from the input stream.
        // The de-serializer will process the URI definitions (key-predicates, ...), convert the incoming values into the correct types, check if mandatory values are provided etc.
        // This MUST be done by the de-serializer, so that all rules specified for the Entity Type are fulfilled. The Olingo framework must not deal with details of the payload.
        final Entity requestEntity = result.getEntity();

        final IEntityHandler entityHandler = entityManager.createHandler(edmEntitySet.getEntityType().getName());
        // Key predicates from the URI and the HTTP method are passed on so the handler can decide
        // how to apply the create.
        final Entity createdEntity = entityHandler.create(edmEntitySet.getName(), uriResourceEntitySet.getKeyPredicates(), requestEntity,
                                                         request.getMethod());
        // 3. serialize response
        // 3.a) Define and create all the information necessary for the serialization: the context for the entity definition, the entity itself, etc.
        //      Keys, expandable navigation link definitions and metadata are also required for the serialization.
        // 3.b) Once all the required preparations and configurations are done, create the appropriate serializer.
        // 3.c) Finally, use the created serializer to serialize the Entity into an InputStream.
        final ContextURL contextUrl = ContextURL.with().entitySet(edmEntitySet).build();
        // No select or expand options are given, so the whole created entity is serialized.
        final EntitySerializerOptions options = EntitySerializerOptions.with().contextURL(contextUrl).build();
        final ODataSerializer serializer = this.oData.createSerializer(responseFormat);
        final SerializerResult serializedResponse = serializer.entity(this.serviceMetadata, edmEntityType, createdEntity, options);

        // 4. configure the response object
        //Previous filter didn't handle the response.
        if (UtilFunctions.isResponseProcessed(Thread.currentThread().getName())) {
            response.setContent(serializedResponse.getContent());
            //201
            response.setStatusCode(HttpStatusCode.CREATED.getStatusCode());
            //should set in accordance to the final serialization format
            response.setHeader("Content-Type", responseFormat.toContentTypeString());
        }
    }

    /**
     * This is implementation for OData DELETE operation based on client request.
     *
     * @param request
     *            the request from client.
     * @param response
     *            the response to the client about the delete operation status.
     * @param uriInfo
     *            the query info like key predicate of URI.
     * @throws ODataApplicationException
     *             the o data application exception
     * @throws ODataLibraryException
     *             the o data library exception
     */
    @Override
    public void deleteEntity(final ODataRequest request, final ODataResponse response, final UriInfo uriInfo)
            throws ODataApplicationException, ODataLibraryException {

        final List<UriResource> resourcePaths = uriInfo.getUriResourceParts();
        final int segmentCount = resourcePaths.size();

        if (!(resourcePaths.get(0) instanceof UriResourceEntitySet)) {
            // create appropriate exception
            throw new ODataApplicationException(getI18nHelper().getMessage("Invalid_resource_first", null),
                                                HttpStatusCode.NOT_IMPLEMENTED.getStatusCode(), getI18nHelper().getLocale(),
                                                String.valueOf(HttpStatusCode.NOT_IMPLEMENTED.getStatusCode()));
        }
        final UriResourceEntitySet uriResourceEntitySet = (UriResourceEntitySet) resourcePaths.get(0);
        final EdmEntitySet edmEntitySet = uriResourceEntitySet.getEntitySet();

        final List<UriParameter> keyPredicates = uriResourceEntitySet.getKeyPredicates();
        List<Entity> entities = null;

        try {
            QueryCriteriaPlaceHolders criteriaPlaceHolders = new QueryCriteriaPlaceHolders(edmEntitySet,
                                                                                            uriInfo.getSelectOption(),
                                                                                            uriInfo.getFilterOption(),
                                                                                            uriInfo.getCustomQueryOptions(),
                                                                                            keyPredicates, segmentCount, null);
            // Delete reads the entity first with the same criteria as a read, so a missing key
            // gives 404 instead of a silent no-op.
            entities = odataStore.readEntity(edmEntitySet.getName(), keyPredicates, criteriaPlaceHolders, getUserID());
        } catch (final ODataApplicationException ae) {
            logger.error("Exception caught in ODataEntityProcessor {}", edmEntitySet.getName(), ae);
            throw ae;
        } catch (final Exception e) {
            // Any failure other than ODataApplicationException is logged and, as on the read path,
            // handleException decides what the client sees.
            logger.error("Exception caught in ODataEntityProcessor ", e);
            handleException(e);
        }
        if ((null != entities) && !entities.isEmpty()) {
            // Only the first match is deleted, even if the key predicates matched more than one
            // row.
            final Entity entity = entities.get(0);
            // delete the entity from database table
            if (entity != null) {
                final IEntityHandler entityHandler = entityManager.createHandler(edmEntitySet.getEntityType().getName());
                entityHandler.delete(entity);
            }
            //Previous filter didn't handle the response.
            if (UtilFunctions.isResponseProcessed(Thread.currentThread().getName())) {
                // Set the response for no content
                response.setStatusCode(HttpStatusCode.NO_CONTENT.getStatusCode());
            }
        } else {
            throw new ODataApplicationException(getI18nHelper().getMessage("No_Data_Exists", null),
                                                HttpStatusCode.NOT_FOUND.getStatusCode(), getI18nHelper().getLocale(),
                                                String.valueOf(HttpStatusCode.NOT_FOUND.getStatusCode()));
        }

    }

    /**
     *
     * This is implementation for OData PUT and PATCH operation based on client request.
     *
     * @param request
     *            the request for update
     * @param response
     *            the response for update
     * @param uriInfo
     *            the URI info that has key value pair
     * @param requestFormat
     *            the content type of request
     * @param responseFormat
     *            the content type of response
     * @throws ODataApplicationException
     *             when any error or failure occurs
     * @throws ODataLibraryException
     *             other successful exception
     */
    @Override
    public void updateEntity(final ODataRequest request, final ODataResponse response, final UriInfo uriInfo,
                             final ContentType requestFormat, final ContentType responseFormat)
            throws ODataApplicationException, ODataLibraryException {

        final List<UriResource> resourcePaths = uriInfo.getUriResourceParts();
        // The first segment is cast without the entity-set check the other operations make, so any
        // other kind of first segment ends in a ClassCastException.
        final UriResourceEntitySet uriResourceEntitySet = (UriResourceEntitySet) resourcePaths.get(0);
        final EdmEntitySet edmEntitySet = uriResourceEntitySet.getEntitySet();

        // When the store declines the update, the method returns without touching the response and
        // without raising an error.
        if (odataStore.shouldProceedForUpdate(edmEntitySet.getName())) {

            final EdmEntityType edmEntityType = edmEntitySet.getEntityType();

            try {
                final InputStream requestInputStream = request.getBody();
                final ODataDeserializer deserializer = this.oData.createDeserializer(requestFormat);
                final DeserializerResult result = deserializer.entity(requestInputStream, edmEntityType);

                final Entity requestEntity = result.getEntity();

                // reject an update without any fields
                if (requestEntity.getProperties().isEmpty()) {
                    throw new ODataApplicationException(i18nHelper.getMessage("No_fields_provided_for_edit", null),
                                                        HttpStatusCode.BAD_REQUEST.getStatusCode(), i18nHelper.getLocale(),
                                                        String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
                }

                final List<UriParameter> keyPredicates = uriResourceEntitySet.getKeyPredicates();
                final QueryCriteriaPlaceHolders criteriaPlaceHolders = new QueryCriteriaPlaceHolders(edmEntitySet,
                                                                                                     uriInfo.getSelectOption(),
                                                                                                     uriInfo.getFilterOption(),
                                                                                                     uriInfo.getCustomQueryOptions(),
                                                                                                     keyPredicates, 1, null);

                final HttpMethod httpMethod = request.getMethod();

                // do update entry to DB
                final IEntityHandler entityHandler = entityManager.createHandler(edmEntitySet.getEntityType().getName());
                // The HTTP method decides between PUT and PATCH semantics inside the handler.
                entityHandler.update(edmEntitySet.getName(), keyPredicates, requestEntity, httpMethod, criteriaPlaceHolders);

            } catch (final ODataApplicationException ae) {
                logger.error("Exception caught in ODataEntityProcessor {}", edmEntitySet.getName(), ae);
                throw ae;
            } catch (final Exception e) {
                logger.error("Exception caught in ODataEntityProcessor ", e);
                // Unlike the read path, other failures are rethrown unchanged after logging rather
                // than passed to handleException.
                throw e;
            }

            //Previous filter didn't handle the response.
            if (UtilFunctions.isResponseProcessed(Thread.currentThread().getName())) {
                response.setStatusCode(HttpStatusCode.NO_CONTENT.getStatusCode());
            }
        }
    }

    /**
     * Gets the i18n helper, this information would some key message and values into resource bundle based on locale.
     *
     * @return the i18n helper
     */
    @Override
    public I18nHelper getI18nHelper() {
        return i18nHelper;
    }
}
