package com.ralnoro.lsaf.svcs.work.task.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * This is an exception thrown when a user task assignment is not found.
 */
public class UserTaskAssignmentNotFoundException extends AbstractCheckedException
{

   /**
    * Generated serial version UID.
    */
   private static final long serialVersionUID = -5761839456444869056L;

   /**
   * This constructor takes a message.
   * @param message Detail error message.
   */
   public UserTaskAssignmentNotFoundException(String message)
   {
      // Unlike the other task exceptions, no localized-message constructors exist; only a plain
      // message, optionally with a cause.
      super(message);
   }

   /**
   * This constructor takes a message plus a Throwable that would typically
   *  be an exception caught in a try/catch block.
   * @param message Detail error message.
   * @param throwable java.lang.Throwable, typically a caught exception.
   */
   public UserTaskAssignmentNotFoundException(String message, Throwable throwable)
   {
      // The caught cause is passed to the base class so the root failure is kept.
      super(message, throwable);
   }
}
