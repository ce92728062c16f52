// Stand-in for the statistics server client SDK (metadata object API, not served by any registry): an authentication domain object.
package com.ralnoro.metadata.remote;

import com.ralnoro.iom.standin.MetadataServer;

/**
 * A domain in which logins authenticate.
 */
public class AuthenticationDomain extends CMetadata {

    AuthenticationDomain(MetadataServer server, String id, String name) {
        super(server, id, name, "AuthenticationDomain");
    }
}
