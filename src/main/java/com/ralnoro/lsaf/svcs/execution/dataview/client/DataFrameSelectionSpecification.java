package com.ralnoro.lsaf.svcs.execution.dataview.client;

import java.io.Serializable;

/**
 * Which rows and columns of a data frame to read.
 */
public interface DataFrameSelectionSpecification extends Serializable {
}
