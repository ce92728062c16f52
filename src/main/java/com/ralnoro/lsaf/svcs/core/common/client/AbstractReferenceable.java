/*
 * Adds a name and a path to an identifiable object; the identifier and object type of
 * Referenceable are the id and type id fields of the superclass. Name and path take no part in
 * equals or hashCode, which stay those of the superclass, so two objects of the same class with
 * equal type and id are equal whatever their names or paths.
 */
package com.ralnoro.lsaf.svcs.core.common.client;

/**
 * Implement {@link Referenceable} as a convenience for subclasses: the identifier is the id, the object
 * type is the type id.
 */
public abstract class AbstractReferenceable extends AbstractIdentifiable implements Referenceable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String path;

	public AbstractReferenceable() {
	}

	public AbstractReferenceable(String typeId) {
		super(typeId);
	}

	public AbstractReferenceable(String typeId, String name) {
		super(typeId);
		this.name = name;
	}

	public AbstractReferenceable(String objectType, String name, String path, String identifier) {
		// The objectType goes to the type id field and the identifier to the id field.
		super(objectType, identifier);
		this.name = name;
		this.path = path;
	}

	/**
	 * Copy constructor
	 */
	public AbstractReferenceable(AbstractReferenceable abstractReferenceable) {
		super(abstractReferenceable);
		this.name = abstractReferenceable.getName();
		this.path = abstractReferenceable.getPath();
	}

	@Override
	public void setIdentifier(String identifier) {
		setId(identifier);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [typeId=" + getTypeId() + ", id=" + getId() + ", path=" + path + "]";
	}
}
