/*
 * Written form of a process flow's details. It has the same fields as ProcessFlowDetails, except
 * that the context is a ProcessFlowContextDetails copy and the attributes are a Set of
 * AttributeValue. ProcessFlowManifest reads this object and converts DATE attribute values held as
 * strings into dates in place. It then hands the object to
 * ProcessFlowManifestHelper.getProcessFlowDetails.
 */
package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import java.io.Serializable;
import java.util.Date;
import java.util.Set;

/**
 * The details of a process flow in the form written to a process flow manifest.
 */
public class ProcessFlowDetailsForXML implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;
	private String name;
	private String description;
	private ProcessFlowDescriptor.Status status;
	private Date created;
	private UserDescriptor createdBy;
	private Date lastModified;
	private UserDescriptor lastModifiedBy;
	private UserDescriptor owner;
	/**
	 * Typed as the concrete class rather than the interface, so the written form always carries
	 * this fixed type.
	 */
	private ProcessFlowContextDetails context;
	/**
	 * Returned as stored, so the manifest's date conversion changes the AttributeValue objects
	 * inside this set; a null set is skipped there. AttributeValue does not override equals, so
	 * every instance counts as a distinct entry.
	 */
	private Set<AttributeValue> attributes;

	public ProcessFlowDetailsForXML() {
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public ProcessFlowDescriptor.Status getStatus() {
		return status;
	}

	public void setStatus(ProcessFlowDescriptor.Status status) {
		this.status = status;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public UserDescriptor getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(UserDescriptor createdBy) {
		this.createdBy = createdBy;
	}

	public Date getLastModified() {
		return lastModified;
	}

	public void setLastModified(Date lastModified) {
		this.lastModified = lastModified;
	}

	public UserDescriptor getLastModifiedBy() {
		return lastModifiedBy;
	}

	public void setLastModifiedBy(UserDescriptor lastModifiedBy) {
		this.lastModifiedBy = lastModifiedBy;
	}

	public UserDescriptor getOwner() {
		return owner;
	}

	public void setOwner(UserDescriptor owner) {
		this.owner = owner;
	}

	public ProcessFlowContextDetails getContext() {
		return context;
	}

	public void setContext(ProcessFlowContextDetails context) {
		this.context = context;
	}

	public Set<AttributeValue> getAttributes() {
		return attributes;
	}

	public void setAttributes(Set<AttributeValue> attributes) {
		this.attributes = attributes;
	}
}
