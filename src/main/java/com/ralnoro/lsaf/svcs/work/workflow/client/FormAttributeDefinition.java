/*
 * Describes one field of a start form or task completion form: identifier, name, value type,
 * default, the required, editable and readable flags, and optional allowed values, date pattern,
 * variable name and expression. It is a plain mutable bean. Nothing here checks that the fields
 * agree with each other, for example that values is set only for ENUM or datePattern only for
 * DATE.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * The definition of a form field of a process definition: a start form or task completion form field.
 */
public class FormAttributeDefinition implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The types of value a form field takes.
	 */
	public enum FormAttributeType {
		/**
		 * CompletedTaskFormAttribute records this same type for the value of a completed field.
		 */
		STRING, LONG, BOOLEAN, DATE, ENUM
	}

	private String identifier;
	private String name;
	private FormAttributeType type;
	private String defaultValue;
	/**
	 * The three flags are primitives, so a new instance starts with all of them false, never null.
	 */
	private boolean required;
	private boolean editable;
	private boolean readable;
	/**
	 * The map and set are stored and returned by reference, so code holding them sees each other's
	 * changes.
	 */
	private Map<String, String> values;
	private Set<String> valueIds;
	private String datePattern;
	private String variableName;
	private String expression;

	public FormAttributeDefinition() {
	}

	/**
	 * getId and getIdentifier share the same field.
	 */
	public String getId() {
		return identifier;
	}

	public void setId(String id) {
		this.identifier = id;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public FormAttributeType getType() {
		return type;
	}

	public void setType(FormAttributeType type) {
		this.type = type;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isReadable() {
		return readable;
	}

	public void setReadable(boolean readable) {
		this.readable = readable;
	}

	public Map<String, String> getValues() {
		return values;
	}

	public void setValues(Map<String, String> values) {
		this.values = values;
	}

	public Set<String> getValueIds() {
		return valueIds;
	}

	public void setValueIds(Set<String> valueIds) {
		this.valueIds = valueIds;
	}

	public String getDatePattern() {
		return datePattern;
	}

	public void setDatePattern(String datePattern) {
		this.datePattern = datePattern;
	}

	public String getVariableName() {
		return variableName;
	}

	public void setVariableName(String variableName) {
		this.variableName = variableName;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}
}
