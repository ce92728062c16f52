/*
 * Read-only bean of a resource as the former client stored it: uri, type, size, version, lock and
 * checkout state, plus its attributes. Nothing in the class assigns the fields, so an instance
 * made with the no-argument constructor keeps null references and false flags; the values reach it
 * through deserialization.
 */
package com.ralnoro.svcs.resource.client;

import com.ralnoro.svcs.common.client.Attribute;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A resource of the former client API. Kept to read job data stored by that version.
 */
public class Resource implements Serializable {

	/**
	 * Must stay 1L to match the stored streams; any other value makes them fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String uri;

	private String type;

	private String subtype;

	/**
	 * A Long rather than long, so a missing size is null instead of 0.
	 */
	private Long size;

	private Date lastModifiedDate;

	private String version;

	private boolean versioned;

	private boolean checkedOut;

	private boolean locked;

	private boolean writable;

	private List<Attribute> attributes;

	public Resource() {
	}

	public String getUri() {
		return uri;
	}

	public String getType() {
		return type;
	}

	public String getSubtype() {
		return subtype;
	}

	public Long getSize() {
		return size;
	}

	public Date getLastModifiedDate() {
		return lastModifiedDate;
	}

	public String getVersion() {
		return version;
	}

	public boolean isVersioned() {
		return versioned;
	}

	public boolean isCheckedOut() {
		return checkedOut;
	}

	public boolean isLocked() {
		return locked;
	}

	public boolean isWritable() {
		return writable;
	}

	public List<Attribute> getAttributes() {
		return attributes;
	}

	@Override
	public String toString() {
		return "Resource [uri=" + uri + ", type=" + type + ", version=" + version + "]";
	}
}
