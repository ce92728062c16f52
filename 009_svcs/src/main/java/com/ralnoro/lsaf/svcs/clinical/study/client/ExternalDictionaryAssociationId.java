/*
 * Identifies an association to an external dictionary by a string id and carries the resolved
 * ExternalDictionary object alongside it. Only externalDictionaryId takes part in equals and
 * hashCode. Two instances with the same id string but different or null dictionary objects are
 * equal, and the dictionary object can be replaced without changing where the instance hashes.
 */
package com.ralnoro.lsaf.svcs.clinical.study.client;

import com.ralnoro.lsaf.svcs.clinical.dictionary.client.ExternalDictionary;

import java.io.Serializable;

public class ExternalDictionaryAssociationId implements Serializable {

	private static final long serialVersionUID = 1L;

	private String externalDictionaryId;

	private ExternalDictionary externalDictionary;

	public ExternalDictionaryAssociationId(String externalDictionaryId, ExternalDictionary externalDictionary) {
		super();
		this.externalDictionaryId = externalDictionaryId;
		this.externalDictionary = externalDictionary;
	}

	public ExternalDictionaryAssociationId() {
	}

	public String getExternalDictionaryId() {
		return externalDictionaryId;
	}

	public void setExternalDictionaryId(String externalDictionaryId) {
		this.externalDictionaryId = externalDictionaryId;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((externalDictionaryId == null) ? 0 : externalDictionaryId.hashCode());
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
		ExternalDictionaryAssociationId other = (ExternalDictionaryAssociationId) obj;
		// Two instances whose ids are both null are equal; a null id never equals a non-null one.
		if (externalDictionaryId == null) {
			if (other.externalDictionaryId != null)
				return false;
		} else if (!externalDictionaryId.equals(other.externalDictionaryId))
			return false;
		return true;
	}

	public ExternalDictionary getExternalDictionary() {
		return externalDictionary;
	}

	public void setExternalDictionary(ExternalDictionary externalDictionary) {
		this.externalDictionary = externalDictionary;
	}

}
