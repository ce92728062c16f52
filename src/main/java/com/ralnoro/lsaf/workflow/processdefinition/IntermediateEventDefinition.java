package com.ralnoro.lsaf.workflow.processdefinition;

/**
 * Marker interface for intermediate event definitions.
 */
public interface IntermediateEventDefinition {

}
