/*
 * Static check that a string is a dotted-quad IPv4 address; null gives false instead of an
 * exception.
 */
package com.ca.nfa.odata.util;

import com.ca.im.util.Copyright;

import java.util.regex.Pattern;

/**
 * Checks an IPv4 address in the form 0-255.0-255.0-255.0-255.
 */
@Copyright("Copyright: (c) 2018 Sample Vendor.  All rights reserved")
public final class IPAddressValidator {

    private static final Pattern IPV4 =
            Pattern.compile("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    private IPAddressValidator() {
    }

    public static boolean validate(String ipAddress) {
        return ipAddress != null && IPV4.matcher(ipAddress).matches();
    }
}
