/*
 * Loads the common message bundle and names the keys that are looked up in it. The constructor
 * points Spring's resource-bundle source at a bundle named after this package plus ".messages".
 * getAccessor wraps a fresh instance so callers such as ActionStatusHelper can resolve summary
 * keys: for example, the no-items key when no entries were counted, or the items-processed key
 * with the info and total counts as arguments.
 */
package com.ralnoro.lsaf.svcs.core.common.server;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

public class CommonMessages extends ResourceBundleMessageSource {
  public static final String ACTION_STATUS_SUMMARY_NONE = "ActionStatus.summary.none";

  public static final String ACTION_STATUS_SUMMARY_SUCCESSFUL = "ActionStatus.summary.successful";
  public static final String ACTION_STATUS_SUMMARY_DETAILS = "ActionStatus.summary.details";

  public static final String ACTION_STATUS_SUMMARY_1 = "ActionStatus.summary.itemsProcessedSuccessfully";
  public static final String ACTION_STATUS_SUMMARY_2 = "ActionStatus.summary.itemsProcessedSuccessfullySomeNotProcessed";
  public static final String ACTION_STATUS_SUMMARY_3 = "ActionStatus.summary.itemsProcessedSuccessfullyDeleted";
  public static final String ACTION_STATUS_SUMMARY_4 = "ActionStatus.summary.itemsProcessedSuccessfullyDeletedSomeNotProcessed";
  public static final String ACTION_STATUS_SUMMARY_5 = "ActionStatus.summary.itemsProcessedSuccessfullyRestored";
  public static final String ACTION_STATUS_SUMMARY_6 = "ActionStatus.summary.itemsProcessedSuccessfullyRestoredSomeNotProcessed";
  public static final String ACTION_STATUS_SUMMARY_7 = "ActionStatus.summary.noItemsProcessed";

  public static final String ACTION_STATUS_SUMMARY_8 = "ActionStatus.summary.filesProcessedSuccessfully";
  public static final String ACTION_STATUS_SUMMARY_9 = "ActionStatus.summary.filesProcessedSuccessfullyNewFolders";
  public static final String ACTION_STATUS_SUMMARY_10 = "ActionStatus.summary.filesProcessedSuccessfullySomeNotProcessed";
  public static final String ACTION_STATUS_SUMMARY_10A = "ActionStatus.summary.filesProcessedSuccessfullyNewFoldersSomeNotProcessed";
  public static final String ACTION_STATUS_SUMMARY_11 = "ActionStatus.summary.noFilesProcessed";
  public static final String ACTION_STATUS_SUMMARY_12 = "ActionStatus.summary.noFilesProcessedNewFolders";

  public CommonMessages() {
    // With this package, the basename becomes com.ralnoro.lsaf.svcs.core.common.server.messages,
    // so the bundle's property files must sit in that package on the classpath.
    setBasename(CommonMessages.class.getPackage().getName() + ".messages");
  }

  /**
   * Each call builds a new CommonMessages, so separate accessors never share one message source
   * instance.
   */
  public static MessageSourceAccessor getAccessor() {
    return new MessageSourceAccessor(new CommonMessages());
  }
}
