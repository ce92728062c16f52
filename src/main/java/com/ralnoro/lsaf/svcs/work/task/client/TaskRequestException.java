package com.ralnoro.lsaf.svcs.work.task.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * This is an exception thrown when a task request is invalid.
 */
public class TaskRequestException extends AbstractCheckedException
{
   /**
    * Generated serial version UID.
    */
   private static final long serialVersionUID = -6527960895342747408L;


   /**
    * Final, so it is fixed at construction; it holds whatever the caller passed, including null.
    */
   private final String taskName;

   /**
   * This constructor takes a message.
   * @param taskName the name of the task.
   * @param message Detail error message.
   */
   public TaskRequestException(String taskName, String message)
   {
      super(message);
      this.taskName = taskName;
   }

   /**
   * This constructor takes a message plus a Throwable that would typically
   *  be an exception caught in a try/catch block.
   * @param taskName the name of the task.
   * @param message Detail error message.
   * @param throwable java.lang.Throwable, typically a caught exception.
   */
   public TaskRequestException(String taskName, String message, Throwable throwable)
   {
      super(message, throwable);
      // Both constructors set taskName after super, since a final field must be assigned exactly
      // once.
      this.taskName = taskName;
   }
   
   /**
   * Get task name associated with exception
   * @return the task Name.
   */
   public String getTaskName()
   {
      // Lets a handler of a batch or single request report which task failed.
      return taskName;
   }
}
