/*
 * Holds an identifiable item with an integer order, and sorts items by that order alone; the copy
 * constructor carries over id, type id and order.
 */
package com.ralnoro.lsaf.svcs.clinical.tlf.client;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractIdentifiable;

public class SectionItem extends AbstractIdentifiable implements Comparable<SectionItem> {

	private static final long serialVersionUID = 1L;

	private int order;

	public SectionItem() {

	}

	public SectionItem(String id, String typeId) {
		// Passes the type id first and the id second, the reverse of this constructor's own
		// parameter order.
		super(typeId, id);
	}

	public SectionItem(SectionItem si) {
		this(si.getId(), si.getTypeId());
		setOrder(si.getOrder());
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	/**
	 * Integer.compare avoids the overflow a subtraction would hit, such as Integer.MIN_VALUE minus
	 * 1. Items with equal order compare as 0 even when their ids differ, so a sorted set keeps
	 * only one of them.
	 */
	@Override
	public int compareTo(SectionItem o) {
		return Integer.compare(getOrder(), o.getOrder());
	}

}
