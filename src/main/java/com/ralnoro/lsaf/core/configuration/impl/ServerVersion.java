package com.ralnoro.lsaf.core.configuration.impl;

/**
 * Static holder for the build version reported as the API client version.
 */
public abstract class ServerVersion {

    private static final String BUILD_VERSION = "2.6.API.5.20220225.142424";

    /**
     * Get lsaf version
     * 
     * @return the build version
     */
    public static String getVersion() {
        return BUILD_VERSION;
    }

}
