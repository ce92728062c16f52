/*
 * Holds the audit action keys for analyses and turns each key into a localized display name from
 * the analysis message bundle.
 */
package com.ralnoro.lsaf.svcs.content.analysis.server;

import java.util.Locale;

import org.springframework.context.MessageSource;

public final class AnalysisAuditConstants 
{
  /* Disable Contruction */
  private AnalysisAuditConstants() { /* Empty */ }

  // -- Audit Actions
  public static final String ACTION_ANALYSIS_ADDED = "analysisAdded";
  public static final String ACTION_ANALYSIS_REMOVED = "analysisRemoved";

  private static final MessageSource MESSAGES = new AnalysisMessages();

  public static String getAuditActionDisplayName(String action, Locale locale)
  {
    // Builds the key as action plus ".name", so ACTION_ANALYSIS_ADDED is looked up as
    // "analysisAdded.name"; with no default message, a missing key throws.
    return MESSAGES.getMessage(action + ".name", null, locale);
  }

}
