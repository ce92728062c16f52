/*
 * Supplies the user module's privileges to the privilege framework and declares which object types
 * privileges are mapped to. getPrivileges localizes the three user privileges through the
 * UserMessages accessor, and registerPrivilegeMappings ties those same three to "sas:tenant" and
 * six depot, locking, signature and trashcan privileges to "sas:folder". Neither method keeps
 * state, so they can be called in any order.
 */
package com.ralnoro.lsaf.svcs.security.user.impl;

import com.ralnoro.lsaf.svcs.content.depot.client.DepotPrivileges;
import com.ralnoro.lsaf.svcs.content.trashcan.client.TrashcanPrivileges;
import com.ralnoro.lsaf.svcs.core.lock.client.LockingPrivileges;
import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrar;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrarCallback;
import com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeUtils;
import com.ralnoro.lsaf.svcs.content.signature.client.SignaturePrivileges;
import com.ralnoro.lsaf.svcs.security.user.client.UserPrivileges;
import com.ralnoro.lsaf.svcs.security.user.server.UserMessages;

import java.util.Locale;
import java.util.Set;

public class UserPrivilegeRegistrar implements PrivilegeRegistrar {

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrar#getPrivileges (java.util.Locale)
     */
    @Override
    public Set<Privilege> getPrivileges(Locale locale) {
        // Only the three user privileges are localized here; they are the ones mapped to
        // "sas:tenant" below, and the folder privileges are not included in this set.
        return PrivilegeUtils.generateLocalizedPrivileges(UserMessages.getAccessor(), locale, UserPrivileges.PRIVILEGE_MANAGE_USER_ACCOUNTS,
                UserPrivileges.PRIVILEGE_MANAGE_USERS, UserPrivileges.PRIVILEGE_VIEW_USERS);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrar#registerPrivilegeMappings (com.ralnoro.lsaf.svcs.security.privilege.server.PrivilegeRegistrarCallback)
     */
    @Override
    public void registerPrivilegeMappings(PrivilegeRegistrarCallback callback) {
        // Each call maps one privilege to one object type through the framework's callback, one
        // call per pair.
        callback.registerPrivilege("sas:tenant", UserPrivileges.PRIVILEGE_MANAGE_USER_ACCOUNTS);

        callback.registerPrivilege("sas:tenant", UserPrivileges.PRIVILEGE_MANAGE_USERS);

        callback.registerPrivilege("sas:tenant", UserPrivileges.PRIVILEGE_VIEW_USERS);

        // The folder mappings reuse privilege constants from the depot, locking, signature and
        // trashcan modules; this class does not localize them.
        callback.registerPrivilege("sas:folder", DepotPrivileges.PRIVILEGE_DISABLE_VERSIONING);

        callback.registerPrivilege("sas:folder", DepotPrivileges.PRIVILEGE_ENABLE_VERSIONING);

        callback.registerPrivilege("sas:folder", LockingPrivileges.PRIVILEGE_MANAGE_LOCKS);

        callback.registerPrivilege("sas:folder", SignaturePrivileges.PRIVILEGE_SIGN_FILE);

        callback.registerPrivilege("sas:folder", TrashcanPrivileges.PRIVILEGE_PERMANENTLY_DELETE);

        callback.registerPrivilege("sas:folder", TrashcanPrivileges.PRIVILEGE_RESTORE);
    }

}
