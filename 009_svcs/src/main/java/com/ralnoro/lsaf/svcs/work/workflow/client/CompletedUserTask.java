/*
 * Extends the user task with completion data: who completed it, the total hours worked and the
 * completed state, each held in its own field and read back through accessors.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;

public class CompletedUserTask extends ProcessUserTask implements CompletedTask {

    private static final long serialVersionUID = 1L;

    private UserDescriptor completedBy;

    /**
     * Boxed and null until setTotalHoursWorked is called, so callers must check for null before
     * unboxing.
     */
    private Double totalHoursWorked;

    /**
     * Uses the state enum nested in CompletedFlowElement, so this task reports its completed state
     * with the same type as other completed flow elements.
     */
    private CompletedFlowElement.FlowElementCompletedState completedState;

    public void setCompletedBy(UserDescriptor completedBy) {
        this.completedBy = completedBy;
    }

    @Override
    public UserDescriptor getCompletedBy() {
        return this.completedBy;
    }

    @Override
    public String getCompletedStatus() {
        return null;
    }

    public void setCompletedState(CompletedFlowElement.FlowElementCompletedState completedState) {
        this.completedState = completedState;
    }

    @Override
    public CompletedFlowElement.FlowElementCompletedState getCompletedState() {
        return this.completedState;
    }

    public Double getTotalHoursWorked() {
        return totalHoursWorked;
    }

    public void setTotalHoursWorked(Double totalHoursWorked) {
        this.totalHoursWorked = totalHoursWorked;
    }

}
