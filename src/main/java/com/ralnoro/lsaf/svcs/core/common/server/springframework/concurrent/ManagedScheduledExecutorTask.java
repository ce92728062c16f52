/*
 * Exposes the scheduling settings of a Spring ScheduledExecutorTask as read-only JMX attributes
 * under their own names, and carries a configured JMX name through the ManagedBean interface. Each
 * getter only delegates to the inherited accessor, so the values shown in JMX are whatever the
 * task was configured with.
 */
package com.ralnoro.lsaf.svcs.core.common.server.springframework.concurrent;

import com.ralnoro.lsaf.svcs.core.common.server.springframework.jmx.ManagedBean;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.jmx.export.annotation.ManagedAttribute;
import org.springframework.jmx.export.annotation.ManagedResource;
import org.springframework.scheduling.concurrent.ScheduledExecutorTask;

@ManagedResource
public class ManagedScheduledExecutorTask extends ScheduledExecutorTask implements ManagedBean
{
  /**
   * Name under which ManagedBeanNamingStrategy registers this task; when it is null that strategy
   * falls back to the Spring bean name.
   */
  private String managedName;

  @Required
  public void setManagedName(String managedName)
  {
    this.managedName = managedName;
  }

  @ManagedAttribute
  public long getTaskDelay()
  {
    return super.getDelay();
  }

  @ManagedAttribute
  public long getScheduledPeriod()
  {
    return super.getPeriod();
  }

  @ManagedAttribute
  public boolean isOneTimeTaskOnly()
  {
    return super.isOneTimeTask();
  }

  @ManagedAttribute
  public TimeUnit getScheduledTimeUnit()
  {
    return super.getTimeUnit();
  }

  @ManagedAttribute
  public boolean isScheduleFixedRate()
  {
    return super.isFixedRate();
  }

  public String getManagedName()
  {
    return managedName;
  }
}
