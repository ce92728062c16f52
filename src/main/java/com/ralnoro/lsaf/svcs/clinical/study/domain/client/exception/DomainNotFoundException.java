package com.ralnoro.lsaf.svcs.clinical.study.domain.client.exception;

/**
 * Exception thrown to specify that a domain was not found.
 * 
 */
public class DomainNotFoundException extends DomainException
{

   /** Default serial version */
   private static final long serialVersionUID = 1L;

   /**
    * Constructor that uses an error code and the corresponding message.
    * 
    * @param errorCode error code
    * @param message the message
    */
   public DomainNotFoundException(String errorCode, String message)
   {
      // Both values go unchanged to DomainException; only the type shows that the lookup failed.
      super(errorCode, message);
   }

}
