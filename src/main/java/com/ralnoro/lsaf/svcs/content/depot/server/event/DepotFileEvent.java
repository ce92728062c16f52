/*
 * Defines the audit-carrying events raised around operations on a single DepotFile: create,
 * update, logical and physical delete, restore, move, rename, enabling and disabling versioning,
 * checkout, undo checkout, revert, checkin, lock, unlock, sign, upload and download. Every nested
 * class extends the abstract DepotFileEvent, whose constructor hands the file and the list of
 * AuditInfo records to AbstractAuditInfoEvent, so that base state is shared by all of them. Each
 * operation comes as a pair, a plain event and a Post event, with matching fields and
 * constructors; the two differ only in the interface they implement, which lets code tell them
 * apart by type. Any extra context, such as a parent, the old and new parents, a previous name,
 * path, version, source or signature, or an explicit or copy flag, is stored in final fields at
 * construction and only read back through getters.
 */
package com.ralnoro.lsaf.svcs.content.depot.server.event;

import com.ralnoro.lsaf.svcs.content.depot.client.DepotFile;
import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;
import com.ralnoro.lsaf.svcs.core.event.server.AbstractAuditInfoEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeleteEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeletePostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DisableVersioningEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DisableVersioningPostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.EnableVersioningEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.EnableVersioningPostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.HierarchicalCreateEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.HierarchicalCreatePostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.HierarchicalMoveEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.HierarchicalMovePostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.HierarchicalRestoreEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.HierarchicalRestorePostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.LogicalDeleteEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.LogicalDeletePostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.PostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.RenameEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.RenamePostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.UpdateEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.UpdatePostEvent;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.signature.client.Signature;

import java.util.List;

/**
 * Class DepotFileEvent.
 * 
 */
public abstract class DepotFileEvent extends AbstractAuditInfoEvent<DepotFile> {

	/**
	 * Pins the serialization identifier of the base type; each nested event declares its own value
	 * because the field is private to the class that declares it.
	 */
	private static final long	serialVersionUID	= 1L;

	/**
	 * DepotFileEvent.
	 * 
	 * @param source
	 *            source
	 * @param auditInfos
	 *            auditInfos
	 */
	public DepotFileEvent(final DepotFile source, final List<AuditInfo> auditInfos) {
		// Forwards the file and its audit records unchanged to AbstractAuditInfoEvent; this class
		// adds no state and makes no null check or copy of either argument.
		super(source, auditInfos);
	}

	/**
	 * Class DepotFileCreateEvent.
	 * 
	 */
	public static class DepotFileCreateEvent extends DepotFileEvent implements HierarchicalCreateEvent {

		/**
		 * Each subtype keeps its own fixed identifier, so adding or removing a field here does not
		 * change it automatically.
		 */
		private static final long			serialVersionUID	= 1L;
		/**
		 * Container of the created file, stored exactly as passed, so a null parent is kept and
		 * later returned by getParent.
		 */
		private final Referenceable			parent;
		/**
		 * Flag supplied by the caller to mark the create as a copy; this class only stores and
		 * reports it and attaches no behaviour to it.
		 */
		private final boolean				copy;

		/**
		 * DepotFileCreateEvent.
		 * 
		 * @param source
		 *            source
		 * @param parent
		 *            parent
		 * @param copy
		 *            copy
		 * @param auditInfos
		 *            auditInfos
		 */
		public DepotFileCreateEvent(final DepotFile source, final Referenceable parent, final boolean copy, final List<AuditInfo> auditInfos) {
			// The parent and the copy flag are not passed to the base event, so they can be
			// reached only through this subtype's own getters.
			super(source, auditInfos);
			this.parent = parent;
			this.copy = copy;
		}

		/** {@inheritDoc} */
		@Override
		public Referenceable getParent() {
			// Implements the HierarchicalCreateEvent accessor, so code that holds only that
			// interface type can still read the container.
			return parent;
		}

		/**
		 * Returns the flag exactly as given to the constructor; there is no default because the
		 * constructor requires the value.
		 */
		public boolean isCopy() {
			return copy;
		}

	}

	/**
	 * Class DepotFileCreatePostEvent.
	 * 
	 */
	public static class DepotFileCreatePostEvent extends DepotFileEvent implements HierarchicalCreatePostEvent {

		/**
		 * Post counterpart of the create event, with the same parent and copy fields; building
		 * both from the same values keeps the pair describing one operation.
		 */
		private static final long			serialVersionUID	= 1L;
		private final Referenceable			parent;
		private final boolean				copy;

		/**
		 * DepotFileCreatePostEvent.
		 * 
		 * @param source
		 *            source
		 * @param parent
		 *            parent
		 * @param copy
		 *            copy
		 * @param auditInfos
		 *            auditInfos
		 */
		public DepotFileCreatePostEvent(final DepotFile source, final Referenceable parent, final boolean copy, final List<AuditInfo> auditInfos) {
			// Same argument order as the pre-create constructor: source, parent, copy flag, then
			// audit records.
			super(source, auditInfos);
			this.parent = parent;
			this.copy = copy;
		}

		/** {@inheritDoc} */
		@Override
		public Referenceable getParent() {
			return parent;
		}

		public boolean isCopy() {
			return copy;
		}

	}

	/**
	 * Class DepotFileUpdateEvent.
	 * 
	 */
	public static class DepotFileUpdateEvent extends DepotFileEvent implements UpdateEvent<DepotFile> {

		/**
		 * The update pair is the only one here whose extra state is a second DepotFile rather than
		 * a reference or a string.
		 */
		private static final long	serialVersionUID	= 1L;
		/**
		 * DepotFile held next to the base event's source; the constructor stores both without
		 * comparing them, so identical or null values pass through unchanged.
		 */
		private final DepotFile		previousSource;

		/**
		 * DepotFileUpdateEvent.
		 * 
		 * @param source
		 *            source
		 * @param previousSource
		 *            previousSource
		 * @param auditInfos
		 *            auditInfos
		 */
		public DepotFileUpdateEvent(final DepotFile source, final DepotFile previousSource, final List<AuditInfo> auditInfos) {
			// Both file arguments share the type DepotFile, so passing them in swapped order
			// compiles without complaint; the new state goes first and the previous state second.
			super(source, auditInfos);
			this.previousSource = previousSource;
		}

		/** {@inheritDoc} */
		@Override
		public DepotFile getPreviousSource() {
			// Implements UpdateEvent<DepotFile>, whose type parameter makes this return DepotFile,
			// so callers need no cast.
			return previousSource;
		}

	}

	/**
	 * Class DepotFileUpdatePostEvent.
	 * 
	 */
	public static class DepotFileUpdatePostEvent extends DepotFileEvent implements UpdatePostEvent<DepotFile> {

		/**
		 * Post counterpart of the update event, with identical state and argument order.
		 */
		private static final long	serialVersionUID	= 1L;
		private final DepotFile		previousSource;

		/**
		 * DepotFileUpdatePostEvent.
		 * 
		 * @param source
		 *            source
		 * @param previousSource
		 *            previousSource
		 * @param auditInfos
		 *            auditInfos
		 */
		public DepotFileUpdatePostEvent(final DepotFile source, final DepotFile previousSource, final List<AuditInfo> auditInfos) {
			// As in the pre-update event, the current file goes to the base event while the
			// previous one stays only in this subtype.
			super(source, auditInfos);
			this.previousSource = previousSource;
		}

		/** {@inheritDoc} */
		@Override
		public DepotFile getPreviousSource() {
			return previousSource;
		}

	}

	/**
	 * Class DepotFileLogicalDeleteEvent.
	 * 
	 */
	public static class DepotFileLogicalDeleteEvent extends DepotFileEvent implements LogicalDeleteEvent {

		/**
		 * Logical delete events carry a parent but, unlike the physical delete events further on,
		 * no explicit flag.
		 */
		private static final long	serialVersionUID	= 1L;
		/**
		 * Container the file is deleted from, stored as given with no null check.
		 */
		private final Referenceable	parent;

		/**
		 * DepotFileLogicalDeleteEvent constructor.
		 * 
		 * @param source
		 *            source
		 * @param parent
		 *            parent
		 * @param auditInfos
		 *            auditInfos
		 */
		public DepotFileLogicalDeleteEvent(final DepotFile source, final Referenceable parent, final List<AuditInfo> auditInfos) {
			// Takes three arguments only; there is no flag to set, so every logical delete event
			// looks alike apart from its file, parent and audit records.
			super(source, auditInfos);
			this.parent = parent;
		}

		/**
		 * Returns the stored container reference unchanged.
		 */
		public Referenceable getParent() {
			return parent;
		}

	}

	/**
	 * Class DepotFileLogicalDeletePostEvent.
	 * 
	 */
	public static class DepotFileLogicalDeletePostEvent extends DepotFileEvent implements LogicalDeletePostEvent {

		/**
		 * Post counterpart of the logical delete event, with the same single parent field.
		 */
		private static final long	serialVersionUID	= 1L;
		private final Referenceable	parent;

		/**
		 * DepotFileLogicalDeletePostEvent.
		 * 
		 * @param source
		 *            source
		 * @param parent
		 *            parent
		 * @param auditInfos
		 *            auditInfos
		 */
		public DepotFileLogicalDeletePostEvent(final DepotFile source, final Referenceable parent, final List<AuditInfo> auditInfos) {
			// Same argument order as the pre-event constructor: source, parent, audit records.
			super(source, auditInfos );
			this.parent = parent;
		}

		public Referenceable getParent() {
			return parent;
		}

	}

	/**
	 * Class DepotFileDeleteEvent.
	 * 
	 */
	public static class DepotFileDeleteEvent extends DepotFileEvent implements DeleteEvent {

		/**
		 * Physical delete events add an explicit flag to the parent that logical delete events
		 * carry.
		 */
		private static final long	serialVersionUID	= 1L;
		/**
		 * Container the file is removed from, stored without validation.
		 */
		private final Referenceable	parent;
		/**
		 * Records whether the delete was requested explicitly, as opposed to being a consequence
		 * of some other action.
		 */
		private final boolean		explicit;

		/**
		 * DepotFileDeleteEvent constructor.
		 * 
		 * @param source
		 *            source
		 * @param parent
		 *            parent
		 * @param auditInfos
		 *            auditInfos
		 * @param explicit
		 *            whether the delete was requested explicitly
		 */
		public DepotFileDeleteEvent(final DepotFile source, final Referenceable parent, final List<AuditInfo> auditInfos, final boolean explicit) {
			// The flag comes after the audit records here, while restore and move events take
			// their flag before the audit records; for example, new DepotFileDeleteEvent(file,
			// folder, audits, true).
			super(source, auditInfos);
			this.parent = parent;
			this.explicit = explicit;
		}

		public Referenceable getParent() {
			return parent;
		}

		/** {@inheritDoc} */
		@Override
		public boolean isExplicit() {
			// Implements the DeleteEvent accessor, returning the constructor value unchanged.
			return explicit;
		}

	}

	/**
	 * Class DepotFileDeletePostEvent.
	 * 
	 */
	public static class DepotFileDeletePostEvent extends DepotFileEvent implements DeletePostEvent {

		/**
		 * Post counterpart of the delete event, with the same parent and explicit fields in the
		 * same argument order.
		 */
		private static final long	serialVersionUID	= 1L;
		private final Referenceable	parent;
		private final boolean		explicit;

		/**
		 * DepotFileDeletePostEvent constructor.
		 * 
		 * @param source
		 *            source
		 * @param parent
		 *            parent
		 * @param auditInfos
		 *            auditInfos
		 * @param explicit
		 *            whether the delete was requested explicitly
		 */
		public DepotFileDeletePostEvent(final DepotFile source, final Referenceable parent, final List<AuditInfo> auditInfos, final boolean explicit) {
			// As in the pre-delete constructor, the boolean is the last argument, after the audit
			// records.
			super(source, auditInfos);
			this.parent = parent;
			this.explicit = explicit;
		}

		public Referenceable getParent() {
			return parent;
		}

		/** {@inheritDoc} */
		@Override
		public boolean isExplicit() {
			return explicit;
		}

	}

	/**
	 * Class DepotFileRestoreEvent.
	 * 
	 */
	public static class DepotFileRestoreEvent extends DepotFileEvent implements HierarchicalRestoreEvent {

		/**
		 * The restore pair carries the same parent and explicit data as the delete pair but
		 * implements the hierarchical restore interfaces.
		 */
		private static final long	serialVersionUID	= 1L;
		private final Referenceable	parent;
		/**
		 * Field named like its accessor; it holds the explicit flag passed to the constructor.
		 */
		private final boolean		isExplicit;

		/**
		 * DepotFileRestoreEvent.
		 * 
		 * @param source
		 *            source
		 * @param parent
		 *            parent
		 * @param isExplicit
		 *            isExplicit
		 * @param auditInfos
		 *            auditInfos
		 */
		public DepotFileRestoreEvent(final DepotFile source, final Referenceable parent, final boolean isExplicit, final List<AuditInfo> auditInfos) {
			// Here the flag comes before the audit records, the reverse of the delete
			// constructors, so copying a call from one to the other needs its arguments reordered.
			super(source, auditInfos);
			this.parent = parent;
			this.isExplicit = isExplicit;
		}

		/** {@inheritDoc} */
		@Override
		public Referenceable getParent() {
			// Implements the HierarchicalRestoreEvent accessor for the container.
			return parent;
		}

		/** {@inheritDoc} */
		@Override
		public boolean isExplicit() {
			// Returns the stored flag with no default or derivation.
			return isExplicit;
		}

	}

	/**
	 * Class DepotFileRestorePostEvent.
	 * 
	 */
	public static class DepotFileRestorePostEvent extends DepotFileEvent implements HierarchicalRestorePostEvent {

		/**
		 * Post counterpart of the restore event, with identical fields and argument order.
		 */
		private static final long	serialVersionUID	= 1L;
		private final Referenceable	parent;
		private final boolean		isExplicit;

		/**
		 * DepotFileRestorePostEvent.
		 * 
		 * @param source
		 *            source
		 * @param parent
		 *            parent
		 * @param isExplicit
		 *            isExplicit
		 * @param auditInfos
		 *            auditInfos
		 */
		public DepotFileRestorePostEvent(final DepotFile source, final Referenceable parent, final boolean isExplicit, final List<AuditInfo> auditInfos) {
			// Source, parent, explicit flag, then audit records, matching the pre-restore
			// constructor.
			super(source, auditInfos);
			this.parent = parent;
			this.isExplicit = isExplicit;
		}

		/** {@inheritDoc} */
		@Override
		public Referenceable getParent() {
			return parent;
		}

		/** {@inheritDoc} */
		@Override
		public boolean isExplicit() {
			return isExplicit;
		}
	}

	/**
	 * Class DepotFileMoveEvent.
	 * 
	 */
	public static class DepotFileMoveEvent extends DepotFileEvent implements HierarchicalMoveEvent {

		/**
		 * Move events are the only ones here that record two containers as well as a path.
		 */
		private static final long	serialVersionUID	= 1L;
		/**
		 * Container the file leaves, stored as passed.
		 */
		private final Referenceable	oldParent;
		/**
		 * Container the file arrives in, stored as passed; nothing checks that it differs from
		 * oldParent.
		 */
		private final Referenceable	newParent;
		/**
		 * Path string captured by the caller before the move; the base event's source gives the
		 * file itself, not this earlier path.
		 */
		private final String		previousPath;
		/**
		 * Explicit flag for the move, kept in the same way as in restore events.
		 */
		private final boolean		isExplicit;

		/**
		 * DepotFileMoveEvent.
		 * 
		 * @param source
		 *            source
		 * @param oldParent
		 *            oldParent
		 * @param newParent
		 *            newParent
		 * @param previousPath
		 *            previousPath
		 * @param isExplicit
		 *            isExplicit
		 * @param auditInfos
		 *            auditInfos
		 */
		public DepotFileMoveEvent(final DepotFile source, final Referenceable oldParent, final Referenceable newParent, final String previousPath,
				final boolean isExplicit, final List<AuditInfo> auditInfos) {
			// oldParent and newParent have the same type, so swapping them compiles silently;
			// moving from folder A to folder B must be written as (file, A, B, path, flag,
			// audits).
			super(source, auditInfos);
			this.oldParent = oldParent;
			this.newParent = newParent;
			this.previousPath = previousPath;
			this.isExplicit = isExplicit;
		}

		/** {@inheritDoc} */
		@Override
		public Referenceable getOldParent() {
			// Implements the HierarchicalMoveEvent accessor for the origin container.
			return oldParent;
		}

		/** {@inheritDoc} */
		@Override
		public Referenceable getNewParent() {
			// Implements the accessor for the destination container.
			return newParent;
		}

		/** {@inheritDoc} */
		@Override
		public String getPreviousPath() {
			// Returns the earlier path string exactly as given; an empty or null value is not
			// replaced.
			return previousPath;
		}

		/** {@inheritDoc} */
		@Override
		public boolean isExplicit() {
			// Returns the stored flag without change.
			return isExplicit;
		}

	}

	/**
	 * Class DepotFileMovePostEvent.
	 * 
	 */
	public static class DepotFileMovePostEvent extends DepotFileEvent implements HierarchicalMovePostEvent {

		/**
		 * Post counterpart of the move event, with the same four extra fields.
		 */
		private static final long	serialVersionUID	= 1L;
		private final Referenceable	oldParent;
		private final Referenceable	newParent;
		private final String		previousPath;
		private final boolean		isExplicit;

		/**
		 * DepotFileMovePostEvent.
		 * 
		 * @param source
		 *            source
		 * @param oldParent
		 *            oldParent
		 * @param newParent
		 *            newParent
		 * @param previousPath
		 *            previousPath
		 * @param isExplicit
		 *            isExplicit
		 * @param auditInfos
		 *            auditInfos
		 */
		public DepotFileMovePostEvent(final DepotFile source, final Referenceable oldParent, final Referenceable newParent, final String previousPath,
				final boolean isExplicit, final List<AuditInfo> auditInfos) {
			// Same argument order as the pre-move constructor, including the two same-typed
			// parents.
			super(source, auditInfos);
			this.oldParent = oldParent;
			this.newParent = newParent;
			this.previousPath = previousPath;
			this.isExplicit = isExplicit;
		}

		/** {@inheritDoc} */
		@Override
		public Referenceable getOldParent() {
			return oldParent;
		}

		/** {@inheritDoc} */
		@Override
		public Referenceable getNewParent() {
			return newParent;
		}

		/** {@inheritDoc} */
		@Override
		public String getPreviousPath() {
			return previousPath;
		}

		/** {@inheritDoc} */
		@Override
		public boolean isExplicit() {
			return isExplicit;
		}

	}

	/**
	 * Class DepotFileRenameEvent.
	 * 
	 */
	public static class DepotFileRenameEvent extends DepotFileEvent implements RenameEvent {

		/**
		 * The rename pair stores the parent and the name before the change.
		 */
		private static final long	serialVersionUID	= 1L;
		/**
		 * Container of the renamed file, stored without validation.
		 */
		private final Referenceable	parent;
		/**
		 * Name held before the rename; the base event's source holds the file after the rename.
		 */
		private final String		previousName;

		/**
		 * DepotFileRenameEvent.
		 * 
		 * @param source
		 *            source
		 * @param parent
		 *            parent
		 * @param previousName
		 *            previousName
		 * @param auditInfos
		 *            auditInfos
		 */
		public DepotFileRenameEvent(final DepotFile source, final Referenceable parent, final String previousName, final List<AuditInfo> auditInfos) {
			// Arguments are source, parent, previous name, then audit records.
			super(source, auditInfos);
			this.parent = parent;
			this.previousName = previousName;
		}

		public Referenceable getParent() {
			return parent;
		}

		/** {@inheritDoc} */
		@Override
		public String getPreviousName() {
			// Implements the RenameEvent accessor and returns the stored string unchanged.
			return previousName;
		}

	}

	/**
	 * Class DepotFileRenamePostEvent.
	 * 
	 */
	public static class DepotFileRenamePostEvent extends DepotFileEvent implements RenamePostEvent {

		/**
		 * Post counterpart of the rename event, with identical fields.
		 */
		private static final long	serialVersionUID	= 1L;
		private final Referenceable	parent;
		private final String		previousName;

		/**
		 * DepotFileRenamePostEvent.
		 * 
		 * @param source
		 *            source
		 * @param parent
		 *            parent
		 * @param previousName
		 *            previousName
		 * @param auditInfos
		 *            auditInfos
		 */
		public DepotFileRenamePostEvent(final DepotFile source, final Referenceable parent, final String previousName, final List<AuditInfo> auditInfos) {
			// Same argument order as the pre-rename constructor.
			super(source, auditInfos);
			this.parent = parent;
			this.previousName = previousName;
		}

		public Referenceable getParent() {
			return parent;
		}

		/** {@inheritDoc} */
		@Override
		public String getPreviousName() {
			return previousName;
		}

	}

	/**
	 * Class DepotFileEnableVersioningEvent.
	 * 
	 */
	public static class DepotFileEnableVersioningEvent extends DepotFileEvent implements EnableVersioningEvent {

		/**
		 * Enable-versioning events add no fields, so the event type alone identifies the
		 * operation.
		 */
		private static final long	serialVersionUID	= 1L;

		/**
		 * DepotFileEnableVersioningEvent.
		 * 
	 * @param source
	 *            source
	 * @param auditInfos
	 *            auditInfos
		 */
		public DepotFileEnableVersioningEvent(final DepotFile source, final List<AuditInfo> auditInfos) {
			// Only the file and audit records are kept, through the base constructor.
			super(source, auditInfos);
		}
	}

	/**
	 * Class DepotFileEnableVersioningPostEvent.
	 * 
	 */
	public static class DepotFileEnableVersioningPostEvent extends DepotFileEvent implements EnableVersioningPostEvent {

		/**
		 * Post counterpart of enabling versioning, distinguished only by implementing
		 * EnableVersioningPostEvent.
		 */
		private static final long	serialVersionUID	= 1L;

		/**
		 * DepotFileEnableVersioningPostEvent.
		 * 
		 * @param source
		 *            source
		 * @param auditInfos
		 *            auditInfos
		 */
		public DepotFileEnableVersioningPostEvent(final DepotFile source, final List<AuditInfo> auditInfos) {
			super(source, auditInfos);
		}

	}

	/**
	 * Class DepotFileDisableVersioningEvent.
	 * 
	 */
	public static class DepotFileDisableVersioningEvent extends DepotFileEvent implements DisableVersioningEvent {

		/**
		 * Disable-versioning pre-event with no extra state.
		 */
		private static final long	serialVersionUID	= 1L;

		/**
		 * DepotFileDisableVersioningEvent.
		 * 
	 * @param source
	 *            source
	 * @param auditInfos
	 *            auditInfos
		 */
		public DepotFileDisableVersioningEvent(final DepotFile source, final List<AuditInfo> auditInfos) {
			super(source, auditInfos);
		}

	}

	/**
	 * Class DepotFileDisableVersioningPostEvent.
	 * 
	 */
	public static class DepotFileDisableVersioningPostEvent extends DepotFileEvent implements DisableVersioningPostEvent {

		/**
		 * Post counterpart of disabling versioning, again with no extra state.
		 */
		private static final long	serialVersionUID	= 1L;

		/**
		 * DepotFileDisableVersioningPostEvent.
		 * 
		 * @param source
		 *            source
		 * @param auditInfos
		 *            auditInfos
		 */
		public DepotFileDisableVersioningPostEvent(final DepotFile source, final List<AuditInfo> auditInfos) {
			super(source, auditInfos);
		}
	}

	/**
	 * Class DepotFileCheckoutEvent.
	 * 
	 */
	public static class DepotFileCheckoutEvent extends DepotFileEvent {

		/**
		 * Implements no stereotype interface at all, unlike its Post counterpart, which implements
		 * PostEvent directly.
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * DepotFileCheckoutEvent.
		 * 
		 * @param source
		 *            source
		 * @param auditInfos
		 *            auditInfos
		 */
		public DepotFileCheckoutEvent(final DepotFile source, final List<AuditInfo> auditInfos) {
			// Carries only the file and audit records.
			super(source, auditInfos);
		}

	}

	/**
	 * Class DepotFileCheckoutPostEvent.
	 * 
	 */
	public static class DepotFileCheckoutPostEvent extends DepotFileEvent implements PostEvent {

		/**
		 * Implementing PostEvent is the only difference from DepotFileCheckoutEvent.
		 */
		private static final long		serialVersionUID	= 1L;

		/**
		 * DepotFileCheckoutPostEvent.
		 * 
		 * @param source
		 *            source
		 * @param auditInfos
		 *            auditInfos
		 */
		public DepotFileCheckoutPostEvent(final DepotFile source, final List<AuditInfo> auditInfos) {
			// Carries only the file and audit records, like the pre-checkout event.
			super(source, auditInfos);
		}

	}

	/**
	 * Class DepotFileUndoCheckoutEvent.
	 * 
	 */
	public static class DepotFileUndoCheckoutEvent extends DepotFileEvent {

		/**
		 * Undo-checkout pre-event, with no interface and no extra state.
		 */
		private static final long	serialVersionUID	= 1L;

		/**
		 * DepotFileUndoCheckoutEvent.
		 * 
		 * @param source
		 *            source
		 * @param auditInfos
		 *            auditInfos
		 */
		public DepotFileUndoCheckoutEvent(final DepotFile source, final List<AuditInfo> auditInfos) {
			super(source, auditInfos);
		}

	}

	/**
	 * Class DepotFileUndoCheckoutPostEvent.
	 * 
	 */
	public static class DepotFileUndoCheckoutPostEvent extends DepotFileEvent implements PostEvent {

		/**
		 * Post counterpart of undo checkout, marked only by PostEvent.
		 */
		private static final long	serialVersionUID	= 1L;

		/**
		 * DepotFileUndoCheckoutPostEvent.
		 * 
		 * @param source
		 *            source
		 * @param auditInfos
		 *            auditInfos
		 */
		public DepotFileUndoCheckoutPostEvent(final DepotFile source, final List<AuditInfo> auditInfos) {
			super(source, auditInfos);
		}

	}

	/**
	 * Class DepotFileRevertEvent.
	 * 
	 */
	public static class DepotFileRevertEvent extends DepotFileEvent {

		/**
		 * Revert pre-event, with no interface and no extra state.
		 */
		private static final long	serialVersionUID	= 1L;

		/**
		 * DepotFileRevertEvent.
		 * 
		 * @param source
		 *            source
		 * @param auditInfos
		 *            auditInfos
		 */
		public DepotFileRevertEvent(final DepotFile source, final List<AuditInfo> auditInfos) {
			super(source, auditInfos);
		}

	}

	/**
	 * Class DepotFileRevertPostEvent.
	 * 
	 */
	public static class DepotFileRevertPostEvent extends DepotFileEvent implements PostEvent {

		/**
		 * Post counterpart of revert, marked only by PostEvent.
		 */
		private static final long	serialVersionUID	= 1L;

		/**
		 * DepotFileRevertPostEvent.
		 * 
		 * @param source
		 *            source
		 * @param auditInfos
		 *            auditInfos
		 */
		public DepotFileRevertPostEvent(final DepotFile source, final List<AuditInfo> auditInfos) {
			super(source, auditInfos);
		}

	}

	/**
	 * Class DepotFileCheckinEvent.
	 * 
	 */
	public static class DepotFileCheckinEvent extends DepotFileEvent {

		/**
		 * The checkin pair is the only pair without a stereotype interface on its pre-event that
		 * still carries extra data.
		 */
		private static final long	serialVersionUID	= 1L;
		/**
		 * Version held as a plain string, stored unchanged; this class does not parse or compare
		 * it with the file's current version.
		 */
		private final String		previousVersion;

		/**
		 * DepotFileCheckinEvent.
		 * 
		 * @param source
		 *            source
		 * @param previousVersion
		 *            previousVersion
		 * @param auditInfos
		 *            auditInfos
		 */
		public DepotFileCheckinEvent(final DepotFile source, final String previousVersion, final List<AuditInfo> auditInfos) {
			// Arguments are source, previous version, then audit records.
			super(source, auditInfos);
			this.previousVersion = previousVersion;
		}

		/**
		 * Version of the DepotFile before the check-in.
		 * 
		 * @return String
		 */
		public String getPreviousVersion() {
			return previousVersion;
		}

	}

	/**
	 * Class DepotFileCheckinPostEvent.
	 * 
	 */
	public static class DepotFileCheckinPostEvent extends DepotFileEvent implements PostEvent {

		/**
		 * Post counterpart of checkin, carrying the same previous version string.
		 */
		private static final long	serialVersionUID	= 1L;
		private final String		previousVersion;

		/**
		 * DepotFileCheckinPostEvent.
		 * 
		 * @param source
		 *            source
		 * @param previousVersion
		 *            previousVersion
		 * @param auditInfos
		 *            auditInfos
		 */
		public DepotFileCheckinPostEvent(final DepotFile source, final String previousVersion, final List<AuditInfo> auditInfos) {
			// Same argument order as the pre-checkin constructor.
			super(source, auditInfos);
			this.previousVersion = previousVersion;
		}

		/**
		 * Version of the DepotFile before the check-in.
		 * 
		 * @return String
		 */
		public String getPreviousVersion() {
			return previousVersion;
		}

	}

	/**
	 * Class DepotFileLockEvent.
	 * 
	 */
	public static class DepotFileLockEvent extends DepotFileEvent {

		/**
		 * Lock pre-event, with no interface and no extra state.
		 */
		private static final long	serialVersionUID	= 1L;

		/**
		 * DepotFileLockEvent.
		 * 
		 * @param source
		 *            source
		 * @param auditInfos
		 *            auditInfos
		 */
		public DepotFileLockEvent(final DepotFile source, final List<AuditInfo> auditInfos) {
			super(source, auditInfos);
		}

	}

	/**
	 * Class DepotFileLockPostEvent.
	 * 
	 */
	public static class DepotFileLockPostEvent extends DepotFileEvent implements PostEvent {

		/**
		 * Post counterpart of lock, marked only by PostEvent.
		 */
		private static final long	serialVersionUID	= 1L;

		/**
		 * DepotFileLockPostEvent.
		 * 
		 * @param source
		 *            source
		 * @param auditInfos
		 *            auditInfos
		 */
		public DepotFileLockPostEvent(final DepotFile source, final List<AuditInfo> auditInfos) {
			super(source, auditInfos);
		}

	}

	/**
	 * Class DepotFileUnlockEvent.
	 * 
	 */
	public static class DepotFileUnlockEvent extends DepotFileEvent {

		/**
		 * Unlock pre-event, with no interface and no extra state.
		 */
		private static final long	serialVersionUID	= 1L;

		/**
		 * DepotFileUnlockEvent.
		 * 
		 * @param source
		 *            source
		 * @param auditInfos
		 *            auditInfos
		 */
		public DepotFileUnlockEvent(final DepotFile source, final List<AuditInfo> auditInfos) {
			super(source, auditInfos);
		}

	}

	/**
	 * Class DepotFileUnlockPostEvent.
	 * 
	 */
	public static class DepotFileUnlockPostEvent extends DepotFileEvent implements PostEvent {

		/**
		 * Post counterpart of unlock, marked only by PostEvent.
		 */
		private static final long	serialVersionUID	= 1L;

		/**
		 * DepotFileUnlockPostEvent.
		 * 
		 * @param source
		 *            source
		 * @param auditInfos
		 *            auditInfos
		 */
		public DepotFileUnlockPostEvent(final DepotFile source, final List<AuditInfo> auditInfos) {
			super(source, auditInfos);
		}

	}
	
	/**
	 * Class DepotFileSignEvent.
	 * 
	 */
	public static class DepotFileSignEvent extends DepotFileEvent {

		/**
		 * Sign events are the only ones that carry a Signature object.
		 */
		private static final long	serialVersionUID	= 1L;
		/**
		 * Signature supplied by the caller, stored as the same reference with no null check.
		 */
		private final Signature	signature;

		/**
		 * DepotFileSignEvent.
		 * 
		 * @param source
		 *            source
		 * @param signature
		 *            signature
		 * @param auditInfos
		 *            auditInfos
		 */
		public DepotFileSignEvent(final DepotFile source, final Signature signature, final List<AuditInfo> auditInfos) {
			// Arguments are source, signature, then audit records.
			super(source, auditInfos);
			this.signature = signature;
		}

		/**
		 * Returns the stored Signature reference itself, so changes a caller makes to that object
		 * are visible to every holder of this event.
		 */
		public Signature getSignature() {
			return signature;
		}
	}

	/**
	 * Class DepotFileSignPostEvent.
	 * 
	 */
	public static class DepotFileSignPostEvent extends DepotFileEvent implements PostEvent {

		/**
		 * Post counterpart of signing, holding the same kind of Signature reference.
		 */
		private static final long	serialVersionUID	= 1L;
		private final Signature	signature;

		/**
		 * DepotFileSignPostEvent.
		 * 
		 * @param source
		 *            source
		 * @param signature
		 *            signature
		 * @param auditInfos
		 *            auditInfos
		 */
		public DepotFileSignPostEvent(final DepotFile source, final Signature signature, final List<AuditInfo> auditInfos) {
			// Same argument order as the pre-sign constructor.
			super(source, auditInfos);
			this.signature = signature;
		}
		
		public Signature getSignature() {
			return signature;
		}
	}

	/**
	 * Class DepotFileUploadEvent.
	 * 
	 */
	public static class DepotFileUploadEvent extends DepotFileEvent {

		/**
		 * Upload pre-event, with no interface and no extra state.
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * DepotFileUploadEvent.
		 * 
		 * @param source
		 *            source
		 * @param auditInfos
		 *            auditInfos
		 */
		public DepotFileUploadEvent(final DepotFile source, final List<AuditInfo> auditInfos) {
			super(source, auditInfos);
		}

	}

	/**
	 * Class DepotFileUploadPostEvent.
	 * 
	 */
	public static class DepotFileUploadPostEvent extends DepotFileEvent implements PostEvent {

		/**
		 * Post counterpart of upload, marked only by PostEvent.
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * DepotFileUploadPostEvent.
		 * 
		 * @param source
		 *            source
		 * @param auditInfos
		 *            auditInfos
		 */
		public DepotFileUploadPostEvent(final DepotFile source, final List<AuditInfo> auditInfos) {
			super(source, auditInfos);
		}

	}

	/**
	 * Class DepotFileDownloadEvent.
	 * 
	 */
	public static class DepotFileDownloadEvent extends DepotFileEvent {

		/**
		 * Download pre-event, with no interface and no extra state.
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * DepotFileDownloadEvent.
		 * 
		 * @param source
		 *            source
		 * @param auditInfos
		 *            auditInfos
		 */
		public DepotFileDownloadEvent(final DepotFile source, final List<AuditInfo> auditInfos) {
			super(source, auditInfos);
		}

	}

	/**
	 * Class DepotFileDownloadPostEvent.
	 * 
	 */
	public static class DepotFileDownloadPostEvent extends DepotFileEvent implements PostEvent {

		/**
		 * Post counterpart of download, marked only by PostEvent.
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * DepotFileDownloadPostEvent.
		 * 
		 * @param source
		 *            source
		 * @param auditInfos
		 *            auditInfos
		 */
		public DepotFileDownloadPostEvent(final DepotFile source, final List<AuditInfo> auditInfos) {
			// Like every event in this family, it passes the file and audit records straight to
			// the base constructor.
			super(source, auditInfos);
		}
	}
}
