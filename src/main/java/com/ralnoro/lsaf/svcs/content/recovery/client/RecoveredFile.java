package com.ralnoro.lsaf.svcs.content.recovery.client;

import java.io.Serializable;
import java.util.Date;

/**
 * A file kept for a user so that unsaved work can be recovered: its id, the path it was saved
 * from and when it was kept.
 */
public class RecoveredFile implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;
    private final String userId;
    private final String path;
    private final Date recoveredDate;

    public RecoveredFile(String id, String userId, String path, Date recoveredDate) {
        this.id = id;
        this.userId = userId;
        this.path = path;
        this.recoveredDate = recoveredDate;
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getPath() {
        return path;
    }

    public Date getRecoveredDate() {
        return recoveredDate;
    }
}
