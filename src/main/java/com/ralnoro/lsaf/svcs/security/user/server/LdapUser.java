package com.ralnoro.lsaf.svcs.security.user.server;

/**
 * A POSIX account entry of the LDAP directory: its uid, password, uid and gid numbers, home directory and
 * description.
 */
public class LdapUser {

	private final String uid;
	private final String password;
	private final int uidNumber;
	private final int gidNumber;
	private final String homeDirectory;
	private final String description;

	public LdapUser(String uid, String password, int uidNumber, int gidNumber, String homeDirectory,
			String description) {
		this.uid = uid;
		this.password = password;
		this.uidNumber = uidNumber;
		this.gidNumber = gidNumber;
		this.homeDirectory = homeDirectory;
		this.description = description;
	}

	public String getUid() {
		return uid;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Leaves the password out.
	 */
	@Override
	public String toString() {
		return "LdapUser [uid=" + uid + ", uidNumber=" + uidNumber + ", gidNumber=" + gidNumber + ", homeDirectory="
				+ homeDirectory + ", description=" + description + "]";
	}
}
