package com.ralnoro.lsaf.content.repository.recyclebin.impl;

import com.ralnoro.lsaf.content.repository.recyclebin.RecycleBinItem;
import com.ralnoro.lsaf.content.repository.recyclebin.RecycleBinQuery;
import com.ralnoro.lsaf.svcs.content.trashcan.client.query.TrashcanQuery;
import com.ralnoro.lsaf.svcs.content.trashcan.client.query.TrashcanSearchResultItem;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Contains methods for converting recycle bin api objects to internal implementation objects and vice versa.
 *
 */
public abstract class RecycleBinHelper {

	/**
	 * Converts trashcan search result items to recycle bin items.
	 * 
	 * @param serverTrashcanItems search result items to convert.
	 * 
	 * @return recycle bin item set.
	 */
	public static Set<RecycleBinItem> toApiRecycleBinItems(List<TrashcanSearchResultItem> serverTrashcanItems) {
		// LinkedHashSet keeps the search-result order and collapses items that compare equal; a
		// null list fails with a NullPointerException in the loop below.
		Set<RecycleBinItem> rval = new LinkedHashSet<RecycleBinItem>();
		
		for (TrashcanSearchResultItem serverTrashcanItem : serverTrashcanItems) {
			// A null element becomes a null entry, and several nulls collapse into one.
			rval.add(toApiRecycleBinItem(serverTrashcanItem));
		}
		
		return rval;
	}
	
	/**
	 * Converts a trashcan search result item to a recycle bin item. Null values are preserved.
	 * 
	 * @param ti trashcan search result item to convert.
	 * 
	 * @return equivalent RecycleBinItem.
	 */
	public static RecycleBinItem toApiRecycleBinItem(TrashcanSearchResultItem ti) {
		RecycleBinItem rval = null;
		
		if (ti != null) {
			// Every field is copied across as-is, nulls included.
			rval = new RecycleBinItem(ti.getId(), ti.getTypeId(), ti.getDeletedPath(), ti.getDeletedBy(), ti.getDeletedDate(), ti.getSize(), ti.getLastModifiedBy(), ti.getLastModified()); 
		}
		
		return rval;
	}
	
	/**
	 * Converts a recycle bin query to a trashcan query and returns the trashcan query.
	 * 
	 * @param rbq the recycle bin to convert. Null values are okay.
	 * @param serverQuery the server query to populate with the recycle bin query.
	 * 
	 * @return converted query. All values from rbq are added to and returned in serverQuery if rbq is non-null, otherwise serverQuery is unchanged.
	 */
	public static TrashcanQuery toServerTrashcanQuery(RecycleBinQuery rbq, TrashcanQuery serverQuery) {
		// With a null rbq, serverQuery is returned untouched. With a non-null rbq, serverQuery
		// must be non-null.
		if (rbq != null) {
			serverQuery.setName(rbq.getName());
			serverQuery.setFromDeletedDate(rbq.getFromDate());
			serverQuery.setToDeletedDate(rbq.getToDate());
			//Handle one nuance between the internal trashcan search to the external -- that a location of "" is the same as "/" in the trashcan search.
			if (rbq.getLocation() == null || rbq.getLocation().trim().isEmpty()) {
				//Set it to null as internally checks for emptiness, so the convention is to use null for empty locations.
				serverQuery.setLocation(null);
			}
			else {
				// A non-blank location is passed through untrimmed, e.g. " /a" stays " /a".
				// Whitespace-only locations took the null branch above.
				serverQuery.setLocation(rbq.getLocation());
			}
			// recurse and deletedBy are copied even when every other criterion is unset.
			serverQuery.setRecurse(rbq.isRecurse());
			serverQuery.setDeletedBy(rbq.getDeletedBy());
		}
		
		return serverQuery;
	}
}
