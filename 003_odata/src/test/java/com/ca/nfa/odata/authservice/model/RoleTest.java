package com.ca.nfa.odata.authservice.model;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class RoleTest {

    private static void put(Map<String, RoleAccessRight> rights, RoleAccessRightsType type, boolean enabled) {
        RoleAccessRight right = new RoleAccessRight();
        right.setRight(type);
        right.setEnabled(enabled);
        rights.put(type.name(), right);
    }

    @Test
    void onlyEnabledRightsGrant() {
        Map<String, RoleAccessRight> rights = new HashMap<>();
        put(rights, RoleAccessRightsType.ViewHosts, false);
        put(rights, RoleAccessRightsType.CreateReports, true);
        Role role = new Role();
        assertFalse(role.canCreateReports());
        role.setAccessRights(rights);
        assertFalse(role.canViewHosts());
        assertFalse(role.canViewTos());
        assertTrue(role.canCreateReports());
    }
}
