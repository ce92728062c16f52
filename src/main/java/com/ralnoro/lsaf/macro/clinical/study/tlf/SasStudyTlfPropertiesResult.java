/*
 * Holds study TLF property entries for a result and returns each entry's metadata fields, value
 * and value qualifier by position. Every indexed getter goes through getProperty, so all of them
 * share its index rules.
 */
package com.ralnoro.lsaf.macro.clinical.study.tlf;

import com.ralnoro.lsaf.macro.common.result.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * Result wrapper object for study TLF properties.
 */
public class SasStudyTlfPropertiesResult extends Result
{

	private List<SasStudyTlfProperty> properties = new ArrayList<SasStudyTlfProperty>();

	public SasStudyTlfPropertiesResult()
	{
		super();
	}


	public void setProperties(final List<SasStudyTlfProperty> props)
	{
		// Appends instead of replacing, so calling this twice keeps the entries from both lists;
		// passing a null list throws NullPointerException.
		properties.addAll(props);
	}


	/**
	 * Returns the live list, so changes made by callers show up in getSize and the indexed
	 * getters.
	 */
	public List<SasStudyTlfProperty> getProperties()
	{
		return this.properties;
	}


	public int getSize()
	{
		return this.properties.size();
	}

	public SasStudyTlfProperty getProperty(final double index)
	{
		// A fractional index is truncated toward zero (2.7 reads element 2), and an index outside
		// 0..getSize()-1 throws IndexOutOfBoundsException.
		return this.properties.get((int) index);
	}


	public String getTlfIdentifier(final double index)
	{
		return getProperty(index).getTlfIdentifier();
	}


	public String getName(final double index)
	{
		return getProperty(index).getName();
	}


	public String getSasName(final double index)
	{
		return getProperty(index).getSasName();
	}


	public String getDescription(final double index)
	{
		return getProperty(index).getDescription();
	}


	public int getOrdering(final double index)
	{
		return getProperty(index).getOrdering();
	}


	public String getDataType(final double index)
	{
		return getProperty(index).getDataType();
	}


	public String getLogicalType(final double index)
	{
		return getProperty(index).getLogicalType();
	}


	public int getLength(final double index)
	{
		return getProperty(index).getLength();
	}


	public boolean isRequired(final double index)
	{
		return getProperty(index).isRequired();
	}


	public boolean mustBeUnique(final double index)
	{
		return getProperty(index).mustBeUnique();
	}


	/**
	 * Exposed under a different name from the underlying getValues and returns the comma-delimited
	 * valid values from the entry's value list.
	 */
	public String getAllowedValues(final double index)
	{
		return getProperty(index).getValues();
	}


	public String getValue(final double index)
	{
		return getProperty(index).getValue();
	}
	
	public String getValueQualifier(final double index)
	{
		return getProperty(index).getValueQualifier();
	}

	
}
