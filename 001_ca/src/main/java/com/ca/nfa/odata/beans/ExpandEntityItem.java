/*
 * Holds one node of an $expand tree: the table being joined, its own nested expansions and the
 * criteria placeholders for its conditions, so a query builder can walk the list recursively.
 */
package com.ca.nfa.odata.beans;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.query.implementation.QueryCriteriaPlaceHolders;

import java.util.ArrayList;
import java.util.List;

/**
 * Representation of individual expanded entity and it's corresponding conditions
 *
 */
@Copyright(value = "Copyright: (c) 2018 Example Vendor Inc.  All rights reserved")
public class ExpandEntityItem {

    String tableName;
    /**
     * Starts empty rather than null, and the getter hands back this same list, so callers can add
     * children without calling the setter.
     */
    List<ExpandEntityItem> expandItemList = new ArrayList<ExpandEntityItem>();
    QueryCriteriaPlaceHolders criteriaPlaceHolders;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public List<ExpandEntityItem> getExpandItemList() {
        return expandItemList;
    }

    public void setExpandItemList(List<ExpandEntityItem> expandItemList) {
        this.expandItemList = expandItemList;
    }


    public QueryCriteriaPlaceHolders getCriteriaPlaceHolders() {
        return criteriaPlaceHolders;
    }

    public void setCriteriaPlaceHolders(QueryCriteriaPlaceHolders criteriaPlaceHolders) {
        this.criteriaPlaceHolders = criteriaPlaceHolders;
    }


}
