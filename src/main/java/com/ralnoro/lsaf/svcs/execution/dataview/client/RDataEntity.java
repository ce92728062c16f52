package com.ralnoro.lsaf.svcs.execution.dataview.client;

import java.io.Serializable;

/**
 * An object of an R session that holds data.
 */
public interface RDataEntity extends Serializable {
}
