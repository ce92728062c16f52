/*
 * Tracks what happened to one input property during a properties update: the name given, the SAS
 * property name it was matched to, and a status message. The message starts as "Unknown" and stays
 * so until a setter or one of the three convenience methods replaces it. The SAS name stays null
 * until it is set.
 */
package com.ralnoro.lsaf.macro.clinical;

public class SasClinicalPropertiesUpdateRecord {
	
	public static final String STATUSMSG_UNKNOWN = "Unknown";
	public static final String STATUSMSG_PROPERTY_NOTFOUND = "Property not found.";
	public static final String STATUSMSG_PROPERTY_NOTAPPLICABLE = "Property not applicable to the operation.";
	public static final String STATUSMSG_PROPERTY_PROCESSED = "The property was processed.";
	
	private String inputPropertyName;
	private String sasPropertyName;
	private String statusMessage = STATUSMSG_UNKNOWN;
	
	public SasClinicalPropertiesUpdateRecord(String inputProp) {
		inputPropertyName = inputProp;
	}
	
	// Getters
	public String getInputPropertyName() {
		return inputPropertyName;
	}
	
	public String getSasPropertyName() {
		return sasPropertyName;
	}
	
	public String getStatusMessage() {
		return statusMessage;
	}
	
	// Setters
	public void setInputPropertyName(String value) {
		inputPropertyName = value;
	}
	
	public void setSasPropertyName(String value) {
		sasPropertyName = value;
	}
	
	public void setStatusMessage(String value) {
		statusMessage = value;
	}
	
	// Convenience Status Message Setters
	public void setPropertyNotFoundStatusMessage() {
		this.statusMessage = STATUSMSG_PROPERTY_NOTFOUND;
	}
	
	public void setPropertyNotApplicableStatusMessage() {
		this.statusMessage = STATUSMSG_PROPERTY_NOTAPPLICABLE;
	}
	
	public void setPropertyUpdatedStatusMessage() {
		this.statusMessage = STATUSMSG_PROPERTY_PROCESSED;
	}

	/**
	 * For a record built with "title" and not yet updated, this gives
	 * "SasClinicalPropertiesUpdateRecord [InputPropertyName=title, SasPropertyName=null,
	 * StatusMessage=Unknown ]".
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer("SasClinicalPropertiesUpdateRecord [");
		sb.append("InputPropertyName=" + inputPropertyName);
		sb.append(", SasPropertyName=" + sasPropertyName);
		sb.append(", StatusMessage=" + statusMessage);
		sb.append(" ]");
		
		return sb.toString();
	}
}
