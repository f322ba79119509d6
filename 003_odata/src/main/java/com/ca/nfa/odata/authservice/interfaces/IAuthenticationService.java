/*
 * Declares the authentication contract for servlet requests. It offers a readiness check for the
 * provider, an API authorization step and a user-interface authentication step, each of which
 * returns a boolean.
 */
package com.ca.nfa.odata.authservice.interfaces;

import com.ca.im.util.Copyright;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;

@Component
@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public interface IAuthenticationService {
    /**
     * Interface fields are implicitly public static final, so this is one shared string constant
     * for every implementer.
     */
    String USER_SESSION_NAME = "UserSession";


    boolean isAuthProviderReady();

    boolean performAPIAuthorization(HttpServletRequest request, HttpServletResponse response) throws IOException;

    boolean performUserInterfaceAuthentication(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException;


}
