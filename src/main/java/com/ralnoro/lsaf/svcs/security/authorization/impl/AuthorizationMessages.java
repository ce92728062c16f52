/*
 * Spring message source for the authorization module's user-facing texts, such as
 * permission-denied and unknown-principal messages, loaded from a properties bundle beside this
 * class. The public constants are the lookup keys callers pass in. getAccessor wraps a fresh
 * instance in a MessageSourceAccessor so callers can resolve those keys for a locale.
 */
package com.ralnoro.lsaf.svcs.security.authorization.impl;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.context.support.ResourceBundleMessageSource;

public class AuthorizationMessages extends ResourceBundleMessageSource {

	public AuthorizationMessages() {
		super();
		// The base name is the package name plus ".messages", i.e.
		// "com.ralnoro.lsaf.svcs.security.authorization.impl.messages", so the bundle files
		// (messages.properties and locale variants such as messages_fr.properties) must sit in
		// this package on the classpath.
		setBasename(AuthorizationMessages.class.getPackage().getName()+".messages");
	}
	
	// Implementation messages
	
	public static final String READ_PERMISSION_REQUIRED = "AccessDecisionManagerImpl.readPermissionRequired";
	/**
	 * Every key carries the "AccessDecisionManagerImpl." prefix and must match an entry in the
	 * bundle exactly; a renamed key on either side makes MessageSourceAccessor.getMessage(code)
	 * throw NoSuchMessageException.
	 */
	public static final String WRITE_METADATA_PERMISSION_REQUIRED = "AccessDecisionManagerImpl.writeMetadataPermissionRequired";
	public static final String WRITE_CONTENT_PERMISSION_REQUIRED = "AccessDecisionManagerImpl.writeContentPermissionRequired";
	public static final String DELETE_PERMISSION_REQUIRED = "AccessDecisionManagerImpl.deletePermissionRequired";
	public static final String MANAGE_PERMISSION_REQUIRED = "AccessDecisionManagerImpl.managePermissionRequired";
	public static final String UNKNOWN_PERMISSION_REQUIRED = "AccessDecisionManagerImpl.unknownPermissionRequired";
	public static final String DEFAULT_READ_PERMISSION_REQUIRED = "AccessDecisionManagerImpl.defaultReadPermissionRequired";
	public static final String DEFAULT_WRITE_METADATA_PERMISSION_REQUIRED = "AccessDecisionManagerImpl.defaultWriteMetadataPermissionRequired";
	public static final String DEFAULT_WRITE_CONTENT_PERMISSION_REQUIRED = "AccessDecisionManagerImpl.defaultWriteContentPermissionRequired";
	public static final String DEFAULT_DELETE_PERMISSION_REQUIRED = "AccessDecisionManagerImpl.defaultDeletePermissionRequired";
	public static final String DEFAULT_MANAGE_PERMISSION_REQUIRED = "AccessDecisionManagerImpl.defaultManagePermissionRequired";
	public static final String UNKNOWN_DEFAULT_PERMISSION_REQUIRED = "AccessDecisionManagerImpl.unknownDefaultPermissionRequired";
	public static final String PRIVILEGE_REQUIRED = "AccessDecisionManagerImpl.privilegeRequired";
	public static final String ANY_2_PRIVILEGE_REQUIRED = "AccessDecisionManagerImpl.any2PrivilegeRequired";
	public static final String ANY_3_PRIVILEGE_REQUIRED = "AccessDecisionManagerImpl.any3PrivilegeRequired";
	public static final String ANY_4_PRIVILEGE_REQUIRED = "AccessDecisionManagerImpl.any4PrivilegeRequired";
	public static final String ANY_PRIVILEGE_REQUIRED = "AccessDecisionManagerImpl.anyPrivilegeRequired";
	public static final String UNKNOWN_PRINCIPAL = "AccessDecisionManagerImpl.unknownPrincipal";
	
	/**
	 * Each call builds a new message source and accessor, so nothing is shared between callers;
	 * with no default locale set, lookups without an explicit locale use Spring's
	 * LocaleContextHolder locale.
	 */
	public static MessageSourceAccessor getAccessor() {
		return new MessageSourceAccessor(new AuthorizationMessages());
	}
}
