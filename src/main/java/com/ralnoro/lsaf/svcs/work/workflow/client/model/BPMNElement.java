package com.ralnoro.lsaf.svcs.work.workflow.client.model;

import java.io.Serializable;

/**
 * An element of the diagram of a process definition.
 */
public interface BPMNElement extends Serializable {
}
