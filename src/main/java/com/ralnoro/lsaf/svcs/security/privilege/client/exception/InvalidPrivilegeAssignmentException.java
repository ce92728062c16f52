/*
 * Checked exception holding the context and the privileges that could not be granted in it, plus
 * an error code and plain and localized messages passed to the base class.
 */
package com.ralnoro.lsaf.svcs.security.privilege.client.exception;

import com.ralnoro.lsaf.svcs.core.common.client.Context;
import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;

import java.util.Set;

public class InvalidPrivilegeAssignmentException extends PrivilegeException
{
  private static final long serialVersionUID = 1L;

  private final Context context;
  private final Set<Privilege> invalidPrivileges;

  public InvalidPrivilegeAssignmentException(Context context, Set<Privilege> invalidPrivileges, String errorCode, String message, String localizedMessage)
  {
    super(errorCode, message, localizedMessage);
    this.context = context;
    // The set is kept by reference, not copied, so later changes to it show through the getter.
    this.invalidPrivileges = invalidPrivileges;
  }

  public Context getContext()
  {
    return context;
  }

  public Set<Privilege> getInvalidPrivileges()
  {
    return invalidPrivileges;
  }

}
