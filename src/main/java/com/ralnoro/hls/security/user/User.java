/*
 * Full user record that adds contact fields, a revision number, an attribute list and four nested
 * info objects to the descriptor. Identity comes from the UserDescriptor constructors, and every
 * other field is plain get/set state. The two constructors give different starting shapes. One
 * sets a display name and leaves all info objects null. The other sets login, lock and password
 * info but leaves the display name and account info null.
 */
package com.ralnoro.hls.security.user;

import com.ralnoro.hls.common.Attributable;
import com.ralnoro.hls.common.Attribute;

import java.util.List;

/**
 * A user account with its contact details, attributes and account, login, lock and password
 * information.
 */
public class User extends UserDescriptor implements Attributable {

	private static final long serialVersionUID = 1L;

	private String email;
	private String firstName;
	private String lastName;
	private String department;
	private String phone;
	/**
	 * A plain long that defaults to 0. This class neither increments nor checks it, so any
	 * versioning rule rests with the code that sets it.
	 */
	private long revision;
	/**
	 * The getter returns this same list reference and the setter stores the caller's list, so
	 * changes made through either side are shared.
	 */
	private List<Attribute> attributes;
	private AccountInfo accountInfo;
	private LoginInfo loginInfo;
	private LockedInfo lockedInfo;
	private PasswordInfo passwordInfo;

	public User(String identifier, String userId, String principalId, String principalName, String displayName) {
		super(identifier, userId, principalId, principalName, displayName);
	}

	/**
	 * Chains to the four-argument parent constructor, so displayName stays null. Account info,
	 * contact fields and attributes also start null.
	 */
	public User(String identifier, String userId, String principalId, String principalName, LoginInfo loginInfo,
			LockedInfo lockedInfo, PasswordInfo passwordInfo) {
		super(identifier, userId, principalId, principalName);
		this.loginInfo = loginInfo;
		this.lockedInfo = lockedInfo;
		this.passwordInfo = passwordInfo;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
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

	public long getRevision() {
		return revision;
	}

	public void setRevision(long revision) {
		this.revision = revision;
	}

	@Override
	public List<Attribute> getAttributes() {
		return attributes;
	}

	@Override
	public void setAttributes(List<Attribute> attributes) {
		this.attributes = attributes;
	}

	public AccountInfo getAccountInfo() {
		return accountInfo;
	}

	public void setAccountInfo(AccountInfo accountInfo) {
		this.accountInfo = accountInfo;
	}

	public LoginInfo getLoginInfo() {
		return loginInfo;
	}

	public void setLoginInfo(LoginInfo loginInfo) {
		this.loginInfo = loginInfo;
	}

	public LockedInfo getLockedInfo() {
		return lockedInfo;
	}

	public void setLockedInfo(LockedInfo lockedInfo) {
		this.lockedInfo = lockedInfo;
	}

	public PasswordInfo getPasswordInfo() {
		return passwordInfo;
	}

	public void setPasswordInfo(PasswordInfo passwordInfo) {
		this.passwordInfo = passwordInfo;
	}
}
