package com.ralnoro.lsaf.macro.common.utils.validation;

import com.ralnoro.lsaf.macro.common.ResultException;
import com.ralnoro.lsaf.macro.common.result.Result;

public class SasRequiredInputDataMissingException extends ResultException {

  private static final long serialVersionUID = 1L;

  /**
   * dataType must be non-null. For example, "Update properties" gives "No update properties were
   * supplied."
   */
  public SasRequiredInputDataMissingException(String dataType) {
    super(Result.FAILURE_CODE, "No " + dataType.toLowerCase() + " were supplied.");
  }
}
