/*
 * Extends the core Lock with the StudyComponent being locked. The four-argument constructor builds
 * the base lock and then attaches the component. equals defers to Lock.equals first and then
 * requires the same class and the same component. hashCode mixes the component into the base hash
 * so the two methods stay consistent.
 */
package com.ralnoro.lsaf.svcs.clinical.study.client;

import com.ralnoro.lsaf.svcs.core.lock.client.Lock;

import java.util.Date;

public class StudyComponentLock extends Lock {

	private StudyComponent studyComponent;

	private static final long serialVersionUID = 1L;

	public StudyComponentLock() {
		super();
	}

	public StudyComponentLock(String lockId) {
		super(lockId);
	}

	public StudyComponentLock(String lockId, String lockedBy, Date locked) {
		super(lockId, lockedBy, locked);
	}

	public StudyComponentLock(String lockId, String lockedBy, Date locked, StudyComponent studyComponent) {
		this(lockId, lockedBy, locked);
		setStudyComponent(studyComponent);
	}

	/**
	 * @return the studyComponent
	 */
	public StudyComponent getStudyComponent() {
		return studyComponent;
	}

	/**
	 * @param studyComponent
	 *            the studyComponent to set
	 */
	public void setStudyComponent(StudyComponent studyComponent) {
		this.studyComponent = studyComponent;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Starting from super.hashCode() mirrors equals, which also consults the superclass first.
		int result = super.hashCode();
		result = prime * result + ((studyComponent == null) ? 0 : studyComponent.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		StudyComponentLock other = (StudyComponentLock) obj;
		// Reference comparison is enough because each enum constant is a single instance; two null
		// components also match.
		if (studyComponent != other.studyComponent)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "StudyComponentLock [studyComponent=" + studyComponent + ", getLockId()=" + getLockId() + ", getLockedBy()=" + getLockedBy() + ", getLocked()=" + getLocked()
				+ "]";
	}

}
