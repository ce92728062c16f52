/*
 * Declares the server operations that create, delete, move and update ACLs and ACL containers for
 * securables, and that remove a principal from a securable. Create methods take the containing
 * resource, the securable and its new location. Container updates come in two forms: one for the
 * container's current ACL and one for its default ACL.
 */
package com.ralnoro.lsaf.svcs.security.acl.server;

import com.ralnoro.lsaf.svcs.security.acl.client.Acl;
import com.ralnoro.lsaf.svcs.security.acl.client.AclContainer;
import com.ralnoro.lsaf.svcs.security.acl.client.AclContainerSecurable;
import com.ralnoro.lsaf.svcs.security.acl.client.AclPrincipal;
import com.ralnoro.lsaf.svcs.security.acl.client.AclSecurable;
import com.ralnoro.lsaf.svcs.security.acl.client.exception.AclExistsException;
import com.ralnoro.lsaf.svcs.security.acl.client.exception.AclNotFoundException;
import com.ralnoro.lsaf.svcs.security.acl.client.exception.AclUpdateException;

public interface AclLifecycleService {

    /**
     * Throws AclExistsException when the securable already has an ACL; deletes throw
     * AclNotFoundException when it has none.
     */
    Acl createAcl(AclContainerSecurable resource, AclSecurable securable, String newLocation) throws AclExistsException;

    AclContainer createAclContainer(AclContainerSecurable resource, AclContainerSecurable securable, String newLocation) throws AclExistsException;

    void deleteAcl(AclSecurable securable) throws AclNotFoundException;

    void deleteAclContainer(AclContainerSecurable containerSecurable) throws AclNotFoundException;

    void removePrincipal(AclSecurable securable, AclPrincipal principal);

    /**
     * Move and update failures are reported through the checked AclUpdateException, so callers
     * must handle it at each call.
     */
    Acl moveAcl(AclContainerSecurable securable, AclSecurable newLocation) throws AclUpdateException;

    AclContainer moveAclContainer(AclContainerSecurable securable, AclContainerSecurable newLocation) throws AclUpdateException;

    Acl updateAcl(AclSecurable securable, Acl modifiedAcl, boolean deleteInvalidPrincipals) throws AclUpdateException;

    /**
     * Both container updates take the whole modified container; the method name selects whether
     * its current or its default ACL is applied.
     */
    AclContainer updateAclContainerCurrentAcl(AclContainerSecurable securable, AclContainer modifiedAclContainer, boolean deleteInvalidPrincipals)
        throws AclUpdateException;

    AclContainer updateAclContainerDefaultAcl(AclContainerSecurable securable, AclContainer modifiedAclContainer, boolean deleteInvalidPrincipals)
        throws AclUpdateException;

}
