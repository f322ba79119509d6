package com.ca.nfa.odata.util;

import java.util.Locale;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * I18nAdaptor.
 * Gets Localized message
 */
@Component
public class I18nAdaptor {

    @Autowired
    private I18nHelper i18nAutoWiredHelper;

    /**
     * Static copy of the bean so that static callers can reach it. It stays null until init runs,
     * and calls before then throw NullPointerException.
     */
    private static I18nHelper i18nHelper;

    /**
     * Inits the {@link I18nHelper}.
     */
    @PostConstruct
    public void init() {
        // Runs once after injection and publishes the injected helper to the static field.
        i18nHelper = i18nAutoWiredHelper;
    }

    /**
     * Gets the localized message.
     *
     * @param code the code for the localized message
     * @param args the args
     * @return the localized message
     */
    public static String getMessage(String code, Object[] args) {
        return i18nHelper.getMessage(code, args);
    }

    /**
     * Gets the {@link Locale}.
     *
     * @return the locale
     */
    public static Locale getLocale() {
        return i18nHelper.getLocale();
    }
}
