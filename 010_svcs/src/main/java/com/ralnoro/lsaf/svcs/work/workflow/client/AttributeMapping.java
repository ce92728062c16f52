/*
 * Serializable pairing of an attribute name with the name it maps to, plus a flow attribute type.
 * Identity rests on the two names alone: equals and hashCode both ignore the type, so two mappings
 * that differ only in type are equal, and a HashSet keeps just one of them. The toString output
 * still shows the type.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

import java.io.Serializable;

/**
 * AttributeMapping
 *
 */
public class AttributeMapping implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String      attrName;
    private String      mapAttrName;
    /**
     * The TEXT default holds only for the no-argument constructor. The three-argument constructor
     * overwrites it with whatever is passed, including null.
     */
    private FlowAttributeType type = FlowAttributeType.TEXT;

    public AttributeMapping(String attrName, String mapAttrName, FlowAttributeType type) {
        super();
        this.attrName = attrName;
        this.mapAttrName = mapAttrName;
        this.type = type;
    }
    public AttributeMapping() {
        super();
        
    }
    /**
     * @return the attrName
     */
    public String getAttrName() {
        return attrName;
    }
    /**
     * @param attrName the attrName to set
     */
    public void setAttrName(String attrName) {
        this.attrName = attrName;
    }
    /**
     * @return the mapAttrName
     */
    public String getMapAttrName() {
        return mapAttrName;
    }
    /**
     * @param mapAttrName the mapAttrName to set
     */
    public void setMapAttrName(String mapAttrName) {
        this.mapAttrName = mapAttrName;
    }
    /**
     * @return the type
     */
    public FlowAttributeType getType() {
        return type;
    }
    /**
     * @param type the type to set
     */
    public void setType(FlowAttributeType type) {
        this.type = type;
    }
    
    
    
    /**
     * Hashes the two names in order, and a null name contributes 0. Example: with both names null,
     * result goes 1, then 31*1+0 = 31, then 31*31+0 = 961.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((attrName == null) ? 0 : attrName.hashCode());
        result = prime * result + ((mapAttrName == null) ? 0 : mapAttrName.hashCode());
        return result;
    }
    /**
     * Requires the exact same runtime class, so a subclass instance never equals a base instance.
     * The names are compared null-safely, and type is skipped to stay consistent with hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        AttributeMapping model = (AttributeMapping) obj;
        if(attrName == null){
            if (model.attrName != null) {
                return false;
            }
        }
        else if(!attrName.equals(model.attrName))
            return false;
        
        if (mapAttrName == null) {
            if (model.mapAttrName != null) {
                return false;
            }
        }
        else if (!mapAttrName.equals(model.mapAttrName)) {
            return false;
        }
        
        return true;
    }
    @Override
    public String toString() {
        // Uses type.name(), or prints null when type has been set to null.
        return "AttributeMapping [attrName=" + attrName + ", mapAttrName=" + mapAttrName + ", type="+ (type == null ? null : type.name()) +"]";
    }
    
}
