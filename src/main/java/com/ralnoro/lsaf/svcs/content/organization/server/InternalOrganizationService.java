package com.ralnoro.lsaf.svcs.content.organization.server;

import com.ralnoro.lsaf.svcs.content.organization.client.Organization;
import com.ralnoro.lsaf.svcs.content.organization.client.OrganizationDescriptor;
import com.ralnoro.lsaf.svcs.content.organization.client.exception.OrganizationExistsException;
import com.ralnoro.lsaf.svcs.content.organization.client.exception.OrganizationNotFoundException;

/**
 * Organization service supplement for internal callers.
 */
public interface InternalOrganizationService {
    /**
     * Creates a new Organization in the repository.
     *
     * @param organization
     *            to create
     * @return updated Organization, which includes updated repository ID
     * @throws OrganizationExistsException
     *             when an organization already exists with a name that matches the supplied name
     */
    Organization internalCreateOrganization(Organization organization) throws OrganizationExistsException;

    /**
     * Retrieve the Organization descriptor.
     *
     * @return Organization descriptor
     * @throws OrganizationNotFoundException
     *             when organization doesn't exist
     */
    OrganizationDescriptor internalGetOrganizationDescriptor() throws OrganizationNotFoundException;
}
