/*
 * Converts a list of checkin entries into CheckinEntryRep objects held in a set that serves as the
 * JSON body. toCheckinEntriesRep appends to the current collection, so two calls add both batches.
 */
package com.ralnoro.lsaf.rest.dashboard.reps;

import com.ralnoro.lsaf.svcs.content.synchronization.client.CheckinEntry;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CheckinEntriesRep {

	private static final Log log = LogFactory.getLog(CheckinEntriesRep.class);
	
	/**
	 * A HashSet, so output order is not the input order and entries equal under CheckinEntryRep's
	 * equals are kept once.
	 */
	private Collection<CheckinEntryRep> _checkinEntries = new HashSet<CheckinEntryRep>(1);

	public Collection<CheckinEntryRep> getCheckinEntries() {
		return _checkinEntries;
	}

	public void setCheckinEntries(Collection<CheckinEntryRep> checkinEntries) {
		_checkinEntries = checkinEntries;
	}
	
	public void toCheckinEntriesRep(List<CheckinEntry> checkinEntries) {
		// Calling size() on a null list throws NullPointerException, which the controller turns
		// into a 404.
		log.info("toCheckinEntriesRep() from CheckinEntriesRep called and has " + checkinEntries.size() + " entries");

		for (CheckinEntry c : checkinEntries) {
			CheckinEntryRep rep = new CheckinEntryRep();
			rep.toCheckinEntryRep(c);
			_checkinEntries.add(rep);
		}
	}
}
