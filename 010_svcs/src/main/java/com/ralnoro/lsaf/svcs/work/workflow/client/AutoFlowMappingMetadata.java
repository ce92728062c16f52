/*
 * Describes one mapped attribute declared for an autoflow type: its mapped name, its value type,
 * and whether its value is derived at runtime. Equality and hashing use only the mapped name, so a
 * set of these holds at most one entry per name, whatever the type or derived flag. The toString
 * output leaves out the derived flag.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client;

import java.io.Serializable;

public class AutoFlowMappingMetadata implements Serializable {

    private static final long serialVersionUID = 1L;

    private String  mapAttrName;
    /**
     * There is no default here, unlike the type in AttributeMapping, so the type stays null unless
     * it is set through the constructor or the setter.
     */
    private FlowAttributeType type;
    
    //If true, value for this attribute is derived at runtime from auto flow context by execution listener.
    private boolean derived; 

    public AutoFlowMappingMetadata() {
        super();
    }

    /**
     * @param mappingAttrName
     * @param type
     */
    public AutoFlowMappingMetadata(String mappingAttrName, FlowAttributeType type) {
        super();
        this.mapAttrName = mappingAttrName;
        this.type = type;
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

    
    public boolean isDerived() {
        return derived;
    }

    public void setDerived(boolean derived) {
        this.derived = derived;
    }

    /**
     * Only the name is hashed. A null name gives 31*1+0 = 31.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mapAttrName == null) ? 0 : mapAttrName.hashCode());
        return result;
    }

    /**
     * Requires the same runtime class and compares only mapAttrName, null-safely, matching
     * hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        AutoFlowMappingMetadata other = (AutoFlowMappingMetadata) obj;
        if (mapAttrName == null) {
            if (other.mapAttrName != null)
                return false;
        } else if (!mapAttrName.equals(other.mapAttrName))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "AutoFlowMappingMetadata [mapAttrName=" + mapAttrName + ", type=" + type + "]";
    }
    
}
