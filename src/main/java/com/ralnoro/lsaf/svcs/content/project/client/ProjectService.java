package com.ralnoro.lsaf.svcs.content.project.client;

import com.ralnoro.lsaf.svcs.content.organization.client.OrganizationDescriptor;
import com.ralnoro.lsaf.svcs.content.organization.client.exception.OrganizationNotFoundException;
import com.ralnoro.lsaf.svcs.content.project.client.exception.ProjectExistsException;
import com.ralnoro.lsaf.svcs.content.project.client.exception.ProjectNotFoundException;
import com.ralnoro.lsaf.svcs.content.project.client.exception.ProjectRenameException;
import com.ralnoro.lsaf.svcs.content.project.client.exception.ProjectStateException;
import com.ralnoro.lsaf.svcs.core.common.client.Stateable;

import java.util.List;

/**
 * Creates, reads and manages the projects of the organization.
 */
public interface ProjectService {

    Project createProject(OrganizationDescriptor od, Project p) throws OrganizationNotFoundException, ProjectExistsException;

    Project createProjectByName(OrganizationDescriptor od, String name, String owner)
            throws OrganizationNotFoundException, ProjectExistsException;

    List<Project> createProjects(OrganizationDescriptor o, List<Project> ps) throws OrganizationNotFoundException, ProjectExistsException;

    /** Stores the lead, attributes and syncable setting of the project. */
    Project updateProject(Project p) throws ProjectNotFoundException;

    List<Project> updateProjects(List<Project> ps) throws ProjectNotFoundException;

    Project renameProject(Project p, String newName) throws ProjectNotFoundException, ProjectRenameException;

    /**
     * Sets the state of the project; with includeAnalyses its analyses are set to the state too.
     *
     * @return the project and the state change of each analysis
     */
    ProjectStateResults setProjectState(ProjectDescriptor pd, Stateable.State newState, String comment, boolean includeAnalyses)
            throws ProjectNotFoundException, ProjectStateException;

    boolean projectExists(OrganizationDescriptor od, String name);

    Project getProjectByName(OrganizationDescriptor od, String name) throws ProjectNotFoundException;

    Project getProjectByIdentifier(String id) throws ProjectNotFoundException;

    ProjectDescriptor getProjectDescriptorByName(OrganizationDescriptor od, String name) throws ProjectNotFoundException;

    ProjectDescriptor getProjectDescriptorByIdentifier(String id) throws ProjectNotFoundException;

    List<ProjectDescriptor> getProjectDescriptorsByOrganization(OrganizationDescriptor od) throws OrganizationNotFoundException;

    List<Project> getProjectsByOrganization(OrganizationDescriptor od) throws OrganizationNotFoundException;

    /** Identifiers that do not lead to a project are left out of the result. */
    List<ProjectDescriptor> getProjectDescriptorsByIdentifiers(List<String> ids);

    /** Identifiers that do not lead to a project are left out of the result. */
    List<Project> getProjectsByIdentifiers(List<String> ids);

    /** @return the paths of the deleted items */
    List<String> deleteProject(ProjectDescriptor pd) throws ProjectNotFoundException;

    /** @return the paths of the deleted items */
    List<String> deleteProjects(List<? extends ProjectDescriptor> pds) throws ProjectNotFoundException;
}
