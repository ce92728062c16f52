/*
 * An identifiable item with an integer order that sorts ascending by that order; the copy
 * constructor copies the id, the type id and the order.
 */
package com.ralnoro.lsaf.svcs.clinical.tlf.client;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractIdentifiable;

public class SectionItem extends AbstractIdentifiable implements Comparable<SectionItem>{

	private static final long serialVersionUID = 1L;
	private int order = 0;
	
	public SectionItem() {
		super();
	}

	public SectionItem(String id, String typeId) {
		super(typeId, id);
	}
	
	/**
	 * si must be non-null; its id and type id go through the two-argument constructor, which hands
	 * the type id to the superclass first.
	 */
	public SectionItem(SectionItem si) {
		this(si.getId(),si.getTypeId());
		this.setOrder(si.getOrder());
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int compareTo(SectionItem o) {
		return new Integer(this.getOrder()).compareTo(new Integer(o.getOrder()));
	}	
}
