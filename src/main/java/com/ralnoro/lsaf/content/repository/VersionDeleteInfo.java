/*
 * Immutable outcome for one requested version from deleteVersions, holding the version string and
 * whether it was deleted or why it was not.
 */
package com.ralnoro.lsaf.content.repository;

import java.io.Serializable;

public final class VersionDeleteInfo implements Serializable {
    private static final long serialVersionUID = -7896571339945551036L;
    private final String version;
    private final DeleteStatus deleteStatus;

    public enum DeleteStatus {
        /**
         * If the version was successfully deleted
         */
        DELETED,
        /**
         * If the version does not exist
         */
        NOT_DELETED_VERSION_NOT_FOUND,
        /**
         * If the version is the last version and cannot be deleted
         */
        NOT_DELETED_LAST_VERSION;
    }

    public VersionDeleteInfo(String version, DeleteStatus deleteStatus) {
        this.version = version;
        this.deleteStatus = deleteStatus;
    }

    public String getVersion() {
        return version;
    }

    public DeleteStatus getDeleteStatus() {
        return deleteStatus;
    }

    /**
     * hashCode and equals keep Object identity, so two reports for the same version and status are
     * unequal and are not merged in a set.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    /**
     * A deleted version 1.2 prints as VersionDeleteInfo [version=1.2, deleteStatus=DELETED].
     */
    @Override
    public String toString() {
        return "VersionDeleteInfo [version=" + version + ", deleteStatus=" + deleteStatus
            + "]";
    }

}
