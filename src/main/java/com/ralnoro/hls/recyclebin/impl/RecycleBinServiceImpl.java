package com.ralnoro.hls.recyclebin.impl;

import com.ralnoro.hls.common.exception.AccessDeniedException;
import com.ralnoro.hls.common.impl.CommonConversionUtils;
import com.ralnoro.hls.recyclebin.RecycleBinItem;
import com.ralnoro.hls.recyclebin.RecycleBinItemQuery;
import com.ralnoro.hls.recyclebin.RecycleBinItemsInfo;
import com.ralnoro.hls.recyclebin.RecycleBinService;
import com.ralnoro.hls.recyclebin.RecycleBinToken;
import com.ralnoro.hls.recyclebin.exception.RecycleBinItemDeleteException;
import com.ralnoro.hls.recyclebin.exception.RecycleBinItemNotFoundException;
import com.ralnoro.hls.recyclebin.exception.RecycleBinItemSearchException;
import com.ralnoro.hls.utils.impl.AssertionUtils;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryNode;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.trashcan.client.TrashcanItem;
import com.ralnoro.lsaf.svcs.content.trashcan.client.TrashcanItemQuery;
import com.ralnoro.lsaf.svcs.content.trashcan.client.TrashcanItemsInfo;
import com.ralnoro.lsaf.svcs.content.trashcan.client.TrashcanPrivileges;
import com.ralnoro.lsaf.svcs.content.trashcan.client.TrashcanService;
import com.ralnoro.lsaf.svcs.content.trashcan.client.TrashcanToken;
import com.ralnoro.lsaf.svcs.content.trashcan.client.exception.TrashcanItemDeleteException;
import com.ralnoro.lsaf.svcs.content.trashcan.client.exception.TrashcanItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.trashcan.client.exception.TrashcanItemSearchException;
import com.ralnoro.lsaf.svcs.security.acl.client.AclSecurable;
import com.ralnoro.lsaf.svcs.security.authorization.client.AuthorizationService;
import com.ralnoro.lsaf.svcs.security.group.client.GroupContext;
import com.ralnoro.lsaf.svcs.security.role.client.RoleContext;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.security.user.client.UserService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

public class RecycleBinServiceImpl implements RecycleBinService {

	private TrashcanService trashcanService = null;
	private RecycleBinHelper recycleBinHelper = null;
	private AuthorizationService authorizationService = null;
	private UserService userService = null;
	private RepositoryService repositoryService = null;
	/**
	 * Default page and fetch limit. The setter keeps it at 1 or more.
	 */
	private int itemLimit = 5000;

	@Required
	public void setTrashcanService(TrashcanService trashcanService) {
		this.trashcanService = trashcanService;
	}

	/**
	 * Sets the recycle bin helper object.
	 * 
	 * @param recycleBinHelper
	 *            The helper to use.
	 */
	@Required
	public void setRecycleBinHelper(RecycleBinHelper recycleBinHelper) {
		this.recycleBinHelper = recycleBinHelper;
	}

	/**
	 * Zero or negative values are ignored and the current limit stays.
	 */
	public void setItemLimit(int itemLimit) {
		if (itemLimit > 0) {
			this.itemLimit = itemLimit;
		}
	}

	@Required
	public void setUserService(UserService userService) {
		this.userService = userService;
	}

	@Required
	public void setAuthorizationService(AuthorizationService authorizationService) {
		this.authorizationService = authorizationService;
	}

	@Required
	public void setRepositoryService(RepositoryService repositoryService) {
		this.repositoryService = repositoryService;
	}

	/**
	 * Deletes ALL folders and items in the recycle bin that the current user is able to delete.
	 * 
	 * @throws RecycleBinItemDeleteException
	 *             When unable to search the recycle bin items.
	 */
	public Set<String> deleteAvailableItems() throws RecycleBinItemDeleteException {
		// A HashSet merges identical strings returned for different items and keeps no order.
		Set<String> rval = new HashSet<String>();
		try {
			List<TrashcanItem> allTrashcanItems = trashcanService.getTrashcanItems();
			for (TrashcanItem trashcanItem : allTrashcanItems) {
				// Each item is attempted on its own. Any exception, runtime ones included, skips
				// that item and the loop continues.
				try {
					List<String> deletedItems = trashcanService.deleteItem(trashcanItem);
					for (String deletedItem : deletedItems) {
						rval.add(deletedItem);
					}
				}
				catch (Exception e) {
					// Occurs if the current user is unable to delete the item from the recycle bin
					// do nothing
				}
			}

			return rval;
		}
		catch (TrashcanItemSearchException e) {
			throw new RecycleBinItemDeleteException(e.getLocalizedMessage());
		}
		catch (Throwable t) {
			// Convert and throw platform exception types to HLS exception types.
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
	}

	/**
	 * Gets the recycle bin items for the current organization and the user spaces, up to the item limit.
	 * 
	 * @return Recycle bin items.
	 * @throws RecycleBinItemSearchException
	 *             If an error occurs in the open or reading of the recycle bin items.
	 */
	public Set<RecycleBinItem> getAvailableItems() throws RecycleBinItemSearchException {
		Set<RecycleBinItem> rval = new LinkedHashSet<RecycleBinItem>();
		List<TrashcanToken> tokens = new ArrayList<TrashcanToken>();
		try {
			TrashcanItemsInfo trashcanItemsInfo = null;
			TrashcanItemQuery query = new TrashcanItemQuery();

			// Get anything deleted by any user from the organization space
			query.setScope(recycleBinHelper.getOrgPath());
			// The wildcard asks for items deleted by any user in the organization space.
			query.setDeletedBy("*");

			// The organization pass is skipped when there is no organization path, and the
			// user-space pass still runs.
			if (query.getScope() != null) {
				trashcanItemsInfo = trashcanService.getTrashcanItemsInfoByQuery(query);
				if (trashcanItemsInfo != null && trashcanItemsInfo.getRowCount() > 0) {
					// Reads at most itemLimit rows. For example, 7000 rows with a limit of 5000
					// fetches rows 1 to 5000.
					int max = trashcanItemsInfo.getRowCount() < itemLimit ? trashcanItemsInfo.getRowCount() : itemLimit;
					List<TrashcanItem> sddTrash = trashcanService.getTrashcanItemsByQuery(trashcanItemsInfo.getTrashcanToken(),
							1, max);
					rval.addAll(RecycleBinHelper.toAPITrashcanItems(sddTrash));
					tokens.add(trashcanItemsInfo.getTrashcanToken());
				}
			}

			// The user-space pass runs only while there is room under the limit. Equal items from
			// both passes collapse in the set, so the size can be below the sum of both reads.
			if (rval.size() < itemLimit) {
				query.setScope("/Users");
				// The user-space pass applies no deleted-by filter.
				query.setDeletedBy(null);

				trashcanItemsInfo = trashcanService.getTrashcanItemsInfoByQuery(query);
				if (trashcanItemsInfo != null && trashcanItemsInfo.getRowCount() > 0) {
					// get remaining items
					int adjustedLimit = itemLimit - rval.size();
					int max = trashcanItemsInfo.getRowCount() < adjustedLimit ? trashcanItemsInfo.getRowCount() : adjustedLimit;
					List<TrashcanItem> sddTrash = trashcanService.getTrashcanItemsByQuery(trashcanItemsInfo.getTrashcanToken(),
							1, max);
					rval.addAll(RecycleBinHelper.toAPITrashcanItems(sddTrash));
					tokens.add(trashcanItemsInfo.getTrashcanToken());
				}
			}

		}
		catch (TrashcanItemSearchException e) {
			throw new RecycleBinItemSearchException(e.getLocalizedMessage());
		}
		catch (Throwable t) {
			// Convert and throw platform exception types to HLS exception types.
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
		finally {
			// Every token opened above is cleared, whether or not an exception was thrown, so no
			// query result stays cached for this call.
			for (TrashcanToken token : tokens) {
				trashcanService.clearTrashcanItemsInfo(token);
			}
		}
		return rval;
	}

	/**
	 * Deletes a folder or item from the recycle bin.
	 * 
	 * @param item
	 *            The folder or item to delete.
	 * @throws RecycleBinItemNotFoundException
	 *             When unable to find the folder or item in the recycle bin.
	 * @throws RecycleBinItemDeleteException
	 *             When unable to delete the folder or item from the recycle bin.
	 */
	public Set<String> deleteItem(RecycleBinItem item) throws RecycleBinItemNotFoundException, RecycleBinItemDeleteException {
		AssertionUtils.assertNotNull(item, "Recycle bin item is required to delete item from the recycle bin, null value specified");
		AssertionUtils.assertNotNull(item.getIdentifier(),
				"Recycle bin item identifier is required to delete an item from the recycle bin, null value specified");

		Set<String> rval = new LinkedHashSet<String>();
		try {
			// Lookup and delete go by identifier only. Other fields of the given item are not
			// used.
			TrashcanItem ti = trashcanService.getTrashcanItemByIdentifier(item.getIdentifier());
			rval.addAll(trashcanService.deleteItem(ti));
			return rval;
		}
		catch (TrashcanItemNotFoundException e) {
			throw new RecycleBinItemNotFoundException(e.getLocalizedMessage());
		}
		catch (TrashcanItemDeleteException e) {
			throw new RecycleBinItemDeleteException(e.getLocalizedMessage());
		}
		catch (Throwable t) {
			// Convert and throw platform exception types to HLS exception types.
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
	}

	/**
	 * Deletes a list of folders and/or items from the recycle bin. Items that cannot be found or deleted are skipped.
	 * 
	 * @param items
	 *            A list of folders and/or items to delete.
	 */
	public Set<String> deleteItems(Set<RecycleBinItem> items) throws RecycleBinItemNotFoundException, RecycleBinItemDeleteException {
		AssertionUtils.assertNotNull(items, "Recycle bin items are required to delete items from the recycle bin, null value specified");

		// Every item is checked before any deletion, so one null item or identifier fails the call
		// with nothing deleted.
		for (RecycleBinItem item : items) {
			AssertionUtils.assertNotNull(item, "Recycle bin item set contains a null item. Non-null items are required.");
			AssertionUtils.assertNotNull(item.getIdentifier(),
					"Recycle bin item identifier is required to delete an item from the recycle bin, null value specified");
		}
		Set<String> rval = new LinkedHashSet<String>();
		TrashcanItem ti = null;
		List<String> deletedItems = null;
		// An item that cannot be found or deleted is skipped silently. The returned set holds only
		// what was deleted.
		for (RecycleBinItem recycleBinItem : items) {
			try {
				ti = trashcanService.getTrashcanItemByIdentifier(recycleBinItem.getIdentifier());

				deletedItems = trashcanService.deleteItem(ti);
				rval.addAll(deletedItems);
			}
			catch (Exception e) {

				// Occurs if the current user is unable to delete the item from the recycle bin or if unable to find the trashcan
				// item based on the provided recycle bin item
				// do nothing
			}
		}

		return rval;
	}

	/**
	 * Executes a recycle bin query and retrieves information about the application objects resulting from the recycle bin query.
	 * 
	 * @param rbq
	 *            Recycle bin query.
	 * 
	 * @return RecycleBinItemsInfo Object containing information about items resulting from a recycle bin query.
	 * 
	 * @throws RecycleBinItemSearchException
	 *             Thrown when encountering errors evaluating the provided recycle bin item query.
	 */
	public RecycleBinItemsInfo getRecycleBinItemsInfoByQuery(RecycleBinItemQuery rbq) throws RecycleBinItemSearchException {
		RecycleBinItemsInfo rval = null;

		// The scope is resolved before validation, because validation reads it for the privilege
		// check.
		TrashcanItemQuery query = recycleBinHelper.toTrashcanItemQuery(rbq);
		TrashcanItemsInfo trashcanItemsInfo = null;
		try {
			validateQuery(query);
			trashcanItemsInfo = trashcanService.getTrashcanItemsInfoByQuery(query);

			rval = RecycleBinHelper.toRecycleBinItemInfo(trashcanItemsInfo);
		}
		catch (TrashcanItemSearchException e) {
			throw new RecycleBinItemSearchException(e.getLocalizedMessage());
		}
		catch (RepositoryItemNotFoundException e) {
			throw new RecycleBinItemSearchException(e.getLocalizedMessage());
		}
		catch (RecycleBinItemSearchException e) {
			// Exception was thrown by RecycleBinItemsInfo creation
			// so re-throw
			throw e;
		}
		catch (Throwable t) {
			// Convert and throw platform exception types to HLS exception types.
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
		finally {
			// discard token if the server limit was reached
			if (trashcanItemsInfo != null && trashcanItemsInfo.isLimitReached()) {
				trashcanService.clearTrashcanItemsInfo(trashcanItemsInfo.getTrashcanToken());
			}
		}

		return rval;
	}

	/**
	 * Validates a TrashcanItemQuery. Updates the query object to clean up any invalid parameters.
	 * 
	 * @param query
	 *            Query to validate.
	 * @throws RepositoryItemNotFoundException
	 *             When the query scope cannot be found in the repository.
	 */
	private void validateQuery(TrashcanItemQuery query) throws RepositoryItemNotFoundException {
		// A name containing a backslash is refused before any server call.
		if (query.getName() != null && query.getName().contains("\\")) {
			throw new IllegalArgumentException("Backslash is not allowed in name for search query.");
		}

		// A null or empty deleted-by value skips all user and privilege checks.
		if (query.getDeletedBy() != null && !query.getDeletedBy().isEmpty()) {
			UserDescriptor currentUser = userService.getCurrentUser();

			// The comparison ignores case, so any casing of the current user's own id needs no
			// privilege check.
			if (!query.getDeletedBy().equalsIgnoreCase(currentUser.getUserId())) {
				// Looking for some other user's stuff, must be privileged.
				boolean isPrivileged = isPrivileged(query.getScope(), currentUser);
				if (!isPrivileged) {
					// An unprivileged wildcard search is narrowed to the current user's own items
					// instead of being refused. This mutates the caller's query object.
					if (query.getDeletedBy().equals("*")) {
						query.setDeletedBy(currentUser.getUserId());
					}
					else {
						// An unprivileged search for another named user is refused outright.
						throw new AccessDeniedException(
								"Could not perform query because the current user does not have proper privileges to view other users' items at the specified location.");
					}
				}

			}
		}
	}

	/**
	 * Retrieve recycle bin items.
	 * 
	 * @param token
	 *            RecycleBinToken returned from last query.
	 * @param fromRow
	 *            1 based index.
	 * @param toRow
	 *            1 based index.
	 * @return The recycle bin items in the requested rows.
	 * @throws RecycleBinItemSearchException
	 *             When too many rows are requested or the items cannot be read.
	 */
	public Set<RecycleBinItem> getRecycleBinItems(RecycleBinToken token, int fromRow, int toRow) throws RecycleBinItemSearchException {
		AssertionUtils.assertNotNull(token, "RecycleBinToken is required to get recycle bin items, null value specified.");
		Set<RecycleBinItem> rval = new LinkedHashSet<RecycleBinItem>();

		// Check if the number of items requested exceeds the recycle bin item limit
		if (toRow - fromRow >= itemLimit) {
			throw new RecycleBinItemSearchException("The number of recycle bin items requested exceeds the maximum limit, " + itemLimit
					+ ".  Please modify the number of rows requested.");
		}

		try {
			List<TrashcanItem> sddTrash = trashcanService.getTrashcanItemsByQuery(RecycleBinHelper.toTrashcanToken(token), fromRow,
					toRow);
			rval = (RecycleBinHelper.toAPITrashcanItems(sddTrash));
		}
		catch (TrashcanItemSearchException e) {
			throw new RecycleBinItemSearchException(e.getLocalizedMessage());
		}
		catch (Throwable t) {
			// Convert and throw platform exception types to HLS exception types.
			throw CommonConversionUtils.handleOtherThrowable(t);
		}

		return rval;
	}

	/**
	 * Clear items cached as a result of a recycle bin query.
	 * 
	 * @param token
	 *            A reference to a RecycleBinToken object that was passed as a parameter in an invocation of an
	 *            getRecycleBinItems(RecycleBinToken, int, int) method.
	 */
	public void clearRecycleBinItemsInfo(RecycleBinToken token) {
		AssertionUtils.assertNotNull(token, "Token is required to get recycle bin items, null value specified");

		try {
			trashcanService.clearTrashcanItemsInfo(RecycleBinHelper.toTrashcanToken(token));
		}
		catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
	}

	public int getPageSizeLimit() {
		return itemLimit;
	}

	/**
	 * Either the permanent-delete privilege or the restore privilege on the scope node is enough.
	 * A scope not found in the repository throws, and the query method turns that into a search
	 * exception.
	 */
	private boolean isPrivileged(String path, UserDescriptor currentUser) throws RepositoryItemNotFoundException {
		RepositoryNode rn = repositoryService.getByPath(path);
		// The node is wrapped so the authorization service can evaluate it as a securable.
		InternalRepositoryNodeSecurableProxy s = new InternalRepositoryNodeSecurableProxy(rn);
		boolean isPrivileged = (authorizationService.principalHasPrivilege(s, currentUser,
				TrashcanPrivileges.PRIVILEGE_PERMANENTLY_DELETE) || authorizationService.principalHasPrivilege(s, currentUser,
				TrashcanPrivileges.PRIVILEGE_RESTORE));
		return isPrivileged;
	}

	/**
	 * Exposes a repository node as a securable for authorization checks.
	 * 
	 */
	private static class InternalRepositoryNodeSecurableProxy implements AclSecurable, RoleContext, GroupContext {

		private static final long serialVersionUID = 1L;
		private final RepositoryNode repositoryNode;

		public InternalRepositoryNodeSecurableProxy(final RepositoryNode repositoryNode) {
			this.repositoryNode = repositoryNode;
		}

		public String getName() {
			return repositoryNode.getName();

		}

		public String getPath() {
			return (repositoryNode.getPath());
		}

		/**
		 * The proxy is a read-only view, so setters are ignored.
		 */
		public void setName(String name) {
			// Not applicable for this securable type
		}

		public void setPath(String path) {
			// Not applicable for this securable type
		}

		public String getIdentifier() {
			return repositoryNode.getIdentifier();
		}

		public String getObjectType() {
			return repositoryNode.getObjectType();
		}

		public void setIdentifier(String identifier) {
			// Not applicable for this securable type
		}

	}
}
