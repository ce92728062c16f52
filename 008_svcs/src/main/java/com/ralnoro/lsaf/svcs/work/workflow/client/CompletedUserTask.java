package com.ralnoro.lsaf.svcs.work.workflow.client;

import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;

/**
 * A user task once finished. It adds who completed it and the total hours charged, kept apart from
 * the inherited actual hours.
 */
public class CompletedUserTask extends ProcessUserTask implements CompletedTask {

    private static final long serialVersionUID = 1L;

    private UserDescriptor completedBy;

    private float totalActualHours;

    public CompletedUserTask() {
    }

    public void setCompletedBy(UserDescriptor completedBy) {
        this.completedBy = completedBy;
    }

    @Override
    public UserDescriptor getCompletedBy() {
        return completedBy;
    }

    @Override
    public String getCompletedStatus() {
        // Never carries a status string; this class always returns null.
        return null;
    }

    @Override
    public TaskCompletedState getCompletedState(){
        // Always reports success, whatever happened. A subclass must override this to report any
        // other state.
        return TaskCompletedState.COMPLETED_SUCCESSFUL;
    }

    /**
     *
     * @return total actual hours charged by the user to complete the task
     */
    public float getTotalActualHours() {
        return totalActualHours;
    }

    public void setTotalActualHours(float totalActualHours) {
        this.totalActualHours = totalActualHours;
    }

    /**
     * The total hours worked are the total actual hours under their newer name.
     */
    public Double getTotalHoursWorked() {
        return Double.valueOf(totalActualHours);
    }
}
