/*
 * Holds one output resource of a manifest together with the program that refers to it, and
 * optionally a file validity that is stored through the parent class.
 */
package com.ralnoro.lsaf.svcs.execution.job.client;

import com.ralnoro.lsaf.svcs.content.resource.client.Resource;

public class ManifestOutput extends ManifestFile {

    private static final long serialVersionUID = 1L;

    // Program referencing this output
    private String referencingProgram;

    /**
     * Represents a Manifest output file
     *
     * @param resource
     */
    public ManifestOutput(Resource resource) {
        // The referencing program stays null until the setter is called.
        super(resource);
    }

    public ManifestOutput(Resource resource, String referencingProgram) {
        super(resource);
        this.referencingProgram = referencingProgram;
    }

    public ManifestOutput(Resource resource, String referencingProgram, FileValidity fileValidity) {
        super(resource);
        this.referencingProgram = referencingProgram;
        // The validity can only be stored after the parent is built from the resource, so it goes
        // through the parent's setter.
        super.setFileValidity(fileValidity);
    }

    public String getReferencingProgram() {
        return referencingProgram;
    }

    public void setReferencingProgram(String referencingProgram) {
        this.referencingProgram = referencingProgram;
    }

    @Override
    public String toString() {
        // File validity is left out of this text.
        return "ManifestOutput [resource=" + this.getResource() + ", referencingProgram=" + referencingProgram + "]";
    }

    /**
     * The referencing program under its older name.
     */
    public String getReferencingSASFile() {
        // Reads the same field as getReferencingProgram, so both names always agree.
        return getReferencingProgram();
    }

    public void setReferencingSASFile(String referencingSASFile) {
        setReferencingProgram(referencingSASFile);
    }
}
