/*
 * Assembles one ApplicationInfo when Spring injects the properties: identity and URL values, build
 * and version tags, and a cluster id hashed from this server's context. The build tags come first
 * from properties. Server tags are then overwritten by constants read by reflection from a build
 * class, when that class is present. setProperties reads the context provider, so
 * setContextProvider must have run before it. getApplicationInfo hands back that single instance.
 */
package com.ralnoro.lsaf.svcs.core.config.impl;

import com.ralnoro.lsaf.svcs.core.config.client.ApplicationInfo;
import com.ralnoro.lsaf.svcs.core.config.server.ApplicationInfoProvider;
import com.ralnoro.lsaf.svcs.core.context.client.Context;
import com.ralnoro.lsaf.svcs.core.context.server.ContextProvider;
import com.ralnoro.lsaf.svcs.core.utils.client.ReflectionUtils;

import java.security.MessageDigest;
import java.util.Properties;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;

public class ApplicationInfoProviderImpl implements ApplicationInfoProvider
{

  private static final Log LOG = LogFactory.getLog(ApplicationInfoProviderImpl.class);
  private static final String UNKNOWN = "<unknown>";

  private static final String BUILD_CLASS = "com.ralnoro.lsaf.svcs.core.common.client.BuildInfoConstants";

  private static final String BUILD_VERSION = "BUILD_VERSION";

  private static final String APPLICATION_VERSION = "APPLICATION_VERSION";

  private static final String LSAF_SERVER_BUILD_VERSION = "lsaf.server.build.version";
  private static final String LSAF_SERVER_APPLICATION_VERSION = "lsaf.server.application.version";

  private static final String LSAF_CLIENT_BUILD_VERSION = "lsaf.client.build.version";
  private static final String LSAF_CLIENT_APPLICATION_VERSION = "lsaf.client.application.version";

  private static final String LSAF_BUILD_VERSION = "lsaf.build.version";

  private static final String LSAF_APPLICATION_VERSION = "lsaf.application.version";

  private static final String PROPERTY_APPLICATION_ID = "application.id";
  private static final String PROPERTY_APPLICATION_NAME = "application.name";
  private static final String PROPERTY_APPLICATION_TITLE = "application.title";
  private static final String PROPERTY_APPLICATION_URL = "application.url";

  private static final String APPLICATION_CONTEXT = "lsaf";

  /**
   * Created once and filled by setProperties; each call to getApplicationInfo returns this same
   * instance.
   */
  private final ApplicationInfo applicationInfo = new ApplicationInfo();

  private ContextProvider contextProvider;

  @Required
  public void setContextProvider(ContextProvider contextProvider)
  {
    this.contextProvider = contextProvider;
  }

  @Required
  public void setProperties(Properties properties)
  {
    applicationInfo.setApplicationId(properties.getProperty(PROPERTY_APPLICATION_ID));
    applicationInfo.setApplicationName(properties.getProperty(PROPERTY_APPLICATION_NAME));
    applicationInfo.setApplicationTitle(properties.getProperty(PROPERTY_APPLICATION_TITLE));
    applicationInfo.setApplicationContext(APPLICATION_CONTEXT);
    applicationInfo.setApplicationUrl(properties.getProperty(PROPERTY_APPLICATION_URL));

    // A general build version wins over the server one. With only lsaf.server.build.version=B7
    // present the build tag is B7, while adding lsaf.build.version=B8 makes it B8.
    if (properties.containsKey(LSAF_BUILD_VERSION) == true)
    {
      applicationInfo.setBuildTag(properties.getProperty(LSAF_BUILD_VERSION));
    }
    else
    {
      applicationInfo.setBuildTag(properties.getProperty(LSAF_SERVER_BUILD_VERSION));
    }

    applicationInfo.setServerBuildTag(properties.getProperty(LSAF_SERVER_BUILD_VERSION));
    applicationInfo.setClientBuildTag(properties.getProperty(LSAF_CLIENT_BUILD_VERSION));

    // Same precedence as the build tag: the general application version, else the server
    // application version.
    if (properties.containsKey(LSAF_APPLICATION_VERSION) == true)
    {
      applicationInfo.setApplicationVersion(properties.getProperty(LSAF_APPLICATION_VERSION));
    }
    else
    {
      applicationInfo.setApplicationVersion(properties.getProperty(LSAF_SERVER_APPLICATION_VERSION));
    }

    applicationInfo.setServerApplicationVersion(properties.getProperty(LSAF_SERVER_APPLICATION_VERSION));
    applicationInfo.setClientApplicationVersion(properties.getProperty(LSAF_CLIENT_APPLICATION_VERSION));

    try
    {

      // Overwrites the server build tag and server application version taken from properties. If
      // the class is missing, the fatal log entry is written and the property values stay in
      // place.
      applicationInfo.setServerBuildTag((String) ReflectionUtils.getStaticFieldValue(Class.forName(BUILD_CLASS), BUILD_VERSION));
      applicationInfo.setServerApplicationVersion((String) ReflectionUtils.getStaticFieldValue(Class.forName(BUILD_CLASS), APPLICATION_VERSION));
    }
    catch (ClassNotFoundException e)
    {
      LOG.fatal("Classpath is incorrect", e);
    }

    // Called outside the try, so a missing context provider fails here instead of producing an
    // unknown cluster id.
    Context c = contextProvider.getContext();
    MessageDigest md = null;
    String serverName = "";
    try
    {
      md = MessageDigest.getInstance("MD5");

      // Joins identifier, HTTP port and HTTPS port, e.g. "node1:8080:8443", so that servers
      // sharing a host can still get distinct cluster ids.
      serverName = c.getIdentifier() + ":" + c.getHttpPort() + ":" + c.getHttpsPort();

      String hashedServerName = serverName;

      if (md != null)
      {
        // The MD5 digest encoded as hex is always 32 characters long, regardless of the length of
        // the joined server string.
        hashedServerName = Hex.encodeHexString(md.digest(serverName.getBytes()));
      }

      LOG.info(serverName + " == " + hashedServerName);

      applicationInfo.setClusterId(hashedServerName);
    }
    catch (Exception e)
    {
      // Any failure while building or hashing the server string, including a null context, leaves
      // the cluster id as "<unknown>".
      applicationInfo.setClusterId(UNKNOWN);
    }
  }

  public ApplicationInfo getApplicationInfo()
  {
    return applicationInfo;
  }
}
