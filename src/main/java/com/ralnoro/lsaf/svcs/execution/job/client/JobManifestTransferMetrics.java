/*
 * Holds three counters for a job run's file transfer: count, total size and time, all zero until
 * set; equals and hashCode both use all three, so equal metrics hash alike.
 */
package com.ralnoro.lsaf.svcs.execution.job.client;

import java.io.Serializable;

/**
 * How many files a job run transferred, their total size and the time it took.
 */
public class JobManifestTransferMetrics implements Serializable {

	private static final long serialVersionUID = 1L;

	private int total;
	private long size;
	private long time;

	public JobManifestTransferMetrics() {
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// The exact-class check means a subclass instance, or a ManifestSynchronizationMetrics
		// with the same three numbers, is never equal to this; equal totals with a different time
		// are unequal too.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		JobManifestTransferMetrics other = (JobManifestTransferMetrics) obj;
		return total == other.total && size == other.size && time == other.time;
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(total, size, time);
	}
}
