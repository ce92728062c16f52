/*
 * Holds only the attribute metadata of one variable, in a list that starts empty and is returned
 * itself by the getter, so callers can add attributes in place.
 */
package com.ralnoro.lsaf.svcs.clinical.model.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The metadata a model defines for a variable (column): its attributes.
 */
public class VariableMetadata implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<AttributeMetadata> attributes = new ArrayList<AttributeMetadata>(0);

    public List<AttributeMetadata> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<AttributeMetadata> attributes) {
        this.attributes = attributes;
    }
}
