package com.ralnoro.lsaf.svcs.work.workflow.client;

import com.ralnoro.lsaf.svcs.core.common.client.Attribute;

import java.util.Date;
import java.util.List;

/**
 * CompletedTask.java
 *
 */
public interface CompletedTask extends CompletedFlowElement {

	/**
     * Gets the attributes for this completed task.
     * 
     * @return the list of completed task attributes
     */
    public List<Attribute> getAttributes();

    
    /**
     * Time of when the task was started
     */
    public Date getStarted();
    
    /**
     * Get completed status
     * 
     * @return the status of the completed task at completion
     */
    public String getCompletedStatus();
}
