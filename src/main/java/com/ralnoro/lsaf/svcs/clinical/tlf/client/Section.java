/*
 * Adds an ordered, mutable list of child items to a section descriptor; equality and hashing stay
 * those of the descriptor, so the items never affect them.
 */
package com.ralnoro.lsaf.svcs.clinical.tlf.client;

import java.util.ArrayList;
import java.util.List;

/**
 * A section of TLFs with its items (sub-sections and TLFs), in their order.
 */
public class Section extends SectionDescriptor {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty, not null; the getter returns this list itself and the setter stores the given
	 * list as it is.
	 */
	private List<SectionItem> items = new ArrayList<SectionItem>();

	public Section(String id, String name, String sectionIdentifier, String description) {
		super(id, name, sectionIdentifier, description);
	}

	public List<SectionItem> getItems() {
		return items;
	}

	public void setItems(List<SectionItem> items) {
		this.items = items;
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}
}
