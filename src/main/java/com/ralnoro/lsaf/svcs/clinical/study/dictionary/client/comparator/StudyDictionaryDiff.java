/*
 * Holds the outcome of comparing two study dictionaries as a plain serializable bean: a name, the
 * names of the two compared sides, a flag saying whether anything differed and the per-code-list
 * differences as a StandardCollectionDiff pairing StudyCodeList with StudyCodeListDiff. Nothing
 * here computes these values. Whatever compares the dictionaries fills them through the setters,
 * and each field stays null or false until set.
 */
package com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.comparator;

import com.ralnoro.lsaf.svcs.clinical.common.client.StandardCollectionDiff;
import com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.StudyCodeList;

import java.io.Serializable;

/**
 * The differences between two study dictionaries: the differences of their code lists. The name is set and
 * differences is true when anything differs.
 */
public class StudyDictionaryDiff implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String fromName;
	private String toName;
	private boolean differences;
	private StandardCollectionDiff<StudyCodeList, StudyCodeListDiff> codeListDiff;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFromName() {
		return fromName;
	}

	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public String getToName() {
		return toName;
	}

	public void setToName(String toName) {
		this.toName = toName;
	}

	public boolean isDifferences() {
		return differences;
	}

	public void setDifferences(boolean differences) {
		this.differences = differences;
	}

	public StandardCollectionDiff<StudyCodeList, StudyCodeListDiff> getCodeListDiff() {
		return codeListDiff;
	}

	public void setCodeListDiff(StandardCollectionDiff<StudyCodeList, StudyCodeListDiff> codeListDiff) {
		this.codeListDiff = codeListDiff;
	}
}
