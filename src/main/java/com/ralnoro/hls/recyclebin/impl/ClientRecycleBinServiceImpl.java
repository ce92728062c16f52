/*
 * Wraps another RecycleBinService and forwards each call to it, keeping one extra piece of state:
 * the token of the latest query result obtained through this wrapper. Each
 * getRecycleBinItemsInfoByQuery first asks the delegate to clear the previously remembered result,
 * then stores the new token, so the earlier result is released before a new one is created.
 * setRecycleBinService must run before any other method.
 */
package com.ralnoro.hls.recyclebin.impl;

import com.ralnoro.hls.recyclebin.RecycleBinItem;
import com.ralnoro.hls.recyclebin.RecycleBinItemQuery;
import com.ralnoro.hls.recyclebin.RecycleBinItemsInfo;
import com.ralnoro.hls.recyclebin.RecycleBinService;
import com.ralnoro.hls.recyclebin.RecycleBinToken;
import com.ralnoro.hls.recyclebin.exception.RecycleBinItemDeleteException;
import com.ralnoro.hls.recyclebin.exception.RecycleBinItemNotFoundException;
import com.ralnoro.hls.recyclebin.exception.RecycleBinItemSearchException;

import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

/**
 * Implementation of RecycleBin Service Interface. This class holds the identifier
 * of the current Recycle Bin item result record. When the query is re-executed,
 * this Recycle Bin item result record is removed.
 * 
 */
public class ClientRecycleBinServiceImpl implements RecycleBinService {

	/**
	 * This is the delegate for every call. It stays null until setRecycleBinService runs, and
	 * every method dereferences it.
	 */
	private RecycleBinService recycleBinService = null;

	/**
	 * Token of the latest query result obtained here, or null when none is held.
	 */
	private RecycleBinToken recycleBinToken = null;


	/**
	 * Setter for the recycle bin service that calls are delegated to.
	 * 
	 * @param recycleBinService
	 */
	@Required
	public void setRecycleBinService(RecycleBinService recycleBinService) {
		this.recycleBinService = recycleBinService; 
	}


	@Override
	public Set<String> deleteAvailableItems() throws RecycleBinItemDeleteException {
		
		return recycleBinService.deleteAvailableItems();
	
	}

	@Override
	public Set<RecycleBinItem> getAvailableItems() throws RecycleBinItemSearchException {

		return recycleBinService.getAvailableItems();

	}

	@Override
	public Set<String> deleteItem(RecycleBinItem rbi) throws RecycleBinItemNotFoundException,
			RecycleBinItemDeleteException {
		
		return recycleBinService.deleteItem(rbi);
	
	}

	@Override
	public Set<String> deleteItems(Set<RecycleBinItem> rbis) throws RecycleBinItemNotFoundException,
			RecycleBinItemDeleteException {
		
		return recycleBinService.deleteItems(rbis);
	
	}

	@Override
	public RecycleBinItemsInfo getRecycleBinItemsInfoByQuery(RecycleBinItemQuery rbq) throws RecycleBinItemSearchException {

		// Releases the previous result first. If the delegate query below throws, no token is held
		// afterwards, because clearing has already reset it to null.
		clearCurrentResults();

		RecycleBinItemsInfo results = recycleBinService.getRecycleBinItemsInfoByQuery(rbq);

		// Remembered so that the next query call can release this result.
		recycleBinToken = results.getRecycleBinToken();

		return results;
	
	}

	@Override
	public Set<RecycleBinItem> getRecycleBinItems(RecycleBinToken token, int fromRow, int toRow) throws RecycleBinItemSearchException {

		return recycleBinService.getRecycleBinItems(token, fromRow, toRow);

	}

	@Override
	public void clearRecycleBinItemsInfo(RecycleBinToken token) {
		// Passes the token straight through and leaves the remembered token unchanged, even when
		// the two are the same.
		recycleBinService.clearRecycleBinItemsInfo(token);

	}
	
	@Override
	public int getPageSizeLimit(){
		return recycleBinService.getPageSizeLimit();
	}

	private void clearCurrentResults() {
		// The null check skips the clear call on the first query and on a query that follows a
		// failed one.
		if (recycleBinToken != null) {
			recycleBinService
					.clearRecycleBinItemsInfo(recycleBinToken);
			recycleBinToken = null;
		}
	}

}
