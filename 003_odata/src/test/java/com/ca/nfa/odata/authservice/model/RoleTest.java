/*
 * Tests role rights, the permission set a user level yields, and whether concurrent group lookups
 * keep their own table prefix. The last test overrides the membership DAO so that the first lookup
 * pauses inside getItems while a second lookup on the main thread sets its prefix, and then
 * records which prefix each query read.
 */
package com.ca.nfa.odata.authservice.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ca.nfa.odata.authservice.dao.TypedGroupMembershipDao;
import com.ca.nfa.odata.authservice.impl.OpenAPIUser;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

class RoleTest {

    /**
     * Stores the right under type.name(), the same key Role looks rights up by.
     */
    private static void put(Map<String, RoleAccessRight> rights, RoleAccessRightsType type, boolean enabled) {
        RoleAccessRight right = new RoleAccessRight();
        right.setRight(type);
        right.setEnabled(enabled);
        rights.put(type.name(), right);
    }

    @Test
    void onlyEnabledRightsGrant() {
        // ViewHosts is present but disabled, CreateReports is enabled and ViewToS is missing, so
        // only CreateReports may grant.
        Map<String, RoleAccessRight> rights = new HashMap<>();
        put(rights, RoleAccessRightsType.ViewHosts, false);
        put(rights, RoleAccessRightsType.CreateReports, true);
        Role role = new Role();
        // Before any map is set, every right is denied rather than throwing.
        assertFalse(role.canCreateReports());
        role.setAccessRights(rights);
        assertFalse(role.canViewHosts());
        assertFalse(role.canViewTos());
        assertTrue(role.canCreateReports());
    }

    @Test
    void userWithoutPermissionSetHasNone() {
        OpenAPIUser user = new OpenAPIUser();
        // A plain user is expected to have no effective permission set (null), while a power user
        // gets set 1.
        user.setLevel(UserLevels.User.getValue());
        assertNull(user.getEffectivePermissionSetId());
        user.setLevel(UserLevels.PowerUser.getValue());
        assertEquals(1L, user.getEffectivePermissionSetId());
    }

    @Test
    void concurrentItemLookupsQueryTheirOwnGroupTables() throws Exception {
        // querying opens once the first lookup is inside getItems; prefixChanged opens once a
        // prefix is set after that.
        CountDownLatch querying = new CountDownLatch(1);
        CountDownLatch prefixChanged = new CountDownLatch(1);
        List<String> queried = new CopyOnWriteArrayList<>();
        Group group = new Group();
        group.groupsMembersDao = new TypedGroupMembershipDao(new DriverManagerDataSource()) {
            @Override
            public void setTablePrefix(String tablePrefix) {
                super.setTablePrefix(tablePrefix);
                // Prefix changes made before any query starts, such as the first lookup's own,
                // must not open the latch.
                if (querying.getCount() == 0) {
                    prefixChanged.countDown();
                }
            }

            @Override
            public List<Integer> getItems(long groupId) {
                querying.countDown();
                try {
                    // The wait is bounded, so if the second lookup has to wait for this one to
                    // end, the test still finishes after one second instead of deadlocking.
                    prefixChanged.await(1, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // Records the prefix this query reads after the other lookup has had its chance to
                // change it.
                queried.add(getTablePrefix());
                return Collections.emptyList();
            }
        };
        Thread first = new Thread(() -> group.getItemIds(GroupType.INTERFACE, 5L));
        first.start();
        // Waits until the first lookup is inside its query before the main thread starts the
        // router lookup.
        assertTrue(querying.await(5, TimeUnit.SECONDS));
        group.getItemIds(GroupType.ROUTER, 6L);
        first.join();
        // The interface lookup must still have read "interface" even though the router lookup set
        // its own prefix in the meantime.
        assertEquals(Arrays.asList("interface", "router"), queried);
    }
}
