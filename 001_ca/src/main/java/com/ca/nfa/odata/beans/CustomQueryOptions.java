/*
 * Names the custom OData query options as constant strings and maps each data resolution to the
 * archive database that holds its rows. The nested enum builds a name-keyed lookup once when the
 * class loads, so option parsing can turn a resolution string into a constant and then ask it for
 * its database.
 */
package com.ca.nfa.odata.beans;

import com.ca.im.util.Copyright;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Used for getting all the custom query options used in an OData query
 *
 */
@Copyright(value = "Copyright: (c) 2018 Example Vendor Inc.  All rights reserved")
public class CustomQueryOptions {

    public static String STARTTIME = "startTime";
    public static String ENDTIME = "endTime";
    public static String QUERY_TIMEOUT = "queryTimeOut";
    public static String RESOLUTIONS = "resolution";
    public static String TIMESTAMP = "timestamp";

    public enum RESOLUTION {

        MIN1("archive"),
        MIN15("archive15");

        private static final Map<String, RESOLUTION> map;

        static {
            map = Collections.unmodifiableMap(initializeMapping());
        }

        static Map<String, RESOLUTION> initializeMapping() {
            // Keys are the exact constant names, so getEnumValue("MIN15") yields MIN15, while
            // "min15" or an unknown name yields null.
            return Arrays.stream(RESOLUTION.values()).collect(Collectors.toMap(p-> p.name(),p->p));
        }

        private String associatedDB;

        RESOLUTION(String dbName) {
            this.associatedDB = dbName;
        }

        public String getAssociatedDB() {
            return this.associatedDB;
        }

        public void setAssociatedDB(String associatedDB) {
            this.associatedDB = associatedDB;
        }

        public static RESOLUTION getEnumValue(String name) {
            return map.get(name);
        }
    }
}
