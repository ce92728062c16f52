package com.ralnoro.lsaf.svcs.clinical.study.client;

import com.ralnoro.lsaf.svcs.core.lock.client.Lock;

import java.util.Date;

/**
 * Represents a study component lock, providing basic information about the lock as well as what study component is locked.
 *
 */
public class StudyComponentLock extends Lock {

  /**
   * The component is held only here. The lock id given to the base class is a separate string, and
   * nothing checks that the two match.
   */
  private StudyComponent studyComponent;
  private static final long serialVersionUID = 1L;

  /**
   * Creates an empty instance.
   */
  public StudyComponentLock() {
    super();
  }

  /**
   * Creates an instance with the specified study component id.
   * 
   * @param studyComponentId
   *          the id of the locked study component
   */
  public StudyComponentLock(String studyComponentId) {
    super(studyComponentId);
  }

  /**
   * Creates an instance with the passed in lock-specific parameters.
   * 
   * @param studyComponentId
   *          the id of the locked study component
   * @param lockedBy
   *          who obtained the lock
   * @param lockedTime
   *          the time that the locked was obtained
   * 
   */
  public StudyComponentLock(String studyComponentId, String lockedBy, Date lockedTime) {
    super(studyComponentId, lockedBy, lockedTime);
  }
  
  /**
   * Creates an instance with the passed in parameters.
   * 
   * @param studyComponentId
   *          the id of the locked study component
   * @param lockedBy
   *          who obtained the lock
   * @param lockedTime
   *          the time that the locked was obtained
   * @param studyComponent
   *          the study component that is locked
   */
  public StudyComponentLock(String studyComponentId, String lockedBy, Date lockedTime, StudyComponent studyComponent) { 
    // Delegates to the three-argument constructor, then sets the component, which may be null.
    this(studyComponentId, lockedBy, lockedTime);
    setStudyComponent(studyComponent);
  }
  
  /**
   * Gets the study component locked.
   * 
   * @return the locked study component
   */
  public StudyComponent getStudyComponent() {
    return studyComponent;
  }
  /**
   * Sets the study component locked.
   * @param studyComponent the locked study component
   */
  public void setStudyComponent(StudyComponent studyComponent) {
    this.studyComponent = studyComponent;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    // Starts from the base lock hash so the component only refines it, consistent with equals.
    int result = super.hashCode();
    result = prime * result
        + ((studyComponent == null) ? 0 : studyComponent.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // The base class comparison runs first; this class then adds the exact-class check and the
    // component comparison.
    if (!super.equals(obj)) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    StudyComponentLock other = (StudyComponentLock) obj;
    // Enum constants are single instances, so reference comparison is enough. Two null components
    // are equal.
    if (studyComponent != other.studyComponent) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return "StudyComponentLock [studyComponent=" + studyComponent
        + ", getLockId()=" + getLockId() + ", getLockedBy()=" + getLockedBy()
        + ", getLocked()=" + getLocked() + "]";
  }
}
