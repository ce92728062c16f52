package com.ralnoro.lsaf.svcs.execution.dataview.client;

import java.io.Serializable;

/**
 * Rows read from a data set or data frame.
 */
public interface DataResultsInfo extends Serializable {
}
