package com.ralnoro.lsaf.svcs.content.trashcan.client;

import com.ralnoro.lsaf.svcs.content.trashcan.client.exception.TrashcanItemDeleteException;
import com.ralnoro.lsaf.svcs.content.trashcan.client.exception.TrashcanItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.trashcan.client.exception.TrashcanItemRestoreException;
import com.ralnoro.lsaf.svcs.content.trashcan.client.exception.TrashcanItemSearchException;

import java.util.List;

/**
 * Service that defines operations related to trashcans.
 * 
 * 
 */
public interface TrashcanService {

    /**
     * Deletes an item and returns the items that were removed. If the item was deleted because it was out of the
     * time window, then it will be removed permanently with no restore option. Otherwise, the item will be put into the
     * trashcan. In this case, the returned list will have at least one item in it, but could have more items if the deleted
     * item had parents with its configuration (e.g. access policy items). Furthermore, the items put into the trashcan aren't
     * returned, but the ones that were permanently deleted are. If delete access policy checks are in place, then if the user
     * doesn't have delete permissions, then this method will throw a {@link TrashcanItemDeleteException}.
     * 
     * @param trashcanItemPath path of the trashcan item.
     * @return List of trashcan items that were permanently deleted.
     * @throws TrashcanItemNotFoundException if no trashcan item exists at the path.
     * @throws TrashcanItemDeleteException if any unexpected error occurs while deleting the item.
     */
    public List<TrashcanItem> deleteItem(String trashcanItemPath) throws TrashcanItemNotFoundException,
                    TrashcanItemDeleteException;

    /**
     * Permanently deletes the trashcan item (and its children).
     * 
     * @param trashcanItem the trashcan item.
     * @return the paths of the items that were deleted.
     * @throws TrashcanItemNotFoundException if the item does not exist.
     * @throws TrashcanItemDeleteException if any unexpected error occurs while deleting the item.
     */
    public List<String> deleteItem(TrashcanItem trashcanItem) throws TrashcanItemNotFoundException,
                    TrashcanItemDeleteException;

    /**
     * Deletes a set of items and returns the items that were removed. If more than the configured maximum number of items
     * is given, an exception will be thrown. The delete behavior with respect to moving items to the trash from this API is
     * consistent with the behavior of the single delete trash API. If delete access policy checks are in place, then if the
     * user doesn't have delete permissions, then this method will throw a {@link TrashcanItemDeleteException}.
     * 
     * @param trashcanItemIds ID List of trashcan items to be deleted. These will be checked for proper access policy and
     *            visiblity permissions based on the service level configuration. If the operation is not allowed, then a
     *            {@link TrashcanItemDeleteException} will be thrown.
     * @return List of trashcan items that have been moved to the trashcan.
     * @throws TrashcanItemNotFoundException if any of the IDs don't exist.
     * @throws TrashcanItemDeleteException if any unexpected error occurs while deleting the items or if an attempt to delete
     *             more than the configured max number of items is made.
     */
    public List<TrashcanItem> deleteItems(List<String> trashcanItemIds) throws TrashcanItemNotFoundException,
                    TrashcanItemDeleteException;

    /**
     * Restores an item and returns a list of IDs for all of the items that were restored. If the item's original location no
     * longer exists, then the immediate parent is tried, and so on. If there is no place to restore to, then an exception will
     * be thrown. If an item with the same name already exists at the location that the item is being restored to, then an
     * exception will be thrown. If restore administrative rights are in place, then a user is not permitted to restore a
     * trashcan item or its parent which has been deleted by another user. In this case, an exception will be thrown.
     * 
     * @param trashcanItemId ID of the trashcan item.
     * @return List of IDs for all items that were restored.
     * @throws TrashcanItemNotFoundException if the trashcan item ID does not exist.
     * @throws TrashcanItemRestoreException if any unexpected error occurs while restoring the item.
     */
    public List<String> restoreItem(String trashcanItemId) throws TrashcanItemNotFoundException,
                    TrashcanItemRestoreException;

    /**
     * Restores the trashcan item to its original location.
     * 
     * @param trashcanItem the trashcan item.
     * @return the paths of the items that were restored.
     * @throws TrashcanItemNotFoundException if the item does not exist.
     * @throws TrashcanItemRestoreException if the item could not be restored.
     */
    public List<String> restoreItem(TrashcanItem trashcanItem) throws TrashcanItemNotFoundException,
                    TrashcanItemRestoreException;

    /**
     * Restores a set of items and returns a list of IDs for all of the items that were restored. If more than the configured
     * maximum number of items is given, an exception will be thrown.
     * If the item's original location no longer exists, then the immediate parent is tried, and so on. If there is no place to
     * restore to, then an exception will be thrown. If an item with the same name already exists at the location that the
     * item is being restored to, then an exception will be thrown. If restore administrative rights are in place, then a user
     * is not permitted to restore a trashcan item or its parent which has been deleted by another user. In this case, an
     * exception will be thrown.
     * 
     * @param trashcanItemIds List of trashcan item IDs.
     * @return List of IDs for all items that were restored.
     * @throws TrashcanItemNotFoundException if the trashcan item ID does not exist.
     * @throws TrashcanItemRestoreException if any unexpected error occurs while restoring the items.
     */
    public List<String> restoreItems(List<String> trashcanItemIds) throws TrashcanItemNotFoundException,
                    TrashcanItemRestoreException;

    /**
     * Determines whether the given trashcan item exists.
     * 
     * @param path Trashcan item path, including filename.
     * @return true if the trashcan item exists, or false if it doesn't exist.
     */
    public boolean exists(String path);

    /**
     * Gets a TrashcanItem via the path. Unless otherwise specified, this path is assumed to be relative to the root of the
     * Trashcan.
     * 
     * @param path Trashcan item path, including filename.
     * @return The TrashcanItem that was retrieved, or null if nothing was retrieved.
     * @throws TrashcanItemNotFoundException if the given path doesn't exist.
     */
    public TrashcanItem getTrashcanItemByPath(String path) throws TrashcanItemNotFoundException;

    /**
     * Gets list of TrashcanItems via the list of paths. Unless otherwise specified, these paths are assumed to be relative to
     * the root of the Trashcan.
     * 
     * @param paths List of TrashcanItem paths, including filenames.
     * @return The list of TrashcanItems that were retrieved.
     * @throws TrashcanItemNotFoundException if any of the given paths doesn't exist.
     */
    public List<TrashcanItem> getTrashcanItemsByPaths(List<String> paths) throws TrashcanItemNotFoundException;

    /**
     * Gets the item corresponding to the given ID.
     * 
     * @param trashcanItemId ID of the trashcan item.
     * @return TrashcanItem corresponding to the given ID.
     * @throws TrashcanItemNotFoundException if the ID doesn't exist.
     */
    public TrashcanItem getTrashcanItemById(String trashcanItemId) throws TrashcanItemNotFoundException;

    /**
     * Gets the items corresponding to the given list of IDs.
     * 
     * @param trashcanItemIds List of trashcan item IDs.
     * @return List of TrashcanItems corresponding to the given IDs.
     * @throws TrashcanItemNotFoundException if any of the IDs don't exist.
     */
    public List<TrashcanItem> getTrashcanItemsByIds(List<String> trashcanItemIds) throws TrashcanItemNotFoundException;

    /**
     * Gets the items corresponding to the given user ID.
     * 
     * @param userId UserId of the trashcan items to retrieve.
     * @return List of TrashcanItems corresponding to the given user id.
     * @throws TrashcanItemSearchException if a failure occurs while searching for deleted items.
     */
    public List<TrashcanItem> getTrashcanItemsByUserId(String userId) throws TrashcanItemSearchException;

    /**
     * Gets all the deleted items for the current user. This will not return items from other users.
     * 
     * @return List of all the items that have been deleted for the current user.
     * @throws TrashcanItemSearchException if a failure occurs while searching for deleted items.
     */
    public List<TrashcanItem> getTrashcanItems() throws TrashcanItemSearchException;

    // Forms used by the server components and the API adapters

    public TrashcanItem getTrashcanItemByIdentifier(String id) throws TrashcanItemNotFoundException;

    /** Runs the query and keeps its results for the returned token. */
    public TrashcanItemsInfo getTrashcanItemsInfoByQuery(TrashcanItemQuery tq) throws TrashcanItemSearchException;

    /** Rows are counted from 0; toRow is exclusive. */
    public List<TrashcanItem> getTrashcanItemsByQuery(TrashcanToken token, int fromRow, int toRow) throws TrashcanItemSearchException;

    public void clearTrashcanItemsInfo(TrashcanToken token);
}
