package com.ralnoro.lsaf.svcs.execution.job.client;

import com.ralnoro.lsaf.svcs.content.resource.client.Resource;

import java.io.Serializable;

/**
 * Class representing a file in a manifest. The serialized and deserialized JSON string for this format is presented by the following properties:
 * 
 * <ul>
 * <li>{@link ManifestFile#getResource()}: Resource object representing this file</li>
 * <li>{@link ManifestFile#getWasSynced()}: Whether this file was synced with the latest version</li>
 * <li>{@link ManifestFile#getSyncMessage()}: The sync message returned when attempting a sync</li>
 * </ul>
 * 
 * @see Resource 
 */
public class ManifestFile implements Serializable {

    /**
     * Subclasses declare their own value, and changing either one breaks deserialization of
     * earlier instances.
     */
    private static final long serialVersionUID = 1L;

    private Resource resource;
    /**
     * This defaults to TRUE. Because it is a Boolean, the setter can store null, and unboxing that
     * value throws NullPointerException.
     */
    private Boolean wasSynced = Boolean.TRUE;
    private String syncMessage;
    private String syncVersion;
    /**
     * This stays null until setSize is called, so null means the size was not recorded, not zero.
     */
    private Long size;
    /**
     * The one-argument constructor leaves this as VALID.
     */
    private FileValidity fileValidity = FileValidity.VALID;

    public enum FileValidity {
        VALID, OUTOFDATE, DOESNOTEXIST, UNKNOWN, INVALID
    }


    /**
     * Creates an instance of ManifestFile.
     * 
     * @param resource resource info
     */
    public ManifestFile(Resource resource) {
        setResource(resource);
    }

    /**
     * Creates an instance of ManifestFile.
     * 
     * @param resource resource info
     * @param fileValidity whether the file matches the version in the Content Library
     */
    public ManifestFile(Resource resource, FileValidity fileValidity) {
        // Passing null here replaces the VALID default with null.
        setResource(resource);
        setFileValidity(fileValidity);
    }

    /**
     * Sets the resource info.
     * 
     * @param resource resource info
     */
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    /**
     * Returns the resource info.
     * 
     * @return resource info
     */
    public Resource getResource() {
        return resource;
    }

    /**
     * Returns whether this file was synced with the latest version.
     * 
     * @return true if it was synced, false otherwise
     */
    public Boolean getWasSynced() {
        return wasSynced;
    }

    /**
     * Sets whether this file was synced with the latest version.
     * 
     * @param wasSynced true if it was synced, false otherwise
     */
    public void setWasSynced(Boolean wasSynced) {
        this.wasSynced = wasSynced;
    }

    /**
     * Returns the sync message. This will only be available if synced was done.
     * 
     * @return sync message
     */
    public String getSyncMessage() {
        return syncMessage;
    }

    /**
     * Sets the sync message.
     * 
     * @param syncMessage sync message
     */
    public void setSyncMessage(String syncMessage) {
        this.syncMessage = syncMessage;
    }

    /**
     * Returns whether the file matches the version in the Content Library.
     * 
     * @return the validity of the file against the version in the Content Library
     */
    public FileValidity getFileValidity() {
        return fileValidity;
    }

    /**
     * Sets the file validity.
     * 
     * @param fileStatus whether the file matches the version in the Content Library
     */
    public void setFileValidity(FileValidity fileStatus) {
        this.fileValidity = fileStatus;
    }

    public String getSyncVersion() {
        return syncVersion;
    }

    public void setSyncVersion(String syncVersion) {
        this.syncVersion = syncVersion;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    @Override
    public String toString() {
        // Only the resource is printed. Sync and validity details are left out.
        return "ManifestFile [resource=" + resource + "]";
    }
}
