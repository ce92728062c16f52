/*
 * Extends a workspace's owner and byte size with the state, client id and submission name of the
 * session that uses the transient workspace. ResourceUtilizationServiceImpl builds one for each
 * current-user session whose workspace is transient, and takes the owner from the session's user
 * id.
 */
package com.ralnoro.lsaf.svcs.content.utilization.client;

import com.ralnoro.lsaf.svcs.execution.session.client.Session;

/**
 * The disk space used by a transient workspace, with the session it was created for.
 */
public class ResourceUtilizationTransientWorkspaceInfo extends ResourceUtilizationWorkspaceInfo {

    private static final long serialVersionUID = 1L;

    /**
     * The session's state at the time this object was built; it is not refreshed afterwards.
     */
    private final Session.SessionState sessionState;
    private final int sessionClientId;
    private final String sessionSubmissionName;

    public ResourceUtilizationTransientWorkspaceInfo(String owner, long size, Session.SessionState sessionState, int sessionClientId,
            String sessionSubmissionName) {
        super(owner, size);
        this.sessionState = sessionState;
        this.sessionClientId = sessionClientId;
        this.sessionSubmissionName = sessionSubmissionName;
    }

    public Session.SessionState getSessionState() {
        return sessionState;
    }

    public int getSessionClientId() {
        return sessionClientId;
    }

    public String getSessionSubmissionName() {
        return sessionSubmissionName;
    }
}
