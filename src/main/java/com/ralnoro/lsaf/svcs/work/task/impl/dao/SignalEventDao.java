package com.ralnoro.lsaf.svcs.work.task.impl.dao;

import com.ralnoro.lsaf.svcs.work.task.impl.SignalLocationInfo;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessSignalEvent;

import java.util.Set;

/**
 * interface used by the worlflow task service to persist information about signals in the process flow
 * a signal is an element in the flow that is set to wait for an event from an external system or other element
 */
public interface SignalEventDao {
	/**
	 * create a new signal event from the SignalEvent object
	 * @param se
	 */
	public void createSignal(ProcessSignalEvent se);
	/**
	 * return a list of LSAF file locations where the process execution with this element id
	 * and execution id is waiting for a signal.
	 * @param elementId
	 * @param executionId
	 * @return
	 */
	public Set<String> findSignalLocationsById(String elementId,String executionId);
	/**
	 * Delete every stored signal location for this execution id, whatever element it belongs to.
	 */
	public void deleteSignalById(String executionId);
	
	/**
	 * return the executions ids and process instance ids
	 */
	public Set<SignalLocationInfo> findExecutionsByPath(String locationPath);
	/**
	 * delete all the unresolved signals for a process flow
	 * 
	 * @param processFlowId
	 */
	public void deleteSignalsByProcesssFlowId(String processFlowId);
}
