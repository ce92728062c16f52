package com.ralnoro.lsaf.core.configuration;

import com.ralnoro.lsaf.core.configuration.impl.ClientVersion;

import java.io.Serializable;

/**
 * ApplicationInformation is an immutable object representing basic application information.
 * It includes
 * <ul>
 * <li>API client information</li>
 * <li>API server information</li>
 * <li>Application server version</li>
 * </ul>
 */
public class ApplicationInformation implements Serializable {
    private static final long serialVersionUID = 3757751622099164971L;

    private final String apiServerVersion;
    private final String appServerVersion;

    /**
     * Only the two server versions are stored and serialized; the client version is not a field.
     */
    public ApplicationInformation(String apiServerVersion, String appServerVersion) {
        this.apiServerVersion = apiServerVersion;
        this.appServerVersion = appServerVersion;
    }

    /**
     * Returns this API client version.
     * @return the API client version
     */
    public String getApiClientVersion() {
        // This is read from ClientVersion on each call, so a deserialized instance reports the
        // client version of the JVM reading it, not of the one that wrote it.
        return ClientVersion.getVersion();
    }

    /**
     * Returns the API server version.
     * @return the API server version
     */
    public String getApiServerVersion() {
        return this.apiServerVersion;
    }

    /**
     * Returns the application server version.
     * @return the application server version
     */
    public String getAppServerVersion() {
        return this.appServerVersion;
    }
}
