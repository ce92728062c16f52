/*
 * A serializable bean holding one attachment's location, name, version, size, and who last
 * modified it and when. It is filled through setters after the no-argument constructor.
 */
package com.ralnoro.lsaf.svcs.work.processflow.client;

import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import java.io.Serializable;
import java.util.Date;

/**
 * A file attached to a process flow, as written to a process flow manifest.
 */
public class AttachmentInfo implements Serializable {

	/**
	 * Kept fixed so that serialized forms stay compatible while this value is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String location;
	private String name;
	private Date attachedDate;
	private String version;
	private Date modifiedDate;
	private UserDescriptor modifiedBy;
	/**
	 * Primitive, so an unset size reads as 0 rather than null.
	 */
	private long size;

	public AttachmentInfo() {
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getAttachedDate() {
		return attachedDate;
	}

	/**
	 * The Date is stored and later returned as the same object, so changing it afterwards changes
	 * this attachment.
	 */
	public void setAttachedDate(Date attachedDate) {
		this.attachedDate = attachedDate;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Date getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public UserDescriptor getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(UserDescriptor modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}
}
