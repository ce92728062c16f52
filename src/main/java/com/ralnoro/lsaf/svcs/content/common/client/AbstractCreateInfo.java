package com.ralnoro.lsaf.svcs.content.common.client;

import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractCreateInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private final String path;
	private String typeId;
	private String description;
	private List<Attribute> attributes = new ArrayList<Attribute>();

	/**
	 * path: Absolute content path of the new object
	 */
	public AbstractCreateInfo(String path) {
		this.path = path;
	}

	/**
	 * parentPath: Absolute content path of the target parent folder name: Name of the
	 * new object to be created
	 */
	public AbstractCreateInfo(String parentPath, String name) {
		// Avoids a double slash under the root: parent "/" with name "a" gives "/a", and parent
		// "/x" gives "/x/a".
		this.path = ( parentPath.equals("/") ? "" : parentPath ) + "/" + name;
	}

	/**
	 * parent: Parent object of the new object name: Name of the new object to be created
	 */
	public AbstractCreateInfo(Referenceable parent, String name) {
		this(parent.getPath(), name);
	}

	public String getTypeId() { return typeId; }
	public void setTypeId(String typeId) { this.typeId = typeId; }

	public String getPath() { return path; }

	public List<Attribute> getAttributes() { return attributes; }
	/**
	 * The list is stored as given, not copied. attribute() later adds to it, so an unmodifiable
	 * list makes that call throw, and a null list fails there.
	 */
	public void setAttributes(List<Attribute> attributes) {
		this.attributes = attributes;
	}

	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }

	public AbstractCreateInfo typeId(String typeId) {
		this.typeId = typeId;
		return this;
	}
	public AbstractCreateInfo attributes(List<Attribute> attributes) {
		this.attributes = attributes;
		return this;
	}
	public AbstractCreateInfo description(String description) {
		this.description = description;
		return this;
	}
	
	/**
	 * Replaces the value of an existing attribute instead of adding a duplicate. The probe has a
	 * null value, so it only finds a match if Attribute equality ignores the value.
	 */
	public AbstractCreateInfo attribute(String name, Serializable value) {
		int index = attributes.indexOf(new Attribute(name, null));
		if(index > -1) {
			attributes.get(index).setValue(value);
		} else {
			attributes.add(new Attribute(name, value));
		}
		return this;
	}

}
