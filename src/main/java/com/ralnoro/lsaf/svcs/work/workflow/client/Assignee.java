/*
 * Serializable holder naming who a workflow item is assigned to: an id, whether that id belongs to
 * a user or a group, and an optional process role.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

import java.io.Serializable;

public class Assignee implements Serializable {

    private static final long serialVersionUID = 4112048252225800229L;

    /**
     * The type tells how to read id, since the same string field carries either a user or a group
     * identifier.
     */
    public static enum AssigneeType { USER, GROUP }
    
    private String id;
    private AssigneeType type;
    private ProcessRole role;

    /**
     * Leaves id, type and role null until the setters run.
     */
    public Assignee() {
    }

    /**
     * Role stays null with this constructor.
     */
    public Assignee(String id, AssigneeType type) {
        this.id = id;
        this.type = type;
    }

    public Assignee(String id, AssigneeType type, ProcessRole role) {
        this.id = id;
        this.type = type;
        this.role = role;
    }
    
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public AssigneeType getType() {
        return type;
    }

    public void setType(AssigneeType type) {
        this.type = type;
    }

    public ProcessRole getRole() {
        return role;
    }

    public void setRole(ProcessRole roleId) {
        this.role = roleId;
    }
}
