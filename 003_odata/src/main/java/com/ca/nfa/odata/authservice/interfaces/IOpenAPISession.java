/*
 * Declares a session view that exposes the signed-in user object and that user's locale.
 */
package com.ca.nfa.odata.authservice.interfaces;

import com.ca.im.util.Copyright;

import java.util.Locale;

import org.springframework.stereotype.Component;

@Component
@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public interface IOpenAPISession {

    IOpenAPIUser getUser();

    Locale getUserLocale();
}
