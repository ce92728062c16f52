/*
 * Mutable, serializable summary of one action. Its id, action code and action label are fixed,
 * while messages, timing, percentage, statuses and lists of info, warning and error items are
 * filled in over time. Instances are ordered by start time through DateUtils, but equality and
 * hashing use only the id. A copy constructor takes a snapshot and copies the item lists into new
 * lists.
 */
package com.ralnoro.lsaf.svcs.core.action.client;

import com.ralnoro.lsaf.svcs.core.action.client.ActionStatus.CompletionStatus;
import com.ralnoro.lsaf.svcs.core.action.client.ActionStatus.ProgressStatus;
import com.ralnoro.lsaf.svcs.core.utils.client.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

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
  /**
   * Starts at 0 and is not bounded by its setter.
   */
  private int percentComplete = 0;
  /**
   * A new summary starts as QUEUED, with no completion status.
   */
  private ProgressStatus progressStatus = ProgressStatus.QUEUED;
  private CompletionStatus completionStatus;
  /**
   * The lists are final and created here, so they are never null. Callers add items through the
   * live references that the getters return.
   */
  private final List<String> infoItems = new ArrayList<String>();
  private final List<String> warnItems = new ArrayList<String>();
  private final List<String> errorItems = new ArrayList<String>();
  /**
   * Plain flag with no logic here: nothing in this class sorts the lists or reads the flag.
   */
  private boolean sorted = false;

  public ActionStatusSummary(String id, String actionCode, String action) {
    this.id = id;
    this.actionCode = actionCode;
    this.action = action;
  }

  /**
   * Copies each field through the getters. The item lists become new ArrayLists holding the same
   * strings, so adding to one summary's list leaves the other unchanged. Date objects are shared
   * by reference. A null argument throws NullPointerException.
   */
  public ActionStatusSummary(ActionStatusSummary actionStatusSummary) {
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
    this.infoItems.addAll(actionStatusSummary.getInfoItems());
    this.warnItems.addAll(actionStatusSummary.getWarnItems());
    this.errorItems.addAll(actionStatusSummary.getErrorItems());
    this.sorted = actionStatusSummary.isSorted();
  }

  public String getId() {
    return id;
  }

  public String getActionCode() {
    return actionCode;
  }

  public String getAction() {
    return action;
  }

  public String getMessageCode() {
    return messageCode;
  }

  public void setMessageCode(String messageCode) {
    this.messageCode = messageCode;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public String getDetailMessageCode() {
    return detailMessageCode;
  }

  public void setDetailMessageCode(String detailMessageCode) {
    this.detailMessageCode = detailMessageCode;
  }

  public String getDetailMessage() {
    return detailMessage;
  }

  public void setDetailMessage(String detailMessage) {
    this.detailMessage = detailMessage;
  }

  public Date getStartTime() {
    return startTime;
  }

  public void setStartTime(Date startTime) {
    this.startTime = startTime;
  }

  public Date getEndTime() {
    return endTime;
  }

  public void setEndTime(Date endTime) {
    this.endTime = endTime;
  }

  public Date getLastUpdated() {
    return lastUpdated;
  }

  public void setLastUpdated(Date lastUpdated) {
    this.lastUpdated = lastUpdated;
  }

  public int getPercentComplete() {
    return percentComplete;
  }

  public void setPercentComplete(int percentComplete) {
    this.percentComplete = percentComplete;
  }

  public ProgressStatus getProgressStatus() {
    return progressStatus;
  }

  public void setProgressStatus(ProgressStatus progressStatus) {
    this.progressStatus = progressStatus;
  }

  public CompletionStatus getCompletionStatus() {
    return completionStatus;
  }

  public void setCompletionStatus(CompletionStatus completionStatus) {
    this.completionStatus = completionStatus;
  }

  /**
   * Returns the live list, not a copy, so changes the caller makes are stored in this summary; the
   * same holds for the warning and error lists.
   */
  public List<String> getInfoItems() {
    return infoItems;
  }

  public List<String> getWarnItems() {
    return warnItems;
  }

  public List<String> getErrorItems() {
    return errorItems;
  }

  public boolean isSorted() {
    return sorted;
  }

  public void setSorted(boolean sorted) {
    this.sorted = sorted;
  }

  /*
   * (non-Javadoc)
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  @Override
  public int compareTo(ActionStatusSummary ass) {
    // Ordering rests only on startTime, as compared by DateUtils.compareTo. It is not consistent
    // with equals: two summaries with different ids and the same start time compare as 0.
    return DateUtils.compareTo(startTime, ass.startTime);
  }

  @Override
  public int hashCode() {
    // The hash depends only on id, which matches equals. For example, a null id hashes to 31 (31 *
    // 1 + 0).
    final int prime = 31;
    int result = 1;
    result = prime * result + ((id == null) ? 0 : id.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    // Equal only to an object of exactly this runtime class with the same id. Two null ids count
    // as equal, and all other fields are ignored.
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Comparing with getClass rather than instanceof means a subclass instance never equals a
    // plain ActionStatusSummary.
    if (getClass() != obj.getClass())
      return false;
    ActionStatusSummary other = (ActionStatusSummary) obj;
    if (id == null) {
      if (other.id != null)
        return false;
    } else if (!id.equals(other.id))
      return false;
    return true;
  }

  @Override
  public String toString() {
    // Prints only some of the fields. The action label, message text, detail messages, lastUpdated
    // and the item lists are left out.
    return "ActionStatusSummary [id="
        + id
        + ", actionCode="
        + actionCode
        + ", messageCode="
        + messageCode
        + ", startTime="
        + startTime
        + ", endTime="
        + endTime
        + ", progressStatus="
        + progressStatus
        + ", completionStatus="
        + completionStatus
        + ", percentComplete="
        + percentComplete
        + "]";
  }

}
