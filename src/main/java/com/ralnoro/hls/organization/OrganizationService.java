package com.ralnoro.hls.organization;

/**
 * Service that manages the organization.
 */
public interface OrganizationService {
}
