/*
 * Checks that AuthTokenGenerator returns the same 256-character token on repeated calls and
 * accepts only that exact string.
 */
package com.ca.nfa.odata.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AuthTokenGeneratorTest {

    @Test
    void issuesOneTokenAndValidatesOnlyIt() {
        String token = AuthTokenGenerator.nextToken();
        assertEquals(256, token.length());
        // A second call must return the same token, and the token with its first character removed
        // must be rejected.
        assertEquals(token, AuthTokenGenerator.nextToken());
        assertTrue(AuthTokenGenerator.validateToken(token));
        assertFalse(AuthTokenGenerator.validateToken(token.substring(1)));
    }
}
