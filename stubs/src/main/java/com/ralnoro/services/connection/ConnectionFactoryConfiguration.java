// Stand-in for the statistics server client SDK (connection factory API, not served by any registry): the configuration of a connection factory.
package com.ralnoro.services.connection;

/**
 * What a connection factory connects to: a server given by hand (ManualConnectionFactoryConfiguration) or
 * a logical server that the metadata server knows (omr.OMRConnectionFactoryConfiguration).
 */
public interface ConnectionFactoryConfiguration {
}
