package com.ralnoro.lsaf.svcs.content.organization.client;

import com.ralnoro.lsaf.svcs.content.organization.client.exception.OrganizationNotFoundException;

/**
 * Reads and updates the organization.
 */
public interface OrganizationService {

    Organization getOrganization() throws OrganizationNotFoundException;

    OrganizationDescriptor getOrganizationDescriptor() throws OrganizationNotFoundException;

    /** Stores the lead, attributes and syncable setting of the organization. */
    Organization updateOrganization(Organization o) throws OrganizationNotFoundException;
}
