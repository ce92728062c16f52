package com.ralnoro.lsaf.svcs.core.type.client;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes the full description of a type in the system.
 *
 */
public class Type extends TypeDescriptor implements Comparable<Type> {

	private static final long serialVersionUID = 1L;

	public enum Capability {
		TOP,
		MEMBERSHIP,
		WORKFLOW,
		STATE,
		STUDY,
		FILES
	}

	/**
	 * Stays -1 until setRevision is called; the copy constructor and getTypeUpdateInfo pass it
	 * along unchanged.
	 */
	private long revision = -1;

	private List<String> mixinIds;

	private List<String> extensions;

	private List<AttributeDefinition> declaredAttributeDefinitions;

	private List<AttributeDefinition> attributeDefinitions;

	private List<Capability> capabilities;

	private List<String> allowableChildTypes;

	private String displayName;

	private String superTypeName;

	private Type superType;

	private List<Type> mixins = new ArrayList<Type>();

	public Type() {
		super();
		this.mixinIds = new ArrayList<String>();
		this.extensions = new ArrayList<String>();
		this.declaredAttributeDefinitions = new ArrayList<AttributeDefinition>();
		this.attributeDefinitions = new ArrayList<AttributeDefinition>();
		this.capabilities = new ArrayList<Capability>();
		this.allowableChildTypes = new ArrayList<String>();
	}

	public Type(final String id) {
		super(id);
		this.mixinIds = new ArrayList<String>();
		this.extensions = new ArrayList<String>();
		this.declaredAttributeDefinitions = new ArrayList<AttributeDefinition>();
		this.attributeDefinitions = new ArrayList<AttributeDefinition>();
		this.capabilities = new ArrayList<Capability>();
		this.allowableChildTypes = new ArrayList<String>();
	}

	/**
	 * Copy constructor.
	 *
	 * @param type
	 *            A given type to make a copy of.
	 */
	public Type(final Type type) {
		// Every list is created fresh before copying, so a null list in the source becomes an
		// empty list here, not null.
		super(type);
		this.mixinIds = new ArrayList<String>();
		this.extensions = new ArrayList<String>();
		this.declaredAttributeDefinitions = new ArrayList<AttributeDefinition>();
		this.attributeDefinitions = new ArrayList<AttributeDefinition>();
		this.capabilities = new ArrayList<Capability>();
		this.allowableChildTypes = new ArrayList<String>();
		this.revision = type.getRevision();
		this.displayName = type.getDisplayName();
		this.superTypeName = type.getSuperTypeName();
		this.superType = type.getSuperType();
		if (type.getMixins() != null) {
			this.mixins.addAll(type.getMixins());
		}
		if (type.getMixinIds() != null) {
			this.mixinIds.addAll(type.getMixinIds());
		}
		if (type.getExtensions() != null) {
			this.extensions.addAll(type.getExtensions());
		}
		// Each attribute definition goes through its own copy constructor, so changing one on the
		// copy leaves the source untouched. The other lists hold strings and enum values and are
		// copied element by element.
		if (type.getDeclaredAttributeDefinitions() != null) {
			for (AttributeDefinition ad : type.getDeclaredAttributeDefinitions()) {
				this.declaredAttributeDefinitions.add(new AttributeDefinition(ad));
			}
		}
		if (type.getAttributeDefinitions() != null) {
			for (AttributeDefinition ad : type.getAttributeDefinitions()) {
				this.attributeDefinitions.add(new AttributeDefinition(ad));
			}
		}
		if (type.getCapabilities() != null) {
			this.capabilities.addAll(type.getCapabilities());
		}
		if (type.getAllowableChildTypes() != null) {
			this.allowableChildTypes.addAll(type.getAllowableChildTypes());
		}
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public void setDisplayName(final String displayName) {
		this.displayName = displayName;
	}

	/**
	 * @return the name (id) of the type this type extends, null for a root type
	 */
	public String getSuperTypeName() {
		return this.superTypeName;
	}

	public void setSuperTypeName(final String superTypeName) {
		this.superTypeName = superTypeName;
	}

	/**
	 * @return the type this type extends, null for a root type
	 */
	public Type getSuperType() {
		return this.superType;
	}

	public void setSuperType(final Type superType) {
		this.superType = superType;
	}

	/**
	 * @return the mixin types of this type
	 */
	public List<Type> getMixins() {
		return this.mixins;
	}

	public void setMixins(final List<Type> mixins) {
		this.mixins = mixins;
	}

	/**
	 * The names of the mixins are their ids.
	 */
	public List<String> getMixinNames() {
		return getMixinIds();
	}

	public void setMixinNames(final List<String> mixinNames) {
		setMixinIds(mixinNames);
	}

	public void setIsFileType(final boolean fileType) {
		setFileType(fileType);
	}

	/**
	 * Types sort by their order, then by name.
	 */
	@Override
	public int compareTo(final Type o) {
		if (getOrder() != o.getOrder()) {
			return getOrder() < o.getOrder() ? -1 : 1;
		}
		final String n1 = getName() == null ? "" : getName();
		final String n2 = o.getName() == null ? "" : o.getName();
		return n1.compareTo(n2);
	}

	/**
	 * @return the revision
	 */
	public long getRevision() {
		return this.revision;
	}

	/**
	 * @param revision
	 *            the revision to set
	 */
	public void setRevision(final long revision) {
		this.revision = revision;
	}

	/**
	 * @param mixinIds
	 *            the mixinIds to set
	 */
	public void setMixinIds(final List<String> mixinIds) {
		// Like the other list setters, this stores the given list itself. Later changes by the
		// caller show up in this type, and a null argument is kept as null.
		this.mixinIds = mixinIds;
	}

	/**
	 * @return the mixinIds
	 */
	public List<String> getMixinIds() {
		return this.mixinIds;
	}

	/**
	 * @param declaredAttributeDefinitions
	 *            the declaredAttributeDefinitions to set
	 */
	public void setDeclaredAttributeDefinitions(final List<AttributeDefinition> declaredAttributeDefinitions) {
		this.declaredAttributeDefinitions = declaredAttributeDefinitions;
	}

	/**
	 * @return the declaredAttributeDefinitions
	 */
	public List<AttributeDefinition> getDeclaredAttributeDefinitions() {
		return this.declaredAttributeDefinitions;
	}

	/**
	 * @param attributeDefinitions
	 *            the attributeDefinitions to set
	 */
	public void setAttributeDefinitions(final List<AttributeDefinition> attributeDefinitions) {
		this.attributeDefinitions = attributeDefinitions;
	}

	/**
	 * @return the attributeDefinitions
	 */
	public List<AttributeDefinition> getAttributeDefinitions() {
		return this.attributeDefinitions;
	}

	/**
	 * @return the extensions
	 */
	public List<String> getExtensions() {
		return extensions;
	}

	/**
	 * @param extensions
	 *            the extensions to set
	 */
	public void setExtensions(List<String> extensions) {
		this.extensions = extensions;
	}

	/**
	 * @return the capabilities
	 */
	public List<Capability> getCapabilities() {
		return capabilities;
	}

	/**
	 * @param capabilities
	 *            the capabilities to set
	 */
	public void setCapabilities(List<Capability> capabilities) {
		this.capabilities = capabilities;
	}

	/**
	 * @return the allowableChildTypes
	 */
	public List<String> getAllowableChildTypes() {
		return allowableChildTypes;
	}

	/**
	 * @param allowableChildTypes
	 *            the allowableChildTypes to set
	 */
	public void setAllowableChildTypes(List<String> allowableChildTypes) {
		this.allowableChildTypes = allowableChildTypes;
	}

	/**
	 * Checks if this type is capable of a given capability.
	 *
	 * @param capability
	 *            Capability to check.
	 * @return true, if this type is capable of given capability, false, if not.
	 */
	public boolean isCapable(Capability capability) {
		// A null list, which setCapabilities(null) can leave behind, reads as having no
		// capabilities.
		if (capabilities == null) {
			return false;
		}

		return capabilities.contains(capability);
	}

	/**
	 * Checks if this type has a given attribute.
	 *
	 * @param attributeName
	 *            Attribute ID to check.
	 * @return true, if this type has given attribute, false otherwise.
	 */
	public boolean hasAttribute(final String attributeName) {
		// Matches on id, not on display name, and stops at the first match.
		for (AttributeDefinition ad : this.attributeDefinitions) {
			if (ad.getId().equals(attributeName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Gets a given attribute by ID.
	 *
	 * @param id
	 *            ID of attribute to get.
	 * @return Attribute corresponding to given ID, null if not found.
	 */
	public AttributeDefinition getAttributeDefinitionById(final String id) {
		for (AttributeDefinition ad : this.attributeDefinitions) {
			if (ad.getId().equals(id)) {
				return ad;
			}
		}
		return null;
	}

	/**
	 * Gets a given attribute by name.
	 *
	 * @param name
	 *            Name of attribute to get.
	 * @return Attribute corresponding to given name, null if not found.
	 */
	public AttributeDefinition getAttributeDefinitionByName(final String name) {
		// Searches all attribute definitions, inherited ones included, and returns the first whose
		// name equals the argument.
		for (AttributeDefinition ad : this.attributeDefinitions) {
			if (ad.getName().equals(name)) {
				return ad;
			}
		}
		return null;
	}

	/**
	 * Gets an attribute based on the ID only from the list of declared attributes
	 *
	 * @param nameToFind
	 *            Attribute ID to find.
	 * @return declared attribute or null if can't be found
	 */
	public AttributeDefinition getDeclaredAttributeDefinitionByName(final String nameToFind) {
		// Compares ids against nameToFind, not names, and searches only the declared definitions.
		for (AttributeDefinition ad : this.declaredAttributeDefinitions) {
			if (ad.getId().equals(nameToFind)) {
				return ad;
			}
		}
		return null;
	}

	/**
	 * Gets an attribute based on the display name only from the list of declared attributes
	 *
	 * @param displayNameToFind
	 *            Attribute display name to find.
	 * @return declared attribute or null if can't be found
	 */
	public AttributeDefinition getDeclaredAttributeDefinitionByDisplayName(final String displayNameToFind) {
		// Compares display names and searches only the declared definitions; the first match wins.
		for (AttributeDefinition ad : this.declaredAttributeDefinitions) {
			if (ad.getName().equals(displayNameToFind)) {
				return ad;
			}
		}
		return null;
	}

	/**
	 * Get the type update info based on this type.
	 *
	 * @return Type update info.
	 */
	public TypeUpdateInfo getTypeUpdateInfo() {
		TypeUpdateInfo typeUpdateInfo = new TypeUpdateInfo();
		typeUpdateInfo.setId(this.getId());
		typeUpdateInfo.setRevision(revision);
		// Only extended declared definitions go into the update info. The same instances are
		// added, not copies, so changes made through the update info reach this type.
		for (AttributeDefinition ad : this.declaredAttributeDefinitions) {
			if (ad.isExtended())
				typeUpdateInfo.getExtendedAttributeDefinitions().add(ad);
		}
		return typeUpdateInfo;
	}

	public TypeDescriptor toTypeDescriptor() {
		// Carries only the descriptor fields. Revision, mixins, extensions, attribute definitions,
		// capabilities and child types are not carried over.
		final TypeDescriptor td = new TypeDescriptor();
		td.setId(this.getId());
		td.setName(this.getName());
		td.setPlural(this.getPlural());
		td.setDescription(this.getDescription());
		td.setIcon(this.getIcon());
		td.setOrder(this.getOrder());
		td.setAbstract(this.isAbstract());
		td.setMixin(this.isMixin());
		td.setAuditable(this.isAuditable());
		td.setSearchable(this.isSearchable());
		td.setExtendable(this.isExtendable());
		td.setContextType(this.isContextType());
		td.setFileType(this.isFileType());
		return td;
	}

	/*
	 * (non-Javadoc)
	 *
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
		final Type other = (Type) obj;
		// Equality and hash use only id, so two revisions of one type are equal.
		if (this.getId() == null) {
			if (other.getId() != null)
				return false;
		} else if (!this.getId().equals(other.getId()))
			return false;
		return true;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.getId() == null) ? 0 : this.getId().hashCode());
		return result;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "Type [revision=" + this.revision + ", id=" + this.getId() + ", name=" + this.getName() + "]";
	}

}
