package com.ralnoro.lsaf.client.impl;

import org.springframework.beans.factory.annotation.Required;

/**
 * Internal configuration for session strategy implementations.
 *
 */
public class Configuration
{
  /**
   * Mutable holder. TrustedContextSessionStrategyImpl.authenticate overwrites loginUrl and
   * loginPasswordParameter on the instance it is given, so a shared instance keeps those values
   * for later logins.
   */
  private String loginUrl;
  private String loginUseridParameter;
  private String loginPasswordParameter;
  private String logoutUrl;

  /**
   * @return URL login to the application server.
   */
  public String getLoginUrl()
  {
    return loginUrl;
  }

  /**
   * @param loginUrl
   *          URL login to the application server.
   */
  @Required
  public void setLoginUrl(String loginUrl)
  {
    // Each setter is marked with Spring's @Required, so a bean definition of this class is
    // expected to set all four properties.
    this.loginUrl = loginUrl;
  }

  /**
   * @return User id request parameter name for the login request.
   */
  public String getLoginUseridParameter()
  {
    return loginUseridParameter;
  }

  /**
   * @param loginUseridParameter
   *          User id request parameter name for the login request.
   */
  @Required
  public void setLoginUseridParameter(String loginUseridParameter)
  {
    this.loginUseridParameter = loginUseridParameter;
  }

  /**
   * @return Password request parameter name for the login request.
   */
  public String getLoginPasswordParameter()
  {
    return loginPasswordParameter;
  }

  /**
   * @param loginPasswordParameter
   *          Password request parameter name for the login request.
   */
  @Required
  public void setLoginPasswordParameter(String loginPasswordParameter)
  {
    this.loginPasswordParameter = loginPasswordParameter;
  }

  /**
   * @return URL logout from the application server.
   */
  public String getLogoutUrl()
  {
    return logoutUrl;
  }

  /**
   * @param logoutUrl
   *          URL logout from the application server.
   */
  @Required
  public void setLogoutUrl(String logoutUrl)
  {
    this.logoutUrl = logoutUrl;
  }
}
