/*
 * Pairs a study code list with its diff result and orders these pairs by code list short name,
 * ignoring case. Entries with no code list come first.
 */
package com.ralnoro.lsaf.svcs.clinical.report.client;

import com.ralnoro.lsaf.svcs.clinical.dictionary.client.comparator.CodeListDiff;
import com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.StudyCodeList;

import java.io.Serializable;

public class StudyCodeListAdherenceInfo implements Serializable, Comparable<StudyCodeListAdherenceInfo> {
  private static final long serialVersionUID = 1L;
  private StudyCodeList codeList;
  private CodeListDiff codeListDiff;
  
  public StudyCodeListAdherenceInfo() {
  }
  
  public StudyCodeList getCodeList() {
    return codeList;
  }
  
  public void setCodeList(StudyCodeList codeList) {
    this.codeList = codeList;
  }
  
  public CodeListDiff getCodeListDiff() {
    return codeListDiff;
  }
  
  public void setCodeListDiff(CodeListDiff codeListDiff) {
    this.codeListDiff = codeListDiff;
  }
  
  @Override
  public int compareTo(StudyCodeListAdherenceInfo o) {
    // Two entries with no code list compare as equal.
    if (codeList == null && o.getCodeList() == null)
      return 0;
    if (getCodeList() != null && o.getCodeList() != null)
      return codeList.getShortName().compareToIgnoreCase(o.getCodeList().getShortName());
    // Only one side has a code list here. If this side has none the result is -1, so empty entries
    // sort first. For example, null against "AE" gives -1 and "AE" against null gives 1.
    return getCodeList() == null ? -1 : 1;
  }
  
  @Override
  public int hashCode() {
    // Identity-based through Object, so two entries holding the same code list and diff are still
    // unequal.
    return super.hashCode();
  }
  
  @Override
  public boolean equals(Object obj) {
    return super.equals(obj);
  }
}
