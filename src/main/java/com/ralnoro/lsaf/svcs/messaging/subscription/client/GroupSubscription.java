/*
 * Wraps an existing Subscription as a group subscription by copying its path, subscribable event
 * and principal into a new instance and attaching a GroupDescriptor, either through the
 * constructor or later through setGroup.
 */
package com.ralnoro.lsaf.svcs.messaging.subscription.client;

import com.ralnoro.lsaf.svcs.security.group.client.GroupDescriptor;

/**
 * JavaBean for group subscriptions.
 *
 */
public class GroupSubscription extends Subscription
{
  private static final long serialVersionUID = 1L;
  
  private GroupDescriptor group;

  /**
   * Only these three properties are copied from the source, and group stays null until setGroup is
   * called.
   */
  public GroupSubscription (Subscription subscription)
  {
    this.setPath(subscription.getPath());
    this.setSubscribableEvent(subscription.getSubscribableEvent());
    this.setPrincipal(subscription.getPrincipal());
  }

  public GroupSubscription (Subscription subscription, GroupDescriptor group)
  {
    this.setPath(subscription.getPath());
    this.setSubscribableEvent(subscription.getSubscribableEvent());
    this.setPrincipal(subscription.getPrincipal());
    this.group = group;
  }
  
  public GroupDescriptor getGroup()
  {
    return group;
  }

  public void setGroup(GroupDescriptor group)
  {
    this.group = group;
  }
}
