// Stand-in for the statistics server client SDK (metadata object API, not served by any registry): a login object.
package com.ralnoro.metadata.remote;

import com.ralnoro.iom.standin.MetadataServer;

import java.util.List;

/**
 * The user id of a person in an authentication domain.
 */
public class Login extends CMetadata {

    private String userID;
    private final AssociationList domains = new AssociationList();

    Login(MetadataServer server, String id, String name) {
        super(server, id, name, "Login");
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    /** The authentication domains of the login (the flag asks for the server's copy; there is one list). */
    public AssociationList getDomains(boolean fromServer) {
        return domains;
    }

    /** Makes the domain the one domain of the login. */
    public void setDomain(AuthenticationDomain domain) {
        domains.clear();
        domains.add(domain);
    }

    @Override
    List<? extends CMetadata> associations() {
        return domains;
    }
}
