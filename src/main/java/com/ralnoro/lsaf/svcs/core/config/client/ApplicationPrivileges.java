package com.ralnoro.lsaf.svcs.core.config.client;

import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;

/**
 * List some core privileges that are not tied to any securables.
 * <p>
 * These definitions only link a name and description to a privilege.
 */
public final class ApplicationPrivileges {

	/**
	 * Private ctor
	 */
	private ApplicationPrivileges() {
	}

	/** Can manage System Message */
	public static final Privilege PRIVILEGE_MANAGE_SYSTEM_MESSAGE = new Privilege("PRIVILEGE_MANAGE_SYSTEM_MESSAGE", "Manage System Message", "Can manage System Message");

	/** Can provide files for SAS® Visual Analytics */
	public static final Privilege PRIVILEGE_ALLOW_DOWNLOAD = new Privilege("PRIVILEGE_ALLOW_DOWNLOAD", "Allow Download", "Can download files and folders from the system");

	public static final Privilege PRIVILEGE_MANAGE_MESSAGE_OF_THE_DAY = new Privilege("PRIVILEGE_MANAGE_MESSAGE_OF_THE_DAY", "Manage Welcome Message", "Can manage the dashboard welcome message");

	public static final Privilege PRIVILEGE_ALLOW_VISUAL_ANALYTICS = new Privilege("PRIVILEGE_ALLOW_VISUAL_ANALYTICS", "Allow SAS\u00ae Visual Analytics Integration", "Can provide files for SAS\u00ae Visual Analytics");
}
