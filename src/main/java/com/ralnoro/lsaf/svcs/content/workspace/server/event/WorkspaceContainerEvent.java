/*
 * Defines the events raised for a workspace container, each passing the container to the shared
 * Event base as its source. Move and rename each carry one more container, given to the
 * constructor and returned as is by its getter. Delete carries a caller-chosen explicit flag,
 * exposed through the DeleteEvent stereotype.
 */
package com.ralnoro.lsaf.svcs.content.workspace.server.event;

import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceContainer;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeleteEvent;

/**
 * Workspace Container Events.
 * 
 */
public abstract class WorkspaceContainerEvent extends Event<WorkspaceContainer> {
    private static final long serialVersionUID = 1L;

    /* Constructors */

    public WorkspaceContainerEvent(WorkspaceContainer source) {
        super(source);
    }

    /* Event implementations */

    public static class WorkspaceContainerMoveEvent extends WorkspaceContainerEvent {
        private static final long serialVersionUID = 1L;
        /**
         * Set once in the constructor with no null check; getMovedSource returns this same
         * reference.
         */
        private final WorkspaceContainer movedSource;

        public WorkspaceContainerMoveEvent(WorkspaceContainer source, WorkspaceContainer movedSource) {
            super(source);
            this.movedSource = movedSource;
        }

        public WorkspaceContainer getMovedSource() {
            return this.movedSource;
        }
    }

    public static class WorkspaceContainerRenameEvent extends WorkspaceContainerEvent {
        private static final long serialVersionUID = 1L;
        /**
         * Like movedSource, this is a second container held beside the source and returned
         * unchanged.
         */
        private final WorkspaceContainer renamedSource;

        public WorkspaceContainerRenameEvent(WorkspaceContainer source, WorkspaceContainer renamedSource) {
            super(source);
            this.renamedSource = renamedSource;
        }

        public WorkspaceContainer getRenamedSource() {
            return this.renamedSource;
        }
    }

    public static class WorkspaceContainerDeleteEvent extends WorkspaceContainerEvent implements DeleteEvent {
        private static final long serialVersionUID = 1L;
        /**
         * Chosen by whoever raises the event, unlike workspace deletes, which always report true.
         */
        private final boolean explicit;

        public WorkspaceContainerDeleteEvent(WorkspaceContainer source, boolean explicit) {
            super(source);
            this.explicit = explicit;
        }

        @Override
        public boolean isExplicit() {
            return this.explicit;
        }
    }
}
