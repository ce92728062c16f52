package com.ralnoro.lsaf.svcs.clinical.study.analysisresultsmetadata.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCodedCheckedException;

/**
 * Exception thrown when the analysis result id does not exist.
 */
public class AnalysisResultNotFoundException extends AbstractCodedCheckedException {
  private static final long serialVersionUID = 1L;
  
  
  /**
   * The code and message go unchanged to the coded base class; no localized description is
   * supplied.
   */
  public AnalysisResultNotFoundException(String errorCode, String message) {
    super(errorCode,message);
  }
  
  
}
