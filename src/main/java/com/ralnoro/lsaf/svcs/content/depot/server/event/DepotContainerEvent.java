package com.ralnoro.lsaf.svcs.content.depot.server.event;

import com.ralnoro.lsaf.svcs.content.depot.client.DepotContainer;
import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;
import com.ralnoro.lsaf.svcs.core.event.server.AbstractAuditInfoEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeleteEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeletePostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.HierarchicalCreateEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.HierarchicalCreatePostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.HierarchicalMoveEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.HierarchicalMovePostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.HierarchicalRestoreEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.HierarchicalRestorePostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.LogicalDeleteEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.LogicalDeletePostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.RenameEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.RenamePostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.UpdateEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.UpdatePostEvent;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;

import java.util.List;

/**
 * {@link DepotContainer} event abstract support.
 * 
 */
public abstract class DepotContainerEvent extends AbstractAuditInfoEvent<DepotContainer> {

	/**
	 * Every event class here pins its serialVersionUID to 1. An incompatible change to a class's
	 * fields needs a new value, or stored or remote copies of old events will fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Instantiates a new event.
	 * 
	 * @param source
	 *            the source depot container on which the event occurred (never
	 *            {@code null})
	 * @param auditInfos
	 *            the audit informations
	 */
	public DepotContainerEvent(final DepotContainer source, final List<AuditInfo> auditInfos) {
		// The source and audit infos go to AbstractAuditInfoEvent. Each subclass adds only the
		// fields its stereotype interface exposes.
		super(source, auditInfos);
	}

	/**
	 * {@link DepotContainer} pre-create event.
	 * 
	 */
	public static class DepotContainerCreateEvent extends DepotContainerEvent implements HierarchicalCreateEvent {

		private static final long serialVersionUID = 1L;
		private final Referenceable parent;
		private final boolean copy;

		/**
		 * Instantiates a new event.
		 * 
		 * @param source
		 *            the source depot container on which the event occurred
		 *            (never {@code null})
		 * @param parent
		 *            the parent node of which this node is created (never
		 *            {@code null})
		 * @param copy
		 *            indicate if the depot container is created as part of a
		 *            copy operation
		 * @param auditInfos
		 *            the audit informations
		 */
		public DepotContainerCreateEvent(final DepotContainer source, final Referenceable parent, final boolean copy, final List<AuditInfo> auditInfos) {
			// The pre and post classes of each pair carry the same fields, so a listener reads the
			// same values from either. When adding a field to one, add it to the other.
			super(source, auditInfos);
			// Callers must pass a non-null parent. This constructor does not check it, and
			// getParent() returns whatever was given.
			this.parent = parent;
			// With copy set, listeners can tell a create done as part of a copy from a direct
			// create. It has no effect inside the event itself.
			this.copy = copy;
		}

		@Override
		public Referenceable getParent() {
			return parent;
		}

		/**
		 * Indicate if the depot container is created as part of a copy
		 * operation.
		 * 
		 * @return true if the entity is created as part of a copy operation,
		 *         false otherwise
		 */
		public boolean isCopy() {
			return copy;
		}
	}

	/**
	 * {@link DepotContainer} post-create event.
	 * 
	 */
	public static class DepotContainerCreatePostEvent extends DepotContainerEvent implements HierarchicalCreatePostEvent {

		private static final long serialVersionUID = 1L;
		private final Referenceable parent;
		private final boolean copy;

		/**
		 * Instantiates a new event.
		 * 
		 * @param source
		 *            the source depot container on which the event occurred
		 *            (never {@code null})
		 * @param parent
		 *            the parent node of which this node is created (never
		 *            {@code null})
		 * @param copy
		 *            indicate if the depot container is created as part of a
		 *            copy operation
		 * @param auditInfos
		 *            the audit informations
		 */
		public DepotContainerCreatePostEvent(final DepotContainer source, final Referenceable parent, final boolean copy, final List<AuditInfo> auditInfos) {
			super(source, auditInfos);
			// The parent and copy flag must match the values given to the matching pre-create
			// event, so listeners see the same operation in both phases.
			this.parent = parent;
			this.copy = copy;
		}

		@Override
		public Referenceable getParent() {
			return parent;
		}

		/**
		 * Indicate if the depot container is created as part of a copy
		 * operation.
		 * 
		 * @return true if the depot container is created as part of a copy
		 *         operation, false otherwise
		 */
		public boolean isCopy() {
			return copy;
		}
	}

	/**
	 * {@link DepotContainer} pre-update event.
	 * 
	 */
	public static class DepotContainerUpdateEvent extends DepotContainerEvent implements UpdateEvent<DepotContainer> {

		private static final long serialVersionUID = 1L;
		private final DepotContainer previousSource;

		/**
		 * Instantiates a new event.
		 * 
		 * @param source
		 *            the source depot container on which the event occurred
		 *            (never {@code null})
		 * @param previousSource
		 *            the depot container instance before the update
		 * @param auditInfos
		 *            the audit informations
		 */
		public DepotContainerUpdateEvent(final DepotContainer source, final DepotContainer previousSource, final List<AuditInfo> auditInfos) {
			super(source, auditInfos);
			// Unlike source, previousSource has no non-null rule here. A null value passed in is
			// stored and returned as is.
			this.previousSource = previousSource;
		}

		@Override
		public DepotContainer getPreviousSource() {
			// This is the instance before the update. Listeners compare it with getSource() to
			// find what changed.
			return previousSource;
		}
	}

	/**
	 * {@link DepotContainer} post-update event.
	 * 
	 */
	public static class DepotContainerUpdatePostEvent extends DepotContainerEvent implements UpdatePostEvent<DepotContainer> {

		private static final long serialVersionUID = 1L;
		private final DepotContainer previousSource;

		/**
		 * Instantiates a new event.
		 * 
		 * @param source
		 *            the source depot container on which the event occurred
		 *            (never {@code null})
		 * @param previousSource
		 *            the depot container instance before the update
		 * @param auditInfos
		 *            the audit informations
		 */
		public DepotContainerUpdatePostEvent(final DepotContainer source, final DepotContainer previousSource, final List<AuditInfo> auditInfos) {
			super(source, auditInfos);
			this.previousSource = previousSource;
		}

		@Override
		public DepotContainer getPreviousSource() {
			return previousSource;
		}
	}

	/**
	 * {@link DepotContainer} pre-logical delete event.
	 * 
	 */
	public static class DepotContainerLogicalDeleteEvent extends DepotContainerEvent implements LogicalDeleteEvent {

		private static final long serialVersionUID = 1L;
		private final Referenceable parent;

		/**
		 * Instantiates a new event.
		 * 
		 * @param source
		 *            the source depot container on which the event occurred
		 *            (never {@code null})
		 * @param parent
		 *            the parent depot container of which this child is deleted,
		 *            may be null if this is the root of the hierarchy of deleted
		 *            nodes
		 * @param auditInfos
		 *            the audit informations
		 */
		public DepotContainerLogicalDeleteEvent(final DepotContainer source, final Referenceable parent, final List<AuditInfo> auditInfos) {
			super(source, auditInfos);
			// parent is null only for the top node of the deleted hierarchy. Nodes deleted below
			// it carry their parent, so listeners must check for null first.
			this.parent = parent;
		}

		public Referenceable getParent() {
			return parent;
		}
	}

	/**
	 * {@link DepotContainer} post-logical delete event.
	 * 
	 */
	public static class DepotContainerLogicalDeletePostEvent extends DepotContainerEvent implements LogicalDeletePostEvent {

		private static final long serialVersionUID = 1L;
		private final Referenceable parent;

		/**
		 * Instantiates a new event.
		 * 
		 * @param source
		 *            the source depot container on which the event occurred
		 *            (never {@code null})
		 * @param parent
		 *            the parent depot container of which this child is deleted,
		 *            may be null if this is the root of the hierarchy of deleted
		 *            nodes
		 * @param auditInfos
		 *            the audit informations
		 */
		public DepotContainerLogicalDeletePostEvent(final DepotContainer source, final Referenceable parent, final List<AuditInfo> auditInfos) {
			super(source, auditInfos);
			// This uses the same null rule for parent as the pre-logical-delete event. The top of
			// the deleted hierarchy has no parent.
			this.parent = parent;
		}

		public Referenceable getParent() {
			return parent;
		}
	}

	/**
	 * {@link DepotContainer} pre-delete event.
	 * 
	 */
	public static class DepotContainerDeleteEvent extends DepotContainerEvent implements DeleteEvent {

		private static final long serialVersionUID = 1L;
		private final Referenceable parent;
		private final boolean explicit;

		/**
		 * Instantiates a new event.
		 * 
		 * @param source
		 *            the source depot container on which the event occurred
		 *            (never {@code null})
		 * @param parent
		 *            the parent depot container of which this child is deleted,
		 *            may be null if this is the root of the hierarchy of deleted
		 *            depot containers
		 * @param auditInfos
		 *            the audit informations
		 * @param explicit
		 *            indicate if a delete is explicit (delete action is explicitly
		 *            performed on the entity), or implicit (delete required by a
		 *            business rule, such as the deletion of an entity owner)
		 */
		public DepotContainerDeleteEvent(final DepotContainer source, final Referenceable parent, final List<AuditInfo> auditInfos, final boolean explicit) {
			// This argument order differs from create and restore: auditInfos comes before the
			// boolean flag here. Check the order when changing call sites.
			super(source, auditInfos);
			this.parent = parent;
			// false means the delete was forced by a business rule, such as an owner being
			// deleted, not requested on this container.
			this.explicit = explicit;
		}

		public Referenceable getParent() {
			return parent;
		}

		@Override
		public boolean isExplicit() {
			return explicit;
		}
	}

	/**
	 * {@link DepotContainer} post-delete event.
	 * 
	 */
	public static class DepotContainerDeletePostEvent extends DepotContainerEvent implements DeletePostEvent {

		private static final long serialVersionUID = 1L;
		private final Referenceable parent;
		private final boolean explicit;

		/**
		 * Instantiates a new event.
		 * 
		 * @param source
		 *            the source depot container on which the event occurred
		 *            (never {@code null})
		 * @param parent
		 *            the parent depot container of which this child is deleted,
		 *            may be null if this is the root of the hierarchy of deleted
		 *            depot containers
		 * @param auditInfos
		 *            the audit informations
		 * @param explicit
		 *            indicate if a delete is explicit (delete action is explicitly
		 *            performed on the entity), or implicit (delete required by a
		 *            business rule, such as the deletion of an entity owner)
		 */
		public DepotContainerDeletePostEvent(final DepotContainer source, final Referenceable parent, final List<AuditInfo> auditInfos, final boolean explicit) {
			// This follows the same argument order as the pre-delete event, with auditInfos before
			// explicit.
			super(source, auditInfos);
			this.parent = parent;
			this.explicit = explicit;
		}

		public Referenceable getParent() {
			return parent;
		}

		@Override
		public boolean isExplicit() {
			return explicit;
		}
	}

	/**
	 * {@link DepotContainer} pre-restore event.
	 * 
	 */
	public static class DepotContainerRestoreEvent extends DepotContainerEvent implements HierarchicalRestoreEvent {

		private static final long serialVersionUID = 1L;
		private final Referenceable parent;
		private final boolean isExplicit;

		/**
		 * Instantiates a new event.
		 * 
		 * @param source
		 *            the source depot container on which the event occurred
		 *            (never {@code null})
		 * @param parent
		 *            new parent node from which we restore (never
		 *            {@code null})
		 * @param isExplicit
		 *            the delete were explicitly done by the user (true), or as a
		 *            consequence of another delete operation (false)
		 * @param auditInfos
		 *            the audit informations
		 */
		public DepotContainerRestoreEvent(final DepotContainer source, final Referenceable parent, final boolean isExplicit, final List<AuditInfo> auditInfos) {
			super(source, auditInfos);
			// For a restore, parent is the node the container is restored under, not the parent it
			// had when deleted.
			this.parent = parent;
			// isExplicit is true when the delete being undone was done by the user, and false when
			// it happened as a consequence of another delete.
			this.isExplicit = isExplicit;
		}

		@Override
		public Referenceable getParent() {
			return parent;
		}

		@Override
		public boolean isExplicit() {
			return isExplicit;
		}

	}

	/**
	 * {@link DepotContainer} post-restore event.
	 * 
	 */
	public static class DepotContainerRestorePostEvent extends DepotContainerEvent implements HierarchicalRestorePostEvent {

		private static final long serialVersionUID = 1L;
		private final Referenceable parent;
		private final boolean isExplicit;

		/**
		 * Instantiates a new event.
		 * 
		 * @param source
		 *            the source depot container on which the event occurred
		 *            (never {@code null})
		 * @param parent
		 *            new parent node from which we restore (never
		 *            {@code null})
		 * @param isExplicit
		 *            the delete were explicitly done by the user (true), or as a
		 *            consequence of another delete operation (false)
		 * @param auditInfos
		 *            the audit informations
		 */
		public DepotContainerRestorePostEvent(final DepotContainer source, final Referenceable parent, final boolean isExplicit, final List<AuditInfo> auditInfos) {
			super(source, auditInfos);
			this.parent = parent;
			this.isExplicit = isExplicit;
		}

		@Override
		public Referenceable getParent() {
			return parent;
		}

		@Override
		public boolean isExplicit() {
			return isExplicit;
		}

	}

	/**
	 * {@link DepotContainer} pre-move event.
	 * 
	 */
	public static class DepotContainerMoveEvent extends DepotContainerEvent implements HierarchicalMoveEvent {

		private static final long serialVersionUID = 1L;
		private final Referenceable oldParent;
		private final Referenceable newParent;
		private final String previousPath;
		private final boolean isExplicit;

		/**
		 * Instantiates a new event.
		 * 
		 * @param source
		 *            the source depot container on which the event occurred
		 *            (never {@code null})
		 * @param oldParent
		 *            previous parent (never {@code null})
		 * @param newParent
		 *            new parent node (never {@code null})
		 * @param previousPath
		 *            the previous path of this node (never {@code null})
		 * @param isExplicit
		 *            the move were explicitly done by the user (true), or as a
		 *            consequence of another move operation (false)
		 * @param auditInfos
		 *            the audit informations
		 */
		public DepotContainerMoveEvent(final DepotContainer source, final Referenceable oldParent, final Referenceable newParent, final String previousPath, final boolean isExplicit,
				final List<AuditInfo> auditInfos) {
			// A move keeps both parents and the old path, so listeners can update anything keyed
			// by the previous location.
			super(source, auditInfos);
			this.oldParent = oldParent;
			this.newParent = newParent;
			// previousPath is the path before the move. Read the new path from the source itself.
			this.previousPath = previousPath;
			// isExplicit is false when this container moved only because an ancestor was moved.
			this.isExplicit = isExplicit;
		}

		@Override
		public Referenceable getOldParent() {
			return oldParent;
		}

		@Override
		public Referenceable getNewParent() {
			return newParent;
		}

		@Override
		public String getPreviousPath() {
			return previousPath;
		}

		@Override
		public boolean isExplicit() {
			return isExplicit;
		}

	}

	/**
	 * {@link DepotContainer} post-move event.
	 * 
	 */
	public static class DepotContainerMovePostEvent extends DepotContainerEvent implements HierarchicalMovePostEvent {

		private static final long serialVersionUID = 1L;
		private final Referenceable oldParent;
		private final Referenceable newParent;
		private final String previousPath;
		private final boolean isExplicit;

		/**
		 * Instantiates a new event.
		 * 
		 * @param source
		 *            the source depot container on which the event occurred
		 *            (never {@code null})
		 * @param oldParent
		 *            previous parent (never {@code null})
		 * @param newParent
		 *            new parent node (never {@code null})
		 * @param previousPath
		 *            the previous path of this node (never {@code null})
		 * @param isExplicit
		 *            the move were explicitly done by the user (true), or as a
		 *            consequence of another move operation (false)
		 * @param auditInfos
		 *            the audit informations
		 */
		public DepotContainerMovePostEvent(final DepotContainer source, final Referenceable oldParent, final Referenceable newParent, final String previousPath, final boolean isExplicit,
				final List<AuditInfo> auditInfos) {
			super(source, auditInfos);
			this.oldParent = oldParent;
			this.newParent = newParent;
			this.previousPath = previousPath;
			this.isExplicit = isExplicit;
		}

		@Override
		public Referenceable getOldParent() {
			return oldParent;
		}

		@Override
		public Referenceable getNewParent() {
			return newParent;
		}

		@Override
		public String getPreviousPath() {
			return previousPath;
		}

		@Override
		public boolean isExplicit() {
			return isExplicit;
		}

	}

	/**
	 * {@link DepotContainer} pre-rename event.
	 * 
	 */
	public static class DepotContainerRenameEvent extends DepotContainerEvent implements RenameEvent {

		private static final long serialVersionUID = 1L;
		private final Referenceable parent;
		private final String previousName;

		/**
		 * Instantiates a new event.
		 * 
		 * @param source
		 *            the source depot container on which the event occurred
		 *            (never {@code null})
		 * @param parent
		 *            the parent of the renamed depot container (never
		 *            {@code null})
		 * @param previousName
		 *            the previous name (never {@code null})
		 * @param auditInfos
		 *            the audit informations
		 */
		public DepotContainerRenameEvent(final DepotContainer source, final Referenceable parent, final String previousName, final List<AuditInfo> auditInfos) {
			super(source, auditInfos);
			// A rename keeps the same parent. Only the name changes, so there is no previous
			// parent to record.
			this.parent = parent;
			// previousName is the name before the rename. Listeners read the new name from the
			// source.
			this.previousName = previousName;
		}

		public Referenceable getParent() {
			return parent;
		}

		@Override
		public String getPreviousName() {
			return previousName;
		}

	}

	/**
	 * {@link DepotContainer} post-rename event.
	 * 
	 */
	public static class DepotContainerRenamePostEvent extends DepotContainerEvent implements RenamePostEvent {

		private static final long serialVersionUID = 1L;
		private final Referenceable parent;
		private final String previousName;

		/**
		 * Instantiates a new event
		 * 
		 * @param source
		 *            the source depot container on which the event occurred
		 *            (never {@code null})
		 * @param parent
		 *            the parent of the renamed depot container (never
		 *            {@code null})
		 * @param previousName
		 *            the previous name (never {@code null})
		 * @param auditInfos
		 *            the audit informations
		 */
		public DepotContainerRenamePostEvent(final DepotContainer source, final Referenceable parent, final String previousName, final List<AuditInfo> auditInfos) {
			super(source, auditInfos);
			this.parent = parent;
			this.previousName = previousName;
		}

		public Referenceable getParent() {
			return parent;
		}

		@Override
		public String getPreviousName() {
			return previousName;
		}

	}

}
