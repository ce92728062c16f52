// Stand-in for the statistics server client SDK (metadata object API, not served by any registry): a person (user) object.
package com.ralnoro.metadata.remote;

import com.ralnoro.iom.standin.MetadataServer;

import java.util.ArrayList;
import java.util.List;

/**
 * A person: a user with e-mail addresses, logins, properties and an internal login.
 */
public class Person extends CMetadata {

    private String displayName;
    private String publicType;
    private final AssociationList emailAddresses = new AssociationList();
    private final AssociationList logins = new AssociationList();
    private final List<Property> properties = new ArrayList<Property>();
    private InternalLogin internalLoginInfo;

    Person(MetadataServer server, String id, String name) {
        super(server, id, name, "Person");
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPublicType() {
        return publicType;
    }

    public void setPublicType(String publicType) {
        this.publicType = publicType;
    }

    public AssociationList getEmailAddresses() {
        return emailAddresses;
    }

    public AssociationList getLogins() {
        return logins;
    }

    public List<Property> getProperties() {
        return properties;
    }

    public InternalLogin getInternalLoginInfo() {
        return internalLoginInfo;
    }

    public void setInternalLoginInfo(InternalLogin internalLoginInfo) {
        this.internalLoginInfo = internalLoginInfo;
    }

    @Override
    List<? extends CMetadata> associations() {
        List<CMetadata> all = new ArrayList<CMetadata>(emailAddresses);
        all.addAll(logins);
        all.addAll(properties);
        all.add(internalLoginInfo);
        return all;
    }
}
