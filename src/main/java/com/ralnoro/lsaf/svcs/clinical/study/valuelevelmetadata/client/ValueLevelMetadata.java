/*
 * A plain mutable holder of one value level metadata entry, typed through its base class with the
 * VLM type. equals and hashCode leave the attribute list out, so two entries that differ only in
 * their attributes count as the same.
 */
package com.ralnoro.lsaf.svcs.clinical.study.valuelevelmetadata.client;

import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardAttributeValue;
import com.ralnoro.lsaf.svcs.core.common.client.AbstractIdentifiable;
import com.ralnoro.lsaf.svcs.core.type.client.TypeConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The value level metadata of a study table column for the records selected by a where clause: its attributes
 * (description, data type, length, origin, computational method ...). Equality uses the id, the table, the column
 * and the where clause.
 */
public class ValueLevelMetadata extends AbstractIdentifiable {

	private static final long serialVersionUID = 1L;

	private String tableName;
	private String columnName;
	private String whereClause;
	/**
	 * Starts as an empty list, so it is null only if a caller sets null.
	 */
	private List<StandardAttributeValue> attributes = new ArrayList<StandardAttributeValue>();

	/**
	 * Leaves the id and the key fields null; two such objects are equal until one of those fields
	 * differs.
	 */
	public ValueLevelMetadata() {
		super(TypeConstants.TYPE_VLM);
	}

	public ValueLevelMetadata(String id, String tableName, String columnName, String whereClause) {
		super(TypeConstants.TYPE_VLM, id);
		this.tableName = tableName;
		this.columnName = columnName;
		this.whereClause = whereClause;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getWhereClause() {
		return whereClause;
	}

	public void setWhereClause(String whereClause) {
		this.whereClause = whereClause;
	}

	public List<StandardAttributeValue> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<StandardAttributeValue> attributes) {
		this.attributes = attributes;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ValueLevelMetadata)) {
			return false;
		}
		ValueLevelMetadata other = (ValueLevelMetadata) obj;
		// The attributes are not compared. Because of instanceof, an instance of a subclass can
		// also compare equal.
		return Objects.equals(getId(), other.getId()) && Objects.equals(tableName, other.tableName)
				&& Objects.equals(columnName, other.columnName) && Objects.equals(whereClause, other.whereClause);
	}

	@Override
	public int hashCode() {
		// Hashes the same four fields that equals compares, which keeps the two consistent. The
		// fields are mutable, so changing one while the object is in a hash set or is a map key
		// makes it unreachable there.
		return Objects.hash(getId(), tableName, columnName, whereClause);
	}
}
