/*
 * Lists the entities that may be deleted through OData, pairing each entity set name with the
 * command string for its delete. A static lookup keyed by entity name is filled once, after all
 * constants exist, and getIfSupported answers from it, so a caller tests support and gets the
 * command in one step.
 */
package com.ca.nfa.odata.beans;

import com.ca.im.util.Copyright;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Entities that support delete through OData, with their delete commands
 *
 */
@Copyright(value = "Copyright: (c) 2019 Example Vendor Inc.  All rights reserved")
public enum DeleteSupportedEntityEnum {

    INTERFACE("interfaces", "DELETE INTERFACE"),
    ROUTER("router", "DELETE ROUTER");

    private String deleteSupportedEntity;
    private String deleteCommand;
    private static final Map<String, DeleteSupportedEntityEnum> map;

    static {
        map = Collections.unmodifiableMap(initializeMapping());
    }

    DeleteSupportedEntityEnum(String deleteSupportedEntity, String deleteCommand) {
        this.deleteSupportedEntity = deleteSupportedEntity;
        this.deleteCommand = deleteCommand;
    }

    public String getDeleteCommand() {
        return deleteCommand;
    }

    public String getDeleteSupportedEntity() {
        return deleteSupportedEntity;
    }

    static Map<String, DeleteSupportedEntityEnum> initializeMapping() {
        Map<String, DeleteSupportedEntityEnum> modifiableMap = new HashMap<>();
        for (DeleteSupportedEntityEnum c : DeleteSupportedEntityEnum.values()) {
            // Keyed by entity name, so a later constant sharing a name would replace an earlier
            // one.
            modifiableMap.put(c.getDeleteSupportedEntity(), c);
        }

        return modifiableMap;
    }

    /**
     * Returns null for an entity with no delete, e.g. "router" gives ROUTER but "Router" gives
     * null.
     */
    public static DeleteSupportedEntityEnum getIfSupported(String entity) {
        return map.get(entity);
    }
}
