/*
 * Supports OData server-side paging by treating the skip token as a row offset: getPageSize picks
 * the page size within the configured maximum, calculateSkipTokenValue moves the offset on by one
 * page, and buildNextLinkURI writes that offset into the request URI as the next link.
 * getCustomSkipToken wraps an offset as a SkipTokenOption. Limits come from the ODataLimiters
 * bean, whose getters read a map that its reload refreshes, so changed limits apply here without
 * rebuilding this class.
 */
package com.ca.nfa.odata.util;

import com.ca.im.util.Copyright;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.olingo.commons.api.http.HttpStatusCode;
import org.apache.olingo.server.api.ODataApplicationException;
import org.apache.olingo.server.api.uri.UriInfo;
import org.apache.olingo.server.api.uri.queryoption.SkipTokenOption;
import org.apache.olingo.server.api.uri.queryoption.SystemQueryOptionKind;

@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public final class ServerSidePagingHandler {
    private ServerSidePagingHandler() {}

    private static ODataLimiters limiters = ODataSpringBeanUtil.getBean(ODataLimiters.class);

    /**
     * Example: "/Items?$top=5&$skiptoken=10" loses "$skiptoken=10", then the dangling '&' is
     * stripped, giving "/Items?$top=5", and value 20 makes it end "&$skiptoken=20";
     * "/Items?$skiptoken=10" shrinks to "/Items" and gets its '?' back.
     */
    public static URI buildNextLinkURI(String rawRequestUri, Integer skipTokenValue) throws ODataApplicationException {
        // Remove only the existing skiptoken parameter, keeping any others
        String nextlink = rawRequestUri.contains("?") ?
                rawRequestUri.replaceAll("(\\$|%24)skiptoken=[^&]+&?", "").replaceAll("(\\?|&)$", ""):
                rawRequestUri;
        nextlink = nextlink  + (nextlink.contains("?") ? '&' : '?');
        nextlink = nextlink + SystemQueryOptionKind.SKIPTOKEN.toString() + '=' + skipTokenValue;
        try {
            return new URI(nextlink);
        } catch (URISyntaxException e) {
            // A string that java.net.URI rejects, such as one with unencoded spaces, becomes a 500
            // error.
            throw new ODataApplicationException(I18nAdaptor.getMessage(
                    "Next_link_creation_failed", null), HttpStatusCode.INTERNAL_SERVER_ERROR.getStatusCode(), I18nAdaptor.getLocale(),
                    String.valueOf(HttpStatusCode.INTERNAL_SERVER_ERROR.getStatusCode()));
        }
    }

    public static Integer calculateSkipTokenValue(UriInfo uriInfo, Integer pageSize) {

        Integer skipTokenValue = null;
        if (uriInfo.getSkipTokenOption() != null) {
            skipTokenValue = Integer.valueOf(uriInfo.getSkipTokenOption().getValue());
        }
        // Offset plus page size: token 20 with page 10 gives 30, and no token gives 10; a
        // non-numeric token makes Integer.valueOf throw NumberFormatException.
        return skipTokenValue != null ? skipTokenValue + pageSize : pageSize;
    }

    public static int getPageSize(Integer requestPageSize) throws ODataApplicationException {
        int pageSize;
        if(requestPageSize != null){
            // Only sizes above the maximum are refused with 406; a size equal to the maximum, or
            // zero or negative, passes unchanged.
            if(requestPageSize > limiters.getMaxPageSize()){
                throw new ODataApplicationException(I18nAdaptor.getMessage("Page_size_value_exceed",
                        new Object[]{limiters.getMaxPageSize()}),
                        HttpStatusCode.NOT_ACCEPTABLE.getStatusCode(), I18nAdaptor.getLocale(),
                        String.valueOf(HttpStatusCode.NOT_ACCEPTABLE.getStatusCode()));
            }
            pageSize = requestPageSize;
        } else {
            pageSize = limiters.getDefaultPageSize();
        }
        return pageSize;
    }

    public static SkipTokenOption getCustomSkipToken(final int value){
        return new SkipTokenOption() {
            @Override
            public SystemQueryOptionKind getKind() {
              return  SystemQueryOptionKind.SKIPTOKEN;
            }
            @Override
            public String getName() {
                return null;
            }
            @Override
            public String getText() {

                return null;
            }
            @Override
            public String getValue() {
                return String.valueOf(value);
            }

        };

    }

}
