/*
 * Pairs one attribute's model metadata with the value and value qualifier that a TLF holds for it.
 * Every descriptive field is read directly from the metadata on each call, so nothing is copied at
 * construction. getValue turns the stored value into a SAS string, and getValues does the same for
 * the value list. toString collects all fields on one line.
 */
package com.ralnoro.lsaf.macro.clinical.study.tlf;

import com.ralnoro.lsaf.clinical.model.AttributeMetadata;
import com.ralnoro.lsaf.clinical.model.ModelConstants;
import com.ralnoro.lsaf.clinical.model.ValueListMetadata;
import com.ralnoro.lsaf.clinical.model.ValueListValueMetadata;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SasStudyTlfProperty {

	private String tlfIdentifier;
	/**
	 * Must be non-null, because every metadata getter dereferences it without a check.
	 */
	private AttributeMetadata attrMetadata;
	private Serializable value;
	private String valueQualifier;

	public SasStudyTlfProperty(final String tlfIdentifier, final AttributeMetadata metadata, final Serializable value,
		final String valueQualier)
	{
		this.tlfIdentifier = tlfIdentifier;
		this.attrMetadata = metadata;
		this.value = value;
		this.valueQualifier = valueQualier;
	}

	public String getTlfIdentifier()
	{
		return this.tlfIdentifier;
	}

	public String getName()
	{
		return this.attrMetadata.getName();
	}

	public String getSasName()
	{
		return this.attrMetadata.getSasName();
	}

	public String getDescription()
	{
		return this.attrMetadata.getDescription();
	}

	public int getOrdering()
	{
		return this.attrMetadata.getOrdering();
	}

	public String getDataType()
	{
		// Returns the enum constant's name, so a data type of INTEGER gives "INTEGER".
		return this.attrMetadata.getDataType().name();
	}

	public String getLogicalType()
	{
		final ModelConstants.LogicalType lt = this.attrMetadata.getLogicalType();
		// A missing logical type becomes an empty string here, whereas getDataType has no null
		// guard.
		return lt == null ? "" : lt.name();
	}

	public int getLength()
	{
		return this.attrMetadata.getLength();
	}

	public boolean isRequired()
	{
		return this.attrMetadata.isRequired();
	}

	public boolean mustBeUnique()
	{
		return this.attrMetadata.mustBeUnique();
	}

	/**
	 * Returns a String representation of the valid values for this attribute type: the
	 * comma-delimited values of its value list.
	 *
	 * @return
	 */
	public String getValues()
	{
		final ValueListMetadata vl = this.attrMetadata.getValueList();
		final List<String> validValues = new ArrayList<String>();
		// With no value list, an empty list is passed to toSasCommaDelimitedString.
		if (vl != null) {
			for (final ValueListValueMetadata vlvm : vl.getValueListValues()) {
				validValues.add(vlvm.getValue());
			}
		}
		return SasUtils.toSasCommaDelimitedString(validValues);
	}

	/**
	 * Return the value of this attribute as set in the TLF.
	 *
	 * @return
	 */
	public String getValue() {
		// The conversion runs on each call, and the stored Serializable keeps its original type.
		final String val = SasUtils.toSasString(this.value);
		return val;
	}
	
	public String getValueQualifier() {
		return this.valueQualifier;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		// toString calls each getter, so a null metadata makes it throw as well.
		final StringBuffer buf = new StringBuffer("SasStudyTlfProperty [ ");
		buf.append("Name=").append(getName());
		buf.append(", SasName=").append(getSasName());
		buf.append(", Description=").append(getDescription());
		buf.append(", Ordering=").append(getOrdering());
		buf.append(", DataType=").append(getDataType());
		buf.append(", LogicalType=").append(getLogicalType());
		buf.append(", Length=").append(getLength());
		buf.append(", Required=").append(isRequired());
		buf.append(", MustBeUnique=").append(mustBeUnique());
		// Braces mark where the comma-delimited values begin and end among the comma-separated
		// fields.
		buf.append(", Values=").append("{").append(getValues()).append("}");
		buf.append(", Value=").append(getValue());
		buf.append(", ValueQualifier=").append(getValueQualifier());
		buf.append(" ]");
		return buf.toString();
	}
}
