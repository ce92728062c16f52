package com.ralnoro.lsaf.svcs.work.processflow.client.query;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCheckedException;

/**
 * This is an exception thrown by ProcessFlowSearchService methods.
 */ 
public class ProcessFlowSearchException extends AbstractCheckedException
{

   /**
   * This constructor takes a message.
   * @param message Detail error message.
   */
   public ProcessFlowSearchException(String message)
   {
      // Only a message constructor exists, so a caught cause cannot be chained through this
      // exception.
      super(message);
   }

   /**
    * Generated serial version UID.
    */
    private static final long serialVersionUID = 1L;
}
