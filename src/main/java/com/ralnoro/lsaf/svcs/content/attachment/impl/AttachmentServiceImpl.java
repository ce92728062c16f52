package com.ralnoro.lsaf.svcs.content.attachment.impl;

import com.ralnoro.lsaf.svcs.content.attachment.client.Attachment;
import com.ralnoro.lsaf.svcs.content.attachment.client.AttachmentContext;
import com.ralnoro.lsaf.svcs.content.attachment.client.AttachmentService;
import com.ralnoro.lsaf.svcs.content.attachment.impl.dao.AttachmentDao;
import com.ralnoro.lsaf.svcs.content.attachment.server.event.AttachmentContextEvent;
import com.ralnoro.lsaf.svcs.content.attachment.server.event.AttachmentEvent;
import com.ralnoro.lsaf.svcs.content.common.client.FileSpecification;
import com.ralnoro.lsaf.svcs.content.resource.server.URIUtility;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.core.event.server.TransactionalEvent;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.UriUtils;
import com.ralnoro.lsaf.svcs.core.validation.server.ValidationUtils;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditUtils;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Implementation of {@link AttachmentService} interface; 
 *
 */
public class AttachmentServiceImpl implements AttachmentService {
	
	private AttachmentDao  attachmentDao;          // Attachments database access
	
	private EventSender    eventSender;            // Sender of system events.
	
	private static final String ATTACHMENT_NAME = "Name";
	
	private static final String ATTACHMENT_VERSION = "Version";
	
	/**
	 * Write an audit record for an attachment removal event.
	 */
	private void doWriteRemoveAttachmentAuditRecord(AttachmentContext context, Attachment attachment) {
		// The audit record is filed under the context's parent path and name. For a removal, each
		// detail carries the old value and a null new value.
		AuditInfo ai = AuditUtils.generateAuditInfo(context, PathUtils.getParentPath(context.getPath()), context.getName(), "attachmentRemoved");
		AuditUtils.addAuditDetail(ai, ATTACHMENT_NAME, attachment.getAttachedPath(), null);
		AuditUtils.addAuditDetail(ai, ATTACHMENT_VERSION, attachment.getAttachedVersion(), null);
		
		// Both events carry the same single audit record.
		eventSender.send(new TransactionalEvent(
			new AttachmentEvent.AttachmentRemoveEvent(context, attachment, Arrays.asList(ai)),
			new AttachmentEvent.AttachmentRemovePostEvent(context, attachment, Arrays.asList(ai))
		));
	}
	
	/**
	 * Write an audit record for an attachment addition event.
	 */
	private void doWriteAddAttachmentAuditRecord(AttachmentContext context, Attachment attachment) {
		AuditInfo ai = AuditUtils.generateAuditInfo(context, PathUtils.getParentPath(context.getPath()), context.getName(), "attachmentAdded");
		AuditUtils.addAuditDetail(ai, ATTACHMENT_NAME, null, attachment.getAttachedPath());
		AuditUtils.addAuditDetail(ai, ATTACHMENT_VERSION, null, attachment.getAttachedVersion());
		
		eventSender.send(new TransactionalEvent(
			new AttachmentEvent.AttachmentAddEvent(context, attachment, Arrays.asList(ai)),
			new AttachmentEvent.AttachmentAddPostEvent(context, attachment, Arrays.asList(ai))
		));
	}
	
	/**
	 * Delete existing attachment.
	 */
	private void removeAttachment(AttachmentContext context, Attachment attachment) {
		
		Assert.notNull(attachment, "Attachment required for delete");
		Assert.notNull(context,    "Attachment context required for delete");
		// This rejects removing an attachment that belongs to another context. A context with a
		// null identifier throws NullPointerException here.
		Assert.isTrue(context.getIdentifier().equals(attachment.getContextId()), "Specified context does not match the attachment");
		
		attachmentDao.delete(attachment.getIdentifier());
		
		// The audit and events are sent only after the delete returns, so a failed delete records
		// nothing.
		doWriteRemoveAttachmentAuditRecord(context, attachment);
	}
	
	/**
	 * Add attachment to this context.
	 *
	 * @return		Attachment created/added
	 */
	private Attachment addAttachment(AttachmentContext context, String uriString) {
		
		Assert.notNull(context,    "Attachment context required for create");
		Assert.notNull(uriString,  "Attachment uri required for create");
		
		Attachment attachment = new Attachment();
		attachment.setAttachedResourceUri(uriString);
		// Every added attachment gets a fresh random identifier, even when the same URI was
		// attached before.
		attachment.setIdentifier(UUID.randomUUID().toString());
		attachment.setContextId(context.getIdentifier());
			
		URI uri = UriUtils.toURI(uriString);
		String attachedPath = uri.getPath();
		String scheme = uri.getScheme();
		
		// Only "sdd" URIs are accepted; any other scheme ends in IllegalArgumentException.
		if ("sdd".equals(scheme)) {
			// Validate uri string value
			ValidationUtils.validateString("Attachment Uri", UriUtils.decode(uriString), 1, 2000, true);
			
			Map<String, String> uriQueryParams = UriUtils.parseQueryParameters(uriString);
			attachment.setAttachedVersion(uriQueryParams.get("version"));
			// The "id" query parameter is dropped so the stored form matches the comparisons in
			// updateAttachments.
			attachment.setAttachedResourceUri(UriUtils.removeQueryParameter(uriString, "id"));
			attachment.setAttachedPath(attachedPath);
			attachment.setAttachedBy(ServerSecurityContext.getCurrentUserId());
			attachment.setDateAttached(new Date());
			
			// This returns the row as read back from the database, not the object built above.
			Attachment created = attachmentDao.create(attachment);
		    doWriteAddAttachmentAuditRecord(context, created);
		    
		    return created;
		}
		else {
			throw new IllegalArgumentException("Attachment must be a repository file.");
		}
	}
	
	/**
	 * Create attachments for this context.
	 * 
	 * @return	attachments created based on the uris.
	 */
	private List<Attachment> createAttachments(AttachmentContext context, List<String> uris) {
		List<Attachment> createdAttachments = new ArrayList<Attachment>(0);
		
		// An exception part-way stops the loop after earlier URIs were already created. Callers
		// run inside the transaction of updateAttachments.
		for (String uri: uris) {
			createdAttachments.add(addAttachment(context, uri));
		}
		
		return createdAttachments;
	}
	
	@Required
	public void setAttachmentDao(AttachmentDao attachmentDao) {
		this.attachmentDao = attachmentDao;
	}
	
	@Required
	public void setEventSender(EventSender eventSender) {
		this.eventSender = eventSender;
	}
	
	@Override
	@Transactional
	public List<Attachment> updateAttachments(AttachmentContext context, List<String> uris) {
		
		// Validate method arguments
		Assert.notNull(context, "Attachment context required for update");
		// An empty list is allowed and removes every existing attachment of the context.
		Assert.notNull(uris,    "Attachments required for update");
		
		// Retrieve the existing attachments.
		List<Attachment> existing = getAttachmentsByContext(context);
		
		// Pull all the attachment uris into a separate list and try and match against the uris passed in.
		List<String> existingUris = new ArrayList<String>();
		// These URIs are rebuilt by the row mapper from path and version. A match below needs that
		// rebuilt form to equal the caller's URI with "id" removed.
		for (Attachment attachment : existing) {
			existingUris.add(attachment.getAttachedResourceUri());
		}
		
		// For audit purposes, get a list of what attachments are being removed and what attachments are being added.
		List<String>     	toAdd    = new ArrayList<String>(0);
		List<Attachment> 	toDelete = new ArrayList<Attachment>(0);
		
		// From the list of uris passed into this method, produce a list of uris to add, identifying which ones already exist.
		// This is done by comparing the URIs with the id param removed.
		for (String uri : uris) {
			
			String uriToCompare = UriUtils.removeQueryParameter(uri, "id");
			
			boolean exists = false;
			for(int i=0; i<existingUris.size(); i++) {
				String existingUri = existingUris.get(i);
			
				// Duplicates in uris are not collapsed, so a new URI listed twice is added twice.
				if (existingUri.equals(uriToCompare)) {
					exists = true;
					break;
				}
			}
			if (!exists) {
				toAdd.add(uri);
			}
		}
		
		// From the list of all existing attachments, from the list of URIs passed in, identify attachments to delete.
		// A match is if the uri is the same, excluding the id param in the URIs passed in.
		for (Attachment attachment : existing) {
	
			String existingUri = attachment.getAttachedResourceUri();
			
			// An existing attachment is kept if any passed URI matches it.
			boolean deleted = true;
			for (int i=0; i<uris.size(); i++) {
				String uri = uris.get(i);
				
				String uriToCompare = UriUtils.removeQueryParameter(uri, "id");
				
				if (existingUri.equals(uriToCompare) ) {
					deleted = false;
					break;
				}
			}
			
			if (deleted) {
				toDelete.add(attachment);
			}
		}
		
		// Now process the attachments to add and then to remove.
		boolean attachmentsChanged = false;
		
		// Additions run before deletions, all in one transaction.
		if (toAdd.size() > 0) {
			createAttachments(context, toAdd);
			attachmentsChanged = true;
		}
			
		if ( (existing.size() > 0) && (toDelete.size() > 0) ) {
			for (Attachment attachment : toDelete) {
				removeAttachment(context, attachment);
			}
			attachmentsChanged = true;
		}
			
		// Refresh the return list of attachments.
		List<Attachment> rval = getAttachmentsByContext(context);
		
		// Send an AttachmentContextEvent to any listeners that the attachments for
		// this context have been updated.
		if ( attachmentsChanged ) {
			
			// The update event is sent only when something was added or removed, and it carries
			// the refreshed list.
			eventSender.send(
				new AttachmentContextEvent.AttachmentUpdateEvent(context, rval)
			);
		}
		
		return rval;
	}
	
	@Override
	@Transactional
	public void removeAttachmentsByContext(AttachmentContext context) {
		
		Assert.notNull(context, "Attachment context is required for delete");
		// A null, empty or whitespace-only identifier is rejected.
		Assert.hasText(context.getIdentifier(), "Valid attachment context with identifier is required for delete");
		
		// Unlike removeAttachment, this bulk delete writes no audit records and sends no events.
		attachmentDao.deleteByContext(context.getIdentifier());
	}
	
	@Override
	@Transactional(readOnly = true)
	public List<Attachment> getAttachmentsByContext(AttachmentContext context) {
		
		List<Attachment> attachmentsOfContext = new ArrayList<Attachment>(0);
		// A null context yields an empty list instead of an exception, and a null result from the
		// DAO is replaced too. Callers never receive null.
		if ( context != null ) {
			attachmentsOfContext = attachmentDao.findByContext(context.getIdentifier());
			if ( attachmentsOfContext == null ) {
				attachmentsOfContext = new ArrayList<Attachment>(0);
			}
		}
		return attachmentsOfContext;
	}
	@Override
	@Transactional
	public void removeAttachmentsByContext(String contextId) {
		Assert.hasText(contextId, "Attachment context identifier is required for delete");
		attachmentDao.deleteByContext(contextId);
	}

	@Override
	@Transactional(readOnly = true)
	public Set<Attachment> getAttachmentsByContext(String contextId) {
		Assert.hasText(contextId, "Attachment context identifier is required");
		Set<Attachment> attachments = new LinkedHashSet<Attachment>();
		List<Attachment> found = attachmentDao.findByContext(contextId);
		if (found != null) {
			attachments.addAll(found);
		}
		return attachments;
	}

	/**
	 * Attaches each file not yet attached to the context (compared by path and version), writing an
	 * audit record per attachment.
	 */
	@Override
	@Transactional
	public void addAttachments(AttachmentContext context, Set<FileSpecification> files) {
		Assert.notNull(context, "Attachment context required for create");
		Assert.notNull(files, "Files required for create");
		List<String> existingUris = new ArrayList<String>();
		for (Attachment attachment : getAttachmentsByContext(context)) {
			existingUris.add(attachment.getAttachedResourceUri());
		}
		List<String> toAdd = new ArrayList<String>();
		for (FileSpecification file : files) {
			String uri = URIUtility.depotURI(file.getPath(), null, file.getVersion(), true);
			if (!existingUris.contains(uri) && !toAdd.contains(uri)) {
				toAdd.add(uri);
			}
		}
		if (!toAdd.isEmpty()) {
			createAttachments(context, toAdd);
			eventSender.send(new AttachmentContextEvent.AttachmentUpdateEvent(context, getAttachmentsByContext(context)));
		}
	}

	/**
	 * Removes the attachments of the context whose resource URI (without its "id" parameter) is one
	 * of the given resources, writing an audit record per attachment.
	 */
	@Override
	@Transactional
	public void removeAttachments(AttachmentContext context, Set<String> resource) {
		Assert.notNull(context, "Attachment context required for delete");
		Assert.notNull(resource, "Resources required for delete");
		Set<String> uris = new LinkedHashSet<String>();
		for (String uri : resource) {
			uris.add(UriUtils.removeQueryParameter(uri, "id"));
		}
		boolean removed = false;
		for (Attachment attachment : getAttachmentsByContext(context)) {
			if (uris.contains(attachment.getAttachedResourceUri())) {
				removeAttachment(context, attachment);
				removed = true;
			}
		}
		if (removed) {
			eventSender.send(new AttachmentContextEvent.AttachmentUpdateEvent(context, getAttachmentsByContext(context)));
		}
	}
}
