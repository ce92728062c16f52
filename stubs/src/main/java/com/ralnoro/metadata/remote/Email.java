// Stand-in for the statistics server client SDK (metadata object API, not served by any registry): an e-mail address object.
package com.ralnoro.metadata.remote;

import com.ralnoro.iom.standin.MetadataServer;

/**
 * An e-mail address of a person, with its type (e.g. Work).
 */
public class Email extends CMetadata {

    private String address;
    private String emailType;

    Email(MetadataServer server, String id, String name) {
        super(server, id, name, "Email");
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmailType() {
        return emailType;
    }

    public void setEmailType(String emailType) {
        this.emailType = emailType;
    }
}
