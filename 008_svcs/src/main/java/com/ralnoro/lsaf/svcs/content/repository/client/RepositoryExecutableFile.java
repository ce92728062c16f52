package com.ralnoro.lsaf.svcs.content.repository.client;

/**
 * Wrapper class for a repository executable file.
 */
public class RepositoryExecutableFile extends RepositoryFile {

    /** Serial UID. */
    private static final long serialVersionUID = 1L;

    /** Run with file owner. */
    private boolean runAsOwner = false;

    /**
     * The file should be executed as its owner
     *
     * @return runAsOwner.
     */
    public boolean isRunAsOwner() {
        // Defaults to false, which per the setter means the file runs as the current user until
        // set otherwise.
        return runAsOwner;
    }

    /**
     * Defines if the file should be executed with the owner or the current user.
     *
     * @param runAsOwner .
     */
    public void setRunAsOwner(boolean runAsOwner) {
        this.runAsOwner = runAsOwner;
    }

    @Override
    public String toString() {
        // Unlike the parent's output, this one includes the runAsOwner flag.
        return "RepositoryExecutableFile [id=" + getId() + ", type=" + getTypeId() + ", path=" + getPath()
                + ", runAsOwner=" + runAsOwner + "]";
    }
}
