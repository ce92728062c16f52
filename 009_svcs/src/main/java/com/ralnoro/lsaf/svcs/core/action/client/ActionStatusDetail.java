package com.ralnoro.lsaf.svcs.core.action.client;

import java.io.Serializable;
import java.util.Date;

/**
 * This class is used as a service API for representing the results of a multiple item operation on an individual item in a summary request.
 */
public class ActionStatusDetail implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The id and item fields are fixed at construction. Only the message, time and status fields
	 * change as the operation runs.
	 */
	private final String id;
	private final String itemIdentifier;
	private final String itemLocation;
	private final String itemName;
	private String messageCode;
	private String message;
	private Date startTime;
	private Date endTime;
	private Date lastUpdated;
	/**
	 * Starts at 0 and is never range-checked, so values outside 0 to 100 are stored as given.
	 */
	private int percentComplete;
	/**
	 * A new detail reports QUEUED rather than null. completionStatus stays null until it is set,
	 * so readers must allow null.
	 */
	private ActionStatus.ProgressStatus progressStatus = ActionStatus.ProgressStatus.QUEUED;
	private ActionStatus.CompletionStatus completionStatus;
	
	/**
	 * Constructs an instance with the given ID, identifier and location.
	 *
	 * @param id unique id
	 * @param itemIdentifier unique item identifier
	 * @param itemLocation location of item
	 * @param itemName
	 */
	public ActionStatusDetail(String id, String itemIdentifier, String itemLocation, String itemName) {
		this.id = id;
		this.itemIdentifier = itemIdentifier;
		this.itemLocation = itemLocation;
		this.itemName = itemName;
	}
	
	/**
	 * This is a copy constructor for the given {@link ActionStatusDetail} instance.
	 *
	 * @param actionStatusDetail
	 */
	public ActionStatusDetail(ActionStatusDetail actionStatusDetail) {
		// Date fields are copied by reference. The copy and the original share the same mutable
		// Date objects, so changing one Date's time affects both.
		this.id = actionStatusDetail.getId();
		this.itemIdentifier = actionStatusDetail.getItemIdentifier();
		this.itemLocation = actionStatusDetail.getItemLocation();
		this.itemName = actionStatusDetail.getItemName();
		this.messageCode = actionStatusDetail.getMessageCode();
		this.message = actionStatusDetail.getMessage();
		this.startTime = actionStatusDetail.getStartTime();
		this.endTime = actionStatusDetail.getEndTime();
		this.lastUpdated = actionStatusDetail.getLastUpdated();
		this.percentComplete = actionStatusDetail.getPercentComplete();
		this.progressStatus = actionStatusDetail.getProgressStatus();
		this.completionStatus = actionStatusDetail.getCompletionStatus();
	}

	/**
	 * @return this detail's id.
	 */
	public String getId() {
		return this.id;
	}

	/**
	 * @return this detail's unique item identifier.
	 */
	public String getItemIdentifier() {
		return this.itemIdentifier;
	}

	/**
	 * @return location of the item.
	 */
	public String getItemLocation() {
		return this.itemLocation;
	}

	/**
	 * @return name of the item.
	 */
	public String getItemName() {
		return this.itemName;
	}
	
	/**
	 * @return this detail's message code.
	 */
	public String getMessageCode() {
		return this.messageCode;
	}

	/**
	 * Sets this detail's message code to {@code messageCode}
	 *
	 * @param messageCode
	 */
	public void setMessageCode(String messageCode) {
		this.messageCode = messageCode;
	}

	/**
	 * @return this detail's message.
	 */
	public String getMessage() {
		return this.message;
	}

	/**
	 * Sets this detail's message to {@code message}.
	 *
	 * @param message
	 */
	public void setMessage(String message) {
		this.message = message;
	}
	
	/**
	 * Sets this detail's start time to {@code startTime}
	 *
	 * @param startTime
	 */
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	/**
	 * @return this detail's start time.
	 */
	public Date getStartTime() {
		// Returns the stored Date itself. A caller that mutates it changes this detail.
		return this.startTime;
	}
	
	/**
	 * Sets this detail's end time to {@code endTime}
	 *
	 * @param endTime
	 */
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	/**
	 * @return this detail's end time.
	 */
	public Date getEndTime() {
		return this.endTime;
	}
	
	/**
	 * Sets this detail's last updated date to {@code lastUpdated}
	 *
	 * @param lastUpdated
	 */
	public void setLastUpdated(Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	/**
	 * @return this detail's last updated date.
	 */
	public Date getLastUpdated() {
		return this.lastUpdated;
	}
	
	/**
	 * Sets this detail's percent complete to {@code percentComplete}
	 *
	 * @param percentComplete
	 */
	public void setPercentComplete(int percentComplete) {
		// No clamping. Whatever int is passed is reported by getPercentComplete.
		this.percentComplete = percentComplete;
	}
	
	/**
	 * @return this detail's percent complete value.
	 */
	public int getPercentComplete() {
		return this.percentComplete;
	}
	
	/**
	 * Sets the progress status to {@code progressStatus}
	 *
	 * @param progressStatus
	 */
	public void setProgressStatus(ActionStatus.ProgressStatus progressStatus) {
		this.progressStatus = progressStatus;
	}
	
	/**
	 * @return this detail's progress status value.
	 */
	public ActionStatus.ProgressStatus getProgressStatus() {
		return this.progressStatus;
	}
	
	/**
	 * Sets this detail's completion status to {@code completionStatus}
	 *
	 * @param completionStatus
	 */
	public void setCompletionStatus(ActionStatus.CompletionStatus completionStatus) {
		this.completionStatus = completionStatus;
	}
	
	/**
	 * @return this detail's completion status value.
	 */
	public ActionStatus.CompletionStatus getCompletionStatus() {
		return this.completionStatus;
	}
	
	@Override
	public String toString() {
		// Lists every field. A null Date or status prints as "null".
		return "ActionStatusDetail [id=" + id + ", itemIdentifier=" + itemIdentifier + ", itemLocation=" + itemLocation
				+ ", itemName=" + itemName + ", messageCode=" + messageCode + ", message=" + message + ", startTime="
				+ startTime + ", endTime=" + endTime + ", lastUpdated=" + lastUpdated + ", percentComplete=" + percentComplete
				+ ", progressStatus=" + progressStatus + ", completionStatus=" + completionStatus + "]";
	}
}
