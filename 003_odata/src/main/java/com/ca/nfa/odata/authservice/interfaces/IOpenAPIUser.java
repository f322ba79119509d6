/*
 * Declares a read-only user profile covering identity, authentication method, enablement,
 * permission, timezone and culture values, exposed through getters only.
 */
package com.ca.nfa.odata.authservice.interfaces;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.common.util.AuthenticationMethod;
import com.ca.nfa.odata.common.util.Culture;

import org.springframework.stereotype.Component;

@Component
@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public interface IOpenAPIUser {

    long getUserID();

    String getName();

    AuthenticationMethod getAuthMethod();

    boolean isEnabled();

    long getPermissionLocalID();

    String getTimezone();

    Culture getCulture();
}
