package com.ralnoro.lsaf.macro.common.utils.validation;

import com.ralnoro.lsaf.macro.common.ResultException;

public class SasRequiredInputDataMissingException extends ResultException {

  private static final long serialVersionUID = 1L;

  /**
   * dataType must be non-null. For example, "Update properties" gives "No update properties were
   * supplied."
   */
  public SasRequiredInputDataMissingException(String dataType) {
    super(-1, "No " + dataType.toLowerCase() + " were supplied.");
  }
}
