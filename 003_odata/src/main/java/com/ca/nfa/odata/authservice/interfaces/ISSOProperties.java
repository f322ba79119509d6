/*
 * Declares read-only access to single sign-on server, cookie, encryption and SAML2 settings. Some
 * getters return String or boxed Integer values, and others return primitive long or boolean
 * values.
 */
package com.ca.nfa.odata.authservice.interfaces;

import com.ca.im.util.Copyright;

import org.springframework.stereotype.Component;

@Component
@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public interface ISSOProperties {
    String getSSOServer();

    String getSSOScheme();

    String getSSOPort();

    String getSSOVirtualDirectory();

    String getSSOEncryptionDecryptionKey();

    String getSSOEncryptionAlgorithm();

    String getSSOCookieName();

    String getUICookieName();

    /**
     * The Integer return type allows null, so unboxing the result into an int without a check
     * would throw NullPointerException.
     */
    Integer getSSORememberMeTimeoutDays();

    Integer getSSOCookieTimeoutMinutes();

    String getSAML2AuthenticationEnabled();

    String getSAML2AutoReAuthenticate();

    Integer getSAML2AutoReAuthenticateDuration();

    long getSsoRememberMeTimeoutMs();

    long getSsoCookieTimeoutMs();

    boolean isSAML2AuthenticationEnabled();

    boolean isSAML2AutoReauthenticate();

    long getSAML2ReauthenticateDurationMs();
}
