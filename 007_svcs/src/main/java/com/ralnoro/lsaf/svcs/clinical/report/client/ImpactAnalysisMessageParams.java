/*
 * A mutable, serializable holder that gathers the inputs for one impact analysis message. It
 * carries the affected object's type, name, editable flag and dictionary name, the code list name,
 * a dictionary code list, a study code list, a higher-dictionary flag and the comparison row that
 * caused the impact. Nothing here checks or links the fields: callers fill them through setters
 * and read them back.
 */
package com.ralnoro.lsaf.svcs.clinical.report.client;

import com.ralnoro.lsaf.svcs.clinical.dictionary.client.CodeList;
import com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.StudyCodeList;

import java.io.Serializable;

public class ImpactAnalysisMessageParams implements Serializable {
  private static final long serialVersionUID = 1L;
  
  private String impactObjectType;
  private String impactObjectName;
  /**
   * Kept as a String, not a boolean, so its values are whatever text the caller supplies.
   */
  private String impactEditable;
  private String impactDictionaryName;
  private String dictionaryCodeListName;
  private CodeList dictionaryCodelist;
  private StudyCodeList studyCodelist;
  /**
   * Stays false until set, because a primitive boolean field starts at false.
   */
  private boolean inHigherDict;
  /**
   * Serializing this object also walks this comparison row and both code list references.
   */
  private CodeListCompareResult compareResult;
  
  public ImpactAnalysisMessageParams() {
  }
  
  public String getImpactObjectType() {
    return impactObjectType;
  }
  
  public void setImpactObjectType(String impactObjectType) {
    this.impactObjectType = impactObjectType;
  }
  
  public String getImpactObjectName() {
    return impactObjectName;
  }
  
  public void setImpactObjectName(String impactObjectName) {
    this.impactObjectName = impactObjectName;
  }
  
  public String getImpactEditable() {
    return impactEditable;
  }
  
  public void setImpactEditable(String impactEditable) {
    this.impactEditable = impactEditable;
  }
  
  public String getImpactDictionaryName() {
    return impactDictionaryName;
  }
  
  public void setImpactDictionaryName(String impactDictionaryName) {
    this.impactDictionaryName = impactDictionaryName;
  }
  
  public String getDictionaryCodeListName() {
    return dictionaryCodeListName;
  }
  
  public void setDictionaryCodeListName(String dictionaryCodeListName) {
    this.dictionaryCodeListName = dictionaryCodeListName;
  }
  
  public CodeList getDictionaryCodelist() {
    return dictionaryCodelist;
  }
  
  public void setDictionaryCodelist(CodeList dictionaryCodelist) {
    this.dictionaryCodelist = dictionaryCodelist;
  }
  
  public StudyCodeList getStudyCodelist() {
    return studyCodelist;
  }
  
  public void setStudyCodelist(StudyCodeList studyCodelist) {
    this.studyCodelist = studyCodelist;
  }
  
  public boolean isInHigherDict() {
    return inHigherDict;
  }
  
  public void setInHigherDict(boolean inHigherDict) {
    this.inHigherDict = inHigherDict;
  }
  
  public CodeListCompareResult getCompareResult() {
    return compareResult;
  }
  
  public void setCompareResult(CodeListCompareResult compareResult) {
    this.compareResult = compareResult;
  }
  
  @Override
  public String toString() {
    // Only the five scalar fields are printed. The code list name, both code list objects and the
    // comparison row are left out, so two different parameter sets can print the same way.
    return "ImpactAnalysisMessageParams [impactObjectType=" + impactObjectType + ", impactObjectName=" + impactObjectName
        + ", impactEditable=" + impactEditable + ", impactDictionaryName=" + impactDictionaryName + ", inHigherDict="
        + inHigherDict + "]";
  }
  
}
