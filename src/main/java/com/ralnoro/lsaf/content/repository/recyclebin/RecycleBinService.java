package com.ralnoro.lsaf.content.repository.recyclebin;

import java.util.List;
import java.util.Set;

/**
 * The Recycle Bin service allows you to handle the Recycle Bin, i.e. deleting (definitely) any or all objects. You can choose to delete :
 * <UL>
 * <LI>All items available to the caller, via {@link #deleteAvailableItems}</LI>
 * <LI>some depending on the items you choose, via {@link #deleteItem}, {@link #deleteItemById}, {@link #deleteItems} or {@link #deleteItemsByIds}</LI>
 * <LI>all elements that match a given search criteria, via {@link #deleteItemsByQuery}</LI>
 * </UL>
 * The search capabilities allow you to define criteria like {@link RecycleBinQuery} and retrieve the items that match.
 */
public interface RecycleBinService {

	/**
	 * Delete All Items available for the current caller.<BR>
	 * All deletable items, regardless of their type will be deleted.
	 *
	 * @return The paths of the items that were deleted, or an empty List if nothing was deleted.
	 */
	List<String> deleteAvailableItems();

	/**
	 * Delete all items matching the given recycle bin query. Only items matching the given query are deleted.
	 *
	 * @param recycleBinQuery The query to use to delete items.
	 *
	 * @return All paths of objects that were deleted, or an empty List if none was deleted.
	 * @throws RecycleBinItemSearchException If search of items has failed.
	 */
	List<String> deleteItemsByQuery(RecycleBinQuery recycleBinQuery) throws RecycleBinItemSearchException;

	/**
	 * Delete the given item. The same item can be retrieved by doing a search operation using the Recycle Bin
	 * service.
	 * <br>
	 *
	 * @param item The item to delete from the recycle bin, meaning permanent deletion.
	 * @return A list containing the paths of the elements that were deleted.
	 * @throws RecycleBinItemNotFoundException If the item is not existing
	 * @throws RecycleBinItemDeleteException If the item could not be completely permanently deleted.
	 */
	List<String> deleteItem(RecycleBinItem item) throws RecycleBinItemNotFoundException, RecycleBinItemDeleteException;

	/**
	 * Delete the item with the given recycle bin item id.
	 * <br>

	 * @param id The id of the item to delete. The id is obtained from the RecycleBinItem class, {@link RecycleBinItem#getId()}
	 * @return A list containing the paths of the elements that were deleted.
	 * @throws RecycleBinItemNotFoundException If the item could not be found
	 * @throws RecycleBinItemDeleteException If the item could not be completely permanently deleted.
	 */
	List<String> deleteItemById(String id) throws RecycleBinItemNotFoundException, RecycleBinItemDeleteException;

	/**
	 * Delete the given list of items. The items can be retrieved by doing a query of available objects.
	 *
	 * @param items The recycle bin items to delete from the recycle bin, meaning permanent deletion.
	 * @return A list of paths of elements that were deleted.
	 */
	List<String> deleteItems(Set<RecycleBinItem> items);

	/**
	 * Delete the given list of items using their ids. The items can be retrieved by doing a query of available objects before.
	 *
	 * @param ids The list of items identifiers of items to delete from the recycle bin, meaning permanent deletion.
	 * @return A list of paths of elements that were deleted.
	 */
	List<String> deleteItemsByIds(Set<String> ids);


	/**
	 * Search for items, using the given search query definition.
	 *
	 * @param query The query to use to find items.
	 * @return The SearchResults object, containing the list of available items matching the query.
	 * @throws RecycleBinItemSearchException If query search failed.
	 */
	RecycleBinSearchResults search(RecycleBinQuery query) throws RecycleBinItemSearchException;

}
