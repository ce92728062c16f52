/*
 * Extends TypeDescriptor with a revision and with lists of mixin ids, extensions, declared and
 * full attribute definitions, capabilities and allowable child type ids. The declared and full
 * definition lists are held independently; nothing here derives one from the other, so callers
 * must set both. The lookups scan these lists linearly and return the first match.
 * getTypeUpdateInfo gathers the declared extended definitions, and toTypeDescriptor reduces the
 * type to its descriptor fields. equals and hashCode use only the id.
 */
package com.ralnoro.lsaf.svcs.core.type.client;

import java.util.ArrayList;
import java.util.List;

/** Specify the structure of an entity. */
public class Type extends TypeDescriptor {

  public static enum Capability {
    TOP, MEMBERSHIP, WORKFLOW, STATE, STUDY, FILES;
  }

  private static final long serialVersionUID = 1L;

  /**
   * A Type built by the no-argument or id constructor carries -1 until setRevision is called, and
   * getTypeUpdateInfo passes that value on unchanged.
   */
  private long revision = -1;

  private List<String> mixinIds = new ArrayList<String>();

  private List<String> extensions = new ArrayList<String>();

  private List<AttributeDefinition> declaredAttributeDefinitions = new ArrayList<AttributeDefinition>();

  private List<AttributeDefinition> attributeDefinitions = new ArrayList<AttributeDefinition>();

  private List<Capability> capabilities = new ArrayList<Capability>();

  /** Id's of types that can be used as children of this type. */
  private List<String> allowableChildTypes = new ArrayList<String>();

  public Type() {}

  public Type(final String id) {
    super(id);
  }

  /**
   * Each attribute definition is copied with new AttributeDefinition, so editing the copy's
   * definitions leaves the source untouched. The string and capability lists are copied into this
   * object's own lists. A null list in the source leaves the matching list here empty rather than
   * null.
   */
  public Type(final Type t) {
    super(t);
    this.revision = t.getRevision();
    if (t.getMixinIds() != null) {
      this.mixinIds.addAll(t.getMixinIds());
    }
    if (t.getExtensions() != null) {
      this.extensions.addAll(t.getExtensions());
    }
    if (t.getDeclaredAttributeDefinitions() != null) {
      for (final AttributeDefinition ad : t.getDeclaredAttributeDefinitions()) {
        this.declaredAttributeDefinitions.add(new AttributeDefinition(ad));
      }
    }
    if (t.getAttributeDefinitions() != null) {
      for (final AttributeDefinition ad : t.getAttributeDefinitions()) {
        this.attributeDefinitions.add(new AttributeDefinition(ad));
      }
    }
    if (t.getCapabilities() != null) {
      this.capabilities.addAll(t.getCapabilities());
    }
    if (t.getAllowableChildTypes() != null) {
      this.allowableChildTypes.addAll(t.getAllowableChildTypes());
    }
  }

  public long getRevision() {
    return this.revision;
  }

  public void setRevision(final long revision) {
    this.revision = revision;
  }

  /**
   * These setters store the caller's list itself and the getters return the live list, so outside
   * changes show up here. A null list is accepted, but the attribute lookups iterate it without a
   * null check.
   */
  public void setMixinIds(final List<String> mixinIds) {
    this.mixinIds = mixinIds;
  }

  public List<String> getMixinIds() {
    return this.mixinIds;
  }

  public void setDeclaredAttributeDefinitions(final List<AttributeDefinition> declaredAttributeDefinitions) {
    this.declaredAttributeDefinitions = declaredAttributeDefinitions;
  }

  public List<AttributeDefinition> getDeclaredAttributeDefinitions() {
    return this.declaredAttributeDefinitions;
  }

  public void setAttributeDefinitions(final List<AttributeDefinition> attributeDefinitions) {
    this.attributeDefinitions = attributeDefinitions;
  }

  public List<AttributeDefinition> getAttributeDefinitions() {
    return this.attributeDefinitions;
  }

  public List<String> getExtensions() {
    return this.extensions;
  }

  public void setExtensions(final List<String> extensions) {
    this.extensions = extensions;
  }

  public List<Capability> getCapabilities() {
    return capabilities;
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

  public boolean isCapable(Capability c) {
    // The only accessor that tolerates a null capabilities list; it reports false in that case.
    if (capabilities != null) {
      return capabilities.contains(c);
    }
    return false;
  }

  /**
   * Returns true if this type has an attribute with the specified id
   *
   * @param name the attribute's id
   */
  public boolean hasAttribute(String name) {

    // Compares the argument with each definition's id and stops at the first match. A definition
    // whose id is null throws NullPointerException when it is reached.
    for (AttributeDefinition ad : this.attributeDefinitions) {
      if (ad.getId().equals(name)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the first definition in the full list whose id matches, or null when none does.
   */
  public AttributeDefinition getAttributeDefinitionById(final String id) {
    for (final AttributeDefinition ad : this.attributeDefinitions) {
      if (ad.getId().equals(id)) {
        return ad;
      }
    }
    return null;
  }

  public AttributeDefinition getAttributeDefinitionByName(final String name) {
    for (final AttributeDefinition ad : this.attributeDefinitions) {
      // Compares display names. A definition created by the short constructors has a null name and
      // throws NullPointerException if it is reached before a match.
      if (ad.getName().equals(name)) {
        return ad;
      }
    }
    return null;
  }

  /** Returns the attribute definition for that id in this type only (not inherited). */
  public AttributeDefinition getDeclaredAttributeDefinitionByName(final String nameToFind) {
    for (final AttributeDefinition ad : this.declaredAttributeDefinitions) {
      if (ad.getId().equals(nameToFind)) {
        return ad;
      }
    }
    return null;
  }

  /**
   * Returns the attribute definition for that display name in this type only (not inherited).
   */
  public AttributeDefinition getDeclaredAttributeDefinitionByDisplayName(final String displayNameToFind) {
    for (final AttributeDefinition ad : this.declaredAttributeDefinitions) {
      // A null name on any declared definition reached before a match throws NullPointerException.
      if (ad.getName().equals(displayNameToFind)) {
        return ad;
      }
    }
    return null;
  }

  /**
   * Only declared definitions flagged extended are added, and they are added as the same objects
   * rather than copies; inherited definitions in the full list are ignored.
   */
  public TypeUpdateInfo getTypeUpdateInfo() {

    final TypeUpdateInfo typeUpdateInfo = new TypeUpdateInfo();
    typeUpdateInfo.setId(getId());
    typeUpdateInfo.setRevision(revision);

    for (final AttributeDefinition ad : this.declaredAttributeDefinitions) {
      if (ad.isExtended()) {
        typeUpdateInfo.getExtendedAttributeDefinitions().add(ad);
      }
    }
    return typeUpdateInfo;
  }

  public TypeDescriptor toTypeDescriptor() {
    // Copies fifteen descriptor properties through the getters into a fresh TypeDescriptor. The
    // revision, the lists and the attribute definitions are not carried over.
    final TypeDescriptor td = new TypeDescriptor();

    td.setId(getId());
    td.setName(getName());
    td.setPlural(getPlural());
    td.setDescription(getDescription());
    td.setIcon(getIcon());
    td.setOrder(getOrder());
    td.setEnabled(isEnabled());
    td.setAbstract(isAbstract());
    td.setMixin(isMixin());
    td.setAuditable(isAuditable());
    td.setSearchable(isSearchable());
    td.setExtendable(isExtendable());
    td.setContextType(isContextType());
    td.setFileType(isFileType());
    td.setIndexable(isIndexable());

    return td;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // Exact class match, so from this side a plain TypeDescriptor or a subclass with the same id
    // is never equal.
    if (getClass() != obj.getClass()) {
      return false;
    }
    Type other = (Type) obj;
    if (getId() == null) {
      if (other.getId() != null) {
        return false;
      }
    } else if (!getId().equals(other.getId())) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Only the id contributes, which keeps this consistent with equals; a null id yields 31.
    result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
    return result;
  }

  @Override
  public String toString() {
    return "Type [revision=" + this.revision + ", id=" + this.getId() + ", name=" + this.getName() + "]";
  }

}
