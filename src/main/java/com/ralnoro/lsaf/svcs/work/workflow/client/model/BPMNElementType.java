package com.ralnoro.lsaf.svcs.work.workflow.client.model;

/**
 * This enum lists the supported BPMN element types for a BPMN model. 
 *
 */
public enum BPMNElementType
{
	/**
	 * Renaming a constant changes its name() and valueOf() string; reordering constants changes
	 * their ordinal().
	 */
	startEvent,
	endEvent,
	terminateEvent,
	userTask,
	scriptTask,
	manualTask,
	callActivity,
	businessRuleTask,
	serviceTask,
	receiveTask,
	sequenceFlow,
	inclusiveGateway,
	exclusiveGateway,
	eventGateway,
	intermediateTimer,
	intermediateSignalCatch,
	intermediateCatchEvent,
	complexGateway,
	parallelGateway,
	pool,
	lane,
	other;
}
