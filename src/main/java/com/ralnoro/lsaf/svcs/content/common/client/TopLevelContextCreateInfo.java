package com.ralnoro.lsaf.svcs.content.common.client;

import com.ralnoro.lsaf.svcs.core.common.client.Attribute;

import java.io.Serializable;
import java.util.List;

/**
 * Create information for a context directly below the root, with an optional owner.
 */
public class TopLevelContextCreateInfo extends ContextCreateInfo {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * name: Name of the top-level parent context to be created
	 * typeId: Content type Id of the top-level parent context to be created
	 */
	public TopLevelContextCreateInfo(String name, String typeId) {
		// The path is the name directly under the root: name "study" gives "/study". The name is
		// used as given.
		super("/" + name, typeId);
	}
	
	/**
	 * name: Name of the top-level parent context to be created
	 * typeId: Content type Id of the top-level parent context to be created
	 * owner: Owner ID of the top-level parent context to be created
	 */
	public TopLevelContextCreateInfo(String name, String typeId, String owner) {
		// The owner is set after construction through setOwner, with the same result as passing it
		// to a ContextCreateInfo constructor.
		super("/" + name, typeId);
		this.setOwner(owner);
	}
	
	@Override
	public TopLevelContextCreateInfo typeId(String typeId) {
		return (TopLevelContextCreateInfo) super.typeId(typeId);
	}

	@Override
	public TopLevelContextCreateInfo attributes(List<Attribute> attributes) {
		return (TopLevelContextCreateInfo) super.attributes(attributes);
	}

	@Override
	public TopLevelContextCreateInfo description(String description) {
		return (TopLevelContextCreateInfo) super.description(description);
	}

	@Override
	public TopLevelContextCreateInfo attribute(String name, Serializable value) {
		return (TopLevelContextCreateInfo) super.attribute(name, value);
	}

}
