/*
 * Coded exception type whose only behaviour is forwarding its constructor arguments to the base
 * class.
 */
package com.ralnoro.lsaf.svcs.clinical.study.analysisresultsmetadata.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCodedCheckedException;

/**
 * 
 * Exception thrown when analysis results metadata cannot be updated
 * 
 */
public class AnalysisResultsMetadataUpdateException extends AbstractCodedCheckedException {
  private static final long serialVersionUID = 1L;
  
  /**
   * Unlike the not-found exceptions, it takes a localized description as well as the error
   * description and passes all three on.
   */
  public AnalysisResultsMetadataUpdateException(String errorCode, String errorDescription, String localizedDescription) {
    super(errorCode, errorDescription ,localizedDescription);
  }
}
