package com.ralnoro.lsaf.svcs.content.project.impl.dao;

import com.ralnoro.lsaf.svcs.content.organization.client.OrganizationDescriptor;
import com.ralnoro.lsaf.svcs.content.organization.client.exception.OrganizationNotFoundException;
import com.ralnoro.lsaf.svcs.content.project.client.Project;
import com.ralnoro.lsaf.svcs.content.project.client.ProjectDescriptor;
import com.ralnoro.lsaf.svcs.content.project.client.exception.ProjectExistsException;
import com.ralnoro.lsaf.svcs.content.project.client.exception.ProjectNotFoundException;
import com.ralnoro.lsaf.svcs.content.project.client.exception.ProjectRenameException;
import com.ralnoro.lsaf.svcs.content.project.client.exception.ProjectStateException;
import com.ralnoro.lsaf.svcs.core.common.client.Stateable;

import java.util.List;

/**
 * DAO interface for performing persistence operations against projects.
 *
 */
public interface ProjectDao
{
	/**
	 * Create a new project in the specified organization context.
	 * @param context organization owning the project.
	 * @param p project to create.
	 * @return persisted project.
	 * @throws OrganizationNotFoundException if the organization context was not found.
	 * @throws ProjectExistsException if a project already exists with the same name in the context.
	 */
	Project create(OrganizationDescriptor context, Project p) throws OrganizationNotFoundException, ProjectExistsException;

	/**
	 * Update an existing project in the specified organization context.
	 * @param p project to update.
	 * @return persisted project.
	 * @throws ProjectNotFoundException if the project could not be found.
	 */
	Project update(Project p) throws ProjectNotFoundException;

	/**
	 * Rename an existing project.
	 * @param p project to rename.
	 * @param newName the new name of the project.
	 * @return persisted project.
	 * @throws ProjectNotFoundException if the project could not be found.
	 * @throws ProjectRenameException if a project already exist in the same context with the new project name.
	 */
	Project rename(Project p, String newName) throws ProjectNotFoundException, ProjectRenameException;

	/**
	 * Updates the state of an existing project.
	 * @param p project to update.
	 * @param oldState the current state of the project.
	 * @param newState the new state of the project.
	 * @param comment user comment for the state change.
	 * @return persisted project.
	 * @throws ProjectNotFoundException if the project could not be found.
	 * @throws ProjectStateException if an illegal state transition has been requested.
	 */
	Project updateState(Project p, Stateable.State oldState, Stateable.State newState, String comment) throws ProjectNotFoundException, ProjectStateException;

	/**
	 * Delete an existing project.
	 * @param p project to delete.
	 * @return values reported by the delete operation.
	 * @throws ProjectNotFoundException if the project could not be found.
	 */
	List<String> delete(Project p) throws ProjectNotFoundException;

	/**
	 * Find a project by the project identifier.
	 * @param id the project identifier.
	 * @param includeDeleted whether or not to include Projects that have been logically deleted
	 * @return persisted project.
	 * @throws ProjectNotFoundException if the project could not be found.
	 */
	Project findByIdentifier(String id, boolean includeDeleted) throws ProjectNotFoundException;

	/**
	 * Find a project descriptor by the project identifier.
	 * @param id the project identifier.
	 * @param includeDeleted whether or not to include Projects that have been logically deleted.
	 * @return persisted project descriptor.
	 * @throws ProjectNotFoundException if the project could not be found.
	 */
	ProjectDescriptor findDescriptorByIdentifier(String id, boolean includeDeleted) throws ProjectNotFoundException;

	/**
	 * Find a project by organization context and project name.
	 * @param org the organization context.
	 * @param name project name.
	 * @return persisted project.
	 * @throws ProjectNotFoundException if the project could not be found.
	 */
	Project findByName(OrganizationDescriptor org, String name) throws ProjectNotFoundException;

	/**
	 * Find a project descriptor by organization context and project name.
	 * @param org the organization context.
	 * @param name project name.
	 * @return persisted project descriptor.
	 * @throws ProjectNotFoundException if the project could not be found.
	 */
	ProjectDescriptor findDescriptorByName(OrganizationDescriptor org, String name) throws ProjectNotFoundException;

	/**
	 * Find all Projects in the specified organization.
	 * @param context the organization to search.
	 * @return persisted projects.
	 * @throws OrganizationNotFoundException if the organization context was not found.
	 */
	List<Project> findByOrganization(OrganizationDescriptor context) throws OrganizationNotFoundException;

	/**
	 * Find all Project descriptors in the specified organization.
	 * @param context the organization to search.
	 * @return persisted project descriptors.
	 * @throws OrganizationNotFoundException if the organization context was not found.
	 */
	List<ProjectDescriptor> findDescriptorsByOrganization(OrganizationDescriptor context) throws OrganizationNotFoundException;

	/**
	 * Find the parent identifier of a project
	 * @param project the project to search.
	 * @return the identifier of the project parent.
	 * @throws ProjectNotFoundException if the project could not be found.
	 */
	String findParentIdentifier(Project project) throws ProjectNotFoundException;
}
