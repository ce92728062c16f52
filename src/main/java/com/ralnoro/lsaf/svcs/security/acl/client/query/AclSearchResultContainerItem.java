package com.ralnoro.lsaf.svcs.security.acl.client.query;

import com.ralnoro.lsaf.svcs.security.acl.client.AclContainerSecurable;

/**
 * Search result item for a container, which also carries a default ACL
 * 
 * See {@link AclSearchResultItem}
 * See {@link DefaultAclSecurable}
 */
public class AclSearchResultContainerItem extends AclSearchResultItem implements AclContainerSecurable {
    /**
     * Adds no fields of its own. Implementing DefaultAclSecurable lets it be passed to the
     * default-ACL owner updates.
     */
    private static final long serialVersionUID = 1L;
    
}
