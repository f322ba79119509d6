/*
 * Exposes single sign-on and SAML2 settings as typed values. Each one is read by name through
 * ISSOPropertiesDAO, with a built-in fallback when the name has no row. String getters return the
 * value as is, and integer getters parse it with Integer.parseInt. Millisecond getters multiply
 * those integers, and boolean getters accept only "true" in any letter case. getSSOServer also
 * reads the Spring Environment, so a non-local ReporterAnalyzer.dbHost can replace a local console
 * host. Every call goes through the DAO, and the DAO's cache decides whether the database is
 * queried.
 */
package com.ca.nfa.odata.authservice.impl;

import com.ca.nfa.odata.authservice.interfaces.ISSOProperties;
import com.ca.nfa.odata.authservice.interfaces.ISSOPropertiesDAO;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
public class SSOProperties implements ISSOProperties {
    /**
     * Fallback values, used only when the DAO has no row for the property name.
     */
    private static final String DEFAULT_SERVER = "localhost";
    private static final String DEFAULT_SSO_SCHEME = "http";
    private static final String DEFAULT_SSO_PORT = "8381";
    private static final String DEFAULT_SSO_VIRTUAL_DIRECTORY = "sso";
    private static final String DEFAULT_SSO_ENCRYPTION_DECRYPTION_KEY = "CHANGEME";
    private static final String DEFAULT_SSO_ENCRYPTION_ALGORITHM = "DES";
    private static final String DEFAULT_SSO_COOKIENAME = "CADefaultCookie";
    private static final String DEFAULT_SSO_REMEMBER_ME_TIMEOUT_DAYS = "15";
    private static final String DEFAULT_SSO_COOKIE_TIMEOUT_MINUTES = "20";
    private static final String DEFAULT_SAML2_AUTHENTICATION_ENABLED = "false";
    private static final String DEFAULT_SAML2_AUTO_REAUTHENTICATE = "false";
    private static final String DEFAULT_SAML2_AUTO_REAUTHENTICATE_DURATION = "0";

    @Autowired
    private ISSOPropertiesDAO propsDao;

    @Autowired
    private Environment env;

    /**
     * Unit factors declared as long, so the products below are computed in long arithmetic.
     */
    private static final long ONE_THOUSAND = 1000L;
    private static final long SIXTY = 60L;
    private static final long TWENTY_FOUR = 24L;

    @Override
    public String getSSOServer() {
        String raHost = env.getProperty("ReporterAnalyzer.dbHost");
        String ssoHost = propsDao.getProperty("DS.ConsoleHost", DEFAULT_SERVER);

        // Example: dbHost "db1" with console host "LOCALHOST" returns "db1". A null or "localhost"
        // dbHost, or any non-local console host, returns the console host unchanged.
        if(raHost != null && !raHost.equalsIgnoreCase("localhost") && ssoHost.equalsIgnoreCase("localhost"))
            return raHost;

        return ssoHost;
    }

    @Override
    public String getSSOScheme() {
        return propsDao.getProperty("SsoScheme", DEFAULT_SSO_SCHEME);
    }

    @Override
    public String getSSOPort() {
        return propsDao.getProperty("SsoPort", DEFAULT_SSO_PORT);
    }

    @Override
    public String getSSOVirtualDirectory() {
        return propsDao.getProperty("SsoVirtualDirectory", DEFAULT_SSO_VIRTUAL_DIRECTORY);
    }

    @Override
    public String getSSOEncryptionDecryptionKey() {
        return propsDao.getProperty("SsoEncryptionDecryptionKey", DEFAULT_SSO_ENCRYPTION_DECRYPTION_KEY);
    }

    @Override
    public String getSSOEncryptionAlgorithm() {
        return propsDao.getProperty("SsoEncryptionAlgorithm", DEFAULT_SSO_ENCRYPTION_ALGORITHM);
    }

    @Override
    public String getSSOCookieName() {
        return propsDao.getProperty("SsoCookieName", DEFAULT_SSO_COOKIENAME);
    }

    @Override
    public Integer getSSORememberMeTimeoutDays() {
        // Integer.parseInt throws NumberFormatException if the stored value is not a whole number.
        // The default parses to 15.
        return Integer.parseInt(propsDao.getProperty("SsoRememberMeTimeoutDays", DEFAULT_SSO_REMEMBER_ME_TIMEOUT_DAYS));
    }

    @Override
    public Integer getSSOCookieTimeoutMinutes() {
        // The default parses to 20.
        return Integer.parseInt(propsDao.getProperty("SsoCookieTimeoutMinutes", DEFAULT_SSO_COOKIE_TIMEOUT_MINUTES));
    }

    @Override
    public String getSAML2AuthenticationEnabled() {
        return propsDao.getProperty("SAML2AuthenticationEnabled", DEFAULT_SAML2_AUTHENTICATION_ENABLED);
    }

    @Override
    public String getSAML2AutoReAuthenticate() {
        return propsDao.getProperty("SAML2AutoReauthenticate", DEFAULT_SAML2_AUTO_REAUTHENTICATE);
    }

    @Override
    public Integer getSAML2AutoReAuthenticateDuration() {
        // The default parses to 0.
        return Integer.parseInt(propsDao.getProperty("SAML2AutoReauthenticateDuration", DEFAULT_SAML2_AUTO_REAUTHENTICATE_DURATION));
    }

    /**
     * Append a postfix to the common cookie name to determine the cookie name used by the UI
     */
    @Override
    public String getUICookieName() {
        String cookieName = getSSOCookieName();
        // With the default cookie name this gives CADefaultCookie_UI.
        return cookieName + "_UI";
    }

    @Override
    public long getSsoRememberMeTimeoutMs() {
        Integer days = getSSORememberMeTimeoutDays();
        if (days == null)
            return 0;
        // 24 × 60 × 60 × 1000 = 86,400,000 ms per day. The default of 15 days gives 1,296,000,000
        // ms, which fits in a long but would overflow an int.
        return (TWENTY_FOUR * SIXTY * SIXTY * ONE_THOUSAND) * days;
    }

    @Override
    public long getSsoCookieTimeoutMs() {
        // The default of 20 minutes gives 20 × 60,000 = 1,200,000 ms.
        return (SIXTY * ONE_THOUSAND) * getSSOCookieTimeoutMinutes();
    }

    @Override
    public long getSAML2ReauthenticateDurationMs() {
        // The default duration of 0 yields 0 ms.
        return (SIXTY * ONE_THOUSAND) * getSAML2AutoReAuthenticateDuration();
    }

    @Override
    public boolean isSAML2AuthenticationEnabled() {
        String saml2Authentication = getSAML2AuthenticationEnabled();
        // Only "true" in any case counts. Values such as "yes" or "1" give false, and so does the
        // default.
        return saml2Authentication != null && saml2Authentication.equalsIgnoreCase("true");
    }

    @Override
    public boolean isSAML2AutoReauthenticate() {
        String saml2ReAuthenticate = getSAML2AutoReAuthenticate();
        // Uses the same "true"-only rule as isSAML2AuthenticationEnabled.
        return saml2ReAuthenticate != null && saml2ReAuthenticate.equalsIgnoreCase("true");
    }

    public Environment getEnv() {
        return env;
    }

    public void setEnv(Environment env) {
        this.env = env;
    }

}
