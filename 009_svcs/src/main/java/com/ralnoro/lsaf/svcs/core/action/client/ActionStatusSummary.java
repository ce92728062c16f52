package com.ralnoro.lsaf.svcs.core.action.client;

import com.ralnoro.lsaf.svcs.core.utils.client.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This class is used as a service API for representing the results of a multiple item operation in a summary request.
 */
public class ActionStatusSummary implements Serializable, Comparable<ActionStatusSummary> {

	private static final long serialVersionUID = 1L;

	private final String id;
	private final String actionCode;
	private final String action;
	private String messageCode;
	private String message;
	private String detailMessageCode;
	private String detailMessage;
	private Date startTime;
	private Date endTime;
	private Date lastUpdated;
	private int percentComplete;
	/**
	 * A new summary reports QUEUED rather than null. completionStatus stays null until it is set,
	 * and percentComplete starts at 0.
	 */
	private ActionStatus.ProgressStatus progressStatus = ActionStatus.ProgressStatus.QUEUED;
	private ActionStatus.CompletionStatus completionStatus;
	/**
	 * These lists are created once and never replaced. Their getters return the live lists, so
	 * items are added through them, and every holder of this summary sees the change.
	 */
	private final List<String> infoItems = new ArrayList <String>();
	private final List<String> warnItems = new ArrayList <String>();
	private final List<String> errorItems = new ArrayList <String>();
	/**
	 * Only a flag: nothing in this class sorts the item lists or reads this value. Whoever sorts
	 * must set it.
	 */
	private boolean sorted;

	/**
	 * Constructs an instance with the given ID, action code and action name.
	 *
	 * @param id unique id
	 * @param actionCode unique action code
	 * @param action action description
	 */
	public ActionStatusSummary(String id, String actionCode, String action) {
		this.id = id;
		this.actionCode = actionCode;
		this.action = action;
	}
	
	/**
	 * This is a copy constructor for the given {@link ActionStatusSummary} instance.
	 *
	 * @param actionStatusSummary
	 */
	public ActionStatusSummary(ActionStatusSummary actionStatusSummary) {
		// Unlike the Date fields, which are shared by reference, the item lists below are copied.
		// Adding items to the copy leaves the original's lists unchanged.
		this.id = actionStatusSummary.getId();
		this.actionCode = actionStatusSummary.getActionCode();
		this.action = actionStatusSummary.getAction();
		this.messageCode = actionStatusSummary.getMessageCode();
		this.message = actionStatusSummary.getMessage();
		this.detailMessageCode = actionStatusSummary.getDetailMessageCode();
		this.detailMessage = actionStatusSummary.getDetailMessage();
		this.startTime = actionStatusSummary.getStartTime();
		this.endTime = actionStatusSummary.getEndTime();
		this.lastUpdated = actionStatusSummary.getLastUpdated();
		this.percentComplete = actionStatusSummary.getPercentComplete();
		this.progressStatus = actionStatusSummary.getProgressStatus();
		this.completionStatus = actionStatusSummary.getCompletionStatus();
		// The source's lists are never null because they are final and initialized, so addAll
		// needs no null check.
		this.infoItems.addAll(actionStatusSummary.getInfoItems());
		this.warnItems.addAll(actionStatusSummary.getWarnItems());
		this.errorItems.addAll(actionStatusSummary.getErrorItems());
		// The flag is copied as is. Sorting a copy's lists later does not clear it on either
		// instance.
		this.sorted = actionStatusSummary.isSorted();
	}

	/**
	 * @return this summary's id.
	 */
	public String getId() {
		return this.id;
	}

	/**
	 * @return this summary's action code.
	 */
	public String getActionCode() {
		return this.actionCode;
	}

	/**
	 * @return this summary's action description.
	 */
	public String getAction() {
		return this.action;
	}

	/**
	 * @return this summary's message code.
	 */
	public String getMessageCode() {
		return this.messageCode;
	}

	/**
	 * Sets this summary's message code to {@code messageCode}
	 *
	 * @param messageCode
	 */
	public void setMessageCode(String messageCode) {
		this.messageCode = messageCode;
	}

	/**
	 * @return this summary's message.
	 */
	public String getMessage() {
		return this.message;
	}

	/**
	 * Sets this summary's message to {@code message}.
	 *
	 * @param message
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @return this summary's detail message code.
	 */
	public String getDetailMessageCode() {
		return this.detailMessageCode;
	}

	/**
	 * Sets this summary's detail message code to {@code detailMessageCode}
	 *
	 * @param detailMessageCode
	 */
	public void setDetailMessageCode(String detailMessageCode) {
		this.detailMessageCode = detailMessageCode;
	}

	/**
	 * @return this summary's detail message.
	 */
	public String getDetailMessage() {
		return this.detailMessage;
	}

	/**
	 * Sets this summary's detail message to {@code detailMessage}.
	 *
	 * @param detailMessage
	 */
	public void setDetailMessage(String detailMessage) {
		this.detailMessage = detailMessage;
	}

	/**
	 * Sets this summary's start time to {@code startTime}
	 *
	 * @param startTime
	 */
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	/**
	 * @return this summary's start time.
	 */
	public Date getStartTime() {
		return this.startTime;
	}

	/**
	 * Sets this summary's end time to {@code endTime}
	 *
	 * @param endTime
	 */
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	/**
	 * @return this summary's end time.
	 */
	public Date getEndTime() {
		return this.endTime;
	}
	
	/**
	 * Sets this summary's last updated date to {@code lastUpdated}
	 *
	 * @param lastUpdated
	 */
	public void setLastUpdated(Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	/**
	 * @return this summary's last updated date.
	 */
	public Date getLastUpdated() {
		return this.lastUpdated;
	}
	
	/**
	 * Sets this summary's percent complete to {@code percentComplete}
	 *
	 * @param percentComplete
	 */
	public void setPercentComplete(int percentComplete) {
		this.percentComplete = percentComplete;
	}
	
	/**
	 * @return this summary's percent complete value.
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
	 * @return this summary's progress status value.
	 */
	public ActionStatus.ProgressStatus getProgressStatus() {
		return this.progressStatus;
	}

	/**
	 * Sets this summary's completion status to {@code completionStatus}
	 *
	 * @param completionStatus
	 */
	public void setCompletionStatus(ActionStatus.CompletionStatus completionStatus) {
		this.completionStatus = completionStatus;
	}

	/**
	 * @return this summary's completion status value.
	 */
	public ActionStatus.CompletionStatus getCompletionStatus() {
		return this.completionStatus;
	}

	/**
	 * @return list of info items.
	 */
	public List<String> getInfoItems() {
		return this.infoItems;
	}

	/**
	 * @return list of warning items.
	 */
	public List<String> getWarnItems() {
		return this.warnItems;
	}

	/**
	 * @return list of error items.
	 */
	public List<String> getErrorItems() {
		return this.errorItems;
	}

	/**
	 * @return true if this instance has been sorted, false otherwise.
	 */
	public boolean isSorted() {
		return this.sorted;
	}

	/**
	 * Sets whether this instance has been sorted.
	 *
	 * @param sorted
	 */
	public void setSorted(boolean sorted) {
		this.sorted = sorted;
	}

	@Override
	public int compareTo(ActionStatusSummary ass) {
		// Orders by start time only, while equals uses id. Two summaries with the same start time
		// compare as 0 even when their ids differ, so a TreeSet or TreeMap keeps just one of them.
		return DateUtils.compareTo(this.startTime, ass.startTime);
	}

	@Override
	public int hashCode() {
		// The hash depends only on id, matching equals. A null id gives 31 * 1 + 0 = 31. Otherwise
		// the result is 31 + id.hashCode().
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// An exact class match is required, so a subclass instance is never equal to an instance
		// of this class, even with the same id.
		if (getClass() != obj.getClass()) {
			return false;
		}
		ActionStatusSummary other = (ActionStatusSummary) obj;
		// Two summaries with null ids are equal. All other fields, including status and item
		// lists, are ignored.
		if (this.id == null) {
			if (other.id != null) {
				return false;
			}
		} else if (!this.id.equals(other.id)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Omits action, the message fields other than messageCode, lastUpdated, the item lists and
		// the sorted flag.
		return "ActionStatusSummary [id=" + id + ", actionCode=" + actionCode + ", messageCode=" + messageCode + ", startTime=" + startTime + ", endTime=" + endTime + ", progressStatus=" + progressStatus + ", completionStatus=" + completionStatus + ", percentComplete=" + percentComplete + "]";
	}
	
}
