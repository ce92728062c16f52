/*
 * Bundles the TLF import collection from an update with its validation result, which is stored
 * through the inherited ClinicalUpdateResult setter.
 */
package com.ralnoro.lsaf.svcs.clinical.tlf.client;

import com.ralnoro.lsaf.svcs.clinical.arm.client.TlfImportCollection;
import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalUpdateResult;
import com.ralnoro.lsaf.svcs.core.common.client.ValidationResult;

public class TlfUpdateResult extends ClinicalUpdateResult {

	private static final long serialVersionUID = 1L;

	private TlfImportCollection tlfs;

	public TlfImportCollection getTlfs() {
		return tlfs;
	}
	
	public TlfUpdateResult(TlfImportCollection tlfDatasets, ValidationResult result) {
		this.tlfs = tlfDatasets;
		this.setValidationResult(result);
	}

	public void setTlfs(TlfImportCollection tlfs) {
		this.tlfs = tlfs;
	}



}
