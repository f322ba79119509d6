/*
 * Carries the parsed OData options for one query, together with the entity set name, key
 * predicates per entity set, expand details, segment count, entity type and request payload. A
 * caller builds one through whichever constructor fits its request kind: each constructor fills a
 * different subset of fields and leaves the rest null or at their defaults. Query code then reads
 * the values through getters and may replace them through setters. Beyond storage, getCustomQuery,
 * getOffset, isSegments and includeCount turn raw options into a map, an offset and flags.
 */
package com.ca.nfa.odata.query.implementation;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.beans.EntityType;
import com.ca.nfa.odata.entity.IAuthorizedBean;
import com.ca.nfa.odata.util.I18nAdaptor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.olingo.commons.api.edm.EdmEntitySet;
import org.apache.olingo.commons.api.http.HttpStatusCode;
import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.uri.UriParameter;
import org.apache.olingo.server.api.uri.queryoption.ApplyOption;
import org.apache.olingo.server.api.uri.queryoption.CountOption;
import org.apache.olingo.server.api.uri.queryoption.CustomQueryOption;
import org.apache.olingo.server.api.uri.queryoption.ExpandItem;
import org.apache.olingo.server.api.uri.queryoption.FilterOption;
import org.apache.olingo.server.api.uri.queryoption.OrderByItem;
import org.apache.olingo.server.api.uri.queryoption.OrderByOption;
import org.apache.olingo.server.api.uri.queryoption.SelectOption;
import org.apache.olingo.server.api.uri.queryoption.SkipOption;
import org.apache.olingo.server.api.uri.queryoption.SkipTokenOption;
import org.apache.olingo.server.api.uri.queryoption.TopOption;

@Copyright("Copyright: (c) 2018 Example Vendor.  All rights reserved")
public class QueryCriteriaPlaceHolders {

    // Expand Source entity Set.
    private String expandEntitySet;

    /**
     * Fixed at construction from the EDM entity set's name; it is the only final field.
     */
    private final String entitySet;

    /**
     * Holds the whole $orderby option, except when the constructor taking an EntityType receives
     * EXPAND and a non-null option; then only the item list goes to orders.
     */
    private OrderByOption order;

    private List<OrderByItem> orders;

    private SelectOption selectOptions;

    /**
     * Rebuilt by each getCustomQuery call when custom options exist, so a map given to
     * setCustomQuery is replaced on the next read.
     */
    private Map<String, String> customQuery;

    private List<ExpandItem> expands;

    /**
     * Count given by the caller; isSegments treats any nonzero value as true.
     */
    private int segments;

    /**
     * Starts at 1 and changes only through setSegmentTraversed.
     */
    private int segmentTraversed = 1;

    private FilterOption filterOption;

    private List<CustomQueryOption> customQueryOptions;

    private TopOption topOption;

    private SkipOption skipOption;

    private CountOption countOption;

    private ApplyOption applyOption;

    /**
     * Null unless the fourteen-argument constructor or setMaxPageSize supplies a value.
     */
    private Integer maxPageSize;

    private SkipTokenOption skipTokenOption;

    /**
     * Defaults to BASIC; only the five- and twelve-argument constructors and setEntityType replace
     * it.
     */
    private EntityType entityType = EntityType.BASIC;

    /**
     * Maps an entity set name to its key predicates. Every constructor except the five-argument
     * one registers the given keys under the request's own entity set, even when that list is
     * null.
     */
    private Map<String,List<UriParameter>> keyPredicatesMap = new HashMap<>();

    private Object payloadContent;

    /**
     * Package-private, so code in this package can read it directly as well as through its
     * accessors.
     */
    IAuthorizedBean authorizedbean;

    /**
     * Boxed, so it can be null, as it is whenever a constructor other than the five-argument one
     * is used.
     */
    private Boolean isPayloadContentRequiredInQueryProcessing;

    /**
     * Builds criteria with no URI query options: only the entity set name, segment count, entity
     * type and payload are set, and no key predicates are registered.
     */
    public QueryCriteriaPlaceHolders(final EdmEntitySet edmEntitySet,final int segments,final EntityType entityType, Object payloadContent, Boolean isPayloadContentRequiredInQueryProcessing) {
        super();
        this.entitySet = edmEntitySet.getName();
        this.segments = segments;
        this.entityType = entityType;
        this.payloadContent = payloadContent;
        this.isPayloadContentRequiredInQueryProcessing = isPayloadContentRequiredInQueryProcessing;
    }

    public QueryCriteriaPlaceHolders(final EdmEntitySet edmEntitySet,final SelectOption selectOptions, final FilterOption filterOption,final List<CustomQueryOption> customQueryOptions,
                                     final TopOption topOption, final SkipOption skipOption, final CountOption countOption, final OrderByOption byOption,
                                     final List<UriParameter> keyPredicates, final int segments, final List<ExpandItem> expandList, final Integer maxPageSize, final SkipTokenOption skipTokenOption, final ApplyOption applyOption) {
        super();
        if(this.entityType.equals(EntityType.EXPAND)&&null!=byOption){
            this.orders = byOption.getOrders();
        }else{
            this.order = byOption;
        }
        this.entitySet = edmEntitySet.getName();
        this.topOption = topOption;
        this.skipOption = skipOption;
        this.filterOption = filterOption;
        this.customQueryOptions = customQueryOptions;
        this.selectOptions = selectOptions;
        this.countOption = countOption;
        this.keyPredicatesMap.put(edmEntitySet.getName(), keyPredicates);
        this.segments = segments;
        this.expands = expandList;
        // Only this constructor sets the page size, skip token and apply option.
        this.maxPageSize = maxPageSize;
        this.skipTokenOption = skipTokenOption;
        this.applyOption = applyOption;
    }


    public QueryCriteriaPlaceHolders(EdmEntitySet edmEntitySet,SelectOption selectOptions, FilterOption filterOption, List<CustomQueryOption> customQueryOptions,
                                     TopOption topOption, SkipOption skipOption, CountOption countOption, OrderByOption byOption,
                                     final List<UriParameter> keyPredicates,final int segments, final List<ExpandItem> expandList, final EntityType entityType) {
        super();
        // For EXPAND criteria with an $orderby, only the item list is kept in orders and order
        // stays null; otherwise order holds the option, possibly null. A null entityType argument
        // throws NullPointerException here.
        if(entityType.equals(EntityType.EXPAND)&&null!=byOption){
            this.orders = byOption.getOrders();
        }else{
            this.order = byOption;
        }
        this.entitySet = edmEntitySet.getName();
        this.topOption = topOption;
        this.skipOption = skipOption;
        this.filterOption = filterOption;
        this.customQueryOptions = customQueryOptions;
        this.selectOptions = selectOptions;
        this.countOption = countOption;
        this.keyPredicatesMap.put(edmEntitySet.getName(), keyPredicates);
        this.segments = segments;
        this.expands = expandList;
        this.entityType = entityType;
    }

    /*-----------------------------------------------------------------------------------------------------------------
     * Constructor for #readEntityProperty method
     *-----------------------------------------------------------------------------------------------------------------
     */
    public QueryCriteriaPlaceHolders(final EdmEntitySet edmEntitySet, final SelectOption selectOption, final FilterOption filterOption, final List<CustomQueryOption> customQueryOptions,
                                     final List<UriParameter> keyPredicates, final int segments, final List<ExpandItem> expandList) {
        // Top, skip, order and count are explicitly null and entityType stays BASIC, so only
        // select, filter, custom options, keys and expands come from the request.
        this.entitySet = edmEntitySet.getName();
        this.topOption = null;
        this.skipOption = null;
        this.filterOption = filterOption;
        this.order = null;
        this.customQueryOptions = customQueryOptions;
        this.selectOptions = selectOption;
        this.countOption = null;
        this.segments = segments;
        this.keyPredicatesMap.put(edmEntitySet.getName(), keyPredicates);
        this.expands = expandList;
    }

    public List<ExpandItem> getExpands() {
        return expands;
    }

    public void setExpands(final List<ExpandItem> expands) {
        this.expands = expands;
    }

    /**
     * The source entity set accessors read and write the expandEntitySet field.
     */
    public String getSourceEntitySet() {
        return expandEntitySet;
    }

    public void setSourceEntitySet(final String expandEntitySet) {
        this.expandEntitySet = expandEntitySet;
    }

    public String getEntitySet() {
        return entitySet;
    }

    public OrderByOption getOrder() {
        return order;
    }

    public List<OrderByItem> getOrders() {
        return orders;
    }

    public SelectOption getSelectOptions() {
        return this.selectOptions;
    }

    /**
     * Builds a fresh name-to-text map from the custom options on each call; with a repeated name
     * the later option wins, so a=1 then a=2 gives {a=2}. With no custom options it returns null,
     * not an empty map, and leaves any earlier map in the field.
     */
    public Map<String, String> getCustomQuery() {

        if (null != this.customQueryOptions && !this.customQueryOptions.isEmpty()) {
            this.customQuery = new HashMap<String, String>();

            for (final CustomQueryOption customQueryOption : customQueryOptions) {
                customQuery.put(customQueryOption.getName(), customQueryOption.getText());
            }
            return this.customQuery;
        } // end of if...
        return null;
    }

    /**
     * Returns the $skip value, for example 20 for $skip=20, or 0 when no skip option is present.
     */
    public int getOffset() {
        return null == this.getSkipOption() ? 0 : this.getSkipOption().getValue();
    }

    /**
     * True for any nonzero count, negative values included.
     */
    public boolean isSegments() {
        return 0 == this.segments ? false : true;
    }

    /*
     * Validate any incoming negative Top / Skip values and their values.
     */
    private void validateSystemQueryParams() throws ODataApplicationException {

        if ((null != topOption) && topOption.getValue() < 0) {
            throw new ODataApplicationException(I18nAdaptor.getMessage("Top_value_positive", null), HttpStatusCode.BAD_REQUEST.getStatusCode(), I18nAdaptor.getLocale(), String
                    .valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));

        }

        if ((null != skipOption) && skipOption.getValue() < 0) {
            throw new ODataApplicationException(I18nAdaptor.getMessage("Skip_value_positive", null), HttpStatusCode.BAD_REQUEST.getStatusCode(), I18nAdaptor.getLocale(), String
                    .valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));

        }

    }

    public Object getPayloadContent() {
        return payloadContent;
    }

    public void setPayloadContent(Object payloadContent) {
        this.payloadContent = payloadContent;
    }

    public Boolean getIsPayloadContentRequiredInQueryProcessing() {
        return isPayloadContentRequiredInQueryProcessing;
    }

    public void setIsPayloadContentRequiredInQueryProcessing(Boolean isPayloadContentRequiredInQueryProcessing) {
        this.isPayloadContentRequiredInQueryProcessing = isPayloadContentRequiredInQueryProcessing;
    }

    public FilterOption getFilterOption() {
        return filterOption;
    }

    public void setFilterOption(FilterOption filterOption) {
        this.filterOption = filterOption;
    }

    public List<CustomQueryOption> getCustomQueryOptions() {
        return customQueryOptions;
    }

    public void setCustomQueryOptions(List<CustomQueryOption> customQueryOptions) {
        this.customQueryOptions = customQueryOptions;
    }

    public TopOption getTopOption() {
        return topOption;
    }

    public void setTopOption(TopOption topOption) {
        this.topOption = topOption;
    }
    public SkipOption getSkipOption() {
        return skipOption;
    }

    public void setSkipOption(SkipOption skipOption) {
        this.skipOption = skipOption;
    }

    public CountOption getCountOption() {
        return countOption;
    }

    public void setCountOption(CountOption countOption) {
        this.countOption = countOption;
    }

    /**
     * Writes the same field as setSelectOptions.
     */
    public void setSelectItems(final SelectOption selectItems) {
        this.selectOptions = selectItems;
    }

    public int getSegments() {
        return segments;
    }

    public void setSegments(int segments) {
        this.segments = segments;
    }

    public void setSelectOptions(final SelectOption selectOptions) {
        this.selectOptions = selectOptions;
    }

    public void setCustomQuery(final Map<String, String> customQuery) {
        this.customQuery = customQuery;
    }

    /**
     * Returns null both when nothing was registered under the name and when a null list was
     * registered.
     */
    public List<UriParameter> getKeyPredicates(final String entitySet) {
        return this.keyPredicatesMap.get(entitySet);
    }

    /**
     * Returns the list previously stored for that set, or null if there was none; setKeyPredicates
     * stores the same way but drops that result.
     */
    public List<UriParameter> addKeyPredicates(final String entitySet, final List<UriParameter> keyPredicates) {
        return this.keyPredicatesMap.put(entitySet, keyPredicates);
    }

    public void setKeyPredicates(final String entitySet, final List<UriParameter> keyPredicates) {
        this.keyPredicatesMap.put(entitySet, keyPredicates);
    }

    public int getSegmentTraversed() {
        return segmentTraversed;
    }

    public void setSegmentTraversed(int segmentTraversed) {
        this.segmentTraversed = segmentTraversed;
    }

    public Integer getMaxPageSize() {
        return maxPageSize;
    }

    public void setMaxPageSize(final Integer maxPageSize) {
        this.maxPageSize = maxPageSize;
    }

    public SkipTokenOption getSkipTokenOption() {
        return skipTokenOption;
    }

    public void setSkipTokenOption(final SkipTokenOption skipTokenOption) {
        this.skipTokenOption = skipTokenOption;
    }

    public EntityType getEntityType() {
        return entityType;
    }

    public void setEntityType(final EntityType entityType) {
        this.entityType = entityType;
    }

    public IAuthorizedBean getAuthorizedbean() {
        return authorizedbean;
    }

    public void setAuthorizedbean(IAuthorizedBean authorizedbean) {
        this.authorizedbean = authorizedbean;
    }

    public ApplyOption getApplyOption() {
        return applyOption;
    }

    public void setApplyOption(ApplyOption applyOption) {
        this.applyOption = applyOption;
    }

    /**
     * True only when a $count option exists and its value is true; $count=false or no option gives
     * false.
     */
    public boolean includeCount() {
        boolean isCount = false;

        if (countOption != null) {
            isCount = this.countOption.getValue();
        }
        return isCount;
    }
}
