/*
 * Converts objects between the repository service's client binding and the API model, in both
 * directions, and turns an API search query into a repository query. Enum mappers translate
 * constant by constant, and most throw SystemException on an unlisted constant. Item converters
 * pick a target by testing the runtime subtype, and reuse the enum and version-limit mappers for
 * nested values. List converters apply the single-item converters in input order. Every method is
 * static and keeps no state, so calls may come in any order; toSearchRequest alone needs a
 * TypeService, and only for the "sas:context" type.
 */
package com.ralnoro.lsaf.content.repository.impl;

import com.ralnoro.lsaf.content.repository.RepositoryCheckinSpecification;
import com.ralnoro.lsaf.content.repository.RepositoryFile;
import com.ralnoro.lsaf.content.repository.RepositoryFileInfo;
import com.ralnoro.lsaf.content.repository.RepositoryFileVersionInfo;
import com.ralnoro.lsaf.content.repository.RepositoryFolder;
import com.ralnoro.lsaf.content.repository.RepositoryItem;
import com.ralnoro.lsaf.content.repository.RepositoryItemCheckinException;
import com.ralnoro.lsaf.content.repository.RepositorySharedFolder;
import com.ralnoro.lsaf.content.repository.RunHealthStatus;
import com.ralnoro.lsaf.content.repository.SearchQuery;
import com.ralnoro.lsaf.content.repository.SynchronizationFileInfo;
import com.ralnoro.lsaf.content.repository.SynchronizationInfo;
import com.ralnoro.lsaf.content.repository.VersionDeleteInfo;
import com.ralnoro.lsaf.content.repository.VersionLimits;
import com.ralnoro.lsaf.content.repository.WorkspaceFileInfo;
import com.ralnoro.lsaf.core.CoreHelper;
import com.ralnoro.lsaf.core.SystemException;
import com.ralnoro.lsaf.core.ValidationException;
import com.ralnoro.lsaf.svcs.content.common.client.Synchronizable;
import com.ralnoro.lsaf.svcs.content.common.client.VersionType;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContext;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryExecutableFile;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryStateChangeResult;
import com.ralnoro.lsaf.svcs.content.repository.client.VersionInfo;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.BatchCheckinException;
import com.ralnoro.lsaf.svcs.content.repository.client.query.RepositoryComparison;
import com.ralnoro.lsaf.svcs.content.repository.client.query.RepositoryConstraint;
import com.ralnoro.lsaf.svcs.content.repository.client.query.RepositoryContains;
import com.ralnoro.lsaf.svcs.content.repository.client.query.RepositoryOrder;
import com.ralnoro.lsaf.svcs.content.repository.client.query.RepositoryPredicate;
import com.ralnoro.lsaf.svcs.content.repository.client.query.RepositoryQuery;
import com.ralnoro.lsaf.svcs.content.repository.client.query.RepositoryScope;
import com.ralnoro.lsaf.svcs.content.repository.client.query.RepositorySpecialOperator;
import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationCheckinSpecification;
import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationEntry;
import com.ralnoro.lsaf.svcs.content.synchronization.client.query.SynchronizationSearchResultItem;
import com.ralnoro.lsaf.svcs.core.action.client.ActionStatus;
import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusDetail;
import com.ralnoro.lsaf.svcs.core.type.client.Type;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * Helper class that provides methods to convert objects between the repository service client binding and the
 * repository service API model.
 * </p>
 */
@SuppressWarnings("javadoc")
public abstract class RepositoryHelper {

	/**
	 * Maps each server file status to the API constant of the same name. A null argument fails
	 * with NullPointerException in the switch itself. The default arm is reached only if the
	 * server enum has a constant not listed here.
	 */
	private static SynchronizationInfo.FileStatus toApiFileStatus(SynchronizationEntry.FileStatus serverItem) {
		switch (serverItem) {
			case NON_EXISTENT:
				return SynchronizationInfo.FileStatus.NON_EXISTENT;
			case REPOSITORY_ONLY:
				return SynchronizationInfo.FileStatus.REPOSITORY_ONLY;
			case WORKSPACE_AND_REPOSITORY:
				return SynchronizationInfo.FileStatus.WORKSPACE_AND_REPOSITORY;
			case WORKSPACE_ONLY:
				return SynchronizationInfo.FileStatus.WORKSPACE_ONLY;
			default:
				throw new SystemException("Unmapped file status: " + serverItem.name());
		}
	}

	/**
	 * Maps server synchronization statuses one to one by name. It is used only by
	 * toApiSynchronizationInfo, so an unmapped value there aborts the whole conversion of that
	 * entry.
	 */
	private static SynchronizationInfo.SynchronizationStatus toApiSynchronizationStatus(SynchronizationEntry.SynchronizationStatus serverItem) {
		switch (serverItem) {
			case IN_SYNC:
				return SynchronizationInfo.SynchronizationStatus.IN_SYNC;
			case NOT_SYNCED:
				return SynchronizationInfo.SynchronizationStatus.NOT_SYNCED;
			case OUT_OF_SYNC:
				return SynchronizationInfo.SynchronizationStatus.OUT_OF_SYNC;
			default:
				throw new SystemException("Unmapped synchronization status: " + serverItem.name());
		}
	}


	/**
	 * Public so other helpers can reuse it. It maps the three checkout statuses by name, and a
	 * null status throws NullPointerException in the switch.
	 */
	public static SynchronizationInfo.CheckoutStatus toApiCheckoutStatus(SynchronizationEntry.CheckoutStatus serverItem) {
		switch (serverItem) {
			case CHECKED_OUT:
				return SynchronizationInfo.CheckoutStatus.CHECKED_OUT;
			case MARKED_FOR_ADD:
				return SynchronizationInfo.CheckoutStatus.MARKED_FOR_ADD;
			case NOT_CHECKED_OUT:
				return SynchronizationInfo.CheckoutStatus.NOT_CHECKED_OUT;
			default:
				throw new SystemException("Unmapped checkout status: " + serverItem.name());
		}
	}

	/**
	 * Translates the delete outcome of one version. The two NOT_DELETED_* constants keep the
	 * reason a version stayed, either because it was the last version or because it was not found.
	 */
	private static VersionDeleteInfo.DeleteStatus toApiDeleteStatus(com.ralnoro.lsaf.svcs.content.repository.client.VersionDeleteInfo.DeleteStatus serverItem) {
		switch (serverItem) {
			case DELETED:
				return VersionDeleteInfo.DeleteStatus.DELETED;
			case NOT_DELETED_LAST_VERSION:
				return VersionDeleteInfo.DeleteStatus.NOT_DELETED_LAST_VERSION;
			case NOT_DELETED_VERSION_NOT_FOUND:
				return VersionDeleteInfo.DeleteStatus.NOT_DELETED_VERSION_NOT_FOUND;
			default:
				throw new SystemException("Unmapped version delete status: " + serverItem.name());
		}
	}

	/**
	 * Maps the health status of an executable file's last run. It is called for every executable
	 * file conversion, so a null status from the server makes that conversion throw.
	 */
	private static RunHealthStatus toApiRunHealthStatus(com.ralnoro.lsaf.svcs.content.repository.client.RunHealthStatus serverItem) {
		switch (serverItem) {
			case UNKNOWN:
				return RunHealthStatus.UNKNOWN;
			case STALE:
				return RunHealthStatus.STALE;
			case UP_TO_DATE:
				return RunHealthStatus.UP_TO_DATE;
			default:
				throw new SystemException("Unmapped version run health status: " + serverItem.name());
		}
	}

	/**
	 * Two-way state mapping, used for items and for state-change results. Only ACTIVE and CLOSED
	 * exist on each side, so the default arm guards against future constants.
	 */
	public static RepositoryItem.State toApiState(com.ralnoro.lsaf.svcs.content.repository.client.RepositoryItem.State serverItem) {
		switch (serverItem) {
			case ACTIVE:
				return RepositoryItem.State.ACTIVE;
			case CLOSED:
				return RepositoryItem.State.CLOSED;
			default:
				throw new SystemException("Unmapped repository item state: " + serverItem.name());
		}
	}

	/**
	 * Inverse of toApiState. doSetBaseAttributes calls it for every item sent to the server, so an
	 * API item whose state is null cannot be converted.
	 */
	public static com.ralnoro.lsaf.svcs.content.repository.client.RepositoryItem.State toServerState(RepositoryItem.State apiItem) {
		switch (apiItem) {
			case ACTIVE:
				return com.ralnoro.lsaf.svcs.content.repository.client.RepositoryItem.State.ACTIVE;
			case CLOSED:
				return com.ralnoro.lsaf.svcs.content.repository.client.RepositoryItem.State.CLOSED;
			default:
				throw new SystemException("Unmapped repository item state: " + apiItem.name());
		}
	}

	/**
	 * This is the only enum mapper here that passes null through, returning null, so files without
	 * a signing status still convert.
	 */
	public static RepositoryFile.SigningStatus toApiSigningStatus(com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFile.SigningStatus serverSigningStatus) {

		if (serverSigningStatus == null) {
			return null;
		}

		switch (serverSigningStatus) {
			case NONE:
				return RepositoryFile.SigningStatus.NONE;
			case CURRENT:
				return RepositoryFile.SigningStatus.CURRENT;
			case BOTH:
				// The server name BOTH differs from the API name, and it becomes
				// CURRENT_AND_PREVIOUS.
				return RepositoryFile.SigningStatus.CURRENT_AND_PREVIOUS;
			case PREVIOUS:
				return RepositoryFile.SigningStatus.PREVIOUS;
			default:
				throw new SystemException("Unmapped repository file signing status: " + serverSigningStatus.name());
		}
	}

	/**
	 * Maps the copy-to-workspace policy from the server. There are four constants, and DENY_ALL is
	 * kept apart from DENY.
	 */
	public static RepositoryItem.Syncable toApiSyncable(Synchronizable.Syncable serverItem) {
		switch (serverItem) {
			case ALLOW:
				return RepositoryItem.Syncable.ALLOW;
			case WARN:
				return RepositoryItem.Syncable.WARN;
			case DENY:
				return RepositoryItem.Syncable.DENY;
			case DENY_ALL:
				return RepositoryItem.Syncable.DENY_ALL;
			default:
				throw new SystemException("Unmapped repository item syncable: " + serverItem.name());
		}
	}


	/**
	 * Inverse of toApiSyncable, used by doSetBaseAttributes. A null syncable on the API item
	 * throws NullPointerException in the switch.
	 */
	public static Synchronizable.Syncable toServerSyncable(RepositoryItem.Syncable apiItem) {

		switch (apiItem) {
			case ALLOW:
				return Synchronizable.Syncable.ALLOW;
			case WARN:
				return Synchronizable.Syncable.WARN;
			case DENY:
				return Synchronizable.Syncable.DENY;
			case DENY_ALL:
				return Synchronizable.Syncable.DENY_ALL;
			default:
				throw new SystemException("Unmapped repository item syncable: " + apiItem.name());
		}
	}

	/**
	 * Sizes the result to the input and keeps its order. A null list throws when size() is called,
	 * while null elements become null entries through toApiRepositoryContext.
	 */
	public static List<com.ralnoro.lsaf.content.repository.RepositoryContext> toApiRepositoryContexts(List<RepositoryContext> serverItems) {

		List<com.ralnoro.lsaf.content.repository.RepositoryContext> apiItems = new ArrayList<com.ralnoro.lsaf.content.repository.RepositoryContext>(serverItems.size());

		for (RepositoryContext serverItem : serverItems) {
			apiItems.add(toApiRepositoryContext(serverItem));
		}

		return apiItems;
	}

	/**
	 * Null-safe at the top level. The nested state and syncable go through mappers that do not
	 * accept null, and the version limits may be null.
	 */
	public static com.ralnoro.lsaf.content.repository.RepositoryContext toApiRepositoryContext(RepositoryContext serverItem) {

		if (serverItem == null) {
			return null;
		}

		// The argument order must match the API RepositoryContext constructor. The last argument
		// is the context's default version limits, converted null-safely.
		return new com.ralnoro.lsaf.content.repository.RepositoryContext(serverItem.getTypeId(), serverItem.getId(), serverItem.getName(), serverItem.getPath(), serverItem.getRevision(),
				toApiState(serverItem.getState()), serverItem.getCreatedBy(), serverItem.getCreated(), serverItem.getLastModifiedBy(), serverItem.getLastModified(), serverItem.getPropertiesLastModifiedBy(),
				serverItem.getPropertiesLastModified(), serverItem.getDescription(), toApiSyncable(serverItem.getSyncable()), CoreHelper.toApiAttributes(serverItem.getAttributes()),
				toApiVersionLimits(serverItem.getDefaultVersionLimits()));
	}

	/**
	 * Same field set as a context, built into an API RepositoryFolder. Unlike
	 * toApiRepositoryContext it has no null guard, so a null argument throws on the first getter.
	 */
	public static RepositoryFolder toApiRepositoryFolder(com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFolder serverItem) {
		return new RepositoryFolder(serverItem.getTypeId(), serverItem.getId(), serverItem.getName(), serverItem.getPath(), serverItem.getRevision(), toApiState(serverItem.getState()),
				serverItem.getCreatedBy(), serverItem.getCreated(), serverItem.getLastModifiedBy(), serverItem.getLastModified(), serverItem.getPropertiesLastModifiedBy(),
				serverItem.getPropertiesLastModified(), serverItem.getDescription(), toApiSyncable(serverItem.getSyncable()), CoreHelper.toApiAttributes(serverItem.getAttributes()),
				toApiVersionLimits(serverItem.getDefaultVersionLimits()));
	}

	/**
	 * Shared folders carry the same fields as plain folders. toApiRepositoryItem routes a shared
	 * folder here before its plain-folder branch, so the subtype is kept.
	 */
	public static RepositorySharedFolder toApiRepositorySharedFolder(com.ralnoro.lsaf.svcs.content.repository.client.RepositorySharedFolder serverItem) {
		return new RepositorySharedFolder(serverItem.getTypeId(), serverItem.getId(), serverItem.getName(), serverItem.getPath(), serverItem.getRevision(), toApiState(serverItem.getState()),
				serverItem.getCreatedBy(), serverItem.getCreated(), serverItem.getLastModifiedBy(), serverItem.getLastModified(), serverItem.getPropertiesLastModifiedBy(),
				serverItem.getPropertiesLastModified(), serverItem.getDescription(), toApiSyncable(serverItem.getSyncable()), CoreHelper.toApiAttributes(serverItem.getAttributes()),
				toApiVersionLimits(serverItem.getDefaultVersionLimits()));
	}

	/**
	 * Copies the major and minor limits. For example, limits of 5 and 10 become an API
	 * VersionLimits(5, 10), and null stays null.
	 */
	public static VersionLimits toApiVersionLimits(com.ralnoro.lsaf.svcs.content.repository.client.VersionLimits serverItem) {

		if (serverItem == null) {
			return null;
		}

		return new VersionLimits(serverItem.getMajorVersionLimit(), serverItem.getMinorVersionLimit());
	}

	/**
	 * Mirror of toApiVersionLimits, used by every toServer item builder. A null input yields null,
	 * so the server object is left with no limits rather than empty ones.
	 */
	public static com.ralnoro.lsaf.svcs.content.repository.client.VersionLimits toServerVersionLimits(VersionLimits apiItem) {

		if (apiItem == null) {
			return null;
		}

		return new com.ralnoro.lsaf.svcs.content.repository.client.VersionLimits(apiItem.getMajorVersionLimit(), apiItem.getMinorVersionLimit());
	}


	/**
	 * Null entries are skipped, so the result can be shorter than the input. For example, three
	 * server entries with one null give two API entries.
	 */
	public static List<VersionDeleteInfo> toApiVersionDeleteInfos(List<com.ralnoro.lsaf.svcs.content.repository.client.VersionDeleteInfo> serverItems) {

		List<VersionDeleteInfo> apiItems = new ArrayList<VersionDeleteInfo>(serverItems.size());
		for (com.ralnoro.lsaf.svcs.content.repository.client.VersionDeleteInfo serverItem : serverItems) {
			if (serverItem != null) {
				apiItems.add(toApiVersionDeleteInfo(serverItem));
			}
		}

		return apiItems;
	}

	/**
	 * Returns null for null input. Entries from toApiVersionDeleteInfos never reach that branch,
	 * because the list method filters them first.
	 */
	private static VersionDeleteInfo toApiVersionDeleteInfo(com.ralnoro.lsaf.svcs.content.repository.client.VersionDeleteInfo serverItem) {
		if (serverItem != null) {
			return new VersionDeleteInfo(serverItem.getVersion(), toApiDeleteStatus(serverItem.getDeleteStatus()));
		}

		return null;
	}

	/**
	 * An executable file is handed on to toApiRepositoryExecutableFile, so callers holding only
	 * the general file type still get run-as-owner, last run date and health status.
	 */
	public static RepositoryFile toApiRepositoryFile(com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFile serverItem) {

		if (serverItem instanceof RepositoryExecutableFile) {
			return toApiRepositoryExecutableFile((RepositoryExecutableFile) serverItem);
		}

		// A plain file adds size, checkout data, versioning, comment, lock, signing status,
		// version limits and digest to the common item fields.
		return new RepositoryFile(serverItem.getTypeId(), serverItem.getId(), serverItem.getName(), serverItem.getPath(), serverItem.getRevision(), toApiState(serverItem.getState()),
				serverItem.getCreatedBy(), serverItem.getCreated(), serverItem.getLastModifiedBy(), serverItem.getLastModified(), serverItem.getPropertiesLastModifiedBy(),
				serverItem.getPropertiesLastModified(), serverItem.getDescription(), toApiSyncable(serverItem.getSyncable()),
				CoreHelper.toApiAttributes(serverItem.getAttributes()), serverItem.getSize(), serverItem.isCheckedOut(), serverItem.getCheckedOutBy(), serverItem.getCheckedOutDate(),
				serverItem.isVersioned(), serverItem.getVersion(), serverItem.getCurrentComment(), serverItem.isLocked(), toApiSigningStatus(serverItem.getSigningStatus()),
				toApiVersionLimits(serverItem.getVersionLimits()), serverItem.getDigest());
	}

	/**
	 * Same argument list as a plain file, plus isRunAsOwner before the version limits and the last
	 * run date and health status at the end. The order must match the API constructor.
	 */
	public static com.ralnoro.lsaf.content.repository.RepositoryExecutableFile toApiRepositoryExecutableFile(RepositoryExecutableFile serverItem) {
		return new com.ralnoro.lsaf.content.repository.RepositoryExecutableFile(serverItem.getTypeId(), serverItem.getId(), serverItem.getName(), serverItem.getPath(), serverItem.getRevision(),
				toApiState(serverItem.getState()), serverItem.getCreatedBy(), serverItem.getCreated(), serverItem.getLastModifiedBy(), serverItem.getLastModified(),
				serverItem.getPropertiesLastModifiedBy(), serverItem.getPropertiesLastModified(), serverItem.getDescription(), toApiSyncable(serverItem.getSyncable()),
				CoreHelper.toApiAttributes(serverItem.getAttributes()), serverItem.getSize(), serverItem.isCheckedOut(), serverItem.getCheckedOutBy(), serverItem.getCheckedOutDate(),
				serverItem.isVersioned(), serverItem.getVersion(), serverItem.getCurrentComment(), serverItem.isLocked(), toApiSigningStatus(serverItem.getSigningStatus()), serverItem.isRunAsOwner(),
				toApiVersionLimits(serverItem.getVersionLimits()), serverItem.getDigest(), serverItem.getLastRunDate(), toApiRunHealthStatus(serverItem.getHealthStatus()));
	}

	/**
	 * The branch order decides which converter handles an object that matches more than one check.
	 * An executable file is tested before a file, a context before a folder, and a shared folder
	 * before a plain folder. Null matches no branch and ends in the SystemException, whose message
	 * then shows "null".
	 */
	public static RepositoryItem toApiRepositoryItem(com.ralnoro.lsaf.svcs.content.repository.client.RepositoryItem serverItem) {

		if (serverItem instanceof RepositoryExecutableFile) {
			return toApiRepositoryExecutableFile((RepositoryExecutableFile) serverItem);
		}
		else if (serverItem instanceof com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFile) {
			return toApiRepositoryFile((com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFile) serverItem);
		}
		else if (serverItem instanceof RepositoryContext) {
			return toApiRepositoryContext((RepositoryContext) serverItem);
		}
		else if (serverItem instanceof com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFolder) {
			if (serverItem instanceof com.ralnoro.lsaf.svcs.content.repository.client.RepositorySharedFolder) {
				return toApiRepositorySharedFolder((com.ralnoro.lsaf.svcs.content.repository.client.RepositorySharedFolder) serverItem);
			}

			return toApiRepositoryFolder((com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFolder) serverItem);
		}
		throw new SystemException("Unmapped repository item: " + serverItem);
	}

	/**
	 * Converts each file in order through toApiRepositoryFile, so executable files in the list
	 * come back as the executable API type.
	 */
	public static List<RepositoryFile> toApiRepositoryFiles(List<com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFile> serverItems) {

		List<RepositoryFile> apiItems = new ArrayList<RepositoryFile>(serverItems.size());

		for (com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFile serverItem : serverItems) {
			apiItems.add(toApiRepositoryFile(serverItem));
		}

		return apiItems;
	}

	/**
	 * Heterogeneous lists are converted element by element through the dispatching
	 * toApiRepositoryItem. One unknown subtype makes the whole call throw.
	 */
	public static List<RepositoryItem> toApiRepositoryItems(List<com.ralnoro.lsaf.svcs.content.repository.client.RepositoryItem> serverItems) {

		List<RepositoryItem> apiItems = new ArrayList<RepositoryItem>(serverItems.size());

		for (com.ralnoro.lsaf.svcs.content.repository.client.RepositoryItem item : serverItems) {
			apiItems.add(toApiRepositoryItem(item));
		}

		return apiItems;
	}

	/**
	 * Each of the three nested infos is built only when the server entry has it, and stays null
	 * otherwise. File, synchronization and checkout statuses are always mapped, so none of them
	 * may be null.
	 */
	public static SynchronizationInfo toApiSynchronizationInfo(SynchronizationEntry serverItem) {

		if (serverItem == null) {
			return null;
		}

		// The size getter's result is unwrapped with longValue(), so a present file info whose
		// size is null throws NullPointerException.
		RepositoryFileInfo rfi = serverItem.getRepositoryFileInfo() == null ? null : new RepositoryFileInfo(serverItem.getRepositoryFileInfo().getId(), serverItem.getRepositoryFileInfo().getPath(),
				serverItem.getRepositoryFileInfo().getVersion(), serverItem.getRepositoryFileInfo().getLastModifiedDate(), serverItem.getRepositoryFileInfo().getSize().longValue(),
				serverItem.getRepositoryFileInfo().isCheckedOut(), serverItem.getRepositoryFileInfo().getCheckedOutBy());

		// The synchronization date is read from the entry itself, not from its nested file info,
		// and is passed between version and last-modified date.
		SynchronizationFileInfo sfi = serverItem.getSynchronizationFileInfo() == null ? null : new SynchronizationFileInfo(serverItem.getSynchronizationFileInfo().getPath(),
				serverItem.getSynchronizationFileInfo().getVersion(), serverItem.getSynchronizationDate(), serverItem.getSynchronizationFileInfo().getLastModifiedDate(),
				serverItem.getSynchronizationFileInfo().getSize().longValue());

		WorkspaceFileInfo wfi = serverItem.getWorkspaceFileInfo() == null ? null : new WorkspaceFileInfo(serverItem.getWorkspaceFileInfo().getPath(),
				serverItem.getWorkspaceFileInfo().getLastModifiedDate(), serverItem.getWorkspaceFileInfo().getSize().longValue());

		return new SynchronizationInfo(serverItem.getPath(), rfi, sfi, wfi, toApiFileStatus(serverItem.getFileStatus()),
				toApiSynchronizationStatus(serverItem.getSynchronizationStatus()), toApiCheckoutStatus(serverItem.getCheckoutStatus()));
	}

	/**
	 * Takes a Set, so the output order is the set's iteration order. The list is not presized, and
	 * a null entry becomes a null list element.
	 */
	public static List<SynchronizationInfo> toApiSynchronizationInfos(Set<SynchronizationEntry> serverItems) {

		List<SynchronizationInfo> apiItems = new ArrayList<SynchronizationInfo>();
		for (SynchronizationEntry serverItem : serverItems) {
			apiItems.add(toApiSynchronizationInfo(serverItem));
		}

		return apiItems;
	}

	/**
	 * Inverse dispatch to toApiRepositoryItem, again with the executable file tested before the
	 * general file and the context before the folder. Anything else, including null, throws
	 * SystemException.
	 */
	public static com.ralnoro.lsaf.svcs.content.repository.client.RepositoryItem toServerRepositoryItem(RepositoryItem apiItem) {
		if (apiItem instanceof com.ralnoro.lsaf.content.repository.RepositoryExecutableFile) {
			return toServerRepositoryExecutableFile((com.ralnoro.lsaf.content.repository.RepositoryExecutableFile) apiItem);
		}
		else if (apiItem instanceof RepositoryFile) {
			return toServerRepositoryFile((RepositoryFile) apiItem);
		}
		else if (apiItem instanceof com.ralnoro.lsaf.content.repository.RepositoryContext) {
			return toServerRepositoryContext((com.ralnoro.lsaf.content.repository.RepositoryContext) apiItem);
		}
		else if (apiItem instanceof RepositoryFolder) {
			return toServerRepositoryFolder((RepositoryFolder) apiItem);
		}
		throw new SystemException("Unmapped repository item: " + apiItem);
	}


	/**
	 * Copies the fifteen fields common to every item type onto a freshly created server object.
	 * The state and syncable pass through enum mappers that throw on null, and attributes go
	 * through CoreHelper.
	 */
	private static void doSetBaseAttributes(RepositoryItem apiItem, com.ralnoro.lsaf.svcs.content.repository.client.RepositoryItem serverItem) {
		serverItem.setId(apiItem.getId());
		serverItem.setTypeId(apiItem.getTypeId());
		serverItem.setName(apiItem.getName());
		serverItem.setPath(apiItem.getPath());
		serverItem.setRevision(apiItem.getRevision());
		serverItem.setState(RepositoryHelper.toServerState(apiItem.getState()));
		serverItem.setCreatedBy(apiItem.getCreatedBy());
		serverItem.setCreated(apiItem.getCreated());
		serverItem.setLastModifiedBy(apiItem.getLastModifiedBy());
		serverItem.setLastModified(apiItem.getLastModified());
		serverItem.setPropertiesLastModifiedBy(apiItem.getPropertiesLastModifiedBy());
		serverItem.setPropertiesLastModified(apiItem.getPropertiesLastModified());
		serverItem.setDescription(apiItem.getDescription());
		serverItem.setSyncable(toServerSyncable(apiItem.getSyncable()));
		serverItem.setAttributes(CoreHelper.toServerAttributes(apiItem.getAttributes()));
	}

	/**
	 * Common fields first, then the context-only default version limits, which may become null.
	 */
	public static RepositoryContext toServerRepositoryContext(com.ralnoro.lsaf.content.repository.RepositoryContext apiItem) {

		RepositoryContext serverItem = new RepositoryContext();
		doSetBaseAttributes(apiItem, serverItem);

		serverItem.setDefaultVersionLimits(toServerVersionLimits(apiItem.getDefaultVersionLimits()));

		return serverItem;
	}

	/**
	 * Same steps as toServerRepositoryContext, but builds a server folder.
	 */
	public static com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFolder toServerRepositoryFolder(RepositoryFolder apiItem) {

		com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFolder serverItem = new com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFolder();
		doSetBaseAttributes(apiItem, serverItem);

		serverItem.setDefaultVersionLimits(toServerVersionLimits(apiItem.getDefaultVersionLimits()));

		return serverItem;
	}

	/**
	 * Sets the common fields, the file fields that the server object accepts here, and the
	 * run-as-owner flag. Version, comment, signing status, digest, last run date and health status
	 * are not copied onto the server object.
	 */
	public static RepositoryExecutableFile toServerRepositoryExecutableFile(com.ralnoro.lsaf.content.repository.RepositoryExecutableFile apiItem) {

		RepositoryExecutableFile serverItem = new RepositoryExecutableFile();
		doSetBaseAttributes(apiItem, serverItem);
		serverItem.setSize(apiItem.getSize());
		serverItem.setCheckedOut(apiItem.isCheckedOut());
		serverItem.setCheckedOutBy(apiItem.getCheckedOutBy());
		serverItem.setCheckedOutDate(apiItem.getCheckedOutDate());
		serverItem.setVersioned(apiItem.isVersioned());
		serverItem.setLocked(apiItem.isLocked());
		serverItem.setRunAsOwner(apiItem.isRunAsOwner());
		serverItem.setVersionLimits(toServerVersionLimits(apiItem.getVersionLimits()));
		return serverItem;
	}

	/**
	 * Like the executable variant without the run-as-owner flag. The returned object holds only
	 * the fields set here and in doSetBaseAttributes.
	 */
	public static com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFile toServerRepositoryFile(RepositoryFile apiItem) {

		com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFile serverItem = new com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFile();
		doSetBaseAttributes(apiItem, serverItem);
		serverItem.setSize(apiItem.getSize());
		serverItem.setCheckedOut(apiItem.isCheckedOut());
		serverItem.setCheckedOutBy(apiItem.getCheckedOutBy());
		serverItem.setCheckedOutDate(apiItem.getCheckedOutDate());
		serverItem.setVersioned(apiItem.isVersioned());
		serverItem.setLocked(apiItem.isLocked());
		serverItem.setVersionLimits(toServerVersionLimits(apiItem.getVersionLimits()));

		return serverItem;
	}

	/**
	 * Overload for search results. Each SynchronizationSearchResultItem is passed to the
	 * SynchronizationEntry converter, so it is converted with exactly the same rules. The list
	 * keeps the input order.
	 */
	public static List<SynchronizationInfo> toApiSynchronizationInfos(List<SynchronizationSearchResultItem> serverItems) {

		List<SynchronizationInfo> apiItems = new ArrayList<SynchronizationInfo>(serverItems.size());
		for (SynchronizationSearchResultItem serverItem : serverItems) {
			apiItems.add(toApiSynchronizationInfo(serverItem));
		}
		return apiItems;
	}

	/**
	 * Turns a batch failure into a per-path checkin exception. It prefers the message of the first
	 * status entry and otherwise uses the exception's localized message.
	 */
	public static RepositoryItemCheckinException handleBatchCheckinException(String path, BatchCheckinException e) {
		// A missing action status, a null entry list or an empty entry list all skip straight to
		// the fallback at the end.
		com.ralnoro.lsaf.svcs.core.common.client.ActionStatus actionStatus = e.getActionStatus();
		if (actionStatus != null) {
			List<com.ralnoro.lsaf.svcs.core.common.client.ActionStatusEntry> details = actionStatus.getEntries();
			if (details != null && !details.isEmpty()) {
				// Only the first entry is consulted, even when the batch reports several.
				com.ralnoro.lsaf.svcs.core.common.client.ActionStatusMessage detail = actionStatus.getActionStatusMessage(details.get(0));
				// A detail that has no message also falls back to the localized message of the
				// batch exception.
				String message = (detail != null) ? detail.getMessage() : null;
				return new RepositoryItemCheckinException(path, message != null ? message : e.getLocalizedMessage());
			}
		}
		return new RepositoryItemCheckinException(path, e.getLocalizedMessage());
	}

	/**
	 * A null type defaults to MAJOR. Every constant other than MINOR and MAJOR maps to CUSTOM, so
	 * this mapper never throws.
	 */
	public static VersionType toServerVersionType(com.ralnoro.lsaf.content.repository.VersionType apiItem) {

		if (apiItem == null) {
			return VersionType.MAJOR;
		}

		switch (apiItem) {
			case MINOR:
				return VersionType.MINOR;
			case MAJOR:
				return VersionType.MAJOR;
			default:
				return VersionType.CUSTOM;
		}
	}



	/**
	 * Works out the version string a new file gets at checkin, or null for no version. Traces:
	 * versioning disabled gives null; custom "2.3" gives "2.3"; custom "  " with no type gives
	 * "0.1"; type MAJOR gives "1.0"; type CUSTOM with a blank custom version throws
	 * ValidationException.
	 */
	public static String toServerVersion(RepositoryCheckinSpecification apiCheckinSpec) {
		// default no version change. only change version if versioning is enabled
		if (apiCheckinSpec == null) {
			return null;
		}

		if (apiCheckinSpec.isEnableVersioningForNewFiles()) {

			// A custom version wins over the version type, but only if it contains more than
			// whitespace. The value is returned untrimmed.
			if (apiCheckinSpec.getCustomVersion() != null && !apiCheckinSpec.getCustomVersion().trim().isEmpty()) {
				return apiCheckinSpec.getCustomVersion();
			}

			// A missing version type is treated as MINOR here, whereas toServerVersionType maps
			// null to MAJOR.
			if (apiCheckinSpec.getVersionType() == null || apiCheckinSpec.getVersionType() == com.ralnoro.lsaf.content.repository.VersionType.MINOR) {
				return "0.1";
			}
			else if (apiCheckinSpec.getVersionType() == com.ralnoro.lsaf.content.repository.VersionType.MAJOR) {
				return "1.0";
			}
			else if (apiCheckinSpec.getVersionType() == com.ralnoro.lsaf.content.repository.VersionType.CUSTOM) {
				throw new ValidationException("A valid custom version must be specified if VersionType is set to CUSTOM.");
			}

		}

		// Reached when versioning is off, or when the version type is none of the three checked
		// constants.
		return null;
	}


	/**
	 * Server-to-API version type mapping. Unlike toServerVersionType it rejects null with
	 * NullPointerException and unknown constants with SystemException.
	 */
	public static com.ralnoro.lsaf.content.repository.VersionType toApiVersionType(VersionType serverItem) {
		switch (serverItem) {
			case CUSTOM:
				return com.ralnoro.lsaf.content.repository.VersionType.CUSTOM;
			case MINOR:
				return com.ralnoro.lsaf.content.repository.VersionType.MINOR;
			case MAJOR:
				return com.ralnoro.lsaf.content.repository.VersionType.MAJOR;
			default:
				throw new SystemException("Unmapped repository item syncable: " + serverItem.name());
		}
	}

	/**
	 * Builds the synchronization checkin spec with two fixed flags: never check out in place, and
	 * always mark missing files for add. The other values come from the API spec, and a null
	 * version type becomes MAJOR. A null spec throws on the first getter.
	 */
	public static SynchronizationCheckinSpecification toServerSynchronizationCheckinSpecification(RepositoryCheckinSpecification apiItem) {
		SynchronizationCheckinSpecification serverItem = new SynchronizationCheckinSpecification();
		serverItem.setCheckoutInPlace(false);
		serverItem.setComment(apiItem.getComment());
		serverItem.setCustomVersion(apiItem.getCustomVersion());
		serverItem.setEnableVersioningForNewFiles(apiItem.isEnableVersioningForNewFiles());
		serverItem.setMarkForAddIfMissing(true);
		serverItem.setVersionType(toServerVersionType(apiItem.getVersionType()));
		return serverItem;
	}

	/**
	 * Converts each version info in order and presizes the result to the input size.
	 */
	public static List<RepositoryFileVersionInfo> toApiRepositoryFileVersionInfos(List<VersionInfo> serverItems) {
		List<RepositoryFileVersionInfo> apiItems = new ArrayList<RepositoryFileVersionInfo>(serverItems.size());
		for (VersionInfo serverItem : serverItems) {
			apiItems.add(toApiRepositoryFileVersionInfo(serverItem));
		}
		return apiItems;
	}

	/**
	 * Field-by-field copy of one version. It has no null guard, so a null element in the list
	 * throws.
	 */
	public static RepositoryFileVersionInfo toApiRepositoryFileVersionInfo(VersionInfo serverItem) {
		return new RepositoryFileVersionInfo(serverItem.getId(), serverItem.getName(), serverItem.getComment(), serverItem.getCreatedBy(), serverItem.getCreated(), serverItem.getSize(),
				serverItem.isLatest(), serverItem.isSigned(), serverItem.getDigest());
	}

	/**
	 * Each result pairs the path with its previous state. The old state must be non-null for
	 * toApiState.
	 */
	public static List<com.ralnoro.lsaf.content.repository.RepositoryStateChangeResult> toApiRepositoryStateChangeResults(List<RepositoryStateChangeResult> serverItems) {

		List<com.ralnoro.lsaf.content.repository.RepositoryStateChangeResult> apiItems = new ArrayList<com.ralnoro.lsaf.content.repository.RepositoryStateChangeResult>(serverItems.size());

		for (RepositoryStateChangeResult serverItem : serverItems) {
			apiItems.add(new com.ralnoro.lsaf.content.repository.RepositoryStateChangeResult(serverItem.getPath(), toApiState(serverItem.getOldState())));
		}

		return apiItems;
	}

	/**
	 * Builds one list of constraints, ANDs them into a single predicate, scopes the query to the
	 * location and always sorts by name. A null query yields null, and typeService is dereferenced
	 * only for "sas:context". Example: name "a", type "sas:pdf" and content "x" give AND(name LIKE
	 * a, AND(type LIKE sas:pdf, CONTAINS x)).
	 */
	public static RepositoryQuery toSearchRequest(SearchQuery query, TypeService typeService) {

		if (query == null) {

			return null;
		}

		RepositoryQuery repositoryQuery = new RepositoryQuery();

		// The final global constraint - all individual constraints are ANDed together into the global
		// constraint
		RepositoryPredicate predicate = null;
		// Reused for each simple comparison. It is only a temporary; the constraints list holds
		// the results.
		RepositoryComparison comparison = null;
		List<RepositoryConstraint> constraints = new ArrayList<RepositoryConstraint>();

		// Text criteria are added only when non-null and non-empty, so an empty string does not
		// filter. The constraints keep the order of these checks.
		if (query.getName() != null && !query.getName().isEmpty()) {
			comparison = new RepositoryComparison("name", RepositoryComparison.Operator.LIKE, query.getName(), false);
			constraints.add(comparison);
		}

		if (query.getLastModifiedBy() != null && !query.getLastModifiedBy().isEmpty()) {
			comparison = new RepositoryComparison("lastModifiedBy", RepositoryComparison.Operator.LIKE, query.getLastModifiedBy(), false);
			constraints.add(comparison);
		}

		if (query.getCreatedBy() != null && !query.getCreatedBy().isEmpty()) {
			comparison = new RepositoryComparison("createdBy", RepositoryComparison.Operator.LIKE, query.getCreatedBy(), false);
			constraints.add(comparison);
		}

		if (query.getOwner() != null && !query.getOwner().isEmpty()) {
			comparison = new RepositoryComparison("owner", RepositoryComparison.Operator.LIKE, query.getOwner(), false);
			constraints.add(comparison);
		}

		if (query.getCopyToWorkspaceStatus() != null) {
			// Matched by the enum constant's name with EQUAL, not LIKE.
			comparison = new RepositoryComparison("syncable", RepositoryComparison.Operator.EQUAL, query.getCopyToWorkspaceStatus().name(), false);
			constraints.add(comparison);
		}

		if (query.getTypeId() != null && !query.getTypeId().isEmpty()) {

			RepositoryConstraint typeConstraint = null;
			String typeId = query.getTypeId();

			// "sas:file" matches any file through the IS_FILE special operator rather than by
			// comparing a type id.
			if (typeId.equals("sas:file")) {

				typeConstraint = new RepositorySpecialOperator(RepositorySpecialOperator.Operator.IS_FILE);
			}
			else if (typeId.equals("sas:context")) {
				// match any of the known context types
				RepositoryPredicate contextTypesPredicate = new RepositoryPredicate(com.ralnoro.lsaf.svcs.content.repository.client.query.RepositoryPredicate.Operator.OR);

				// Every known context type becomes an EQUAL comparison inside an OR, which is
				// added at once because it never pairs with a content search.
				List<Type> contextTypes = typeService.getContextTypes();
				for (Type type : contextTypes) {
					contextTypesPredicate.addConstraint(new RepositoryComparison("type", RepositoryComparison.Operator.EQUAL, type.getId(), true));
				}

				// add the predicate to the global constraint
				constraints.add(contextTypesPredicate);
			}
			else {	
				// the request has a type other than 'sas:file' or 'sas:context'.
				typeConstraint = new RepositoryComparison("type", RepositoryComparison.Operator.LIKE, typeId, false);
			}

			// A content search needs a type that supportsContentSearch accepts. "sas:context" is
			// rejected here, so createConstraintForContentSearch always receives a non-null type
			// constraint.
			if (query.getContent() != null && !query.getContent().isEmpty()) {

				if (!supportsContentSearch(typeId)) {

					// Rejected before any query object is returned. Callers see
					// IllegalArgumentException, not ValidationException.
					throw new IllegalArgumentException("The type specified, " + typeId + ", does not support content searches.");
				}

				RepositoryPredicate contentPredicate = createConstraintForContentSearch(typeConstraint, query.getContent());
				constraints.add(contentPredicate);
			}
			else if (typeConstraint != null) { // add this type

				// Without content, the type constraint stands alone. For "sas:context" it is null,
				// so this step is skipped.
				constraints.add(typeConstraint);
			}

		}
		else if (query.getContent() != null && !query.getContent().isEmpty()) { // a content search requires
																				// a file type

			throw new IllegalArgumentException("A content search requires a file object type to be specified on the query.");
		}

		// Both ends of the date ranges are inclusive, and either end may be given alone. For
		// example, only a from date of last modification gives lastModified >= that date.
		if (query.getFromLastModifiedDate() != null) {
			comparison = new RepositoryComparison("lastModified", RepositoryComparison.Operator.GREATER_THAN_OR_EQUAL, query.getFromLastModifiedDate(), false);
			constraints.add(comparison);
		}

		if (query.getToLastModifiedDate() != null) {
			comparison = new RepositoryComparison("lastModified", RepositoryComparison.Operator.LESS_THAN_OR_EQUAL, query.getToLastModifiedDate(), false);
			constraints.add(comparison);
		}

		if (query.getFromCreated() != null) {
			comparison = new RepositoryComparison("created", RepositoryComparison.Operator.GREATER_THAN_OR_EQUAL, query.getFromCreated(), false);
			constraints.add(comparison);
		}

		if (query.getToCreated() != null) {
			comparison = new RepositoryComparison("created", RepositoryComparison.Operator.LESS_THAN_OR_EQUAL, query.getToCreated(), false);
			constraints.add(comparison);
		}

		// set the global constraint, a predicate that ands together the individual constraints
		if (!constraints.isEmpty()) {
			// With no criteria at all, no constraint is set, and the query is limited only by the
			// scope.
			predicate = new RepositoryPredicate();
			predicate.setConstraints(constraints);
			predicate.setOperator(RepositoryPredicate.Operator.AND);
			repositoryQuery.setConstraint(predicate);
		}

		// set the search scope
		if (query.getLocation() != null && !query.getLocation().isEmpty()) {
			// Scope is set only for a non-empty location. Otherwise the query carries no scope.
			RepositoryScope scope = new RepositoryScope(query.getLocation());
			repositoryQuery.setScope(scope);
		}

		// set the default order
		RepositoryOrder order = new RepositoryOrder("name", true, false);
		List<RepositoryOrder> orders = new ArrayList<RepositoryOrder>();
		orders.add(order);
		repositoryQuery.setOrder(orders);

		return repositoryQuery;
	}

	/**
	 * Wraps the type constraint and a contains clause on the content in one AND predicate, so the
	 * text search only matches items of that type.
	 */
	private static RepositoryPredicate createConstraintForContentSearch(RepositoryConstraint operator, String content) {
		RepositoryContains contains = new RepositoryContains(content);
		RepositoryPredicate p = new RepositoryPredicate();
		p.setOperator(RepositoryPredicate.Operator.AND);
		// The initial capacity of 0 only sizes the empty list; the two adds still grow it to two
		// elements.
		List<RepositoryConstraint> constraints = new ArrayList<RepositoryConstraint>(0);
		constraints.add(operator);
		constraints.add(contains);
		p.setConstraints(constraints);
		return p;
	}

	/*******************************************************************************************
	 * 
	 * Helper called to determine if a content search can be applied for the given object type.
	 * Currently only file, sas program, job, and pdf files support content search.
	 */
	private static boolean supportsContentSearch(String objectType) {

		// Matches by exact string equality against four type ids. A null type, or an id that
		// differs only in case, returns false.
		boolean result = false;

		if (objectType != null) {

			return (
					objectType.equals("sas:file") ||
					objectType.equals("sas:sasprogram") ||
					objectType.equals("sas:pdf") ||
					objectType.equals("sas:job"));
		}

		return result;
	}

}
