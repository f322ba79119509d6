package com.ca.nfa.odata.authservice.model;

import com.ca.nfa.odata.authservice.dao.GroupsDAO;
import com.ca.nfa.odata.authservice.dao.TypedGroupMembershipDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Group {
    /**
     * Static, so the cached ID is shared across every Group instance and survives bean recreation.
     */
    private static Integer npcEverythingGroupId = null;
    /**
     * DAO Object to main Groups data access object
     */
    @Autowired
    public GroupsDAO groupsDao;
    /**
     * DAO Object to group membership data access object
     */
    @Autowired
    public TypedGroupMembershipDao groupsMembersDao;

    /**
     * Loads the ID once from the DAO with double-checked locking; a null result is not cached and
     * is fetched again next call.
     */
    public Integer getNpcEverythingGroupId() {
        if (null == npcEverythingGroupId) {
            // Locks on the instance while the field is static, so two Group beans could both load
            // it.
            synchronized (this) {
                if (null == npcEverythingGroupId) {
                    npcEverythingGroupId = groupsDao.getNpcEverythingGroupLocalId();
                }
            }
        }
        return npcEverythingGroupId;
    }

    /**
     * Overwrites the shared cache for all instances, bypassing the DAO lookup.
     */
    public static void setNpcEverythingGroupId(int npcEverythingGroupId) {
        Group.npcEverythingGroupId = npcEverythingGroupId;
    }

    public synchronized List<Integer> getItemIds(GroupType interfaceGroupType, Long permissionGroupId) {
        // The membership DAO is shared, so the prefix must be set right before the query,
        // under this bean's lock so that concurrent calls with different types cannot race.
        groupsMembersDao.setTablePrefix(interfaceGroupType.getTablePrefix());
        // Queries the table picked by the prefix just set.
        return groupsMembersDao.getItems(permissionGroupId);
    }

}
