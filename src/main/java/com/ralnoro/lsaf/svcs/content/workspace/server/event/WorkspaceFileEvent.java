/*
 * Defines the events raised for a workspace file, each passing the file to the Event base as its
 * source. Move and rename each store a second file given to the constructor, and their getters
 * return it as is. Delete stores a caller-chosen explicit flag and reports it through DeleteEvent.
 */
package com.ralnoro.lsaf.svcs.content.workspace.server.event;

import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeleteEvent;

/**
 * Workspace File Events.
 * 
 */
public abstract class WorkspaceFileEvent extends Event<WorkspaceFile> {
    private static final long serialVersionUID = 1L;

    /* Constructors */

    public WorkspaceFileEvent(WorkspaceFile source) {
        super(source);
    }

    /* Event implementations */

    public static class WorkspaceFileMoveEvent extends WorkspaceFileEvent {
        private static final long serialVersionUID = 1L;
        /**
         * Set once with no null check; getMovedSource hands back this same reference.
         */
        private final WorkspaceFile movedSource;

        public WorkspaceFileMoveEvent(WorkspaceFile source, WorkspaceFile movedSource) {
            super(source);
            this.movedSource = movedSource;
        }

        public WorkspaceFile getMovedSource() {
            return this.movedSource;
        }
    }

    public static class WorkspaceFileRenameEvent extends WorkspaceFileEvent {
        private static final long serialVersionUID = 1L;
        /**
         * A second file stored beside the source, with the same handling as movedSource.
         */
        private final WorkspaceFile renamedSource;

        public WorkspaceFileRenameEvent(WorkspaceFile source, WorkspaceFile renamedSource) {
            super(source);
            this.renamedSource = renamedSource;
        }

        public WorkspaceFile getRenamedSource() {
            return this.renamedSource;
        }
    }

    public static class WorkspaceFileDeleteEvent extends WorkspaceFileEvent implements DeleteEvent {
        private static final long serialVersionUID = 1L;
        /**
         * Set by the caller, so a file delete can report either value, unlike workspace deletes.
         */
        private final boolean explicit;

        public WorkspaceFileDeleteEvent(WorkspaceFile source, boolean explicit) {
            super(source);
            this.explicit = explicit;
        }

        @Override
        public boolean isExplicit() {
            return this.explicit;
        }
    }
}
