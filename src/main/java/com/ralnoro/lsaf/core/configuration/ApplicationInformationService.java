package com.ralnoro.lsaf.core.configuration;

/**
 * This interface allows clients to retrieve basic information about the api client, api server, and application server.
 */
public interface ApplicationInformationService {

    /**
     * Retrieves basic information about the api client, api server, and application server.
     *
     * @return ApplicationInformation object
     */
    ApplicationInformation getApplicationInformation();
}
