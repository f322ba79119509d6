package com.ca.nfa.odata;

import com.ca.im.util.Copyright;

import java.util.List;

import org.apache.olingo.commons.api.data.Entity;

/**
 * The entities a query read, with the total count when $count was asked for (null otherwise).
 */
@Copyright("Copyright: (c) 2018 Sample Vendor.  All rights reserved")
public class QueryResult {

    private final List<Entity> entities;
    private final Integer count;

    /**
     * The list is held as passed, not copied. count is null unless $count was asked for.
     */
    public QueryResult(List<Entity> entities, Integer count) {
        this.entities = entities;
        this.count = count;
    }

    public List<Entity> getEntities() {
        return entities;
    }

    public Integer getCount() {
        return count;
    }
}
