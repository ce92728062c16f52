/*
 * Coded exception for an analysis dataset that is not found; its constructor hands the error code
 * and message straight to the base class.
 */
package com.ralnoro.lsaf.svcs.clinical.study.analysisresultsmetadata.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCodedCheckedException;

public class AnalysisDatasetNotFoundException extends AbstractCodedCheckedException {
  private static final long serialVersionUID = 1L;
  
  public AnalysisDatasetNotFoundException(String errorCode, String message) {
    super(errorCode,message);
  }
}
