package com.ralnoro.lsaf.svcs.content.common.client;

import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;

import java.io.Serializable;
import java.util.List;

/**
 * Create information for a context, with an optional owner.
 */
public class ContextCreateInfo extends ContainerCreateInfo {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Stays null unless given through a four-argument constructor, setOwner or owner().
	 */
	private String owner;
	
	/**
	 * path: Absolute content path of the target context
	 * typeId: Content type Id for the context
	 */
	public ContextCreateInfo(String path, String typeId) {
		super(path, typeId);
	}
	
	/**
	 * parentPath: Absolute content path of the target parent context
	 * name: Name of the new context to be created
	 * typeId: Content type Id for the context
	 */
	public ContextCreateInfo(String parentPath, String name, String typeId) {
		super(parentPath, name, typeId);
	}
	
	/**
	 * parentPath: Absolute content path of the target parent context
	 * name: Name of the new context to be created
	 * typeId: Content type Id for the context
	 * owner: User id of the context owner
	 */
	public ContextCreateInfo(String parentPath, String name, String typeId, String owner) {
		super(parentPath, name, typeId);
		this.owner = owner;
	}
	
	/**
	 * parent: Parent context object of the new context
	 * name: Name of the new context to be created
	 * typeId: Content type Id for the context
	 */
	public ContextCreateInfo(Referenceable parent, String name, String typeId) {
		super(parent, name, typeId);
	}
	
	/**
	 * parent: Parent context object of the new context
	 * name: Name of the new context to be created
	 * typeId: Content type Id for the context
	 * owner: User id of the context owner
	 */
	public ContextCreateInfo(Referenceable parent, String name, String typeId, String owner) {
		super(parent, name, typeId);
		this.owner = owner;
	}

	public String getOwner() { return owner; }
	public void setOwner(String owner) { this.owner = owner; }

	/**
	 * Return types are narrowed as in ContainerCreateInfo. Each cast holds because every builder
	 * method returns this.
	 */
	@Override
	public ContextCreateInfo typeId(String typeId) {
		return (ContextCreateInfo) super.typeId(typeId);
	}

	@Override
	public ContextCreateInfo attributes(List<Attribute> attributes) {
		return (ContextCreateInfo) super.attributes(attributes);
	}

	@Override
	public ContextCreateInfo description(String description) {
		return (ContextCreateInfo) super.description(description);
	}

	@Override
	public ContextCreateInfo attribute(String name, Serializable value) {
		return (ContextCreateInfo) super.attribute(name, value);
	}
	
	/**
	 * Declared to return ContextCreateInfo and not overridden in subclasses, so a chain that calls
	 * it on a subclass continues with the ContextCreateInfo type.
	 */
	public ContextCreateInfo owner(String owner) {
		this.owner = owner;
		return this;
	}

}
