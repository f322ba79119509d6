/*
 * Declares authorization lookups keyed by an int user ID, including a view-permission check over
 * entity names and an admin test.
 */
package com.ca.nfa.odata.authservice.interfaces;

import java.util.List;

public interface IAuthorizationService {
    Long getInterfaceByGroupID(int userID);

    List<Integer> getRouterGroupIds(int userID);

    boolean verifyViewPermissions(int userID, List<String> entityList);

    boolean hasAdminRights(int userID);
}
