package com.ralnoro.lsaf.svcs.work.workflow.client;

import java.io.Serializable;

/**
 * A role that takes part in a process flow.
 */
public interface ProcessRole extends Serializable {
}
