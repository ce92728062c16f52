package com.ralnoro.lsaf.svcs.content.trashcan.client.query;

import com.ralnoro.lsaf.svcs.content.trashcan.client.TrashcanItem;

/**
 * Item stored in a trashcan search results list.
 * 
 * 
 */
public class TrashcanSearchResultItem extends TrashcanItem {

    /**
     * Declared separately from TrashcanItem's, so changes to this class's fields are versioned on
     * their own.
     */
    private static final long serialVersionUID = 1L;

    private String deletedLocation; // deleted location
    private String deletedByDisplayName; // display name of user who deleted item

    /**
     * @return the deletedLocation
     */
    public String getDeletedLocation() {
        return this.deletedLocation;
    }

    /**
     * @param deletedLocation the deletedLocation to set
     */
    public void setDeletedLocation(String deletedLocation) {
        this.deletedLocation = deletedLocation;
    }

    /**
     * @return the deletedByDisplayName
     */
    public String getDeletedByDisplayName() {
        return this.deletedByDisplayName;
    }

    /**
     * @param deletedByDisplayName the deletedByDisplayName to set
     */
    public void setDeletedByDisplayName(String deletedByDisplayName) {
        this.deletedByDisplayName = deletedByDisplayName;
    }
}
