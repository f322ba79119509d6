/*
 * Contract that every entity handler fulfils so that EntityManager can return any of them for
 * create, update and delete requests, plus an authorization hook that returns a marker bean.
 */
package com.ca.nfa.odata.entity;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.query.implementation.QueryCriteriaPlaceHolders;

import java.util.List;

import org.apache.olingo.commons.api.data.Entity;
import org.apache.olingo.commons.api.http.HttpMethod;
import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.uri.UriParameter;

@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public interface IEntityHandler {
	Entity create(String edmEntitySet, List<UriParameter> keyPredicates, Entity requestEntity, HttpMethod httpMethod) throws ODataApplicationException;
	void delete(Entity toBeDeleted) throws ODataApplicationException;
    /**
     * Update returns nothing; implementations pass the criteria placeholders through to the store
     * call.
     */
    void update(String edmEntitySet, List<UriParameter> keyPredicates, Entity requestEntity,HttpMethod httpMethod,QueryCriteriaPlaceHolders criteriaPlaceHolders) throws ODataApplicationException;
    IAuthorizedBean authorize(int userID);
}
