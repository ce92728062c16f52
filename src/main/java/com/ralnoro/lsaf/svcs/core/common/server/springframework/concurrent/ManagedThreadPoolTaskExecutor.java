/*
 * Extends Spring's ThreadPoolTaskExecutor so that pool sizing, queue, shutdown and thread-creation
 * settings can be read and, where a setter is annotated, changed over JMX. Annotated setter and
 * getter pairs form read-write attributes, and lone getters are read-only. Most accessors delegate
 * straight to the superclass. Queue capacity, core-thread timeout and wait-on-shutdown are also
 * copied into local fields, and their getters report those copies. The managed name feeds
 * ManagedBeanNamingStrategy, and the null display string controls how a missing thread group name
 * is shown.
 */
package com.ralnoro.lsaf.svcs.core.common.server.springframework.concurrent;

import com.ralnoro.lsaf.svcs.core.common.server.springframework.jmx.ManagedBean;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.jmx.export.annotation.ManagedAttribute;
import org.springframework.jmx.export.annotation.ManagedResource;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

@ManagedResource
public class ManagedThreadPoolTaskExecutor extends ThreadPoolTaskExecutor implements ManagedBean
{

  private static final long serialVersionUID = 1L;
  private static final String DEFAULT_NULL = "<null>";
  /**
   * Local copies of values passed to the superclass, kept so the matching JMX getters can report
   * them; their defaults match the values this class starts with before any setter runs.
   */
  private boolean allowCoreThreadTimeOut = false;

  private int queueCapacity = Integer.MAX_VALUE;
  private boolean allowTasksToCompleteOnShutdown = false;
  /**
   * Text returned in place of a null thread group or group name, "<null>" unless replaced through
   * setNullDisplayString.
   */
  private String nullDisplayString = DEFAULT_NULL;

  private String nullSafeString(String value)
  {
    return value == null ? nullDisplayString : value;
  }

  private String managedName;

  @Required
  public void setManagedName(String managedName)
  {
    this.managedName = managedName;
  }

  /**
   * A null argument is stored as an empty string, so getNewThreadGroupName never returns null.
   */
  public void setNullDisplayString(String nullDisplayString)
  {
    if (nullDisplayString == null)
    {
      this.nullDisplayString = "";
    }
    else
    {
      this.nullDisplayString = nullDisplayString;
    }
  }

  /**
   * Reads the live size of the underlying executor's work queue. getThreadPoolExecutor needs the
   * pool to be initialized, so reading this before initialization fails in Spring rather than
   * returning zero.
   */
  @ManagedAttribute
  public int getActiveQueueSize()
  {
    return getThreadPoolExecutor().getQueue().size();
  }

  @ManagedAttribute
  public void setThreadQueueCapacity(int queueCapacity)
  {
    // The local copy is written first and then handed on, so the getter reports the last value set
    // through this class.
    this.queueCapacity = queueCapacity;
    super.setQueueCapacity(queueCapacity);
  }

  @ManagedAttribute
  public int getThreadQueueCapacity()
  {
    return queueCapacity;
  }

  @ManagedAttribute
  public void setAllowCoreThreadToTimeOut(boolean allowCoreThreadTimeOut)
  {
    // Both the local flag and the superclass setting are updated; the getter answers from the
    // local flag.
    this.allowCoreThreadTimeOut = allowCoreThreadTimeOut;
    super.setAllowCoreThreadTimeOut(allowCoreThreadTimeOut);

  }

  @ManagedAttribute
  public boolean isAllowCoreThreadToTimeOut()
  {
    return allowCoreThreadTimeOut;
  }

  @ManagedAttribute
  public boolean isDaemonThread()
  {
    return super.isDaemon();
  }

  @ManagedAttribute
  public void setDaemonThread(boolean daemon)
  {
    // Daemon status, like the name prefix, priority and group below, is applied by the superclass
    // to threads it creates from then on.
    super.setDaemon(daemon);
  }

  @ManagedAttribute
  public void setCoreThreadPoolSize(int corePoolSize)
  {
    super.setCorePoolSize(corePoolSize);
  }

  @ManagedAttribute
  public int getCoreThreadPoolSize()
  {
    return super.getCorePoolSize();
  }

  @ManagedAttribute
  public void setMaxThreadPoolSize(int maxPoolSize)
  {
    super.setMaxPoolSize(maxPoolSize);
  }

  @ManagedAttribute
  public int getMaxThreadPoolSize()
  {
    return super.getMaxPoolSize();
  }

  @ManagedAttribute
  public void setThreadKeepAliveSeconds(int keepAliveSeconds)
  {
    super.setKeepAliveSeconds(keepAliveSeconds);
  }

  @ManagedAttribute
  public int getThreadKeepAliveSeconds()
  {
    return super.getKeepAliveSeconds();
  }

  @ManagedAttribute
  public int getThreadPoolSize()
  {
    // Current number of threads in the pool, as opposed to the configured core and max sizes
    // above.
    return super.getPoolSize();
  }

  @ManagedAttribute
  public int getActiveThreadCount()
  {
    // Threads currently running a task, always at most the pool size.
    return super.getActiveCount();
  }

  @ManagedAttribute
  public void setNewThreadNamePrefix(String threadNamePrefix)
  {
    super.setThreadNamePrefix(threadNamePrefix);
  }

  @ManagedAttribute
  public void setAllowTasksToCompleteOnShutdown(boolean waitForJobsToCompleteOnShutdown)
  {
    this.allowTasksToCompleteOnShutdown = waitForJobsToCompleteOnShutdown;
    super.setWaitForTasksToCompleteOnShutdown(waitForJobsToCompleteOnShutdown);
  }

  @ManagedAttribute
  public boolean isAllowTasksToCompleteOnShutdown()
  {
    return this.allowTasksToCompleteOnShutdown;
  }

  @ManagedAttribute
  public String getNewThreadNamePrefix()
  {
    return super.getThreadNamePrefix();
  }

  @ManagedAttribute
  public void setNewThreadPriority(int threadPriority)
  {
    super.setThreadPriority(threadPriority);
  }

  @ManagedAttribute
  public int getNewThreadPriority()
  {
    return super.getThreadPriority();
  }

  @ManagedAttribute
  public void setNewThreadGroupName(String name)
  {
    super.setThreadGroupName(name);
  }

  @ManagedAttribute
  public String getNewThreadGroupName()
  {
    // A null group and a group whose name is null both map to nullDisplayString; for example, with
    // the default setting and no group configured, this returns "<null>".
    ThreadGroup tg = super.getThreadGroup();
    if (tg == null)
    {
      return nullDisplayString;
    }
    return nullSafeString(tg.getName());
  }

  /**
   * Used by ManagedBeanNamingStrategy as the JMX object name; null makes it use the Spring bean
   * name.
   */
  public String getManagedName()
  {
    return managedName;
  }
}
