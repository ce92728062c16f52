/*
 * Carries one batch of query results, a row count and a flag saying whether a limit cut the
 * results short. The constructors copy the given collection into the internal list. rowCount
 * defaults to the collection's size and limitReached to false, so they differ from those values
 * only when supplied or set. setItems stores the caller's list itself.
 */
package com.ralnoro.lsaf.svcs.core.common.client;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LimitedResults<T extends Serializable> implements Serializable
{
  private static final long serialVersionUID = 1L;
  private int rowCount;
  private boolean limitReached;

  private List<T> items = new ArrayList<T>();

  public LimitedResults()
  {
  }

  public LimitedResults(Collection<T> items)
  {
    // The row count is taken from the collection before delegating, so three items give rowCount
    // 3. A null collection throws NullPointerException.
    this(items, items.size());
  }

  public LimitedResults(Collection<T> items, int rowCount)
  {
    this(items, rowCount, false);
  }

  public LimitedResults(Collection<T> items, int rowCount, boolean limitReached)
  {
    // Elements are appended to the list created at field initialisation, so the caller's
    // collection is not shared with this object.
    this.items.addAll(items);
    this.rowCount = rowCount;
    this.limitReached = limitReached;
  }

  public List<T> getItems()
  {
    return this.items;
  }

  public void setItems(List<T> items)
  {
    this.items = items;
  }

  public int getRowCount()
  {
    return this.rowCount;
  }

  public void setRowCount(int rowCount)
  {
    this.rowCount = rowCount;
  }

  /**
   * @return whether the limit is reached
   */
  public boolean isLimitReached()
  {
    return limitReached;
  }

  public void setLimitReached(boolean limitReached)
  {
    this.limitReached = limitReached;
  }
}
