/*
 * Summary of a schedule: name, description, owner, the job as a Resource, a name and a key pair,
 * the scheduled date and a status. The constructor passes OBJECT_TYPE to the base class, so every
 * new descriptor starts with that type id; setObjectType replaces it later through setTypeId. No
 * code here keeps job, jobName and the key fields consistent.
 */
package com.ralnoro.lsaf.svcs.scheduler.client;

import com.ralnoro.lsaf.svcs.content.resource.client.Resource;
import com.ralnoro.lsaf.svcs.core.common.client.AbstractIdentifiable;

import java.util.Date;

/**
 * Reference object for a {@link Schedule}: its name, owner, the job it runs (a Quartz job key) and its status.
 */
public class ScheduleDescriptor extends AbstractIdentifiable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String description;

	private String owner;

	/**
	 * Together with jobKeyGroupName this names the job the way a Quartz job key does, a name
	 * within a group, so neither value alone is enough.
	 */
	private String jobKeyName;

	private String jobKeyGroupName;

	private Resource job;

	private String jobName;

	private Date scheduledDate;

	private ScheduleStatus status;

	public static final String OBJECT_TYPE = "sas:schedule";

	/**
	 * Status of a schedule.
	 */
	public static enum ScheduleStatus {
		NORMAL, PAUSED, JOB_NOT_AVAILABLE, WARNING_JOB_NOT_GOTTEN, ERROR
	}

	public ScheduleDescriptor() {
		// The type id comes from OBJECT_TYPE here. Only setObjectType changes it afterwards.
		super(OBJECT_TYPE);
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(final String owner) {
		this.owner = owner;
	}

	public String getJobKeyName() {
		return jobKeyName;
	}

	public void setJobKeyName(final String jobKeyName) {
		this.jobKeyName = jobKeyName;
	}

	public String getJobKeyGroupName() {
		return jobKeyGroupName;
	}

	public void setJobKeyGroupName(final String jobKeyGroupName) {
		this.jobKeyGroupName = jobKeyGroupName;
	}

	public Resource getJob() {
		return job;
	}

	public void setJob(final Resource job) {
		this.job = job;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(final String jobName) {
		this.jobName = jobName;
	}

	public Date getScheduledDate() {
		return scheduledDate;
	}

	public void setScheduledDate(final Date scheduledDate) {
		this.scheduledDate = scheduledDate;
	}

	public ScheduleStatus getStatus() {
		return status;
	}

	public void setStatus(final ScheduleStatus status) {
		this.status = status;
	}

	/**
	 * No field in this class holds the value. It goes straight to the base class's type id and
	 * overwrites the OBJECT_TYPE set by the constructor.
	 */
	public void setObjectType(final String objectType) {
		setTypeId(objectType);
	}
}
