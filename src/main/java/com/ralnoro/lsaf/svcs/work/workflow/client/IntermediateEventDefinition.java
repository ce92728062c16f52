package com.ralnoro.lsaf.svcs.work.workflow.client;

/**
 * Marks the definition of an intermediate catch event.
 */
public interface IntermediateEventDefinition {
}
