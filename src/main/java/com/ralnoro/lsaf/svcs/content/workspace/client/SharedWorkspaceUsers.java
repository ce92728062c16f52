/*
 * Pairs a set of user ids with a set of shared workspaces for one batch request and compares
 * instances by the contents of both sets. The constructor keeps the caller's sets as given, with
 * no copy, and the getters return those same sets.
 */
package com.ralnoro.lsaf.svcs.content.workspace.client;

import java.io.Serializable;
import java.util.Set;

/**
 * Users and the shared workspaces that a batch operation links into, or removes from, the
 * workspaces of those users.
 */
public class SharedWorkspaceUsers implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Set<String> userIds;
    private final Set<SharedWorkspace> sharedWorkspaces;

    /**
     * Either set may be null; hashCode and equals treat a null set as a value of its own.
     */
    public SharedWorkspaceUsers(Set<String> userIds, Set<SharedWorkspace> sharedWorkspaces) {
        this.userIds = userIds;
        this.sharedWorkspaces = sharedWorkspaces;
    }

    public Set<String> getUserIds() {
        return userIds;
    }

    public Set<SharedWorkspace> getSharedWorkspaces() {
        return sharedWorkspaces;
    }

    @Override
    public int hashCode() {
        // The user-id hash times 31 plus the workspace-set hash, with a null set counting as 0;
        // with both sets null the result is 0.
        return 31 * (userIds == null ? 0 : userIds.hashCode()) + (sharedWorkspaces == null ? 0 : sharedWorkspaces.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SharedWorkspaceUsers)) {
            return false;
        }
        SharedWorkspaceUsers other = (SharedWorkspaceUsers) obj;
        // Set equality uses SharedWorkspace.equals, which compares ids only, so workspaces with
        // the same id but different paths count as the same.
        return (userIds == null ? other.userIds == null : userIds.equals(other.userIds))
                && (sharedWorkspaces == null ? other.sharedWorkspaces == null : sharedWorkspaces.equals(other.sharedWorkspaces));
    }
}
