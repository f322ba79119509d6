package com.ca.nfa.odata.authservice.model;

/*
   A class for an access right to be set for user (not group).
 */
public class RoleAccessRight {
    /**
     * The access right to be changed.
     */
    private RoleAccessRightsType right;

    /**
     * Role this right applies to.
     */
    public int getRoleID() {
        return roleID;
    }

    public void setRoleID(int roleID) {
        this.roleID = roleID;
    }

    /**
     * Zero until set, as with any int field.
     */
    private int roleID;
    /**
     * Is the access right enabled or not.
     */
    private boolean enabled;
    /**
     * Returns the access right to be set.
     *
     * @return the access right to be set.
     */
    public RoleAccessRightsType getRight() {
        return right;
    }
    /**
     * Sets the access right to be set.
     *
     * @param right the access right to be set.
     */
    public void setRight(RoleAccessRightsType right) {
        this.right = right;
    }
    /**
     * Returns whether the access right should be enabled or disabled.
     *
     * @return whether the access right should be enabled or disabled.
     */
    public boolean isEnabled() {
        return enabled;
    }
    /**
     * Sets whether the access right should be enabled or disabled.
     *
     * @param enabled the value indicating whether the access right should be enabled or disabled.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
