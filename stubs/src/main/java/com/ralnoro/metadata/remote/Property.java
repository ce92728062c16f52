// Stand-in for the statistics server client SDK (metadata object API, not served by any registry): a property object.
package com.ralnoro.metadata.remote;

import com.ralnoro.iom.standin.MetadataServer;

/**
 * A named property with a default value and a role.
 */
public class Property extends CMetadata {

    private String propertyName;
    private String defaultValue;
    private String propertyRole;

    Property(MetadataServer server, String id, String name) {
        super(server, id, name, "Property");
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getPropertyRole() {
        return propertyRole;
    }

    public void setPropertyRole(String propertyRole) {
        this.propertyRole = propertyRole;
    }
}
