package com.ralnoro.lsaf.svcs.clinical.study.client;

import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardInfo;

import java.io.Serializable;
import java.util.Set;

/**
 * A class containing a set of study components owned by a specific standard 
 *
 */
public class StandardStudyComponentInfo implements Serializable {
  private static final long serialVersionUID = 1L;

  private StandardInfo standard;
  /**
   * No equals or hashCode is defined here, so two instances with the same standard and components
   * are not equal.
   */
  private Set<StudyComponent> studyComponents;
  
  /**
   * Creates a new instance with a standard and a set a study components.
   * @param std is a standard
   * @param studyCmps is a set study components
   */
  public StandardStudyComponentInfo(StandardInfo std, Set<StudyComponent> studyCmps) {
    // Both values are stored through the setters as given. The set is not copied and null is
    // accepted.
    setStandard(std);
    setStudyComponents(studyCmps);
  }

  /**
   * @return the standard
   */
  public StandardInfo getStandard() {
    return standard;
  }

  /**
   * @param standard the standard to set
   */
  public void setStandard(StandardInfo standard) {
    this.standard = standard;
  }

  /**
   * @return the studyComponents
   */
  public Set<StudyComponent> getStudyComponents() {
    return studyComponents;
  }

  /**
   * @param studyComponents the studyComponents to set
   */
  public void setStudyComponents(Set<StudyComponent> studyComponents) {
    this.studyComponents = studyComponents;
  }
}
