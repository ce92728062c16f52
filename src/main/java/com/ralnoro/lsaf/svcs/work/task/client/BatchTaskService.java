package com.ralnoro.lsaf.svcs.work.task.client;

import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessFlowElementDescriptor;

import java.util.Set;

/**
 * Interface for performing batch task operations
 * @see {@link TaskService#startTaskById(String)}
 * @see {@link TaskService#claimTaskById(String)}
 */
public interface BatchTaskService 
{
   /**
    * Start a set of tasks using the provided element data
    * @param tasks set of descriptors of tasks to be started
    * @return the action status token to monitor task status
    */
   public ActionStatusToken batchStartTasks(Set<ProcessFlowElementDescriptor> tasks);
   
   /**
    * Claim a set of tasks using the provided element data
    * @param tasks set of descriptors of tasks to be claimed
    * @return the action status token to monitor task status
    */
   public ActionStatusToken batchClaimTasks(Set<ProcessFlowElementDescriptor> tasks);
}
