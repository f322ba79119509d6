/*
 * Answers authorization questions for a user id: which group or interface set limits the user's
 * data, whether the user has admin rights, and whether the user may view a list of entities. Each
 * method first loads the user through IUserService. It then decides by the user's level and
 * permission id, and for view checks by the role and access rights read through the two role DAOs.
 */
package com.ca.nfa.odata.authservice.impl;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.authservice.dao.RoleAccessRightsDAO;
import com.ca.nfa.odata.authservice.dao.RoleDefinitionsDao;
import com.ca.nfa.odata.authservice.interfaces.IAuthorizationService;
import com.ca.nfa.odata.authservice.interfaces.IUserService;
import com.ca.nfa.odata.authservice.model.Group;
import com.ca.nfa.odata.authservice.model.GroupTree;
import com.ca.nfa.odata.authservice.model.GroupType;
import com.ca.nfa.odata.authservice.model.Role;
import com.ca.nfa.odata.common.util.AuthorizationConstants;
import com.ca.nfa.odata.common.util.SystemSettingsName;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public class AuthorizationServiceImpl implements IAuthorizationService {

	@Autowired
	private IUserService userService;

	@Autowired
	private Group grp;

	@Autowired
	private GroupTree tree;

	@Autowired
	private RoleDefinitionsDao roleDefinitionsDao;

	@Autowired
	private RoleAccessRightsDAO roleAccessDao;

	/**
	 * With NPC binding, the group id comes from the group-tree rule in OpenAPIUser and, if
	 * non-zero, is resolved through the tree with the user's culture id. Without binding, the raw
	 * permission id is used and 1 is treated like 0. For example, an unbound user with permission
	 * id 1 gets null, while id 7 returns 7.
	 */
	@Override
	public Long getInterfaceByGroupID(int userID) {
		OpenAPIUser user = userService.findUserByUserID(userID);

		long groupId = user.getEffectivePermissionSetIdForGroupTree(grp);

		boolean isBoundToNPC = (boolean) SystemSettingsName.BOUND_TO_NPC.value();

		if (!isBoundToNPC) {
			groupId = user.getPermissionLocalID();
			if (groupId == 1) {
				groupId = 0;
			}
		}
		Long nullGroupID = (groupId == 0) ? null : groupId;
		if (nullGroupID != null && isBoundToNPC) {
			nullGroupID = tree.getGroupItemById(groupId, user.getCulture().get_cultureId());
		}
		return nullGroupID;
	}

	/**
	 * Returns null, meaning no interface filter, when the effective id is null or 1. Otherwise it
	 * returns the interface item ids of that permission set from grp.
	 */
	@Override
	public List<Integer> getRouterGroupIds(int userID) {
		OpenAPIUser user = userService.findUserByUserID(userID);

		// Don't bother checking interface security for super admin and power user
		// users.
		// Power and administrator users resolve to 1, which means no interface filter, so null is
		// returned.
		Long permissionGroupId = user.getEffectivePermissionSetId();
		if (permissionGroupId != null && permissionGroupId != 1) {
			return grp.getItemIds(GroupType.INTERFACE, permissionGroupId);
		}
		return null;
	}

	/**
	 * True exactly when the user's level is PowerUser or Administrator.
	 */
	@Override
	public boolean hasAdminRights(int userID) {
		OpenAPIUser user = userService.findUserByUserID(userID);
		boolean result = true;
		if (!user.hasPowerUserRights()) {
			result = false;
		}
		return result;
	}

	/**
	 * Power and administrator users pass every check. For other users the result starts true and
	 * can only turn false. Any entity in NEED_ADMIN_RIGHTS fails the check. When the role cannot
	 * create reports and the list touches ARCHIVE_ENTITIES, each requested entity needs its
	 * matching view right; for example, hosts requested by a role lacking host viewing yields
	 * false.
	 */
	@Override
	public boolean verifyViewPermissions(int userID, List<String> entityList) {
		OpenAPIUser user = userService.findUserByUserID(userID);
		boolean result = true;
		if (!user.hasPowerUserRights()) {
			Role role = roleDefinitionsDao.getByRoleId(user.getRoleId());
			// Access rights are loaded separately and attached to the role before the role's
			// permission checks below read them.
			role.setAccessRights(roleAccessDao.loadAccessRights(user.getRoleId()));

			if (!entityList.isEmpty() && !Collections.disjoint(entityList, AuthorizationConstants.NEED_ADMIN_RIGHTS)) {
				result = false;
			}

			if (!role.canCreateReports() && (!entityList.isEmpty())
					&& !Collections.disjoint(entityList, AuthorizationConstants.ARCHIVE_ENTITIES)) {
				if ((entityList.contains("hosts") && !role.canViewHosts())) {
					result = false;
				}
				if (entityList.contains("conversations") && !role.canViewConversations()) {
					result = false;
				}
				if (entityList.contains("protocols") && !role.canViewProtocols()) {
					result = false;
				}
				// All four type-of-service entities share the single canViewTos right.
				if ((entityList.contains("tosConversations") || entityList.contains("toss") || entityList.contains("tosProtocols")|| entityList.contains("tosHosts")) && !role.canViewTos()) {
					result = false;
				}
			}
		}
		return result;
	}
}
