/*
 * Holds the metadata a model defines for one data set: an id, a name, the attributes of the data
 * set itself and the metadata of its variables. Both lists start empty rather than null, and the
 * getters hand out the held lists themselves, so callers can add to them in place; the setters
 * replace them.
 */
package com.ralnoro.lsaf.svcs.clinical.model.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The metadata a model defines for a data set (table): its own attributes and its variables.
 */
public class DatasetMetadata implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private List<AttributeMetadata> attributes = new ArrayList<AttributeMetadata>(0);
    private List<VariableMetadata> variables = new ArrayList<VariableMetadata>(0);

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<AttributeMetadata> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<AttributeMetadata> attributes) {
        this.attributes = attributes;
    }

    public List<VariableMetadata> getVariables() {
        return variables;
    }

    public void setVariables(List<VariableMetadata> variables) {
        this.variables = variables;
    }
}
