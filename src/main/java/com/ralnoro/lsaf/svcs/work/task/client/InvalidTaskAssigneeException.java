package com.ralnoro.lsaf.svcs.work.task.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * This is an exception thrown when the assignee of a task is invalid.
 */
public class InvalidTaskAssigneeException extends AbstractCheckedException
{
   /**
   * This constructor takes a message.
   * @param message Detail error message.
   */
   public InvalidTaskAssigneeException(String message)
   {
      super(message);
   }

   /**
   * This constructor takes locale-neutral and localized messages, as well
   * as a java.lang.Throwable .
   * @param message Format string for detail error.
   * @param localizedMessage The localized error message.
   * @param throwable java.lang.Throwable, typically a caught exception.
   */
   public InvalidTaskAssigneeException(String message, String localizedMessage,
                              Throwable throwable)
   {
      // The locale-neutral format string, localized text and cause all go to the base class
      // unchanged; this exception keeps no fields of its own.
      super(message, localizedMessage, throwable);
   }

   /**
   * This constructor takes locale-neutral and localized messages.
   * @param message Format string for detail error.
   * @param localizedMessage The localized error message.
   */
   public InvalidTaskAssigneeException(String message, String localizedMessage)
   {
      // Use this form when a localized message is ready but there is no caught exception to chain.
      super(message, localizedMessage);
   }

   /**
   * This constructor takes a message plus a Throwable that would typically
   *  be an exception caught in a try/catch block.
   * @param message Detail error message.
   * @param throwable java.lang.Throwable, typically a caught exception.
   */
   public InvalidTaskAssigneeException(String message, Throwable throwable)
   {
      // The caught throwable is passed to the base class so the root failure is not lost.
      super(message, throwable);
   }

   /**
    * Generated serial version UID.
    */
   private static final long serialVersionUID = -4204245662159435231L;
}
