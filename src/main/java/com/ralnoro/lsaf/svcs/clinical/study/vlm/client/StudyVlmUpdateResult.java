package com.ralnoro.lsaf.svcs.clinical.study.vlm.client;

import com.ralnoro.lsaf.svcs.clinical.study.client.Study;
import com.ralnoro.lsaf.svcs.clinical.study.client.StudyUpdateResult;
import com.ralnoro.lsaf.svcs.clinical.vlm.client.Vlm;
import com.ralnoro.lsaf.svcs.core.common.client.ValidationResult;

import java.util.List;

/**
 * The results of a study SV(L)M import
 */
public class StudyVlmUpdateResult extends StudyUpdateResult {

	/**
	 * Serial UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The SV(L)M to import and associate with the study
	 */
	private List<Vlm> vlm;

	/**
	 * @return all vlm which were imported
	 */
	public List<Vlm> getVlm() {
		return vlm;
	}

	/**
	 * Create a new study SV(L)M update result
	 * 
	 * @param study study
	 * @param vlmList vlm list
	 * @param validationResult studyValidationResult
	 */
	public StudyVlmUpdateResult(Study study, List<Vlm> vlmList, ValidationResult validationResult) {
		super(study, validationResult);
		// The list is kept by reference, so changes the caller makes later are visible through
		// getVlm; null is stored as given.
		this.vlm = vlmList;
	}

	/**
	 * Set all SV(L)M which were imported
	 * 
	 * @param vlm vlms to import
	 */
	public void setVlm(List<Vlm> vlm) {
		// Overwrites the list from the constructor without copying it.
		this.vlm = vlm;
	}

}
