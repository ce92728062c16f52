/*
 * A mutable bean for one derivation rule: the table and column it fills, a display name, type and
 * description, and the formal expression with the context it is read in. Every field is a plain
 * string and no setter checks its input, so any field may be null or empty. The object type is
 * fixed by the super constructor. equals and hashCode look only at the id, so two instances that
 * differ in every other field still compare equal when their ids match.
 */
package com.ralnoro.lsaf.svcs.clinical.computationalmethod.client;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractIdentifiable;
import com.ralnoro.lsaf.svcs.core.type.client.TypeConstants;

import java.util.Objects;

/**
 * A computational method of a group: the table column it derives, its name and type, its description and the formal
 * expression with its context. Equality uses the id.
 */
public class ComputationalMethod extends AbstractIdentifiable {

	private static final long serialVersionUID = 1L;

	private String tableName;
	private String columnName;
	private String name;
	private String type;
	private String description;
	private String formalExpression;
	private String formalExpressionContext;

	public ComputationalMethod() {
		// No id is passed here, unlike the group's constructor, so equality and hashing rest on
		// whatever id the superclass holds for an instance built this way.
		super(TypeConstants.TYPE_COMPUTATIONALMETHOD);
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFormalExpression() {
		return formalExpression;
	}

	public void setFormalExpression(String formalExpression) {
		this.formalExpression = formalExpression;
	}

	public String getFormalExpressionContext() {
		return formalExpressionContext;
	}

	public void setFormalExpressionContext(String formalExpressionContext) {
		this.formalExpressionContext = formalExpressionContext;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// instanceof lets a subclass instance compare equal to a base instance with the same id; a
		// null obj fails this test and yields false.
		if (!(obj instanceof ComputationalMethod)) {
			return false;
		}
		ComputationalMethod other = (ComputationalMethod) obj;
		// Objects.equals treats two null ids as equal, so any two methods that both lack an id are
		// equal to each other.
		return Objects.equals(getId(), other.getId());
	}

	@Override
	public int hashCode() {
		// Hashing only the id keeps hashCode in line with equals; if the id of an instance held in
		// a HashSet or used as a map key is changed, later lookups miss it.
		return Objects.hash(getId());
	}
}
