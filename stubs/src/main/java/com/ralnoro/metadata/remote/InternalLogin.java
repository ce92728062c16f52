// Stand-in for the statistics server client SDK (metadata object API, not served by any registry): an internal login object.
package com.ralnoro.metadata.remote;

import com.ralnoro.iom.standin.MetadataServer;

import java.util.Collections;
import java.util.List;

/**
 * An account the metadata server itself keeps for a person, with its password hash.
 */
public class InternalLogin extends CMetadata {

    private Person forIdentity;
    private String passwordHash;

    InternalLogin(MetadataServer server, String id, String name) {
        super(server, id, name, "InternalLogin");
    }

    public Person getForIdentity() {
        return forIdentity;
    }

    public void setForIdentity(Person forIdentity) {
        this.forIdentity = forIdentity;
    }

    public String getPasswordHash() {
        return passwordHash;
    }

    public void setPasswordHash(String passwordHash) {
        this.passwordHash = passwordHash;
    }

    @Override
    List<? extends CMetadata> associations() {
        return forIdentity == null ? Collections.<CMetadata>emptyList() : Collections.singletonList(forIdentity);
    }
}
