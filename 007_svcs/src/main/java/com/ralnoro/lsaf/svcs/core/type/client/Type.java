/*
 * Holds a type's full definition on top of the TypeDescriptor fields: revision, mixin IDs,
 * extensions, declared and full attribute definitions, capabilities and allowable child types. The
 * copy constructor builds fresh lists and clones each attribute definition, while the setters
 * store the caller's list as is and the getters return the live list. Lookups scan the lists in
 * order and return the first match. Equality and hashing use only the ID, so two Types with the
 * same ID are equal whatever their revision or attributes.
 */
package com.ralnoro.lsaf.svcs.core.type.client;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains information about a type that is enabled in Lasaf. 
 */
public class Type extends TypeDescriptor {
	private static final long serialVersionUID = 1L;

	public static enum Capability {
		TOP, MEMBERSHIP, WORKFLOW, STATE, STUDY, FILES;
	}

	/**
	 * Starts at -1 until a revision is set; the copy constructor and getTypeUpdateInfo carry it
	 * forward unchanged.
	 */
	private long revision = -1L;
	private List<String> mixinIds = new ArrayList<>();
	private List<String> extensions = new ArrayList<>();
	private List<AttributeDefinition> declaredAttributeDefinitions = new ArrayList<>(); // Attribute definitions declared by the type
	private List<AttributeDefinition> attributeDefinitions = new ArrayList<>(); // Attribute definitions including custom attributes and those inherited from mixins
	private List<Capability> capabilities = new ArrayList<>();
	private List<String> allowableChildTypes = new ArrayList<>();
	
	public Type() {

	}
	
	public Type(String id) {
		super(id);
	}
	

	/**
	 * Each list from the source is copied into this object's own list, and a null source list just
	 * leaves the empty list in place. Attribute definitions are rebuilt one by one through the
	 * AttributeDefinition copy constructor, but string and Capability elements are shared, not
	 * cloned.
	 */
	public Type(Type type) {
		super(type);
		this.revision = type.getRevision();
		if (type.getMixinIds() != null) {
			this.mixinIds.addAll(type.getMixinIds());
		}
		if (type.getExtensions() != null) {
			this.extensions.addAll(type.getExtensions());
		}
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
	
	
	public long getRevision() {
		return this.revision;
	}

	public void setRevision(long revision) {
		this.revision = revision;
	}

	/**
	 * The setters keep the passed list itself, so later changes made through the caller's
	 * reference show up in this Type.
	 */
	public void setMixinIds(List<String> mixinIds) {
		this.mixinIds = mixinIds;
	}

	public List<String> getMixinIds() {
		return this.mixinIds;
	}

	public void setDeclaredAttributeDefinitions(List<AttributeDefinition> declaredAttributeDefinitions) {
		this.declaredAttributeDefinitions = declaredAttributeDefinitions;
	}

	public List<AttributeDefinition> getDeclaredAttributeDefinitions() {
		return this.declaredAttributeDefinitions;
	}

	public void setAttributeDefinitions(List<AttributeDefinition> attributeDefinitions) {
		this.attributeDefinitions = attributeDefinitions;
	}

	public List<AttributeDefinition> getAttributeDefinitions() {
		return this.attributeDefinitions;
	}

	public List<String> getExtensions() {
		return this.extensions;
	}

	public void setExtensions(List<String> extensions) {
		this.extensions = extensions;
	}

	public List<Capability> getCapabilities() {
		return this.capabilities;
	}

	public void setCapabilities(List<Capability> capabilities) {
		this.capabilities = capabilities;
	}

	public List<String> getAllowableChildTypes() {
		return allowableChildTypes;
	}

	public void setAllowableChildTypes(List<String> allowableChildTypes) {
		this.allowableChildTypes = allowableChildTypes;
	}

	/**
	 * Of the readers of these lists, only this method checks for a null list; it then reports no
	 * capability.
	 */
	public boolean isCapable(Capability capability) {
		if (capabilities != null)
			return capabilities.contains(capability);
		
		return false;
	}
	
	/**
	 * Indicates if the type has an attribute with an ID of attributeName
	 * 
	 * @param attributeName
	 * @return
	 */
	public boolean hasAttribute(String attributeName) {
		// Searches the full attribute list, which includes inherited definitions, and matches on
		// ID, not on display name.
		for (AttributeDefinition ad : this.attributeDefinitions) {
			if (ad.getId().equals(attributeName)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the AttributeDefinition for the specified attribute ID
	 * 
	 * @param id
	 * @return
	 */
	public AttributeDefinition getAttributeDefinitionById(String id) {
		for (AttributeDefinition ad : this.attributeDefinitions) {
			if (ad.getId().equals(id)) {
				return ad;
			}
		}
		return null;
	}
	
	/**
	 * Returns the AttributeDefinition for the specified attribute name
	 * 
	 * @param name
	 * @return
	 */
	public AttributeDefinition getAttributeDefinitionByName(String name) {
		// Matches on getName, the display name, unlike getAttributeDefinitionById, and stops at
		// the first hit if several share a name.
		for (AttributeDefinition ad : this.attributeDefinitions) {
			if (ad.getName().equals(name)) {
				return ad;
			}
		}
		return null;
	}
	
	
	/**
	 * Gets the AttributeDefinition associated with the provided
	 * name. 
	 * 
	 * The name is actually the attribute ID, not the display name.
	 * 
	 * @param nameToFind
	 * @return
	 */
	public AttributeDefinition getDeclaredAttributeDefinitionByName(String nameToFind) {
		// Looks only at declared definitions and compares IDs, so an inherited attribute returns
		// null here even though hasAttribute finds it.
		for (AttributeDefinition ad : declaredAttributeDefinitions) {
			if (ad.getId().equals(nameToFind)) {
				return ad;
			}
		}
		return null;
	}
	
	/**
	 * Gets the AttributeDefinition associated with the provided
	 * name. 
	 * 
	 * The name is actually the attribute name, not the ID.
	 * 
	 * @param displayNameToFind
	 * @return
	 */
	public AttributeDefinition getDeclaredAttributeDefinitionByDisplayName(String displayNameToFind) {
		for (AttributeDefinition ad : declaredAttributeDefinitions) {
			if (ad.getName().equals(displayNameToFind)) {
				return ad;
			}
		}
		return null;
	}
	

	
	/**
	 * Gets the information required to update this type.
	 * 
	 * @return
	 */
	public TypeUpdateInfo getTypeUpdateInfo() {
		// Only declared definitions flagged as extended are sent. For example, declared [a
		// (extended), b] gives an update info listing only a, and inherited definitions never
		// appear.
		TypeUpdateInfo typeUpdateInfo = new TypeUpdateInfo();
		typeUpdateInfo.setId(this.getId());
		typeUpdateInfo.setRevision(this.revision);

		for (AttributeDefinition ad : declaredAttributeDefinitions) {
			if (ad.isExtended()) {
				typeUpdateInfo.getExtendedAttributeDefinitions().add(ad);
			}
		}
		return typeUpdateInfo;
	}
	
	
	/**
	 * Returns a copy of this object as a TypeDescriptor.
	 * @return
	 */
	public TypeDescriptor toTypeDescriptor() {
		// Copies only the descriptor-level fields and flags; revision, mixins, extensions,
		// attributes, capabilities and child types are not carried over.
		TypeDescriptor td = new TypeDescriptor();
		td.setId(this.getId());
		td.setName(this.getName());
		td.setPlural(this.getPlural());
		td.setDescription(this.getDescription());
		td.setIcon(this.getIcon());
		td.setOrder(this.getOrder());
		td.setEnabled(this.isEnabled());
		td.setAbstract(this.isAbstract());
		td.setMixin(this.isMixin());
		td.setAuditable(this.isAuditable());
		td.setSearchable(this.isSearchable());
		td.setExtendable(this.isExtendable());
		td.setContextType(this.isContextType());
		td.setFileType(this.isFileType());
		
		return td;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The exact class check means a Type never equals an instance of a subclass, even with the
		// same ID.
		if (getClass() != obj.getClass())
			return false;
		Type other = (Type) obj;
		// Two Types whose IDs are both null count as equal.
		if (getId() == null) {
			if (other.getId() != null)
				return false;
		} else if (!getId().equals(other.getId()))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null ID hashes to 31, and any other ID hashes to 31 plus its hashCode, which keeps
		// this consistent with equals.
		result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "Type [revision=" + revision + ", id=" + getId() + ", name=" + getName() + "]";
	}


}
