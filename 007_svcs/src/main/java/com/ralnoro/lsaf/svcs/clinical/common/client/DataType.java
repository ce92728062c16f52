package com.ralnoro.lsaf.svcs.clinical.common.client;

/** Represents the most abstract and simple data types that can be analyzed. */
public enum DataType {
    /** Representing a String that cannot be analyzed but can be classified with other String */
    STRING,
    /** Representing an Integer value. */
    INTEGER,
    /** Representing a Float value. */
    FLOAT;
}
