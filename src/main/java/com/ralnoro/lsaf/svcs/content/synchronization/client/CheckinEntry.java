package com.ralnoro.lsaf.svcs.content.synchronization.client;

import java.io.Serializable;

/**
 * A path to check in, with the version it was synchronized at and why it is checked in.
 */
public class CheckinEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum CheckinStatus {
        CHECKED_OUT,
        MARKED_FOR_ADD
    }

    private final String path;
    private final String version;
    private final CheckinStatus status;

    public CheckinEntry(String path, String version, CheckinStatus status) {
        this.path = path;
        this.version = version;
        this.status = status;
    }

    public String getPath() {
        return path;
    }

    /** The version synchronized to the workspace, null for a file marked for add. */
    public String getVersion() {
        return version;
    }

    public CheckinStatus getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "CheckinEntry [path=" + path + ", version=" + version + ", status=" + status + "]";
    }
}
