/*
 * Carries a section's name, section identifier, description and parent, with the section type
 * fixed through the item superclass. Equality and hash code use only the id and the section
 * identifier, so descriptors that differ only in name, description or parent are equal, and
 * Section inherits this.
 */
package com.ralnoro.lsaf.svcs.clinical.tlf.client;

import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.type.client.TypeConstants;

import java.util.Objects;

/**
 * A section of TLFs without its items: name, section identifier, description and parent (another section or the TLF
 * root). Equality uses the id and the section identifier.
 */
public class SectionDescriptor extends SectionItem {

	private static final long serialVersionUID = 1L;

	private String name;
	private String sectionIdentifier;
	private String description;
	/**
	 * Typed as any identifiable, not only a section; nothing here checks what kind of object the
	 * parent is.
	 */
	private Identifiable parent;

	public SectionDescriptor(String id, String name, String sectionIdentifier, String description) {
		super(id, TypeConstants.TYPE_SECTION);
		this.name = name;
		this.sectionIdentifier = sectionIdentifier;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSectionIdentifier() {
		return sectionIdentifier;
	}

	public void setSectionIdentifier(String sectionIdentifier) {
		this.sectionIdentifier = sectionIdentifier;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Identifiable getParent() {
		return parent;
	}

	public void setParent(Identifiable parent) {
		this.parent = parent;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof SectionDescriptor)) {
			return false;
		}
		SectionDescriptor other = (SectionDescriptor) obj;
		// Because the check is instanceof, a Section and a plain descriptor with the same id and
		// section identifier compare equal; two null ids also match through Objects.equals.
		return Objects.equals(getId(), other.getId()) && Objects.equals(sectionIdentifier, other.sectionIdentifier);
	}

	@Override
	public int hashCode() {
		return Objects.hash(getId(), sectionIdentifier);
	}
}
