package com.ralnoro.lsaf.svcs.core.common.server;

import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatusEntry;
import com.ralnoro.lsaf.svcs.core.common.client.ActionStatusMessage;
import com.ralnoro.lsaf.svcs.core.common.client.ConfigurationException;
import com.ralnoro.lsaf.svcs.core.utils.client.UriUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

import org.springframework.context.support.MessageSourceAccessor;

/**
 * Counts are kept in this helper, not read back from the ActionStatus. Entries added to the status
 * directly are never counted.
 */
public class ActionStatusHelper {
  /**
   * Summary codes come from the common bundle. Entry messages and custom summaries use the
   * caller's messageSource.
   */
  private final MessageSourceAccessor commonMessageSource = CommonMessages.getAccessor();

  private final MessageSourceAccessor messageSource;
  private final ActionStatus actionStatus;
  private int infoCount;
  private int warnCount;
  private int errorCount;

  public ActionStatusHelper(MessageSourceAccessor messageSource, ActionStatus actionStatus) {
    this.messageSource = messageSource;
    this.actionStatus = actionStatus;
  }

  public void setCustomSummaryMessage(String summaryMessage) {
    actionStatus.setSummaryMessage(summaryMessage);
  }

  public void generateCustomSummaryMessage(String code) {
    generateCustomSummaryMessage(code, new Object[0]);
  }

  public void generateCustomSummaryMessage(String code, Object... args) {
    String summaryMessage = messageSource.getMessage(code, args);
    actionStatus.setSummaryMessage(summaryMessage);
  }

  public void generateSummaryMessage(String code) {
    generateSummaryMessage(code, new Object[0]);
  }

  public void generateSummaryMessage(String code, Object... args) {
    String summaryMessage = commonMessageSource.getMessage(code, args);
    actionStatus.setSummaryMessage(summaryMessage);
  }

  public int getInfoCount() {
    return infoCount;
  }

  public int getWarnCount() {
    return warnCount;
  }

  public int getErrorCount() {
    return errorCount;
  }

  public int getTotalCount() {
    return infoCount + warnCount + errorCount;
  }

  public ActionStatus getActionStatus() {
    return actionStatus;
  }

  /**
   * Add an ActionStatusEntry to the ActionStatus associated with this helper. This method will increment the number of INFO, WARN, or ERROR messages
   * present in the ActionStatus depending on the type of message code used.
   * 
   * @param path Path with which to associate this ActionStatusEntry
   * @param messageCode Message code from which to derive the Message and to increment the count (must include info, warn, or error as its first term)
   * @param args Arguments for message code
   */
  public void addActionStatusEntry(String path, String messageCode, Object... args) {
    addActionStatusEntryFull(path, messageCode, true, args);
  }

  /**
   * Add an ActionStatusEntry to the ActionStatus associated with this helper. This method will increment the number of INFO, WARN, or ERROR messages
   * present in the ActionStatus depending on the type of message code used.
   * 
   * @param path Path with which to associate this ActionStatusEntry
   * @param messageCode Message code from which to derive the Message and to increment the count (must include info, warn, or error as its first term)
   * @param includeInCounts True to include in counts for this action, false to ignore
   * @param args Arguments for message code
   */
  public void addActionStatusEntryFull(String path, String messageCode, boolean includeInCounts, Object... args) {
    // The lookup key prefixes the action code. Action code "copy" with code "warn.exists" looks up
    // "copy.warn.exists", while the stored entry keeps "warn.exists".
    String message = messageSource.getMessage(actionStatus.getActionCode() + "." + messageCode, args);
    addActionStatusEntryFull(path, messageCode, message, includeInCounts);
  }

  /**
   * Add an ActionStatusEntry to the ActionStatus associated with this helper. This method will increment the number of INFO, WARN, or ERROR messages
   * present in the ActionStatus depending on the type of message code used.
   * 
   * @param path Path with which to associate this ActionStatusEntry
   * @param messageCode Message code to use for grouping (must include info, warn, or error as its prefix)
   * @param message Message to be associated with code
   * @param includeInCounts True to include in counts for this action, false to ignore
   */
  public void addActionStatusEntryFull(String path, String messageCode, String message, boolean includeInCounts) {
    ActionStatusMessage.Level level = null;

    // A plain prefix test, so "information" counts as INFO and "warning" as WARN. Any other prefix
    // throws before an entry is added or a count changes.
    if (messageCode.startsWith("info")) {
      level = ActionStatusMessage.Level.INFO;
      if (includeInCounts) {
        ++infoCount;
      }
    }
    else if (messageCode.startsWith("warn")) {
      level = ActionStatusMessage.Level.WARN;
      if (includeInCounts) {
        ++warnCount;
      }
    }
    else if (messageCode.startsWith("error")) {
      level = ActionStatusMessage.Level.ERROR;
      if (includeInCounts) {
        ++errorCount;
      }
    }
    else {
      throw new ConfigurationException("Message code does not start with proper level indicator: " + messageCode);
    }

    actionStatus.addEntry(path, new ActionStatusMessage(messageCode, level, message));
  }

  /**
   * Summary is generated only if none was set. With zero counted entries it says nothing was
   * processed. Otherwise it passes infoCount and total, so 3 info plus 1 warn gives arguments (3,
   * 4). Each call resets the end time.
   */
  public ActionStatus endAndGetActionStatus() {
    // Generate summary message if one wasn't already set
    if (actionStatus.getSummaryMessage() == null) {
      if (getTotalCount() == 0) {
        generateSummaryMessage(CommonMessages.ACTION_STATUS_SUMMARY_7);
      }
      else {
        generateSummaryMessage(CommonMessages.ACTION_STATUS_SUMMARY_1, getInfoCount(), getTotalCount());
      }
    }
    actionStatus.setEndTime(new Date()); // Now, set end time
    return actionStatus;
  }

  /**
   * Reads the end time that endAndGetActionStatus sets. Entries carry only code, path and
   * timestamp. Message text appears once per code in the messages section.
   */
  public void writeActionStatusAsXML(OutputStream out) throws IOException {
    String str = null;

    // Header
    str = "<ActionStatus "; //$NON-NLS-1$
    str += "actionCode=\"" + actionStatus.getActionCode() + "\" "; //$NON-NLS-1$  //$NON-NLS-2$
    str += "endTime=\"" + String.valueOf(actionStatus.getEndTime().getTime()) + "\" "; //$NON-NLS-1$  //$NON-NLS-2$
    str += "startTime=\"" + String.valueOf(actionStatus.getStartTime().getTime()) + "\" "; //$NON-NLS-1$  //$NON-NLS-2$
    str += ">"; //$NON-NLS-1$
    // getBytes uses the platform default charset. Paths and messages go through
    // UriUtils.encodePath, but the action code and message codes are written as given.
    out.write(str.getBytes());

    // Entries
    str = "<entries>"; //$NON-NLS-1$
    out.write(str.getBytes());
    for (ActionStatusEntry ae : actionStatus.getEntries()) {
      str = "<ActionStatusEntry "; //$NON-NLS-1$
      str += "messageCode=\"" + ae.getMessageCode() + "\" "; //$NON-NLS-1$  //$NON-NLS-2$
      str += "path=\"" + UriUtils.encodePath(ae.getPath()) + "\" "; //$NON-NLS-1$  //$NON-NLS-2$
      str += "timestamp=\"" + String.valueOf(ae.getTimestamp().getTime()) + "\" "; //$NON-NLS-1$  //$NON-NLS-2$
      str += "/>"; //$NON-NLS-1$
      out.write(str.getBytes());
    }
    str = "</entries>"; //$NON-NLS-1$
    out.write(str.getBytes());

    // Messages
    str = "<messages>"; //$NON-NLS-1$
    out.write(str.getBytes());
    for (String key : actionStatus.getMessages().keySet()) {
      ActionStatusMessage am = actionStatus.getMessages().get(key);
      str = "<ActionStatusMessage "; //$NON-NLS-1$
      str += "messageCode=\"" + key + "\" "; //$NON-NLS-1$  //$NON-NLS-2$
      str += "message=\"" + UriUtils.encodePath(am.getMessage()) + "\" "; //$NON-NLS-1$  //$NON-NLS-2$
      str += "level=\"" + am.getLevel().name() + "\" "; //$NON-NLS-1$  //$NON-NLS-2$
      str += "count=\"" + String.valueOf(am.getCount()) + "\" "; //$NON-NLS-1$  //$NON-NLS-2$
      str += "/>"; //$NON-NLS-1$
      out.write(str.getBytes());
    }
    str = "</messages>"; //$NON-NLS-1$
    out.write(str.getBytes());

    // Trailer
    str = "</ActionStatus>"; //$NON-NLS-1$
    out.write(str.getBytes());
  }
}
