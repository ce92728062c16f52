/*
 * Pairs a study code list with its diff, and orders such pairs by the code list's short name,
 * ignoring case.
 */
package com.ralnoro.lsaf.svcs.clinical.report.client;

import com.ralnoro.lsaf.svcs.clinical.dictionary.client.comparator.CodeListDiff;
import com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.StudyCodeList;

import java.io.Serializable;

public class StudyCodeListAdherenceInfo implements Serializable, Comparable<StudyCodeListAdherenceInfo> {

	private static final long serialVersionUID = 1L;

	private StudyCodeList codeList;
	private CodeListDiff codeListDiff;
	
	public StudyCodeList getCodeList() {
		return codeList;
	}
	
	public void setCodeList(StudyCodeList codeList) {
		this.codeList = codeList;
	}

	public CodeListDiff getCodeListDiff() {
		return codeListDiff;
	}

	public void setCodeListDiff(CodeListDiff codeListDiff) {
		this.codeListDiff = codeListDiff;
	}

	/**
	 * Both this and o need a non-null code list with a non-null short name, or a
	 * NullPointerException follows. Short names AE and ae compare as 0.
	 */
	@Override
	public int compareTo(StudyCodeListAdherenceInfo o) {
		return this.codeList.getShortName().compareToIgnoreCase(o.getCodeList().getShortName());
	}

	/**
	 * Equality stays identity-based, as in Object, so two infos whose short names compare as 0 are
	 * still unequal.
	 */
	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

}
