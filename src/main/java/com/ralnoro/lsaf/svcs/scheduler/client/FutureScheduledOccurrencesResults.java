/*
 * Serializable holder for a future-occurrence query result. It carries the list found, a flag for
 * whether a limit was reached, and a row count. It only stores what callers set and derives
 * nothing itself.
 */
package com.ralnoro.lsaf.svcs.scheduler.client;

import java.io.Serializable;
import java.util.List;

public class FutureScheduledOccurrencesResults implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Null until set; the no-arg constructor leaves it unassigned.
	 */
	private List<FutureScheduledOccurrence> futureScheduledOccurrences;
	private boolean limitReached;
	/**
	 * Stays -1 until setRowCount is called, which keeps an unset count apart from a real count of
	 * zero.
	 */
	private int rowCount = -1;
	
	public FutureScheduledOccurrencesResults() {
		
	}

	public List<FutureScheduledOccurrence> getFutureScheduledOccurrences() {
		return futureScheduledOccurrences;
	}

	public void setFutureScheduledOccurrences(List<FutureScheduledOccurrence> futureScheduledOccurrences) {
		this.futureScheduledOccurrences = futureScheduledOccurrences;
	}
	
	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}
	
	public boolean isLimitReached() {
		return limitReached;
	}
	
	public void setLimitReached(boolean limitReached) {
		this.limitReached = limitReached;
	}	
}
