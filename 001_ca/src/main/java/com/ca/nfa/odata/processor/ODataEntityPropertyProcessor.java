/*
 * Serves reads of a single primitive property of one entity over OData. readPrimitive takes the
 * entity set and key from the first URI segment and the property from the last, and wraps the
 * select, filter and custom query options in a QueryCriteriaPlaceHolders. It then asks the
 * injected store for matching entities using the calling thread's user id. The first entity's
 * property is serialized for the requested content type with the OData instance and metadata that
 * init must have stored beforehand. The raw-value operations are refused with status 501.
 */
package com.ca.nfa.odata.processor;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.entity.EntityManager;
import com.ca.nfa.odata.query.implementation.QueryCriteriaPlaceHolders;
import com.ca.nfa.odata.repository.IODataStore;
import com.ca.nfa.odata.util.I18nHelper;
import com.ca.nfa.odata.util.UtilFunctions;

import java.util.List;

import org.apache.olingo.commons.api.data.ContextURL;
import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.edm.EdmEntitySet;
import org.apache.olingo.commons.api.edm.EdmPrimitiveType;
import org.apache.olingo.commons.api.edm.EdmProperty;
import org.apache.olingo.commons.api.format.ContentType;
import org.apache.olingo.commons.api.http.HttpStatusCode;
import org.apache.olingo.server.api.OData;
import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.ODataLibraryException;
import org.apache.olingo.server.api.ODataRequest;
import org.apache.olingo.server.api.ODataResponse;
import org.apache.olingo.server.api.ServiceMetadata;
import org.apache.olingo.server.api.processor.PrimitiveValueProcessor;
import org.apache.olingo.server.api.serializer.ODataSerializer;
import org.apache.olingo.server.api.serializer.PrimitiveSerializerOptions;
import org.apache.olingo.server.api.serializer.SerializerException;
import org.apache.olingo.server.api.serializer.SerializerResult;
import org.apache.olingo.server.api.uri.UriInfo;
import org.apache.olingo.server.api.uri.UriParameter;
import org.apache.olingo.server.api.uri.UriResource;
import org.apache.olingo.server.api.uri.UriResourceEntitySet;
import org.apache.olingo.server.api.uri.UriResourceProperty;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring keeps one shared instance of a component by default, so per-request state such as the
 * user id is held in a ThreadLocal rather than a plain field.
 */
@Component
@Copyright("Copyright: (c) 2018 Example Vendor.  All rights reserved")
public class ODataEntityPropertyProcessor implements PrimitiveValueProcessor, IProcessor {

    private static final Logger logger = LoggerFactory.getLogger(ODataEntityPropertyProcessor.class);
    /**
     * Set by init and used by serializeResult to create a serializer for the response content
     * type.
     */
    private OData oData;
    /**
     * Also set by init; passed to the primitive serializer together with the property's type.
     */
    private ServiceMetadata serviceMetadata;
    /**
     * The user id is passed to the store on each read, so it must be set on the request's thread
     * before readPrimitive is called.
     */
    private final ThreadLocal<Integer> userID = ThreadLocal.withInitial(() -> 0);

    /**
     * Returns the id last set on the current thread, or 0 if that thread never called setUserID; a
     * pooled thread keeps a value from an earlier request until it is set again.
     */
    public int getUserID() {
        return userID.get();
    }

    /**
     * Affects only the calling thread, so it must run on the same thread that later calls
     * readPrimitive.
     */
    public void setUserID(int userID) {
        this.userID.set(userID);
    }

    /**
     * Source of the entity data; readPrimitive passes it the entity set name, key predicates,
     * criteria, property name and user id.
     */
    @Autowired
    private IODataStore odataStore;

    @Autowired
    private I18nHelper i18nHelper;

    @Autowired
    private EntityManager entityManager;


    /*-----------------------------------------------------------------------------------------------------------------
     * Set the OData and Service metadata objects
     *-----------------------------------------------------------------------------------------------------------------
     * @see org.apache.olingo.server.api.processor.Processor#init(org.apache.olingo.server.api.OData,
     *      org.apache.olingo.server.api.ServiceMetadata)
     *-----------------------------------------------------------------------------------------------------------------
     */

    public void init(final OData oData,
                     final ServiceMetadata serviceMetadata) {

        // Both values must be in place before readPrimitive runs, since serializeResult calls
        // oData.createSerializer and hands serviceMetadata to the serializer.
        this.oData = oData;
        this.serviceMetadata = serviceMetadata;
    }

    /*-----------------------------------------------------------------------------------------------------------------
     * @see org.apache.olingo.server.api.processor.PrimitiveProcessor#readPrimitive(org.apache.olingo.
     *      server.api.ODataRequest, org.apache.olingo.server.api.ODataResponse, org.apache.olingo.server.api.uri.UriInfo,
     *      org.apache.olingo.commons.api.format.ContentType)
     *-----------------------------------------------------------------------------------------------------------------
     */
    @Override
    public void readPrimitive(final ODataRequest request,
                              final ODataResponse response,
                              final UriInfo uriInfo,
                              final ContentType contentType) throws ODataApplicationException, ODataLibraryException {

        // 1. determine target entity
        final List<UriResource> resourcePaths = uriInfo.getUriResourceParts();
        // The cast assumes the URI starts with an entity set segment, for example People(3)/Name;
        // any other first segment fails with a ClassCastException. Its key predicates pick the
        // entity whose property is read.
        final UriResourceEntitySet uriResourceEntitySet = (UriResourceEntitySet) resourcePaths.get(0);
        final EdmEntitySet edmEntitySet = uriResourceEntitySet.getEntitySet();
        final List<UriParameter> keyPredicates = uriResourceEntitySet.getKeyPredicates();

        // 2. determine the property - it is the last UriResourceProperty
        final UriResourceProperty uriProperty = (UriResourceProperty) resourcePaths.get(resourcePaths.size() - 1);
        // For People(3)/Name the segments are [People(3), Name], so Name is the property read;
        // segments in between are not consulted.
        final EdmProperty edmProperty = uriProperty.getProperty();
        final String edmPropertyName = edmProperty.getName();

        // Declared outside the try so the result stays in scope for serialization after it.
        List<Entity> entities = null;
        try {

            // This constructor records the entity set name and the select, filter and custom
            // options. Keys go to the store separately, so the criteria map the set name to null,
            // with zero segments and no expand list.
            final QueryCriteriaPlaceHolders criteriaPlaceHolders = new QueryCriteriaPlaceHolders(edmEntitySet, uriInfo.getSelectOption(), uriInfo.getFilterOption(), uriInfo.getCustomQueryOptions(), null, 0, null);

            // 3. retrieve the entity data
            entities = odataStore.readEntityProperty(edmEntitySet.getName(), keyPredicates, criteriaPlaceHolders, edmPropertyName, getUserID());

            // An empty or null result becomes an application exception carrying status 404 and the
            // localized No_Data_Exists message, which the first catch logs and rethrows to the
            // caller.
            if (null == entities || entities.isEmpty()) {
                throw new ODataApplicationException(getI18nHelper().getMessage("No_Data_Exists", null), HttpStatusCode.NOT_FOUND.getStatusCode(),
                        getI18nHelper().getLocale(), String.valueOf(HttpStatusCode.NOT_FOUND.getStatusCode()));
            }
        } catch (ODataApplicationException e) {
            // Besides the 404 above, this catch also takes application exceptions thrown by the
            // store. It must stay ahead of the generic catch, which would otherwise take them
            // because ODataApplicationException is an Exception. The entity set name is logged as
            // context.
            logger.error("Exception caught in Entity Property Processor {}" ,edmEntitySet.getName(), e);
            throw e;
        } catch (Exception e) {
            logger.error("Exception caught in Entity Property Processor", e);
            // Any other failure, from the criteria constructor or the store, is logged with its
            // stack trace and handed to handleException, which this class gets through IProcessor.
            handleException(e);
        }
        // Only the first entity returned is serialized; any further entities are ignored.
        final SerializerResult serializedContent = serializeResult(request, contentType, edmEntitySet, entities.get(0), edmProperty);

        //Override success response
        if (UtilFunctions.isResponseProcessed(Thread.currentThread().getName())) {
            configureResponseObject(response, contentType, serializedContent);
        }
    }

    /*-----------------------------------------------------------------------------------------------------------------
     * @see org.apache.olingo.server.api.processor.PrimitiveProcessor#updatePrimitive(org.apache.olingo.server.api.ODataRequest,
     *      org.apache.olingo.server.api.ODataResponse, org.apache.olingo.server.api.uri.UriInfo,
     *      org.apache.olingo.commons.api.format.ContentType, org.apache.olingo.commons.api.format.ContentType)
     *-----------------------------------------------------------------------------------------------------------------
     */
    @Override
    public void updatePrimitive(final ODataRequest request,
                                final ODataResponse response,
                                final UriInfo uriInfo,
                                final ContentType requestFormat,
                                final ContentType responseFormat) throws ODataApplicationException, ODataLibraryException {
    }

    /*-----------------------------------------------------------------------------------------------------------------
     * @see org.apache.olingo.server.api.processor.PrimitiveProcessor#deletePrimitive(org.apache.olingo.server.api.ODataRequest,
     *      org.apache.olingo.server.api.ODataResponse, org.apache.olingo.server.api.uri.UriInfo)
     *-----------------------------------------------------------------------------------------------------------------
     */
    @Override
    public void deletePrimitive(final ODataRequest request, final ODataResponse response, final UriInfo uriInfo)
            throws ODataApplicationException, ODataLibraryException {
    }

    /*-----------------------------------------------------------------------------------------------------------------
     * @see org.apache.olingo.server.api.processor.PrimitiveValueProcessor#updatePrimitiveValue(org.apache.olingo.server.api.ODataRequest,
     *      org.apache.olingo.server.api.ODataResponse, org.apache.olingo.server.api.uri.UriInfo,
     *      org.apache.olingo.commons.api.format.ContentType, org.apache.olingo.commons.api.format.ContentType)
     *-----------------------------------------------------------------------------------------------------------------
     */
    @Override
    public void updatePrimitiveValue(final ODataRequest request,
                                     final ODataResponse response,
                                     final UriInfo uriInfo,
                                     final ContentType requestFormat,
                                     final ContentType responseFormat) throws ODataApplicationException, ODataLibraryException {
        // Raw $value access, here for updates, is rejected with status 501 and the localized
        // Not_Implemented_Message. As in the 404 case, the status code also serves as the
        // exception's error code string.
        throw new ODataApplicationException(getI18nHelper().getMessage("Not_Implemented_Message", null), HttpStatusCode.NOT_IMPLEMENTED.getStatusCode(),
                getI18nHelper().getLocale(), String.valueOf(HttpStatusCode.NOT_IMPLEMENTED.getStatusCode()));
    }

    /*-----------------------------------------------------------------------------------------------------------------
     * @see org.apache.olingo.server.api.processor.PrimitiveValueProcessor#readPrimitiveValue(org.apache.olingo.server.api.ODataRequest,
     *      org.apache.olingo.server.api.ODataResponse, org.apache.olingo.server.api.uri.UriInfo,
     *      org.apache.olingo.commons.api.format.ContentType)
     *-----------------------------------------------------------------------------------------------------------------
     */
    @Override
    public void readPrimitiveValue(final ODataRequest request,
                                   final ODataResponse response,
                                   final UriInfo uriInfo,
                                   final ContentType responseFormat) throws ODataApplicationException, ODataLibraryException {
        // Reading a property's raw $value gets the same 501 rejection.
        throw new ODataApplicationException(getI18nHelper().getMessage("Not_Implemented_Message", null), HttpStatusCode.NOT_IMPLEMENTED.getStatusCode(),
                getI18nHelper().getLocale(), String.valueOf(HttpStatusCode.NOT_IMPLEMENTED.getStatusCode()));
    }

    /*-----------------------------------------------------------------------------------------------------------------
     * @see org.apache.olingo.server.api.processor.PrimitiveValueProcessor#deletePrimitiveValue(org.apache.olingo.server.api.ODataRequest,
     *      org.apache.olingo.server.api.ODataResponse, org.apache.olingo.server.api.uri.UriInfo)
     *-----------------------------------------------------------------------------------------------------------------
     */
    @Override
    public void deletePrimitiveValue(final ODataRequest request,
                                     final ODataResponse response,
                                     final UriInfo uriInfo) throws ODataApplicationException, ODataLibraryException {
        // Deleting through $value is rejected the same way.
        throw new ODataApplicationException(getI18nHelper().getMessage("Not_Implemented_Message", null), HttpStatusCode.NOT_IMPLEMENTED.getStatusCode(),
                getI18nHelper().getLocale(), String.valueOf(HttpStatusCode.NOT_IMPLEMENTED.getStatusCode()));
    }

    /*-----------------------------------------------------------------------------------------------------------------
     * Private helper methods
     *-----------------------------------------------------------------------------------------------------------------
     */

    private SerializerResult serializeResult(final ODataRequest request,
                                             final ContentType contentType,
                                             final EdmEntitySet edmEntitySet,
                                             final Entity entity, final EdmProperty edmProperty)
            throws SerializerException {

        final String edmPropertyName = edmProperty.getName();
        // The cast requires a primitive property type; a complex property fails here with a
        // ClassCastException.
        final EdmPrimitiveType edmPropertyType = (EdmPrimitiveType) edmProperty.getType();

        // The context URL is built from the entity set and the property name, so the payload's
        // context names both.
        final ContextURL contextUrl = ContextURL.with().entitySet(edmEntitySet).navOrPropertyPath(edmPropertyName).build();
        // A new serializer is created on each call, matching the content type negotiated for the
        // request.
        final ODataSerializer serializer = oData.createSerializer(contentType);
        final PrimitiveSerializerOptions options = PrimitiveSerializerOptions.with().contextURL(contextUrl).build();

        // Looks the property up on the entity by its EDM name, so the store must return it under
        // that exact name.
        return serializer.primitive(serviceMetadata, edmPropertyType, entity.getProperty(
                edmPropertyName), options);
    }

    /**
     * Supplies the locale and localized messages for every ODataApplicationException this class
     * throws.
     */
    @Override
    public I18nHelper getI18nHelper() {
        return i18nHelper;
    }

}
