package com.ralnoro.lsaf.svcs.work.task.client;

import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessUserTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.TaskFormAttribute;

import java.util.Set;

/**
 * Holds the candidates for a user task
 */
public class UserTaskUpdateInfo extends ProcessUserTask {

    private static final long serialVersionUID = 1L;

    /**
     * Null unless set through a constructor or setter. The single-argument constructors leave both
     * sets null.
     */
    private Set<Principal> candidates;

    private Set<TaskFormAttribute> completionAttributes;

    public UserTaskUpdateInfo() {
        super();
    }

    /**
     * Only the ProcessUserTask state is copied. Candidates and completion attributes stay null.
     */
    public UserTaskUpdateInfo(ProcessUserTask ut) {
        super(ut);
    }

    /**
     * Create a new UserTaskUpdateInfo from the ProcessUserTask and candidate
     * users
     * 
     * @param ut
     *            the ProcessUserTask
     * @param candidates
     *            the new list of candidates for the user task
     */
    public UserTaskUpdateInfo(ProcessUserTask ut, Set<Principal> candidates) {
        super(ut);
        // Stores the caller's set by reference, not a copy.
        this.setCandidates(candidates);
    }

    /**
     * Create a new UserTaskUpdateInfo from the ProcessUserTask, candidate users
     * and form completion attributes
     * 
     * @param ut
     *            the ProcessUserTask
     * @param candidates
     *            the new list of candidates for the user task
     * @param completionAttributes
     *            the attribute values to be applied to the ProcessUserTask
     */
    public UserTaskUpdateInfo(ProcessUserTask ut, Set<Principal> candidates,
            Set<TaskFormAttribute> completionAttributes) {
        super(ut);
        this.setCandidates(candidates);
        this.setCompletionAttributes(completionAttributes);
    }

    /**
     * May return null. Callers should check before iterating.
     */
    public Set<Principal> getCandidates() {
        return candidates;
    }

    /**
     * Set the candidates for the task
     * 
     * @param candidates
     *            the new candidates for the user task
     */
    public void setCandidates(Set<Principal> candidates) {
        this.candidates = candidates;
    }

    /**
     * Get the form attribute values for the task
     * 
     * @return the attribute values to be applied to the ProcessUserTask
     */
    public Set<TaskFormAttribute> getCompletionAttributes() {
        return completionAttributes;
    }

    public void setCompletionAttributes(Set<TaskFormAttribute> completionAttributes) {
        this.completionAttributes = completionAttributes;
    }
}
