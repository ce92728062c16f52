/*
 * Serializable row of a schedule search result: identifier, name, owner, job Resource,
 * last-modified date, status and a processed flag. Name, job, status and last-modified date match
 * the columns ScheduleSort can order by. It defines no equals or hashCode, so two rows are equal
 * only when they are the same object.
 */
package com.ralnoro.lsaf.svcs.scheduler.client.query;

import com.ralnoro.lsaf.svcs.content.resource.client.Resource;
import com.ralnoro.lsaf.svcs.scheduler.client.ScheduleDescriptor.ScheduleStatus;

import java.io.Serializable;
import java.util.Date;

/**
 * A schedule found by a search.
 */
public class ScheduleSearchResultItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String identifier;

	private String name;

	private String owner;

	private Resource job;

	private Date lastModifiedDate;

	/**
	 * Uses ScheduleDescriptor's status enum, so a row carries the same status values as a
	 * descriptor.
	 */
	private ScheduleStatus status;

	/**
	 * False after construction; only setProcessed changes it.
	 */
	private boolean processed;

	public ScheduleSearchResultItem() {
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(final String identifier) {
		this.identifier = identifier;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(final String owner) {
		this.owner = owner;
	}

	public Resource getJob() {
		return job;
	}

	public void setJob(final Resource job) {
		this.job = job;
	}

	public Date getLastModifiedDate() {
		return lastModifiedDate;
	}

	public void setLastModifiedDate(final Date lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}

	public ScheduleStatus getStatus() {
		return status;
	}

	public void setStatus(final ScheduleStatus status) {
		this.status = status;
	}

	public boolean isProcessed() {
		return processed;
	}

	public void setProcessed(final boolean processed) {
		this.processed = processed;
	}
}
