/*
 * Holds one named property of an object with its raw Serializable value and three flags, and turns
 * each text field into SAS text when it is read. The string getters pass stored text through
 * SasUtils.toSasString, and getValue picks a conversion by the value's runtime type. toString is
 * built from those converted getters, so it shows exactly what a caller of the getters would get.
 */
package com.ralnoro.lsaf.macro.common;

import com.ralnoro.lsaf.macro.common.utils.SasUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * A property of an LSAF object, with its value converted to SAS text
 *
 */
public class SasObjectProperty {

	/**
	 * Leaves objectId null; note that displayname comes before type here, unlike the argument
	 * order of the SasObjectProperties add methods.
	 */
	public SasObjectProperty(String name, String displayname, String type, Serializable value, boolean isReadonly, boolean isExtended, boolean isRequired) {
		this.objectId = null;
		this.displayName = displayname;
		this.name = name;
		this.type = type;
		this.value = value;
		this.isReadonly = isReadonly;
		this.isExtendedAttribute = isExtended;
		this.isRequired = isRequired;
	}


	public SasObjectProperty(String objId, String name, String displayname, String type, Serializable value, boolean isReadonly, boolean isExtended, boolean isRequired) {
		this.objectId = objId;
		this.displayName = displayname;
		this.name = name;
		this.type = type;
		this.value = value;
		this.isReadonly = isReadonly;
		this.isExtendedAttribute = isExtended;
		this.isRequired = isRequired;
	}
	
	
	public String getObjectIdentifier() {
		return SasUtils.toSasString(objectId);
	}
	
	public String getName() {
		return SasUtils.toSasString(name);
	}

	public String getDisplayName() {
		return SasUtils.toSasString(displayName);
	}

	public String getType() {
		return SasUtils.toSasString(type);
	}

	public String getValue() {

		// Null returns an empty string at once, before any type test, so no SasUtils conversion is
		// ever given a null value.
		if (value == null) {
			return "";
		}

		//check property type to determine proper SAS type
		if(value instanceof Boolean) {

			return SasUtils.toSasString(((Boolean)value).booleanValue());
		}

		else if(value instanceof Date) {
			// Subclasses of Date, such as java.sql.Timestamp, also match here and get the datetime
			// format.
			return SasUtils.toSasDatetimeFormat((Date)value);

		} else {
			return SasUtils.toSasString(value.toString());
		}

	}

	public boolean getIsReadonly() {
		return this.isReadonly;
	}

	public boolean getIsExtendedAttribute() {
		return this.isExtendedAttribute;
	}

	public boolean getIsRequired() {
		return this.isRequired;
	}


	@Override
	public String toString() {

		StringBuffer buf = new StringBuffer("SasObjectProperty:");
		
		buf.append(" ObjectId: " + this.getObjectIdentifier());
		buf.append(" Type: " + this.getType());
		buf.append(" Name: " + this.getName());
		buf.append(" DisplayName: " + this.getDisplayName());
		buf.append(" Value: " + this.getValue());
		buf.append(" isExtended: " + this.getIsExtendedAttribute());
		buf.append(" isReadonly: " + this.getIsReadonly());
		buf.append(" isRequired: " + this.getIsRequired());
		
		return buf.toString();
	}

	/**
	 * objectId is the only text field that is not final; the only assignments shown are in the
	 * constructors.
	 */
	private String objectId = null;
	final private String name;
	final private String displayName;
	final private String type;
	final private Serializable value;
	/**
	 * These initial false values are always replaced, because both constructors assign all three
	 * flags.
	 */
	private boolean isReadonly = false;               //read only properties are not user-editable
	private boolean isExtendedAttribute = false;      //extended attributes are application-defined
	private boolean isRequired = false;               //required properties are non-null (not-empty)
}
