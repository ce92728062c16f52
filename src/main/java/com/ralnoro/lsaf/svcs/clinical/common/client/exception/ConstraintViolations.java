/*
 * Serializable record of constraint failures: field names that broke not-null rules, and groups of
 * field names that broke uniqueness rules. Both lists start empty, so the add methods can be
 * called straight away. The setters replace a list as a whole.
 */
package com.ralnoro.lsaf.svcs.clinical.common.client.exception;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConstraintViolations implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Defaults to CONSTRAINT_VIOLATIONS, the same code that ConstraintViolationException uses.
	 */
	private ClinicalStandardsErrorCode code = ClinicalStandardsErrorCode.CONSTRAINT_VIOLATIONS;
	private List<String> nullConstraints = new ArrayList<String>();
	/**
	 * Each inner list is one composite key. For example, addUniqueConstraint("a", "b") adds the
	 * single entry ["a", "b"], not two entries.
	 */
	private List<List<String>> uniqueConstraints = new ArrayList<List<String>>();
	public ClinicalStandardsErrorCode getCode() {
		return code;
	}
	public void setCode(ClinicalStandardsErrorCode c) {
		code = c;
	}
	public List<String> getNullConstraints() {
		return nullConstraints;
	}
	public void setNullConstraints(List<String> nulls) {
		nullConstraints = nulls;
	}
	public List<List<String>> getUniqueConstraints() {
		return uniqueConstraints;
	}
	public void setUniqueConstraints(List<List<String>> uniqueConstraints) {
		this.uniqueConstraints = uniqueConstraints;
	}
	public void addNullConstraint(String nc) {
		this.nullConstraints.add(nc);
	}
	
	/**
	 * The caller's list is stored as one entry, so later changes to that list show up here.
	 */
	public void addUniqueConstraint(List<String> uconstr) {
		this.uniqueConstraints.add(uconstr);
	}

	public void addUniqueConstraint(String fld) {
		List<String> uconstr = new ArrayList<String>();
		uconstr.add(fld);
		this.uniqueConstraints.add(uconstr);
	}

	public void addUniqueConstraint(String fld1, String fld2) {
		List<String> uconstr = new ArrayList<String>();
		uconstr.add(fld1);
		uconstr.add(fld2);
		this.uniqueConstraints.add(uconstr);
	}

	public void addUniqueConstraint(String fld1, String fld2, String fld3) {
		List<String> uconstr = new ArrayList<String>();
		uconstr.add(fld1);
		uconstr.add(fld2);
		uconstr.add(fld3);
		this.uniqueConstraints.add(uconstr);
	}

	public void addUniqueConstraint(String fld1, String fld2, String fld3, String fld4) {
		List<String> uconstr = new ArrayList<String>();
		uconstr.add(fld1);
		uconstr.add(fld2);
		uconstr.add(fld3);
		uconstr.add(fld4);
		this.uniqueConstraints.add(uconstr);
	}

}
