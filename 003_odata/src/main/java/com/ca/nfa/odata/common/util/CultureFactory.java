/*
 * Caches shared Culture objects keyed by language code and by both dash and underscore forms of
 * each culture id. get resolves a requested id to one of these cached objects, and falls back to
 * Culture.ProductDefault.
 */
package com.ca.nfa.odata.common.util;

import com.ca.im.util.Copyright;

import java.util.HashMap;
import java.util.Map;

@Copyright("Copyright: (c) 2012 CA Technologies.  All rights reserved")
public class CultureFactory {

    private static Map<String, Culture> CACHE;

    private static Culture DEFAULT_CULTURE;


    static {
        DEFAULT_CULTURE = Culture.ProductDefault;
        CACHE = new HashMap<String, Culture>();
        CACHE.put("", DEFAULT_CULTURE);
        CACHE.put("en", DEFAULT_CULTURE);
        add("en-US", DEFAULT_CULTURE);
        addAsLang("it", "it-IT");
        addAsLang("ko", "ko-KR");
        addAsLang("ja", "ja-JP");
        addAsLang("zh", "zh-CN");
        addAsLang("fr", "fr-FR");
        add("zh-TW");
    }

    private static void addAsLang(String lang, String culture) {
        Culture c = new Culture(culture);
        CACHE.put(lang, c);
        add(culture, c);
    }

    private static void add(String culture) {
        add(culture, new Culture(culture));
    }

    /**
     * For zh-TW this stores the culture under both zh-TW and zh_TW. An id with no dash is stored
     * only once.
     */
    private static void add(String culture, Culture c) {
        CACHE.put(culture, c);
        int dash = culture.indexOf('-');
        if (dash > -1) {
            StringBuffer b = new StringBuffer(culture);
            b.replace(dash, dash + 1, "_");
            CACHE.put(b.toString(), c);
        }
    }

    /**
     * Tries the exact key first, then the first two characters, then the default. For example,
     * ja-XX misses, then ja gives ja_JP. EN-us misses both lookups, because keys are
     * case-sensitive, and so gets en_US.
     */
    public static Culture get(String cult) {
        if (cult == null)
            return DEFAULT_CULTURE;
        Culture ret = CACHE.get(cult);
        if (ret == null)
            ret = CACHE.get(cult.substring(0, 2));
        if (ret == null)
            ret = DEFAULT_CULTURE;
        return ret;
    }
}
