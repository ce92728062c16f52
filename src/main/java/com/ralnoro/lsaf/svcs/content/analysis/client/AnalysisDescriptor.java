/*
 * Holds what identifies an analysis, under the fixed object type sas:analysis, together with its
 * state, the comment of the last state change and its syncable setting. The same object serves as
 * a depot owner, a context, a process flow and membership context, an ACL container and a
 * stateable item. Each getter and setter pair only reads or writes its own field, so nothing here
 * checks whether a change of state is allowed.
 */
package com.ralnoro.lsaf.svcs.content.analysis.client;

import com.ralnoro.lsaf.svcs.content.common.client.Synchronizable;
import com.ralnoro.lsaf.svcs.content.depot.client.Depotable;
import com.ralnoro.lsaf.svcs.core.common.client.AbstractAttributable;
import com.ralnoro.lsaf.svcs.core.common.client.Context;
import com.ralnoro.lsaf.svcs.core.common.client.Stateable;
import com.ralnoro.lsaf.svcs.security.acl.client.AclContainerSecurable;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipContext;
import com.ralnoro.lsaf.svcs.work.processflow.client.ProcessFlowContext;

/**
 * The identity, attributes, state and syncable setting of an analysis of a project.
 */
public class AnalysisDescriptor extends AbstractAttributable implements Synchronizable, Depotable, Context, ProcessFlowContext, MembershipContext, AclContainerSecurable, Stateable {

    private static final long serialVersionUID = 1L;

    /**
     * Both constructors pass this type to the superclass, so every descriptor, Analysis included,
     * carries it.
     */
    public static final String OBJECT_TYPE = "sas:analysis";

    /**
     * Null until set, like state and stateComment; this class gives none of them a default.
     */
    private Syncable syncable;
    private State state;
    private String stateComment;

    public AnalysisDescriptor() {
        super(OBJECT_TYPE);
    }

    public AnalysisDescriptor(String name) {
        super(OBJECT_TYPE, name);
    }

    @Override
    public Syncable getSyncable() {
        return syncable;
    }

    @Override
    public void setSyncable(Syncable syncable) {
        this.syncable = syncable;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    /** The comment given with the last change of state. */
    public String getStateComment() {
        return stateComment;
    }

    public void setStateComment(String stateComment) {
        this.stateComment = stateComment;
    }

    @Override
    public String toString() {
        // getSimpleName takes the runtime class, so an Analysis prints as "Analysis [id=...,
        // path=...]", with id and path read from the superclass.
        return getClass().getSimpleName() + " [id=" + getId() + ", path=" + getPath() + "]";
    }
}
