package com.ralnoro.lsaf.svcs.work.workflow.client.model;

import java.io.Serializable;

/**
 * The definition of what an event of a process diagram waits for.
 */
public interface BPMNEventDefinition extends Serializable {
}
