package com.ralnoro.lsaf.svcs.work.task.client;

import com.ralnoro.lsaf.svcs.security.principal.client.Principal;

import java.io.Serializable;
import java.util.Date;

/**
 * Represents a user task assignment.
 */
public class UserTaskAssignment implements Serializable
{
   /**
    * Generated serial version UID.
    */
   private static final long serialVersionUID = 1L;

   /**
    * Object id of this assignment record, distinct from taskId and taskIdentifier, which name the
    * task itself.
    */
   private String id;

   /** The task identifier. */
   private String taskIdentifier;
   
   /** The task id. */
   private String taskId;
   
   /**
    * Date task was started.
    */
   private Date dateStarted;
   
   /**
    * Date task was first assigned */
   private Date dateAssigned;

   /**
    * Assignee of the task.
    */
   private Principal assignee;
   /**
    * Total actual hours assigned.
    */
   private float actualHours;
   
   /**
    * Associated process flow id
    */ 
   private String processFlowId;  

   private Date completed;
   /**
    * Gets the task assignment id.
    * @return The id string.
    */
   public String getId()
   {
      return id;
   }
   /**
    * Sets the object id for the task assignment.
    * @param id the id.
    */
   public void setId(String id)
   {
      this.id = id;
   }
   /**
    * Gets Date started.
    * @return date started.
    */
   public Date getDateStarted()
   {
      return dateStarted;
   }
   /**
    * Sets Date started.
    * @param dateStarted Date started value.
    */
   public void setDateStarted(Date dateStarted)
   {
      // The Date is stored by reference, so mutating the caller's object later changes this record
      // too.
      this.dateStarted = dateStarted;
   }
   /**
    * Gets Date Assigned.
    * @return date assigned.
    */
   public Date getDateAssigned()
   {
      return dateAssigned;
   }
   /**
    * Sets Date assigned.
    * @param dateAssigned the date assigned.
    */
   public void setDateAssigned(Date dateAssigned)
   {
      this.dateAssigned = dateAssigned;
   }
   /**
    * Gets the assignee of the task assignement.
    * @return the assignee
    */
   public Principal getAssignee()
   {
      return assignee;
   }
   /**
    * Sets the assignee of the task assignment.
    * @param assignee the assignee of the task assignment.
    */
   public void setAssignee(Principal assignee)
   {
      // Any Principal is accepted, but UserTaskAssignmentForXml carries it over only when it is a
      // UserDescriptor or GroupDescriptor.
      this.assignee = assignee;
   }
   /**
    * Gets actual hours for the assignment
    * @return actual hours for the assignment
    */
   public float getActualHours()
   {
      // A primitive float, so an unset value reads as 0.0, never null.
      return actualHours;
   }
   /**
    * Sets the actualHours for the assignment.
    * @param actualHours the hours for the assignment.
    */
   public void setActualHours(float actualHours)
   {
      // No range check: negative or NaN hours are stored as given.
      this.actualHours = actualHours;
   }

   /**
    * Gets the process flow id.
    * @return the process flow id.
    */
   public String getProcessFlowId() {
      return processFlowId;
   }

   /**
    * Sets the process flow id.
    * @param processFlowId the process flow id.
    */
   public void setProcessFlowId(final String processFlowId) {
      this.processFlowId = processFlowId;
   }

   /**
    * Gets the task id.
    * @return the task id.
    */
   public String getTaskId() {
      return taskId;
   }

   /**
    * Sets the task id.
    * @param taskId the task id.
    */
   public void setTaskId(final String taskId) {
      this.taskId = taskId;
   }
   /**
    * Gets the task identifier.
    * @return the task identifier.
    */
   public String getTaskIdentifier()
   {
      return taskIdentifier;
   }
   /**
    * Sets the task identifier.
    * @param taskIdentifier the task identifier.
    */

   public void setTaskIdentifier(String taskIdentifier)
   {
      this.taskIdentifier = taskIdentifier;
   }

   public void setIdentifier(String identifier)
   {
      this.id = identifier;
   }

   /**
    * The date the assignment ended.
    */
   public Date getCompleted()
   {
      return completed;
   }

   public void setCompleted(Date completed)
   {
      this.completed = completed;
   }

   /**
    * The hours worked are the actual hours under their newer name.
    */
   public Double getHoursWorked()
   {
      return Double.valueOf(actualHours);
   }
}
