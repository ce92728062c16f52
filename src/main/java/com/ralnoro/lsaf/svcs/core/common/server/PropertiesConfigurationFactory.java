package com.ralnoro.lsaf.svcs.core.common.server;

import java.util.Properties;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Required;

/**
 * Simple Factory for using java.util.Properties to configure properties within a Java Bean
 *
 * @param <T> the type of the configuration bean produced by this FactoryBean
 */
public class PropertiesConfigurationFactory<T> implements FactoryBean<T>, InitializingBean {
  private static final Log log = LogFactory.getLog(PropertiesConfigurationFactory.class);
  
  private Properties properties;
  private T configurationBean;
  private String prefix;

  /**
   * Set the java.util.Properties containing configuration information
   * @param properties Properties containing configuration information
   */
  @Required
  public void setProperties(Properties properties) {
    this.properties = properties;
  }

  /**
   * Set the bean to use as the target of this factory
   * @param configurationBean The bean to configure
   */
  @Required
  public void setConfigurationBean(T configurationBean) {
    this.configurationBean = configurationBean;
  }

  public void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  //
  // Implementation of FactoryBean
  //

  public T getObject() throws Exception {
    return configurationBean;
  }

  public Class<?> getObjectType() {
    return configurationBean.getClass();
  }

  public boolean isSingleton() {
    // The same configured bean instance is returned on every call.
    return true;
  }

  /*
   * Uses Commons Beanutils for purpose of setting properties on underlying bean
   * 
   * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
   */
  public void afterPropertiesSet() throws Exception {
    String key;
    String property;

    // Properties.keySet excludes any default Properties chained behind this one. A non-String key
    // throws ClassCastException on the cast below.
    for (Object o : properties.keySet()) {
      key = (String) o;
      property = key;
      if (prefix != null) {
        if (!key.startsWith(prefix)) {
          continue;
        }
        // With prefix "repo.", key "repo.maxSize" sets property "maxSize". Keys without the prefix
        // are skipped. With no prefix, every key is used as is.
        property = key.substring(prefix.length());
      }

      // Check that the property exists on the bean; if not, report it as an error
      if (!PropertyUtils.isWriteable(configurationBean, property)) {
        log.error("Property '" + key + "' does not exist on configuration bean '" + configurationBean.getClass().getName() + "'");
      }
      else {
        // Set the property value using BeanUtils (handles conversions)
        BeanUtils.setProperty(configurationBean, property, properties.get(key));
      }
    }
  }
}
