package com.ralnoro.lsaf.core;

/**
 * List of datatypes
 */
public enum DataType {
    /**
     * Renaming or reordering constants changes their name() and ordinal() values.
     */
    TEXT, FLOAT, INTEGER;
}
