package com.ralnoro.lsaf.macro.common.result;

import com.ralnoro.lsaf.core.action.ActionStatus;
import com.ralnoro.lsaf.core.action.ActionStatusDetail;

import java.util.List;

public class SasActionStatusResult extends Result {

    private ActionStatus actionStatus = null;
    private int size = 0;


    /**
     * Sets the actionStatus of this result.
     * <em>Note: This method is to be called internally only.</em>
     *
     * @param as the new actionStatus object
     */
    public void setActionStatus(ActionStatus as) {

        this.actionStatus = as;
        // The size is captured once here, so later changes to the details list do not show in
        // getSize. A null status fails here with a NullPointerException. Before this is called,
        // getSize returns 0 and the other getters throw.
        this.size = actionStatus.getDetails().size();
    }


    /**
     * Private convenience method to get details of the actionStatus object.
     *
     * @return the details of the actionStatus object
     */
    private List<ActionStatusDetail> getDetails() {

        return actionStatus.getDetails();
    }


    /**
     * Private convenience method to get a detail of the actionStatus object.
     *
     * @return the indexed details of the actionStatus object
     */
    private ActionStatusDetail getDetails(double detailIndex) {

        // The index is truncated toward zero, so 2.9 reads detail 2. An index outside 0..size-1
        // throws IndexOutOfBoundsException.
        return getDetails().get((int)detailIndex);
    }


    /**
     * Gets the actionStatus completion status value.
     *
     * @return the enum name of the completion status
     */
    public String getCompletionStatusCode() {

        return actionStatus.getCompletionStatus().name();
    }


    /**
     * Gets the actionStatus completion message.
     *
     * @return the completion message of the actionStatus
     */
    public String getCompletionMessage() {

        return actionStatus.getCompletionMessage();
    }


    /**
     * Gets the size of the actionStatus
     *
     * @return the size of the actionStatus
     */
    public int getSize() {

        return this.size;
    }


    /**
     * Gets the path of the actionStatus detail
     *
     * @return the path of the detail
     */
    public String getDetailPath(double detailIndex) {

        ActionStatusDetail detail = getDetails(detailIndex);
        // Joins location and name with one slash; for example, "/a/b" and "c.txt" give
        // "/a/b/c.txt".
        return detail.getItemLocation() + "/" + detail.getItemName();
    }


    /**
     * Gets the message of the actionStatus detail
     *
     * @return the message of the detail
     */
    public String getDetailMessage(double detailIndex) {

        ActionStatusDetail detail = getDetails(detailIndex);
        return detail.getMessage();
    }


    /**
     * Gets the status of the actionStatus detail
     *
     * @return the status of the detail
     */
    public String getDetailStatus(double detailIndex) {

        ActionStatusDetail detail = getDetails(detailIndex);
        String lsafStatus = detail.getCompletionStatus().name();
        String detailStatus = null;
        // Maps ERROR to "ERROR" and WARN to "WARNING"; every other completion status becomes
        // "NOTE".
        if (lsafStatus.equalsIgnoreCase(ActionStatus.CompletionStatus.ERROR.name())) {
            detailStatus = "ERROR";
        } else if (lsafStatus.equalsIgnoreCase(ActionStatus.CompletionStatus.WARN.name())) {
            detailStatus = "WARNING";
        } else {
            detailStatus = "NOTE";
        }

        return detailStatus;
    }
}
