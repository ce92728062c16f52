package com.ralnoro.lsaf.svcs.core.type.server.event;

import java.util.List;

import com.ralnoro.lsaf.svcs.core.event.server.AbstractAuditInfoEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.CreateEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.CreatePostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.UpdateEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.UpdatePostEvent;
import com.ralnoro.lsaf.svcs.core.type.client.AttributeDefinition;
import com.ralnoro.lsaf.svcs.core.type.client.Type;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;

/**
 * The events that will be published by the type service when the extended attributes of a type change. The
 * source is the attribute definition; the type it belongs to is held beside it.
 */
public abstract class TypeEvent extends AbstractAuditInfoEvent<AttributeDefinition> {

	private static final long serialVersionUID = 1L;

	private final Type type;

	/**
	 * @param type the type whose attribute definition changes
	 * @param source the attribute definition
	 * @param auditInfos list of audit information messages to log
	 */
	public TypeEvent(Type type, AttributeDefinition source, List<AuditInfo> auditInfos) {
		super(source, auditInfos);
		this.type = type;
	}

	public Type getType() {
		return type;
	}

	/**
	 * An event indicating that an attribute definition is being added to a type.
	 */
	public static class AttributeDefinitionCreateEvent extends TypeEvent implements CreateEvent {

		private static final long serialVersionUID = 1L;

		public AttributeDefinitionCreateEvent(Type type, AttributeDefinition source, List<AuditInfo> auditInfos) {
			super(type, source, auditInfos);
		}
	}

	/**
	 * An event indicating that an attribute definition was added to a type &ndash; raised after the operation
	 * took place.
	 */
	public static class AttributeDefinitionCreatePostEvent extends TypeEvent implements CreatePostEvent {

		private static final long serialVersionUID = 1L;

		public AttributeDefinitionCreatePostEvent(Type type, AttributeDefinition source, List<AuditInfo> auditInfos) {
			super(type, source, auditInfos);
		}
	}

	/**
	 * An event indicating that an attribute definition of a type is being updated.
	 */
	public static class AttributeDefinitionUpdateEvent extends TypeEvent implements UpdateEvent<AttributeDefinition> {

		private static final long serialVersionUID = 1L;

		private final AttributeDefinition previousSource;

		public AttributeDefinitionUpdateEvent(Type type, AttributeDefinition source, AttributeDefinition previousSource,
				List<AuditInfo> auditInfos) {
			super(type, source, auditInfos);
			this.previousSource = previousSource;
		}

		@Override
		public AttributeDefinition getPreviousSource() {
			return previousSource;
		}
	}

	/**
	 * An event indicating that an attribute definition of a type was updated &ndash; raised after the
	 * operation took place.
	 */
	public static class AttributeDefinitionUpdatePostEvent extends TypeEvent
			implements UpdatePostEvent<AttributeDefinition> {

		private static final long serialVersionUID = 1L;

		private final AttributeDefinition previousSource;

		public AttributeDefinitionUpdatePostEvent(Type type, AttributeDefinition source,
				AttributeDefinition previousSource, List<AuditInfo> auditInfos) {
			super(type, source, auditInfos);
			this.previousSource = previousSource;
		}

		@Override
		public AttributeDefinition getPreviousSource() {
			return previousSource;
		}
	}
}
