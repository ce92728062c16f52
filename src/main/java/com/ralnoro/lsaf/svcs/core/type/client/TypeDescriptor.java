/*
 * Describes one type by id, with its display names, icon, order and a set of boolean flags, all
 * read and written through plain accessors. Instances are created with OBJECT_TYPE as their object
 * type, either without an id or with one, or copied field by field from another descriptor.
 * getName falls back to the id when no name is set, and the folder checks compare the id with two
 * fixed type ids.
 */
package com.ralnoro.lsaf.svcs.core.type.client;

import com.ralnoro.lsaf.svcs.core.common.client.AbstractIdentifiable;

/**
 * Reference object for a {@link Type}: its id (such as sas:folder), names, icon, order and flags.
 */
public class TypeDescriptor extends AbstractIdentifiable {

	private static final long serialVersionUID = 1L;

	/**
	 * May stay null; getName then answers with the id instead.
	 */
	private String name;

	private String plural;

	private String description;

	private String icon;

	private int order;

	/**
	 * Named abstractType because abstract is a Java keyword; exposed as isAbstract and
	 * setAbstract.
	 */
	private boolean abstractType;

	private boolean mixin;

	private boolean auditable;

	private boolean searchable;

	private boolean extendable;

	private boolean contextType;

	private boolean fileType;

	private boolean enabled;

	private boolean indexable;

	/**
	 * The object type handed to the superclass by the no-argument and id constructors, as opposed
	 * to the id of the type being described, such as sas:folder.
	 */
	public static final String OBJECT_TYPE = "sas:type";

	private static final String TYPE_FOLDER = "sas:folder";

	private static final String TYPE_SHARED_FOLDER = "sas:sharedFolder";

	public TypeDescriptor() {
		super(OBJECT_TYPE);
	}

	public TypeDescriptor(final String id) {
		super(OBJECT_TYPE, id);
	}

	/**
	 * Copy constructor
	 */
	public TypeDescriptor(final TypeDescriptor typeDescriptor) {
		// Every field of this class is copied; the strings are immutable and the rest are
		// primitives, so later setters on either object leave the other unchanged.
		super(typeDescriptor);
		this.name = typeDescriptor.name;
		this.plural = typeDescriptor.plural;
		this.description = typeDescriptor.description;
		this.icon = typeDescriptor.icon;
		this.order = typeDescriptor.order;
		this.abstractType = typeDescriptor.abstractType;
		this.mixin = typeDescriptor.mixin;
		this.auditable = typeDescriptor.auditable;
		this.searchable = typeDescriptor.searchable;
		this.extendable = typeDescriptor.extendable;
		this.contextType = typeDescriptor.contextType;
		this.fileType = typeDescriptor.fileType;
		this.enabled = typeDescriptor.enabled;
		this.indexable = typeDescriptor.indexable;
	}

	/**
	 * @return the name; a type given no name of its own is named by its id
	 */
	public String getName() {
		// Example: with name never set and id sas:folder, the result is sas:folder; setName(null)
		// brings the fallback back.
		return name != null ? name : getId();
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getPlural() {
		return plural;
	}

	public void setPlural(final String plural) {
		this.plural = plural;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(final String icon) {
		this.icon = icon;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(final int order) {
		this.order = order;
	}

	public boolean isAbstract() {
		return abstractType;
	}

	public void setAbstract(final boolean abstractType) {
		this.abstractType = abstractType;
	}

	public boolean isMixin() {
		return mixin;
	}

	public void setMixin(final boolean mixin) {
		this.mixin = mixin;
	}

	public boolean isAuditable() {
		return auditable;
	}

	public void setAuditable(final boolean auditable) {
		this.auditable = auditable;
	}

	public boolean isSearchable() {
		return searchable;
	}

	public void setSearchable(final boolean searchable) {
		this.searchable = searchable;
	}

	public boolean isExtendable() {
		return extendable;
	}

	public void setExtendable(final boolean extendable) {
		this.extendable = extendable;
	}

	public boolean isContextType() {
		return contextType;
	}

	public void setContextType(final boolean contextType) {
		this.contextType = contextType;
	}

	public boolean isFileType() {
		return fileType;
	}

	public void setFileType(final boolean fileType) {
		this.fileType = fileType;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isIndexable() {
		return indexable;
	}

	public void setIndexable(final boolean indexable) {
		this.indexable = indexable;
	}

	/**
	 * @return <tt>true</tt> for the folder types: folder and shared folder
	 */
	public boolean isFolderType() {
		// The constant is the receiver, so a null id gives false rather than an exception;
		// sas:sharedFolder fails the first test and passes the second.
		return TYPE_FOLDER.equals(getId()) || isSharedFolderType();
	}

	/**
	 * @return <tt>true</tt> for the shared folder type
	 */
	public boolean isSharedFolderType() {
		return TYPE_SHARED_FOLDER.equals(getId());
	}
}
