/*
 * Builds sign-in tokens and parses them back using an Encrypter whose settings are all defaults,
 * covering the raw and URL-encoded forms, an expired token, a garbled token and text that is not
 * Base64.
 */
package com.ca.nfa.odata.common.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ca.nfa.odata.authservice.impl.SSOProperties;
import com.ca.nfa.odata.authservice.interfaces.ISSOPropertiesDAO;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

public class SsoTokenTest {

    private final Encrypter encrypter = new Encrypter(defaultSsoProperties());

    /** SSOProperties with no rows in the properties table: every setting is its default. */
    private static SSOProperties defaultSsoProperties() {
        SSOProperties props = new SSOProperties();
        // The lambda returns the given default for every setting name, so no database is needed;
        // ReflectionTestUtils writes the private propsDao field directly.
        ReflectionTestUtils.setField(props, "propsDao", (ISSOPropertiesDAO) (name, defaultValue) -> defaultValue);
        return props;
    }

    private String build(long userID, long timeoutMin) {
        SsoToken token = new SsoToken(encrypter);
        token.setUserID(userID);
        token.setTimeoutInMin(timeoutMin);
        return token.buildSsoToken();
    }

    @Test
    void tokenRoundTripsWithDefaultKey() {
        SsoToken parsed = new SsoToken(encrypter);
        assertTrue(parsed.parseToken(build(42, 20)));
        assertTrue(parsed.isValid());
        assertEquals(42, parsed.getUserID());
        // URLEncoder turns the Base64 characters '+', '/' and '=' into % escapes, the form that
        // parseParameter reads; parsing into the same SsoToken replaces the earlier user ID.
        assertTrue(parsed.parseParameter(URLEncoder.encode(build(7, 20), StandardCharsets.UTF_8)));
        assertEquals(7, parsed.getUserID());
    }

    @Test
    void expiredOrGarbledTokenIsInvalid() {
        SsoToken parsed = new SsoToken(encrypter);
        // A timeout of -1 minute gives a token that has already expired, so parsing must fail.
        assertFalse(parsed.parseToken(build(42, -1)));
        // Text placed in front spoils the cipher text, so parsing fails and the token is left
        // invalid.
        assertFalse(parsed.parseToken("garbled" + build(42, 20)));
        assertFalse(parsed.isValid());
        // Characters outside Base64 make decrypt return null rather than throw.
        assertNull(encrypter.decrypt("not base64 !"));
    }
}
