package com.ca.nfa.odata.authservice.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ca.nfa.odata.authservice.interfaces.IAuthenticationService;
import com.ca.nfa.odata.authservice.interfaces.IUserService;
import com.ca.nfa.odata.common.security.Encrypter;
import com.ca.nfa.odata.common.security.SsoToken;
import com.ca.nfa.odata.common.security.SsoTokenTest;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.servlet.http.Cookie;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

class AuthenticationServiceTest {

    private static OpenAPIUser user(long id, String name, boolean enabled) {
        OpenAPIUser user = new OpenAPIUser();
        user.setUserID(id);
        user.setName(name);
        user.setEnabled(enabled);
        return user;
    }

    private final IUserService users = new IUserService() {
        @Override
        public OpenAPIUser findUserByUserName(String userName) {
            return "admin".equals(userName) ? user(1, "admin", true) : "off".equals(userName) ? user(2, "off", false) : null;
        }

        @Override
        public OpenAPIUser findUserByUserID(long userID) {
            return userID == 1 ? user(1, "admin", true) : null;
        }
    };

    private final SSOProperties props = SsoTokenTest.defaultSsoProperties();
    private final Encrypter encrypter = new Encrypter(props);
    private final AuthenticationService service = new AuthenticationService(props, users, encrypter);

    private MockHttpServletResponse run(MockHttpServletRequest request, boolean expected) throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        assertEquals(expected, service.performAPIAuthorization(request, response));
        return response;
    }

    private static MockHttpServletRequest basic(String credentials) {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/odata/api/routers");
        request.addHeader("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
        return request;
    }

    private static void assertChallenged(MockHttpServletResponse response) {
        assertEquals(401, response.getStatus());
        assertEquals("Basic realm=OpenAPI", response.getHeader("WWW-Authenticate"));
        assertNull(response.getHeader("userID"));
    }

    @Test
    void basicWithEnabledUserSignsIn() throws Exception {
        MockHttpServletRequest request = basic("admin:any");
        assertEquals("1", run(request, true).getHeader("userID"));
        assertTrue(request.getSession().getAttribute(IAuthenticationService.USER_SESSION_NAME) instanceof OpenAPISession);
    }

    @Test
    void missingUnknownOrDisabledUserIsChallenged() throws Exception {
        assertChallenged(run(new MockHttpServletRequest("GET", "/odata/api/routers"), false));
        assertChallenged(run(basic("nobody:x"), false));
        assertChallenged(run(basic("off:x"), false));
    }

    @Test
    void validCookieSignsInAndExpiredIsChallenged() throws Exception {
        SsoToken token = new SsoToken(encrypter);
        token.setUserID(1);
        token.setTimeoutInMin(20);
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/odata/api/routers");
        request.setCookies(new Cookie(props.getSSOCookieName(), token.buildSsoToken()));
        assertEquals("1", run(request, true).getHeader("userID"));

        token.setTimeoutInMin(-1);
        request = new MockHttpServletRequest("GET", "/odata/api/routers");
        request.setCookies(new Cookie(props.getSSOCookieName(), token.buildSsoToken()));
        assertChallenged(run(request, false));
    }
}
