package com.ralnoro.lsaf.core.configuration.impl;

/**
 * ClientVersion holds the version information of the client, containing build number and date.
 */
public abstract class ClientVersion
{
    /**
     * The client build version.
     */
    private static final String BUILD_VERSION = "2.6.API.5.20220225.142424";

    /**
     * Returns the version of the client as a String
     * @return String, the version of the client
     */
    public static String getVersion()
    {
        // A compile-time constant fixed in this class; nothing is looked up at run time.
        return BUILD_VERSION;
    }

}
