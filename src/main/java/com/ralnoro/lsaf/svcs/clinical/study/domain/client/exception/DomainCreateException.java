package com.ralnoro.lsaf.svcs.clinical.study.domain.client.exception;

/**
 * Exception thrown if a domain could not be created.
 * 
 */
public class DomainCreateException extends DomainException
{

   /** Default serial version */
   private static final long serialVersionUID = 1L;

   /**
    * Constructor that uses an error code and the corresponding message.
    * 
    * @param errorCode error code
    * @param message the message
    */
   public DomainCreateException(String errorCode, String message)
   {
      // Both values go unchanged to DomainException; only the type shows that a create failed.
      super(errorCode, message);
   }

}
