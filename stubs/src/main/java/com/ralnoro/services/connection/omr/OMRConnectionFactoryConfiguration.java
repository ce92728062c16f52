// Stand-in for the statistics server client SDK (connection factory API, not served by any registry): a factory configuration naming a logical server.
package com.ralnoro.services.connection.omr;

import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.services.connection.ConnectionFactoryConfiguration;

/**
 * Connects to a logical server (by its metadata id) that the metadata server knows.
 */
public class OMRConnectionFactoryConfiguration implements ConnectionFactoryConfiguration {

    private final IOMI omi;
    private final String logicalServerId;

    public OMRConnectionFactoryConfiguration(IOMI omi, String logicalServerId) {
        this.omi = omi;
        this.logicalServerId = logicalServerId;
    }

    public IOMI getOMI() {
        return omi;
    }

    public String getLogicalServerId() {
        return logicalServerId;
    }
}
