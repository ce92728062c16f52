package com.ralnoro.lsaf.svcs.execution.dataview.client;

import java.io.Serializable;

/**
 * The description of a data set file.
 */
public interface DataSetFileInformation extends Serializable {
}
