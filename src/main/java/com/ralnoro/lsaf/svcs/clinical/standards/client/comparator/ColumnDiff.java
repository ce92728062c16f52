package com.ralnoro.lsaf.svcs.clinical.standards.client.comparator;

import com.ralnoro.lsaf.svcs.clinical.common.client.AttributeDiff;

import java.io.Serializable;
import java.util.Set;

/**
 * The differences between two column templates or study table columns: renamed name and changed attributes. The
 * name stays null when nothing differs; the from and to names are set on a rename.
 */
public class ColumnDiff implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String fromName;
	private String toName;
	private String fromId;
	private String toId;
	private Set<AttributeDiff> attributesDiff;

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

	public String getFromId() {
		return fromId;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public String getToId() {
		return toId;
	}

	public void setToId(String toId) {
		this.toId = toId;
	}

	public Set<AttributeDiff> getAttributesDiff() {
		return attributesDiff;
	}

	public void setAttributesDiff(Set<AttributeDiff> attributesDiff) {
		this.attributesDiff = attributesDiff;
	}
}
