/*
 * Works out a query timeout from the request's custom query options. It reads the timeout option
 * as text, parses it as an integer and checks it against the configured maximum. When there is no
 * custom query map, or the option is absent, the configured default is used instead. Text that
 * cannot be parsed is rejected as a bad request, and a number outside the allowed range is
 * rejected as not acceptable.
 */
package com.ca.nfa.odata.query.implementation;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.beans.CustomQueryOptions;
import com.ca.nfa.odata.util.I18nAdaptor;
import com.ca.nfa.odata.util.ODataLimiters;
import com.ca.nfa.odata.util.ODataSpringBeanUtil;

import org.apache.olingo.commons.api.http.HttpStatusCode;
import org.apache.olingo.server.api.ODataApplicationException;

/**
 * This class handles the fetching of queryTimeOut for the query.
 */
@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public final class SQLQueryDefinitionHelper {

	/**
	 * Looked up once, when the class is first initialised, so the Spring bean must already be
	 * available by then.
	 */
	private static ODataLimiters limiters = ODataSpringBeanUtil.getBean(ODataLimiters.class);

	private SQLQueryDefinitionHelper() {

	}

	/**
	 * Examples: the option missing gives the default; "abc" throws BAD_REQUEST; "-1" throws
	 * NOT_ACCEPTABLE; "0" and the maximum itself are both accepted.
	 */
	public static int fetchQueryTimeOut(QueryCriteriaPlaceHolders criteriaPlaceHolders) throws ODataApplicationException {
		Integer queryTimeOut = null;
		if (criteriaPlaceHolders.getCustomQuery() != null) {
			String queryTimeOutString = criteriaPlaceHolders.getCustomQuery()
					.get(CustomQueryOptions.QUERY_TIMEOUT);
			// if the queryTimeOut value is not specified the fetch will be using the defaultqueryTimeout 
			if (queryTimeOutString == null) {
				// The default is returned directly and skips the range check below.
				return limiters.getDefaultQueryTimeout();
			}
			try {
				queryTimeOut = Integer.parseInt(queryTimeOutString);
			} catch (NumberFormatException nfe) {
				throw new ODataApplicationException(I18nAdaptor.getMessage("Invalid_timeout_value", null),
						HttpStatusCode.BAD_REQUEST.getStatusCode(), I18nAdaptor.getLocale(),
						String.valueOf(HttpStatusCode.BAD_REQUEST.getStatusCode()));
			}
		}
		// Both bounds are inclusive: zero and the maximum pass, and only values above the maximum
		// or below zero fail.
		if (queryTimeOut != null
				&& (queryTimeOut > limiters.getMaxQueryTimeout() || queryTimeOut < 0)) {
			throw new ODataApplicationException(
					I18nAdaptor.getMessage("Out_of_range_timeout_value",
							new Object[] { limiters.getMaxQueryTimeout() }),
					HttpStatusCode.NOT_ACCEPTABLE.getStatusCode(), I18nAdaptor.getLocale(),
					String.valueOf(HttpStatusCode.NOT_ACCEPTABLE.getStatusCode()));
		}
		// A null value here means the custom query map itself was absent.
		return (queryTimeOut != null) ? queryTimeOut.intValue() : limiters.getDefaultQueryTimeout();
	}

}
