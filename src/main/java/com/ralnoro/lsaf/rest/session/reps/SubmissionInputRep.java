/*
 * Describes one input file of a submission for JSON output, merged from up to three sources: a
 * library entity, a workspace file and a synchronization entry. Each toSubmissionInputRep overload
 * ignores a null argument and otherwise writes only the fields its source supplies. Callers run
 * them one after another on the same instance, and later calls overwrite the fields they share.
 * Fields no source supplies keep their defaults: null strings, size 0 and lastModifiedDate -1.
 */
package com.ralnoro.lsaf.rest.session.reps;

import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationEntry;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.execution.library.client.LibraryEntity;

public class SubmissionInputRep {
    private String type;
    private String name;
    private String path;
    private String checkoutStatus;
    private String synchronizationStatus;
    private String fileStatus;
    private String reference;
    private String location;    
    /**
     * Defaults to 0. It is set from getFileSize for a library entity and from getSize for a
     * workspace file, and the later call wins when both run.
     */
    private long size;
    private String pathLocation;
    /**
     * -1 marks that no source supplied a modification time; otherwise the field holds the
     * getTime() value of the source's date.
     */
    private long lastModifiedDate = -1;
    
    public SubmissionInputRep(){
        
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

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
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

    public void toSubmissionInputRep(LibraryEntity libraryEntity) {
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
     * Uses the workspace path for both path and pathLocation. Type, reference and location are not
     * touched, so they can come only from a library entity.
     */
    public void toSubmissionInputRep(WorkspaceFile workspaceFile) {
        if(workspaceFile != null){
            setName(workspaceFile.getName());
            setPath(workspaceFile.getPath());
            setPathLocation(workspaceFile.getPath());
            setSize(workspaceFile.getSize());
            if (workspaceFile.getLastModifiedDate() != null) setLastModifiedDate(workspaceFile.getLastModifiedDate().getTime());                    
        }   
    }

    /**
     * Writes only the three status strings, each taken from toString() and only when non-null, so
     * a missing status keeps any value set earlier.
     */
    public void toSubmissionInputRep(SynchronizationEntry synchronizationEntry) {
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
