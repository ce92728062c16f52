/*
 * Polls the server action status service until an action is canceled or completed, then returns
 * its status converted by ActionStatusHelper; clearById forwards a removal request.
 * getCompletedActionStatusById re-reads the status every sleepMillis milliseconds. It gives up
 * once the wait exceeds maxWaitMillis, measured from the server's last update time when one is
 * reported. Failures inside the try blocks go through CoreHelper.handleThrowable.
 */
package com.ralnoro.lsaf.core.action.impl;

import com.ralnoro.lsaf.core.CoreHelper;
import com.ralnoro.lsaf.core.action.ActionStatus;
import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusService;
import com.ralnoro.lsaf.svcs.core.utils.client.ThreadUtils;

import java.util.Date;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

public class InternalActionStatusServiceImpl implements InternalActionStatusService {

    private ActionStatusService actionStatusService;

    /**
     * Pause between polls, in milliseconds; the default is one second.
     */
    private int sleepMillis = 1000;

    /**
     * Longest wait after the last reported update, in milliseconds; the default is 60 * 60 * 1000
     * = 3,600,000, one hour.
     */
    private int maxWaitMillis = 60 * 60 * 1000;

    @Required
    public void setActionStatusService(ActionStatusService actionStatusService) {
        this.actionStatusService = actionStatusService;
    }

    public void setSleepMillis(int sleepMillis) {
        this.sleepMillis = sleepMillis;
    }

    public void setMaxWaitMillis(int maxWaitMillis) {
        this.maxWaitMillis = maxWaitMillis;
    }

    @Override
    public ActionStatus getCompletedActionStatusById(String id) {
        // Checked before the try, so a null or blank id fails with Spring's
        // IllegalArgumentException without passing through handleThrowable.
        Assert.hasText(id, "Action status identifier is required.");

        try {
            com.ralnoro.lsaf.svcs.core.action.client.ActionStatus serverItem = this.actionStatusService
                    .getActionStatusById(id);
            // Reference time for the timeout when the server reports no last-update time.
            long start = System.currentTimeMillis();
            // Loops while the progress status is neither CANCELED nor COMPLETED; a status already
            // finished on the first read returns at once without sleeping.
            while (serverItem.getSummary()
                    .getProgressStatus() != com.ralnoro.lsaf.svcs.core.action.client.ActionStatus.ProgressStatus.CANCELED
                    && serverItem.getSummary()
                            .getProgressStatus() != com.ralnoro.lsaf.svcs.core.action.client.ActionStatus.ProgressStatus.COMPLETED) {
                ThreadUtils.sleepQuietly(this.sleepMillis);
                serverItem = this.actionStatusService.getActionStatusById(id);
                Date lastUpdate = serverItem.getSummary().getLastUpdated();
                // The deadline is lastUpdate + maxWaitMillis, so each fresh server update pushes
                // it back. With the defaults and a last update at time t, the first poll after t +
                // 3,600,000 throws; with no lastUpdate the deadline is start + 3,600,000.
                if (System.currentTimeMillis() > (lastUpdate != null ? lastUpdate.getTime() : start)
                        + this.maxWaitMillis) {
                    // Thrown inside the try, so the timeout also passes through
                    // CoreHelper.handleThrowable.
                    throw new IllegalStateException(
                            "Action status never reached COMPLETED state after waiting " + this.maxWaitMillis + "ms");
                }
            }
            return ActionStatusHelper.toApiActionStatus(serverItem);
        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }

    public void clearById(String id) {
        Assert.hasText(id, "Action status identifier is required.");
        try {
            this.actionStatusService.clearById(id);
        } catch (Throwable t) {
            throw CoreHelper.handleThrowable(t);
        }
    }
}
