/*
 * Reads, creates, updates and renames the single organization record through OrganizationDao,
 * validating each change and announcing it as a TransactionalEvent that holds audit information.
 * Update and rename always start from the stored organization fetched by getOrganization and apply
 * only selected values from the caller's object. Update finds attribute changes by asking the
 * Auditor for a before/after detail list, using a formatter that renders the syncable attribute
 * through its display value. The internal methods do their work under super-user ACL authority
 * from RunAsManager and reset it in finally. All five collaborators must be injected before use,
 * as the @Required setters mark.
 */
package com.ralnoro.lsaf.svcs.content.organization.impl;

import com.ralnoro.lsaf.svcs.content.organization.client.Organization;
import com.ralnoro.lsaf.svcs.content.organization.client.OrganizationDescriptor;
import com.ralnoro.lsaf.svcs.content.organization.client.OrganizationService;
import com.ralnoro.lsaf.svcs.content.organization.client.exception.OrganizationExistsException;
import com.ralnoro.lsaf.svcs.content.organization.client.exception.OrganizationNotFoundException;
import com.ralnoro.lsaf.svcs.content.organization.client.exception.OrganizationRenameException;
import com.ralnoro.lsaf.svcs.content.organization.impl.dao.OrganizationDao;
import com.ralnoro.lsaf.svcs.content.organization.server.InternalOrganizationService;
import com.ralnoro.lsaf.svcs.content.organization.server.event.OrganizationEvent;
import com.ralnoro.lsaf.svcs.content.repository.server.RepositoryTypeHelper;
import com.ralnoro.lsaf.svcs.core.common.client.AbstractSynchronizable;
import com.ralnoro.lsaf.svcs.content.common.client.Synchronizable;
import com.ralnoro.lsaf.svcs.core.common.server.LeadEvent;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.core.event.server.TransactionalEvent;
import com.ralnoro.lsaf.svcs.core.type.client.AttributeDefinition;
import com.ralnoro.lsaf.svcs.core.type.server.TypeAttributeFormatter;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationService;
import com.ralnoro.lsaf.svcs.core.validation.server.ValidationUtils;
import com.ralnoro.lsaf.svcs.security.acl.server.AclPrivileges;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditUtils;
import com.ralnoro.lsaf.svcs.security.audit.server.Auditor;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;

import java.util.Arrays;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * {@link OrganizationService} implementation.
 * 
 */
public class OrganizationServiceImpl implements OrganizationService, InternalOrganizationService {
	private OrganizationDao organizationDao;
	private EventSender eventSender;
	private ValidationService validationService;
	private Auditor auditor;
	private RunAsManager runAsManager;
	/**
	 * One formatter instance is shared by all calls; it holds no state, so sharing it is fine.
	 * Update and create pass it to the auditor.
	 */
	private final OrganizationTypeAttributeFormatter formatter = new OrganizationTypeAttributeFormatter();

	/**
	 * Set the organizationDao
	 * 
	 * @param organizationDao the organizationDao to set
	 */
	@Required
	public void setOrganizationDao(OrganizationDao organizationDao) {
		this.organizationDao = organizationDao;
	}

	/**
	 * Set EventSender
	 * 
	 * @param eventSender the eventSender to set
	 */
	@Required
	public void setEventSender(EventSender eventSender) {
		this.eventSender = eventSender;
	}

	/**
	 * Set ValidationService
	 * 
	 * @param validationService the validationService to set
	 */
	@Required
	public void setValidationService(ValidationService validationService) {
		this.validationService = validationService;
	}

	/**
	 * Set Auditor
	 * 
	 * @param auditor the auditor to set
	 */
	@Required
	public void setAuditor(Auditor auditor) {
		this.auditor = auditor;
	}

	/**
	 * Set run as manager
	 * 
	 * @param runAsManager the run as manager to set
	 */
	@Required
	public void setRunAsManager(RunAsManager runAsManager) {
		this.runAsManager = runAsManager;
	}

	/**
	 * @see com.ralnoro.lsaf.svcs.content.organization.client.OrganizationService#updateOrganization (com.ralnoro.lsaf.svcs.content.organization.client.Organization)
	 */
	@Override
	@Transactional
	public Organization updateOrganization(Organization o) throws OrganizationNotFoundException {
		// Checked before any DAO access, so a null argument fails without touching storage.
		Assert.notNull(o, "Organization required");

		boolean updated = false;
		boolean leadUpdated = false;

		// Get the current Organization
		Organization original = getOrganization();
		Organization toUpdate;
		try {
			// Working on a clone keeps original unchanged, so it can serve as the before value for
			// the audit diff and for both events.
			toUpdate = original.clone();
		} catch (CloneNotSupportedException e) {
			// Organization declares the checked CloneNotSupportedException; it is rethrown
			// unchecked so callers see no extra checked exception.
			throw new IllegalStateException(e);
		}

		// Only update lead if supplied organization has a lead
		if (o.getLead() != null && !toUpdate.getLead().equals(o.getLead())) {
			// A null lead on the input leaves the stored lead as it is; only a different non-null
			// lead replaces it and sets leadUpdated.
			toUpdate.setLead(o.getLead());
			leadUpdated = true;
		}

		// See if any attributes have changed
		AuditInfo ai = auditor.generateAuditInfoWithDetails("updated", original, o,
				formatter);
		// The auditor compares stored and supplied organizations; any detail means a change, and
		// then the caller's whole attribute set replaces the stored one, not just the changed
		// entries. For example, one edited attribute gives one detail, and all of the caller's
		// attributes are copied.
		if (ai.getDetails().size() > 0) {
			// Something was changed
			updated = true;
			toUpdate.setAttributes(o.getAttributes());
		}

		// Set the syncable field if it is different
		if (o.getSyncable() != toUpdate.getSyncable()) {
			// Syncable is copied on its own, but it is written to storage only when updated or
			// leadUpdated is also set below.
			toUpdate.setSyncable(o.getSyncable());
		}

		// Update the record, if necessary
		if (updated || leadUpdated) {
			// Last-modified values are stamped before validation so the validator sees the final
			// record.
			RepositoryTypeHelper.setLastModifiedAttributes(toUpdate);
			ValidationUtils.validate(validationService, toUpdate);
			// The DAO's result replaces the working copy, so events and the return value carry the
			// stored version.
			toUpdate = organizationDao.update(toUpdate);
			// The update event is sent only for attribute changes; a change of lead alone sends
			// just the lead event below.
			if (updated) {
				eventSender.send(new TransactionalEvent(new OrganizationEvent.OrganizationUpdateEvent(toUpdate,
						original, Arrays.asList(ai)), new OrganizationEvent.OrganizationUpdatePostEvent(toUpdate,
						original, Arrays.asList(ai))));
			}
			if (leadUpdated) {
				// The lead change gets its own audit record with the old and new lead as a single
				// string detail.
				AuditInfo lai = AuditUtils.generateAuditInfo(toUpdate, "leadChanged");
				AuditUtils.addAuditDetail(lai, "string", "lead", "Lead", original.getLead(), toUpdate.getLead());
				eventSender.send(new TransactionalEvent(new LeadEvent.LeadAssignmentEvent(toUpdate,
						original.getLead(), toUpdate.getLead(), Arrays.asList(lai)),
						new LeadEvent.LeadAssignmentPostEvent(toUpdate, original.getLead(), toUpdate.getLead(),
								Arrays.asList(lai))));
			}
		}
		// When nothing changed, the unsaved clone is returned and no DAO call or event happens.
		return toUpdate;
	}

	/**
	 * @see com.ralnoro.lsaf.svcs.content.organization.client.OrganizationService#renameOrganization
	 *      (com.ralnoro.lsaf.svcs.content.organization.client.Organization, java.lang.String)
	 */
	@Transactional
	public Organization renameOrganization(Organization o, String name)
			throws OrganizationNotFoundException, OrganizationRenameException {
		// The argument is only null-checked; the rename applies to the stored organization loaded
		// below.
		Assert.notNull(o, "Organization required");
		// Null, empty and whitespace-only names are rejected before any lookup.
		Assert.hasText(name, "Name is required");
		Organization toUpdate = getOrganization();
		String oldName = toUpdate.getName();
		// An identical name is rejected, compared case-sensitively, so "Org" to "org" counts as a
		// rename.
		if (oldName.equals(name)) {
			throw new OrganizationRenameException("New name equals existing name");
		}
		// Validation runs on the record as loaded, before the DAO applies the new name.
		ValidationUtils.validate(validationService, toUpdate);
		Organization updated = organizationDao.rename(toUpdate, name);

		// This audit entry is recorded under the old name and the parent path of the renamed
		// object, so history stays findable under the former name.
		AuditInfo oldAi = new AuditInfo("renamed", updated.getObjectType(),
				updated.getIdentifier(), oldName, PathUtils.getParentPath(updated.getPath()));
		AuditUtils.addAuditDetail(oldAi, "string", "name", "Name", oldName, name);

		// The second entry is generated from the renamed object, so it sits under the new name;
		// both entries carry the same old-to-new name detail.
		AuditInfo newAi = AuditUtils.generateAuditInfo(updated, "renamed");
		AuditUtils.addAuditDetail(newAi, "string", "name", "Name", oldName, name);

		eventSender.send(new TransactionalEvent(new OrganizationEvent.OrganizationRenameEvent(updated, oldName, Arrays.asList(
				oldAi, newAi)), new OrganizationEvent.OrganizationRenamePostEvent(updated, oldName, Arrays.asList(oldAi,
				newAi))));
		return updated;
	}

	/**
	 * @see com.ralnoro.lsaf.svcs.content.organization.client.OrganizationService#getOrganizationDescriptor()
	 */
	@Override
	@Transactional(readOnly = true)
	public OrganizationDescriptor getOrganizationDescriptor() throws OrganizationNotFoundException {
		// No extra handling: when there is no organization, the not-found exception comes from the
		// DAO.
		OrganizationDescriptor od = organizationDao.findDescriptor();
		return od;
	}

	/**
	 * @see com.ralnoro.lsaf.svcs.content.organization.client.OrganizationService#getOrganization()
	 */
	@Override
	@Transactional(readOnly = true)
	public Organization getOrganization() throws OrganizationNotFoundException {
		// Both update and rename call this first, so they fail with OrganizationNotFoundException
		// if no organization exists.
		Organization o = organizationDao.find();
		return o;
	}

	/**
	 * @see com.ralnoro.lsaf.svcs.content.organization.server.InternalOrganizationService#internalCreateOrganization
	 *      (com.ralnoro.lsaf.svcs.content.organization.client.Organization)
	 */
	@Override
	@Transactional
	public Organization internalCreateOrganization(Organization o) throws OrganizationExistsException {
		// The input object itself is changed by the steps below: its creation values are set and,
		// if needed, its lead.
		Assert.notNull(o, "Organization required");

		// Set the creation attributes
		RepositoryTypeHelper.setCreatedAttributes(o);
		// Without a lead, the current user becomes lead, so the lead event below always has a
		// value to report.
		if (o.getLead() == null) {
			o.setLead(ServerSecurityContext.getCurrentUserId());
		}

		// The context is built before the try; if building fails there is nothing to reset.
		RunAsContext rac = runAsManager.buildRunWithAuthorityContext(AclPrivileges.PRIVILEGE_ACL_SUPER_USER
				.getIdentifier());
		try {
			// From here the steps run with super-user ACL authority; the finally block restores
			// the caller's authority even when validation or the DAO fails.
			rac.run();
			// Validate the organization
			ValidationUtils.validate(validationService, o);

			// Create the organization
			Organization created = organizationDao.create(o);

			// Send the events
			AuditInfo ai = auditor.generateAuditInfoWithDetails("created", null, created,
					formatter);
			// The audit diff from null to the created object reports every attribute as new. The
			// creating user's id is also placed in both the event and the post-event.
			eventSender.send(new TransactionalEvent(new OrganizationEvent.OrganizationCreateEvent(created, Arrays.asList(ai),
					ServerSecurityContext.getCurrentUserId()), new OrganizationEvent.OrganizationCreatePostEvent(created,
					Arrays.asList(ai), ServerSecurityContext.getCurrentUserId())));

			// Also send the lead assignment event
			AuditInfo lai = AuditUtils.generateAuditInfo(created, "leadChanged");
			// The lead change is audited from null, since a new organization had no previous lead.
			AuditUtils.addAuditDetail(lai, "string", "lead", "Lead", null, created.getLead());
			eventSender.send(new TransactionalEvent(new LeadEvent.LeadAssignmentEvent(created, null,
					created.getLead(), Arrays.asList(lai)), new LeadEvent.LeadAssignmentPostEvent(created, null,
					created.getLead(), Arrays.asList(lai))));

			// And return...
			return created;
		} finally {
			// Runs on every exit path, including the return above, so elevated authority never
			// leaks to the caller.
			rac.reset();
		}
	}

	/**
	 * @see com.ralnoro.lsaf.svcs.content.organization.server.InternalOrganizationService # internalGetOrganizationDescriptor()
	 */
	@Override
	public OrganizationDescriptor internalGetOrganizationDescriptor()
			throws OrganizationNotFoundException {
		// Unlike getOrganizationDescriptor, this has no @Transactional annotation and reads under
		// super-user authority, for server-side callers that may lack access.
		RunAsContext rac = runAsManager.buildRunWithAuthorityContext(AclPrivileges.PRIVILEGE_ACL_SUPER_USER
				.getIdentifier());
		try {
			rac.run();
			OrganizationDescriptor od = organizationDao.findDescriptor();
			return od;
		} finally {
			rac.reset();
		}
	}

	/**
	 * Simple {@link TypeAttributeFormatter} implementation that takes special care about syncable
	 */
	protected static class OrganizationTypeAttributeFormatter implements TypeAttributeFormatter {

		@Override
		public String format(AttributeDefinition ad, Object value) {
			// Matched by attribute name only; the value is then assumed to be a Syncable and cast
			// without a check.
			if (ad.getName().equals("syncable")) {
				/**
				 *  Correctly format syncable attribute.
				 */
				Synchronizable.Syncable s = (Synchronizable.Syncable) value;
				return AbstractSynchronizable.toDisplayValue(s);
			}
			// Every other attribute value is shown with its plain toString form.
			return value.toString();
		}

	}
}
