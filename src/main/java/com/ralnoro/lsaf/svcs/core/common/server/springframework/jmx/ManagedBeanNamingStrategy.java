/*
 * Builds the JMX ObjectName for beans exported by Spring from the name the bean itself reports
 * through ManagedBean. A bean that reports null is named after its Spring bean key, and a bean
 * that does not implement ManagedBean is rejected with an IllegalStateException. The chosen name
 * must be valid ObjectName syntax, otherwise ObjectNameManager throws
 * MalformedObjectNameException.
 */
package com.ralnoro.lsaf.svcs.core.common.server.springframework.jmx;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import org.springframework.jmx.export.naming.ObjectNamingStrategy;
import org.springframework.jmx.support.ObjectNameManager;

public class ManagedBeanNamingStrategy implements ObjectNamingStrategy
{

  public ObjectName getObjectName(Object managedBean, String beanKey) throws MalformedObjectNameException
  {
    if (managedBean instanceof ManagedBean)
    {
      String objectName = ((ManagedBean) managedBean).getManagedName();

      if (objectName == null)
      {
        // If the bean has not supplied a managed name, default back to the
        // actual spring bean name.
        objectName = beanKey;
      }

      // For example, a managed name of "app:type=Executor,name=jobs" becomes that ObjectName as
      // written.
      return ObjectNameManager.getInstance(objectName);
    }
    throw new IllegalStateException("The bean '" + beanKey + "' + must be an instance of " + ManagedBean.class.getName() + " when using the "
        + ManagedBeanNamingStrategy.class.getName() + " naming strategy");

  }
}
