package com.ralnoro.lsaf.svcs.execution.job.client;

import com.ralnoro.lsaf.svcs.content.resource.client.Resource;

/**
 * Class representing a manifest input file. The serialized and deserialized JSON string for this format is presented by the following properties.
 * <p>
 * Inherits properties from {@link ManifestFile}.
 * <p>
 * <ul>
 * <li>{@link ManifestInput#getReferencingProgram()}: The resource physical path of the program referencing this input.</li>
 * </ul>
 * 
 * @see ManifestFile
 * @see Resource 
 * 
 */
public class ManifestInput extends ManifestFile {

    /**
     * This must stay stable for earlier serialized inputs to deserialize.
     */
    private static final long serialVersionUID = 1L;
    
    private String referencingProgram;

    /**
     * Creates an instance of ManifestInput.
     * 
     * @param resource resource info
     */
    public ManifestInput(Resource resource) {
        super(resource);
    }

    /**
     * Creates an instance of ManifestInput.
     * 
     * @param resource resource info
     * @param fileStatus whether the file matches the version in the Content Library
     */
    public ManifestInput(Resource resource, FileValidity fileStatus) {
        super(resource);
        // This sets validity after construction. The result matches the two-argument ManifestFile
        // constructor, and a null fileStatus replaces the VALID default.
        super.setFileValidity(fileStatus);
    }
    
    /**
     * Creates an instance of ManifestInput.
     * 
     * @param resource resource info
     * @param referencingProgram the resource physical path of the program referencing this input
     */
    public ManifestInput(Resource resource, String referencingProgram) {
        super(resource);
        // The other two constructors leave referencingProgram null until it is set.
        this.referencingProgram = referencingProgram;
    }


    /**
     * Returns the resource physical path of the program referencing this input.
     *  
     * @return the resource physical path of the program referencing this input
     */
    public String getReferencingProgram() {
        return referencingProgram;
    }

    /**
     * Sets the resource physical path of the program referencing this input.
     * 
     * @param referencingProgram the resource physical path of the program referencing this input
     */
    public void setReferencingProgram(String referencingProgram) {
        this.referencingProgram = referencingProgram;
    }

    @Override
    public String toString() {
        // Sync state, validity and size are not printed.
        return "ManifestInput [resource=" + getResource() + ", referencingProgram=" + referencingProgram + "]";
    }

    /**
     * The referencing program under its older name.
     */
    public String getReferencingSASFile() {
        return getReferencingProgram();
    }

    public void setReferencingSASFile(String referencingSASFile) {
        setReferencingProgram(referencingSASFile);
    }
}
