package com.ralnoro.lsaf.clinical.tlf;

import com.ralnoro.lsaf.core.AbstractIdentifiable;
import com.ralnoro.lsaf.core.Identifiable;

/**
 * Section descriptor element
 * <P>
 * Immutable, see {@link AbstractIdentifiable} for information on the <code>id</code> attribute.
 * </P>
 */
public class SectionDescriptor extends AbstractIdentifiable {

    private static final long serialVersionUID = -4769452615675553768L;

    private String name, sectionIdentifier, description;
    /**
     * The parent is held as a plain Identifiable, so it can be any identifiable entry, not only
     * another section.
     */
    private Identifiable parent;

    /**
     * Create a section descriptor by providing all applicable attributes at construction time.
     * 
     * @param id The optional identifier of the section, see {@link AbstractIdentifiable#AbstractIdentifiable(String, String)}
     * @param name The section name, see {@link #getName()}
     * @param sectionIdentifier The section identifier, see {@link #getSectionIdentifier()}
     * @param description The section description, see {@link #getDescription()}
     * @param parent The section parent, see {@link #getParent()}
     */
    public SectionDescriptor(String id, String name, String sectionIdentifier, String description, Identifiable parent) {
        // Every section carries the fixed type id "sas:section", passed to the parent with the
        // optional id.
        super("sas:section", id);

        this.name = name;
        this.sectionIdentifier = sectionIdentifier;
        this.description = description;
        this.parent = parent;
    }

    /**
     * Return the name of the section
     * 
     * @return The section name.
     */
    public String getName() {
        return name;
    }

    /**
     * Return the identifier of the section
     * 
     * @return The section identifier.
     */
    public String getSectionIdentifier() {
        return sectionIdentifier;
    }

    /**
     * Return a description of the section
     * 
     * @return The section description.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Return the parent of the section
     * 
     * @return The parent entry.
     */
    public Identifiable getParent() {
        return parent;
    }

    /*
     * Equality and hash code are those of AbstractIdentifiable.
     */

    @Override
    public int hashCode() {
        // Name, sectionIdentifier, description and parent never take part in hashing or equality
        // here.
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public String toString() {
        // When the parent is itself a SectionDescriptor, its toString prints its own parent in
        // turn, so the whole ancestor chain appears. A null parent prints as "null".
        return "SectionDescriptor [id=" + getId() + ", name=" + name + ", sectionIdentifier=" + sectionIdentifier + ", description=" + description +
            ", parent=" + getParent() + "]";
    }

}
