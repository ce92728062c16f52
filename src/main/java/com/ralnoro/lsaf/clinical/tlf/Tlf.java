package com.ralnoro.lsaf.clinical.tlf;

import com.ralnoro.lsaf.clinical.common.AttributeValue;
import com.ralnoro.lsaf.core.Identifiable;
import com.ralnoro.lsaf.workflow.AutoFlowType;
import com.ralnoro.lsaf.workflow.autoflow.AutoFlowLaunchable;

import java.util.ArrayList;
import java.util.List;

/**
 * Table, listing or figure
 */
public class Tlf extends TlfDescriptor implements AutoFlowLaunchable {

    private static final long serialVersionUID = -5815330208999411284L;
    /**
     * Only the two short constructors keep this empty list. The full constructor and setAttributes
     * store the caller's list by reference, so later changes to that list, or a null, show through
     * getAttributes.
     */
    private List<AttributeValue> attributes = new ArrayList<AttributeValue>();
    private int resultCount = 0;

    /**
     * Create a TLF by providing all applicable attributes at construction time.
     * 
     * @param id The optional identifier
     * @param typeId The identifier of the object type that is used to represent a tlf in the clinical study data model.
     * @param name The TLF name, see {@link #getName()}
     * @param identifier The TLF identifier, see {@link #getIdentifier()}.
     * @param parent The TLF parent, see {@link #getParent()}
     * @param order The TLF order, see {@link #getOrder()}
     * @param resultCount Number of analysis results created by this TLF
     * @param attributes Attribute values of the TLF
     * @param isEnableAutoFlow Whether auto flow is enabled for the TLF
     */
    public Tlf(String id, String typeId, String name, String identifier, Identifiable parent, int order, int resultCount,
        List<AttributeValue> attributes, boolean isEnableAutoFlow) {
        super(id, typeId, name, identifier, parent, order, isEnableAutoFlow);
        // The count is taken as given; nothing here ties it to a list of results.
        this.resultCount = resultCount;
        this.attributes = attributes;
    }

    /**
     * Build a new TLF object but without a parent
     * 
     * @param name
     * @param identifier
     * @param isEnableAutoFlow
     */
    public Tlf(String name, String identifier, boolean isEnableAutoFlow) {
        // A parentless TLF gets a null id, the fixed type id "sas:tlf", order 1 and a resultCount
        // of 0.
        super(null, "sas:tlf", name, identifier, null, 1, isEnableAutoFlow);
    }

    // Builds a new TLF object without a parent, at the given order
    public Tlf(String name, String identifier, int order, boolean isEnableAutoFlow) {
        // Same as the short constructor, except that the caller chooses the order.
        super(null, "sas:tlf", name, identifier, null, order, isEnableAutoFlow);
    }

    @Override
    public AutoFlowType getAutoFlowType() {
        return AutoFlowType.TLF;
    }

    @Override
    public boolean autoFlowEnabled() {
        // Launch checks read the same flag that was fixed at construction.
        return isEnableAutoFlow();
    }

    @Override
    public List<AttributeValue> getAttributes() {
        return attributes;
    }

    /**
     * Return the number of analysis results created by this TLF
     * 
     * @return The count of analysis result.
     */
    public int getResultCount() {
        return resultCount;
    }

    public void setAttributes(List<AttributeValue> attributes) {
        this.attributes = attributes;
    }

    @Override
    public String toString() {
        return "Tlf [id=" + getId() + ", identifier=" + getIdentifier() + ", name=" + getName() + ", resultCount=" + resultCount + ", parent=" +
            getParent() + ", order=" + getOrder() + ", isEnableAutoFlow=" + isEnableAutoFlow() + "]";
    }
}
