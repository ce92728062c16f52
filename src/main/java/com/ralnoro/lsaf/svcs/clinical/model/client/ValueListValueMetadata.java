package com.ralnoro.lsaf.svcs.clinical.model.client;

import java.io.Serializable;

/**
 * One value of a model's value list.
 */
public class ValueListValueMetadata implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String id;
    private final String value;
    private final boolean defaultValue;
    private final int ordering;

    public ValueListValueMetadata(String id, String value, boolean defaultValue, int ordering) {
        this.id = id;
        this.value = value;
        this.defaultValue = defaultValue;
        this.ordering = ordering;
    }

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }

    /**
     * @return true when this is the default value of its list
     */
    public boolean isDefault() {
        return defaultValue;
    }

    public int getOrdering() {
        return ordering;
    }
}
