/*
 * Resolves project identifiers to projects or project descriptors, and lists the projects under an
 * organization. Identifier lookups, single and batch, go to the injected ProjectLifecycleService,
 * while child listing goes to ProjectService; both must be injected before use. Not-found failures
 * from either service are rethrown as ObjectNotFoundException with the original as cause, so
 * callers handle one exception type.
 */
package com.ralnoro.lsaf.svcs.content.project.impl;

import com.ralnoro.lsaf.svcs.content.organization.client.OrganizationDescriptor;
import com.ralnoro.lsaf.svcs.content.organization.client.exception.OrganizationNotFoundException;
import com.ralnoro.lsaf.svcs.content.project.client.ProjectService;
import com.ralnoro.lsaf.svcs.content.project.client.exception.ProjectNotFoundException;
import com.ralnoro.lsaf.svcs.content.project.server.ProjectLifecycleService;
import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;
import com.ralnoro.lsaf.svcs.core.lookup.server.HierarchyPlugin;
import com.ralnoro.lsaf.svcs.core.lookup.server.LookupPlugin;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

/**
 * Lookup and hierarchy plugin for projects, whose parents are organizations.
 *
 */

public class ProjectLookupPlugin implements LookupPlugin, HierarchyPlugin
{
	private ProjectLifecycleService	projectLifecycleService;
	private ProjectService projectService;

	/**
	 * Spring fails bean initialization if this setter is never called, so both child lookups can
	 * rely on projectService being set.
	 */
	@Required
	public void setProjectService(
		ProjectService projectService)
	{
		this.projectService = projectService;
	}

	@Required
	public void setProjectLifecycleService(
		ProjectLifecycleService projectLifecycleService)
	{
		this.projectLifecycleService = projectLifecycleService;
	}

	@Override
	public Set<String> getRegisteredObjectTypes()
	{
		return CollectionUtils.asSet("sas:project");
	}

	@Override
	public Identifiable lookupObject (String id, boolean includeDeleted) throws ObjectNotFoundException
	{
		Identifiable identifiable;

		try {
			// Wraps the service's not-found exception in the ObjectNotFoundException the interface
			// declares, keeping it as the cause.
			identifiable = projectLifecycleService.getProjectByIdentifier(id, includeDeleted);
		} catch (ProjectNotFoundException pnfe) {
			throw new ObjectNotFoundException("Project was not found",pnfe);
		}

		return identifiable;
	}

	@Override
	public Identifiable lookupObjectDescriptor (String id, boolean includeDeleted) throws ObjectNotFoundException
	{
		Identifiable identifiable;

		try {
			// Same wrapping as lookupObject, but fetches the descriptor form.
			identifiable = projectLifecycleService.getProjectDescriptorByIdentifier(id, includeDeleted);
		} catch (ProjectNotFoundException pnfe) {
			throw new ObjectNotFoundException("Project was not found",pnfe);
		}

		return identifiable;
	}

	@Override
	public Set<? extends Identifiable> lookupObjectDescriptors (Set<String> ids, boolean includeDeleted)
	{

		// The id set is copied into a list for the service, and the returned list into a HashSet,
		// so results equal under equals collapse to one entry.
		return new HashSet<>(projectLifecycleService.getProjectDescriptorsByIdentifiers(new ArrayList<>(ids), includeDeleted));
	}

	@Override
	public Set<? extends Identifiable> lookupObjects (Set<String> ids, boolean includeDeleted)
	{
		return new HashSet<>(projectLifecycleService.getProjectsByIdentifiers(new ArrayList<>(ids), includeDeleted));
	}

	@Override
	public Set<String> getRegisteredParentObjectTypes()
	{
		// The declared parent type is organization, which the casts in the child lookups rely on.
		return CollectionUtils.asSet("sas:organization");
	}

	@Override
	public Set<? extends Referenceable> lookupChildren (Referenceable r) throws ObjectNotFoundException
	{
		// An argument of any other type throws ClassCastException here, before the service is
		// called.
		OrganizationDescriptor od = (OrganizationDescriptor)r;
		try {
			return new HashSet<>(projectService.getProjectsByOrganization(od));
		} catch (OrganizationNotFoundException e) {
			throw new ObjectNotFoundException(e.getMessage(),e);
		}
	}

	@Override
	public Set<? extends Referenceable> lookupChildDescriptors (Referenceable r) throws ObjectNotFoundException
	{
		OrganizationDescriptor od = (OrganizationDescriptor)r;
		try {
			// Makes the same service call as lookupChildren, so both methods return the same set
			// for a given organization.
			return new HashSet<>(projectService.getProjectsByOrganization(od));
		} catch (OrganizationNotFoundException e) {
			throw new ObjectNotFoundException(e.getMessage(),e);
		}
	}
}
