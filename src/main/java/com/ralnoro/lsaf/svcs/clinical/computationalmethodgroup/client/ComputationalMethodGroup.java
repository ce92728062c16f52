/*
 * Pairs a group's id with a mutable name; the type and id go to the superclass once, at
 * construction, and only the name has a setter here.
 */
package com.ralnoro.lsaf.svcs.clinical.computationalmethodgroup.client;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractIdentifiable;
import com.ralnoro.lsaf.svcs.core.type.client.TypeConstants;

/**
 * A group of computational methods, identified by its id, with its name.
 */
public class ComputationalMethodGroup extends AbstractIdentifiable {

	private static final long serialVersionUID = 1L;

	private String name;

	public ComputationalMethodGroup(String id, String name) {
		super(TypeConstants.TYPE_COMPUTATIONALMETHOD_GROUP, id);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
