/*
 * Carries the outcome of comparing two versions of a code list: a collection diff of its terms,
 * with each change described by a TermDiff, a collection diff of its attribute values, with each
 * described by an AttributeDiff, and the names and ids on either side. It is a plain serializable
 * bean with no logic or validation. Every field stays null until its setter is called, and each
 * getter returns the stored reference itself.
 */
package com.ralnoro.lsaf.svcs.clinical.dictionary.client.comparator;

import com.ralnoro.lsaf.svcs.clinical.dictionary.client.Term;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardAttributeValue;
import com.ralnoro.lsaf.svcs.clinical.standards.client.comparator.AttributeDiff;
import com.ralnoro.lsaf.svcs.clinical.standards.client.comparator.StandardCollectionDiff;

import java.io.Serializable;

/**
 * Represents the difference between two versions of a code list.
 * 
 */
public class CodeListDiff implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Term changes between the two versions. This field is read and written through getTermDiffs and
   * setTermDiffs.
   */
  private StandardCollectionDiff<Term, TermDiff> termDiff;

  private StandardCollectionDiff<StandardAttributeValue, AttributeDiff> attributesDiff;

  private String shortName;

  private String name;

  /**
   * Short names of the compared versions on each side. They are held next to shortName, with no
   * check that the values agree.
   */
  private String fromShortName;

  private String toShortName;

  private String fromId;

  private String toId;

  public StandardCollectionDiff<Term, TermDiff> getTermDiffs() {
    return termDiff;
  }

  public void setTermDiffs(StandardCollectionDiff<Term, TermDiff> termDiffs) {
    this.termDiff = termDiffs;
  }

  public String getShortName() {
    return shortName;
  }

  public void setShortName(String shortName) {
    this.shortName = shortName;
  }

  public String getFromShortName() {
    return fromShortName;
  }

  public void setFromShortName(String fromShortName) {
    this.fromShortName = fromShortName;
  }

  public String getToShortName() {
    return toShortName;
  }

  public void setToShortName(String toShortName) {
    this.toShortName = toShortName;
  }

  public String getFromId() {
    return fromId;
  }

  public void setFromId(String fromId) {
    this.fromId = fromId;
  }

  public String getToId() {
    return toId;
  }

  public void setToId(String toId) {
    this.toId = toId;
  }

  public StandardCollectionDiff<StandardAttributeValue, AttributeDiff> getAttributesDiff() {
    return attributesDiff;
  }

  public void setAttributesDiff(StandardCollectionDiff<StandardAttributeValue, AttributeDiff> attributesDiff) {
    this.attributesDiff = attributesDiff;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

}
