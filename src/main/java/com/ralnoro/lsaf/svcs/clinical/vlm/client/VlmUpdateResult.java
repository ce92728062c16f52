/*
 * Carries the list of VLM objects produced by an update together with its validation result, which
 * is stored through the inherited setter.
 */
package com.ralnoro.lsaf.svcs.clinical.vlm.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalUpdateResult;
import com.ralnoro.lsaf.svcs.core.common.client.ValidationResult;

import java.util.List;

public class VlmUpdateResult extends ClinicalUpdateResult {
  private static final long serialVersionUID = 1L;

  private List<Vlm> vlms;

  /**
   * The caller's list is kept by reference, not copied.
   */
  public VlmUpdateResult(List<Vlm> vlm, ValidationResult result) {
    this.vlms = vlm;
    setValidationResult(result);
  }

  public List<Vlm> getVlm() {
    return this.vlms;
  }

  public void setVlm(List<Vlm> vlm) {
    this.vlms = vlm;
  }
}
