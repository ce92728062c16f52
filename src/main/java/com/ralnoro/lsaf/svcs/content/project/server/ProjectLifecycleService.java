/*
 * Declares project lookups by identifier that return either a full Project or a ProjectDescriptor,
 * one at a time or for a list, each taking a checkAccess flag that the implementation receives.
 */
package com.ralnoro.lsaf.svcs.content.project.server;

import com.ralnoro.lsaf.svcs.content.project.client.Project;
import com.ralnoro.lsaf.svcs.content.project.client.ProjectDescriptor;
import com.ralnoro.lsaf.svcs.content.project.client.exception.ProjectNotFoundException;

import java.util.List;

public interface ProjectLifecycleService
{
	/**
	 * Only the single-identifier lookups declare ProjectNotFoundException; the two list lookups
	 * declare no checked exception, so their callers need no handler for it.
	 */
	public Project getProjectByIdentifier(String identifier, boolean checkAccess)
			throws ProjectNotFoundException;

	public ProjectDescriptor getProjectDescriptorByIdentifier(String identifier,
			boolean checkAccess) throws ProjectNotFoundException;

	public List<ProjectDescriptor> getProjectDescriptorsByIdentifiers(
			List<String> identifiers, boolean checkAccess);

	public List<Project> getProjectsByIdentifiers(List<String> identifiers,
			boolean checkAccess);
}
