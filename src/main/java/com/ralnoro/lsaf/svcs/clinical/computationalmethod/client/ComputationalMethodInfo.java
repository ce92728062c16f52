package com.ralnoro.lsaf.svcs.clinical.computationalmethod.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A information wrapper all computational methods in a group.
 */
public class ComputationalMethodInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String groupId;
    private long revision;
    /**
     * Starts as an empty list, so a default-constructed instance never returns null from
     * getMethods. The three-argument constructor and setMethods store whatever list is passed,
     * including null.
     */
    private List<ComputationalMethod> methods = new ArrayList<ComputationalMethod>();

    public ComputationalMethodInfo() {
        super();
    }

    /**
     * Constructor with the id and revision.
     *
     * @param groupId
     *            the id
     * @param methods
     *            list of computational methods
     * @param revision
     *            revision
     */
    public ComputationalMethodInfo(String groupId, List<ComputationalMethod> methods, int revision) {
        super();
        this.groupId = groupId;
        // Keeps the caller's list itself rather than a copy, so later changes to that list show
        // through getMethods.
        this.methods = methods;
        // The int argument widens to long. Only setRevision can store a revision beyond the int
        // range.
        this.revision = revision;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public long getRevision() {
        return revision;
    }

    public void setRevision(long revision) {
        this.revision = revision;
    }

    public List<ComputationalMethod> getMethods() {
        return methods;
    }

    public void setMethods(List<ComputationalMethod> methods) {
        this.methods = methods;
    }
}
