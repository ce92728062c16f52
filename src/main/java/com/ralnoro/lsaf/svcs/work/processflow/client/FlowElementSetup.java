package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.work.workflow.client.ActivityType;

import java.io.Serializable;

/**
 * Encapsulates the basic information for setup of a named flow element.
 * 
 * @see ProcessFlowDescriptor
 * @see FlowElementDescriptor
 *
 */
public abstract class FlowElementSetup implements Serializable {
	
	/**
	 * Fixed value; changing it makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String elementId;
	private String typeId;
	private String description;
	private String processFlowIdentifier;
	/**
	 * Null until set; no default activity type is assigned.
	 */
	private ActivityType activityType;
	/**
	 * Primitive long, so it reads 0 rather than null until a revision is set.
	 */
	private long revision;
	
	
	/**
	 * Default constructor
	 */
	public FlowElementSetup() {
		// Every new setup starts with the generic type id "sas:flowElement"; a caller or subclass
		// that needs a more specific definition id must call setTypeId after construction.
		this.setTypeId("sas:flowElement");
	}
	
	
	/**
	 * The element name
	 * 
	 * @return The element name
	 */
	public String getName() {
		return name;
	}
	
	
	/**
	 * Sets the element name
	 * 
	 * @param name The element name
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	
	/**
	 * The element description
	 * 
	 * @return The element description
	 */
	public String getDescription() {
		return description;
	}
	
	
	/**
	 * Sets the element description
	 * 
	 * @param description The element description
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	
	
	/**
	 * The element id
	 * 
	 * @return The element id
	 */
	public String getElementId() {
		return elementId;
	}
	
	
	/**
	 * Sets the element id
	 * 
	 * @param elementId The element id
	 */
	public void setElementId(String elementId) {
		this.elementId = elementId;
	}


	/**
	 * The activity type
	 * 
	 * @see ActivityType
	 * 
	 * @return The activity type as an {@link ActivityType} object
	 */
	public ActivityType getActivityType() {
		return activityType;
	}


	/**
	 * Sets the activity type
	 * 
	 * @see ActivityType
	 * 
	 * @param activityType The activity type as an {@link ActivityType} object
	 */
	public void setActivityType(ActivityType activityType) {
		this.activityType = activityType;
	}


	/**
	 * Returns the parent process flow identifier
	 * 
	 * @return The parent process flow identifier
	 */
	public String getProcessFlowIdentifier() {
		return processFlowIdentifier;
	}


	/**
	 * Sets the parent process flow identifier
	 * 
	 * @param processFlowIdentifier The parent process flow identifier
	 */
	public void setProcessFlowIdentifier(String processFlowIdentifier) {
		this.processFlowIdentifier = processFlowIdentifier;
	}


	/**
	 * The revision of the containing file
	 * 
	 * @return The revision of the containing file.
	 */
	public long getRevision() {
		return revision;
	}


	/**
	 * Sets the revision of the containing file
	 * 
	 * @param revision The revision of the containing file
	 */
	public void setRevision(long revision) {
		this.revision = revision;
	}


	/**
	 * Returns the definition id of this item.
	 * 
	 * @return The definition id of this item.
	 */
	public String getTypeId() {
		return typeId;
	}


	/**
	 * Sets the definition id of this item.
	 * 
	 * @param typeId The definition id of this item.
	 */
	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}
}
