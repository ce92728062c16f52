/*
 * Marks a file that a job read, adding to the file reference the name of the program that
 * referenced it.
 */
package com.ralnoro.lsaf.svcs.execution.job.client;

public class JobManifestInput extends JobManifestFileRef {

    private static final long serialVersionUID = 1L;

    private String referencingProgram;

    public JobManifestInput() {
        super();
    }

    /**
     * The base copy constructor rebuilds the file; the program name is a String, and the same
     * instance is used by both objects.
     */
    public JobManifestInput(JobManifestInput jobManifestInput) {

        super(jobManifestInput);

        this.referencingProgram = jobManifestInput.getReferencingProgram();
    }

    public JobManifestInput(JobManifestFile file) {
        super(file);
    }

    public JobManifestInput(JobManifestFile file, String referencingProgram) {
        super(file);
        this.referencingProgram = referencingProgram;
    }

    public String getReferencingProgram() {
        return referencingProgram;
    }

    public void setReferencingProgram(String referencingProgram) {
        this.referencingProgram = referencingProgram;
    }

    /**
     * Extends the base hash; with no file and no program it is 31*31+0 = 961.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((referencingProgram == null) ? 0 : referencingProgram.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // super.equals already compares the file and the exact class, so only referencingProgram
        // is left to compare.
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        JobManifestInput other = (JobManifestInput) obj;
        if (referencingProgram == null) {
            if (other.referencingProgram != null)
                return false;
        } else if (!referencingProgram.equals(other.referencingProgram))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "JobManifestInput [file=" + getFile() + ", referencingProgram=" + referencingProgram + "]";
    }
}
