/*
 * Defines the message keys that the synchronization operations report as status. Texts are
 * resolved from this package's messages resource bundle through Spring's
 * ResourceBundleMessageSource. Keys come in groups: one constant names an operation, such as
 * enabling versioning, checkout, checkin or revert. Short detail keys follow, and their info, warn
 * or error prefix gives the level. Detail values repeat across groups, so a detail key alone does
 * not say which operation it belongs to. getAccessor wraps a fresh instance for callers that look
 * texts up.
 */
package com.ralnoro.lsaf.svcs.content.synchronization.impl;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * Synchronization Service status messages.
 */
public class SynchronizationMessages extends ResourceBundleMessageSource
{

	/********************************************************************************
	 * Synchronization Service Messages
	 ********************************************************************************/

	/*
	 * enableVersioning messages
	 */
	public static final String ENABLE_VERSIONING = "SynchronizationService.enableVersioning.status";

	/**
	 * "info.ok" is also the value of the OK constant in every other group. The one exception is
	 * CHECKIN_FOR_ADD_INFO_OK, which is "info.forAdd.ok".
	 */
	public static final String ENABLE_VERSIONING_INFO_OK = "info.ok";

	/**
	 * The only warning in this group; no other group uses "warn.fileVersioned".
	 */
	public static final String ENABLE_VERSIONING_WARN_FILE_VERSIONED = "warn.fileVersioned";

	public static final String ENABLE_VERSIONING_ERROR_FOLDER_EXISTS = "error.folderExists";

	public static final String ENABLE_VERSIONING_ERROR_FILE_MISSING = "error.fileMissing";

	public static final String ENABLE_VERSIONING_ERROR_FILE_LOCKED = "error.fileLocked";

	public static final String ENABLE_VERSIONING_ERROR_FILE_STATE = "error.fileState";

	public static final String ENABLE_VERSIONING_ERROR_FILE_CHECKEDOUT = "error.fileCheckedOut";

	public static final String ENABLE_VERSIONING_ERROR_INVALID_VERSION = "error.invalidVersion";

	/**
	 * Permission and privilege denials use "error.permissionRequired" and
	 * "error.privilegeRequired", with the same values in every group, checkin for add included.
	 */
	public static final String ENABLE_VERSIONING_ERROR_ACCESS_DENIED_PERMISSION = "error.permissionRequired";

	public static final String ENABLE_VERSIONING_ERROR_ACCESS_DENIED_PRIVILEGE = "error.privilegeRequired";

	/**
	 * The catch-all value for this group. Checkin for add has its own variant,
	 * "error.forAdd.unexpectedError".
	 */
	public static final String ENABLE_VERSIONING_ERROR_UNEXPECTED_ERROR = "error.unexpectedError";

	/*
	 * disableVersioning messages
	 */
	public static final String DISABLE_VERSIONING = "SynchronizationService.disableVersioning.status";

	public static final String DISABLE_VERSIONING_INFO_OK = "info.ok";

	/**
	 * Counterpart of ENABLE_VERSIONING_WARN_FILE_VERSIONED, used when disabling.
	 */
	public static final String DISABLE_VERSIONING_WARN_FILE_NONVERSIONED = "warn.fileNonVersioned";

	public static final String DISABLE_VERSIONING_ERROR_FOLDER_EXISTS = "error.folderExists";

	public static final String DISABLE_VERSIONING_ERROR_FILE_MISSING = "error.fileMissing";

	public static final String DISABLE_VERSIONING_ERROR_FILE_LOCKED = "error.fileLocked";

	public static final String DISABLE_VERSIONING_ERROR_FILE_STATE = "error.fileState";

	public static final String DISABLE_VERSIONING_ERROR_FILE_CHECKEDOUT = "error.fileCheckedOut";

	public static final String DISABLE_VERSIONING_ERROR_ACCESS_DENIED_PERMISSION = "error.permissionRequired";

	public static final String DISABLE_VERSIONING_ERROR_ACCESS_DENIED_PRIVILEGE = "error.privilegeRequired";

	public static final String DISABLE_VERSIONING_ERROR_UNEXPECTED_ERROR = "error.unexpectedError";

	/*
	 * markForAdd messages
	 */
	public static final String MARK_FOR_ADD = "SynchronizationService.markForAdd.status";

	public static final String MARK_FOR_ADD_INFO_OK = "info.ok";

	public static final String MARK_FOR_ADD_WARN_FILE_MARKED_FOR_ADD = "warn.fileMarkedForAdd";

	/**
	 * "error.fileSynced" appears only in the mark-for-add group.
	 */
	public static final String MARK_FOR_ADD_ERROR_FILE_SYNCED = "error.fileSynced";

	public static final String MARK_FOR_ADD_ERROR_ITEM_MISSING = "error.itemMissing";

	public static final String MARK_FOR_ADD_ERROR_INVALID_PATH = "error.invalidPath";

	public static final String MARK_FOR_ADD_ERROR_FILE_CHECKED_OUT = "error.fileCheckedOut";

	public static final String MARK_FOR_ADD_ERROR_UNEXPECTED_ERROR = "error.unexpectedError";

	/*
	 * checkout messages
	 */
	public static final String CHECKOUT = "SynchronizationService.checkout.status";

	public static final String CHECKOUT_INFO_OK = "info.ok";

	/**
	 * Checkout defines two separate keys for a checked-out file: "warn.fileCheckedOutAlready" here
	 * and "error.fileCheckedOut" below.
	 */
	public static final String CHECKOUT_WARN_FILE_CHECKEDOUT_ALREADY = "warn.fileCheckedOutAlready";

	public static final String CHECKOUT_ERROR_FILE_CHECKEDOUT = "error.fileCheckedOut";

	public static final String CHECKOUT_ERROR_ITEM_MISSING = "error.itemMissing";

	public static final String CHECKOUT_ERROR_FILE_MISSING = "error.fileMissing";

	public static final String CHECKOUT_ERROR_INVALID_PATH = "error.invalidPath";

	public static final String CHECKOUT_ERROR_INVALID_PARENT = "error.invalidParent";

	public static final String CHECKOUT_ERROR_FILE_EXISTS = "error.fileExists";

	/**
	 * Spelled "error.IOError" with a capital IO, matching the checkin, revert and get-version
	 * groups. Resource bundle keys are case-sensitive, so the properties entries must use the same
	 * spelling.
	 */
	public static final String CHECKOUT_ERROR_IO_ERROR = "error.IOError";

	public static final String CHECKOUT_ERROR_FILE_LOCKED = "error.fileLocked";

	public static final String CHECKOUT_ERROR_FILE_STATE = "error.fileState";

	public static final String CHECKOUT_ERROR_ITEM_STATE = "error.itemState";

	public static final String CHECKOUT_ERROR_FILE_CONFLICT = "error.fileConflict";

	public static final String CHECKOUT_ERROR_FOLDER_CONFLICT = "error.folderConflict";

	public static final String CHECKOUT_ERROR_ACCESS_DENIED_PERMISSION = "error.permissionRequired";

	public static final String CHECKOUT_ERROR_ACCESS_DENIED_PRIVILEGE = "error.privilegeRequired";

	/**
	 * The two sync-deny keys appear only in the checkout and get-version groups.
	 */
	public static final String CHECKOUT_ERROR_SYNC_DENY = "error.syncDeny";

	public static final String CHECKOUT_ERROR_SYNC_DENY_ALL = "error.syncDenyAll";
	
	public static final String CHECKOUT_ERROR_UNEXPECTED_ERROR = "error.unexpectedError";

	/*
	 * checkin messages
	 */
	public static final String CHECKIN = "SynchronizationService.checkin.status";

	/**
	 * The checkin group holds two sets of keys under the one CHECKIN constant. One set carries a
	 * "forAdd" segment; the other is the plain set starting at CHECKIN_INFO_OK.
	 */
	public static final String CHECKIN_FOR_ADD_INFO_OK = "info.forAdd.ok";

	public static final String CHECKIN_FOR_ADD_ERROR_FOLDER_EXISTS = "error.forAdd.folderExists";

	public static final String CHECKIN_FOR_ADD_ERROR_FILE_MISSING = "error.forAdd.fileMissing";

	public static final String CHECKIN_FOR_ADD_ERROR_INVALID_PATH = "error.forAdd.invalidPath";

	public static final String CHECKIN_FOR_ADD_ERROR_FILE_EXISTS = "error.forAdd.fileExists";

	public static final String CHECKIN_FOR_ADD_ERROR_FILE_EXISTS_PERMISSIONS = "error.forAdd.fileExistsPermissionsRequired";

	public static final String CHECKIN_FOR_ADD_ERROR_FILE_STATE = "error.forAdd.fileState";

	public static final String CHECKIN_FOR_ADD_ERROR_PARENT_FILE_EXISTS = "error.forAdd.parentFileExists";

	public static final String CHECKIN_FOR_ADD_ERROR_IO_ERROR = "error.forAdd.IOError";

	public static final String CHECKIN_FOR_ADD_ERROR_INVALID_VERSION = "error.forAdd.invalidVersion";

	/**
	 * Unlike its neighbours, this value has no "forAdd" segment, so it is the same string as
	 * CHECKIN_ERROR_ACCESS_DENIED_PERMISSION. The privilege key below follows the same pattern.
	 */
	public static final String CHECKIN_FOR_ADD_ERROR_ACCESS_DENIED_PERMISSION = "error.permissionRequired";

	public static final String CHECKIN_FOR_ADD_ERROR_ACCESS_DENIED_PRIVILEGE = "error.privilegeRequired";

	public static final String CHECKIN_FOR_ADD_ERROR_VALIDATION = "error.forAdd.validation";

	public static final String CHECKIN_FOR_ADD_ERROR_CONCURRENT_ADD = "error.forAdd.concurrentAdd";

	public static final String CHECKIN_FOR_ADD_ERROR_UNEXPECTED_ERROR = "error.forAdd.unexpectedError";

	public static final String CHECKIN_INFO_OK = "info.ok";

	/**
	 * "error.fileNotCheckedOut" appears only in this group.
	 */
	public static final String CHECKIN_ERROR_FILE_NOT_CHECKEDOUT = "error.fileNotCheckedOut";

	public static final String CHECKIN_ERROR_FOLDER_EXISTS = "error.folderExists";

	public static final String CHECKIN_ERROR_INVALID_PATH = "error.invalidPath";

	public static final String CHECKIN_ERROR_FILE_MISSING = "error.fileMissing";

	public static final String CHECKIN_ERROR_FILE_CHECKEDOUT = "error.fileCheckedOut";

	public static final String CHECKIN_ERROR_FILE_STATE = "error.fileState";

	public static final String CHECKIN_ERROR_FILE_LOCKED = "error.fileLocked";

	public static final String CHECKIN_ERROR_INVALID_VERSION = "error.invalidVersion";

	public static final String CHECKIN_ERROR_IO_ERROR = "error.IOError";

	public static final String CHECKIN_ERROR_ACCESS_DENIED_PERMISSION = "error.permissionRequired";

	public static final String CHECKIN_ERROR_ACCESS_DENIED_PRIVILEGE = "error.privilegeRequired";

	/**
	 * "error.resultsMissing" is shared by the checkin, revert and undo-checkout groups.
	 */
	public static final String CHECKIN_ERROR_RESULTS_MISSING = "error.resultsMissing";

	public static final String CHECKIN_ERROR_UNEXPECTED_ERROR = "error.unexpectedError";

	/*
	 * revert messages
	 */
	public static final String REVERT = "SynchronizationService.revert.status";

	public static final String REVERT_INFO_OK = "info.ok";

	public static final String REVERT_WARN_FILE_MISSING = "warn.fileMissing";

	/**
	 * "error.workspaceMissing" and "error.checkoutException" are shared by the revert and
	 * undo-checkout groups.
	 */
	public static final String REVERT_ERROR_WORKSPACE_MISSING = "error.workspaceMissing";

	public static final String REVERT_ERROR_CHECKOUT_EXCEPTION = "error.checkoutException";

	public static final String REVERT_ERROR_IO_ERROR = "error.IOError";

	/**
	 * "error.wrongUser" is used only by revert.
	 */
	public static final String REVERT_ERROR_WRONG_USER = "error.wrongUser";

	public static final String REVERT_ERROR_ACCESS_DENIED_PERMISSION = "error.permissionRequired";

	public static final String REVERT_ERROR_ACCESS_DENIED_PRIVILEGE = "error.privilegeRequired";

	public static final String REVERT_ERROR_RESULTS_MISSING = "error.resultsMissing";

	public static final String REVERT_ERROR_UNEXPECTED_ERROR = "error.unexpectedError";

	/*
	 * undoCheckout messages
	 */
	public static final String UNDOCHECKOUT = "SynchronizationService.undoCheckout.status";

	public static final String UNDOCHECKOUT_INFO_OK = "info.ok";

	/**
	 * Undo checkout defines no warning key, only OK and errors.
	 */
	public static final String UNDOCHECKOUT_ERROR_WORKSPACE_MISSING = "error.workspaceMissing";

	public static final String UNDOCHECKOUT_ERROR_CHECKOUT_EXCEPTION = "error.checkoutException";

	public static final String UNDOCHECKOUT_ERROR_ACCESS_DENIED_PERMISSION = "error.permissionRequired";

	public static final String UNDOCHECKOUT_ERROR_ACCESS_DENIED_PRIVILEGE = "error.privilegeRequired";

	public static final String UNDOCHECKOUT_ERROR_RESULTS_MISSING = "error.resultsMissing";

	public static final String UNDOCHECKOUT_ERROR_UNEXPECTED_ERROR = "error.unexpectedError";

	/*
	 * getLatestVersion and getSpecificVersion messages
	 */
	public static final String GET_LATEST_VERSION = "SynchronizationService.getLatestVersion.status";

	/**
	 * Getting the latest and getting a specific version share all the detail keys below. Only
	 * these two operation constants tell them apart.
	 */
	public static final String GET_SPECIFIC_VERSION = "SynchronizationService.getSpecificVersion.status";

	public static final String GET_VERSION_INFO_OK = "info.ok";

	/**
	 * Get-version is the only group with info keys beyond its OK key: this one and the
	 * folder-created key below.
	 */
	public static final String GET_VERSION_INFO_FILE_MARKED_FOR_ADD = "info.fileMarkedForAdd";

	public static final String GET_VERSION_INFO_FOLDER_CREATED = "info.folderCreated";

	public static final String GET_VERSION_WARN_FILE_INSYNC = "warn.fileInSync";

	public static final String GET_VERSION_ERROR_FILE_CHECKEDOUT = "error.fileCheckedOut";

	public static final String GET_VERSION_ERROR_FILE_MISSING = "error.fileMissing";

	public static final String GET_VERSION_ERROR_IO_ERROR = "error.IOError";

	public static final String GET_VERSION_ERROR_FILE_CONFLICT = "error.fileConflict";

	public static final String GET_VERSION_ERROR_FOLDER_CONFLICT = "error.folderConflict";

	public static final String GET_VERSION_ERROR_ACCESS_DENIED_PERMISSION = "error.permissionRequired";

	public static final String GET_VERSION_ERROR_ACCESS_DENIED_PRIVILEGE = "error.privilegeRequired";

	public static final String GET_VERSION_ERROR_SYNC_DENY = "error.syncDeny";

	public static final String GET_VERSION_ERROR_SYNC_DENY_ALL = "error.syncDenyAll";

	/**
	 * Same catch-all value as in most other groups.
	 */
	public static final String GET_VERSION_ERROR_UNEXPECTED_ERROR = "error.unexpectedError";

	/**
	 * Use the "messages" bundle of this package.
	 */
	public SynchronizationMessages()
	{
		// The bundle name follows the package, giving
		// "com.ralnoro.lsaf.svcs.content.synchronization.impl.messages". The properties files must
		// therefore sit in this package, and renaming or moving the package changes where messages
		// are looked up.
		setBasename(SynchronizationMessages.class.getPackage().getName() + ".messages");
	}

	/**
	 * Create an accessor for these messages.
	 * 
	 * @return the accessor responsible for data retrieval from properties files, based on id
	 */
	public static MessageSourceAccessor getAccessor()
	{
		// Each call builds a new message source and a new accessor; nothing is cached, so repeated
		// calls repeat the setup. Lookups without an explicit locale use the locale from Spring's
		// LocaleContextHolder.
		return new MessageSourceAccessor(new SynchronizationMessages());
	}
}
