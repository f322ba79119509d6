package com.ca.nfa.odata.processor;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.QueryResult;
import com.ca.nfa.odata.beans.EntityType;
import com.ca.nfa.odata.beans.ExpandEntityItem;
import com.ca.nfa.odata.edm.schema.EntityTypeDef;
import com.ca.nfa.odata.entity.EntityManager;
import com.ca.nfa.odata.entity.IAuthorizedBean;
import com.ca.nfa.odata.entity.IEntityHandler;
import com.ca.nfa.odata.query.implementation.QueryCriteriaPlaceHolders;
import com.ca.nfa.odata.util.I18nHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.data.EntityCollection;
import org.apache.olingo.commons.api.edm.EdmBindingTarget;
import org.apache.olingo.commons.api.edm.EdmElement;
import org.apache.olingo.commons.api.edm.EdmEntitySet;
import org.apache.olingo.commons.api.edm.EdmEntityType;
import org.apache.olingo.commons.api.edm.EdmNavigationProperty;
import org.apache.olingo.commons.api.edm.EdmNavigationPropertyBinding;
import org.apache.olingo.commons.api.format.ContentType;
import org.apache.olingo.commons.api.http.HttpHeader;
import org.apache.olingo.commons.api.http.HttpStatusCode;
import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.ODataResponse;
import org.apache.olingo.server.api.serializer.SerializerResult;
import org.apache.olingo.server.api.uri.UriInfo;
import org.apache.olingo.server.api.uri.UriInfoResource;
import org.apache.olingo.server.api.uri.UriParameter;
import org.apache.olingo.server.api.uri.UriResource;
import org.apache.olingo.server.api.uri.UriResourceEntitySet;
import org.apache.olingo.server.api.uri.UriResourceNavigation;
import org.apache.olingo.server.api.uri.queryoption.CountOption;
import org.apache.olingo.server.api.uri.queryoption.ExpandItem;
import org.apache.olingo.server.api.uri.queryoption.ExpandOption;
import org.apache.olingo.server.api.uri.queryoption.SelectOption;

@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public interface IProcessor {
    public static final String REGEX_FOR_ROUND_PARENTHESIS = "\\(\\)";

    public I18nHelper getI18nHelper();
    /**
     * Configure response object.
     * @param response The response object
     * @param contentType The type of content
     * @param serializedContent the serialized object
     */
    default void configureResponseObject(final ODataResponse response,
                                         final ContentType contentType, final SerializerResult serializedContent) {
        //configure the response object
        response.setContent(serializedContent.getContent());
        // The status is always 200 here; callers needing another status must set it after this
        // call.
        response.setStatusCode(HttpStatusCode.OK.getStatusCode());
        response.setHeader(HttpHeader.CONTENT_TYPE, contentType.toContentTypeString());
    }

    /**
     * Convert the given result set into an entity collection.
     * @param entitySet The list of entities
     * @return The entity collection
     */
    default EntityCollection convertResult(List<Entity> entitySet) {
        EntityCollection entityCollection = new EntityCollection();
        List<Entity> entityList = entityCollection.getEntities();
        entityList.addAll(entitySet);
        return entityCollection;
    }

    default CountOption countIncorporated(UriInfo uriInfo, EntityCollection entityCollection,
                                          List<Entity> entityList) {
        //	 In case of $count request, set 'count' in the response body.
        final CountOption countOption = uriInfo.getCountOption();
        if (countOption != null) {
            final boolean isCount = countOption.getValue();
            if (isCount) {
                // The count is the size of the list as given, so it reflects only the entities
                // already fetched.
                entityCollection.setCount(entityList.size());
            }
        }
        return countOption;
    }

    default CountOption countIncorporated(UriInfo uriInfo, EntityCollection entityCollection,
                                          List<Entity> entityList, QueryResult result) {
        // In case of $count request, set 'count' in the response body.
        final CountOption countOption = uriInfo.getCountOption();
        if (countOption != null) {
            final boolean isCount = countOption.getValue();
            if (isCount) {
                // A store-supplied total is preferred over the list size, so paging with
                // $top/$skip still reports the full count.
                if (result.getCount() != null) {
                    entityCollection.setCount(result.getCount());
                } else {
                    entityCollection.setCount(entityList.size());
                }
            }
        }
        return countOption;
    }

    default EdmEntitySet getNavigationTargetEntitySet(final UriInfoResource uriInfo) throws ODataApplicationException {
        // To get the correct entitySet from a navigation URI we have to travel along the path of the URI
        // e.g. Organizations('2')/BuildingAddresses the entitySet we need is in this case the BulidingAddresses

        final List<UriResource> resourcePaths = uriInfo.getUriResourceParts();
        // Throws IndexOutOfBoundsException on an empty path; any first segment other than an
        // entity set is rejected with 501.
        if (!(resourcePaths.get(0) instanceof UriResourceEntitySet)) {
            throw new ODataApplicationException("Invalid resource type.",
                    HttpStatusCode.NOT_IMPLEMENTED.getStatusCode(), Locale.ROOT,String.valueOf(HttpStatusCode.NOT_IMPLEMENTED.getStatusCode()));
        }

        // the first uri resource is always an entitySet, so the cast is safe
        EdmEntitySet currentEntitySet = ((UriResourceEntitySet) resourcePaths.get(0)).getEntitySet();

        int navigationCount = 0;
        boolean go = true;
        while (go && currentEntitySet != null) {
            // do we still have another path entry and is the Uri entry a navigation?
            if (navigationCount + 1 < resourcePaths.size() && resourcePaths.get(++navigationCount) instanceof UriResourceNavigation) {
                final UriResourceNavigation uriResourceNavigation = (UriResourceNavigation) resourcePaths.get(navigationCount);
                final EdmNavigationProperty edmNavigationProperty = uriResourceNavigation.getProperty();

                // The binding is resolved by navigation property name on the current set; a
                // singleton or unbound target ends with 501.
                final EdmBindingTarget target = currentEntitySet.getRelatedBindingTarget(edmNavigationProperty.getName());
                if (target instanceof EdmEntitySet) {
                    // "travel" to the target entitySet and go on with the loop
                    currentEntitySet = (EdmEntitySet) target;
                } else {
                    throw new ODataApplicationException("Singletons not supported",
                            HttpStatusCode.NOT_IMPLEMENTED.getStatusCode(), Locale.ROOT,String.valueOf(HttpStatusCode.NOT_IMPLEMENTED.getStatusCode()));
                }
            } else {
                // It seems that we have a complex property.
                // The key predicates of a complex property are now in the complex property itself
                // To keep things easy we stop the loop here.
                go = false;
            }
        }

        // now we can be sure the current entitySet is correct
        // with it we can now fetch the data
        return currentEntitySet;
    }

    default EdmEntitySet getTargetEntity(EdmEntitySet edmEntitySet, UriResource navSegment) {
        final UriResourceNavigation uriResourceNavigation = (UriResourceNavigation) navSegment;
        final EdmNavigationProperty edmNavigationProperty = uriResourceNavigation.getProperty();

        // ask the entitySet for the navigation target
        final EdmBindingTarget target = edmEntitySet.getRelatedBindingTarget(edmNavigationProperty.getName());
        return (EdmEntitySet) target;
    }
    /**
     * The array must hold at least segmentCount slots; index 0 is never written. Each target is
     * resolved from the same starting set, not chained. Returns segmentCount, or 1 when
     * segmentCount is below 1.
     */
    default int createNavigationStatistics(List<UriResource> resourcePaths, int segmentCount,
                                   EdmEntitySet edmEntitySet, QueryCriteriaPlaceHolders criteriaPlaceHolders,
                                   EdmEntitySet edmEntitySetCollection[]) {
        // navigate all segments after the first one (if there are some)
        int i = 1;
        while (i < segmentCount) {
            final UriResource navSegment = resourcePaths.get(i);
            if (navSegment instanceof UriResourceNavigation) {
                edmEntitySetCollection[i] = getTargetEntity(edmEntitySet, navSegment);
                // append navigation key predicates to the criteria var
                final List<UriParameter> navKeyPredicates =
                        ((UriResourceNavigation) navSegment).getKeyPredicates();
                if (!navKeyPredicates.isEmpty()) {
                    criteriaPlaceHolders.addKeyPredicates(
                            edmEntitySetCollection[i].getName(), navKeyPredicates);
                }
            }
            i++;
        }
        return i;
    }

    default List<ExpandEntityItem> getExpandEntities(final List<ExpandItem> expandItemList,
                                                     final EdmEntitySet edmEntitySet, final List<String> entitySetList)
            throws ODataApplicationException {
        final List<ExpandEntityItem> expandEntityItems = new ArrayList<>();
        for (final ExpandItem expandItem : expandItemList) {

            EdmNavigationProperty edmNavigationProperty = null;
            String navPropName = null;
            final ExpandOption expandOption = expandItem.getExpandOption();
            // "$expand=*" adds one item per navigation binding of the set; bindings whose path is
            // not a navigation property are skipped.
            if (expandItem.isStar()) {
                //Taking care of star in odata protocols
                List<EdmNavigationPropertyBinding> bindings = edmEntitySet.getNavigationPropertyBindings();
                if (!bindings.isEmpty()) {
                    // expand all navigation properties at once

                    for (EdmNavigationPropertyBinding binding : bindings) {

                        // get the EdmNavigationProperty from the EdmEntityType
                        EdmElement property = edmEntitySet.getEntityType().getProperty(binding.getPath());
                        if (property instanceof EdmNavigationProperty) {
                            edmNavigationProperty = (EdmNavigationProperty) property;
                            navPropName = edmNavigationProperty.getName();
                            // entitySetList is shared across recursion and only ever appended to,
                            // so it collects every expanded name in visit order, duplicates
                            // included.
                            entitySetList.add(navPropName);
                            expandEntityItems.add(createExpandEntity(edmEntitySet,
                                    entitySetList, expandItem, expandOption, navPropName));
                        }
                    }
                }
            } else {
                // no Star so normal one
                final UriResource uriResource = expandItem.getResourcePath().getUriResourceParts().get(0);
                if (uriResource instanceof UriResourceNavigation) {
                    edmNavigationProperty = ((UriResourceNavigation) uriResource).getProperty();
                    navPropName = edmNavigationProperty.getName();
                    entitySetList.add(navPropName);
                    expandEntityItems.add(createExpandEntity(edmEntitySet,
                            entitySetList, expandItem, expandOption, navPropName));
                }
            }
        }
        return expandEntityItems;
    }

    /**
     *
     * Create a ExpandEntityItem for one node.
     * @param edmEntitySet The entity set
     * @param entitySetList The list of entity sets
     * @param expandItem The expand item
     * @param expandOption The expand option
     * @param navPropName The navigation property name
     * @return The expand entity item
     * @throws ODataApplicationException If an errror occurs
     */
    default ExpandEntityItem createExpandEntity(EdmEntitySet edmEntitySet,
                                                List<String> entitySetList, ExpandItem expandItem,
                                                ExpandOption expandOption, String navPropName)
            throws ODataApplicationException {
        ExpandEntityItem expandEntityItem = new ExpandEntityItem();

        expandEntityItem.setTableName(navPropName);
        //Apply the Criterias to the query. Filter,memberOf, top, skip,etc.
        QueryCriteriaPlaceHolders criteriaPlaceHoldersExpandItem =
                new QueryCriteriaPlaceHolders(edmEntitySet, null, expandItem.getFilterOption(),
                        null, expandItem.getTopOption(), expandItem.getSkipOption(),
                        expandItem.getCountOption(), expandItem.getOrderByOption(),
                        null, 1, null, EntityType.EXPAND);

        expandEntityItem.setCriteriaPlaceHolders(criteriaPlaceHoldersExpandItem);
        //Recurse down the tree for the expand items
        if (null != expandOption) {
            //Get the value from the URI request
            criteriaPlaceHoldersExpandItem.setExpands(expandOption.getExpandItems());
            // Nested expands are resolved against the parent's entity set, not the navigation
            // target, and recurse until no deeper expand option remains.
            expandEntityItem.setExpandItemList(
                    getExpandEntities(expandOption.getExpandItems(), edmEntitySet,
                            entitySetList));
        }
        return expandEntityItem;
    }

    default void handleException(final Exception e) throws ODataApplicationException {
        // Only a direct cause is unwrapped; other exceptions become a generic localized 500, so
        // the original message is dropped.
        if (e.getCause() != null && e.getCause() instanceof ODataApplicationException) {
            throw (ODataApplicationException) e.getCause();
        }
        throw new ODataApplicationException(getI18nHelper().getMessage("Response_creation_failed", null),
                HttpStatusCode.INTERNAL_SERVER_ERROR.getStatusCode(), getI18nHelper().getLocale(),String.valueOf(HttpStatusCode.INTERNAL_SERVER_ERROR.getStatusCode()));
    }

    default IAuthorizedBean authorizeEntity(final EntityManager entityManager, final EdmEntitySet edmEntitySet, final int userID) {
        final IEntityHandler entityHandler = entityManager.createHandler(edmEntitySet.getEntityType().getName());
        return entityHandler.authorize(userID);
    }

    /**
     *
     * Add default values if required.
     * @param selectOption
     *            select option
     * @param expandOption
     *            expand option
     * @param edmEntityType
     * 	          EdmEntityType entity type in EDM
     * @param entityDef
     * 	          EntityTypeDef entity def entity definition
     * @param selectList
     * 	          String select lsit
     * @return String select list
     */
    default String modifySelectListIfRequired(SelectOption selectOption, ExpandOption expandOption, EdmEntityType edmEntityType, EntityTypeDef entityDef, String selectList) {
        //Change required to ensure that the select list is treated in the same way with and without brackets
        selectList = selectList != null ? selectList.replaceAll(REGEX_FOR_ROUND_PARENTHESIS, "") : null;
        //If both select and expand are used then no modification required
        if (selectOption != null && expandOption != null) {
        } else {
            String defaultSelectList = null;
            // Without $select, all non-hidden columns are put in front, e.g. columns "id,name"
            // plus list "x" give "id,name,x".
            if (selectOption == null) {
                //add all visible columns from entity type definition to the select list
                defaultSelectList = entityDef.getColumns().stream().filter(col -> !col.getHidden()).map(col -> col.getName()).collect(Collectors.joining(","));
            }

            if (defaultSelectList != null && selectList != null) {
                selectList = defaultSelectList + "," + selectList;
            } else if (defaultSelectList != null) {
                selectList = defaultSelectList;
            }
        }
        return selectList;
    }

}
