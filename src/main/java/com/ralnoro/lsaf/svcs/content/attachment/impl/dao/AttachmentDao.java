package com.ralnoro.lsaf.svcs.content.attachment.impl.dao;

import com.ralnoro.lsaf.svcs.content.attachment.client.Attachment;

import java.util.List;

/**
 * Data access object for working with attachments in the database.
 * 
 * 
 */
public interface AttachmentDao {
	
	/**
	 * Creates a single attachment.
	 * 
	 * @param attachment	The definition of the attachment to be created.
	 * 
	 * @return	The created attachment.
	 */
	Attachment create(Attachment attachment);
	
	/**
	 * Removes a single attachment.
	 * 
	 * @param identifier	The Id of attachment being deleted.
	 */
	void delete(String identifier);
	
    /**
     * Deletes all {@link Attachment} for the context identified by <code>contextId</code>
     *
     * @param contextId the context id
     */
    void deleteByContext(String contextId);

    /**
     * Find all {@link Attachment} for the context identified by <code>contextId</code>
     *
     * @param contextId	The ID of the context.
     * @return			The identified {@link Attachment} list.
     */
	List<Attachment> findByContext(String contextId);
}
