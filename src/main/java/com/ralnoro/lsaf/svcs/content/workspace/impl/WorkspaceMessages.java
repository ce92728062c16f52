/*
 * Supplies the messages for workspace batch action statuses: a resource-bundle message source
 * fixed to the messages bundle of this package, plus key constants. COPY and MOVE name the overall
 * status of each action. The remaining keys name per-path entries and hold the same strings for
 * both actions, so one bundle entry serves copy and move alike.
 */
package com.ralnoro.lsaf.svcs.content.workspace.impl;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

public class WorkspaceMessages extends ResourceBundleMessageSource {

	/**
	 * Same key that BatchWorkspaceServiceImpl passes as a literal when it starts the copy status.
	 */
	public static final String COPY = "WorkspaceService.copy.status";
	public static final String COPY_INFO_FILE_OK = "info.fileOk";
	public static final String COPY_INFO_FOLDER_OK = "info.folderOk";
	/**
	 * Name checks apply only to the renamed "Copy i of" target in copy, so move has no
	 * counterparts for these two keys.
	 */
	public static final String COPY_ERROR_NAME_LENGTH = "error.nameLength";
	public static final String COPY_ERROR_NAME_BYTE_LENGTH = "error.nameByteLength";
	public static final String COPY_ERROR_SYMLINK = "error.symLink";
	public static final String COPY_ERROR_PATH_INVALID = "error.pathInvalid";
	public static final String COPY_ERROR_PATH_LENGTH = "error.pathLength";
	public static final String COPY_ERROR_PATH_BYTE_LENGTH = "error.pathByteLength";
	public static final String COPY_ERROR_FILE_EXISTS = "error.fileExists";
	public static final String COPY_ERROR_FOLDER_EXISTS = "error.folderExists";
	public static final String COPY_ERROR_SOURCE_MISSING = "error.sourceMissing";
	public static final String COPY_ERROR_DESTINATION_MISSING = "error.destinationMissing";
	public static final String COPY_ERROR_FILE_UNEXPECTED_ERROR = "error.fileUnexpectedError";
	public static final String COPY_ERROR_FOLDER_UNEXPECTED_ERROR = "error.folderUnexpectedError";
	
	/**
	 * Key for the move status, used the same way as COPY.
	 */
	public static final String MOVE = "WorkspaceService.move.status";
	public static final String MOVE_INFO_FILE_OK = "info.fileOk";
	public static final String MOVE_INFO_FOLDER_OK = "info.folderOk";
	public static final String MOVE_ERROR_SYMLINK = "error.symLink";
	public static final String MOVE_ERROR_PATH_INVALID = "error.pathInvalid";
	public static final String MOVE_ERROR_PATH_LENGTH = "error.pathLength";
	public static final String MOVE_ERROR_PATH_BYTE_LENGTH = "error.pathByteLength";
	public static final String MOVE_ERROR_FILE_EXISTS = "error.fileExists";
	public static final String MOVE_ERROR_FOLDER_EXISTS = "error.folderExists";
	public static final String MOVE_ERROR_SOURCE_MISSING = "error.sourceMissing";
	public static final String MOVE_ERROR_DESTINATION_MISSING = "error.destinationMissing";
	public static final String MOVE_ERROR_FILE_UNEXPECTED_ERROR = "error.fileUnexpectedError";
	public static final String MOVE_ERROR_FOLDER_UNEXPECTED_ERROR = "error.folderUnexpectedError";
	

	/**
	 * Constructor.
	 */
	public WorkspaceMessages() {
		// Resolves to "com.ralnoro.lsaf.svcs.content.workspace.impl.messages", i.e.
		// messages*.properties in this package on the classpath.
		this.setBasename(WorkspaceMessages.class.getPackage().getName() + ".messages");
	}
	
	/**
	 * Create and return a new message source accessor that works with only this source.
	 * @return the message source accessor
	 */
	public static MessageSourceAccessor getAccessor() {
		// Builds a new source and accessor on every call, with nothing cached;
		// BatchWorkspaceServiceImpl uses this as its default until setMessageSource replaces it.
		return new MessageSourceAccessor(new WorkspaceMessages());
	}
}
