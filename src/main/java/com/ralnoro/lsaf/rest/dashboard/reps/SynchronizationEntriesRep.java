/*
 * Converts a list of synchronization entries into SynchronizationEntryRep objects collected in a
 * set for JSON output. Each entry is converted by SynchronizationEntryRep's own method, and a
 * second call to the list method adds to the existing set rather than replacing it.
 */
package com.ralnoro.lsaf.rest.dashboard.reps;

import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationEntry;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SynchronizationEntriesRep {

	private static final Log log = LogFactory.getLog(SynchronizationEntriesRep.class);
	
	/**
	 * A HashSet, so entry order is lost and entries equal under SynchronizationEntryRep's equals
	 * are kept once.
	 */
	private Collection<SynchronizationEntryRep> _entries = new HashSet<SynchronizationEntryRep>(1);

	public SynchronizationEntriesRep() {
	}
	
	public Collection<SynchronizationEntryRep> getSynchronizationEntries() {
		log.info("getSynchronizationEntries() from SynchronizationEntriesRep called");
		return _entries;
	}

	public void setSynchronizationEntries(Collection<SynchronizationEntryRep> entries) {
		log.info("setSynchronizationEntries() from SynchronizationEntriesRep called");
		_entries = entries;
	}
	
	/**
	 * Takes the whole list despite sharing its name with the single-entry method; an exception on
	 * one entry stops the loop, leaving earlier entries in the set.
	 */
	public void toSynchronizationEntryRep(List<SynchronizationEntry> entries) {
		log.info("toSynchronizationEntryRep() from SynchronizationEntriesRep called and has " + entries.size() + " entries");

		for (SynchronizationEntry se : entries) {
			SynchronizationEntryRep rep = new SynchronizationEntryRep();
			rep.toSynchronizationEntryRep(se);
			_entries.add(rep);
		}
	}
}
