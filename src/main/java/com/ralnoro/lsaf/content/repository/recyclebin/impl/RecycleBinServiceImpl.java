package com.ralnoro.lsaf.content.repository.recyclebin.impl;

import com.ralnoro.lsaf.content.repository.recyclebin.RecycleBinItem;
import com.ralnoro.lsaf.content.repository.recyclebin.RecycleBinItemDeleteException;
import com.ralnoro.lsaf.content.repository.recyclebin.RecycleBinItemNotFoundException;
import com.ralnoro.lsaf.content.repository.recyclebin.RecycleBinItemSearchException;
import com.ralnoro.lsaf.content.repository.recyclebin.RecycleBinQuery;
import com.ralnoro.lsaf.content.repository.recyclebin.RecycleBinSearchResults;
import com.ralnoro.lsaf.content.repository.recyclebin.RecycleBinService;
import com.ralnoro.lsaf.core.CoreHelper;
import com.ralnoro.lsaf.core.action.ActionStatus;
import com.ralnoro.lsaf.core.action.ActionStatusDetail;
import com.ralnoro.lsaf.core.action.impl.InternalActionStatusService;
import com.ralnoro.lsaf.svcs.content.trashcan.client.BatchTrashcanService;
import com.ralnoro.lsaf.svcs.content.trashcan.client.TrashcanItem;
import com.ralnoro.lsaf.svcs.content.trashcan.client.TrashcanService;
import com.ralnoro.lsaf.svcs.content.trashcan.client.exception.TrashcanItemDeleteException;
import com.ralnoro.lsaf.svcs.content.trashcan.client.exception.TrashcanItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.trashcan.client.exception.TrashcanItemSearchException;
import com.ralnoro.lsaf.svcs.content.trashcan.client.query.TrashcanQuery;
import com.ralnoro.lsaf.svcs.content.trashcan.client.query.TrashcanSearchResultItem;
import com.ralnoro.lsaf.svcs.content.trashcan.client.query.TrashcanSearchService;
import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;
import com.ralnoro.lsaf.svcs.core.search.client.SearchResultsInfo;
import com.ralnoro.lsaf.svcs.core.utils.client.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

/**
 * Recycle bin service implementation.
 *
 */
public class RecycleBinServiceImpl implements RecycleBinService {

	private TrashcanService trashcanService;
	private TrashcanSearchService trashcanSearchService;
	private BatchTrashcanService batchTrashcanService;
	private InternalActionStatusService internalActionStatusService;
	private static final Log LOG = LogFactory.getLog(RecycleBinServiceImpl.class.getName());
	
	/**
	 * Setter for the trashcan service used by this service implementation.
	 * 
	 * @param trashcanService trashcan service to use internally.
	 */
	@Required
	public void setTrashcanService(TrashcanService trashcanService) {
		this.trashcanService = trashcanService;
	}
	
	/**
	 * Setter for the recycle bin search service to use for searching the recycle bin.
	 * @param trashcanSearchService recycle bin search service.
	 */
	@Required
	public void setTrashcanSearchService(TrashcanSearchService trashcanSearchService) {
		this.trashcanSearchService = trashcanSearchService;
	}
	
	/**
	 * Setter for the batch trashcan service to use for deleting items in the recycle bin.
	 * @param batchTrashcanService batchTrashcanService.
	 */
	@Required
	public void setBatchTrashcanService(BatchTrashcanService batchTrashcanService) {
		this.batchTrashcanService = batchTrashcanService;
	}
	
	@Required
	public void setInternalActionStatusService(InternalActionStatusService internalActionStatusService) {
		this.internalActionStatusService = internalActionStatusService;
	}
	
	@Override
	public List<String> deleteAvailableItems() {
		//TODO: Hmm, what happens typically to these deleted item paths if deleted from memory -- probably should spool to file.
		try {
			// This query must fill at least one criterion that deleteItemsByQuery checks, or its
			// assertion rejects the call.
			return deleteItemsByQuery(new RecycleBinQuery("/", null, null, null, null));
		}
		catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}
	
	@Override
	public List<String> deleteItemsByQuery(RecycleBinQuery query) throws RecycleBinItemSearchException {
		Assert.notNull(query, "Recycle bin query is required.");
		// Recurse on its own does not count, so a query with only recurse set is rejected before
		// any search runs.
		Assert.isTrue(!StringUtils.isEmpty(query.getLocation()) || !StringUtils.isEmpty(query.getName()) || !StringUtils.isEmpty(query.getDeletedBy()) || query.getFromDate() != null || query.getToDate() != null, "At least one recycle bin query variable must be specified.");

		List<String> deletedItems = new ArrayList<String>();
		// Declared outside the try so the finally block can clear the most recent search's
		// results, including after an exception.
		SearchResultsInfo trashcanItemsInfo = null;
		try {
			TrashcanQuery trashcanQuery = RecycleBinHelper.toServerTrashcanQuery(query, trashcanSearchService.getQuery());
			trashcanItemsInfo = trashcanSearchService.search(trashcanQuery);
			List<String> deletedPaths = new ArrayList<String>();

			//Now do the deletes in batches -- note need to search a second time after removing items before trying to get more items to remove.
			while (trashcanItemsInfo.getRowCount() > 0) {
				LOG.info("Attempting to remove " + trashcanItemsInfo.getRowCount() + " from the recycle bin.");
				// Deletes every row held under this search token, not just a page of it.
				ActionStatusToken asr = trashcanSearchService.batchDeleteAll(trashcanItemsInfo.getToken());
				ActionStatus as = internalActionStatusService.getCompletedActionStatusById(asr.getId());
				
		 		// Only details with INFO status count, so partial failures shrink this list rather
		 		// than throw.
		 		deletedPaths = getSuccesfullyDeletedPaths(as);
		 		
		 		//Remove the results in the service (but note this will not remove the underlying trashcan items -- just the serverside query results)
		 		trashcanSearchService.clearResults(trashcanItemsInfo.getToken());
				if (deletedPaths.size() == 0) {
					//TODO: should there be a trashcan item shutdown, delete items hook.
					//break out of seemingly infinite search loop.
					return deletedItems;
				}
				else {
			 		LOG.info("Removed " + deletedPaths.size() + " from the recycle bin.");
			 		// Results accumulate across passes; each pass adds only that batch's
			 		// successful paths.
			 		deletedItems.addAll(deletedPaths);
			 		// A fresh query object is built from getQuery each pass, and the search
			 		// re-runs against what remains in the trashcan.
			 		trashcanQuery = RecycleBinHelper.toServerTrashcanQuery(query, trashcanSearchService.getQuery());
					trashcanItemsInfo = trashcanSearchService.search(trashcanQuery);
				}
			}
		}
		catch (TrashcanItemSearchException e) {
			// Only the localized message is carried into the API exception.
			throw new RecycleBinItemSearchException(e.getLocalizedMessage());
		}
		catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
		finally {
			//cleanup searches before returning if there was a non-null search token (in case of error).
			if (trashcanItemsInfo != null) {
				trashcanSearchService.clearResults(trashcanItemsInfo.getToken());
			}
		}
		
		return deletedItems;
	}


	@Override
	public List<String> deleteItem(RecycleBinItem item) throws RecycleBinItemNotFoundException, RecycleBinItemDeleteException {
		Assert.notNull(item, "Recycle bin item is required to delete item from the recycle bin, null value specified");

		return deleteItemById(item.getId());
	}
	
	@Override
	public List<String> deleteItemById(String recycleBinItemId) throws RecycleBinItemNotFoundException, RecycleBinItemDeleteException {

		// Spring's hasText also rejects empty and whitespace-only ids, not just null.
		Assert.hasText(recycleBinItemId, "Recycle bin item identifier is required to delete an item from the recycle bin, null value specified");
		
		List<String> rval = new ArrayList<String>();
		
		try {
			//TODO: Evaluate - may want to use batch service for delete by id.
			TrashcanItem ti = trashcanService.getTrashcanItemById(recycleBinItemId);
			// Deleting one path can yield several trashcan items, so the result may hold more than
			// one path.
			List<TrashcanItem> deletedItems = trashcanService.deleteItem(ti.getPath());
			for (TrashcanItem deletedItem : deletedItems) {
				rval.add(deletedItem.getDeletedPath());
			}
		}
		catch (TrashcanItemNotFoundException e) {
			throw new RecycleBinItemNotFoundException(e.getLocalizedMessage());
		}
		catch (TrashcanItemDeleteException e) {
			throw new RecycleBinItemDeleteException(e.getLocalizedMessage());
		}
		catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
		
		return rval;
	}
	

	@Override
	public List<String> deleteItems(Set<RecycleBinItem> items) {
		// Every item is validated before any lookup, so one bad item aborts the whole call with
		// nothing deleted.
		Assert.notEmpty(items, "Recycle bin items are required.");
		for (RecycleBinItem item : items) {
			Assert.notNull(item, "Recycle bin item set contains a null item. Non-null items are required.");
			Assert.hasText(item.getId(), "Recycle bin item identifier is required to delete an item from the recycle bin, null value specified");
		}
		
		// Items sharing an id collapse to a single id here.
		Set<String> recycleBinItemIds = new HashSet<String>();
		for (RecycleBinItem recycleBinItem : items) {
			recycleBinItemIds.add(recycleBinItem.getId());
		}
		
		return deleteItemsByIds(recycleBinItemIds);
	}
	
	@Override
	public List<String> deleteItemsByIds(Set<String> recycleBinItemIds) {

		Assert.notEmpty(recycleBinItemIds, "Recycle bin item ids are required.");
		
		try {
			// All ids are looked up before the batch delete. One unknown id raises
			// TrashcanItemNotFoundException, which becomes an IllegalArgumentException before
			// anything is deleted.
			List<TrashcanItem> trashcanItems = trashcanService.getTrashcanItemsByIds(new ArrayList<String>(recycleBinItemIds));
			Set<String> trashcanPaths = new HashSet<String>();
			for (TrashcanItem trashcanItem : trashcanItems) {
				trashcanPaths.add(trashcanItem.getPath());
			}
			
			// The result lists only paths whose detail status is INFO. Items that fail to delete
			// are left out and no exception is raised for them.
			ActionStatus as = internalActionStatusService.getCompletedActionStatusById(batchTrashcanService.batchDelete(trashcanPaths).getId());
			return getSuccesfullyDeletedPaths(as);
		}
		catch (TrashcanItemNotFoundException e) {
			//badly behaving client -- throw an IAE, but don't try to document this at present.
			throw new IllegalArgumentException("One of the recycle bin item ids provided was not valid or could not be found.");
		}
		catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
	}

	/**
	 * Unlike deleteItemsByQuery, a null query is accepted here; the default query from getQuery is
	 * searched unchanged.
	 */
	public RecycleBinSearchResults search(RecycleBinQuery query) throws RecycleBinItemSearchException {

		SearchResultsInfo trashcanItemsInfo = null;
		try {
			TrashcanQuery trashcanQuery = RecycleBinHelper.toServerTrashcanQuery(query, trashcanSearchService.getQuery());
			trashcanItemsInfo = trashcanSearchService.search(trashcanQuery);
			
			if (trashcanItemsInfo.getRowCount() > 0) {
				// Reads rows from 1 up to rowCount in a single call, because the finally block
				// clears the server-side results right after.
				List<TrashcanSearchResultItem> serverTrash = trashcanSearchService.getResults(trashcanItemsInfo.getToken(), 1, trashcanItemsInfo.getRowCount());
				// limitReached is passed through, so the set may hold fewer items than actually
				// match.
				return new RecycleBinSearchResults(RecycleBinHelper.toApiRecycleBinItems(serverTrash), trashcanItemsInfo.isLimitReached());
			}
			else {
				// An empty result always reports limitReached as false.
				return new RecycleBinSearchResults(new HashSet<RecycleBinItem>(), false);
			}
		}
		catch (TrashcanItemSearchException e) {
			throw new RecycleBinItemSearchException(e.getLocalizedMessage());
		}
		catch (Throwable t) {
			throw CoreHelper.handleThrowable(t);
		}
		finally {
			//cleanup searches before returning if there was a non-null search token (in case of error).
			if (trashcanItemsInfo != null) {
				trashcanSearchService.clearResults(trashcanItemsInfo.getToken());
			}
		}
	}
	
	/**
	 * Return the successfully deleted paths based on the action status detail.
	 * 
	 * @param actionStatus completed action status of the delete.
	 * @return the approved deleted paths.
	 */
	private List<String> getSuccesfullyDeletedPaths(ActionStatus actionStatus) {
		
		// A null status yields an empty list, which ends the delete loop in deleteItemsByQuery.
		List<String> paths = new ArrayList<String>();
		
		//TODO: Need to check grace period on server side.
		if (actionStatus != null) {
			List<ActionStatusDetail> details = actionStatus.getDetails();
			for (ActionStatusDetail detail : details) {
				if (detail.getCompletionStatus() == ActionStatus.CompletionStatus.INFO) {
					// For example, location "/a/b" and name "c" give "/a/b/c".
					paths.add(detail.getItemLocation() + "/" + detail.getItemName());
				}
			}
		}
		
		return paths;
	}
}
