package com.ralnoro.lsaf.svcs.content.repository.client;

import com.ralnoro.lsaf.svcs.core.utils.client.Assert;

import java.util.Date;

/**
 * Base class or repository files.
 *  
 */
public class RepositoryFile extends RepositoryItem {

    /** Signing status of the file. */
    public enum SigningStatus {
        /**
         * Every value except NONE counts as signed in isSigned. PREVIOUS, CURRENT and BOTH are all
         * treated alike there.
         */
        NONE,
        PREVIOUS,
        CURRENT,
        BOTH;
    }

    /** Serial UID. */
    private static final long serialVersionUID = 1L;

    /** Version flag. */
    private boolean versioned = false;

    /** Version information if versioning is enabled. */
    private VersionInfo versionInfo;

    /** Checked out flag. */
    private boolean checkedOut = false;

    /** Checked out by user name if checked out is true. */
    private String checkedOutBy;

    /** Checked Out file date. */
    private Date checkedOutDate;

    /** Current comment if checked out is true. */
    private String currentComment;

    /** File's content type. */
    private String contentType;

    /** File size in bytes. */
    private long size;

    /** Signing status. */
    private SigningStatus signingStatus = SigningStatus.NONE;

    /** locked flag. */
    private boolean locked = false;

    /** Working version information. */
    private RepositoryWorkingVersionInfo repositoryWorkingVersionInfo;

    /**
     * @return the size
     */
    public long getSize() {
        return size;
    }

    /**
     * @param size the size to set
     */
    public void setSize(final long size) {
        // Taken as a byte count with no range check. A negative value is stored as is.
        this.size = size;
    }

    /**
     * @return the versionInfo
     */
    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    /**
     * @param versionInfo the versionInfo to set
     */
    public void setVersionInfo(final VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }

    /**
     * @param versioned the versioned flag to set
     */
    public void setVersioned(final boolean versioned) {
        this.versioned = versioned;
    }

    /**
     * @return the versioned
     */
    public boolean isVersioned() {
        return versioned;
    }

    /**
     * @param checkedOut the checkedOut to set
     */
    public void setCheckedOut(final boolean checkedOut) {
        // Only the flag changes. Clearing it leaves checkedOutBy, checkedOutDate and
        // currentComment as they were.
        this.checkedOut = checkedOut;
    }

    /**
     * @return the checkedOut
     */
    public boolean isCheckedOut() {
        return checkedOut;
    }

    /**
     * @return the checkedOutBy
     */
    public String getCheckedOutBy() {
        return checkedOutBy;
    }

    /**
     * @param checkedOutBy the checkedOutBy to set
     */
    public void setCheckedOutBy(final String checkedOutBy) {
        this.checkedOutBy = checkedOutBy;
    }

    /**
     * @return the checkedOutDate
     */
    public Date getCheckedOutDate() {
        return checkedOutDate;
    }

    /**
     * @param checkedOutDate the checkedOutDate to set
     */
    public void setCheckedOutDate(Date checkedOutDate) {
        this.checkedOutDate = checkedOutDate;
    }

    /**
     * @return the currentComment
     */
    public String getCurrentComment() {
        return currentComment;
    }

    /**
     * @param currentComment the currentComment to set
     */
    public void setCurrentComment(final String currentComment) {
        this.currentComment = currentComment;
    }

    /**
     * @return the contentType
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * @param contentType the contentType to set
     */
    public void setContentType(final String contentType) {
        this.contentType = contentType;
    }

    /**
     * @return working version information
     */
    public RepositoryWorkingVersionInfo getRepositoryWorkingVersionInfo() {
        return repositoryWorkingVersionInfo;
    }

    /**
     * @param repositoryWorkingVersionInfo set the working version information
     */
    public void setWorkingVersionInfo(RepositoryWorkingVersionInfo repositoryWorkingVersionInfo) {
        this.repositoryWorkingVersionInfo = repositoryWorkingVersionInfo;
    }
    /**
     * @return the signing status
     */
    public SigningStatus getSigningStatus() {
        return signingStatus;
    }

    /**
     * @return {@code true} if the file is signed
     */
    public boolean isSigned() {
        // The field starts as NONE and the setter rejects null, so it is never null and this
        // comparison needs no null check.
        return signingStatus != SigningStatus.NONE;
    }

    /**
     * @param signingStatus the signing status to set
     */
    public void setSigningStatus(final SigningStatus signingStatus) {
        // Rejecting null keeps the status always set, which isSigned and getSigningStatus callers
        // rely on.
        Assert.notNull(signingStatus, "Signing status is required.");
        this.signingStatus = signingStatus;
    }

    /**
     * @return the locked flag
     */
    public boolean isLocked() {
        return locked;
    }

    /**
     * @param locked the locked flag to set
     */
    public void setLocked(final boolean locked) {
        this.locked = locked;
    }

    /**
     * @return the version of the file
     */
    public String getVersion() {
        // A file with no version info, such as an unversioned one, yields null here instead of
        // throwing.
        if (versionInfo == null) {
            return null;
        }
        return versionInfo.getName();
    }
        
    /**
     * @return the version of the file
     */
    public String getCurrentVersion() {
        // Gives exactly the same result as getVersion. Both read the name of versionInfo and
        // return null when it is absent.
        if (versionInfo == null) {
            return null;
        }
        return versionInfo.getName();
    }

    @Override
    public String toString() {
        // Shows only id, type and path, not the version, lock, checkout or signing fields.
        return "RepositoryFile [id=" + getId() + ", type=" + getTypeId() + ", path=" + getPath() + "]";
    }
}
