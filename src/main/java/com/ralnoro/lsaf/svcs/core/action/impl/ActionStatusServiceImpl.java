/*
 * Keeps action statuses in memory in a map from action id to an entry holding the owning user id,
 * the status and a read flag. Completed outcomes are turned into statuses by
 * internalRecordActionStatus and stored under a given or random id. Every lookup, clear and cancel
 * by id goes through doGetEntry, which hides entries of other users. The list, clear-all and
 * unread-count methods scan the whole map and keep only the current user's entries.
 */
package com.ralnoro.lsaf.svcs.core.action.impl;

import com.ralnoro.lsaf.svcs.core.action.client.ActionStatus;
import com.ralnoro.lsaf.svcs.core.action.client.ActionStatus.CompletionStatus;
import com.ralnoro.lsaf.svcs.core.action.client.ActionStatus.ProgressStatus;
import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusDetail;
import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusService;
import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusSummary;
import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;
import com.ralnoro.lsaf.svcs.core.action.server.InternalActionStatusService;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatusEntry;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatusMessage;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.util.Assert;

/**
 * Keeps the action statuses of the users in memory, each visible to the user that ran the action
 * only. An action counts as read once its status, summary or details were fetched by id.
 */
public class ActionStatusServiceImpl implements ActionStatusService, InternalActionStatusService {

    /**
     * A concurrent map, so request threads can read and write at once, and clearAll can remove
     * through an iterator while others update the map.
     */
    private final Map<String, Entry> entries = new ConcurrentHashMap<String, Entry>();

    private static class Entry {
        private final String userId;
        private final ActionStatus actionStatus;
        /**
         * Starts false; set only by doGetEntry when markRead is true, and counted by
         * getUnreadActionStatusSummaryCount.
         */
        private boolean read;

        Entry(String userId, ActionStatus actionStatus) {
            this.userId = userId;
            this.actionStatus = actionStatus;
        }
    }

    /**
     * The entry of an action of the current user, null if there is none.
     */
    private Entry doGetEntry(String actionId, boolean markRead) {
        // Spring's Assert.hasText throws IllegalArgumentException for a null, empty or blank id,
        // so callers get an exception rather than null for these.
        Assert.hasText(actionId, "Action identifier is required");
        Entry e = entries.get(actionId);
        // An entry owned by another user is treated exactly like a missing one, so ids of other
        // users reveal nothing.
        if (e == null || !e.userId.equals(ServerSecurityContext.getCurrentUserId())) {
            return null;
        }
        // clearById and cancel pass false, so clearing or canceling never marks an entry read.
        if (markRead) {
            e.read = true;
        }
        return e;
    }

    /**
     * The current user's actions in the order of their summaries; with currentOnly, those not
     * completed or canceled.
     */
    private List<ActionStatus> doGetActionStatuses(boolean currentOnly) {
        String userId = ServerSecurityContext.getCurrentUserId();
        List<ActionStatus> ass = new ArrayList<ActionStatus>();
        for (Entry e : entries.values()) {
            ProgressStatus ps = e.actionStatus.getSummary().getProgressStatus();
            // With currentOnly, only QUEUED and PROCESSING are kept; COMPLETED, CANCELED and any
            // other status are dropped.
            if (e.userId.equals(userId)
                    && (!currentOnly || ps == ProgressStatus.QUEUED || ps == ProgressStatus.PROCESSING)) {
                ass.add(e.actionStatus);
            }
        }
        // Sorted by ActionStatus's own natural ordering; the map itself has no order.
        Collections.sort(ass);
        return ass;
    }

    private static List<ActionStatusSummary> toSummaries(List<ActionStatus> ass) {
        List<ActionStatusSummary> summaries = new ArrayList<ActionStatusSummary>(ass.size());
        for (ActionStatus as : ass) {
            summaries.add(as.getSummary());
        }
        return summaries;
    }

    /**
     * A null level, used for entries without a message, maps to INFO.
     */
    private static CompletionStatus toCompletionStatus(ActionStatusMessage.Level level) {
        if (level == ActionStatusMessage.Level.ERROR) {
            return CompletionStatus.ERROR;
        }
        if (level == ActionStatusMessage.Level.WARN) {
            return CompletionStatus.WARN;
        }
        return CompletionStatus.INFO;
    }

    /**
     * The outcome becomes a completed action: one detail per entry, and the completion status of
     * the worst entry.
     */
    @Override
    public ActionStatusToken internalRecordActionStatus(com.ralnoro.lsaf.svcs.core.common.client.ActionStatus outcome) {
        // A fresh random UUID per call, so each recorded outcome becomes a new entry.
        return internalRecordActionStatus(UUID.randomUUID().toString(), outcome);
    }

    @Override
    public ActionStatusToken internalRecordActionStatus(String id, com.ralnoro.lsaf.svcs.core.common.client.ActionStatus outcome) {
        Assert.hasText(id, "Action identifier is required");
        Assert.notNull(outcome, "Action status is required");
        ActionStatusSummary summary = new ActionStatusSummary(id, outcome.getActionCode(), outcome.getActionCode());
        summary.setMessage(outcome.getSummaryMessage());
        summary.setStartTime(outcome.getStartTime());
        summary.setEndTime(outcome.getEndTime());
        // The outcome has already ended, so last-updated is its end time, and progress is set to
        // 100 percent and COMPLETED.
        summary.setLastUpdated(outcome.getEndTime());
        summary.setPercentComplete(100);
        summary.setProgressStatus(ProgressStatus.COMPLETED);
        ActionStatus as = new ActionStatus(summary);

        // Enum compareTo follows declaration order, so worst ends as the latest-declared status
        // among the entries; with no entries it stays INFO.
        CompletionStatus worst = CompletionStatus.INFO;
        for (ActionStatusEntry ase : outcome.getEntries()) {
            ActionStatusMessage m = outcome.getActionStatusMessage(ase);
            CompletionStatus cs = toCompletionStatus(m == null ? null : m.getLevel());
            if (cs.compareTo(worst) > 0) {
                worst = cs;
            }
            // Each entry's path goes into exactly one of the error, warn or info lists; a path
            // seen twice is added twice.
            if (cs == CompletionStatus.ERROR) {
                summary.getErrorItems().add(ase.getPath());
            } else if (cs == CompletionStatus.WARN) {
                summary.getWarnItems().add(ase.getPath());
            } else {
                summary.getInfoItems().add(ase.getPath());
            }
            // Each detail gets its own random id; a null path gives a null name instead of calling
            // PathUtils.
            ActionStatusDetail d = new ActionStatusDetail(UUID.randomUUID().toString(), null, ase.getPath(),
                    ase.getPath() == null ? null : PathUtils.getName(ase.getPath()));
            d.setMessageCode(ase.getMessageCode());
            d.setMessage(m == null ? null : m.getMessage());
            // An entry has one timestamp, used for start, end and last-updated alike.
            d.setStartTime(ase.getTimestamp());
            d.setEndTime(ase.getTimestamp());
            d.setLastUpdated(ase.getTimestamp());
            d.setPercentComplete(100);
            d.setProgressStatus(ProgressStatus.COMPLETED);
            d.setCompletionStatus(cs);
            as.addActionStatusDetail(d);
        }
        summary.setCompletionStatus(worst);

        // An existing entry under the same id is replaced; the new one is owned by the current
        // user and starts unread.
        entries.put(id, new Entry(ServerSecurityContext.getCurrentUserId(), as));
        return new ActionStatusToken(id);
    }

    @Override
    public ActionStatus getActionStatusById(String actionId) {
        Entry e = doGetEntry(actionId, true);
        return e == null ? null : e.actionStatus;
    }

    @Override
    public ActionStatusSummary getActionStatusSummaryById(String actionId) {
        Entry e = doGetEntry(actionId, true);
        return e == null ? null : e.actionStatus.getSummary();
    }

    @Override
    public List<ActionStatus> getCurrentActionStatuses() {
        return doGetActionStatuses(true);
    }

    @Override
    public List<ActionStatus> getAllActionStatuses() {
        return doGetActionStatuses(false);
    }

    @Override
    public List<ActionStatusSummary> getCurrentActionStatusSummaries() {
        return toSummaries(doGetActionStatuses(true));
    }

    @Override
    public List<ActionStatusSummary> getAllActionStatusSummaries() {
        return toSummaries(doGetActionStatuses(false));
    }

    @Override
    public List<ActionStatusDetail> getActionStatusDetailsById(String actionId) {
        Entry e = doGetEntry(actionId, true);
        // A missing or foreign id gives an empty list here, while the other getters by id return
        // null.
        return e == null ? new ArrayList<ActionStatusDetail>(0) : e.actionStatus.getDetails();
    }

    @Override
    public void clearById(String actionId) {
        // Only the owner's entry is removed; unknown or foreign ids are ignored without error.
        if (doGetEntry(actionId, false) != null) {
            entries.remove(actionId);
        }
    }

    @Override
    public void clearByIds(List<String> actionIds) {
        // Ids are cleared one by one through clearById, so a blank id partway through throws after
        // the earlier ids were already removed.
        Assert.notNull(actionIds, "Action identifiers are required");
        for (String actionId : actionIds) {
            clearById(actionId);
        }
    }

    @Override
    public void clearAll() {
        String userId = ServerSecurityContext.getCurrentUserId();
        // Removing through the values view's iterator removes the mapping from the map itself.
        for (Iterator<Entry> it = entries.values().iterator(); it.hasNext();) {
            if (it.next().userId.equals(userId)) {
                it.remove();
            }
        }
    }

    /**
     * An action that has not ended yet is marked canceled; an ended one stays as it is.
     */
    @Override
    public void cancel(String actionId) {
        Entry e = doGetEntry(actionId, false);
        if (e != null) {
            ActionStatusSummary s = e.actionStatus.getSummary();
            // Only the summary's progress status changes; COMPLETED or CANCELED actions are left
            // as they are, and the details keep their own statuses.
            if (s.getProgressStatus() == ProgressStatus.QUEUED || s.getProgressStatus() == ProgressStatus.PROCESSING) {
                s.setProgressStatus(ProgressStatus.CANCELED);
            }
        }
    }

    @Override
    public int getUnreadActionStatusSummaryCount() {
        // Counts the current user's entries not yet fetched by id; the list methods do not mark
        // entries read, so they leave this count unchanged.
        String userId = ServerSecurityContext.getCurrentUserId();
        int count = 0;
        for (Entry e : entries.values()) {
            if (e.userId.equals(userId) && !e.read) {
                count++;
            }
        }
        return count;
    }
}
