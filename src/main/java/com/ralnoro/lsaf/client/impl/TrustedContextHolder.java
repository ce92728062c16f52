package com.ralnoro.lsaf.client.impl;

/**
 * Copies the user id, token and URL of the service-side trusted context holder.
 */
public class TrustedContextHolder
{

  /**
   * These defaults never survive construction. The constructor always overwrites all three, even
   * with null.
   */
  private  String                                                 userId     = "";
  private String       token      = "";
  private String                                                 url        = "";

  /**
   * Create a new instance of <code>TrustedContextHolder</code>.
   */
  public TrustedContextHolder()
  {
    // The values are copied once. Later changes to the service-side holder are not seen by this
    // instance.
    com.ralnoro.lsaf.svcs.security.authentication.client.TrustedContextHolder holder = com.ralnoro.lsaf.svcs.security.authentication.client.TrustedContextHolder
                                                                                                                                   .getInstance();
    url = holder.getUrl();
    token = holder.getToken();
    userId = holder.getUserId();
  }

  /**
   * @see com.ralnoro.lsaf.svcs.security.authentication.client.TrustedContextHolder#getUserId()
   */
  public String getUserId()
  {
    return userId;
  }

  public String getToken()
  {
    return token;
  }

  public String getUrl()
  {
    return url;
  }

}
