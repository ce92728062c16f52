package com.ralnoro.lsaf.svcs.core.type.client;

import com.ralnoro.lsaf.svcs.core.common.client.Attribute;

import java.io.Serializable;
import java.util.Date;

/**
 * Describes an attribute on an item associated to a type.
 *
 */
public class AttributeDefinition implements Serializable, Comparable<AttributeDefinition> {

	/**
	 * Definitions sort by ascending order in compareTo, so an attribute given this value of 500
	 * sorts after one left at DEFAULT_ATTRIBUTE_ORDER of 0.
	 */
	public static final int DEFAULT_EXTENDED_ATTRIBUTE_ORDER = 500;
	public static final int DEFAULT_ATTRIBUTE_ORDER = 0;

	private static final long serialVersionUID = 1L;

	public enum AttributeType {
		LONG, STRING, DATE, BOOLEAN
	}

	/**
	 * Who may create, update or view a value of the attribute: any user, the owner of the item, or the
	 * server only.
	 */
	public enum CreateType {
		ANY, OWNER, SERVER
	}

	public enum UpdateType {
		ANY, OWNER, SERVER
	}

	public enum ViewType {
		ANY, OWNER, SERVER
	}

	private CreateType createType = null;
	private UpdateType updateType = null;
	private ViewType viewType = null;
	private String displayName = null;
	private String defaultValue = null;
	/** The declaring type itself, when known; {@link #getDeclaringTypeId()} holds its id */
	private Type declaringType = null;

	private String id = null;
	private String name = null;
	private boolean required = false;
	private boolean editable = false;
	private boolean multiple = false;
	private boolean searchable = false;
	private boolean auditable = false;
	private boolean extended = false;
	private boolean confidential = false;
	/**
	 * This is the only flag that starts true, so constructors that do not take it leave a new
	 * definition versioned.
	 */
	private boolean versioned = true;

	private String declaringTypeId = null;
	private AttributeType attributeType = null;

	private String logicalType = null;

	/**
	 * Only the copy constructor sets this, so every other constructor leaves it at 0 until
	 * setOrder is called.
	 */
	private int order = DEFAULT_ATTRIBUTE_ORDER;

	public AttributeDefinition() {
		super();
	}

	/**
	 * An attribute definition known by its name only, which is also its id.
	 */
	public AttributeDefinition(final String name) {
		super();
		this.id = name;
		this.name = name;
	}

	public AttributeDefinition(final String id, final AttributeType attributeType) {
		super();
		this.id = id;
		this.name = id;
		this.attributeType = attributeType;
	}

	public AttributeDefinition(final String id, final AttributeType attributeType, final boolean editable) {
		super();
		this.id = id;
		this.attributeType = attributeType;
		this.editable = editable;
	}

	public AttributeDefinition(final String id, final AttributeType attributeType, final boolean multiple, final boolean editable) {
		super();
		this.id = id;
		this.attributeType = attributeType;
		this.multiple = multiple;
		this.editable = editable;
	}

    public AttributeDefinition(final String id, final AttributeType attributeType, final boolean multiple, final boolean editable,
        final boolean auditable, final boolean extended) {
        super();
        this.id = id;
        this.attributeType = attributeType;
        this.multiple = multiple;
        this.editable = editable;
        this.auditable = auditable;
        this.extended = extended;
    }
	/**
	 * Creates an instance of this class.
	 *
	 * @param id
	 * @param name
	 * @param required
	 * @param editable
	 * @param multiple
	 * @param declaringTypeId
	 * @param attributeType
	 * @param logicalType
	 * @param searchable
	 * @param auditable
	 * @param extended
	 * @param confidential
	 * @param versioned
	 */
	public AttributeDefinition(final String id, final String name, final boolean required, final boolean editable, final boolean multiple,
			final String declaringTypeId, final AttributeType attributeType, final String logicalType, final boolean searchable,
			final boolean auditable, final boolean extended, final boolean confidential, final boolean versioned) {
		super();
		this.name = name;
		this.id = id;
		this.required = required;
		this.editable = editable;
		this.multiple = multiple;
		this.searchable = searchable;
		this.auditable = auditable;
		this.extended = extended;
		this.confidential = confidential;
		this.declaringTypeId = declaringTypeId;
		this.attributeType = attributeType;
		this.logicalType = logicalType;
		this.versioned = versioned;
	}

	/**
	 * Copy constructor.
	 * @param attributeDefinition Attribute definition
	 */
	public AttributeDefinition(final AttributeDefinition attributeDefinition) {
		// Copies every field including order, so the copy sorts, compares equal and hashes like
		// the source.
		super();
		this.name = attributeDefinition.getName();
		this.id = attributeDefinition.getId();
		this.required = attributeDefinition.isRequired();
		this.editable = attributeDefinition.isEditable();
		this.multiple = attributeDefinition.isMultiple();
		this.searchable = attributeDefinition.isSearchable();
		this.auditable = attributeDefinition.isAuditable();
		this.extended = attributeDefinition.isExtended();
		this.confidential = attributeDefinition.isConfidential();
		this.declaringTypeId = attributeDefinition.getDeclaringTypeId();
		this.attributeType = attributeDefinition.getAttributeType();
		this.logicalType = attributeDefinition.getLogicalType();
		this.versioned = attributeDefinition.isVersioned();
		this.order = attributeDefinition.getOrder();
		this.createType = attributeDefinition.getCreateType();
		this.updateType = attributeDefinition.getUpdateType();
		this.viewType = attributeDefinition.getViewType();
		this.displayName = attributeDefinition.getDisplayName();
		this.defaultValue = attributeDefinition.getDefaultValue();
		this.declaringType = attributeDefinition.getDeclaringType();
	}

	public CreateType getCreateType() {
		return createType;
	}

	public void setCreateType(final CreateType createType) {
		this.createType = createType;
	}

	public UpdateType getUpdateType() {
		return updateType;
	}

	public void setUpdateType(final UpdateType updateType) {
		this.updateType = updateType;
	}

	public ViewType getViewType() {
		return viewType;
	}

	public void setViewType(final ViewType viewType) {
		this.viewType = viewType;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(final String displayName) {
		this.displayName = displayName;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(final String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public boolean isUnversioned() {
		return !versioned;
	}

	public void setUnversioned(final boolean unversioned) {
		this.versioned = !unversioned;
	}

	public Type getDeclaringType() {
		return declaringType;
	}

	/**
	 * Set the declaring type, and its id as the declaring type id.
	 */
	public void setDeclaringType(final Type declaringType) {
		this.declaringType = declaringType;
		this.declaringTypeId = declaringType == null ? null : declaringType.getId();
	}

	/**
	 * @param id the id to set
	 */
	public void setId(final String id) {
		this.id = id;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return this.id;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(final String name) {
		this.name = name;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * @param declaringTypeId the declaringTypeId to set
	 */
	public void setDeclaringTypeId(final String declaringTypeId) {
		this.declaringTypeId = declaringTypeId;
	}

	/**
	 * @return the declaringTypeId
	 */
	public String getDeclaringTypeId() {
		return this.declaringTypeId;
	}

	/**
	 * @param attributeType the attributeType to set
	 */
	public void setAttributeType(final AttributeType attributeType) {
		this.attributeType = attributeType;
	}

	/**
	 * @return the attributeType
	 */
	public AttributeType getAttributeType() {
		return this.attributeType;
	}

	/**
	 * @param logicalType the logicalType to set
	 */
	public void setLogicalType(final String logicalType) {
		this.logicalType = logicalType;
	}

	/**
	 * @return the logicalType
	 */
	public String getLogicalType() {
		return this.logicalType;
	}

	/**
	 * @param mandatory the required to set
	 */
	public void setRequired(final boolean mandatory) {
		required = mandatory;
	}

	/**
	 * @return the required
	 */
	public boolean isRequired() {
		return required;
	}

	/**
	 * @param editable the editable to set
	 */
	public void setEditable(final boolean editable) {
		this.editable = editable;
	}

	/**
	 * @return the editable
	 */
	/**
	 * Same as {@link #isEditable()}.
	 */
	public boolean getEditable() {
		return editable;
	}

	public boolean isEditable() {
		return editable;
	}

	/**
	 * @param multiple the multiple to set
	 */
	public void setMultiple(final boolean multiple) {
		this.multiple = multiple;
	}

	/**
	 * @return the multiple
	 */
	public boolean isMultiple() {
		return multiple;
	}

	/**
	 * @param searchable the searchable to set
	 */
	public void setSearchable(final boolean searchable) {
		this.searchable = searchable;
	}

	/**
	 * @return the searchable
	 */
	public boolean isSearchable() {
		return searchable;
	}

	/**
	 * @param auditable the auditable to set
	 */
	public void setAuditable(final boolean auditable) {
		this.auditable = auditable;
	}

	/**
	 * @return the auditable
	 */
	public boolean isAuditable() {
		return auditable;
	}

	/**
	 * @param extended
	 *            the extended to set
	 */
	public void setExtended(final boolean extended) {
		this.extended = extended;
	}

	/**
	 * @return the extended
	 */
	public boolean isExtended() {
		return extended;
	}

	/**
	 * @param confidential the confidential to set
	 */
	public void setConfidential(final boolean confidential) {
		this.confidential = confidential;
	}

	/**
	 * @return whether the attribute is confidential
	 */
	public boolean isConfidential() {
		return confidential;
	}

	/**
	 * @return the order
	 */
	public int getOrder() {
		return order;
	}

	/**
	 * @param order
	 *            the order to set
	 */
	public void setOrder(int order) {
		this.order = order;
	}

	/**
	 * @return whether the attribute is versioned
	 */
	public boolean isVersioned() {
		return versioned;
	}

	/**
	 * @param versioned the versioned to set
	 */
	public void setVersioned(boolean versioned) {
		this.versioned = versioned;
	}

	/**
	 * Converts a raw value to the Java type this definition declares, and null stays null. Every
	 * branch works on value.toString(), so a Long, a String or any other object is parsed the same
	 * way, except a date for a DATE definition, which is returned as it is.
	 */
	public Serializable parseAttributeValue(Object value) {
		if (value == null)
			return null;

		if (attributeType == null)
			return value.toString();

		switch (attributeType) {
		case BOOLEAN:
			// Only "true", ignoring case, gives true; any other text, including "yes" or "1",
			// gives false.
			return Boolean.parseBoolean(value.toString());
		case DATE:
			// A date is kept. Any other value's text is read as milliseconds since the epoch, so
			// "1000" becomes one second past it. Text that is not a whole number throws
			// NumberFormatException.
			return value instanceof Date ? (Date) value : new Date(Long.parseLong(value.toString()));
		case LONG:
			// "42" gives 42L. Text that is not a whole number, or is outside the long range,
			// throws NumberFormatException.
			return Long.parseLong(value.toString());
		case STRING:
		default:
			return value.toString();
		}
	}

	/**
	 * The attribute takes the name passed in, not this definition's name, and takes only the
	 * editable flag from this definition.
	 */
	public Attribute toAttribute(String name, Object value) {
		Attribute attribute = new Attribute();
		attribute.setName(name);
		attribute.setValue(parseAttributeValue(value));
		attribute.setEditable(editable);
		return attribute;
	}

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(AttributeDefinition ad) {
		// first compare the order
		if (this.order < ad.order) {
			// A lower order sorts first whatever the names, so names only break ties.
			return -1;
		} else if (ad.order < this.order) {
			return 1;
		} else if (this.order == ad.order) {
			// Orders are equal here. A null name sorts before any non-null name, and two null
			// names tie, so the result can be 0 for definitions with different ids and need not
			// agree with equals.
			if (name == null && ad.getName() == null) {
				return 0; // both names are null so considered equal
			} else if (name == null) {
				return -1; // this name is null so smaller
			} else if (ad.name == null) {
				return 1; // param's name is null so smaller
			}
			// both names are non-null so continue
		}

		// finally compare names
		return this.name.compareTo(ad.getName());
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only id takes part in hashing and equality, so definitions that differ in name, flags or
		// order but share an id are equal.
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AttributeDefinition other = (AttributeDefinition) obj;
		// Two definitions with null ids count as equal.
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "AttributeDefinition [id=" + id + ", name=" + name + "]";
	}

}
