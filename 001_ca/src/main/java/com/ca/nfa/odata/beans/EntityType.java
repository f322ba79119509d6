package com.ca.nfa.odata.beans;

import com.ca.im.util.Copyright;

/**
 * Enum that defines different types of entity which is parsed from userQuery and passed to query implementation.
 *
 */
@Copyright(value = "Copyright: (c) 2018 Example Vendor Inc.  All rights reserved")
public enum EntityType {

    /**
     * Basic GET(normal SELECT query) is used when the query doesn't contain $expand or $navigate option
     *
     * normal select query
     */
    BASIC {
        @Override
        public String toString() {
            return "entity";
        }
    },

    /**
     * Expand Entity GET is used when query contains $expand option
     *
     * Used for join operations
     */
    EXPAND {
        @Override
        public String toString() {
            return "expand entity";
        }
    },

    /**
     * Navigation Entity is used for
     * 1. expand operation when query contains navigation
     * 2. patch operation with navigation to update associated entities
     */
    NAVIGATION {
        @Override
        public String toString() {
            return "navigation entity";
        }
    }

}
