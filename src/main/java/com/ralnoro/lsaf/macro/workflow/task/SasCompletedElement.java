/*
 * Holds one completed workflow element together with one detail record and renders both as strings
 * for report output. Fields are set only by the constructor and have no setters. Getters turn
 * dates into SAS strings and enums into constant names. toString joins the header and detail
 * strings.
 */
package com.ralnoro.lsaf.macro.workflow.task;

import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.workflow.element.CompletedElement;

import java.util.Date;

/**
 * Holds task properties used for report output
 */
public class SasCompletedElement
{
	/**
	 * The header fields describe the completed element. recordType, id, name and value describe
	 * one detail entry reported with it.
	 */
	private String elementId;
	private String elementName;
	private String elementType;
	private String instanceId;
	private Date created;	
	private Date completed;	
	private String completedBy;	
	private CompletedElement.TaskCompletedState completedState;
	private CompletedTaskHelper.RecordType recordType;
	private String id;
	private String name;
	private String value;
	
	/**
	 * Every argument is stored as given with no checks. A null is therefore accepted here and
	 * shows up only when a getter or formatter reads that field.
	 */
	public SasCompletedElement(String elementId, String elementName, String elementType, String instanceId,
			Date created, Date completed, String completedBy, CompletedElement.TaskCompletedState completedState, 
			CompletedTaskHelper.RecordType recordType, String id, String name, String value) {
		super();
		this.elementId = elementId;
		this.elementName = elementName;
		this.elementType = elementType;
		this.instanceId = instanceId;
		this.created = created;
		this.completed = completed;
		this.completedBy = completedBy;
		this.completedState = completedState;
		this.recordType = recordType;
		this.id = id;
		this.name = name;
		this.value = value;
	}
	
	public String getElementId() {
		return elementId;
	}

	public String getElementName() {
		return elementName;
	}

	public String getElementType() {
		return elementType;
	}

	public String getInstanceId() {
		return instanceId;
	}

	/**
	 * Dates come in two renderings: a SAS string here, and SAS datetime format in the getter
	 * below.
	 */
	public String getCreated() {
		return SasUtils.toSasString(created);
	}
	
	public String getCreatedSasFormat() {
		return SasUtils.toSasDatetimeFormat(created);
	}

	public String getCompleted() {
		return SasUtils.toSasString(completed);
	}
	
	public String getCompletedSasFormat() {
		return SasUtils.toSasDatetimeFormat(completed);
	}

	public String getCompletedBy() {
		return completedBy;
	}

	/**
	 * completedState must not be null, because name() is called on it without a check.
	 */
	public String getCompletedState() {
		return completedState.name();
	}
	
	/**
	 * The same rule holds for recordType: a null value here fails when name() is called.
	 */
	public String getRecordType() {
		return recordType.name();
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
	
	/**
	 * The header part of toString. It uses the raw Date and enum values, not the SAS-formatted
	 * strings.
	 */
	public String toHeaderString() {
		StringBuffer sb = new StringBuffer();
		sb.append("elementId=" + elementId);
		sb.append(", elementType=" + elementType);
		sb.append(", elementName=" + elementName);
		sb.append(", instanceId=" + instanceId);
		sb.append(", created=" + created);
		sb.append(", completed=" + completed);
		sb.append(", completedBy=" + completedBy);
		sb.append(", completedState=" + completedState);
		
		return sb.toString();
	}

	public String toDetailString() {
		StringBuffer sb = new StringBuffer();
		sb.append("recordType=" + recordType);
		sb.append(", id=" + id);
		sb.append(", name=" + name);
		// String concatenation prints a null field as "null", so a detail with no value renders as
		// "..., value=null".
		sb.append(", value=" + value);
		
		return sb.toString();
	}

	@Override
	public String toString() {
		// The output has the form "SasCompletedElement [" + header + ", " + detail + "]", so
		// completedState, the header's last entry, is followed directly by recordType.
		StringBuffer sb = new StringBuffer("SasCompletedElement [");
		sb.append(toHeaderString());
		sb.append(", ");
		sb.append(toDetailString());
		
		sb.append("]");
		return sb.toString();
	}
}
