/*
 * Describes one output file of a submission for JSON output. It has the same eleven fields and
 * merge rules as the input representation: toSubmissionOutputRep can be fed a library entity, a
 * workspace file and a synchronization entry in turn on one instance, with null arguments skipped
 * and later calls overwriting the fields they share. Strings no source supplies stay null, size
 * stays 0 and lastModifiedDate stays -1.
 */
package com.ralnoro.lsaf.rest.session.reps;

import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationEntry;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.execution.library.client.LibraryEntity;

public class SubmissionOutputRep {
    private String type;
    private String name;
    private String path;
    private String checkoutStatus;
    private String synchronizationStatus;
    private String fileStatus;
    private String reference;
    private String location;    
    /**
     * Taken from getFileSize for a library entity and from getSize for a workspace file, and
     * whichever conversion runs last decides the value.
     */
    private long size;
    private String pathLocation;
    /**
     * -1 means no source supplied a modification time; otherwise it holds the getTime() value of
     * the library or workspace date.
     */
    private long lastModifiedDate = -1;

    public SubmissionOutputRep(){
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setCheckoutStatus(String checkoutStatus) {
        this.checkoutStatus = checkoutStatus;
    }

    public String getCheckoutStatus() {
        return checkoutStatus;
    }

    public void setSynchronizationStatus(String synchronizationStatus) {
        this.synchronizationStatus = synchronizationStatus;
    }

    public String getSynchronizationStatus() {
        return synchronizationStatus;
    }

    public void setFileStatus(String fileStatus) {
        this.fileStatus = fileStatus;
    }

    public String getFileStatus() {
        return fileStatus;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getReference() {
        return reference;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }

    public void toSubmissionOutputRep(LibraryEntity libraryEntity) {
        if(libraryEntity != null){
            setName(libraryEntity.getName());
            setPath(libraryEntity.getPath());
            this.setPathLocation("");
            if(libraryEntity.getType() != null){
                setType(libraryEntity.getType().toString());
            }            
            setReference(libraryEntity.getLibrary().getRefName());
            if (libraryEntity.isInWorkspace()) setLocation("WORK://");
            else setLocation("SAS://");
            setSize(libraryEntity.getFileSize());
            if (libraryEntity.getModifiedDate() != null) setLastModifiedDate(libraryEntity.getModifiedDate().getTime());            
        }
    }
    
    /**
     * Copies the workspace path into both path and pathLocation, so when it runs after a library
     * entity, the response shows the workspace path in both fields. For example, library path a
     * and workspace path b give path b and pathLocation b.
     */
    public void toSubmissionOutputRep(WorkspaceFile workspaceFile) {
        if(workspaceFile != null){
            setName(workspaceFile.getName());
            setPath(workspaceFile.getPath());
            setPathLocation(workspaceFile.getPath());
            setSize(workspaceFile.getSize());
            if (workspaceFile.getLastModifiedDate() != null) setLastModifiedDate(workspaceFile.getLastModifiedDate().getTime());            
        }       
    }

    /**
     * Sets only the checkout, synchronization and file status strings, and skips each null one, so
     * earlier values survive.
     */
    public void toSubmissionOutputRep(SynchronizationEntry synchronizationEntry) {
        if(synchronizationEntry != null){
            if(synchronizationEntry.getCheckoutStatus() != null){
                setCheckoutStatus(synchronizationEntry.getCheckoutStatus().toString());
            }
            if(synchronizationEntry.getSynchronizationStatus() != null){
                setSynchronizationStatus(synchronizationEntry.getSynchronizationStatus().toString());
            }
            if(synchronizationEntry.getFileStatus() != null){
                setFileStatus(synchronizationEntry.getFileStatus().toString());
            }
        }
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(long lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public String getPathLocation() {
        return pathLocation;
    }

    public void setPathLocation(String pathLocation) {
        this.pathLocation = pathLocation;
    }
}
