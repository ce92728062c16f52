/*
 * Holds the identity of a study table: its id, the study it belongs to and its name, typed as
 * TYPE_DOMAIN for AbstractIdentifiable. The study id takes no part in equals or hashCode.
 */
package com.ralnoro.lsaf.svcs.clinical.study.table.client;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractIdentifiable;
import com.ralnoro.lsaf.svcs.core.type.client.TypeConstants;

import java.util.Objects;

/**
 * The identity of a study table: its id, the study it belongs to and its name. Equality uses the id and the name.
 */
public class StudyTableInfo extends AbstractIdentifiable {

	private static final long serialVersionUID = 1L;

	private String studyId;
	private String name;

	public StudyTableInfo() {
		super(TypeConstants.TYPE_DOMAIN);
	}

	public StudyTableInfo(String id, String studyId, String name) {
		super(TypeConstants.TYPE_DOMAIN, id);
		this.studyId = studyId;
		this.name = name;
	}

	public String getStudyId() {
		return studyId;
	}

	public void setStudyId(String studyId) {
		this.studyId = studyId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Uses instanceof rather than a class check, so a StudyTableInfo and a
		// StudyTableDescriptor with the same id and name are equal in either direction.
		if (!(obj instanceof StudyTableInfo)) {
			return false;
		}
		StudyTableInfo other = (StudyTableInfo) obj;
		// Objects.equals treats two null ids as equal, so two unsaved tables with the same name
		// compare equal.
		return Objects.equals(getId(), other.getId()) && Objects.equals(name, other.name);
	}

	@Override
	public int hashCode() {
		return Objects.hash(getId(), name);
	}
}
