package com.ralnoro.lsaf.svcs.content.resource.client;

import com.ralnoro.lsaf.svcs.core.common.client.Attributable;
import com.ralnoro.lsaf.svcs.core.common.client.Attribute;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A file or container of a resource provider, addressed by its uri (scheme, path and query, such
 * as sdd://folder/file.sas?id=1). The type tells file from container; the subtype is the object
 * type of the provider.
 */
public class Resource implements Attributable, Serializable {

	private static final long serialVersionUID = 1L;

	private String uri;
	private String type;
	private String subtype;
	private Long size;
	private Date lastModifiedDate;
	private String version;
	private boolean versioned;
	private boolean checkedOut;
	private boolean locked;
	private boolean writable;
	private List<String> supportedRelationships;
	private List<Attribute> attributes = new ArrayList<Attribute>();

	public Resource() {
	}

	public Resource(String uri) {
		this.uri = uri;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSubtype() {
		return subtype;
	}

	public void setSubtype(String subtype) {
		this.subtype = subtype;
	}

	/** Size in bytes; 0 for containers. */
	public Long getSize() {
		return size;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	public Date getLastModifiedDate() {
		return lastModifiedDate;
	}

	public void setLastModifiedDate(Date lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}

	/** The version label, null for a resource that is not versioned. */
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public boolean isVersioned() {
		return versioned;
	}

	public boolean getVersioned() {
		return versioned;
	}

	public void setVersioned(boolean versioned) {
		this.versioned = versioned;
	}

	public boolean isCheckedOut() {
		return checkedOut;
	}

	public boolean getCheckedOut() {
		return checkedOut;
	}

	public void setCheckedOut(boolean checkedOut) {
		this.checkedOut = checkedOut;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isWritable() {
		return writable;
	}

	public void setWritable(boolean writable) {
		this.writable = writable;
	}

	/** Names of the relationships, such as parent-child, that the resource can be followed by. */
	public List<String> getSupportedRelationships() {
		return supportedRelationships;
	}

	public void setSupportedRelationships(List<String> supportedRelationships) {
		this.supportedRelationships = supportedRelationships;
	}

	@Override
	public List<Attribute> getAttributes() {
		return attributes;
	}

	@Override
	public void setAttributes(List<Attribute> attributes) {
		this.attributes = attributes;
	}

	/** @return the attribute with the name, or null when there is none */
	public Attribute getAttribute(String name) {
		for (Attribute a : attributes) {
			if (a.getName() != null && a.getName().equals(name)) {
				return a;
			}
		}
		return null;
	}

	/** Sets the value of the attribute with the name, adding the attribute when there is none. */
	public void setAttribute(String name, Serializable value) {
		Attribute a = getAttribute(name);
		if (a != null) {
			a.setValue(value);
		} else {
			attributes.add(new Attribute(name, value));
		}
	}

	@Override
	public String toString() {
		return "Resource [uri=" + uri + ", type=" + type + ", subtype=" + subtype + ", version=" + version + "]";
	}
}
