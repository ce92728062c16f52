/*
 * Mutable, serializable record of the progress of one item within an action. The identity fields
 * (id, item identifier, location and name) are fixed at construction. The message, timing,
 * percentage and status fields are changed through setters as the work goes on. A copy constructor
 * takes a snapshot of another instance, and toString lists every field for logging.
 */
package com.ralnoro.lsaf.svcs.core.action.client;

import com.ralnoro.lsaf.svcs.core.action.client.ActionStatus.CompletionStatus;
import com.ralnoro.lsaf.svcs.core.action.client.ActionStatus.ProgressStatus;

import java.io.Serializable;
import java.util.Date;

public class ActionStatusDetail implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Set once by a constructor; these four identity fields never change afterwards.
   */
  private final String id;
  private final String itemIdentifier;
  private final String itemLocation;
  private final String itemName;

  /**
   * These fields stay null until their setters are called.
   */
  private String messageCode;
  private String message;
  private Date startTime;
  private Date endTime;
  private Date lastUpdated;
  /**
   * Starts at 0 and has no bounds. setPercentComplete accepts any int, including values below 0 or
   * above 100.
   */
  private int percentComplete = 0;
  /**
   * A new detail begins as QUEUED, while completionStatus stays null until it is set.
   */
  private ProgressStatus progressStatus = ProgressStatus.QUEUED;
  private CompletionStatus completionStatus;

  /**
   * Stores the identity values as given, without checks. All other state keeps the field defaults:
   * 0 percent, QUEUED, and null everywhere else.
   */
  public ActionStatusDetail(String id, String itemIdentifier, String itemLocation,
      String itemName) {
    this.id = id;
    this.itemIdentifier = itemIdentifier;
    this.itemLocation = itemLocation;
    this.itemName = itemName;
  }

  /**
   * Copies every field through the getters. The Date objects are shared rather than cloned, so
   * changing a Date in place on one instance also changes the other. A null argument throws
   * NullPointerException at the first getter call.
   */
  public ActionStatusDetail(ActionStatusDetail actionStatusDetail) {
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

  public String getId() {
    return id;
  }

  public String getItemIdentifier() {
    return itemIdentifier;
  }

  public String getItemLocation() {
    return itemLocation;
  }

  public String getItemName() {
    return itemName;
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

  /**
   * Stores the reference as given; the class never updates it by itself when other setters run.
   */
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

  @Override
  public String toString() {
    return "ActionStatusDetail [id="
        + id
        + ", itemIdentifier="
        + itemIdentifier
        + ", itemLocation="
        + itemLocation
        + ", itemName="
        + itemName
        + ", messageCode="
        + messageCode
        + ", message="
        + message
        + ", startTime="
        + startTime
        + ", endTime="
        + endTime
        + ", lastUpdated="
        + lastUpdated
        + ", percentComplete="
        + percentComplete
        + ", progressStatus="
        + progressStatus
        + ", completionStatus="
        + completionStatus
        + "]";
  }

}
