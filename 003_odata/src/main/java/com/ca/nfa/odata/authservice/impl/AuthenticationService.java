package com.ca.nfa.odata.authservice.impl;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.authservice.interfaces.IAuthenticationService;
import com.ca.nfa.odata.authservice.interfaces.IOpenAPISession;
import com.ca.nfa.odata.authservice.interfaces.IOpenAPIUser;
import com.ca.nfa.odata.authservice.interfaces.ISSOProperties;
import com.ca.nfa.odata.authservice.interfaces.IUserService;
import com.ca.nfa.odata.common.security.Encrypter;
import com.ca.nfa.odata.common.security.SsoToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Signs in each request: a user already held in the HTTP session, else the sign-in (SSO) cookie,
 * else HTTP Basic. Passwords belong to the sign-in (SSO) server, which is not part of this build:
 * no password is held here, so Basic only names the user, and the lookup of that name stands in
 * for the SSO server's password check.
 */
@Component
@Copyright("Copyright: (c) 2018 Example Vendor.  All rights reserved")
public class AuthenticationService implements IAuthenticationService {
    private static final Logger logger = LoggerFactory.getLogger(AuthenticationService.class);

    /**
     * Response header read by the routing filter and the OData service.
     */
    private static final String AUTHENTICATED_USERID = "userID";
    private static final String HEADER_AUTHORIZATION = "Authorization";
    private static final String HEADER_WWW_AUTHENTICATE = "WWW-Authenticate";
    private static final String AUTHENTICATION_SCHEME_BASIC = "Basic";
    private static final String CONTENT_LENGTH = "Content-Length";
    private static final String CONTENT_TYPE = "Content-Type";

    private final ISSOProperties ssoProperties;
    private final IUserService userService;
    private final Encrypter encrypter;

    @Autowired
    public AuthenticationService(ISSOProperties ssoProperties, IUserService userService, Encrypter encrypter) {
        this.ssoProperties = ssoProperties;
        this.userService = userService;
        this.encrypter = encrypter;
    }

    /**
     * Ready only when both the cookie name and the key are set. A settings read that throws counts
     * as not ready, so the caller gets false rather than an exception.
     */
    @Override
    public boolean isAuthProviderReady() {
        try {
            return ssoProperties.getSSOCookieName() != null && ssoProperties.getSSOEncryptionDecryptionKey() != null;
        } catch (RuntimeException e) {
            logger.warn("Sign-in settings cannot be read", e);
            return false;
        }
    }

    @Override
    public boolean performAPIAuthorization(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // The API path reads the SSO cookie name and the UI path the UI cookie name. Both share
        // the session, the cookie and the Basic steps of authenticate.
        if (authenticate(request, response, ssoProperties.getSSOCookieName())) {
            return true;
        }
        // Written as the routing filter writes its own 401, since the filter writes nothing on false.
        response.addHeader(HEADER_WWW_AUTHENTICATE, AUTHENTICATION_SCHEME_BASIC + " realm=OpenAPI");
        response.addHeader(CONTENT_LENGTH, "0");
        response.addHeader(CONTENT_TYPE, "text/plain");
        response.sendError(HttpServletResponse.SC_UNAUTHORIZED, "User not authenticated");
        return false;
    }

    @Override
    public boolean performUserInterfaceAuthentication(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        if (authenticate(request, response, ssoProperties.getUICookieName())) {
            return true;
        }
        response.sendRedirect(ssoProperties.getSSOScheme() + "://" + ssoProperties.getSSOServer() + ":"
                + ssoProperties.getSSOPort() + "/" + ssoProperties.getSSOVirtualDirectory());
        return false;
    }

    /**
     * On success sets the userID header and keeps the user in the HTTP session.
     *
     * @return false for no credentials, an unknown user or a disabled one
     */
    private boolean authenticate(HttpServletRequest request, HttpServletResponse response, String cookieName) {
        // A user found in the session is taken as is. isEnabled is checked only when the user is
        // first found through the cookie or Basic.
        IOpenAPIUser user = sessionUser(request);
        if (user == null) {
            // The cookie comes before Basic. A cookie that fails to parse, is expired, or names an
            // unknown or disabled user falls through to Basic.
            user = enabled(cookieUser(request, cookieName));
            if (user == null) {
                user = enabled(basicUser(request));
            }
            if (user == null) {
                return false;
            }
            OpenAPISession apiSession = new OpenAPISession();
            apiSession.setUser(user);
            // The session is created here, so later requests of this client end at the session
            // step.
            request.getSession(true).setAttribute(USER_SESSION_NAME, apiSession);
        }
        // Set on every success, whether the user came from the session or not.
        response.setHeader(AUTHENTICATED_USERID, Long.toString(user.getUserID()));
        return true;
    }

    private IOpenAPIUser sessionUser(HttpServletRequest request) {
        HttpSession session = request.getSession(false);
        // A session attribute of another type counts as no user.
        Object held = session == null ? null : session.getAttribute(USER_SESSION_NAME);
        return held instanceof IOpenAPISession ? ((IOpenAPISession) held).getUser() : null;
    }

    private IOpenAPIUser cookieUser(HttpServletRequest request, String cookieName) {
        Cookie[] cookies = request.getCookies();
        if (cookies == null) {
            return null;
        }
        for (Cookie cookie : cookies) {
            // Only the first cookie with this name is read. It returns even on failure, so later
            // cookies with the same name are never tried.
            if (cookie.getName().equals(cookieName)) {
                // A new token per request: the SsoToken bean holds state.
                SsoToken token = new SsoToken(encrypter);
                String value = cookie.getValue();
                try {
                    // Base64 has no '%', so such a value is the URL-encoded form of buildParameterSsoToken.
                    boolean parsed = value.indexOf('%') >= 0 ? token.parseParameter(value) : token.parseToken(value);
                    if (!parsed || !token.isValid()) {
                        return null;
                    }
                } catch (RuntimeException e) {
                    // Parse errors are logged at debug level only and count as no cookie.
                    logger.debug("Malformed sign-in cookie: {}", e.getMessage());
                    return null;
                }
                // An unknown user ID gives null, which enabled() passes on.
                return userService.findUserByUserID(token.getUserID());
            }
        }
        return null;
    }

    private IOpenAPIUser basicUser(HttpServletRequest request) {
        String header = request.getHeader(HEADER_AUTHORIZATION);
        String prefix = AUTHENTICATION_SCHEME_BASIC + " ";
        // The scheme matches in any case, so "basic " is accepted too.
        if (header == null || !header.regionMatches(true, 0, prefix, 0, prefix.length())) {
            return null;
        }
        String credentials;
        try {
            // Invalid Base64 throws IllegalArgumentException and gives null. The decoded bytes are
            // read as UTF-8.
            credentials = new String(Base64.getDecoder().decode(header.substring(prefix.length()).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        // The name runs up to the first colon: "bob:a:b" gives "bob". A missing colon or an empty
        // name (":pw") gives null.
        int colon = credentials.indexOf(':');
        // The password part is not checked here (see the class comment).
        return colon > 0 ? userService.findUserByUserName(credentials.substring(0, colon)) : null;
    }

    /**
     * Null and disabled users both become null, so callers test only for null.
     */
    private static IOpenAPIUser enabled(IOpenAPIUser user) {
        return user != null && user.isEnabled() ? user : null;
    }
}
