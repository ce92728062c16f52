package com.ralnoro.lsaf.svcs.core.common.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implement {@link Attributable} interface as a convenience for subclasses.
 * 
 */
public abstract class AbstractAttributable extends AbstractReferenceable implements Attributable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty and is never null unless setAttributes is given null. The list keeps insertion
	 * order, and the lookups below use the first match by Attribute equality.
	 */
	private List<Attribute> attributes = new ArrayList<Attribute>();

	/**
	 * Default Constructor
	 */
	public AbstractAttributable() {
		super();
	}

	/**
	 * Constructor for a type
	 */
	public AbstractAttributable(String typeId) {
		super(typeId);
	}

	/**
	 * Constructor for a type and a name
	 */
	public AbstractAttributable(String typeId, String name) {
		super(typeId, name);
	}

	/**
	 * Copy constructor
	 */
	public AbstractAttributable(AbstractAttributable abstractAttributable) {
		super(abstractAttributable);
		// Each attribute goes through the Attribute copy constructor into this object's own list,
		// so the two objects do not share a list.
		for (Attribute attribute : abstractAttributable.getAttributes())
			attributes.add(new Attribute(attribute));
	}

	@Override
	public List<Attribute> getAttributes() {
		// Returns the live list, so changes made through it change this object.
		return attributes;
	}

	@Override
	public void setAttributes(List<Attribute> attributes) {
		// Keeps the caller's list itself, not a copy, so later changes to that list show here.
		this.attributes = attributes;
	}

	/**
	 * Get the attribute from the list
	 */
	public Attribute getAttribute(String name) {
		// The probe carries a null value, so a match depends on Attribute equality looking at the
		// name and not the value. Returns null when no attribute has that name.
		int index = attributes.indexOf(new Attribute(name, null));
		if (index > -1)
			return attributes.get(index);
		else
			return null;
	}

	/**
	 * Add an attribute to the list.
	 * <p>
	 * Replace existing attribute with the same name.
	 */
	public void addAttribute(Attribute attribute) {
		// An existing match is replaced in place and keeps its position in the list.
		int index = attributes.indexOf(attribute);
		if (index > -1)
			attributes.set(index, attribute);
		else
			attributes.add(attribute);
	}

	/**
	 * Remove an attribute from the list
	 */
	public Attribute removeAttribute(String name) {
		int index = attributes.indexOf(new Attribute(name, null));
		if (index > -1)
			return attributes.remove(index);
		else
			return null;
	}

	/**
	 * Set the value of an attribute to the list.
	 * <p>
	 * If the attribute exists, the previous value is replaced
	 */
	public void setAttribute(Attribute attribute) {
		// Unlike addAttribute, this keeps the stored object and copies only the value into it, so
		// anyone holding that object sees the new value.
		int index = attributes.indexOf(attribute);
		if (index > -1)
			attributes.get(index).setValue(attribute.getValue());
		else
			attributes.add(attribute);
	}

	/**
	 * Set the value of an attribute to the list.
	 * <p>
	 * If the attribute exists, the previous value is replaced
	 */
	public void setAttribute(String name, Serializable value) {
		int index = attributes.indexOf(new Attribute(name, null));
		if (index > -1)
			attributes.get(index).setValue(value);
		else
			attributes.add(new Attribute(name, value));
	}

	/**
	 * Convenience method to get Attribute as Boolean.
	 * <p>
	 * Attribute value must be a boolean (or null).
	 * 
	 * @throws IllegalStateException if the attribute value is neither null nor a Boolean
	 */
	public Boolean getAttributeAsBoolean(String name) {
		final Attribute attribute = getAttribute(name);
		// A missing attribute and a null value both give null.
		if (attribute == null || attribute.getValue() == null)
			return null;
		else if (! (attribute.getValue() instanceof Boolean))
			throw new IllegalStateException("Attribute is not a boolean");
		return (Boolean) attribute.getValue();
	}

	/**
	 * Convenience method to get Attribute as Date.
	 * <p>
	 * Attribute value must be a date (or null).
	 * 
	 * @throws IllegalStateException if the attribute value is neither null nor a Date
	 */
	public Date getAttributeAsDate(String name) {
		final Attribute attribute = getAttribute(name);
		if (attribute == null || attribute.getValue() == null)
			return null;
		else if (! (attribute.getValue() instanceof Date))
			throw new IllegalStateException("Attribute is not a date");
		return (Date) attribute.getValue();
	}

	/**
	 * Convenience method to get Attribute as Long.
	 * <p>
	 * Attribute value must be a long (or null).
	 * 
	 * @throws IllegalStateException if the attribute value is neither null nor a Long
	 */
	public Long getAttributeAsLong(String name, long def) {
		// The default covers both a missing attribute and a null value. A value of another type
		// still throws IllegalStateException.
		Long value = getAttributeAsLong(name);
		if (value == null)
			return def;
		return value;
	}

	/**
	 * Convenience method to get Attribute as Long.
	 * <p>
	 * Attribute value must be a long (or null).
	 * 
	 * @throws IllegalStateException if the attribute value is neither null nor a Long
	 */
	public Long getAttributeAsLong(String name) {
		Attribute attribute = getAttribute(name);
		if (attribute == null || attribute.getValue() == null)
			return null;
		else if (! (attribute.getValue() instanceof Long))
			throw new IllegalStateException("Attribute is not a long");
		return (Long) attribute.getValue();
	}

	/**
	 * Convenience method to get Attribute as String.
	 * <p>
	 * Attribute value must be a String (or null).
	 * 
	 * @throws IllegalStateException if the attribute value is neither null nor a String
	 */
	public String getAttributeAsString(String name) {
		Attribute attribute = getAttribute(name);
		if (attribute == null || attribute.getValue() == null)
			return null;
		else if (! (attribute.getValue() instanceof String))
			throw new IllegalStateException("Attribute is not a string");
		return (String) attribute.getValue();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the id takes part, matching equals. A null id hashes to 31 * 1 + 0 = 31.
		result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Accepts an object of this class or of any subclass of it.
		if (!(getClass().equals(obj.getClass()) || getClass().isAssignableFrom(obj.getClass())))
			return false;
		AbstractAttributable other = (AbstractAttributable) obj;
		// Attributes, type and name are ignored. Two objects with null ids are equal.
		if (getId() == null) {
			if (other.getId() != null)
				return false;
		} else if (!getId().equals(other.getId()))
			return false;
		return true;
	}

}
