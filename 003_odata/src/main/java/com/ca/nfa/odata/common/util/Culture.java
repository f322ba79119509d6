/*
 * Wraps a Locale together with a normalized culture ID in lang_COUNTRY or lang form. Ids with a
 * dash or underscore are accepted, and anything unparsable falls back to en_US. Equality and
 * hashing use both the ID and the locale.
 */
package com.ca.nfa.odata.common.util;

import java.util.Locale;

public class Culture {
    private Locale _locale;
    private String _cultureId;

    public String get_cultureId() {
        return _cultureId;
    }

    /**
     * Built through init, so its ID is en_US. CultureFactory uses it as its default and StringUtil
     * compares against it.
     */
    public static final Culture ProductDefault = new Culture("en_US");

    public Culture(String cultureId) {
        init(cultureId);
    }

    public Culture() {
        // _cultureId is always null at this point in a new object, so this constructor always
        // yields en_US, the form init gives.
        if (_cultureId != null)
            init(_cultureId);
        else {
            _locale = new Locale("en", "US");
            _cultureId = "en_US";
        }
    }

    public String toString() {
        return _cultureId;
    }

    public Locale getLocale() {
        return _locale;
    }

    /**
     * Gives the text of Locale.toString. For example, ko-KR gives ko_KR, and the two-letter id FR
     * gives fr.
     */
    public String getLocaleString() {
        return _locale.toString();
    }

    public boolean equalToLocale(Locale l) {
        return _locale.toString().equals(l.toString());
    }

    /**
     * Both checks are case-sensitive, so two Cultures match only when their locale text and their
     * normalized IDs are identical.
     */
    public boolean equalToCulture(Culture c) {
        return equalToLocale(c.getLocale()) &&
                c.toString().equals(_cultureId); // if the case differs, return false
    }

    /**
     * Uses the same two fields that equality compares, combined with the usual multiplier of 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((_cultureId == null) ? 0 : _cultureId.hashCode());
        result = prime * result
                + ((_locale == null) ? 0 : _locale.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object c) {
        if (c != null && c instanceof Culture)
            return this.equalToCulture((Culture) c);
        else
            return false;
    }

    /**
     * A two-letter id with no separator becomes a lowercase language only; for example, FR gives
     * fr. An id with a dash or underscore needs exactly two two-letter parts; for example, zh-tw
     * gives zh_TW. A dash is checked before an underscore, so en_US-x fails. Null, three-letter
     * codes and zh-Hant-TW all fall back.
     */
    private void init(String cultureId) {
        String[] split;
        if (null != cultureId) {
            if (!cultureId.contains("_") && !cultureId.contains("-")) {
                if (cultureId.length() == 2) {
                    _cultureId = cultureId.toLowerCase(Locale.US);
                    _locale = new Locale(cultureId.toLowerCase(Locale.US));
                    return;
                }
            } else if (cultureId.contains("-")) {
                split = cultureId.split("-");
                if (split.length == 2 && split[0].length() == 2 && split[1].length() == 2) {
                    _cultureId = split[0].toLowerCase(Locale.US) + "_" + split[1].toUpperCase(Locale.US);
                    _locale = new Locale(split[0].toLowerCase(Locale.US), split[1].toUpperCase(Locale.US));
                    return;
                }
            } else {
                split = cultureId.split("_");
                if (split.length == 2 && split[0].length() == 2 && split[1].length() == 2) {
                    _cultureId = split[0].toLowerCase(Locale.US) + "_" + split[1].toUpperCase(Locale.US);
                    _locale = new Locale(split[0].toLowerCase(Locale.US), split[1].toUpperCase(Locale.US));
                    return;
                }
            }
        }
        // Every input that fails its length checks arrives here, so a Culture never ends up with a
        // null ID or locale.
        _cultureId = "en_US";
        _locale = Locale.US;
    }

}
