/*
 * Records a finished user task. UserTask receives the identity, timing, task status and
 * attributes. This class adds the completing user and time, a completion comment and total actual
 * hours. It has no toString of its own and uses UserTask's.
 */
package com.ralnoro.hls.work.processflow;

import com.ralnoro.hls.common.Attribute;
import com.ralnoro.hls.security.user.UserDescriptor;

import java.util.Date;
import java.util.List;

public class CompletedUserTask extends UserTask implements CompletedTask
{
    private static final long serialVersionUID = 1L;
    
    private UserDescriptor completedBy;
    /**
     * A primitive float, so it is never null and fractional values such as 2.5 fit.
     */
    private float totalActualHours;
    private String completionComment;
    private Date completed;

    public CompletedUserTask(String id, String elementId, String name, String description, 
            ElementType activityType, ProcessFlowDescriptor.FlowStatus flowStatus, ProcessFlowDescriptor processFlow, Date created, 
            Date started, TaskStatus taskStatus, List<Attribute> attributes, 
            UserDescriptor completedBy, Date completed, String completionComment, float totalActualHours)
    {
        super(id, elementId, name, description, activityType, flowStatus, processFlow, created, started,
                taskStatus, attributes);
        
        this.completedBy = completedBy;
        this.completed = completed;
        this.completionComment = completionComment;
        this.totalActualHours = totalActualHours;
    }

    public UserDescriptor getCompletedBy(){ return this.completedBy; }

    public float getTotalActualHours() { return totalActualHours; }

    public String getCompletionComment() { return completionComment; }
    
    public Date getCompleted() { return this.completed; }
}
