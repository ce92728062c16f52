package com.ralnoro.lsaf.svcs.work.task.client;

import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessUserTask;
import com.ralnoro.lsaf.svcs.work.workflow.client.TaskFormAttribute;

import java.util.Set;

/**
 * Extended task model to include candidates, completion attributes and assignment history.
 */
public class TaskDetails extends ProcessUserTask
{
   /**
    * Generated serial version UID.
    */
   private static final long serialVersionUID = 1L;

   /** The candidates of the task. */
   private Set<Principal> candidates;
   
   /**
    * Field values from the status completion dialog; null until set, since no default set is
    * created.
    */
   private Set<TaskFormAttribute> completionAttributes; 

   /**
    * One entry per user the task went to (claimed, reclaimed or reassigned); null until set.
    */
   private Set<UserTaskAssignment> taskAssignmentHistory;

   public TaskDetails() {
   }

   /**
    * Details that start from the fields of the given user task (candidates, completion attributes
    * and history are left unset).
    */
   public TaskDetails(ProcessUserTask task) {
      super(task);
   }

   /**
    * Gets the task candidates.
    * @return Set of candidate users for the task.
    */
   public Set<Principal> getCandidates() 
   { 
      // Returns the stored set itself, not a copy, so changes made through it alter this object.
      return  candidates; 
   }

   /**
    * Sets the task candidate set.
    * @param candidates Set of candidate users for the task.
    */
   public void setCandidates(Set<Principal> candidates) {
      // The caller's set is kept by reference; later changes to that set show up here.
      this.candidates =  candidates; 
   }
   
   /**
    * Gets a list of current field attributes for the form.
    * @return Set of form attributes for the status completion dialog.
    */
   public Set<TaskFormAttribute> getCompletionAttributes() { 
      return completionAttributes; 
   }
   /**
    * Sets a list of current field attributes for the form.
    * @param completionAttributes Set of form attributes for the status completion dialog.
    */
   public void setCompletionAttributes(Set<TaskFormAttribute> completionAttributes) { 
      this.completionAttributes = completionAttributes; 
   }
   /**
    * Gets the set of task assignments for the task.  Each assignment represents a user
    * that the task was assigned to.(claimed, reclaimed, reassigned).
    * @return set of task assignements.
    */
   public Set<UserTaskAssignment> getTaskAssignmentHistory()
   {
      // May be null if setTaskAssignmentHistory was never called.
      return taskAssignmentHistory;
   }
   /**
   * Sets the set of task assignments for the task.  Each assignment represents a user
   * that the task was assigned to.(claimed, reclaimed, reassigned).
   * @param taskAssignmentHistory the set of task assignments.
   */
   public void setTaskAssignmentHistory(Set<UserTaskAssignment> taskAssignmentHistory)
   {
      this.taskAssignmentHistory = taskAssignmentHistory;
   }
}
