/*
 * String constants shared by the session strategies.
 */
package com.ralnoro.lsaf.client.impl;

/**
 * Constants for session strategies.
 *
 */
public abstract class SessionStrategyConstants
{
  public static final String DEFAULT_CONFIG_XML = "META-INF/lsaf/lsaf-japi-client-config.xml";

  public static final String SERVER_BASE_URL_SYSTEM_PROPERTY = "server.base.url";

  public static final String USER_PARM_NAME = "j_username";

  /**
   * Used as the login password parameter name when logging in with a trusted context token.
   */
  public static final String TOKEN_PARM_NAME = "token";
}
