package com.ralnoro.lsaf.svcs.security.audit.server;

import com.ralnoro.lsaf.svcs.security.audit.client.AuditEntry;
import com.ralnoro.lsaf.svcs.security.authentication.client.ClientSecurityContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The Class AuditInfo. Represents an action to be audited.For example, if a file was updated, an AuditInfo would 
 * be created and given to a framework service to be audited.
 * 
 * You will need to fill out as many AuditDetail as possible. This is what is typically shown to the user when viewing
 * the information. Two options can be used to fill out this information.
 * 
 * addDetail() allows you to add arbitrary key/value pairs to the list of details.
 * addDetails() allows you to add a list of details that already contains all the details.
 * 
 */
public class AuditInfo implements Serializable {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;
	
	/** The action type. */
	private final String action;
	
	/** The source type of the object changing. */
	private final String objectType;
	
	/** The identifier of the object changing. */
	private final String identifier;
	
	/** The name of the object changing. */
	private final String name;
	
	/** The location of the object changing. */
	private final String location;
	
	/** The who that did the action. */
	private final String who;
	
	/** The when the action occurred. */
	private final Date when;
	
	/** The list of details regarding the action. */
	private final List<AuditDetail> details = new ArrayList<AuditDetail>();

	/** The mode in which the user requested the change. */
	private final AuditEntry.Mode mode;
	
	/**
	 * Instantiates a new audit info.
	 *
	 * @param action the type of action
	 * @param objectType the source type of the object changing
	 * @param identifier the identifier of the object changing
	 * @param name the name the object
	 * @param location the location of the object
	 */
	public AuditInfo(final String action, final String objectType, final String identifier, final String name, final String location) {
		// The constructor stores the given values as they are, so null name or location is kept
		// and later returned unchanged.
		this.action = action;
		this.objectType = objectType;
		this.identifier = identifier;
		this.name = name;
		this.location = location;
		// Who, when and mode are taken from the security context that is current when this
		// constructor runs. An AuditInfo built later, or under another context such as a system
		// context, records that context instead of the one that made the change.
		who = ClientSecurityContext.getCurrentUserId();
		// This is the time the AuditInfo was created, not the time it is saved.
		when = new Date();
		mode = AuditUtils.getCurrentMode();
	}
	
	/**
	 * Retrieves the source type of the object that changed.
	 *
	 * @return the source type
	 */
	public String getSourceType() {
		return objectType;
	}

	/**
	 * Retrieves the identifier of the object being changed.
	 *
	 * @return the identifier
	 */
	public String getIdentifier() {
		return identifier;
	}

	/**
	 * Retrieves the location of the object.
	 *
	 * @return the the location
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * Retrieves the name of the object.
	 *
	 * @return the the name
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Retrieves the action type taking place.
	 *
	 * @return the action
	 */
	public String getAction() {
		return action;
	}

	/**
	 * Retrieves who performed the action.
	 *
	 * @return who
	 */
	public String getWho() {
		return who;
	}
	
	/**
	 * Retrieves when the action took place.
	 *
	 * @return when
	 */
	public Date getWhen() {
		//Return a new date so we don't allow mutation of this audit info
		return new Date(when.getTime());
	}

	/**
	 * Retrieves the list of details about the action.
	 *
	 * @return the details
	 */
	public List<AuditDetail> getDetails() {
		// Returns the live list, not a copy. Details added or removed through it change this audit
		// info. Only the reference is final.
		return details;
	}

	/**
	 * @return the mode requested by the caller
	 */
	public AuditEntry.Mode getMode() {
		return mode;
	}
	
	/**
	 * Adds a detail to this object.
	 *
	 * @param attributeName name of the attribute
	 * @param oldValue the old value
	 * @param newValue the new value
	 */
	public void addDetail(final String attributeName, final String oldValue, final String newValue) {
		// Details are appended in call order and are not checked for duplicates.
		final AuditDetail detail = new AuditDetail(attributeName, oldValue, newValue);
		details.add(detail);
	}
	
	/**
	 * Adds a detail to this object for a specific object.
	 * @param attributeType the type of the object this attribute belongs to
	 * @param attributeIdentifier the identifier of the object this attribute belongs to
	 * @param attributeName name of the attribute 
	 * @param oldValue the old value
	 * @param newValue the new value
	 */
	public void addDetail(final String attributeType, final String attributeIdentifier, final String attributeName, final String oldValue, final String newValue) {
		final AuditDetail detail = new AuditDetail(attributeType, attributeIdentifier, attributeName, oldValue, newValue);
		details.add(detail);
	}
	
	/**
	 * Adds a list of details to this object via an already pre-made list of details.
	 *
	 * @param newDetails the new details
	 */
	public void addDetails(final List<AuditDetail> newDetails) {
		// Appends all given details in their list order. A null list makes ArrayList.addAll throw
		// NullPointerException.
		details.addAll(newDetails);
	}

	@Override
	public String toString() {
		// Only action and identifier are included. Details, user and time are left out.
		return "AuditInfo [action=" + action + ", identifier=" + identifier
				+ "]";
	}
}
