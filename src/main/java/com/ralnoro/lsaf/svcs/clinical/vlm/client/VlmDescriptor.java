/*
 * Serializable holder for value level metadata under the VLM type, carrying a table name, a column
 * name and a where clause next to the inherited id.
 */
package com.ralnoro.lsaf.svcs.clinical.vlm.client;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractIdentifiable;
import com.ralnoro.lsaf.svcs.core.type.client.TypeConstants;

import java.util.Objects;

/**
 * Value level metadata without its attributes: the table column and the where clause selecting the records it
 * applies to. Equality uses the id, the table, the column and the where clause.
 */
public class VlmDescriptor extends AbstractIdentifiable {

	private static final long serialVersionUID = 1L;

	private String tableName;
	private String columnName;
	private String whereClause;

	public VlmDescriptor() {
		// Leaves the id and all three fields null.
		super(TypeConstants.TYPE_VLM);
	}

	public VlmDescriptor(String id, String tableName, String columnName, String whereClause) {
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

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Using instanceof lets a subclass instance compare equal to a plain descriptor with the
		// same four values.
		if (!(obj instanceof VlmDescriptor)) {
			return false;
		}
		VlmDescriptor other = (VlmDescriptor) obj;
		// Two descriptors with null ids still compare by table, column and where clause.
		return Objects.equals(getId(), other.getId()) && Objects.equals(tableName, other.tableName)
				&& Objects.equals(columnName, other.columnName) && Objects.equals(whereClause, other.whereClause);
	}

	@Override
	public int hashCode() {
		// Uses the same four values as equals, so equal descriptors hash alike; changing any of
		// them while the object sits in a hash set or map key makes it unfindable.
		return Objects.hash(getId(), tableName, columnName, whereClause);
	}
}
