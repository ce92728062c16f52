package com.ralnoro.lsaf.svcs.content.synchronization.client.query;

import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;

import java.io.Serializable;

/**
 * A search of the synchronization entries (checked out and marked-for-add files). EDIT searches
 * the entries the user may change, MANAGE those the user may manage, ADMIN all entries in
 * administrative mode. User id, name and location narrow the search when set.
 */
public class SynchronizationQuery implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum QueryMode {
        EDIT,
        MANAGE,
        ADMIN
    }

    private SynchronizationSearchToken token;
    private Workspace workspace;
    private QueryMode queryMode;
    private String userId;
    private String name;
    private String location;
    private SynchronizationSort sort;

    public SynchronizationSearchToken getToken() {
        return token;
    }

    public void setToken(SynchronizationSearchToken token) {
        this.token = token;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }

    public QueryMode getQueryMode() {
        return queryMode;
    }

    public void setQueryMode(QueryMode queryMode) {
        this.queryMode = queryMode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public SynchronizationSort getSort() {
        return sort;
    }

    public void setSort(SynchronizationSort sort) {
        this.sort = sort;
    }

    @Override
    public String toString() {
        return "SynchronizationQuery [token=" + token + ", queryMode=" + queryMode + ", userId=" + userId + ", name=" + name
                + ", location=" + location + "]";
    }
}
