/*
 * Abstract base for the privilege checked exceptions; it only passes the error code, message and
 * localized message on to the coded checked-exception parent.
 */
package com.ralnoro.lsaf.svcs.security.privilege.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.exception.AbstractCodedCheckedException;

public abstract class PrivilegeException extends AbstractCodedCheckedException
{
  private static final long serialVersionUID = 1L;

  public PrivilegeException(String errorCode, String message,
      String localizedMessage)
  {
    super(errorCode, message, localizedMessage);
  }

}
