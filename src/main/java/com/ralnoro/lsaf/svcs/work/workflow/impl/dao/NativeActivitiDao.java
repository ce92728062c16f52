package com.ralnoro.lsaf.svcs.work.workflow.impl.dao;

import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessSignalEvent;

import java.util.List;

/**
 * Defines a mechanism to fetch objects directly from the Activiti database tables - native SQL queries
 *
 */
public interface NativeActivitiDao
{
	/**
	 * Gets process signal events by process instance id and signal name.
	 *
	 * @param processInstance the process instance id.
	 * @param signalName the signal name.
	 *
	 * @return the process signal events.
	 */
	public List<ProcessSignalEvent> getCurrentSignalEventsByProcessInstance(final String processInstance, final String signalName);

}
