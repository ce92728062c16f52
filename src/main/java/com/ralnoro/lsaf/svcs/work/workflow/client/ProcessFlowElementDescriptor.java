package com.ralnoro.lsaf.svcs.work.workflow.client;

import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;

/**
 * Identifies an element of a process flow.
 */
public interface ProcessFlowElementDescriptor extends Identifiable {
}
