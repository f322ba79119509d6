package com.ca.nfa.odata.util;

import com.ca.nfa.odata.ODataConfiguration;
import com.ca.nfa.odata.authservice.impl.OpenAPIUser;

import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * I18nHelper.
 * Helper methods for retrieving the localized message and locale
 */
@Component
public class I18nHelper {

    @Autowired
    private ODataConfiguration configuration;

    @Autowired
    private OpenAPIUser user;

    /**
     * Gets the localized message.
     *
     * @param code the code for the localized message
     * @param args the args
     * @return the localized message
     */
    public String getMessage(String code, Object[] args) {
        // Resolves the message in the current user's locale on every call.
        return configuration.messageSource().getMessage(code, args, getLocale());
    }

    /**
     * Gets the {@link Locale}.
     *
     * @return the locale
     */
    public Locale getLocale() {
        // Falls back to Locale.US when the culture has no locale. getCulture must not return null.
        return (user.getCulture().getLocale() != null) ? user.getCulture().getLocale() : Locale.US;
    }
}
