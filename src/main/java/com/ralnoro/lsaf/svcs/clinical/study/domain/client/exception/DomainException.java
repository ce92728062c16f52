package com.ralnoro.lsaf.svcs.clinical.study.domain.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCodedCheckedException;

/**
 * Base exception for domain service-related exceptions.
 * 
 */
public class DomainException extends AbstractCodedCheckedException
{

   /** Default serial version */
   private static final long serialVersionUID = 1L;

   /**
    * Constructor that uses an error code and the corresponding message.
    * 
    * @param errorCode error code
    * @param message the message
    */
   public DomainException(String errorCode, String message)
   {
      // Both values go unchanged to AbstractCodedCheckedException; subclasses add no state, only a
      // narrower type to catch.
      super(errorCode, message);
   }

}
