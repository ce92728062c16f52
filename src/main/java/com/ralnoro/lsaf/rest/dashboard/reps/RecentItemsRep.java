/*
 * Wraps a list of recent item strings into RecentItemRep objects held in a set for JSON output;
 * toRecentItemsRep appends to whatever the set already holds.
 */
package com.ralnoro.lsaf.rest.dashboard.reps;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RecentItemsRep {
	private static final Log log = LogFactory.getLog(RecentItemsRep.class);
	
	/**
	 * A HashSet, so the recency order of the input list is not kept in the output.
	 */
	private Collection<RecentItemRep> _recentItems = new HashSet<RecentItemRep>(1);
	
	public Collection<RecentItemRep> getRecentItems() {
		log.info("getRecentItems() from RecentItemsRep called");
		return _recentItems;
	}

	public void setRecentItems(Collection<RecentItemRep> recentItems) {
		log.info("setRecentItems() from RecentItemsRep called");
		_recentItems = recentItems;
	}
	
	public void toRecentItemsRep(List<String> allRecentItems) {
		log.info("toRecentItemsRep() from RecentItemsRep called and has " + allRecentItems.size() + " items");

		// A fresh RecentItemRep is created on each pass, so the set never holds the same object
		// twice.
		RecentItemRep rep;
		for (String item : allRecentItems) {
			rep = new RecentItemRep();
			rep.toRecentItemRep(item);
			_recentItems.add(rep);
		}
	}
}
