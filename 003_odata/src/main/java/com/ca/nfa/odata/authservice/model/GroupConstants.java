/*
 * Holds the fixed IDs, names and descriptions of the built-in everything group and none group.
 */
package com.ca.nfa.odata.authservice.model;

public class GroupConstants {

    /**
     * The constructor is private, so this class can only be used through its static constants.
     */
    private GroupConstants() {
    }

    public static final int NONEGROUPID = 2;

    public static final int UNREGISTER_FINAL_STAGEID = 99;
    public static final String EVERYTHING_GROUP_NAME = "All Groups";
    public static final String EVERYTHING_GROUP_DESCRIPTION = "Includes every group and item type defined within ReporterAnalyzer.";
    public static final String NONE_GROUP_NAME = "No Groups";
    public static final String NONE_GROUP_DESCRIPTION = "This group contains no groups or items.";
    public static final int EVERYTHING_GROUP_ID = 1;
}
