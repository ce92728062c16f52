package com.ralnoro.lsaf.svcs.clinical.study.domain.client.exception;

/**
 * Passes its code and message straight up; a handler that catches DomainException also catches
 * this.
 */
public class DomainAssociationException extends DomainException
{

   /** Default serial version */
   private static final long serialVersionUID = 1L;

   /**
    * Constructor that uses an error code and the corresponding message.
    * 
    * @param errorCode error code
    * @param message the message
    */
   public DomainAssociationException(String errorCode, String message)
   {
      super(errorCode, message);
   }

}
