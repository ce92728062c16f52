/*
 * Five plain value kinds with no fields, labels or methods.
 */
package com.ralnoro.lsaf.svcs.clinical.common.client;

/**
 * 
 * Represents data types.
 *
 */
public enum DataType {
    STRING,
    INTEGER,
    FLOAT,
    BOOLEAN,
    LONG
}
