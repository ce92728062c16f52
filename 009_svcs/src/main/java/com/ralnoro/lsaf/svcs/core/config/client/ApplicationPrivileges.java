/*
 * Defines a single shared Privilege constant for managing the system message; the private
 * constructor keeps the class from being instantiated.
 */
package com.ralnoro.lsaf.svcs.core.config.client;

import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;

public final class ApplicationPrivileges
{

  // Hide utility class constructor
  private ApplicationPrivileges()
  {
    // Utility class
  }

  public static final Privilege PRIVILEGE_MANAGE_SYSTEM_MESSAGE = new Privilege("PRIVILEGE_MANAGE_SYSTEM_MESSAGE", "Manage System Message", "Can manage System Message");

}
