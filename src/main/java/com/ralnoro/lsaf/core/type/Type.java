package com.ralnoro.lsaf.core.type;

import java.util.List;

/**
 * Type is a detail object for a type in the system. Types
 * have a set of attribute definitions applied to them, and have a set of
 * capabilities. They also define a list of other types that may be created as
 * their children.
 *
 * @see com.ralnoro.lsaf.core.type.TypeService#getTypeById(String)
 * @see com.ralnoro.lsaf.core.type.TypeService#getTypes()
 * @see com.ralnoro.lsaf.core.type.TypeService#getTypesByCapability(com.ralnoro.lsaf.core.type.Type.Capability)
 * @see com.ralnoro.lsaf.core.type.TypeService#isTypeCapable(String, com.ralnoro.lsaf.core.type.Type.Capability)
 */
public class Type extends TypeDescriptor {
    private static final long serialVersionUID = 5788072328120593893L;

    /**
     * The Capability enum defines special type capabilities that grant specific
     * operations to objects of a given type.
     */
    public static enum Capability {
        /**
         * Capability granted to the types that belong to the Top type grouping.
         */
        TOP,

        /**
         * Capability that alters the definition of children allowed for this type.
         */
        MEMBERSHIP,

        /**
         * Capability to associate workflow tasks with objects of this type.
         */
        WORKFLOW,

        /**
         * Capability that allows objects of this type to participate in state
         * transitions.
         */
        STATE,

        /**
         * Capability that allows objects of this type to have a connected
         * study.
         */
        STUDY,

        /**
         * Capability that allows objects of this type to have files as content.
         */
        FILES;
    }

    /**
     * The three lists are stored as passed and returned as is by the getters, so changes made
     * through a getter show in this Type.
     */
    private final List<AttributeDefinition> attributeDefinitions;
    private final List<Capability> capabilities;
    private final List<String> allowableChildTypes;
    /**
     * Revision takes no part in equals or hashCode.
     */
    private final long revision;

    public Type(String id, String name, String description, boolean contextType, boolean folderType,
            boolean fileType, List<AttributeDefinition> attributeDefinitions, List<Capability> capabilities,
            List<String> allowableChildTypes, long revision) {
        this(id, name, description, contextType, folderType, false, fileType, attributeDefinitions, capabilities,
                allowableChildTypes, revision);
    }

    public Type(String id, String name, String description, boolean contextType, boolean folderType,
            boolean sharedFolderType, boolean fileType, List<AttributeDefinition> attributeDefinitions,
            List<Capability> capabilities, List<String> allowableChildTypes, long revision) {
        super(id, name, description, contextType, folderType, sharedFolderType, fileType);
        this.attributeDefinitions = attributeDefinitions;
        this.capabilities = capabilities;
        this.allowableChildTypes = allowableChildTypes;
        this.revision = revision;
    }

    /**
     * Retrieve the revision of the type.
     * @return the revision
     */
    public long getRevision() {
        return this.revision;
    }

    /**
     * Retrieve the list of attribute definitions for this type.
     * @return the attributeDefinitions
     * @see TypeService#getTypeById(String)
     */
    public List<AttributeDefinition> getAttributeDefinitions() {
        return this.attributeDefinitions;
    }

    /**
     * Return the attribute definition with the given id, or null if none exists.
     * @param id attribute definition id
     * @return AttributeDefinition
     */
    public AttributeDefinition getAttributeDefinitionById(String id){
        // The first match wins if ids repeat. A null id matches nothing and yields null. A null
        // list throws NullPointerException.
        for(AttributeDefinition ad : this.attributeDefinitions){
            if(ad.getId().equals(id)){
                return ad;
            }
        }
        return null;
    }

    /**
     * Return the attribute definition with the given name, or null if none exists.
     * @param name attribute definition name
     * @return AttributeDefinition
     */
    public AttributeDefinition getAttributeDefinitionByName(String name){
        // Same rules as the id lookup: case-sensitive equals, first match wins, null name gives
        // null.
        for(AttributeDefinition ad : this.attributeDefinitions){
            if(ad.getName().equals(name)){
                return ad;
            }
        }
        return null;
    }

    /**
     * Retrieve the list of capabilities for this type.
     * @return the capabilities
     * @see Capability
     */
    public List<Capability> getCapabilities() {
        return this.capabilities;
    }

    /**
     * Retrieve the list of allowable child type IDs.
     * @return the allowableChildTypes
     * @see TypeService#getTypeById(String)
     */
    public List<String> getAllowableChildTypes() {
        return this.allowableChildTypes;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Defined by TypeDescriptor alone, so two Types with different definitions, capabilities,
        // children or revision can still be equal.
        return super.hashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        // Kept consistent with hashCode by using the TypeDescriptor comparison for both.
        return super.equals(obj);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Shows only the count of attribute definitions, not their content.
        return "Type [id=" + this.getId() + ", name=" + this.getName() + ", attributes="
                + this.attributeDefinitions.size() + "]";
    }
}
