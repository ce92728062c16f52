package com.ralnoro.lsaf.svcs.clinical.study.tlf.client;

import com.ralnoro.lsaf.svcs.clinical.arm.client.TlfImportCollection;
import com.ralnoro.lsaf.svcs.clinical.study.client.Study;
import com.ralnoro.lsaf.svcs.clinical.study.client.StudyUpdateResult;
import com.ralnoro.lsaf.svcs.core.common.client.ValidationResult;

/**
 * The results of a study TLF import
 */
public class StudyTlfUpdateResult extends StudyUpdateResult {

	/**
	 * Serial UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The TLFs to import and associate with the study
	 */
	private TlfImportCollection tlfs;

	/**
	 * @return all tlf which were imported
	 */
	public TlfImportCollection getTlfs() {
		return tlfs;
	}

	/**
	 * Create a new study TLF update result
	 * 
	 * @param study study
	 * @param tlfDatasets tlf datasets
	 * @param validationResult studyValidationResult
	 */
	public StudyTlfUpdateResult(Study study, TlfImportCollection tlfDatasets, ValidationResult validationResult) {
		// The study and validation result go to the superclass. The collection is kept as given,
		// not copied, and may be null.
		super(study, validationResult);
		this.tlfs = tlfDatasets;
	}

	/**
	 * Set all TLF which were imported
	 * 
	 * @param tlfs tlfs to import
	 */
	public void setTlfs(TlfImportCollection tlfs) {
		// Replaces the collection given at construction, so getTlfs returns whatever was set last,
		// including null.
		this.tlfs = tlfs;
	}

}
