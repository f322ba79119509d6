package com.ca.nfa.odata.beans;

import com.ca.im.util.Copyright;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Enum which maps functions which can be applied on columns (if found in header)
 *
 */
@Copyright(value = "Copyright: (c) 2018 Example Vendor Inc.  All rights reserved")
public enum ColumnFunctions {
    /**
     * Each header name keys the reverse lookup built in initializeMapping; a name listed under two
     * constants would resolve to the one declared later, since later puts overwrite earlier ones.
     */
    VARBINARY(Arrays.asList("routerAddress", "IpAddr"), "inet6_ntoa"),
    ARCHIVEVARBINARY(Arrays.asList("router", "nexthop"), "inet_ntoa"),
    ARCHIVEVARBINARY6(Arrays.asList("host", "host1", "host2"), "inet6_ntoa");

    /** list of columns which can be conditionally replaced by the replaceString(applied as function) */
    private List<String> columnHeaders;

    /**
     * mysql function to be applied on the header in select query
     * eg. inet6_ntoa(routeraddress)
     */
    private String replaceString;

    /**
     * Map from column header name to ColumnFunctions enum object referenced from the outer ENUM.
     */
    private static final Map<String, ColumnFunctions> map;

    static {
        // Built once when the enum class loads, after all constants exist; wrapping it stops
        // callers or later code from adding or removing header mappings.
        map = Collections.unmodifiableMap(initializeMapping());
    }

    /**
     * creates new instance of Map, mapping header name to corresponding ColumnFunctions object
     *
     * @return newly created mapping
     */
    static Map<String, ColumnFunctions> initializeMapping() {
        // Header names are matched exactly and case-sensitively, so "routerAddress" and
        // "routeraddress" are different keys.
        Map<String, ColumnFunctions> modifiableMap = new HashMap<>();
        for (ColumnFunctions c : ColumnFunctions.values()) {
            for (String columnName : c.columnHeaders) {
                modifiableMap.put(columnName, c);
            }
        }

        return modifiableMap;
    }

    ColumnFunctions(List<String> columnHeaders, String replaceString) {
        this.columnHeaders = columnHeaders;
        this.replaceString = replaceString;
    }

    public String value() {
        return name();
    }

    public String getName() {
        return name().toLowerCase();
    }

    /**
     * Returns null when the column has no function mapped, so callers treat null as "select the
     * column as is".
     */
    public static ColumnFunctions headerExists(String columnName) {
        return map.get(columnName);
    }

    /**
     * Example: VARBINARY with column "IpAddr", alias "ip" and table alias "t" gives "inet6_ntoa (
     * t.IpAddr ) as ip". A null table alias leaves the column unqualified.
     */
    public String applyFunction(String columnName, String columnAlias, String tableAlias) {
        if (this.replaceString.length() != 0) {
            if (tableAlias == null) {
                return String.format("%s ( %s ) as %s", this.replaceString, columnName, columnAlias);

            } else {
                return String.format("%s ( %s.%s ) as %s", this.replaceString, tableAlias, columnName, columnAlias);
            }

        } else {
            return columnName;
        }
    }

    /**
     * Same wrapping as applyFunction but without "as alias", for use where an alias is not
     * allowed, such as in a condition.
     */
    public String applyFunctionWithoutAlias(String columnName, String tableAlias) {
        if (this.replaceString.length() != 0) {
            if (tableAlias == null) {
                return String.format("%s ( %s )", this.replaceString, columnName);

            } else {
                return String.format("%s ( %s.%s )", this.replaceString, tableAlias, columnName);
            }

        } else {
            return columnName;
        }
    }

}
