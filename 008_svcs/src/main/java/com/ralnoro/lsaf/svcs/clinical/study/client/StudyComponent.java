/*
 * Fixed set of study parts, each pairing an id string identical to the constant's name with a
 * readable label.
 */
package com.ralnoro.lsaf.svcs.clinical.study.client;

public enum StudyComponent {
  TABLES("TABLES", "Tables"), 
  CONTROLLED_TERMINOLOGY("CONTROLLED_TERMINOLOGY", "Controlled terminology"),
  SUPPORTING_DOCS("SUPPORTING_DOCS", "Supporting documents"),
  VALUE_LEVEL_METADATA("VALUE_LEVEL_METADATA", "Value level metadata"),
  ANALYSIS_RESULTS("ANALYSIS_RESULTS", "Analysis results metadata");
  
  private final String id;
  private final String displayName;
  
  private StudyComponent(String id, String name) {
    this.id = id;
    this.displayName = name;
  }
  
  /**
   * Returns the label such as "Tables", not the enum's name(); use getId for the identifier.
   */
  public String getName() {
    return displayName;
  }
  
  public String getId() {
    return id;
  }

}
