package com.ralnoro.lsaf.svcs.content.web;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * Provides standard message resources for file upload and download.
 *
 */
public class FileHandlerMessages extends ResourceBundleMessageSource {
    //------------------------------------ File handler upload related

    /** Message key for the file upload. */
    public static final String FILE_HANDLER_UPLOAD = "FileHandler.upload.status";

    /** Message key for new file(s) created. */
    public static final String UPLOAD_FILE_CREATED = "info.fileCreated";

    /** Message key for existing file(s) replaced. */
    public static final String UPLOAD_FILE_REPLACED = "info.fileReplaced";

    /** Message key for existing file(s) skipped due to the overwrite flag. */
    public static final String UPLOAD_FILE_SKIPPED_OVERWRITE = "warn.fileSkippedOverwrite";

    /** Message key for existing file(s) replaced after being versioned. */
    public static final String UPLOAD_FILE_VERSIONED = "info.fileVersioned";

    /** Message key for directory/ies created. */
    public static final String UPLOAD_DIR_CREATED = "info.directoryCreated";

    /** Message key for existing directory/ies skipped. */
    public static final String UPLOAD_DIR_EXISTS = "warn.directoryExists";

    /** Message key for existing file versioning not enabled. */
    public static final String UPLOAD_FILE_ENABLE_VERSIONING_ERROR = "warn.enableVersioning";


    /** Message key for check-in failed for existing file. */
    public static final String UPLOAD_CHECK_IN = "error.fileCheckIn";

    /** Message key for existing file already checked-out. */
    public static final String UPLOAD_CHECKED_OUT = "error.fileCheckedOut";

    /** Message key for check-out failed for existing file. */
    public static final String UPLOAD_CHECK_OUT = "error.fileCheckOut";

    /** Message key for existing file locked. */
    public static final String UPLOAD_LOCKED_EXISTING = "error.fileLockedExisting";

    /** Message key for existing file in state preventing creation of a new version. */
    public static final String UPLOAD_STATE_EXISTING = "error.fileStateExisting";

    /** Message key for existing folder in state preventing addition of other file/folders. */
    public static final String UPLOAD_FOLDER_STATE = "error.folderState";

    /** Message key for file/directory cannot be added due to name clash with a directory/file. */
    public static final String UPLOAD_FILE_DIR_NAME_CLASH = "error.fileDirectoryNameClash";

    /** Message key for directory cannot be added due to name clash with a file. */
    public static final String UPLOAD_DIR_FILE_NAME_CLASH = "error.directoryFileNameClash";

    /** Message key for access denied attempting to create file or directory in a container. */
    public static final String UPLOAD_ACCESS_DENIED_PERMISSION = "error.permissionRequired";

    /** Message key for access denied attempting to create file or directory in a container. */
    public static final String UPLOAD_ACCESS_DENIED_PARENT_PERMISSION = "error.parentPermissionRequired";

    /** Message key for access denied attempting to create file or directory in a container. */
    public static final String UPLOAD_ACCESS_DENIED_PRIVILEGE = "error.privilegeRequired";


    /** Message key for bad location when using root. */
    public static final String UPLOAD_BAD_LOCATION = "error.badLocation";

    /** Message key for zip error. */
    public static final String UPLOAD_ZIP_ERROR = "error.zipError";

    /** Message key for name validation error. */
    public static final String UPLOAD_NAME_VALIDATION_ERROR = "error.nameValidation";

    /** Message key for bad URI error. */
    public static final String UPLOAD_BAD_URI = "error.badUri";

    /** Message key for resource not found. */
    public static final String UPLOAD_UNEXPECTED_UNFOUND_RESOURCE = "error.unfoundResource";

    /** Message key for unexpected errors. */
    public static final String UPLOAD_UNEXPECTED_ERROR = "error.unexpectedError";


    //------------------------------------ File handler download related

    /** Message key for the file download. */
    public static final String FILE_HANDLER_DOWNLOAD = "FileHandler.download.status";

    public FileHandlerMessages() {
        setBasename(FileHandlerMessages.class.getPackage().getName() + ".messages");
    }

    /**
     * This method doesn't use Spring dependency injection, but can be used to localize messages anywhere in the code, by asking for a MessageSourceAccessor.
     *
     * @return a message source accessor.
     */
    public static MessageSourceAccessor getAccessor() {
        return new MessageSourceAccessor(new FileHandlerMessages());
    }
}
