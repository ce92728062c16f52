/*
 * Extends the descriptor's identity fields with personal details, an attribute list, four state
 * records and a revision number. The personal details and attributes have setters. The state
 * records and the revision are final and set only through the constructor, so a change to them
 * requires building a new User.
 */
package com.ralnoro.lsaf.security.user;

import com.ralnoro.lsaf.core.Attribute;
import java.util.Date;
import java.util.List;

/**
 * A user account with its personal details, extended attributes and account, password, lock and login state.
 */
public class User extends UserDescriptor {

	private static final long serialVersionUID = -2440958787759997686L;

	private String firstName;
	private String lastName;
	private String department;
	private String phone;
	private String email;
	/**
	 * The list is stored and returned as the caller's own object, so edits made through
	 * getAttributes change this user's attributes.
	 */
	private List<Attribute> attributes;
	private final AccountInfo accountInfo;
	private final PasswordInfo passwordInfo;
	private final LockedInfo lockedInfo;
	private final LoginInfo loginInfo;
	private final long revision;

	public User(String id, String userId, String displayName, String createdBy, Date created, String lastModifiedBy, Date lastModified,
			String firstName, String lastName, String department, String phone, String email, List<Attribute> attributes,
			AccountInfo accountInfo, PasswordInfo passwordInfo, LockedInfo lockedInfo, LoginInfo loginInfo, long revision) {
		// The first seven arguments go to UserDescriptor in the same order and the remaining
		// eleven are stored here.
		super(id, userId, displayName, createdBy, created, lastModifiedBy, lastModified);
		this.firstName = firstName;
		this.lastName = lastName;
		this.department = department;
		this.phone = phone;
		this.email = email;
		// Nothing here checks for null, so attributes and each of the four info records may be
		// null.
		this.attributes = attributes;
		this.accountInfo = accountInfo;
		this.passwordInfo = passwordInfo;
		this.lockedInfo = lockedInfo;
		this.loginInfo = loginInfo;
		this.revision = revision;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public List<Attribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<Attribute> attributes) {
		this.attributes = attributes;
	}

	public AccountInfo getAccountInfo() {
		return accountInfo;
	}

	public PasswordInfo getPasswordInfo() {
		return passwordInfo;
	}

	public LockedInfo getLockedInfo() {
		return lockedInfo;
	}

	public LoginInfo getLoginInfo() {
		return loginInfo;
	}

	public long getRevision() {
		return revision;
	}
}
