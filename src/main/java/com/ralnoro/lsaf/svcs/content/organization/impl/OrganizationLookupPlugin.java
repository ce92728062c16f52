/*
 * Lets the generic lookup and hierarchy framework resolve "sas:organization" objects, treating the
 * organization as one object that sits under a "sas:tenant" parent. Every method delegates to the
 * injected OrganizationService, which yields the single organization or its lighter descriptor.
 * Single-id lookups return the object only when its identifier equals the requested id, while set
 * lookups ignore the requested ids and return the one object, or an empty set if none exists.
 * setOrganizationService must be called before any lookup.
 */
package com.ralnoro.lsaf.svcs.content.organization.impl;

import com.ralnoro.lsaf.svcs.content.organization.client.Organization;
import com.ralnoro.lsaf.svcs.content.organization.client.OrganizationDescriptor;
import com.ralnoro.lsaf.svcs.content.organization.client.OrganizationService;
import com.ralnoro.lsaf.svcs.content.organization.client.exception.OrganizationNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;
import com.ralnoro.lsaf.svcs.core.lookup.server.HierarchyPlugin;
import com.ralnoro.lsaf.svcs.core.lookup.server.LookupPlugin;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Plugin for looking up the organization.
 * 
 */
public class OrganizationLookupPlugin implements LookupPlugin, HierarchyPlugin {

	/**
	 * Null until the setter runs; every lookup dereferences it.
	 */
	private OrganizationService organizationService;

	/**
	 * Set the organization service.
	 * 
	 * @param organizationService the organization service
	 */
	public void setOrganizationService(OrganizationService organizationService) {
		this.organizationService = organizationService;
	}

	/**
	 * @see com.ralnoro.lsaf.svcs.core.lookup.server.LookupPlugin#getRegisteredObjectTypes()
	 */
	@Override
	public Set<String> getRegisteredObjectTypes() {
		// The one type this plugin answers for; it matches the type used by the audit provider and
		// subscription handler.
		return CollectionUtils.asSet("sas:organization");
	}

	/**
	 * @see com.ralnoro.lsaf.svcs.core.lookup.server.LookupPlugin#lookupObject(java.lang.String,
	 *      boolean)
	 */
	@Override
	public Identifiable lookupObject(String id, boolean includeDeleted) throws ObjectNotFoundException {
		// includeDeleted is not used; the current organization is the only candidate.
		try {
			Organization o = organizationService.getOrganization();
			// Any id other than the organization's identifier is treated as not found, including a
			// null id, because equals(null) returns false.
			if (o.getIdentifier().equals(id)) {
				return o;
			}
			throw new ObjectNotFoundException("Organization not found.");
		} catch (OrganizationNotFoundException e) {
			// The service's own not-found exception is turned into the framework's
			// ObjectNotFoundException, keeping the cause.
			throw new ObjectNotFoundException("Organization was not found.", e);
		}
	}

	/**
	 * @see com.ralnoro.lsaf.svcs.core.lookup.server.LookupPlugin#lookupObjectDescriptor (java.lang.String,
	 *      boolean)
	 */
	@Override
	public Identifiable lookupObjectDescriptor(String id, boolean includeDeleted)
			throws ObjectNotFoundException {
		try {
			OrganizationDescriptor od = organizationService.getOrganizationDescriptor();
			// Same rule as lookupObject, applied to the descriptor instead of the full
			// organization.
			if (od.getIdentifier().equals(id)) {
				return od;
			}
			throw new ObjectNotFoundException("Organization descriptor not found.");
		} catch (OrganizationNotFoundException e) {
			throw new ObjectNotFoundException("Organization descriptor not found.", e);
		}
	}

	/**
	 * @see com.ralnoro.lsaf.svcs.core.lookup.server.LookupPlugin#lookupObjectDescriptors(java.util.Set,
	 *      boolean)
	 */
	@Override
	public Set<? extends Identifiable> lookupObjectDescriptors(Set<String> ids,
			boolean includeDeleted) {

		try {
			// The ids are not filtered: asking for {"a", "b"} still returns a set holding just the
			// one descriptor.
			return CollectionUtils.asSet(organizationService.getOrganizationDescriptor());
		} catch (OrganizationNotFoundException e) {
			// A missing organization gives an empty set here rather than an exception, unlike the
			// single-id lookups.
			return new HashSet<Identifiable>(0);
		}

	}

	/**
	 * @see com.ralnoro.lsaf.svcs.core.lookup.server.LookupPlugin#lookupObjects(java.util.Set,
	 *      boolean)
	 */
	@Override
	public Set<? extends Identifiable> lookupObjects(Set<String> ids, boolean includeDeleted) {
		try {
			// Like lookupObjectDescriptors, ids and includeDeleted are ignored and the full
			// organization is returned in a one-element set.
			return CollectionUtils.asSet(organizationService.getOrganization());
		} catch (OrganizationNotFoundException e) {
			return new HashSet<Identifiable>(0);
		}
	}

	/** ****************************************************************** */
	/* HierarchyPlugin implementation */
	/** ****************************************************************** */

	/**
	 * @see com.ralnoro.lsaf.svcs.core.lookup.server.HierarchyPlugin#getRegisteredParentObjectTypes ()
	 */
	@Override
	public Set<String> getRegisteredParentObjectTypes() {
		// Declares the tenant type as the parent in the hierarchy, so the organization is listed
		// as a child of tenants.
		return CollectionUtils.asSet("sas:tenant");
	}

	/**
	 * @see com.ralnoro.lsaf.svcs.core.lookup.server.HierarchyPlugin#lookupChildren(com.ralnoro.lsaf.svcs.core.common.client.Referenceable)
	 */
	@Override
	public Set<? extends Referenceable> lookupChildren(Referenceable parent) throws ObjectNotFoundException {
		// The parent reference is not inspected, so any tenant yields the same organization. A
		// missing organization raises an exception here rather than giving an empty set.
		try {
			return CollectionUtils.asSet(organizationService.getOrganization());
		} catch (OrganizationNotFoundException e) {
			throw new ObjectNotFoundException(e.getMessage(), e);
		}
	}

	/**
	 * @see com.ralnoro.lsaf.svcs.core.lookup.server.HierarchyPlugin
	 *      #lookupChildDescriptors(com.ralnoro.lsaf.svcs.core.common.client.Referenceable)
	 */
	@Override
	public Set<? extends Referenceable> lookupChildDescriptors(Referenceable parent)
			throws ObjectNotFoundException {
		try {
			// Descriptor counterpart of lookupChildren, with the same handling of parent and
			// not-found.
			return CollectionUtils.asSet(organizationService.getOrganizationDescriptor());
		} catch (OrganizationNotFoundException e) {
			throw new ObjectNotFoundException(e.getMessage(), e);
		}
	}
}
