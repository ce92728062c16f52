package com.ralnoro.hls.recyclebin;

import com.ralnoro.hls.recyclebin.exception.RecycleBinItemDeleteException;
import com.ralnoro.hls.recyclebin.exception.RecycleBinItemNotFoundException;
import com.ralnoro.hls.recyclebin.exception.RecycleBinItemSearchException;

import java.util.Set;

/**
 * Recycle Bin Service Interface
 * 
 * 
 * The RecycleBinService interface simplifies the Deletion and Retrieval of file
 * and folder objects from the SAS Recycle Bin.
 */
public interface RecycleBinService {
	/**
	 * Delete all items from the Recycle Bin
	 * 
	 * @return Returns a set of identifiers of the deleted items
	 * @throws RecycleBinItemDeleteException
	 *             Exception when an item cannot be deleted
	 */
	public Set<String> deleteAvailableItems()
			throws RecycleBinItemDeleteException;

	/**
	 * Retrieve all items from the Recycle Bin that haven't been deleted
	 * 
	 * @return Set of available RecycleBinItems
	 * @throws RecycleBinItemSearchException
	 *             Exception when an error occurs during the search
	 */
	public Set<RecycleBinItem> getAvailableItems()
			throws RecycleBinItemSearchException;

	/**
	 * Delete item from the recycle bin
	 * 
	 * @param rbi
	 *            RecycleBinItem representing the item to be deleted
	 * @return Returns a set of identifiers of the deleted items
	 * @throws RecycleBinItemNotFoundException
	 *             Exception when no item is found matching the object
	 *             identifier
	 * @throws RecycleBinItemDeleteException
	 *             Exception when an item cannot be deleted
	 */
	public Set<String> deleteItem(RecycleBinItem rbi)
			throws RecycleBinItemNotFoundException,
			RecycleBinItemDeleteException;

	/**
	 * Delete Items from the recycle bin
	 * 
	 * @param rbis
	 *            Set of RecycleBinItems to be deleted
	 * @return Returns a set of identifiers of deleted items
	 * @throws RecycleBinItemNotFoundException
	 *             Exception when no item is found matching the object
	 *             identifier
	 * @throws RecycleBinItemDeleteException
	 *             Exception when an item cannot be deleted
	 */
	public Set<String> deleteItems(Set<RecycleBinItem> rbis)
			throws RecycleBinItemNotFoundException,
			RecycleBinItemDeleteException;

	/**
	 * Retrieves the information about the result set that results from
	 * executing the query
	 * 
	 * @param rbiq
	 *            Query details that configure the query result set
	 * @return Recycle Bin item results information, includes token
	 * @throws RecycleBinItemSearchException
	 *             Exception when an error occurs during the search
	 */
	public RecycleBinItemsInfo getRecycleBinItemsInfoByQuery(
			RecycleBinItemQuery rbiq) throws RecycleBinItemSearchException;

	/**
	 * Retrieve a subset of Recycle Bin items beginning at row number startIndex
	 * and continuing through endIndex
	 * 
	 * @param token
	 *            Token from getRecycleBinItemsInfoByQuery result record
	 * @param startIndex
	 *            First row number to be retrieved in this page
	 * @param endIndex
	 *            Last row number to be retrieved in this page
	 * @return Set of RecycleBinItems matching criteria provided
	 * @throws RecycleBinItemSearchException
	 *             Exception when an error occurs during the search
	 */
	public Set<RecycleBinItem> getRecycleBinItems(RecycleBinToken token,
			int startIndex, int endIndex) throws RecycleBinItemSearchException;

	/**
	 * Releases the result set held for a token from getRecycleBinItemsInfoByQuery. Call it once
	 * the pages for that token are no longer needed. ClientRecycleBinServiceImpl calls it on its
	 * tracked token before every new query.
	 */
	public void clearRecycleBinItemsInfo(RecycleBinToken token);

	/**
	 * Accessor for the page size limit.
	 * 
	 * @return pageSizeLimit The page size range
	 */
	public int getPageSizeLimit();

}
