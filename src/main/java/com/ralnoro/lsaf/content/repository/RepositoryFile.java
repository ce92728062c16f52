package com.ralnoro.lsaf.content.repository;

import com.ralnoro.lsaf.core.Attribute;

import java.util.Date;
import java.util.List;

/**
 * A file object in the content repository. The RepositoryFile represents the content repository's representation of a file.<br>
 */
public class RepositoryFile extends RepositoryItem {

    private static final long serialVersionUID = 7854585003876860153L;

    /**
     * Specifies if the file has a digest and if so if the digest is for the latest / current version, or a previous version (i.e. a non current version)
     */
    public enum SigningStatus {
        /**
         * The file is not signed
         */
        NONE,
        /**
         * The file has a digest and it is from a previous version (i.e. a non current version)
         */
        PREVIOUS,
        /**
         * The file has a digest and it for the current version
         */
        CURRENT,
        /**
         * The file has a current digest and digests for previous version(s)
         */
        CURRENT_AND_PREVIOUS
    }

    private final long size;
    /**
     * checkedOutBy and checkedOutDate are expected to be null when checkedOut is false; nothing
     * here enforces it.
     */
    private final boolean checkedOut;
    private final String checkedOutBy;
    private final java.util.Date checkedOutDate;
    private final boolean versioned;
    private final String version;
    private final String comment;
    private final boolean locked;
    private String digest; // digest specified for this particular version / state of the file
    /**
     * The NONE default is always replaced by the constructor argument, which may itself be null.
     */
    private SigningStatus signingStatus = SigningStatus.NONE; // indicates if signed and it is a current or previous version of the digest
    /**
     * May be null, in which case both limit getters return null.
     */
    private VersionLimits versionLimits;

    /**
     * Positional: the fifteen RepositoryItem arguments come first, then the file fields. Digest is
     * the last argument even though it is declared earlier.
     */
    public RepositoryFile(String typeId, String id, String name, String path, long revision, State state, String createdBy, java.util.Date createdDate, String lastModifiedBy, java.util.Date lastModifiedDate,
            String propLastModifiedBy, java.util.Date propLastModifiedDate, String description, Syncable syncable, List<Attribute> attributes, long size, boolean checkedOut, String checkedOutBy,
            java.util.Date checkedOutDate, boolean versioned, String version, String comment, boolean locked, SigningStatus signingStatus, VersionLimits versionLimits, String digest) {
        // Identity, naming and audit fields go to RepositoryItem; the rest describe file content
        // and version state.
        super(typeId, id, name, path, revision, state, createdBy, createdDate, lastModifiedBy, lastModifiedDate, propLastModifiedBy, propLastModifiedDate, description, syncable, attributes);
        this.size = size;
        this.checkedOut = checkedOut;
        this.checkedOutBy = checkedOutBy;
        this.checkedOutDate = checkedOutDate;
        this.versioned = versioned;
        this.version = version;
        this.comment = comment;
        this.locked = locked;
        this.signingStatus = signingStatus;
        this.versionLimits = versionLimits;
        this.digest = digest;
    }

    /**
     * Get the file size
     * @return the size
     */
    public long getSize() {
        return size;
    }

    /**
     * Indicates whether the file is checked out
     * @return true if the file has been checked out
     */
    public boolean isCheckedOut() {
        return checkedOut;
    }

    /**
     * Get user id of the user who has checked out the file, or null if the file is not checked out
     * @return the checkedOutBy
     */
    public String getCheckedOutBy() {
        return checkedOutBy;
    }

    /**
     * Get the date the file was checked out, or null if the file is not checked out.
     * @return the checkedOutDate
     */
    public java.util.Date getCheckedOutDate() {
        return checkedOutDate;
    }

    /**
     * Indicates whether the file is versioned.
     * @return true if the file is versioned
     */
    public boolean isVersioned() {
        return versioned;
    }

    /**
     * Get version of the file, or null if the file was not specified to be versioned
     * @return the version
     */
    public String getVersion() {
        return version;
    }

    /**
     * Get the last comment set on the file
     * @return comment the last comment set on the file
     */
    public String getComment() {
        return comment;
    }

    /**
     * Get the digest for the specific version of the file
     * @return the digest for the file
     */
    public String getDigest() {
        return digest;
    }

    /**
     * Get the signing status of this file
     * @return the signing status
     */
    public SigningStatus getSigningStatus() {
        return signingStatus;
    }

    /**
     * Get the version limits of the file
     * @return the version limits
     */
    public VersionLimits getVersionLimits() {
        return versionLimits;
    }

    /**
     * Set the version limits of the file
     * @param versionLimits the version limits
     */
    public void setVersionLimits(VersionLimits versionLimits) {
        this.versionLimits = versionLimits;
    }

    /**
     * Get the major version limit of the file
     * @return the major version limit
     */
    public Integer getMajorLimit() {
        // Returns null when no limits are set rather than throwing.
        return versionLimits == null ? null : versionLimits.getMajorVersionLimit();
    }

    /**
     * Get the minor version limit of the file
     * @return the minor version limit
     */
    public Integer getMinorLimit() {
        return versionLimits == null ? null : versionLimits.getMinorVersionLimit();
    }

    /**
     * Indicates whether the file is locked
     * @return true if the file has been locked
     */
    public boolean isLocked() {
        return locked;
    }

    @Override
    public int hashCode() {
        // Hash uses only id and typeId, matching equals, so it stays stable when mutable fields
        // change.
        final int prime = 31;
        int result = 1;
        result = prime * result + (getId() == null ? 0 : getId().hashCode());
        result = prime * result + (getTypeId() == null ? 0 : getTypeId().hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        // Two snapshots of the same file at different versions or sizes compare equal; only id and
        // typeId count. Because of the getClass check, a RepositoryFile never equals an instance
        // of another subclass, even one with the same id.
        RepositoryFile other = (RepositoryFile) obj;
        if (getId() == null) {
            if (other.getId() != null) {
                return false;
            }
        }
        else if (!getId().equals(other.getId())) {
            return false;
        }
        if (getTypeId() == null) {
            if (other.getTypeId() != null) {
                return false;
            }
        }
        else if (!getTypeId().equals(other.getTypeId())) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Version is null for unversioned files and then prints as "null".
        return "RepositoryFile [id=" + getId() + ", type=" + getTypeId() + ", path=" + getPath() + ", version=" + version + "]";
    }
}
