package com.ca.nfa.odata.authservice.interfaces;

import java.util.List;

public interface IAuthorizationService {
    /**
     * Looks up the interface tied to a group ID, boxed so a missing result can be null.
     */
    Long getInterfaceByGroupID(int groupID);

    List<Integer> getRouterGroupIds(int groupId);

    boolean verifyViewPermissions(int permissionIdentifier, List<String> viewNames);

    boolean hasAdminRights(int userID);
}
