/*
 * Carries descriptive and build data for one application instance: id, names, context, URL,
 * cluster id, and three version strings, build tags and build dates. The three are a general
 * value, a server value and a client value. Every property is a plain getter and setter pair with
 * no checks, so any field may be null. Identity rests only on applicationId: equals and hashCode
 * ignore everything else, and toString prints a subset.
 */
package com.ralnoro.lsaf.svcs.core.config.client;

import java.io.Serializable;
import java.util.Date;

public class ApplicationInfo implements Serializable
{
  private static final long serialVersionUID = 1L;

  private String applicationId;
  private String applicationName;
  private String applicationTitle;
  private String applicationContext;
  private String applicationUrl;
  private String applicationInstanceName;
  
  /**
   * The general, server and client versions are stored independently; nothing here keeps them in
   * step or derives one from another.
   */
  private String applicationVersion; 
  private String serverApplicationVersion;
  private String clientApplicationVersion;
  
  private String buildTag;
  private String serverBuildTag;
  private String clientBuildTag;
  
  /**
   * Dates are stored and returned by reference, with no copying in the setters or getters, so
   * mutating a Date obtained from a getter changes this object's value too.
   */
  private Date buildDate;
  private Date serverBuildDate;
  private Date clientBuildDate;
  
  private String clusterId;

  public String getApplicationId()
  {
    return applicationId;
  }

  public void setApplicationId(String applicationId)
  {
    this.applicationId = applicationId;
  }

  public String getApplicationName()
  {
    return applicationName;
  }

  public void setApplicationName(String applicationName)
  {
    this.applicationName = applicationName;
  }

  public String getApplicationTitle()
  {
    return applicationTitle;
  }

  public void setApplicationTitle(String applicationTitle)
  {
    this.applicationTitle = applicationTitle;
  }

  public String getApplicationContext()
  {
    return applicationContext;
  }

  public void setApplicationContext(String applicationContext)
  {
    this.applicationContext = applicationContext;
  }

  public String getApplicationUrl()
  {
    return applicationUrl;
  }

  public void setApplicationUrl(String applicationUrl)
  {
    this.applicationUrl = applicationUrl;
  }

  public String getApplicationInstanceName()
  {
    return applicationInstanceName;
  }

  public void setApplicationInstanceName(
      String applicationInstanceName)
  {
    this.applicationInstanceName = applicationInstanceName;
  }
  
  public String getApplicationVersion()
  {
    return applicationVersion;
  }

  public void setApplicationVersion(String applicationVersion)
  {
    this.applicationVersion = applicationVersion;
  }

  public String getServerApplicationVersion()
  {
    return serverApplicationVersion;
  }

  public void setServerApplicationVersion(String serverApplicationVersion)
  {
    this.serverApplicationVersion = serverApplicationVersion;
  }

  public String getClientApplicationVersion()
  {
    return clientApplicationVersion;
  }

  public void setClientApplicationVersion(String clientApplicationVersion)
  {
    this.clientApplicationVersion = clientApplicationVersion;
  }

  public String getBuildTag()
  {
    return buildTag;
  }

  public void setBuildTag(String buildTag)
  {
    this.buildTag = buildTag;
  }
  
  public String getServerBuildTag()
  {
    return serverBuildTag;
  }

  public void setServerBuildTag(String serverBuildTag)
  {
    this.serverBuildTag = serverBuildTag;
  }
  
  public String getClientBuildTag()
  {
    return clientBuildTag;
  }

  public void setClientBuildTag(String clientBuildTag)
  {
    this.clientBuildTag = clientBuildTag;
  }

  public String getClusterId()
  {
    return clusterId;
  }

  public void setClusterId(String clusterId)
  {
    this.clusterId = clusterId;
  }
  
  public Date getBuildDate()
  {
    return buildDate;
  }

  public void setBuildDate(Date buildDate)
  {
    this.buildDate = buildDate;
  }
  
  public Date getServerBuildDate()
  {
    return serverBuildDate;
  }

  public void setServerBuildDate(Date serverBuildDate)
  {
    this.serverBuildDate = serverBuildDate;
  }
  
  public Date getClientBuildDate()
  {
    return clientBuildDate;
  }

  public void setClientBuildDate(Date clientBuildDate)
  {
    this.clientBuildDate = clientBuildDate;
  }

  /**
   * Uses applicationId alone, to match equals. Two instances with the same id but different names
   * or versions hash alike. A null id gives 31 * 1 + 0 = 31.
   */
  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    result = prime * result
        + ((applicationId == null) ? 0 : applicationId.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // An exact class comparison, so an instance of a subclass is never equal to a plain
    // ApplicationInfo, even with the same id.
    if (getClass() != obj.getClass())
      return false;
    ApplicationInfo other = (ApplicationInfo) obj;
    // A null id is equal only to another null id; otherwise the ids are compared with
    // String.equals.
    if (applicationId == null)
    {
      if (other.applicationId != null)
        return false;
    } else if (!applicationId.equals(other.applicationId))
      return false;
    return true;
  }

  @Override
  public String toString()
  {
    // Prints only id, name, title, URL, general build tag and cluster id. Context, instance name,
    // versions, server and client tags, and dates are left out.
    return "ApplicationInfo [applicationId=" + applicationId + ", applicationName="
        + applicationName + ", applicationTitle=" + applicationTitle
        + ", applicationUrl=" + applicationUrl
        + ", buildTag=" + buildTag
        + ", clusterId=" + clusterId + "]";
  }

}
