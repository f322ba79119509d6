/*
 * Carries a user's identity, culture, level, role and permission group, and derives which
 * permission set applies. The level decides power-user status, which overrides the stored
 * permission id. Power users map to the fixed id 1, or to the NPC Everything group when the bind
 * state is Bound. The derived methods read the fields at call time, so the level and permission id
 * must be set before they are used.
 */
package com.ca.nfa.odata.authservice.impl;

import com.ca.im.util.Copyright;
import com.ca.nfa.odata.authservice.interfaces.IOpenAPIUser;
import com.ca.nfa.odata.authservice.model.BindStateTypes;
import com.ca.nfa.odata.authservice.model.Group;
import com.ca.nfa.odata.authservice.model.Role;
import com.ca.nfa.odata.authservice.model.UserLevels;
import com.ca.nfa.odata.common.util.AuthenticationMethod;
import com.ca.nfa.odata.common.util.Culture;
import com.ca.nfa.odata.common.util.SystemSettingsName;

import java.io.Serializable;

import org.springframework.stereotype.Component;

@Component
@Copyright("Copyright: (c) 2018 CA Technologies.  All rights reserved")
public class OpenAPIUser implements IOpenAPIUser, Serializable {
	static final long serialVersionUID = 1L;
	
	private long userID = 0L;
	private String name = null;
	private AuthenticationMethod authMethod = AuthenticationMethod.PRODUCT;
	private boolean enabled = false;
	/**
	 * Boxed so it can start as null. getPermissionLocalID unboxes it and throws
	 * NullPointerException until a value is set, while getEffectivePermissionSetId can return the
	 * null itself.
	 */
	private Long permissionLocalID = null;
	private String timezone = null;
	private Culture culture = Culture.ProductDefault;
	private int level;
	private boolean exportUrls;
	private boolean firstRun;
	private int roleId;
	private Role role;

	@Override
	public long getUserID() {
		return userID;
	}

	public void setUserID(long userID) {
		this.userID = userID;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public long getPermissionLocalID() {
		return permissionLocalID;
	}

	public void setPermissionLocalID(long permissionLocalID) {
		this.permissionLocalID = permissionLocalID;
	}

	@Override
	public String getTimezone() {
		return timezone;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	@Override
	public Culture getCulture() {
		return culture;
	}

	/**
	 * Builds a new Culture from the string on each call, replacing the ProductDefault initial
	 * culture.
	 */
	public void setCulture(String culture) {
		this.culture = new Culture(culture);
	}

	@Override
	public AuthenticationMethod getAuthMethod() {
		return authMethod;
	}

	public void setAuthMethod(AuthenticationMethod authMethod) {
		this.authMethod = authMethod;
	}


	public int getLevel() {
		return level;
	}


	public void setLevel(int level) {
		this.level = level;
	}


	public boolean isExportUrls() {
		return exportUrls;
	}


	public void setExportUrls(boolean exportUrls) {
		this.exportUrls = exportUrls;
	}


	public boolean isFirstRun() {
		return firstRun;
	}


	public void setFirstRun(boolean firstRun) {
		this.firstRun = firstRun;
	}


	public int getRoleId() {
		return roleId;
	}


	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}


	public Role getRole() {
		return role;
	}


	public void setRole(Role role) {
		this.role = role;
	}

	public void setCulture(Culture culture) {
		this.culture = culture;
	}

	/**
	 * Power users and administrators get 1 whatever their stored id is; other users get
	 * permissionLocalID, which may be null.
	 */
	public Long getEffectivePermissionSetId() {
		return hasPowerUserRights() ? Long.valueOf(1) : permissionLocalID;
	}

	/**
	 * The cases are checked in order. Bound power users get the NPC Everything group id from grp,
	 * or an exception when it is missing. Other power users get 1, and everyone else gets the
	 * stored permission id; for example, an Administrator gets 1 when unbound and the group's id
	 * when bound.
	 */
	public long getEffectivePermissionSetIdForGroupTree(Group grp) {
		if (hasPowerUserRights() && SystemSettingsName.BIND_STATE.value() == BindStateTypes.Bound) {
			Integer id = grp.getNpcEverythingGroupId();
			if (id == null) {
				throw new IllegalArgumentException(
						"Could not find approporiate Group for the User." + "NPC Everything group does not exist in groups_pushedItems.");
			}
			return id;
		}
		if (hasPowerUserRights()) {
			return 1L;
		}
		return permissionLocalID;
	}

	/**
	 * Only the PowerUser and Administrator level values count, and every other level gives false.
	 * The flag drives the permission shortcuts in this class and in AuthorizationServiceImpl.
	 */
	public boolean hasPowerUserRights() {
		return UserLevels.PowerUser.getValue() == level || UserLevels.Administrator.getValue() == level;
	}
}
