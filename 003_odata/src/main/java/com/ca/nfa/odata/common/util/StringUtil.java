/*
 * Appends _v_ and the culture to a table name unless the culture is null or en_US in any case. For
 * example, t with fr_FR gives t_v_fr_FR.
 */
package com.ca.nfa.odata.common.util;

public class StringUtil {

    private StringUtil() {
    }

    public static String getI18NViewName(String orgTableName, String userCulture) {
        return userCulture != null && !userCulture.equalsIgnoreCase(Culture.ProductDefault.get_cultureId())
                ?
                orgTableName + "_v_" + userCulture
                :
                orgTableName;
    }
}
