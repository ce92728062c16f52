/*
 * Carries the users who hold one privilege, together with that privilege and its type label, for
 * SAS to read by position. setUsers stores the privilege and adds the users; the getters then read
 * the privilege's id and name, and each user's id and display name by index.
 */
package com.ralnoro.lsaf.macro.security.privilege.global;

import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.security.privilege.Privilege;
import com.ralnoro.lsaf.security.user.UserDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SasPrivilegedUsersResult extends Result {
    private String privilegeType;
    private Privilege privilege;
    private List<UserDescriptor> users = new ArrayList<UserDescriptor>();

    public void setUsers(String privilegeType, Privilege priv,
            Set<UserDescriptor> users) {
        this.privilegeType = privilegeType;
        this.privilege = priv;
        this.users.addAll(users);
    }

    public List<UserDescriptor> getUsers() {
        return this.users;
    }

    public int getSize() {
        return this.users.size();
    }

    public String getPrivilegeTypeId() {
        return this.privilegeType;
    }

    public String getPrivilegeId() {
        return this.privilege.getId();
    }

    public String getPrivilegeName() {
        return this.privilege.getName();
    }

    /**
     * The double index is truncated to int and is zero-based; an index outside 0 to getSize()-1
     * makes List.get throw IndexOutOfBoundsException.
     */
    public UserDescriptor getUserDescriptor(double index) {
        return this.users.get((int) index);
    }

    public String getUserId(double index) {
        return getUserDescriptor(index).getUserId();
    }

    public String getUserDisplayName(double index) {
        return getUserDescriptor(index).getDisplayName();
    }
}
