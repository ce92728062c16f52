/*
 * Declares the ACL persistence operations: removing a member from an ACL, and running an ACL query
 * with a result count argument.
 */
package com.ralnoro.lsaf.svcs.security.acl.impl.dao;

import com.ralnoro.lsaf.svcs.security.acl.client.query.AclQuery;
import com.ralnoro.lsaf.svcs.security.acl.client.query.AclSearchResultItem;

import java.util.List;
import java.util.Map;

/**
 * Data access object for acl queries.
 *
 */
public interface AclDao
{  
    public Map<String, Integer> removeMember(String aclId, String memberId);

    public List<AclSearchResultItem> findByQuery(final AclQuery aclQuery, final int noOfResults);
}
