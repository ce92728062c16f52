/*
 * Guards repository actions on Xythos entries. Permission and privilege checks first decide
 * whether the entry is ACL-securable: null, the root, trashcan paths and entries whose object type
 * lacks the mix:aclsecurable mixin are not. Only securable entries are passed to the shared
 * AccessDecisionManager, and the rest pass without a check. State checks read the entry's "state"
 * property and ask RepositoryItemStateManager whether that state allows deletion, content writes
 * or metadata writes. The checked-out and lock checks inspect the entry itself. Securable type
 * names come from TypeService and are cached in a shared list.
 */
package com.ralnoro.lsaf.svcs.content.repository.impl.xythos;

import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryItemState;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.CheckedoutException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemDeletePermissionRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemIllegalStateException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemLockedException;
import com.ralnoro.lsaf.svcs.content.repository.server.RepositoryItemStateManager;
import com.ralnoro.lsaf.svcs.core.type.client.Type;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.AccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.DeletePermissionRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.server.AccessDecisionManager;
import com.ralnoro.lsaf.svcs.security.authorization.server.AuthorizationPrivileges;
import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;

public class XythosAccessDecisionManagerImpl implements XythosAccessDecisionManager {

    private static final Log LOG = LogFactory.getLog(XythosAccessDecisionManagerImpl.class);

    private AccessDecisionManager accessDecisionManager;
    private RepositoryItemStateManager repositoryItemStateManager;
    private TypeService typeService;

    /**
     * Lazily filled cache of the names of securable types, which is never cleared once it holds a
     * name. If TypeService returns null or no types, it stays empty and is queried again on every
     * call.
     */
    private final List<String> aclSecurableTypeNames = new ArrayList<String>();

    /**
     * Synchronized so that two first calls cannot both see an empty list and both add the same
     * names.
     */
    private synchronized List<String> doGetAclSecurableTypeNames() {
        if (aclSecurableTypeNames.isEmpty()) {
            List<Type> ts = typeService.getTypesByMixin("mix:aclsecurable");
            if (ts != null) {
                for (Type t : ts) {
                    aclSecurableTypeNames.add(t.getName());
                }
            }
        }
        return aclSecurableTypeNames;
    }

    /**
     * Example: an entry at "/" or one with a null object type is not securable, so every
     * permission check on it passes without asking accessDecisionManager.
     */
    private boolean doIsSecurable(XythosEntry xe) {
        if (xe == null || xe.getPath().equals("/") || XythosRepositoryService.doIsTrashcanItem(xe.getPath())) {
            return false;
        }
        String type = xe.getObjectType();
        return type != null && doGetAclSecurableTypeNames().contains(type);
    }

    private List<String> doGetCheckedOutPaths(XythosEntry xe) {
        List<String> checkedOutPaths = new ArrayList<String>();
        doGetCheckedOutPaths(xe, checkedOutPaths);
        return checkedOutPaths;
    }

    /**
     * Walks the tree depth first, collecting paths of checked-out files; an empty directory adds
     * nothing. Every entry that is not a XythosDirectory is cast to XythosFile, so it must be one.
     */
    private void doGetCheckedOutPaths(XythosEntry xe, List<String> checkedOutPaths) {
        if (xe instanceof XythosDirectory) {
            XythosDirectory xd = (XythosDirectory) xe;
            XythosEntry[] children = xd.getDirectoryContents();
            for (XythosEntry child : children) {
                doGetCheckedOutPaths(child, checkedOutPaths);
            }
        } else {
            XythosFile xf = (XythosFile) xe;
            if (xf.isCheckedOut()) {
                checkedOutPaths.add(xf.getPath());
            }
        }
    }

    @Required
    public void setAccessDecisionManager(AccessDecisionManager accessDecisionManager) {
        this.accessDecisionManager = accessDecisionManager;
    }

    @Required
    public void setRepositoryItemStateManager(RepositoryItemStateManager repositoryItemStateManager) {
        this.repositoryItemStateManager = repositoryItemStateManager;
    }

    @Required
    public void setTypeService(TypeService typeService) {
        this.typeService = typeService;
    }

    @Override
    public void checkReadPermission(XythosEntry xe) {
        if (doIsSecurable(xe)) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Checking repository read on " + xe.getPath());
            }
            accessDecisionManager.checkReadPermission(xe);
        }
    }

    @Override
    public void checkReadContentPermission(XythosEntry xe) {
        if (doIsSecurable(xe)) {
            // Administrative mode blocks file content before the normal check, so reading content
            // needs read permission and the absence of that authority.
            if (ServerSecurityContext.hasAuthority(AuthorizationPrivileges.PRIVILEGE_ADMINISTRATIVE_MODE
                    .getIdentifier())) {
                throw new AccessDeniedException("File content cannot be accessed when in Administrative Mode");
            }
            if (LOG.isDebugEnabled()) {
                LOG.debug("Checking repository read content on " + xe.getPath());
            }
            // Content read is judged by the same read permission as metadata read; the only
            // difference is the administrative-mode refusal above.
            accessDecisionManager.checkReadPermission(xe);
        }
    }

    @Override
    public boolean hasReadPermission(XythosEntry xe) {
        if (doIsSecurable(xe)) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Checking repository has read on " + xe.getPath());
            }
            return accessDecisionManager.hasReadPermission(xe);
        }
        // Entries that are not securable count as readable.
        return true;
    }

    @Override
    public boolean hasReadContentPermission(XythosEntry xe) {
        if (doIsSecurable(xe)) {
            if (ServerSecurityContext.hasAuthority(AuthorizationPrivileges.PRIVILEGE_ADMINISTRATIVE_MODE
                    .getIdentifier())) {
                // The boolean form reports administrative mode as no access instead of throwing.
                return false;
            }
            if (LOG.isDebugEnabled()) {
                LOG.debug("Checking repository has read content on " + xe.getPath());
            }
            return accessDecisionManager.hasReadPermission(xe);
        }
        return true;
    }

    @Override
    public void checkDefaultReadPermission(XythosEntry xe) {
        if (doIsSecurable(xe)) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Checking repository default read on " + xe.getPath());
            }
            accessDecisionManager.checkDefaultReadPermission(xe);
        }
    }

    @Override
    public void checkWriteContentPermission(XythosEntry xe) {
        if (doIsSecurable(xe)) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Checking repository write content on " + xe.getPath());
            }
            accessDecisionManager.checkWriteContentPermission(xe);
        }
    }

    @Override
    public void checkWriteMetadataPermission(XythosEntry xe) {
        if (doIsSecurable(xe)) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Checking repository write metadata on " + xe.getPath());
            }
            accessDecisionManager.checkWriteMetadataPermission(xe);
        }
    }

    @Override
    public void checkDeletePermission(XythosEntry xe) {
        if (doIsSecurable(xe)) {
            try {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Checking repository delete on " + xe.getPath());
                }
                accessDecisionManager.checkDeletePermission(xe);
            } catch (DeletePermissionRequiredAccessDeniedException e) {
                if (accessDecisionManager.hasReadPermission(xe)) {
                    throw new RepositoryItemDeletePermissionRequiredAccessDeniedException(xe.getPath(), e.getMessage(), e);
                } else {
                    throw new RepositoryItemDeletePermissionRequiredAccessDeniedException(null, e.getMessage(), e);
                }
            }
        }
    }

    @Override
    public void checkAdminPermission(XythosEntry xe) {
        if (doIsSecurable(xe)) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Checking repository admin on " + xe.getPath());
            }
            accessDecisionManager.checkAdminPermission(xe);
        }
    }

    /**
     * Unlike the permission checks, the state checks ignore securability and apply to any entry
     * carrying a "state" string property. Unlike checkWriteContentState, this method does not
     * accept a null entry. An entry with no state is allowed.
     */
    @Override
    public void checkDeleteState(XythosEntry xe) {
        String state = xe.getStringProperty("state");
        if (state == null) {
            return;
        }
        // The state name is resolved to a RepositoryItemState, whose isDeleteable flag alone
        // decides the outcome.
        RepositoryItemState ris = repositoryItemStateManager.getRepositoryItemState(state);
        if (ris.isDeleteable()) {
            return;
        }
        throw new RepositoryItemIllegalStateException(xe.getPath(), ris, "Repository item state of "
                + ris.getName() + " prevents deletion actions");
    }

    @Override
    public void checkWriteContentState(XythosEntry xe) {
        // A null entry passes here, so this check can run before an entry exists.
        if (xe == null) {
            return;
        }
        String state = xe.getStringProperty("state");
        if (state == null) {
            return;
        }
        RepositoryItemState ris = repositoryItemStateManager.getRepositoryItemState(state);
        // isContentWriteable decides; a state that forbids it stops content updates with the
        // state's name in the message.
        if (ris.isContentWriteable()) {
            return;
        }
        throw new RepositoryItemIllegalStateException(xe.getPath(), ris, "Repository item state of "
                + ris.getName() + " prevents content update actions");
    }

    @Override
    public void checkWriteMetadataState(XythosEntry xe) {
        String state = xe.getStringProperty("state");
        if (state == null) {
            return;
        }
        RepositoryItemState ris = repositoryItemStateManager.getRepositoryItemState(state);
        // isMetadataWriteable decides property updates in the same way.
        if (ris.isMetadataWriteable()) {
            return;
        }
        throw new RepositoryItemIllegalStateException(xe.getPath(), ris, "Repository item state of "
                + ris.getName() + " prevents property update actions");
    }

    @Override
    public void checkCheckedOut(XythosEntry xe, boolean recurse) {
        // A directory is only walked when recurse is true, since the walk visits the whole
        // subtree.
        if ((xe instanceof XythosDirectory) && !recurse) {
            return;
        }
        List<String> checkedOutPaths = doGetCheckedOutPaths(xe);
        if (checkedOutPaths.size() > 0) {
            if (xe instanceof XythosDirectory) {
                // Example: a directory holding 3 checked-out files throws with "Action failed
                // because 3 files within the container are checked out" followed by its path, and
                // the list carries all 3 paths.
                if (checkedOutPaths.size() == 1) {
                    throw new CheckedoutException(xe.getPath(), checkedOutPaths,
                            "Action failed because a file within the container is checked out " + xe.getPath());
                } else {
                    throw new CheckedoutException(xe.getPath(), checkedOutPaths,
                            "Action failed because " + checkedOutPaths.size()
                                    + " files within the container are checked out " + xe.getPath());
                }
            } else {
                throw new CheckedoutException(xe.getPath(), checkedOutPaths,
                        "Action failed because the file is checked out " + xe.getPath());
            }
        }
    }

    @Override
    public void checkLocked(XythosEntry xe) {
        // A null entry counts as not locked.
        if (xe != null && xe.isLocked()) {
            throw new RepositoryItemLockedException(xe.getPath(), "Repository item is locked " + xe.getPath());
        }
    }

    @Override
    public void checkPrivilege(XythosEntry xe, Privilege privilege) {
        // Privilege checks skip entries that are not securable, just like the permission checks.
        if (doIsSecurable(xe)) {
            accessDecisionManager.checkPrivilege(xe, privilege);
        }
    }

    @Override
    public void checkAnyPrivileges(XythosEntry xe, Privilege... privileges) {
        if (doIsSecurable(xe)) {
            accessDecisionManager.checkAnyPrivileges(xe, privileges);
        }
    }

}
