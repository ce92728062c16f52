/*
 * A completed user task plus a set of completion data properties and a set of task assignments.
 * Both sets are given at construction and returned as the same references, so changes through a
 * getter show in this object. All other arguments go unchanged to CompletedUserTask.
 */
package com.ralnoro.hls.work.processflow;

import com.ralnoro.hls.common.Attribute;
import com.ralnoro.hls.security.user.UserDescriptor;

import java.util.Date;
import java.util.List;
import java.util.Set;

public class CompletedUserTaskDetails extends CompletedUserTask
{
    private static final long serialVersionUID = 1L;

    /**
     * Null is accepted and returned as is.
     */
    private Set<DataProperty> completionAttributes;
    private Set<UserTaskAssignment> taskAssignmentHistory;
    
    public CompletedUserTaskDetails(String id, String elementId, String name,
            String description, ElementType activityType, ProcessFlowDescriptor.FlowStatus flowStatus,
            ProcessFlowDescriptor processFlow, Date created, Date started,
            TaskStatus taskStatus, List<Attribute> attributes,
            UserDescriptor completedBy, Date completed,
            String completionComment, float totalActualHours, Set<DataProperty> completionAttributes, Set<UserTaskAssignment> taskAssignmentHistory)
    {
        super(id, elementId, name, description, activityType, flowStatus, processFlow, created,
                started, taskStatus, attributes, completedBy, completed, completionComment,
                totalActualHours);
        
        this.completionAttributes = completionAttributes;
        this.taskAssignmentHistory = taskAssignmentHistory;
    }

    public Set<DataProperty> getCompletionAttributes()
    {
        return completionAttributes;
    }
    
    public Set<UserTaskAssignment> getTaskAssignmentHistory()
    {
        return this.taskAssignmentHistory;
    }

    @Override
    public String toString()
    {
        // Labels itself "CompletedUserTask" and leaves out the comment, hours and both sets.
        return "CompletedUserTask [id=" + getElementId() + ", name=" + getName() + ", started=" + getStarted() + ", completed=" + getCompleted() + ", completedBy=" + getCompletedBy() + "]";
    }
}
