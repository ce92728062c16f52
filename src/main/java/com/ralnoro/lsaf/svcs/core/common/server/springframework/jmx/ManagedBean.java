package com.ralnoro.lsaf.svcs.core.common.server.springframework.jmx;

/**
 * Every bean exported through ManagedBeanNamingStrategy must implement this. A null name falls
 * back to the Spring bean key.
 */
public interface ManagedBean
{
  /*
   * The name that this managed bean should be registered in JMX
   */
  String getManagedName();
}
