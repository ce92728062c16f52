package com.ralnoro.lsaf.svcs.security.principal.client;

import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.Subscribable;

/**
 * Represents principal. The implementations of this interface must have
 * hashCode/equals methods implemented with respect to the {@link #getPrincipalId()}
 * property and a given implementation class.
 * 
 */
public interface Principal extends Identifiable, Subscribable
{
  /**
   * @return globally unique ID of the principal
   */
  String getPrincipalId();

  /**
   * Implementation classes are required to implement hashCode based on the
   * principalId and their implementation class.
   */
  @Override
  int hashCode();

  /**
   * Implementation classes are required to implement equals based on
   * {@link #getPrincipalId()} method and the implementation class (two
   * principals are equal if they are instances of the same class and their
   * principalId is the same).
   */
  @Override
  boolean equals(Object obj);
}
