package com.ralnoro.lsaf.svcs.security.acl.server;

import com.ralnoro.lsaf.svcs.security.acl.client.AclUser;

import java.util.Set;

/**
 * Allows the external ACL user store to be accessed.
 */
public interface AclUserProvider {
    /**
     * Gets a set of {@link AclUser} values from an external user store (for example, Active Directory), based on an initial set of simple names. This
     * is required because the client API uses fully-qualified names, but the simple name is needed by the ACL core to perform a search of an external
     * directory. The returned set will be converted to fully-qualified names before being returned to the client.
     *
     * <p>
     * The simple names can contain wildcards (see {@link AclUserFilter#getValue()}.
     * </p>
     *
     * @param simpleNames
     *        A set of partial user names to be converted into full user names.
     * @return The set of full user names, following the conversion.
     */
    Set<AclUser> getAclUsers(Set<String> simpleNames);

    /**
     * Gets a {@link AclUser} value from an external user store (for example, Active Directory), based on an initial name. This
     * is required because the client API uses fully-qualified names, but the simple name is needed by the ACL core to perform a search of an external
     * directory. The returned value will be converted to a fully-qualified user name before being returned to the client.
     *
     * <p>
     * The name can contain wildcards (see {@link AclUserFilter#getValue()}.
     * </p>
     *
     * @param simpleName
     *        A partial user name to be converted into full user name.
     * @return The full user name, following the conversion.
     */
    AclUser getAclUser(String simpleName);
}
