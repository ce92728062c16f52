/*
 * Message source for the "messages" resource bundle in this package; getAccessor builds a new
 * source and accessor on every call rather than sharing one.
 */
package com.ralnoro.lsaf.svcs.core.config.impl;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

public class ConfigurationMessages extends ResourceBundleMessageSource
{
  public ConfigurationMessages()
  {
    super();
    setBasename(ConfigurationMessages.class.getPackage().getName() + ".messages");
  }

  public static MessageSourceAccessor getAccessor()
  {
    return new MessageSourceAccessor(new ConfigurationMessages());
  }
}
