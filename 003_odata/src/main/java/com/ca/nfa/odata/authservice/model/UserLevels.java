package com.ca.nfa.odata.authservice.model;

/**
 * Values are bit flags: 1, 2 and 4 OR together to give All = 7; None is 0.
 */
public enum UserLevels {

    /**
     * No rights.
     */
    None(0),

    /**
     * Possesses all rights.
     */
    Administrator(1),

    /**
     * Possesses all user rights.
     */
    PowerUser(2),

    /**
     * Rights are determined by individual right assignments.
     */
    User(4),

    /**
     * Represents the combination of all UserLevels.
     */
    All(7);

    private final int value;

    public int getValue() {
        return this.value;
    }

    UserLevels(int value) {
        this.value = value;
    }
}
