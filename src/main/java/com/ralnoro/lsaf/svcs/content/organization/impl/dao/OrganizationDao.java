package com.ralnoro.lsaf.svcs.content.organization.impl.dao;

import com.ralnoro.lsaf.svcs.content.organization.client.Organization;
import com.ralnoro.lsaf.svcs.content.organization.client.OrganizationDescriptor;
import com.ralnoro.lsaf.svcs.content.organization.client.exception.OrganizationExistsException;
import com.ralnoro.lsaf.svcs.content.organization.client.exception.OrganizationNotFoundException;
import com.ralnoro.lsaf.svcs.content.organization.client.exception.OrganizationRenameException;

/**
 * Interface for all persistence operations pertaining to Organization.
 */
public interface OrganizationDao {
    /**
     * Creates a new Organization in the repository.
     *
     * @param organization
     *            to persist
     * @return updated Organization, which includes updated repository ID
     * @throws OrganizationExistsException
     *             when an organization already exists with a name that matches the supplied name
     */
    Organization create(Organization organization) throws OrganizationExistsException;

    /**
     * Updates an existing Organization in the repository.
     *
     * @param organization
     *            to persist
     * @return updated Organization
     * @throws OrganizationNotFoundException
     *             when an organization matching the supplied path doesn't exist
     */
    Organization update(Organization organization) throws OrganizationNotFoundException;

    /**
     * Renames an existing Organization in the repository.
     *
     * @param organization
     *            to rename
     * @param name
     *            to rename the organization
     * @return updated Organization with new name
     * @throws OrganizationNotFoundException
     *             when an organization matching the supplied path doesn't exist
     * @throws OrganizationRenameException
     *             when supplied name already exists
     */
    Organization rename(Organization organization, String name)
            throws OrganizationNotFoundException, OrganizationRenameException;

    /**
     * Retrieve the singular Organization.
     *
     * @return Organization
     * @throws OrganizationNotFoundException
     *             when organization doesn't exist
     */
    Organization find() throws OrganizationNotFoundException;

    /**
     * Returns the lighter descriptor form of the single organization rather than the full
     * Organization. It follows the same lookup as find(), so it fails with
     * OrganizationNotFoundException in the same cases. Use it when callers only need descriptor
     * attributes.
     */
    OrganizationDescriptor findDescriptor() throws OrganizationNotFoundException;
}
