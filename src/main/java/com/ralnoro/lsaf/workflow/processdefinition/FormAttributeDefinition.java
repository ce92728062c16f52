/*
 * Describes one form attribute: its data type, name, default, access flags, allowed values, date
 * pattern, variable name and expression. All values come from the constructor and only getters
 * expose them. Identity rests on id alone: equals and hashCode ignore every other field. In a
 * hash-based Set, such as TaskDefinition's completion attributes, two definitions with the same id
 * therefore count as one.
 */
package com.ralnoro.lsaf.workflow.processdefinition;

import com.ralnoro.lsaf.workflow.processflow.DataProperty;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * Representation of a form attribute definition.
 */
public class FormAttributeDefinition implements Serializable {
	private static final long serialVersionUID = 6170933298310922150L;

	/**
	 * Not final, unlike the other fields, but no setter exists, so it still changes only through
	 * the constructor.
	 */
	private String id;
	private final DataProperty.Type type;
	private final String name;
	private final Serializable defaultValue;
	/**
	 * Boxed flags may hold null; unboxing the result of isRequired, isEditable or isReadable into
	 * a boolean then throws a NullPointerException.
	 */
	private final Boolean required;
	private final Boolean editable;
	private final Boolean readable;
    private final Map<String, String> values;
	private final Set<String> valueIds;
	private final String datePattern;
	private final String variableName;
	private final String expression;

	public FormAttributeDefinition(String id, DataProperty.Type type, String name, Serializable defaultValue, Boolean required, Boolean editable, Boolean readable, Map<String, String> values,
			Set<String> valueIds, String datePattern, String variableName, String expression) {
		this.id = id;
		this.type = type;
		this.name = name;
		this.defaultValue = defaultValue;
		this.required = required;
		this.editable = editable;
		this.readable = readable;
		this.values = values;
		this.valueIds = valueIds;
		this.datePattern = datePattern;
		this.variableName = variableName;
		this.expression = expression;
	}

	public String getId() {
		return id;
	}

	public DataProperty.Type getType() {
		return type;
	}

	public Serializable getDefaultValue() {
		return defaultValue;
	}

	public Boolean isRequired() {
		return required;
	}
	
	public Boolean isReadable() {
		return readable;
	}

	public String getName() {
		return name;
	}

	public Boolean isEditable() {
		return editable;
	}

	public Map<String, String> getValues() {
		return values;
	}

	public String getDatePattern() {
		return datePattern;
	}
	
	public String getVariableName() {
		return variableName;
	}

	public String getExpression() {
		return expression;
	}
	
	
	public Set<String> getValueIds() {
		return valueIds;
	}

	/**
	 * Hashes only id, matching equals; with a null id the result is 31 * 1 + 0 = 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison, so a subclass instance never equals a FormAttributeDefinition
		// with the same id.
		if (getClass() != obj.getClass())
			return false;
		FormAttributeDefinition other = (FormAttributeDefinition) obj;
		// Two definitions with null ids are equal, so in a hash-based set at most one of them is
		// kept.
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "FormAttributeDefinition [id=" + id + ", type=" + type + ", name=" + name + ", defaultValue=" + defaultValue + ", required=" + required + ", editable=" + editable + ", readable=" + readable + ", values=" + values
				+ ", valueIds=" + valueIds + ", datePattern=" + datePattern + ", variableName=" + variableName + ", expression=" + expression + "]";
	}
}
