package com.ralnoro.lsaf.core;

import java.io.Serializable;

/**
 * Extends Serializable, so every implementing class is serializable and its non-transient fields
 * must be too.
 */
public interface Identifiable extends Serializable {
    
    /**
     * Return the identifier of item.
     * 
     * @return the identifier of item.
     */
    public String getId();
    
    /**
     * Return the type identifier of item.
     * 
     * @return the type identifier of item.
     */
    public String getTypeId();
    
}
