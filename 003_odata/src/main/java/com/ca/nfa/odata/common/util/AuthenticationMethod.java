/*
 * Maps each authentication method to a fixed integer code: value() gives the code, and fromValue
 * turns a code back into its constant by scanning values().
 */
package com.ca.nfa.odata.common.util;

import com.ca.im.util.Copyright;

@Copyright("Copyright: (c) 2012 CA Technologies.  All rights reserved")
public enum AuthenticationMethod {

    NONE(0),
    PRODUCT(1),
    LDAP(2),
    SAML(3);

    private AuthenticationMethod(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }

    /**
     * A code with no matching constant, such as 4 or -1, throws IllegalArgumentException instead
     * of returning null.
     */
    public static AuthenticationMethod fromValue(int value) throws IllegalArgumentException {
        for (AuthenticationMethod currAuthenticationMethod : AuthenticationMethod.values()) {
            if (currAuthenticationMethod.value == value) {
                return currAuthenticationMethod;
            }
        }

        throw new IllegalArgumentException("Invalid AuthenticationMethod enum value: " + value);
    }

    private final int value;
}
