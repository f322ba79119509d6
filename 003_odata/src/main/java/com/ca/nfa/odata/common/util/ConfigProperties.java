/*
 * Names the configuration property keys for the console host, SSO cookie, encryption and timeout
 * settings, SAML2 options, the cache period and the database host. It holds only static constants
 * behind a private constructor.
 */
package com.ca.nfa.odata.common.util;

import com.ca.im.util.Copyright;

import org.springframework.stereotype.Component;

@Component
@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public class ConfigProperties {

    private ConfigProperties() {
    }


    /**
     * The keys mix dotted forms such as DS.ConsoleHost with plain forms such as SsoScheme. Look
     * each one up exactly as written, since the dots and case are part of the key.
     */
    public static final String CONSOLE_SERVER = "DS.ConsoleHost";
    public static final String SSOSCHEME_ATTR = "SsoScheme";
    public static final String SSOPORT_ATTR = "SsoPort";
    public static final String SSOVIRTUALDIRECTORY_ATTR = "SsoVirtualDirectory";
    public static final String SSOCOOKIENAME_ATTR = "SsoCookieName";

    //Entries related to Decryption Key
    public static final String SSOENCRYPTIONDECRYPTIONKEY_ATTR = "SsoEncryptionDecryptionKey";
    public static final String SSOENCRYPTIONALGORITHM_ATTR = "SsoEncryptionAlgorithm";

    //Cookie related timeout values
    public static final String SSOREMEMBERMETIMEOUTDAYS = "SsoRememberMeTimeoutDays";
    public static final String SSOCOOKIETIMEOUTMINUTES_ATTR = "SsoCookieTimeoutMinutes";

    public static final String SAML2AUTHENTICATIONENABLED_ATTR = "SAML2AuthenticationEnabled";
    public static final String SAML2AUTOREAUTHENTICATE_ATTR = "SAML2AutoReauthenticate";
    public static final String SAML2AUTOREAUTHENTICATEDURATION_ATTR = "SAML2AutoReauthenticateDuration";

    /**
     * Unlike the Sso keys above, this one begins with an upper-case SSOProperties and has a dotted
     * suffix, so a case-sensitive match on the prefix Sso would miss it.
     */
    public static final String SSOPROPERTIESCACHESECONDS = "SSOProperties.CacheSeconds";

    public static final String RA_DBHOST = "ReporterAnalyzer.dbHost";

}
