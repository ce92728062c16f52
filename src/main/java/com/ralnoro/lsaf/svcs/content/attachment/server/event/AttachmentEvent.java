/*
 * Audited events whose source is a single attachment. Each event also carries an identifiable
 * object and the audit records passed on to the base event. The add and remove types and their
 * post variants share one constructor signature and only forward to it. The post variants differ
 * from the plain ones solely by implementing the PostEvent marker, which lets listeners tell the
 * two phases apart by type.
 */
package com.ralnoro.lsaf.svcs.content.attachment.server.event;

import com.ralnoro.lsaf.svcs.content.attachment.client.Attachment;
import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.event.server.AbstractAuditInfoEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.PostEvent;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;

import java.util.List;

public abstract class AttachmentEvent extends AbstractAuditInfoEvent<Attachment>
{
	private static final long serialVersionUID = 1L;
	/**
	 * Stored alongside the attachment source rather than derived from it, so callers must supply
	 * it at construction.
	 */
	private final Identifiable identifiable;

	public AttachmentEvent(Identifiable identifiable, Attachment source, List<AuditInfo> auditInfos)
	{
		super(source, auditInfos);
		this.identifiable = identifiable;
	}

	/**
	 * @return the identifiable
	 */
	public Identifiable getIdentifiable()
	{
		return identifiable;
	}

	public static class AttachmentAddEvent extends AttachmentEvent
	{

		private static final long serialVersionUID = 1L;

		public AttachmentAddEvent(Identifiable identifiable, Attachment source, List<AuditInfo> auditInfos)
		{
			super(identifiable, source, auditInfos);
		}
	}

	public static class AttachmentRemoveEvent extends AttachmentEvent
	{

		private static final long serialVersionUID = 1L;

		public AttachmentRemoveEvent(Identifiable identifiable, Attachment source, List<AuditInfo> auditInfos)
		{
			super(identifiable, source, auditInfos);
		}
	}

	/**
	 * Same content as the add event; the PostEvent interface is what separates it by type.
	 */
	public static class AttachmentAddPostEvent extends AttachmentEvent implements PostEvent
	{

		private static final long serialVersionUID = 1L;

		public AttachmentAddPostEvent(Identifiable identifiable, Attachment source, List<AuditInfo> auditInfos)
		{
			super(identifiable, source, auditInfos);
		}
	}

	public static class AttachmentRemovePostEvent extends AttachmentEvent implements PostEvent
	{

		private static final long serialVersionUID = 1L;

		public AttachmentRemovePostEvent(Identifiable identifiable, Attachment source, List<AuditInfo> auditInfos)
		{
			super(identifiable, source, auditInfos);
		}
	}

}
