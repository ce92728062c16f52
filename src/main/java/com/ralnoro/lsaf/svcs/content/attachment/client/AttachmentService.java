package com.ralnoro.lsaf.svcs.content.attachment.client;

import com.ralnoro.lsaf.svcs.content.common.client.FileSpecification;

import java.util.List;
import java.util.Set;

/**
 * Manages links between resources and contexts. Returned sets hold Attachment, whose equality uses
 * only context, path and version, so entries that share those three values collapse into one.
 */
public interface AttachmentService {

	/**
	 * Remove all attachments to a context.
	 *
	 * @param contextId The id of the context to remove attachment associations from.
	 */
	void removeAttachmentsByContext( final String contextId );

	/**
	 * Update the attachments of a context.
	 *
	 * @param context     The context whose attachments are updated.
	 * @param resourceUri The resource identifiers of the attachments to update.
	 * @return the updated attachments
	 */
	List<Attachment> updateAttachments( final AttachmentContext context, final List<String> resourceUri );

	/**
	 * Attach files to a context.
	 *
	 * @param context The context to attach the files to
	 * @param files   The files to attach to the context
	 */
	void addAttachments( final AttachmentContext context, final Set<FileSpecification> files );

	/**
	 * Remove the attachments for the specified context and resources.
	 *
	 * @param context  The context to remove the resources from
	 * @param resource The resources to remove from the context
	 */
	void removeAttachments( final AttachmentContext context, final Set<String> resource );

	/**
	 * Get all attachments of a context.
	 *
	 * @param contextId The id of the context to get attachments from
	 * @return the attachments of the context
	 */
	Set<Attachment> getAttachmentsByContext( String contextId );

	/** The attachments of a context; an empty list for a null context. */
	List<Attachment> getAttachmentsByContext( AttachmentContext context );

	/** Removes all attachments of a context, writing no audit records. */
	void removeAttachmentsByContext( AttachmentContext context );

}
