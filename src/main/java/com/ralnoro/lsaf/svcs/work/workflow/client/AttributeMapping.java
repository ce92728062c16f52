/*
 * Pairs a category attribute name with a core flow attribute name and a flow attribute type.
 * Equality and hashing use only the two names, so mappings that differ only in type count as
 * equal, and a hash set keeps just the first one added.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

import java.io.Serializable;

/**
 * Model category->core flow mapping (is direct one-to-one mapping even if source(s) will be complex e.g. expression)
 * 
 * 
 */
public class AttributeMapping implements Serializable {

    private static final long serialVersionUID = 1L;

    // category attr name
    private String attrName;

    // core flow attr name
    private String mapAttrName;

    /**
     * Defaults to TEXT only for the no-argument constructor. The three-argument constructor stores
     * the given value, and toString prints null for a null type.
     */
    private FlowAttributeType type = FlowAttributeType.TEXT;

    public AttributeMapping(String attrName, String mapAttrName, FlowAttributeType type) {
        super();
        this.attrName = attrName;
        this.mapAttrName = mapAttrName;
        this.type = type;
    }

    public AttributeMapping() {
    }

    public String getAttrName() {
        return attrName;
    }

    public void setAttrName(String name) {
        attrName = name;
    }

    public String getMapAttrName() {
        return mapAttrName;
    }

    /**
     * The parameter name differs from the field, but the value is stored unchanged as the mapped
     * attribute name.
     */
    public void setMapAttrName(String mappingClause) {
        mapAttrName = mappingClause;
    }

    public FlowAttributeType getType() {
        return type;
    }

    public void setType(FlowAttributeType type) {
        this.type = type;
    }

    /**
     * Type is left out so the hash stays consistent with equals. For example, two null names give
     * 31 * (31 * 1 + 0) + 0 = 961.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((attrName == null) ? 0 : attrName.hashCode());
        result = prime * result + ((mapAttrName == null) ? 0 : mapAttrName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing getClass rather than using instanceof means a subclass instance is never equal
        // to a plain AttributeMapping.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AttributeMapping model = (AttributeMapping) obj;
        if (attrName == null) {
            if (model.attrName != null) {
                return false;
            }
        }
        else if (!attrName.equals(model.attrName)) {
            return false;
        }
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
        // Prints the enum constant name through name(), so overriding toString in the type would
        // not change this output.
        return "AttributeMapping [attrName=" + attrName + ", mapAttrName=" + mapAttrName + ", type=" + (type == null ? null : type.name()) + "]";
    }

}
