package com.ca.nfa.odata.authservice.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.stream.Collectors;

public enum RoleAccessRightsType {
    /** Indicates the user can view protocol data. */
    ViewProtocols("View Protocols", "User can view protocol data"),

    /** Indicates the user can view host data. */
    ViewHosts("View Hosts", "User can view host data"),

    /** Indicates the user can view conversation data. */
    ViewConversations("View Conversations", "User can view conversation data"),

    /** Indicates the user can view ToS data. */
    ViewToS("View ToS", "User can view ToS data"),

    /** Indicates the user can execute defined reports. */
    RunReports("Run Reports", "User can execute defined reports"),

    /** Indicates the user can create, modify, delete and run reports. */
    CreateReports("Manage Reports", "User can create, modify, delete and execute reports");

    private final String value;
    private final String description;

    /**
     * Keyed by the constant name, such as "ViewProtocols", not by its display value.
     */
    private static final Map<String, RoleAccessRightsType> map;
    static {
        // Built once at class load and read-only afterwards.
        map = Collections.unmodifiableMap(initializeMapping());
    }

    static Map<String, RoleAccessRightsType> initializeMapping() {
        // toMap throws on duplicate keys, but enum names are unique.
        return Arrays.stream(RoleAccessRightsType.values()).collect(Collectors.toMap(p -> p.name(), p->p));
    }

    private RoleAccessRightsType(String value, String description) {
        this.value = value;
        this.description = description;
    }

    public String value() {
        return value;
    }

    public String description() {
        return description;
    }

    /**
     * Looks up by constant name; a display value like "View Protocols" or an unknown name returns
     * null instead of throwing.
     */
    public static RoleAccessRightsType fromValue(String value) throws IllegalArgumentException  {
        return map.get(value);
    }
}
