package com.ralnoro.lsaf.svcs.content.project.server;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * The basename is the package name plus ".messages", so keys come from
 * com.ralnoro.lsaf.svcs.content.project.server.messages.properties and its locale variants, such as
 * messages_de.properties, on the classpath.
 */
public class ProjectMessages extends ResourceBundleMessageSource
{
	/**
	 * Delete codes.
	 */
	public static final String DELETE = "BatchProjectService.delete.status";  // main batch status
	/**
	 * Several constants share a key, for example DELETE_OK and SET_STATE_OK, or both ITEM_MISSING
	 * codes. Editing that property text changes the message for both operations.
	 */
	public static final String DELETE_OK = "info.ok";
	public static final String DELETE_CHILD_OK = "info.itemDeleted.ok";

	public static final String DELETE_ERROR_ITEM_MISSING = "error.itemMissing";
	public static final String DELETE_ERROR_ITEM_CHECKEDOUT = "error.itemCheckedOut";
	public static final String DELETE_ERROR_ITEM_LOCKED = "error.itemLocked";
	public static final String DELETE_ERROR_ACCESS_DENIED_PERMISSION = "error.permissionRequired";
	public static final String DELETE_ERROR_ACCESS_DENIED_PRIVILEGE = "error.privilegeRequired";
	public static final String DELETE_ERROR_ANALYSIS_CLOSED = "error.analysisClosed";
	public static final String DELETE_ERROR_PROVIDER_ERROR = "error.providerError";
	public static final String DELETE_ERROR_UNEXPECTED_ERROR = "error.unexpectedError";

	/**
	 * Set State codes.
	 */
	public static final String SET_STATE = "BatchProjectService.setState.status"; 

	/**
	 * This is the same key as DELETE_OK, so it resolves to the same text.
	 */
	public static final String SET_STATE_OK = "info.ok"; 
	public static final String SET_STATE_INFO_ANALYSIS_SET = "info.analysisSet";
	public static final String SET_STATE_WARN_ANALYSIS_ATSTATE = "warn.analysisAtState";
	public static final String SET_STATE_ERROR_ILLEGAL_STATE = "error.illegalState";
	public static final String SET_STATE_ERROR_ITEM_MISSING = "error.itemMissing";
	public static final String SET_STATE_ERROR_ITEM_CHECKEDOUT = "error.itemCheckedOut";
	public static final String SET_STATE_ERROR_ANALYSIS_READ = "error.analysisRead";
	public static final String SET_STATE_ERROR_VALIDATION = "error.validation";
	public static final String SET_STATE_ERROR_ACCESS_DENIED_PERMISSION = "error.permissionRequired";
	public static final String SET_STATE_ERROR_ACCESS_DENIED_PRIVILEGE = "error.privilegeRequired";
	public static final String SET_STATE_ERROR_UNEXPECTED_ERROR = "error.unexpectedError";
	/**
	 * Construct a new ProjectMessages instance.
	 */
	public ProjectMessages()
	{
		// setup the proper base name for our messages
		setBasename(ProjectMessages.class.getPackage().getName() + ".messages");
	}

	/**
	 * Returns a MessageSourceAccessor for this message source.
	 * 
	 * @return a MessageSourceAccessor for this message source.
	 */
	public static MessageSourceAccessor getAccessor()
	{
		// A new ProjectMessages is built on every call, so its bundle cache is not shared with
		// other instances. When no locale is passed, the accessor uses the LocaleContextHolder
		// locale of the current thread.
		return new MessageSourceAccessor(new ProjectMessages());
	}
}
