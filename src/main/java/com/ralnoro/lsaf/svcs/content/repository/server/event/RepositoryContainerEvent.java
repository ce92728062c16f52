package com.ralnoro.lsaf.svcs.content.repository.server.event;

import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContainer;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeleteEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.HierarchicalCreateEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.LogicalDeleteEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.RestoreEvent;

/**
 * Define all {@link RepositoryContainer} events.
 * <p>
 * Those events are fired when either one of the following actions are carried out against a {@link RepositoryContainer}
 * object by one of the dedicated {@link EventingService} methods:
 * <ul>
 * <li>{@link EventingService#fireCreateEvents(com.ralnoro.lsaf.svcs.core.common.Context, IDEnabled, Class, Class)
 * fireCreateEvents}</li>
 * <li>{@link EventingService#fireUpdateEvents(com.ralnoro.lsaf.svcs.core.common.Context, IDEnabled, Class, Class)
 * fireUpdateEvents}</li>
 * <li>{@link EventingService#fireDeleteEvents(com.ralnoro.lsaf.svcs.core.common.Context, IDEnabled, Class, Class)
 * fireDeleteEvents}</li>
 * <li>{@link EventingService#fireMoveEvents(com.ralnoro.lsaf.svcs.core.common.Context, IDEnabled, Class, Class, Class)
 * fireMoveEvents}</li>
 * <li>{@link EventingService#fireCopyEvents(com.ralnoro.lsaf.svcs.core.common.Context, IDEnabled, Class, Class, Class)
 * fireCopyEvents}</li>
 * <li>{@link EventingService#fireRestoreEvents(com.ralnoro.lsaf.svcs.core.common.Context, IDEnabled, Class, Class)
 * fireRestoreEvents}</li>
 * <li>{@link EventingService#fireLogicalDeleteEvents(com.ralnoro.lsaf.svcs.core.common.Context, IDEnabled, Class, Class)
 * fireLogicalDeleteEvents}</li>
 * <li>{@link EventingService#fireChangeStateEvents(com.ralnoro.lsaf.svcs.core.common.Context, IDEnabled, Class, String)
 * fireChangeStateEvents}</li>
 * </ul>
 * </p>
 */
public abstract class RepositoryContainerEvent extends Event<RepositoryContainer> {
    /**
     * The identifier fixes the serialized form of this base class. Each nested event declares its
     * own, so each class versions its serialized form on its own.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Construct a new instance of RepositoryContainerEvent.
     *
     * @param source
     *     the {@link RepositoryContainer} previously fetched from the appropriate
     *     {@link com.ralnoro.lsaf.svcs.content.repository.server.RepositoryService RepositoryService} source method.
     */
    public RepositoryContainerEvent(final RepositoryContainer source) {
        // The container is handed to Event unchanged. This class adds no state, so every subclass
        // reads the container through the inherited source.
        super(source);
    }

    //----------------------------------------------------------------------------------------------------------//
    //                                               ALL EVENTS                                                 //
    //----------------------------------------------------------------------------------------------------------//

    /**
     * Fired when a {@link RepositoryContainer} is created.
     */
    public static class RepositoryContainerCreateEvent extends RepositoryContainerEvent implements
        HierarchicalCreateEvent {
        private static final long serialVersionUID = 1L;
        /**
         * Stored exactly as given, with no null check. A null parent reaches listeners as null
         * through getParent.
         */
        private final RepositoryContainer parent;
        /**
         * Copies and plain creates share this one event type. A listener that wants only one of
         * them must test isCopy.
         */
        private final boolean copy;

        /**
         * Construct a new instance of RepositoryContainerCreateEvent.
         *
         * @param source
         *     the created {@link RepositoryContainer}.
         * @param parent
         *     the {@link RepositoryContainer} containing the created {@link RepositoryContainer}.
         * @param copy
         *     <code>true</code> if the created {@link RepositoryContainer} is a <b>copy</b>.
         */
        public RepositoryContainerCreateEvent(final RepositoryContainer source,
            final RepositoryContainer parent,
            final boolean copy) {
            super(source);
            this.parent = parent;
            this.copy = copy;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public RepositoryContainer getParent() {
            // HierarchicalCreateEvent declares this method, so the return type must stay
            // compatible with that declaration.
            return parent;
        }

        /**
         * @return <code>true</code> if the created {@link RepositoryContainer} is a <b>copy</b>.
         */
        public boolean isCopy() {
            return copy;
        }
    }

    /**
     * Fired when a {@link RepositoryContainer} is updated.
     * <p>
     * When this event is fired, the following properties were potentially modified:
     * <ul>
     * <li>{@link RepositoryContainer#getName() Name}</li>
     * <li>{@link RepositoryContainer#getDescription() Description}</li>
     * <li>{@link RepositoryContainer#getVersioningEnabled() VersioningEnabled}</li>
     * <li>{@link RepositoryContainer#getQuotaThreshold() QuotaThreshold}</li>
     * <li>{@link RepositoryContainer#getQuotaLimit() QuotaLimit}</li>
     * <li>{@link RepositoryContainer#getCustomProperties() CustomProperties}</li>
     * </ul>
     * </p>
     */
    public static class RepositoryContainerUpdateEvent extends RepositoryContainerEvent {
        private static final long serialVersionUID = 1L;
        /**
         * May be null when no earlier version exists. Listeners comparing old and new values must
         * check for null before reading properties from it.
         */
        private final RepositoryContainer previousSource;

        /**
         * Construct a new instance of RepositoryContainerUpdateEvent.
         *
         * @param source
         *     the updated {@link RepositoryContainer}.
         * @param previousSource
         *     the previous version of the updated {@link RepositoryContainer} or <code>null</code> if no such version
         *     exists.
         */
        public RepositoryContainerUpdateEvent(final RepositoryContainer source,
            final RepositoryContainer previousSource) {
            super(source);
            this.previousSource = previousSource;
        }

        /**
         * @return the previous version of the updated {@link RepositoryContainer} or <code>null</code> if no such
         * version exists.
         */
        public RepositoryContainer getPreviousSource() {
            return previousSource;
        }
    }

    /**
     * Fired before a {@link RepositoryContainer} is deleted.
     * <p>
     * This event will <b>not</b> be fired if logical delete is not enabled in the Repository configuration.
     * </p>
     */
    public static class RepositoryContainerLogicalDeleteEvent extends RepositoryContainerEvent implements
        LogicalDeleteEvent {
        private static final long serialVersionUID = 1L;
        /**
         * A logical delete carries only the parent and no explicit flag. Every logical delete
         * reaches listeners in the same shape, cascaded or not.
         */
        private final RepositoryContainer parent;

        /**
         * Construct a new instance of RepositoryContainerLogicalDeleteEvent.
         *
         * @param source
         *     the {@link RepositoryContainer} being logically deleted.
         * @param parent
         *     the {@link RepositoryContainer} containing the {@link RepositoryContainer} being logically deleted.
         */
        public RepositoryContainerLogicalDeleteEvent(final RepositoryContainer source,
            final RepositoryContainer parent) {
            super(source);
            this.parent = parent;
        }

        /**
         * @return {@link #parent}
         */
        public RepositoryContainer getParent() {
            return parent;
        }
    }

    /**
     * Fired before a {@link RepositoryContainer} is deleted.
     * <p>
     * This event will <b>not</b> be fired if logical delete is not enabled in the Repository configuration.
     * </p>
     * <p>
     * This event extends the {@link DeleteEvent} by adding an {@link RepositoryContainerDeleteEvent#explicit explicit}
     * flag whose purpose is to clarify whether this deletion is a first-class citizen. When the system will operate on a
     * subfolder in a cascaded delete (based on {@link #RepositoryContainer.getParentId() parentId}), it will raise
     * {@link RepositoryContainerDeleteEvent#explicit explicit} to <code>false</code>, to inform the listeners that this
     * deletion is not particularly interesting for them.
     * </p>
     * <p>
     * <b>Implementation:</b><br>
     * <code>
     * public boolean onRepositoryContainerDelete(RepositoryContainerDeleteEvent event) {<br>
     * &nbsp;if (event.isExplicit()) ...<br>
     * }
     * </code>
     * </p>
     */
    public static class RepositoryContainerDeleteEvent extends RepositoryContainerEvent implements DeleteEvent {
        private static final long serialVersionUID = 1L;
        private final RepositoryContainer parent;
        /**
         * False when the container is removed as part of a cascade started on an ancestor.
         * Listeners that only care about the directly targeted container filter on this flag.
         */
        private final boolean explicit;

        /**
         * Construct a new instance of RepositoryContainerDeleteEvent.
         *
         * @param source
         *     the {@link RepositoryContainer} being deleted.
         * @param parent
         *     the {@link RepositoryContainer} containing the {@link RepositoryContainer} being deleted.
         * @param explicit
         *     <code>true</code> if the deletion is considered as an <b>explicit deletion</b>.
         */
        public RepositoryContainerDeleteEvent(final RepositoryContainer source,
            final RepositoryContainer parent,
            final boolean explicit) {
            super(source);
            this.parent = parent;
            // Set once here and final, so the flag cannot change while listeners are being
            // notified.
            this.explicit = explicit;
        }

        /**
         * @return {@link #parent}
         */
        public RepositoryContainer getParent() {
            return parent;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean isExplicit() {
            // Overrides the DeleteEvent declaration, so handlers written against that stereotype
            // can read the flag without knowing this concrete type.
            return explicit;
        }
    }

    /**
     * Fired before a {@link RepositoryContainer} is restored.
     * <p>
     * Note that the {@link RepositoryContainer} restored is guaranteed to be of state {@link State#DELETED DELETED}.
     * Logically deleted {@link RepositoryFile Files} included in the folder hierarchy are <b>not</b> restored.
     * </p>
     * <p>
     * This event extends the {@link RestoreEvent} by adding an {@link RepositoryContainerRestoreEvent#explicit
     * explicit} flag whose purpose is to clarify whether this restore is a first-class citizen. When the system will
     * operate on a subfolder in a cascaded restore (based on {@link #RepositoryContainer.getParentId() parentId}), it
     * will raise {@link RepositoryContainerRestoreEvent#explicit explicit} to <code>false</code>, to inform the
     * listeners that this restore is not particularly interesting for them.
     * </p>
     * <p>
     * <b>Implementation:</b><br>
     * <code>
     * public boolean onRepositoryContainerRestore(RepositoryContainerRestoreEvent event) {<br>
     * &nbsp;if (event.isExplicit()) ...<br>
     * }
     * </code>
     * </p>
     */
    public static class RepositoryContainerRestoreEvent extends RepositoryContainerEvent implements RestoreEvent {
        private static final long serialVersionUID = 1L;
        /**
         * For a restore, this is the destination container that the restored one goes back under.
         */
        private final RepositoryContainer parent;
        /**
         * False for containers restored as part of a cascade from an ancestor, mirroring the
         * delete event's flag.
         */
        private final boolean explicit;

        /**
         * RepositoryContainerRestoreEvent constructor.
         *
         * @param source
         *     the {@link RepositoryContainer} being restored.
         * @param parent
         *     the destination {@link RepositoryContainer}.
         * @param explicit
         *     <code>true</code> if the restore is considered as an <b>explicit restore</b>.
         */
        public RepositoryContainerRestoreEvent(final RepositoryContainer source,
            final RepositoryContainer parent,
            final boolean explicit) {
            super(source);
            this.parent = parent;
            this.explicit = explicit;
        }

        /**
         * @return {@link #parent}
         */
        public RepositoryContainer getParent() {
            return parent;
        }

        /**
         * @return <code>true</code> if the restore is considered as an <b>explicit restore</b>.
         */
        public boolean isExplicit() {
            return explicit;
        }
    }

    /**
     * Fired when a {@link RepositoryContainer} is moved.
     * <p>
     * An explicit flag indicates whether the {@link RepositoryContainer} itself was directly declared to be moved to
     * another {@link RepositoryContainer}, or if it was moved as a result of a parent {@link RepositoryContainer} being
     * moved.
     * </p>
     */
    public static class RepositoryContainerMoveEvent extends RepositoryContainerEvent {
        private static final long serialVersionUID = 1L;
        private final RepositoryContainer oldParent;
        private final RepositoryContainer newParent;
        /**
         * Declared before previousPath, but the constructor takes previousPath first. Callers must
         * follow the parameter order, not the field order.
         */
        private final boolean isExplicit;
        /**
         * The path before the move. The current path is read from the source.
         */
        private final String previousPath;

        /**
         * RepositoryContainerMoveEvent constructor.
         *
         * @param source
         *     the updated {@link RepositoryContainer}.
         * @param oldParent
         *     the previous {@link RepositoryContainer parent} of the moved {@link RepositoryContainer}.
         * @param newParent
         *     the new {@link RepositoryContainer parent} of the moved {@link RepositoryContainer}.
         * @param previousPath
         *     the previous {@link RepositoryContainer#getPath() path} of the moved {@link RepositoryContainer}.
         * @param isExplicit
         *     <code>true</code> if the {@link RepositoryContainer} itself was directly declared to be moved to another
         *     {@link RepositoryContainer}.
         */
        public RepositoryContainerMoveEvent(final RepositoryContainer source,
            final RepositoryContainer oldParent,
            final RepositoryContainer newParent,
            final String previousPath,
            final boolean isExplicit) {
            super(source);
            // Both parents have the same type, so swapped arguments still compile. The constructor
            // expects the old parent first, then the new one.
            this.oldParent = oldParent;
            this.newParent = newParent;
            this.previousPath = previousPath;
            this.isExplicit = isExplicit;
        }

        /**
         * @return {@link #oldParent}
         */
        public RepositoryContainer getOldParent() {
            return oldParent;
        }

        /**
         * @return {@link #newParent}
         */
        public RepositoryContainer getNewParent() {
            return newParent;
        }

        /**
         * @return {@link #previousPath}
         */
        public String getPreviousPath() {
            return previousPath;
        }

        /**
         * @return <code>true</code> if the {@link RepositoryContainer} itself was directly declared to be moved to
         * another {@link RepositoryContainer}.
         */
        public boolean isExplicit() {
            return isExplicit;
        }
    }

    /**
     * Fired when a {@link RepositoryContainer} is renamed.
     * <p>
     * This event will be fired along a {@link RepositoryContainerUpdateEvent}.
     * </p>
     */
    public static class RepositoryContainerRenameEvent extends RepositoryContainerEvent {
        private static final long serialVersionUID = 1L;
        private final RepositoryContainer parent;
        /**
         * Only the old name is kept here. The new name is the one on the source.
         */
        private final String previousName;

        /**
         * Construct a new instance of RepositoryContainerRenameEvent.
         *
         * @param source
         *     the updated {@link RepositoryContainer}.
         * @param parent
         *     the {@link RepositoryContainer} containing the renamed {@link RepositoryContainer}.
         * @param previousName
         *     the previous {@link RepositoryContainer#getName() name} of the renamed {@link RepositoryContainer}.
         */
        public RepositoryContainerRenameEvent(final RepositoryContainer source,
            final RepositoryContainer parent,
            final String previousName) {
            super(source);
            this.parent = parent;
            this.previousName = previousName;
        }

        /**
         * @return {@link #parent}
         */
        public RepositoryContainer getParent() {
            return parent;
        }

        /**
         * @return {@link #previousName}
         */
        public String getPreviousName() {
            return previousName;
        }
    }

    /**
     * Fired when a {@link RepositoryContainer} changes its {@link State State}.
     * <p>
     * For instance, this is fired when the {@link RepositoryContainer} is logically deleted, in addition to the
     * {@link DeleteEvent}.
     * </p>
     */
    public static class RepositoryContainerStateEvent extends RepositoryContainerEvent {
        private static final long serialVersionUID = 1L;
        /**
         * States are plain strings, not an enum. Comparisons need equals, and a misspelt state
         * value is not caught at compile time.
         */
        private final String previousState;
        private final String currentState;

        /**
         * Construct a new instance of RepositoryContainerStateEvent.
         *
         * @param source
         *     the {@link RepositoryContainer} with new {@link #currentState state}.
         * @param previousState
         *     the {@link RepositoryContainer} previous {@link #currentState state}.
         * @param currentState
         *     the {@link RepositoryContainer} new {@link #currentState state}.
         */
        public RepositoryContainerStateEvent(final RepositoryContainer source,
            final String previousState,
            final String currentState) {
            super(source);
            // Both states are String, so swapped arguments compile silently. The order is
            // previous, then current.
            this.previousState = previousState;
            this.currentState = currentState;
        }

        /**
         * @return {@link #previousState}
         */
        public String getPreviousState() {
            return previousState;
        }

        /**
         * @return {@link #currentState}
         */
        public String getCurrentState() {
            return currentState;
        }
    }
}
