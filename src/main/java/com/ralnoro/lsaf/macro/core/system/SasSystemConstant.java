package com.ralnoro.lsaf.macro.core.system;

import com.ralnoro.lsaf.macro.common.utils.SasUtils;

/**
 * The Class SasSystemConstant is an entity class that stores information of an associated Java API object value for
 * validation text.
 */
public class SasSystemConstant
{
	/**
	 * Fields are set only by the full constructor and there are no setters, so an instance never
	 * changes after construction.
	 */
	private String source;
	private String name;
	private String value;
	private String details;
	private boolean isDefaultValue;

	/**
	 * Leaves every field null and the default flag false.
	 */
	public SasSystemConstant() {
		super();
	}

	public SasSystemConstant(final String source, final String name, final String value, final String details, final boolean isDefaultValue) {
		super();
		this.source = source;
		this.name = name;
		this.value = value;
		this.details = details;
		this.isDefaultValue = isDefaultValue;
	}

	/**
	 * Gets the constant source.
	 * 
	 * @return the source
	 */
	public String getSource() {
		// Only the source passes through SasUtils.toSasString; the other getters return the stored
		// value as is.
		return SasUtils.toSasString(source);
	}

	/**
	 * Gets the constant Java API object name.
	 * 
	 * @return the Java API object name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Gets the constant value.
	 * 
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Gets the constant details.
	 * 
	 * @return the details
	 */
	public String getDetails() {
		return details;
	}

	/**
	 * Checks if the current constant represents a default value.
	 *
	 * @return true, if is default value
	 */
	public boolean isDefaultValue() {
		return isDefaultValue;
	}

	@Override
	public String toString() {
		final StringBuffer s = new StringBuffer("SasSystemConstant [");
		s.append("Source: " + this.getSource());
		s.append(", Name: " + this.getName());
		s.append(", isDefault: " + this.isDefaultValue());
		s.append(", Value: " + this.getValue());
		s.append(", details: " + this.getDetails());
		s.append("]");
		return s.toString();
	}

}
