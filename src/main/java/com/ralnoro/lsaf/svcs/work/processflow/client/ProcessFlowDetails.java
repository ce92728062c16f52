/*
 * Mutable bean holding a process flow's identity, status, audit data, owner, context and
 * attributes, in the form ProcessFlowManifest keeps in memory. The manifest builds it from a
 * ProcessFlowDetailsForXML, whose DATE attribute strings it has already parsed, by calling
 * ProcessFlowManifestHelper.getProcessFlowDetails. ProcessFlowManifest.equals compares manifests
 * by the identifier held here.
 */
package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * The details of a process flow recorded in a process flow manifest.
 */
public class ProcessFlowDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;
	private String name;
	private String description;
	/**
	 * Reuses the descriptor's Status enum, so besides null the only values are its four states.
	 */
	private ProcessFlowDescriptor.Status status;
	private Date created;
	/**
	 * The user fields are UserDescriptor objects, not the plain user strings of
	 * ProcessFlowDescriptor.
	 */
	private UserDescriptor createdBy;
	private Date lastModified;
	private UserDescriptor lastModifiedBy;
	private UserDescriptor owner;
	/**
	 * Typed as the ProcessFlowContext interface; the written form narrows it to
	 * ProcessFlowContextDetails.
	 */
	private ProcessFlowContext context;
	/**
	 * A List of Attribute, whereas the written form holds a Set of AttributeValue that also
	 * carries each attribute's type and order.
	 */
	private List<Attribute> attributes;

	public ProcessFlowDetails() {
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

	public ProcessFlowContext getContext() {
		return context;
	}

	public void setContext(ProcessFlowContext context) {
		this.context = context;
	}

	public List<Attribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<Attribute> attributes) {
		this.attributes = attributes;
	}
}
