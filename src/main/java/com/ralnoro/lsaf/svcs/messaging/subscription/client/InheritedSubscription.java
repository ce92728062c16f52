/*
 * Wraps an existing Subscription as an inherited subscription by copying its path, subscribable
 * event and principal into a new instance and recording a String in inheritedFrom, given either to
 * the constructor or later to setInheritedFrom.
 */
package com.ralnoro.lsaf.svcs.messaging.subscription.client;

/**
 * JavaBean for inherited subscriptions.
 *
 */
public class InheritedSubscription extends Subscription
{
  private static final long serialVersionUID = 1L;
  
  private String inheritedFrom;
  
  /**
   * Only these three properties are copied from the source, and inheritedFrom stays null until
   * setInheritedFrom is called.
   */
  public InheritedSubscription(Subscription subscription)
  {
    this.setPath(subscription.getPath());
    this.setSubscribableEvent(subscription.getSubscribableEvent());
    this.setPrincipal(subscription.getPrincipal());
  }

  public InheritedSubscription(Subscription subscription, String inheritedFrom)
  {
    this.setPath(subscription.getPath());
    this.setSubscribableEvent(subscription.getSubscribableEvent());
    this.setPrincipal(subscription.getPrincipal());
    this.inheritedFrom = inheritedFrom;
  }

  public String getInheritedFrom()
  {
    return inheritedFrom;
  }

  public void setInheritedFrom(String inheritedFrom)
  {
    this.inheritedFrom = inheritedFrom;
  }
}
