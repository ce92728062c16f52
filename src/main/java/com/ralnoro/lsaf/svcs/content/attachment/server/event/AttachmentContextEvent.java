/*
 * Models events whose source is an attachment context. The nested update event also carries the
 * list of attachments involved in the change.
 */
package com.ralnoro.lsaf.svcs.content.attachment.server.event;

import com.ralnoro.lsaf.svcs.content.attachment.client.Attachment;
import com.ralnoro.lsaf.svcs.content.attachment.client.AttachmentContext;
import com.ralnoro.lsaf.svcs.core.event.server.Event;

import java.util.List;

/**
 * Defines attachments related events.
 */
public abstract class AttachmentContextEvent extends Event<AttachmentContext>
{
	private static final long serialVersionUID = 1L;

	/**
	 * @see Event#Event(Object)
	 * 
	 * @param source	the attachment context the event is about
	 */
	public AttachmentContextEvent(AttachmentContext source)
	{
		super(source);
	}

	public static class AttachmentUpdateEvent extends AttachmentContextEvent
	{

		private static final long serialVersionUID = 1L;
		private final List<Attachment> attachments;

		public AttachmentUpdateEvent(AttachmentContext source,
				List<Attachment> attachments)
		{
			super(source);
			// The list reference is stored exactly as given, so any later change to that list by
			// the caller shows through getAttachments.
			this.attachments = attachments;
		}

		public List<Attachment> getAttachments()
		{
			return attachments;
		}

	}

}
