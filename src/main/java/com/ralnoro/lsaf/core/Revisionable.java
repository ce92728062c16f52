package com.ralnoro.lsaf.core;

/**
 * Represents an item that has an associated revision number which is updated every time the item is updated.
 */
public interface Revisionable {
    
    /**
     * The value matches the name of the revision field in AbstractRevisionable.
     */
    public static final String REVISION_ATTRIBUTE = "revision";
    
    /**
     * Get the revision number of the current version of the object.
     * 
     * @return the revision number of the current version of the object.
     */
    public long getRevision();
}
