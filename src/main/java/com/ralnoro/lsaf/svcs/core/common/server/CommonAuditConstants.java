package com.ralnoro.lsaf.svcs.core.common.server;

import java.util.Locale;

import org.springframework.context.MessageSource;

/** Constants for the core common
 * Contains the different audit types.
 */
public final class CommonAuditConstants {

  /** The actions (unique part) which can be used to translate the name of the action with the MessageSource. E.g. 
   * for the {@link #ACTION_STATE_CHANGED} action, its translation key would be {@code stateChanged.name} */
  public static final String ACTION_STATE_CHANGED = "stateChanged";
  
  /** The bundled message source */
  private static final MessageSource MESSAGES = new CommonMessages();
  
  /** Private constructor */
  private CommonAuditConstants() {}
  
  /**
   * @param action the action (string code) for the message
   * @param locale the locale for the message translation
   * @return the display name of the given action
   */
  public static String getAuditActionDisplayName(final String action, final Locale locale) {
    // With no default message, Spring's MessageSource throws NoSuchMessageException when the key
    // is missing, such as an unknown action.
    return MESSAGES.getMessage(action + ".name", null, locale);
  }
}
