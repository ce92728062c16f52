/*
 * Groups ModelInfo entries under a standard type name. The models set starts empty and grows
 * through addModelInfo, and setModels can replace it outright. getModels hands back the live set,
 * so changes made through it affect this object. Equality and hashing use the standard type alone
 * and ignore the models.
 */
package com.ralnoro.lsaf.svcs.clinical.study.client;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class StandardTypeModelInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String standardType;
	private Set<ModelInfo> models = new HashSet<>(0);

	public StandardTypeModelInfo(String standardType) {
		super();
		this.standardType = standardType;
	}

	public Collection<ModelInfo> getModels() {
		return models;
	}

	/**
	 * addModelInfo writes into whatever set is stored here, so passing null makes a later add
	 * throw NullPointerException.
	 */
	public void setModels(Set<ModelInfo> modelInfos) {
		models = modelInfos;
	}

	public String getStandardType() {
		return standardType;
	}

	public void setStandardType(String standardType) {
		this.standardType = standardType;
	}

	public void addModelInfo(ModelInfo mi) {
		models.add(mi);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((standardType == null) ? 0 : standardType.hashCode());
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
		StandardTypeModelInfo other = (StandardTypeModelInfo) obj;
		if (standardType == null) {
			if (other.standardType != null)
				return false;
		} else if (!standardType.equals(other.standardType))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "StandardTypeModelInfo [standardType=" + standardType + ", models=" + models + "]";
	}

}
