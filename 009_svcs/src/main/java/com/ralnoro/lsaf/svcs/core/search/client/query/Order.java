/*
 * Describes one sort key of a search query: the operand to sort on, its direction and whether
 * comparison is case sensitive. The fluent methods change this instance and return it, so calls
 * can be chained, for example new Order("name").ascending().caseInsensitive().
 */
package com.ralnoro.lsaf.svcs.core.search.client.query;

import java.io.Serializable;

public class Order implements Serializable
{
  private static final long serialVersionUID = 1L;
  private String operand;
  /**
   * Defaults to false. An Order built without an explicit direction, such as new Order("x"),
   * therefore reports isDescending() true.
   */
  private boolean ascending;
  /**
   * Case sensitivity defaults to true; only the three-argument constructor, the setter and
   * caseInsensitive() turn it off.
   */
  private boolean caseSensitive = true;

  public Order()
  {
  }

  public Order(String operand)
  {
    super();
    this.operand = operand;
  }

  public Order(String operand, boolean ascending)
  {
    super();
    this.operand = operand;
    this.ascending = ascending;
  }

  public Order(String operand, boolean ascending, boolean caseSensitive)
  {
    super();
    this.operand = operand;
    this.ascending = ascending;
    this.caseSensitive = caseSensitive;
  }

  /**
   * Copies all three fields through the getters; passing null throws NullPointerException.
   */
  public Order(Order order)
  {
    operand = order.getOperand();
    ascending = order.isAscending();
    caseSensitive = order.isCaseSensitive();
  }

  public String getOperand()
  {
    return operand;
  }

  public void setOperand(String operand)
  {
    this.operand = operand;
  }

  public void setAscending(boolean ascending)
  {
    this.ascending = ascending;
  }

  public boolean isDescending()
  {
    // Derived by negating ascending rather than stored, so the two flags can never disagree.
    return !ascending;
  }

  public boolean isAscending()
  {
    return ascending;
  }

  public boolean isCaseSensitive()
  {
    return caseSensitive;
  }

  public void setCaseSensitive(boolean caseSensitive)
  {
    this.caseSensitive = caseSensitive;
  }

  public Order ascending()
  {
    // Mutates this Order in place instead of returning a copy, so every holder of the same
    // reference sees the change.
    setAscending(true);
    return this;
  }

  public Order descending()
  {
    setAscending(false);
    return this;
  }

  public Order caseSensitive()
  {
    setCaseSensitive(true);
    return this;
  }

  public Order caseInsensitive()
  {
    setCaseSensitive(false);
    return this;
  }

  public Order operand(String operand)
  {
    setOperand(operand);
    return this;
  }

  @Override
  public String toString()
  {
    return "Order [operand=" + operand + ", ascending=" + ascending + ", caseSensitive=" + caseSensitive + "]";
  }
}
