/*
 * A Spring message source backed by a resource bundle named after this package, together with the
 * message keys for batch delete and set-state results. getAccessor wraps a new instance so callers
 * can resolve keys without passing a locale each time.
 */
package com.ralnoro.lsaf.svcs.content.analysis.server;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

public class AnalysisMessages extends ResourceBundleMessageSource 
{

  public final static String DELETE = "BatchAnalysisService.delete.status";
  /**
   * Several delete and set-state result keys share one string; DELETE_ERROR_ITEM_MISSING and
   * SET_STATE_ERROR_ITEM_MISSING both resolve to "error.itemMissing", so editing that property
   * changes the text for both operations.
   */
  public final static String DELETE_OK = "info.ok";
  public final static String DELETE_CHILD_OK = "info.itemDeleted.ok";
  public final static String DELETE_ERROR_ITEM_MISSING = "error.itemMissing";
  public final static String DELETE_ERROR_ITEM_CHECKEDOUT = "error.itemCheckedOut";
  public final static String DELETE_ERROR_ITEM_LOCKED = "error.itemLocked";
  public final static String DELETE_ERROR_ACCESS_DENIED_PERMISSION = "error.permissionRequired";
  public final static String DELETE_ERROR_ACCESS_DENIED_PRIVILEGE = "error.privilegeRequired";
  public final static String DELETE_ERROR_UNEXPECTED_ERROR = "error.unexpectedError";

  public final static String SET_STATE = "BatchAnalysisService.setState.status";
  public final static String SET_STATE_OK = "info.ok";
  public final static String SET_STATE_ERROR_ILLEGAL_STATE = "error.illegalState";
  public final static String SET_STATE_ERROR_ITEM_MISSING = "error.itemMissing";
  public final static String SET_STATE_ERROR_ITEM_CHECKEDOUT = "error.itemCheckedOut";
  public final static String SET_STATE_ERROR_VALIDATION = "error.validation";
  public final static String SET_STATE_ERROR_ACCESS_DENIED_PERMISSION = "error.permissionRequired";
  public final static String SET_STATE_ERROR_ACCESS_DENIED_PRIVILEGE = "error.privilegeRequired";
  public final static String SET_STATE_ERROR_UNEXPECTED_ERROR = "error.unexpectedError";

  public AnalysisMessages()
  {
    // The bundle base name comes from this class's package, giving
    // "com.ralnoro.lsaf.svcs.content.analysis.server.messages". Moving the class to another package
    // means moving the properties files with it.
    setBasename(AnalysisMessages.class.getPackage().getName() + ".messages");
  }

  public static MessageSourceAccessor getAccessor()
  {
    // A new source is built on every call, so accessors from separate calls do not share cached
    // bundles.
    return new MessageSourceAccessor(new AnalysisMessages());
  }

}
