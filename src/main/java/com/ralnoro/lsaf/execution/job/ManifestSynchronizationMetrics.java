/*
 * Immutable value for one kind of transfer, holding a count, a byte size and a time. Equals and
 * hashCode use all three fields, so equal metrics hash alike.
 */
package com.ralnoro.lsaf.execution.job;

import java.io.Serializable;
import java.util.Objects;

/**
 * How many files of one kind a job synchronized, their total size in bytes and the time it took in milliseconds.
 */
public class ManifestSynchronizationMetrics implements Serializable {

	private static final long serialVersionUID = -388854279073221395L;

	/**
	 * The count is an int, while size and time are longs, so byte sizes and times above the int
	 * range still fit.
	 */
	private final int total;
	private final long size;
	private final long time;

	public ManifestSynchronizationMetrics(int total, long size, long time) {
		this.total = total;
		this.size = size;
		this.time = time;
	}

	public int getTotal() {
		return total;
	}

	public long getSize() {
		return size;
	}

	public long getTime() {
		return time;
	}

	@Override
	public int hashCode() {
		return Objects.hash(total, size, time);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// The exact class is compared rather than using instanceof. A subclass instance therefore
		// never equals an instance of this class, even when all three fields match.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		ManifestSynchronizationMetrics other = (ManifestSynchronizationMetrics) obj;
		return total == other.total
				&& size == other.size
				&& time == other.time;
	}

	@Override
	public String toString() {
		return "ManifestSynchronizationMetrics [total=" + total + ", size=" + size + ", time=" + time + "]";
	}
}
