/*
 * Converts action status objects from the server client package into the API's own ActionStatus
 * and ActionStatusDetail types. toApiActionStatus maps the summary's completion status and
 * message. It then fills the new object's details through toApiActionStatusDetails, which converts
 * each detail in order with toApiActionStatusDetail. Every completion status passes through
 * toApiCompletionStatus. The methods are static and keep no state.
 */
package com.ralnoro.lsaf.core.action.impl;

import com.ralnoro.lsaf.core.SystemException;
import com.ralnoro.lsaf.core.action.ActionStatus;
import com.ralnoro.lsaf.core.action.ActionStatusDetail;

import java.util.ArrayList;
import java.util.List;

public class ActionStatusHelper {

    /**
     * Maps server completion statuses one to one onto INFO, WARN and ERROR, and any other constant
     * throws a SystemException naming it. A new server status therefore needs a new case here. A
     * null argument fails in the switch itself.
     */
    private static ActionStatus.CompletionStatus toApiCompletionStatus(
            com.ralnoro.lsaf.svcs.core.action.client.ActionStatus.CompletionStatus serverItem) {
        switch (serverItem) {
            case INFO:
                return ActionStatus.CompletionStatus.INFO;
            case WARN:
                return ActionStatus.CompletionStatus.WARN;
            case ERROR:
                return ActionStatus.CompletionStatus.ERROR;
            default:
                throw new SystemException("Unmapped completion status: " + serverItem.name());
        }
    }

    public static ActionStatusDetail toApiActionStatusDetail(
            com.ralnoro.lsaf.svcs.core.action.client.ActionStatusDetail serverItem) {
        // Copies id, item identifier, location, name, message code and message unchanged; only the
        // completion status is converted.
        ActionStatusDetail apiItem = new ActionStatusDetail(serverItem.getId(), serverItem.getItemIdentifier(),
                serverItem.getItemLocation(), serverItem.getItemName(), serverItem.getMessageCode(),
                serverItem.getMessage(), toApiCompletionStatus(serverItem.getCompletionStatus()));
        return apiItem;
    }

    public static List<ActionStatusDetail> toApiActionStatusDetails(
            List<com.ralnoro.lsaf.svcs.core.action.client.ActionStatusDetail> serverItems) {
        // The result keeps the input order and size, and an empty input gives an empty list.
        List<ActionStatusDetail> apiItems = new ArrayList<ActionStatusDetail>(serverItems.size());
        for (com.ralnoro.lsaf.svcs.core.action.client.ActionStatusDetail serverItem : serverItems) {
            apiItems.add(toApiActionStatusDetail(serverItem));
        }
        return apiItems;
    }

    public static ActionStatus toApiActionStatus(com.ralnoro.lsaf.svcs.core.action.client.ActionStatus serverItem) {
        ActionStatus apiItem = new ActionStatus(
                toApiCompletionStatus(serverItem.getSummary().getCompletionStatus()),
                serverItem.getSummary().getMessage());
        // The details are appended to the list returned by getDetails, so that list must be
        // modifiable.
        apiItem.getDetails().addAll(toApiActionStatusDetails(serverItem.getDetails()));
        return apiItem;
    }

}
