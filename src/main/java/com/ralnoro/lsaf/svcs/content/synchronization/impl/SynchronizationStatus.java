/*
 * Holds one mutable boolean, foldersCreated, which starts false; doMarkForAdd passes an instance
 * through to syncRepository.
 */
package com.ralnoro.lsaf.svcs.content.synchronization.impl;

public class SynchronizationStatus {

    private boolean foldersCreated = false;
    
    public SynchronizationStatus() {
        super();
    }
    
    public boolean isFoldersCreated() {
        return foldersCreated;
    }
    
    public void setFoldersCreated(boolean foldersCreated) {
        this.foldersCreated = foldersCreated;
    }

}
