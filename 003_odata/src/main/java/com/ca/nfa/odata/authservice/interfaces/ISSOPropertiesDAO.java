/*
 * Declares a lookup of one named property string with a fallback supplied by the caller.
 */
package com.ca.nfa.odata.authservice.interfaces;

import org.springframework.stereotype.Component;

@Component
public interface ISSOPropertiesDAO {
    String getProperty(String propertyName, String defaultValue);
}
