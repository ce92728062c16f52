/*
 * Runs the user service's activation check under a system run-as context, so it can be scheduled
 * as a plain Runnable; both setters must be called before run.
 */
package com.ralnoro.lsaf.svcs.security.user.impl;

import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.user.client.UserService;

import org.springframework.beans.factory.annotation.Required;

/**
 * A task that runs the user account activation check as the system user
 */
public class UserAccountTimer implements Runnable {

  private UserService userService;
  private RunAsManager runAsManager;
  
  @Required
  public void setUserService(UserService userService) {
    this.userService = userService;
  }
  
  @Required
  public void setRunAsManager(RunAsManager runAsManager) {
    this.runAsManager = runAsManager;
  }

  @Override
  public void run() {
    RunAsContext runAsContext = runAsManager.buildRunAsSystemContext();
    try {
      // The system context is entered before the check and reset in finally, so the prior context
      // is restored even if runActivationCheck throws.
      runAsContext.run();
      // run the activation check
      userService.runActivationCheck();
    } finally {
      runAsContext.reset();
    }
  }

}
