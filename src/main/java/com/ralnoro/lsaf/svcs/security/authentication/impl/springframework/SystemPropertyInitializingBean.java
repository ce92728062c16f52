/*
 * Copies a configured map of key/value pairs into JVM-wide system properties once the bean's
 * properties are set, overwriting any existing values under the same keys.
 */
package com.ralnoro.lsaf.svcs.security.authentication.impl.springframework;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;

public class SystemPropertyInitializingBean implements InitializingBean {

   private static final Log LOG = LogFactory.getLog(SystemPropertyInitializingBean.class);

   private Map<String, String> systemProperties;

   public void setSystemProperties(Map<String, String> systemProperties) {
      this.systemProperties = systemProperties;
   }

   @Override
   public void afterPropertiesSet() throws Exception {
      // A missing or empty map is allowed and only logs at debug level.
      if (systemProperties == null || systemProperties.isEmpty()) {
         LOG.debug("No properties to set");
      } else {
         for (String key : systemProperties.keySet()) {
            String value = systemProperties.get(key);
            if (LOG.isDebugEnabled()) {
               LOG.debug("Setting system property " + key + "=" + value);
            }
            // A null key or value makes System.setProperty throw NullPointerException, which fails
            // bean initialization.
            System.setProperty(key, value);
         }
      }
   }
}
