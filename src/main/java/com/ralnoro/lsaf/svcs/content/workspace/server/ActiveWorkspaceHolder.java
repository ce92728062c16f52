package com.ralnoro.lsaf.svcs.content.workspace.server;

import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;

import org.springframework.util.Assert;

/**
 * Associates a Workspace with the current execution thread.
 * <p>
 * This class provides static methods to manage the active thread Workspace instance using a <code>ThreadLocal</code>.
 */

public final class ActiveWorkspaceHolder {

    /**
     * Each thread holds one value. A thread that is reused keeps its workspace until
     * clearActiveWorkspace runs.
     */
    private static final ThreadLocal<Workspace> activeWorkspace = new ThreadLocal<Workspace>();

    private ActiveWorkspaceHolder() {
        // no access
    }

    /** Clear the thread local Workspace. */
    public static void clearActiveWorkspace() {
        // Stores null, so hasActiveWorkspace reports false and getActiveWorkspace returns null
        // afterwards.
        activeWorkspace.set(null);
    }

    /**
     * Check whether the current execution thread has an active workspace.
     * 
     * @return true if an active workspace has been set, false otherwise.
     */
    public static boolean hasActiveWorkspace() {
        return activeWorkspace.get() != null;
    }

    /**
     * Get the active workspace for the current context.
     * 
     * @return the active workspace if present
     */
    public static Workspace getActiveWorkspace() {
        Workspace w = activeWorkspace.get();

        return w;
    }

    /**
     * Set the active workspace for the current context.
     * 
     * @param w the workspace
     * @throws IllegalArgumentException if the argument was <code>null</code>
     */
    public static void setActiveWorkspace(Workspace w) {
        // Assert.notNull throws IllegalArgumentException, so the only way to unset the value is
        // clearActiveWorkspace.
        Assert.notNull(w, "Only non-null workspace instances are permitted");
        activeWorkspace.set(w);
    }
}
