/*
 * Collects SasObjectProperty entries in one list, in the order they are added, and getProperties
 * hands back that same list rather than a copy. Each add method fixes the readonly, extended and
 * required flags, so callers choose a flag set by method instead of passing booleans.
 */
package com.ralnoro.lsaf.macro.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SasObjectProperties {

	private List<SasObjectProperty> properties = new ArrayList<SasObjectProperty>();

	public List<SasObjectProperty> getProperties() {
		return properties;
	}
	
	
	/**
	 * No add method checks for duplicates, and every add except addExtendedAttribute passes a null
	 * display name.
	 */
	public void addReadonlyProperty(String itemId, String propName, String propType, Serializable propValue) {
		properties.add(new SasObjectProperty(itemId, propName, null, propType, propValue, true, false, false));
	}
	
	public void addReadonlyRequiredProperty(String itemId, String propName, String propType, Serializable propValue) {
		properties.add(new SasObjectProperty(itemId, propName, null, propType, propValue, true, false, true));
	}
	
	
	public void addEditableRequiredProperty(String itemId, String propName, String propType, Serializable propValue) {
		properties.add(new SasObjectProperty(itemId, propName, null, propType, propValue, false, false, true));
	}
	
	
	public void addEditableProperty(String itemId, String propName, String propType, Serializable propValue) {
		properties.add(new SasObjectProperty(itemId, propName, null, propType, propValue, false, false, false));
	}
	
	
	/**
	 * Extended attributes are always stored as editable and not required.
	 */
	public void addExtendedAttribute(String itemId, String propName, String displayName, String propType, Serializable propValue) {
		properties.add(new SasObjectProperty(itemId, propName, displayName, propType, propValue, false, true, false));
	}
}
