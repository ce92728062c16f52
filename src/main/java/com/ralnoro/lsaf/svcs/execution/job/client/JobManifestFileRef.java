/*
 * Base class for manifest entries that point at one file. It wraps a single JobManifestFile and
 * exposes its path, name and modification time and, depending on whether it is a repository or a
 * workspace file, its id and version or its workspace id. Each accessor returns null when no file
 * is set or when the file is of the other kind. Equality and hashing depend only on the file and
 * the concrete class, while ordering depends only on the path.
 */
package com.ralnoro.lsaf.svcs.execution.job.client;

import com.ralnoro.lsaf.svcs.core.utils.client.ComparableUtils;

import java.io.Serializable;
import java.util.Date;

public abstract class JobManifestFileRef implements Serializable, Comparable<JobManifestFileRef>{

    private static final long serialVersionUID = 1L;

    private JobManifestFile file;

    public JobManifestFileRef() {
        super();
    }

    /**
     * Rebuilds the file according to its subtype; anything that is not a workspace file is cast to
     * JobManifestRepositoryFile.
     */
    public JobManifestFileRef(JobManifestFileRef jobManifestFileRef) {

        super();

        if (jobManifestFileRef.getFile() == null) {
            this.file = null;
        } else {
            if (jobManifestFileRef.getFile() instanceof JobManifestWorkspaceFile) {
                this.file = new JobManifestWorkspaceFile((JobManifestWorkspaceFile) jobManifestFileRef.getFile());
            } else {
                this.file = new JobManifestRepositoryFile((JobManifestRepositoryFile) jobManifestFileRef.getFile());
            }
        }
    }

    public JobManifestFileRef(JobManifestFile file) {
        super();
        this.file = file;
    }

    public JobManifestFile getFile() {
        return file;
    }

    public void setFile(JobManifestFile file) {
        this.file = file;
    }

    public String getPath() {
        if (file != null) {
            return file.getPath();
        }
        return null;
    }

    public String getName() {
        if (file != null) {
            return file.getName();
        }
        return null;
    }

    public Date getLastModified() {
        if (file != null) {
            return file.getLastModified();
        }
        return null;
    }

    public String getId() {
        if (file != null && file instanceof JobManifestRepositoryFile) {
            return ((JobManifestRepositoryFile)file).getId();
        }
        return null;
    }

    public String getVersion() {
        if (file != null && file instanceof JobManifestRepositoryFile) {
            return ((JobManifestRepositoryFile)file).getVersion();
        }
        return null;
    }

    public String getWorkspaceId() {
        if (file != null && file instanceof JobManifestWorkspaceFile) {
            return ((JobManifestWorkspaceFile)file).getWorkspaceId();
        }
        return null;
    }

    /**
     * isRepositoryFile and isWorkspaceFile both return true when no file is set, so neither one
     * alone tells that case apart.
     */
    public boolean isRepositoryFile() {
        return (file == null || file instanceof JobManifestRepositoryFile);
    }

    public boolean isWorkspaceFile() {
        return (file == null || file instanceof JobManifestWorkspaceFile);
    }

    /**
     * Orders by path through ComparableUtils.nullSafeCompareTo. Two refs with the same path
     * compare as 0 even when equals says they differ.
     */
    @Override
    public int compareTo(JobManifestFileRef ref) {
        return ComparableUtils.nullSafeCompareTo(this.getPath(), ref.getPath());
    }

    /**
     * With no file the hash is 31*1+0 = 31; otherwise it is 31 plus the file's hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((file == null) ? 0 : file.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Because the check compares getClass, refs of two different subclasses are never equal,
        // even when they wrap the same file.
        if (getClass() != obj.getClass())
            return false;
        JobManifestFileRef other = (JobManifestFileRef) obj;
        if (file == null) {
            if (other.file != null)
                return false;
        } else if (!file.equals(other.file))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "JobManifestFileRef [file=" + file + "]";
    }
}
