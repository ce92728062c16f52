package com.ralnoro.hls.configuration;

/**
 * Service that reports the versions of the API and the application server.
 */
public interface ApplicationInformationService {

	ApplicationInformation getApplicationInformation();
}
