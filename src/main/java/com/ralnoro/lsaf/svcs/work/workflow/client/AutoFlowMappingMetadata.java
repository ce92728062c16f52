package com.ralnoro.lsaf.svcs.work.workflow.client;

import java.io.Serializable;

/**
 * Data type containing flow mapping metadata facets. Is used to contain different part of mapping information
 * depending on the usage. Mapping could be defined either for existing or derived attributes.
 * <ol>
 * <li>Mapping configuration.<br>
 * When configuration and mapping are defined for existing attributes only {@link #mapAttrName} and {@link #type} need
 * to be set. The consumers of this object use them as metadata for attribute category Mapping while its attribute name
 * is being used as map key.</li>
 * <li>Derived attributes.<br>
 * When mapping is defined for derived attributes, {@link #derived} flag needs to be set (inside
 * {@link AutoFlowMappingMetadata#isDerived()} ). In this case additional information may be set: {@link #type} as this
 * metadata become additional attribute info.</li>
 * </ol>
 * 
 *
 */

public class AutoFlowMappingMetadata implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mapAttrName;

    private FlowAttributeType type;

    /**
     * False by default. The two-argument constructor leaves it false.
     */
    private boolean derived;

    public AutoFlowMappingMetadata() {
    }

    public AutoFlowMappingMetadata(String mapAttrName, FlowAttributeType type) {
        this.mapAttrName = mapAttrName;
        this.type = type;
    }

    public String getMapAttrName() {
        return mapAttrName;
    }

    /**
     * mapAttrName drives hashCode. Changing it while the object sits in a HashSet, such as
     * MappingAttributeMetadata.mapAttrs, leaves the entry unfindable.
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
     * Flag indicating if metadata corresponds to the derived attribute.
     * 
     * @return whether the metadata corresponds to a derived attribute
     */
    public boolean isDerived() {
        return derived;
    }

    /**
     * Flag indicating if metadata corresponds to the derived attribute.
     * 
     * @param derived
     */
    public void setDerived(boolean derived) {
        this.derived = derived;
    }

    /**
     * Only mapAttrName counts. Entries with the same mapAttrName but different type or derived
     * flag are equal, and HashSet.add keeps the first one.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mapAttrName == null) ? 0 : mapAttrName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AutoFlowMappingMetadata other = (AutoFlowMappingMetadata) obj;
        if (mapAttrName == null) {
            if (other.mapAttrName != null) {
                return false;
            }
        }
        else if (!mapAttrName.equals(other.mapAttrName)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // derived is not shown, so two entries that print the same may still differ in that flag.
        return "AutoFlowMappingMetadata [mapAttrName=" + mapAttrName + ", type=" + type + "]";
    }
}
