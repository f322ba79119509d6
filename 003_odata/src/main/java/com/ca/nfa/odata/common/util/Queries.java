/*
 * SQL texts with the named parameters :userId and :userName, which the caller binds. The
 * properties query returns only undeleted rows, highest Priority first.
 */
package com.ca.nfa.odata.common.util;

public final class Queries {

    private Queries() {
    }

    public static final String GET_USER_BY_USER_ID = "SELECT * FROM user_definitions WHERE UserID = :userId";

    public static final String GET_USER_BY_USER_NAME = "SELECT * FROM user_definitions WHERE Name = :userName";

    public static final String GET_PC_PROPERTIES = "SELECT PropName, PropValue, Priority FROM performance_center_properties WHERE Deleted='N' ORDER BY Priority DESC";
}
