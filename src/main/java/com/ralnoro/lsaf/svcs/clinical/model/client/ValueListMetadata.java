/*
 * Describes a named value list of a model: its owning model id, two flags and the values it holds
 * in order. The copy constructor builds a new list of newly built value objects, so adding to or
 * removing from the copy's list leaves the source's list unchanged, while the value strings
 * themselves are shared.
 */
package com.ralnoro.lsaf.svcs.clinical.model.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A named list of values defined by a model, e.g. the supported standards or the valid values of an attribute.
 */
public class ValueListMetadata implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String modelId;
    private boolean builtIn;
    private boolean extensible;
    /**
     * Starts as an empty list so the copy constructor can add to it and a fresh instance yields no
     * values rather than null.
     */
    private List<ValueListValueMetadata> valueListValues = new ArrayList<ValueListValueMetadata>(0);

    public ValueListMetadata() {
    }

    /**
     * Copy constructor; the values are copied one by one.
     */
    public ValueListMetadata(ValueListMetadata valueList) {
        setId(valueList.getId());
        setName(valueList.getName());
        setModelId(valueList.getModelId());
        setBuiltIn(valueList.isBuiltIn());
        setExtensible(valueList.isExtensible());
        // A source whose value list was set to null makes this loop throw a NullPointerException;
        // each value is rebuilt from its four fields, so id, default flag and ordering carry over.
        for (ValueListValueMetadata value : valueList.getValueListValues()) {
            valueListValues.add(new ValueListValueMetadata(value.getId(), value.getValue(), value.isDefault(),
                    value.getOrdering()));
        }
    }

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

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public boolean isBuiltIn() {
        return builtIn;
    }

    public void setBuiltIn(boolean builtIn) {
        this.builtIn = builtIn;
    }

    public boolean isExtensible() {
        return extensible;
    }

    public void setExtensible(boolean extensible) {
        this.extensible = extensible;
    }

    public List<ValueListValueMetadata> getValueListValues() {
        return valueListValues;
    }

    public void setValueListValues(List<ValueListValueMetadata> valueListValues) {
        this.valueListValues = valueListValues;
    }
}
