/*
 * Carries a base standard name, a standard submission name and a set of version strings as a
 * serializable value, filled either through the constructor or through setters. Equality and
 * hashing look only at baseStandardName. Instances that differ only in submission name or versions
 * therefore count as equal and collapse to one entry in a hash set or as one map key.
 */
package com.ralnoro.lsaf.svcs.clinical.study.client;

import java.io.Serializable;
import java.util.Set;

public class BaseStandardSubmissionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String baseStandardName;

	private String standardSubmissionName;

	private Set<String> versions;

	public BaseStandardSubmissionInfo() {
	}

	public BaseStandardSubmissionInfo(String baseStandardName, String standardSubmissionName, Set<String> versions) {
		super();
		this.baseStandardName = baseStandardName;
		this.standardSubmissionName = standardSubmissionName;
		// The caller's set reference is stored as given, so later changes made through that
		// reference show up in this object.
		this.versions = versions;
	}

	public String getBaseStandardName() {
		return baseStandardName;
	}

	public void setBaseStandardName(String baseStandardName) {
		this.baseStandardName = baseStandardName;
	}

	public String getStandardSubmissionName() {
		return standardSubmissionName;
	}

	public void setStandardSubmissionName(String standardSubmissionName) {
		this.standardSubmissionName = standardSubmissionName;
	}

	public Set<String> getVersions() {
		return versions;
	}

	public void setVersions(Set<String> versions) {
		this.versions = versions;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With a null name the result is 31 * 1 + 0 = 31; otherwise it is 31 plus the name's hash,
		// which keeps it consistent with equals.
		result = prime * result + ((baseStandardName == null) ? 0 : baseStandardName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		BaseStandardSubmissionInfo other = (BaseStandardSubmissionInfo) obj;
		if (baseStandardName == null) {
			if (other.baseStandardName != null)
				return false;
		} else if (!baseStandardName.equals(other.baseStandardName))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "BaseStandardSubmissionInfo [baseStandardName=" + baseStandardName + ", standardSubmissionName="
				+ standardSubmissionName + ", versions=" + versions + "]";
	}

}
