package com.ralnoro.lsaf.svcs.clinical.common.impl.dao;

import java.util.Date;
import java.util.List;

/**
 * One version of a standard or dictionary as stored: the fields of the entity (shared by all its versions) and the
 * fields of the version.
 */
public class ClinicalEntityRow {

	public String id;
	public String kind;
	public String name;
	public String description;
	public String modelId;
	public String baseType;
	public String baseName;
	public String baseVersion;
	public String standard;
	public String source;
	public String sourceVersion;
	public String releaseDate;
	public Date created;
	public String createdBy;
	public String checkedOutBy;
	public Date checkedOutDate;
	public String currentComment;

	public String versionId;
	public String version;
	public String type;
	public long revision;
	public String state;
	public String stateComment;
	public String versionComment;
	public Date versionCreated;
	public String versionCreatedBy;
	public Date lastModified;
	public String lastModifiedBy;

	/** A version that is not published is the working copy (checked out or being imported). */
	public static boolean isWorking(ClinicalEntityRow r) {
		return !"PUBLISHED".equals(r.type);
	}

	/** The last of the versions with the type (the versions come oldest first), or null. */
	public static ClinicalEntityRow latestOfType(List<ClinicalEntityRow> versions, Enum<?> type) {
		ClinicalEntityRow latest = null;
		for (ClinicalEntityRow r : versions) {
			if (type.name().equals(r.type)) {
				latest = r;
			}
		}
		return latest;
	}

	/** The working version among the versions, or null. */
	public static ClinicalEntityRow working(List<ClinicalEntityRow> versions) {
		for (ClinicalEntityRow r : versions) {
			if (isWorking(r)) {
				return r;
			}
		}
		return null;
	}
}
