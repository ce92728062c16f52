/*
 * Immutable value describing one schedule: every field is final and set once in the constructor,
 * and identity rests on the id alone. Two descriptors with the same id are equal and hash alike
 * even if their name, owner, status or date differ, so a set or map keeps only one of them.
 */
package com.ralnoro.lsaf.schedule;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

/**
 * A schedule: its name, owner, state and what it runs.
 */
public class ScheduleDescriptor implements Serializable {

	private static final long serialVersionUID = -158692032270295564L;

	/**
	 * The state of a schedule.
	 */
	public enum ScheduleStatus {
		NORMAL,
		PAUSED,
		JOB_NOT_AVAILABLE,
		ERROR
	}

	private final String id;
	private final String name;
	private final String description;
	private final String owner;
	private final ScheduleStatus status;
	private final String schedulableLabel;
	/**
	 * Holds the caller's Date object itself, and getLastModified returns that same object.
	 */
	private final Date lastModified;

	/**
	 * @param schedulableLabel names what the schedule runs, such as the job's location.
	 */
	public ScheduleDescriptor(String id, String name, String description, String owner, ScheduleStatus status, String schedulableLabel,
			Date lastModified) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.owner = owner;
		this.status = status;
		this.schedulableLabel = schedulableLabel;
		this.lastModified = lastModified;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getOwner() {
		return owner;
	}

	public ScheduleStatus getStatus() {
		return status;
	}

	public String getSchedulableLabel() {
		return schedulableLabel;
	}

	public Date getLastModified() {
		return lastModified;
	}

	@Override
	public int hashCode() {
		// A null id hashes to 0, which agrees with equals, where two null ids are equal.
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		return Objects.equals(id, ((ScheduleDescriptor) obj).id);
	}

	@Override
	public String toString() {
		// Leaves out the description, schedulable label and last-modified date.
		return "ScheduleDescriptor [id=" + id + ", name=" + name + ", owner=" + owner + ", status=" + status + "]";
	}
}
