package com.ralnoro.lsaf.svcs.content.repository.server.event;

import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContainer;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryNode;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeleteEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.HierarchicalCreateEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.LogicalDeleteEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.RestoreEvent;

/**
 * Define all {@link RepositoryNode} events.
 * <p>
 * Those events are fired when either one of the following actions are carried out against a {@link RepositoryContainer}
 * or {@link RepositoryFile} object by one of the dedicated {@link EventingService} methods:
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
public abstract class RepositoryNodeEvent extends Event<RepositoryNode> {
    /**
     * Pins the serialized form of this base class. The nested events declare their own
     * identifiers.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Construct a new instance of RepositoryNodeEvent.
     *
     * @param source
     *     the {@link RepositoryNode} previously fetched from the appropriate RepositoryService source method.
     */
    public RepositoryNodeEvent(RepositoryNode source) {
        // The node is passed to Event unchanged, and this class adds no state.
        super(source);
    }

    //----------------------------------------------------------------------------------------------------------//
    //                                               ALL EVENTS                                                 //
    //----------------------------------------------------------------------------------------------------------//

    /**
     * Fired when a {@link RepositoryNode} is created.<br>
     * This event is not intended to be fired when a {@link RepositoryNode} is:
     * <ul>
     * <li>Rehabilitated from a logical delete. Use the {@link RepositoryNodeRestoreEvent} instead!</li>
     * </ul>
     */
    public static class RepositoryNodeCreateEvent extends RepositoryNodeEvent implements HierarchicalCreateEvent {
        private static final long serialVersionUID = 1L;
        /**
         * Unlike the file and container create events, this one carries no copy flag.
         */
        private final RepositoryContainer parent;

        /**
         * Construct a new instance of RepositoryNodeCreateEvent.
         *
         * @param source
         *     the created {@link RepositoryNode}.
         * @param parent
         *     the {@link RepositoryContainer} containing the created {@link RepositoryNode}.
         */
        public RepositoryNodeCreateEvent(RepositoryNode source, RepositoryContainer parent) {
            super(source);
            // Stored as given, without a null check.
            this.parent = parent;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public RepositoryContainer getParent() {
            // Overrides the HierarchicalCreateEvent declaration, so the return type must stay
            // compatible with it.
            return parent;
        }
    }

    /**
     * Fired when a {@link RepositoryNode} is updated. <br>
     * When this event is fired, the following properties where potentially modified:
     * <ul>
     * <li>{@link RepositoryNode#getName() Name}</li>
     * <li>{@link RepositoryNode#getDescription() Description}</li>
     * <li>{@link RepositoryNode#getVersioningEnabled() VersioningEnabled}</li>
     * <li>{@link RepositoryNode#getQuotaThreshold() QuotaThreshold}</li>
     * <li>{@link RepositoryNode#getQuotaLimit() QuotaLimit}</li>
     * <li>{@link RepositoryNode#getCustomProperties() CustomProperties}</li>
     * </ul>
     * This event may be fired in conjunction with a {@link RepositoryNodeMoveEvent} since <br>
     * moving a {@link RepositoryNode}:
     * <ul>
     * <li>Modifies its {@link RepositoryNode#getParentId() parentId} which in turn, modifies the following properties:
     * <ul>
     * <li>{@link RepositoryNode#getPath() Path}</li>
     * <li>{@link RepositoryNode#getTreePath() TreePath}</li>
     * <li>{@link RepositoryNode#getSecurityInheritanceEnabled() securityInheritanceEnabled}</li>
     * </ul>
     * </li>
     * <li>May affect its {@link RepositoryNode#getName() RepositoryNode#name} (based on the configuration)</li>
     * </ul>
     */
    public static class RepositoryNodeUpdateEvent extends RepositoryNodeEvent {
        private static final long serialVersionUID = 1L;
        /**
         * May be null when no earlier version exists. Check before comparing properties.
         */
        private final RepositoryNode previousSource;

        /**
         * Construct a new instance of RepositoryNodeUpdateEvent.
         *
         * @param source
         *     the updated {@link RepositoryNode}.
         * @param previousSource
         *     the previous version of the updated {@link RepositoryNode} or <code>null</code> if no such version
         *     exists.
         */
        public RepositoryNodeUpdateEvent(RepositoryNode source, RepositoryNode previousSource) {
            super(source);
            this.previousSource = previousSource;
        }

        /**
         * @return the previous version of the updated {@link RepositoryNode} or <code>null</code> if no such version
         * exists.
         */
        public RepositoryNode getPreviousSource() {
            return previousSource;
        }
    }

    /**
     * Fired before a {@link RepositoryNode} is deleted.
     * <p>
     * This event will <b>not</b> be fired if logical delete is not enabled in the Repository configuration.
     * </p>
     */
    public static class RepositoryNodeLogicalDeleteEvent extends RepositoryNodeEvent implements LogicalDeleteEvent {
        private static final long serialVersionUID = 1L;
        /**
         * Held as a RepositoryContainer, while getParent hands it out as a RepositoryNode.
         */
        private final RepositoryContainer parent;

        /**
         * Construct a new instance of RepositoryNodeLogicalDeleteEvent.
         *
         * @param source
         *     the {@link RepositoryNode} being logically deleted.
         * @param parent
         *     the {@link RepositoryContainer} containing the {@link RepositoryNode} being logically deleted.
         */
        public RepositoryNodeLogicalDeleteEvent(RepositoryNode source, RepositoryContainer parent) {
            super(source);
            this.parent = parent;
        }

        /**
         * @return {@link #parent}
         */
        public RepositoryNode getParent() {
            // Returning the container through RepositoryNode compiles because a
            // RepositoryContainer is a RepositoryNode. Callers needing container members must
            // cast.
            return parent;
        }
    }

    /**
     * Fired before a {@link RepositoryNode} is deleted.
     * <p>
     * This event will <b>not</b> be fired if logical delete is not enabled in the Repository configuration.
     * </p>
     * <p>
     * This event extends the {@link DeleteEvent} by adding a {@link #explicit} flag whose purpose is to clarify whether
     * this deletion is a first-class citizen. When the system will operate on a {@link RepositoryNode} in a cascaded
     * delete (based on {@link #RepositoryNode.getParentId() parentId}), it will raise {@link #explicit} to
     * <code>false</code>, to inform the listeners that this deletion is not particularly interesting for them.
     * </p>
     * <p>
     * <b>Implementation:</b><br>
     * <code>
     * public boolean onRepositoryNodeDelete(RepositoryNodeDeleteEvent event) {<br>
     * &nbsp;if (event.isExplicit()) ...<br>
     * }
     * </code>
     * </p>
     */
    public static class RepositoryNodeDeleteEvent extends RepositoryNodeEvent implements DeleteEvent {
        private static final long serialVersionUID = 1L;
        private final RepositoryContainer parent;
        /**
         * False when the node is removed as part of a cascade from an ancestor container.
         */
        private final boolean explicit;

        /**
         * Construct a new instance of RepositoryNodeDeleteEvent.
         *
         * @param source
         *     the {@link RepositoryNode} being deleted.
         * @param parent
         *     the {@link RepositoryContainer} containing the {@link RepositoryNode} being deleted.
         * @param explicit
         *     <code>true</code> if the deletion is considered as an <b>explicit deletion</b>.
         */
        public RepositoryNodeDeleteEvent(RepositoryNode source, RepositoryContainer parent, boolean explicit) {
            super(source);
            this.parent = parent;
            this.explicit = explicit;
        }

        /**
         * @return {@link #parent}
         */
        public RepositoryNode getParent() {
            // Widened to RepositoryNode on return. Container-specific members need a cast.
            return parent;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean isExplicit() {
            // Overrides the DeleteEvent declaration, so stereotype handlers can read the flag
            // without knowing this type.
            return explicit;
        }
    }

    /**
     * Fired before a {@link RepositoryNode} is restored.
     * <p>
     * Note that the {@link RepositoryNode} restored is guaranteed to be of state {@link State#DELETED DELETED}. Only the
     * {@link RepositoryNode} restored is guaranteed, not the structure below. For a {@link RepositoryFile}, this
     * concerns its future versions. For a {@link RepositoryContainer}, this concerns sub-{@link RepositoryNode
     * RepositoryNodes}.
     * </p>
     * <p>
     * This event extends the {@link RestoreEvent} by adding a {@link #explicit} flag whose purpose is to clarify
     * whether this restore is a first-class citizen. When the system will operate on a {@link RepositoryNode} in a
     * cascaded restore (based on {@link #RepositoryNode.getParentId() parentId}), it will raise {@link #explicit} to
     * <code>false</code>, to inform the listeners that this restore is not particularly interesting for them.
     * </p>
     * <p>
     * <b>Implementation:</b><br>
     * <code>
     * public boolean onRepositoryNodeRestore(RepositoryNodeRestoreEvent event) {<br>
     * &nbsp;if (event.isExplicit()) ...<br>
     * }
     * </code>
     * </p>
     */
    public static class RepositoryNodeRestoreEvent extends RepositoryNodeEvent implements RestoreEvent {
        private static final long serialVersionUID = 1L;
        /**
         * The destination container of the restore.
         */
        private final RepositoryContainer parent;
        /**
         * False for nodes restored as part of a cascade from an ancestor.
         */
        private final boolean explicit;

        /**
         * Construct a new instance of RepositoryNodeRestoreEvent.
         *
         * @param source
         *     the {@link RepositoryNode} being restored.
         * @param parent
         *     the destination {@link RepositoryContainer}.
         * @param explicit
         *     <code>true</code> if the restore is considered as an <b>explicit restore</b>.
         */
        public RepositoryNodeRestoreEvent(RepositoryNode source, RepositoryContainer parent, boolean explicit) {
            super(source);
            this.parent = parent;
            this.explicit = explicit;
        }

        /**
         * @return {@link #parent}
         */
        public RepositoryNode getParent() {
            // Widened to RepositoryNode on return, as in the other node events.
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
     * Fired when a {@link RepositoryNode} is moved.
     * <p>
     * An explicit flag indicates whether the {@link RepositoryNode} itself was directly declared to be moved to another
     * {@link RepositoryContainer}, or if it was moved as a result of a parent {@link RepositoryContainer} being moved.
     * </p>
     */
    public static class RepositoryNodeMoveEvent extends RepositoryNodeEvent {
        private static final long serialVersionUID = 1L;
        private final RepositoryContainer oldParent;
        private final RepositoryContainer newParent;
        /**
         * The constructor takes previousPath before this flag, the reverse of the field order.
         */
        private final boolean isExplicit;
        /**
         * The path before the move. The current path is read from the source.
         */
        private final String previousPath;

        /**
         * RepositoryNodeMoveEvent constructor.
         *
         * @param source
         *     the updated {@link RepositoryNode}.
         * @param oldParent
         *     the previous {@link RepositoryContainer parent} of the moved {@link RepositoryNode}.
         * @param newParent
         *     the new {@link RepositoryContainer parent} of the moved {@link RepositoryNode}.
         * @param previousPath
         *     the previous {@link RepositoryNode#getPath() path} of the moved {@link RepositoryNode}.
         * @param isExplicit
         *     <code>true</code> if the {@link RepositoryNode} itself was directly declared to be moved to another
         *     {@link RepositoryContainer}.
         */
        public RepositoryNodeMoveEvent(RepositoryNode source, RepositoryContainer oldParent,
            RepositoryContainer newParent, String previousPath, boolean isExplicit) {
            super(source);
            // Old and new parent share a type, so swapped arguments compile. The old parent comes
            // first.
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
         * @return <code>true</code> if the {@link RepositoryNode} itself was directly declared to be moved to another
         * {@link RepositoryContainer}.
         */
        public boolean isExplicit() {
            return isExplicit;
        }
    }

    /**
     * Fired when a {@link RepositoryNode} is renamed.
     * <p>
     * This event will be fired along a {@link RepositoryNodeUpdateEvent}.
     * </p>
     */
    public static class RepositoryNodeRenameEvent extends RepositoryNodeEvent {
        private static final long serialVersionUID = 1L;
        private final RepositoryContainer parent;
        /**
         * Only the old name is kept. The new name is on the source.
         */
        private final String previousName;

        /**
         * Construct a new instance of RepositoryNodeRenameEvent.
         *
         * @param source
         *     the updated {@link RepositoryNode}.
         * @param parent
         *     the {@link RepositoryContainer} containing the renamed {@link RepositoryNode}.
         * @param previousName
         *     the previous {@link RepositoryNode#getName() name} of the renamed {@link RepositoryNode}.
         */
        public RepositoryNodeRenameEvent(final RepositoryNode source,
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
     * Fired when a {@link RepositoryNode} changes its {@link State State}.
     * <p>
     * For instance, this is fired when the {@link RepositoryNode} is logically deleted, in addition to the
     * {@link DeleteEvent}.
     * </p>
     */
    public static class RepositoryNodeStateEvent extends RepositoryNodeEvent {
        private static final long serialVersionUID = 1L;
        /**
         * States are plain strings. Compare them with equals, not ==.
         */
        private final String previousState;
        private final String currentState;

        /**
         * Construct a new instance of RepositoryNodeStateEvent.
         *
         * @param source
         *     the {@link RepositoryNode} with new {@link #currentState state}.
         * @param previousState
         *     the {@link RepositoryNode} previous {@link #currentState state}.
         * @param currentState
         *     the {@link RepositoryNode} new {@link #currentState state}.
         */
        public RepositoryNodeStateEvent(final RepositoryNode source, final String previousState,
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
