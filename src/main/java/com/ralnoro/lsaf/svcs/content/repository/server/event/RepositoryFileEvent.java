package com.ralnoro.lsaf.svcs.content.repository.server.event;

import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContainer;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFile;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeleteEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.HierarchicalCreateEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.LogicalDeleteEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.PostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.RestoreEvent;
import com.ralnoro.lsaf.svcs.security.signature.client.Signature;

/**
 * Define all {@link RepositoryFile} events.
 * <p>
 * Those events are fired when either one of the following actions are carried out against a {@link RepositoryFile}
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
 * <li>{@link EventingService#fireEnableVersioningEvents(com.ralnoro.lsaf.svcs.core.common.Context, IDEnabled, Class) fireEnableVersioningEvents}</li>
 * <li>{@link EventingService#fireDisableVersioningEvents(com.ralnoro.lsaf.svcs.core.common.Context, IDEnabled, Class) fireDisableVersioningEvents}</li>
 * <li>{@link EventingService#fireCheckoutEvents(com.ralnoro.lsaf.svcs.core.common.Context, IDEnabled, Class) fireCheckoutEvents}</li>
 * <li>{@link EventingService#fireUndoCheckoutEvents(com.ralnoro.lsaf.svcs.core.common.Context, IDEnabled, Class)
 * fireUndoCheckoutEvents}</li>
 * <li>{@link EventingService#fireCheckinEvents(com.ralnoro.lsaf.svcs.core.common.Context, IDEnabled, Class, Class)
 * fireCheckinEvents}</li>
 * <li>{@link EventingService#fireLockEvents(com.ralnoro.lsaf.svcs.core.common.Context, IDEnabled, Class) fireLockEvents}</li>
 * <li>{@link EventingService#fireUnlockEvents(com.ralnoro.lsaf.svcs.core.common.Context, IDEnabled, Class) fireUnlockEvents}
 * </li>
 * <li>{@link EventingService#fireChangeStateEvents(com.ralnoro.lsaf.svcs.core.common.Context, IDEnabled, Class, String)
 * fireChangeStateEvents}</li>
 * <li>{@link EventingService#fireSignEvents(com.ralnoro.lsaf.svcs.core.common.Context, IDEnabled, Class, Signature, String)
 * fireSignEvents}</li>
 * <li>{@link EventingService#fireSignPostEvents(com.ralnoro.lsaf.svcs.core.common.Context, IDEnabled, Class, Signature,
 * String) fireSignPostEvents}</li>
 * </ul>
 * </p>
 */
public abstract class RepositoryFileEvent extends Event<RepositoryFile> {
    /**
     * Pins the serialized form of this base class. The nested events each declare their own
     * identifier.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Construct a new instance of RepositoryFileEvent.
     *
     * @param source
     *     the {@link RepositoryFile} previously fetched from the appropriate
     *     {@link com.ralnoro.lsaf.svcs.content.repository.server.RepositoryService RepositoryService} source method.
     */
    public RepositoryFileEvent(RepositoryFile source) {
        // The descriptor is passed to Event unchanged. Subclasses reach the file only through the
        // inherited source.
        super(source);
    }

    //----------------------------------------------------------------------------------------------------------//
    //                                               ALL EVENTS                                                 //
    //----------------------------------------------------------------------------------------------------------//

    /**
     * Fired when a non-binary {@link RepositoryFile} is created.
     * <p>
     * The {@link RepositoryFile} event source is a <b>descriptor</b> pointing to the actual
     * {@link RepositoryFile.Versioned.Snapshot snapshot}, which is <b>not</b> accessible.
     * </p>
     */
    public static class RepositoryFileCreateEvent extends RepositoryFileEvent implements HierarchicalCreateEvent {
        private static final long serialVersionUID = 1L;
        /**
         * Stored as given, without a null check. getParent returns this same reference.
         */
        private final RepositoryContainer parent;
        /**
         * Copies and plain creates share this event type. Listeners that need to tell them apart
         * must test isCopy.
         */
        private final boolean copy;

        /**
         * Construct a new instance of RepositoryFileCreateEvent.
         *
         * @param source
         *     the created {@link RepositoryFile descriptor} pointing to the actual
         *     {@link RepositoryFile.Versioned.Snapshot snapshot}.
         * @param parent
         *     the {@link RepositoryContainer} containing the created {@link RepositoryFile}.
         * @param copy
         *     <code>true</code> if the created {@link RepositoryFile} is a <b>copy</b>.
         */
        public RepositoryFileCreateEvent(RepositoryFile source, RepositoryContainer parent, boolean copy) {
            super(source);
            this.parent = parent;
            this.copy = copy;
        }

        /**
         * @return {@link #parent}
         */
        @Override
        public RepositoryContainer getParent() {
            // Overrides the HierarchicalCreateEvent declaration, so the RepositoryContainer return
            // type must stay compatible with it.
            return parent;
        }

        /**
         * @return <code>true</code> if the created {@link RepositoryFile} is a <b>copy</b>.
         */
        public boolean isCopy() {
            return copy;
        }
    }

    /**
     * Fired when a non-binary {@link RepositoryFile} is updated.
     * <p>
     * The {@link RepositoryFile} event source is a <b>descriptor</b> pointing to the actual
     * {@link RepositoryFile.Versioned.Snapshot snapshot}, which is <b>not</b> accessible.
     * </p>
     * <p>
     * When this event is fired, the following properties were potentially modified:
     * <ul>
     * <li>{@link RepositoryFile#getName() Name}</li>
     * <li>{@link RepositoryFile#getDescription() Description}</li>
     * <li>{@link RepositoryFile#getCustomProperties() CustomProperties}</li>
     * </ul>
     * </p>
     */
    public static class RepositoryFileUpdateEvent extends RepositoryFileEvent {
        private static final long serialVersionUID = 1L;
        /**
         * May be null when the file has no earlier version. Read it only after a null check.
         */
        private final RepositoryFile previousSource;

        /**
         * Construct a new instance of RepositoryFileUpdateEvent.
         *
         * @param source
         *     the updated {@link RepositoryFile descriptor} pointing to the actual
         *     {@link RepositoryFile.Versioned.Snapshot snapshot}.
         * @param previousSource
         *     the previous version of the updated {@link RepositoryFile} or <code>null</code> if no such version
         *     exists.
         */
        public RepositoryFileUpdateEvent(RepositoryFile source, RepositoryFile previousSource) {
            super(source);
            this.previousSource = previousSource;
        }

        /**
         * @return the previous version of the updated {@link RepositoryFile} or <code>null</code> if no such version
         * exists.
         */
        public RepositoryFile getPreviousSource() {
            return previousSource;
        }
    }

    /**
     * Fired before a non-binary {@link RepositoryFile} is deleted.
     * <p>
     * This event will <b>not</b> be fired if logical delete is not enabled in the Repository configuration.
     * </p>
     * <p>
     * The {@link RepositoryFile} event source is a <b>descriptor</b> pointing to the actual
     * {@link RepositoryFile.Versioned.Snapshot snapshot}, which is <b>not</b> accessible.
     * </p>
     */
    public static class RepositoryFileLogicalDeleteEvent extends RepositoryFileEvent implements LogicalDeleteEvent {
        private static final long serialVersionUID = 1L;
        /**
         * A logical delete carries only the parent and no explicit flag, whether or not it is part
         * of a cascade.
         */
        private final RepositoryContainer parent;

        /**
         * Construct a new instance of RepositoryFileLogicalDeleteEvent.
         *
         * @param source
         *     the {@link RepositoryFile descriptor} pointing to the actual {@link RepositoryFile.Versioned.Snapshot}
         *     being logically deleted.
         * @param parent
         *     the {@link RepositoryContainer} containing the {@link RepositoryFile} being logically deleted.
         */
        public RepositoryFileLogicalDeleteEvent(RepositoryFile source, RepositoryContainer parent) {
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
     * Fired before a non-binary {@link RepositoryFile} is deleted.
     * <p>
     * This event will <b>not</b> be fired if logical delete is not enabled in the Repository configuration.
     * </p>
     * <p>
     * The {@link RepositoryFile} event source is a <b>descriptor</b> pointing to the actual
     * {@link RepositoryFile.Versioned.Snapshot snapshot}, which is <b>not</b> accessible.
     * </p>
     * <p>
     * This event extends the {@link DeleteEvent} by adding an {@link RepositoryFileDeleteEvent#explicit explicit} flag
     * whose purpose is to clarify whether this deletion is a first-class citizen. When the system will operate on a
     * {@link RepositoryFile} in a cascaded delete (based on {@link #RepositoryFile.getParentId() parentId}), it will
     * raise {@link RepositoryFileDeleteEvent#explicit explicit} to <code>false</code>, to inform the listeners that this
     * deletion is not particularly interesting for them.
     * </p>
     * <p>
     * <b>Implementation:</b><br>
     * <code>
     * public boolean onRepositoryFileDelete(RepositoryFileDeleteEvent event) {<br>
     * &nbsp;if (event.isExplicit()) ...<br>
     * }
     * </code>
     * </p>
     */
    public static class RepositoryFileDeleteEvent extends RepositoryFileEvent implements DeleteEvent {
        private static final long serialVersionUID = 1L;
        private final RepositoryContainer parent;
        /**
         * False when the file is removed because an ancestor container is being deleted. Listeners
         * interested only in direct deletes filter on it.
         */
        private final boolean explicit;

        /**
         * Construct a new instance of RepositoryFileDeleteEvent.
         *
         * @param source
         *     the {@link RepositoryFile descriptor} pointing to the actual {@link RepositoryFile.Versioned.Snapshot}
         *     being deleted.
         * @param parent
         *     the {@link RepositoryContainer} containing the {@link RepositoryFile} being deleted.
         * @param explicit
         *     <code>true</code> if the deletion is considered as an <b>explicit deletion</b>.
         */
        public RepositoryFileDeleteEvent(RepositoryFile source, RepositoryContainer parent, boolean explicit) {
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
         * {@inheritDoc}
         */
        @Override
        public boolean isExplicit() {
            // Overrides the DeleteEvent declaration, so stereotype-level handlers can read the
            // flag without casting to this type.
            return explicit;
        }
    }

    /**
     * Fired before a non-binary {@link RepositoryFile} is restored.
     * <p>
     * The {@link RepositoryFile} event source is a <b>descriptor</b> pointing to the actual
     * {@link RepositoryFile.Versioned.Snapshot snapshot}, which is <b>not</b> accessible.
     * </p>
     * <p>
     * This event extends the {@link RestoreEvent} by adding an {@link RepositoryFileRestoreEvent#explicit explicit}
     * flag whose purpose is to clarify whether this restore is a first-class citizen. When the system will operate on a
     * {@link RepositoryFile} in a cascaded restore (based on {@link #RepositoryFile.getParentId() parentId}), it will
     * raise {@link RepositoryFileRestoreEvent#explicit explicit} to <code>false</code>, to inform the listeners that
     * this restore is not particularly interesting for them.
     * </p>
     * <p>
     * <b>Implementation:</b><br>
     * <code>
     * public boolean onRepositoryFileRestore(RepositoryFileRestoreEvent event) {<br>
     * &nbsp;if (event.isExplicit()) ...<br>
     * }
     * </code>
     * </p>
     */
    public static class RepositoryFileRestoreEvent extends RepositoryFileEvent implements RestoreEvent {
        private static final long serialVersionUID = 1L;
        /**
         * The container holding the file being restored.
         */
        private final RepositoryContainer parent;
        /**
         * False when the file is restored as part of a cascade from an ancestor container.
         */
        private final boolean explicit;

        /**
         * Construct a new instance of RepositoryFileRestoreEvent.
         *
         * @param source
         *     the {@link RepositoryFile descriptor} pointing to the actual {@link RepositoryFile.Versioned.Snapshot}
         *     being restored.
         * @param parent
         *     the {@link RepositoryContainer} containing the {@link RepositoryFile} being restored.
         * @param explicit
         *     <code>true</code> if the restore is considered as an <b>explicit restore</b>.
         */
        public RepositoryFileRestoreEvent(RepositoryFile source, RepositoryContainer parent, boolean explicit) {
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
     * Fired when a non-binary {@link RepositoryFile} is moved.
     * <p>
     * The {@link RepositoryFile} event source is a <b>descriptor</b> pointing to the actual
     * {@link RepositoryFile.Versioned.Snapshot snapshot}, which is <b>not</b> accessible.
     * </p>
     * <p>
     * An explicit flag indicates whether the {@link RepositoryFile} itself was directly declared to be moved to another
     * {@link RepositoryContainer}, or if it was moved as a result of a parent {@link RepositoryContainer} being moved.
     * </p>
     */
    public static class RepositoryFileMoveEvent extends RepositoryFileEvent {
        private static final long serialVersionUID = 1L;
        private final RepositoryContainer oldParent;
        private final RepositoryContainer newParent;
        /**
         * The constructor takes previousPath before this flag, the reverse of the field order.
         */
        private final boolean isExplicit;
        /**
         * The path before the move. The current path is read from the source descriptor.
         */
        private final String previousPath;

        /**
         * RepositoryFileMoveEvent constructor.
         *
         * @param source
         *     the updated {@link RepositoryFile descriptor} pointing to the actual
         *     {@link RepositoryFile.Versioned.Snapshot snapshot}.
         * @param oldParent
         *     the previous {@link RepositoryContainer parent} of the moved {@link RepositoryFile}.
         * @param newParent
         *     the new {@link RepositoryContainer parent} of the moved {@link RepositoryFile}.
         * @param previousPath
         *     the previous {@link RepositoryFile#getPath() path} of the moved {@link RepositoryFile}.
         * @param isExplicit
         *     <code>true</code> if the {@link RepositoryFile} itself was directly declared to be moved to another
         *     {@link RepositoryContainer}.
         */
        public RepositoryFileMoveEvent(RepositoryFile source, RepositoryContainer oldParent,
            RepositoryContainer newParent, String previousPath, boolean isExplicit) {
            super(source);
            // Old and new parent share a type, so swapped arguments compile. The constructor takes
            // the old parent first.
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
         * @return <code>true</code> if the {@link RepositoryFile} itself was directly declared to be moved to another
         * {@link RepositoryContainer}.
         */
        public boolean isExplicit() {
            return isExplicit;
        }
    }

    /**
     * Fired when a non-binary {@link RepositoryFile} is renamed.
     * <p>
     * The underlying {@link RepositoryFile} may not be {@link State#CHECKED_OUT checked out}.
     * </p>
     * <p>
     * The {@link RepositoryFile} event source is a <b>descriptor</b> pointing to the actual
     * {@link RepositoryFile.Versioned.Snapshot snapshot}, which is <b>not</b> accessible.
     * </p>
     * <p>
     * This event will be fired along a {@link RepositoryFileUpdateEvent}.
     * </p>
     */
    public static class RepositoryFileRenameEvent extends RepositoryFileEvent {
        private static final long serialVersionUID = 1L;
        private final RepositoryContainer parent;
        /**
         * Only the old name is kept. The new name is the one on the source.
         */
        private final String previousName;

        /**
         * Construct a new instance of RepositoryFileRenameEvent.
         *
         * @param source
         *     the updated {@link RepositoryFile descriptor} pointing to the actual
         *     {@link RepositoryFile.Versioned.Snapshot snapshot}.
         * @param parent
         *     the {@link RepositoryContainer} containing the renamed {@link RepositoryFile}.
         * @param previousName
         *     the previous {@link RepositoryFile#getName() name} of the renamed {@link RepositoryFile}.
         */
        public RepositoryFileRenameEvent(final RepositoryFile source,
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
     * Fired when a non-versioned {@link RepositoryFile.Versioned.Snapshot} is modified based on its
     * {@link RepositoryFile versioned descriptor} and from the {@link VersioningService}.
     * <p>
     * The {@link RepositoryFile} event source is a <b>descriptor</b> pointing to the actual
     * {@link RepositoryFile.Versioned.Snapshot snapshot}, which is <b>not</b> accessible.
     * </p>
     */
    public static class RepositoryFileEnableVersioningEvent extends RepositoryFileEvent {
        /**
         * No data beyond the source. The event type alone tells listeners that versioning was
         * turned on.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Construct a new instance of RepositoryFileEnableVersioningEvent.
         *
         * @param source
         *     the {@link RepositoryFile descriptor} pointing to the actual {@link RepositoryFile.Versioned.Snapshot
         *     snapshot} which now benefits from <b>Versioning</b>.
         */
        public RepositoryFileEnableVersioningEvent(final RepositoryFile source) {
            super(source);
        }
    }

    /**
     * Fired when a versioned {@link RepositoryFile.Versioned.Snapshot} is modified based on its
     * {@link RepositoryFile versioned descriptor} and from the {@link VersioningService}.
     * <p>
     * The {@link RepositoryFile} event source is a <b>descriptor</b> pointing to the actual
     * {@link RepositoryFile.Versioned.Snapshot snapshot}, which is <b>not</b> accessible.
     * </p>
     */
    public static class RepositoryFileDisableVersioningEvent extends RepositoryFileEvent {
        /**
         * No data beyond the source. The event type alone tells listeners that versioning was
         * turned off.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Construct a new instance of RepositoryFileDisableVersioningEvent.
         *
         * @param source
         *     the {@link RepositoryFile descriptor} pointing to the actual {@link RepositoryFile.Versioned.Snapshot
         *     snapshot} which no longer benefits from <b>Versioning</b>.
         */
        public RepositoryFileDisableVersioningEvent(final RepositoryFile source) {
            super(source);
        }
    }

    /**
     * Fired when a versioned {@link RepositoryFile.Versioned.Snapshot} is modified based on its
     * {@link RepositoryFile versioned descriptor} and from the {@link VersioningService}.
     * <p>
     * The {@link RepositoryFile} event source is a <b>descriptor</b> pointing to the actual
     * {@link RepositoryFile.Versioned.Snapshot snapshot}, which is <b>not</b> accessible.
     * </p>
     */
    public static class RepositoryFileCheckoutEvent extends RepositoryFileEvent {
        /**
         * Carries only the source. Any checkout details must be read from the descriptor itself.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Construct a new instance of RepositoryFileCheckoutEvent.
         *
         * @param source
         *     the {@link RepositoryFile descriptor} pointing to the actual {@link RepositoryFile.Versioned.Snapshot
         *     snapshot} which has been {@link RepositoryFile.State#CHECKED_OUT checked out}.
         */
        public RepositoryFileCheckoutEvent(final RepositoryFile source) {
            super(source);
        }
    }

    /**
     * Fired when a versioned {@link RepositoryFile.Versioned.Snapshot} is modified based on its
     * {@link RepositoryFile versioned descriptor} and from the {@link VersioningService}.
     * <p>
     * The {@link RepositoryFile} event source is a <b>descriptor</b> pointing to the actual
     * {@link RepositoryFile.Versioned.Snapshot snapshot}, which is <b>not</b> accessible.
     * </p>
     */
    public static class RepositoryFileUndoCheckoutEvent extends RepositoryFileEvent {
        /**
         * Carries only the source. No version or size before the undo is kept.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Construct a new instance of RepositoryFileUndoCheckoutEvent.
         *
         * @param source
         *     the {@link RepositoryFile descriptor} pointing to the actual {@link RepositoryFile.Versioned.Snapshot
         *     snapshot} which has been returned to {@link RepositoryFile.State#CHECKED_IN checked in}.
         */
        public RepositoryFileUndoCheckoutEvent(final RepositoryFile source) {
            super(source);
        }
    }

    /**
     * Fired when a versioned {@link RepositoryFile.Versioned.Snapshot} is modified based on its
     * {@link RepositoryFile versioned descriptor} and from the {@link VersioningService}.
     * <p>
     * The {@link RepositoryFile} event source is a <b>descriptor</b> pointing to the actual
     * {@link RepositoryFile.Versioned.Snapshot snapshot}, which is <b>not</b> accessible.
     * </p>
     */
    public static class RepositoryFileCheckinEvent extends RepositoryFileEvent {
        private static final long serialVersionUID = 1L;
        /**
         * The version before the check-in. The new version is read from the source.
         */
        private final String previousVersion;
        /**
         * Boxed Long, so it may be null. Unboxing a null into a long throws NullPointerException.
         */
        private Long previousSize;

        /**
         * Construct a new instance of RepositoryFileCheckinEvent.
         *
         * @param source
         *     the {@link RepositoryFile descriptor} pointing to the actual {@link RepositoryFile.Versioned.Snapshot
         *     snapshot} which has been {@link RepositoryFile.State#CHECKED_IN checked in}.
         * @param previousVersion
         *     the previous {@link RepositoryFile#getVersion() version} of the checked-in {@link RepositoryFile}.
         * @param previousSize
         *     the previous {@link RepositoryFile#getSize() size} of the checked-in {@link RepositoryFile}.
         */
        public RepositoryFileCheckinEvent(final RepositoryFile source,
            final String previousVersion,
            final Long previousSize) {
            super(source);
            this.previousVersion = previousVersion;
            this.previousSize = previousSize;
        }

        /**
         * @return {@link #previousVersion}
         */
        public String getPreviousVersion() {
            return previousVersion;
        }

        /**
         * @return {@link #previousSize}
         */
        public Long getPreviousSize() {
            // Returned boxed. Callers doing arithmetic must check for null before unboxing.
            return previousSize;
        }
    }

    /**
     * Fired when a non-binary {@link RepositoryFile} is locked.
     * <p>
     * The {@link RepositoryFile} event source is a <b>descriptor</b> pointing to the actual
     * {@link RepositoryFile.Versioned.Snapshot snapshot}, which is <b>not</b> accessible.
     * </p>
     */
    public static class RepositoryFileLockEvent extends RepositoryFileEvent {
        /**
         * Carries only the source. Lock details come from the descriptor.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Construct a new instance of RepositoryFileLockEvent.
         *
         * @param source
         *     the updated {@link RepositoryFile} raising the {@link RepositoryFileEvent}.
         */
        public RepositoryFileLockEvent(RepositoryFile source) {
            super(source);
        }
    }

    /**
     * Fired on commit when a non-binary {@link RepositoryFile} is locked.
     */
    public static class RepositoryFileLockPostEvent extends RepositoryFileEvent implements PostEvent {
        private static final long serialVersionUID = 1L;

        /**
         * Construct a new instance of RepositoryFileLockPostEvent.
         *
         * @param source
         *     the locked {@link RepositoryFile}.
         */
        public RepositoryFileLockPostEvent(RepositoryFile source) {
            super(source);
        }
    }

    /**
     * Fired when a locked non-binary {@link RepositoryFile} is unlocked.
     * <p>
     * The {@link RepositoryFile} event source is a <b>descriptor</b> pointing to the actual
     * {@link RepositoryFile.Versioned.Snapshot snapshot}, which is <b>not</b> accessible.
     * </p>
     */
    public static class RepositoryFileUnlockEvent extends RepositoryFileEvent {
        /**
         * Carries only the source, like the lock event. The type alone distinguishes the two.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Construct a new instance of RepositoryFileUnlockEvent.
         *
         * @param source
         *     the updated {@link RepositoryFile} raising the {@link RepositoryFileEvent}.
         */
        public RepositoryFileUnlockEvent(RepositoryFile source) {
            super(source);
        }
    }

    /**
     * Fired on commit when a locked non-binary {@link RepositoryFile} is unlocked.
     */
    public static class RepositoryFileUnlockPostEvent extends RepositoryFileEvent implements PostEvent {
        private static final long serialVersionUID = 1L;

        /**
         * Construct a new instance of RepositoryFileUnlockPostEvent.
         *
         * @param source
         *     the unlocked {@link RepositoryFile}.
         */
        public RepositoryFileUnlockPostEvent(RepositoryFile source) {
            super(source);
        }
    }

    /**
     * Fired when a non-binary {@link RepositoryFile} changes its {@link State State}.
     * <p>
     * The {@link RepositoryFile} event source is a <b>descriptor</b> pointing to the actual
     * {@link RepositoryFile.Versioned.Snapshot snapshot}, which is <b>not</b> accessible.
     * </p>
     * <p>
     * For instance, this is fired when the {@link RepositoryFile} is logically deleted, in addition to the
     * {@link DeleteEvent}.
     * </p>
     */
    public static class RepositoryFileStateEvent extends RepositoryFileEvent {
        private static final long serialVersionUID = 1L;
        /**
         * States are plain strings. Compare them with equals, not ==.
         */
        private final String previousState;
        private final String currentState;

        /**
         * Construct a new instance of RepositoryFileStateEvent.
         *
         * @param source
         *     the updated {@link RepositoryFile descriptor} pointing to the actual
         *     {@link RepositoryFile.Versioned.Snapshot snapshot}.
         * @param previousState
         *     the {@link RepositoryFile} {@link State} before the change.
         * @param currentState
         *     the {@link RepositoryFile} {@link State} after the change.
         */
        public RepositoryFileStateEvent(RepositoryFile source, String previousState, String currentState) {
            super(source);
            this.previousState = previousState;
            // Both states are String, so swapped arguments compile silently. The order is
            // previous, then current.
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

    /**
     * Fired when a {@link RepositoryFile} is signed.
     * <p>
     * The {@link RepositoryFile} event source is a <b>descriptor</b> pointing to the actual
     * {@link RepositoryFile.Versioned.Snapshot snapshot}, which is <b>not</b> accessible.
     * </p>
     * <p>
     * This event will be fired along a {@link RepositoryFileUpdateEvent}.
     * </p>
     */
    public static class RepositoryFileSignEvent extends RepositoryFileEvent {
        private static final long serialVersionUID = 1L;
        /**
         * The reference passed in is kept, so listeners see the same Signature object the caller
         * built.
         */
        private final Signature signature;

        /**
         * Construct a new instance of RepositoryFileSignEvent.
         *
         * @param source
         *     the {@link RepositoryFile descriptor} pointing to the actual {@link RepositoryFile.Versioned.Snapshot}
         *     being signed.
         * @param signature
         *     the signature.
         */
        public RepositoryFileSignEvent(RepositoryFile source, Signature signature) {
            super(source);
            // Stored without a null check. getSignature returns whatever was passed.
            this.signature = signature;
        }

        /**
         * @return {@link #signature}
         */
        public Signature getSignature() {
            return signature;
        }
    }

    /**
     * Fired when a {@link RepositoryFile} is signed.
     * <p>
     * The {@link RepositoryFile} event source is a <b>descriptor</b> pointing to the actual
     * {@link RepositoryFile.Versioned.Snapshot snapshot}, which is <b>not</b> accessible.
     * </p>
     * <p>
     * This event will be fired along a {@link RepositoryFileUpdateEvent}.
     * </p>
     */
    public static class RepositoryFileSignPostEvent extends RepositoryFileEvent implements PostEvent {
        private static final long serialVersionUID = 1L;
        /**
         * Same payload as the sign event. In this code the only difference is the PostEvent
         * interface, which is how listeners tell the two apart.
         */
        private final Signature signature;

        /**
         * Construct a new instance of RepositoryFileSignPostEvent.
         *
         * @param source
         *     the {@link RepositoryFile descriptor} pointing to the actual {@link RepositoryFile.Versioned.Snapshot}
         *     being signed.
         * @param signature
         *     the signature.
         */
        public RepositoryFileSignPostEvent(RepositoryFile source, Signature signature) {
            super(source);
            this.signature = signature;
        }

        /**
         * @return {@link #signature}
         */
        public Signature getSignature() {
            return signature;
        }
    }
}
