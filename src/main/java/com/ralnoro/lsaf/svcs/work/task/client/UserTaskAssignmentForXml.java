package com.ralnoro.lsaf.svcs.work.task.client;

import com.ralnoro.lsaf.svcs.security.group.client.GroupDescriptor;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;

import java.io.Serializable;
import java.util.Date;

/**
 * Represents task assignment history for xml.
 * The assignee is held as either a user or a group descriptor.
 */
public class UserTaskAssignmentForXml implements Serializable
 {

   /**
    * Generated serial version UID.
    */
   private static final long serialVersionUID = 1L;

   /**
    * Leaves every reference field null and actualHours at 0.0.
    */
   public UserTaskAssignmentForXml() {
      super();
   }

   /**
    * Copies the fields of ua; ua must not be null or the first getter call throws
    * NullPointerException.
    */
   public UserTaskAssignmentForXml(UserTaskAssignment ua) {
      super();
      
      // The source getId value is stored as identifier.
      setIdentifier(ua.getId());
      setCompleted(ua.getCompleted());
      setActualHours(ua.getActualHours());
      setDateAssigned(ua.getDateAssigned());
      // Dates are copied by reference, so both objects share the same Date instances.
      setDateStarted(ua.getDateStarted());
      setProcessFlowId(ua.getProcessFlowId());
      setTaskIdentifier(ua.getTaskIdentifier());
      setTaskId(ua.getTaskId());
      
      // A null assignee leaves both assignee and groupAssignee null.
      if (ua.getAssignee() != null) {
         // At most one of the two fields is set: a user goes to assignee, a group to
         // groupAssignee. Any other Principal type is dropped, leaving both null.
         if (ua.getAssignee() instanceof UserDescriptor) {
            setAssignee((UserDescriptor) ua.getAssignee());
         } else if (ua.getAssignee() instanceof GroupDescriptor) {
            setGroupAssignee((GroupDescriptor) ua.getAssignee());
         }
      }

   }

   /** The object identifier. */
   private String identifier;

   public String getIdentifier() {
      return identifier;
   }

   public void setIdentifier(String identifier) {
      this.identifier = identifier;
   }

   /**
    * Date task was completed.
    */
   private Date completed;

   /**
    * Date task was started.
    */
   private Date dateStarted;

   /**
    * Date task was first assigned */
   private Date dateAssigned;

   /**
    * Assigned user descriptor.
    */
   private UserDescriptor assignee;
   
   /**
    * Assigned group (null if user).
    */
   private GroupDescriptor groupAssignee;

   /**
    * Total actual hours assigned
    */
   private float actualHours;

   /**
    * Associated process flow id
    */
   private String processFlowId;  

   /**
    * The task id.
    */
   private String taskId; 

   /**
    * The task identifier.
    */
   private String taskIdentifier;

   /**
    * The assignment completion date.
    * @return the assignment completion date
    */
   public Date getCompleted() {
      return completed;
   }

   /**
    * Sets the assignment completion date.
    * @param completed the assignment completion date
    */
   public void setCompleted(Date completed) {
      this.completed = completed;
   }

   public Date getDateStarted() {
      return dateStarted;
   }

   public void setDateStarted(Date dateStarted) {
      this.dateStarted = dateStarted;
   }

   public Date getDateAssigned() {
      return dateAssigned;
   }

   public void setDateAssigned(Date dateAssigned) {
      this.dateAssigned = dateAssigned;
   }

   public UserDescriptor getAssignee() {
      return assignee;
   }

   public void setAssignee(UserDescriptor assignee) {
      this.assignee = assignee;
   }

   public float getActualHours() {
      return actualHours;
   }

   public void setActualHours(float actualHours) {
      this.actualHours = actualHours;
   }

   public String getProcessFlowId() {
      return processFlowId;
   }

   public void setProcessFlowId(String processFlowId) {
      this.processFlowId = processFlowId;
   }

   /**
    * Gives the task id.
    * @return the task id.
    */
   public String getTaskId() {
      return taskId;
   }

   /**
    * Sets the task id.
    * @param taskId the task id
    */

   public void setTaskId(String taskId) {
      this.taskId = taskId;
   }

   /**
    * Gets the task identifier.
    * @return the task identifier
    */

   public String getTaskIdentifier() {
      return taskIdentifier;
   }

   /**
    * Set the task identifier.
    * @param taskIdentifier the task identifier
    */

   public void setTaskIdentifier(String taskIdentifier) {
      this.taskIdentifier = taskIdentifier;
   }

   /**
    * Gets the assigned group (null if user).
    * @return group assigned to task
    */
   public GroupDescriptor getGroupAssignee()
   {
      // Null when the assignee was a user, or when neither kind was set.
      return groupAssignee;
   }

   /**
    * Sets the assigned group (null if user).
    * @param groupAssignee group assigned to task
    */
   public void setGroupAssignee(GroupDescriptor groupAssignee)
   {
      this.groupAssignee = groupAssignee;
   }

}
