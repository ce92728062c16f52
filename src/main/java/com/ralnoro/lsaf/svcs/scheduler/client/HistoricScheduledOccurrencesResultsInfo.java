/*
 * Serializable holder for a historic-occurrence query result, filled by the caller. It carries the
 * occurrences found, a flag for whether a limit was reached, and a row count. Its fields match
 * those of the future-occurrence results holder.
 */
package com.ralnoro.lsaf.svcs.scheduler.client;

import java.io.Serializable;
import java.util.List;

public class HistoricScheduledOccurrencesResultsInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<HistoricScheduledOccurrence> historicScheduledOccurrences;
	private boolean limitReached;
	/**
	 * Stays -1 until setRowCount is called, so an unset count reads differently from zero.
	 */
	private int rowCount = -1;
	
	public HistoricScheduledOccurrencesResultsInfo() {
		
	}

	public List<HistoricScheduledOccurrence> getHistoricScheduledOccurrences() {
		return historicScheduledOccurrences;
	}

	public void setHistoricScheduledOccurrences(
			List<HistoricScheduledOccurrence> historicScheduledOccurrences) {
		this.historicScheduledOccurrences = historicScheduledOccurrences;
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
