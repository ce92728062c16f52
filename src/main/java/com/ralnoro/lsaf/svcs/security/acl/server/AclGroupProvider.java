package com.ralnoro.lsaf.svcs.security.acl.server;

import com.ralnoro.lsaf.svcs.security.acl.client.AclGroup;

import java.util.Set;

/**
 * Allows the external ACL group store to be accessed.
 */
public interface AclGroupProvider {
    /**
     * Gets a set of {@link AclGroup} values from an external user store (for example, Active Directory), based on an initial set of simple names. This
     * is required because the client API uses fully-qualified names, but the simple name is needed by the ACL core to perform a search of an external
     * directory. The returned set will be converted to fully-qualified names before being returned to the client.
     *
     * <p>
     * The simple names can contain wildcards (see {@link AclGroupFilter#getValue()}.
     * </p>
     *
     * @param simpleNames
     *        A set of partial group names to be converted into full group names.
     * @return The set of full group names, following the conversion.
     */
    Set<AclGroup> getAclGroups(Set<String> simpleNames);

    /**
     * Gets the {@link AclGroup} value from an external user store (for example, Active Directory), based on
     * an initial name. This is required because the client API uses fully-qualified names, but the simple name is 
     * needed by the ACL core to perform a search of an external directory. The returned object will be converted 
     * to fully-qualified property before being returned to the client.
     *
     * <p>
     * The name can contain wildcards (see {@link AclGroupFilter#getValue()}.
     * </p>
     *
     * @param simpleName
     *        A partial group name to be converted into full group name.
     * @return The full group name, following the conversion.
     */
    AclGroup getAclGroup(String simpleName);

}
