package com.ca.nfa.odata.authservice.model;

import java.io.Serializable;
import java.util.Map;

/**
 * A row of role_definitions with the access rights of the role, keyed by
 * {@link RoleAccessRightsType#name()}.
 */
public class Role implements Serializable {
    /**
     * After deserialization accessRights is null, so every right is denied until the map is set
     * again.
     */
    static final long serialVersionUID = 1L;

    private int roleId;
    private String name;
    private boolean enabled;
    private String description;
    /**
     * Transient because RoleAccessRight is not serializable; the rights are loaded for each check.
     */
    private transient Map<String, RoleAccessRight> accessRights;

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setAccessRights(Map<String, RoleAccessRight> accessRights) {
        this.accessRights = accessRights;
    }

    /**
     * Every can... method is false until setAccessRights is called with a map holding an enabled
     * row for that right.
     */
    public boolean canCreateReports() {
        return hasRight(RoleAccessRightsType.CreateReports);
    }

    public boolean canViewHosts() {
        return hasRight(RoleAccessRightsType.ViewHosts);
    }

    public boolean canViewConversations() {
        return hasRight(RoleAccessRightsType.ViewConversations);
    }

    public boolean canViewProtocols() {
        return hasRight(RoleAccessRightsType.ViewProtocols);
    }

    public boolean canViewTos() {
        return hasRight(RoleAccessRightsType.ViewToS);
    }

    /**
     * A right counts only when its row exists and is enabled; a missing or disabled row denies it.
     */
    private boolean hasRight(RoleAccessRightsType type) {
        // A map that was never set denies every right instead of throwing.
        RoleAccessRight right = accessRights == null ? null : accessRights.get(type.name());
        return right != null && right.isEnabled();
    }
}
