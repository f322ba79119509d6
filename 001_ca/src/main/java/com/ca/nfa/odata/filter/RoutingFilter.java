/*
 * Runs as a servlet filter on every request and decides whether the request may continue down the
 * chain. It tags the request with the CONSOLE data source key, then asks the authentication
 * service to check the caller, and the chain is skipped when that check fails. GET requests then
 * proceed; any other method also needs admin rights for the user id in the response's userID
 * header, and without them gets a 401 with a Basic challenge.
 */
package com.ca.nfa.odata.filter;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.authservice.interfaces.IAuthenticationService;
import com.ca.nfa.odata.authservice.interfaces.IAuthorizationService;
import com.ca.nfa.odata.util.I18nHelper;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Highest precedence places this filter before other ordered filters, so a request that fails
 * authentication reaches none of them.
 */
@Component
@Order(Ordered.HIGHEST_PRECEDENCE)
@Copyright("Copyright: (c) 2018 Sample Vendor.  All rights reserved")
public class RoutingFilter implements Filter {
    private static final Logger logger = LoggerFactory.getLogger(RoutingFilter.class);
    private static final String CONSOLE = "CONSOLE";

    @Autowired
    private IAuthenticationService authService;

    @Autowired
    private IAuthorizationService authorizationService;

    @Autowired
    private I18nHelper  i18nHelper;

    @Autowired
    @Qualifier("consoleDataSource")
    private DataSource consoleDS;

    private static final String HEADER_WWW_AUTHENTICATE = "WWW-Authenticate";
    private static final String AUTHENTICATION_SCHEME_BASIC = "Basic";
    private static final String CONTENT_LENGTH = "Content-Length";
    private static final String CONTENT_TYPE = "Content-Type";

    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        logger.debug("Initiating RoutingFilter >> ");
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {

        // Set before authentication, so the attribute is on every request this filter handles.
        request.setAttribute("keyDS", CONSOLE);
        // Authentication Enforcement here ...
        boolean isAuthenticated = authService.performAPIAuthorization((HttpServletRequest) request,
                (HttpServletResponse) response);

        // On failed authentication nothing more is written here and the chain is not called, so
        // the response stays as the authentication call left it.
        if (isAuthenticated) {
            HttpServletResponse responseHttp = (HttpServletResponse) response;
            // Only GET skips the admin check; POST, PUT, PATCH and DELETE, and also HEAD or
            // OPTIONS, must pass it.
            if (!(((HttpServletRequest) request).getMethod()).equals(RequestMethod.GET.name())) {
                // The user id is read from the response, not the request; a missing header gives
                // parseInt(null), and it and any non-numeric value throw NumberFormatException out
                // of the filter.
                int userId = Integer.parseInt(responseHttp.getHeader("userID"));
                if(authorizationService.hasAdminRights(userId)) {
                    chain.doFilter(request, responseHttp);
                } else {
                    // Users without admin rights get a 401 with a Basic challenge for realm
                    // OpenAPI, and sendError is used instead of continuing the chain.
                    responseHttp.addHeader(HEADER_WWW_AUTHENTICATE, AUTHENTICATION_SCHEME_BASIC + " realm=OpenAPI");
                    responseHttp.addHeader(CONTENT_LENGTH, "0");
                    responseHttp.addHeader(CONTENT_TYPE, "text/plain");
                    responseHttp.sendError(HttpServletResponse.SC_UNAUTHORIZED, i18nHelper.getMessage("User_Not_Authorized", null));
                }
            } else {
                chain.doFilter(request, responseHttp);
            }
        }
    }

    @Override
    public void destroy() {
        logger.debug("Destroying RoutingFilter >> ");
    }
}
