/*
 * Central configuration bean that holds application settings and the application info. As a
 * BeanPostProcessor it watches every bean Spring initializes: an ApplicationInfoProvider supplies
 * the ApplicationInfo, and each Configurable bean is recorded and configured at once with the
 * shared Configuration. Configuration is handed over as it stands at that moment, so a
 * Configurable bean processed before the provider sees no application info yet. On the first
 * context refresh the bean fails startup with ConfigurationException if no provider was seen.
 */
package com.ralnoro.lsaf.svcs.core.config.impl;

import com.ralnoro.lsaf.svcs.core.common.client.ConfigurationException;
import com.ralnoro.lsaf.svcs.core.config.client.Application;
import com.ralnoro.lsaf.svcs.core.config.client.ApplicationInfo;
import com.ralnoro.lsaf.svcs.core.config.client.ApplicationInfoService;
import com.ralnoro.lsaf.svcs.core.config.client.ConfigurationService;
import com.ralnoro.lsaf.svcs.core.config.server.ApplicationInfoProvider;
import com.ralnoro.lsaf.svcs.core.config.server.Configurable;
import com.ralnoro.lsaf.svcs.core.config.server.Configuration;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.granite.collections.BasicMap;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.util.Assert;

public class ConfigurationServiceImpl implements ConfigurationService, ApplicationInfoService, BeanPostProcessor,
    ApplicationListener<ContextRefreshedEvent>
{
  private static final Log LOG = LogFactory.getLog(ConfigurationServiceImpl.class);

  private static final String PROPERTY_APPLICATION_SETTINGS = "application.settings";

  private List<Configurable> configurableBeans = new ArrayList<Configurable>();
  private Application application = new Application();
  private Configuration configuration = new Configuration();

  /**
   * Guards the provider check in onApplicationEvent so it runs only on the first refresh event,
   * since a refresh can be published more than once.
   */
  private boolean initialized = false;

  public void setProperties(Properties properties)
  {
    Assert.notNull(properties, "Properties are required");
    Map<String, String> map = new BasicMap<String, String>();

    String p = properties.getProperty(PROPERTY_APPLICATION_SETTINGS);

    if (p != null)
    {
      // application.settings is a comma-separated list of property keys, each copied with its
      // value into the settings map. For "a,b" with only a defined, the map holds a and b is
      // logged as missing. Keys are not trimmed, so "a, b" looks up " b".
      String[] split = p.split(",");

      for (int i = 0; i < split.length; i++)
      {
        p = properties.getProperty(split[i]);
        if (p == null)
        {
          LOG.error("Application setting not found " + split[i]);
        }
        else
        {
          map.put(split[i], p);
        }
      }
    }

    application.setApplicationSettings(map);
    // The full property set goes to the server-side Configuration, while the settings map holds
    // only the listed keys.
    configuration.setProperties(properties);

  }

  public com.ralnoro.lsaf.svcs.core.config.client.Configuration getConfiguration()
  {
    // Returns a new client object each time that carries only the application info, not the
    // server-side properties.
    com.ralnoro.lsaf.svcs.core.config.client.Configuration c = new com.ralnoro.lsaf.svcs.core.config.client.Configuration();
    c.setApplicationInfo(configuration.getApplicationInfo());
    return c;
  }

  public Application getApplication()
  {
    return application;
  }

  public Date getCurrentServerDate()
  {
    return new Date();
  }

  /**
   * Writes one message at each log level, so that the effective logging threshold can be checked
   * from the output.
   */
  public void log()
  {
    LOG.trace("Logging at the TRACE level");
    LOG.debug("Logging at the DEBUG level");
    LOG.info("Logging at the INFO level");
    LOG.warn("Logging at the WARN level");
    LOG.error("Logging at the ERROR level");
    LOG.fatal("Logging at the FATAL level");

  }

  public ApplicationInfo getApplicationInfo()
  {
    return application.getApplicationInfo();
  }

  public Object postProcessAfterInitialization(Object bean, String beanName)
  {
    if (ApplicationInfoProvider.class.isAssignableFrom(bean.getClass()))
    {
      if (LOG.isInfoEnabled() == true)
      {
        LOG.info("Detected application information provider " + beanName);
      }
      ApplicationInfoProvider aip = (ApplicationInfoProvider) bean;

      ApplicationInfo ai = aip.getApplicationInfo();

      if (ai != null && LOG.isInfoEnabled() == true)
      {
        LOG.info("    BuildId   = " + ai.getBuildTag());
        LOG.info("    ClusterId = " + ai.getClusterId());
      }

      // A later provider bean replaces the info set by an earlier one; the info may be null, which
      // the refresh check then reports.
      application.setApplicationInfo(ai);
      configuration.setApplicationInfo(ai);
    }

    if (Configurable.class.isAssignableFrom(bean.getClass()))
    {
      Configurable c = (Configurable) bean;
      configurableBeans.add(c);
      // The bean is configured immediately with the shared Configuration object, and later changes
      // to it are visible to the bean only if it keeps that reference.
      c.configure(configuration);
    }

    return bean;
  }

  /**
   * Beans pass through unchanged before initialization; all detection happens after
   * initialization.
   */
  public Object postProcessBeforeInitialization(Object bean, String beanName)
  {
    return bean;
  }

  public void onApplicationEvent(ContextRefreshedEvent event)
  {
    if (initialized == false)
    {
      initialized = true;
      // Reaches this check only if no provider bean was post-processed or the provider returned
      // null info.
      if (application.getApplicationInfo() == null)
      {
        String m = "No application information provider was not found for this deployment.  Please check your spring config.";
        throw new ConfigurationException(m);
      }
    }
  }
}
