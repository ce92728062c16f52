/*
 * Defines the lifecycle events for an internal workspace, each passing the workspace to the Event
 * base as its source. Create, update and delete each come as a plain event and a post event, and
 * every class implements the stereotype interface named for its kind. Both update events also
 * carry a second workspace, supplied as the previous one. Both delete events report themselves as
 * explicit.
 */
package com.ralnoro.lsaf.svcs.content.workspace.server.event;

import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.server.InternalWorkspace;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.CreateEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.CreatePostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeleteEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeletePostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.UpdateEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.UpdatePostEvent;

/**
 * Workspace Events.
 * 
 */
public abstract class WorkspaceEvent extends Event<InternalWorkspace> {
    private static final long serialVersionUID = 1L;

    /* Constructors */

    public WorkspaceEvent(InternalWorkspace source) {
        super(source);
    }

    /* Event implementations */


    public static class WorkspaceCreateEvent extends WorkspaceEvent implements CreateEvent {
        private static final long serialVersionUID = 1L;

        public WorkspaceCreateEvent(InternalWorkspace source) {
            super(source);
        }
    }


    /**
     * Differs from WorkspaceCreateEvent only in the stereotype it implements, CreatePostEvent
     * instead of CreateEvent.
     */
    public static class WorkspaceCreatePostEvent extends WorkspaceEvent implements CreatePostEvent {
        private static final long serialVersionUID = 1L;

        public WorkspaceCreatePostEvent(InternalWorkspace source) {
            super(source);
        }
    }


    public static class WorkspaceUpdateEvent extends WorkspaceEvent implements UpdateEvent<InternalWorkspace> {
        private static final long serialVersionUID = 1L;
        /**
         * Holds the workspace passed as previous beside the current source; only the reference is
         * stored, so later changes to that object show through the getter.
         */
        private final InternalWorkspace previousSource;

        public WorkspaceUpdateEvent(InternalWorkspace source, InternalWorkspace previousSource) {
            super(source);
            this.previousSource = previousSource;
        }

        @Override
        public InternalWorkspace getPreviousSource() {
            return this.previousSource;
        }
    }


    /**
     * Its stereotype is typed on the client Workspace, yet the stored previous value and the
     * getter stay InternalWorkspace.
     */
    public static class WorkspaceUpdatePostEvent extends WorkspaceEvent implements UpdatePostEvent<Workspace> {
        private static final long serialVersionUID = 1L;
        private final InternalWorkspace previousSource;

        public WorkspaceUpdatePostEvent(InternalWorkspace source, InternalWorkspace previousSource) {
            super(source);
            this.previousSource = previousSource;
        }

        @Override
        public InternalWorkspace getPreviousSource() {
            return this.previousSource;
        }
    }


    public static class WorkspaceDeleteEvent extends WorkspaceEvent implements DeleteEvent {
        private static final long serialVersionUID = 1L;

        public WorkspaceDeleteEvent(InternalWorkspace source) {
            super(source);
        }

        /**
         * Hard-coded to true: a workspace delete takes no flag, unlike container and file deletes,
         * whose constructors take one.
         */
        @Override
        public boolean isExplicit() {
            return true;
        }
    }


    public static class WorkspaceDeletePostEvent extends WorkspaceEvent implements DeletePostEvent {
        private static final long serialVersionUID = 1L;

        public WorkspaceDeletePostEvent(InternalWorkspace source) {
            super(source);
        }

        /**
         * Returns true for the same reason as WorkspaceDeleteEvent, so both delete events for a
         * workspace always report explicit.
         */
        @Override
        public boolean isExplicit() {
            return true;
        }

    }
}
