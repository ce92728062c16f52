package com.ralnoro.lsaf.svcs.work.task.client;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * This is an exception thrown when the notification recipient list
 * contains an invalid user.
*/
public class InvalidRecipientException extends AbstractCheckedException
{
   /**
   * This constructor takes a message.
   * @param message Detail error message.
   */
   public InvalidRecipientException(String message)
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
   public InvalidRecipientException(String message, String localizedMessage,
                              Throwable throwable)
   {
      // Both the locale-neutral format string and the localized text go to the base class
      // unchanged; this class adds no state of its own.
      super(message, localizedMessage, throwable);
   }

   /**
   * This constructor takes locale-neutral and localized messages.
   * @param message Format string for detail error.
   * @param localizedMessage The localized error message.
   */
   public InvalidRecipientException(String message, String localizedMessage)
   {
      // Use this form when there is no cause to chain but a localized message is already
      // available.
      super(message, localizedMessage);
   }

   /**
   * This constructor takes a message plus a Throwable that would typically
   *  be an exception caught in a try/catch block.
   * @param message Detail error message.
   * @param throwable java.lang.Throwable, typically a caught exception.
   */
   public InvalidRecipientException(String message, Throwable throwable)
   {
      // The caught throwable is passed on to the base class so the underlying failure travels with
      // this exception.
      super(message, throwable);
   }

   /**
    * Generated serial version UID.
    */
   private static final long serialVersionUID = 9030683686558303203L;
}
