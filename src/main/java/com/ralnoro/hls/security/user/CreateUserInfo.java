/*
 * Collects the values for a new user account, which are filled through setters after the
 * no-argument constructor. The class itself does not enforce the required fields, and every setter
 * stores any value, null included.
 */
package com.ralnoro.hls.security.user;

import java.io.Serializable;

/**
 * The values of a user account to create. User id, display name, email and password are required.
 */
public class CreateUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String displayName;
	private String email;
	private String password;
	private String firstName;
	private String lastName;
	private String department;
	private String phone;
	/**
	 * This uses the AccountInfo enum, so it is INTERACTIVE, NON_INTERACTIVE, or null when never
	 * set.
	 */
	private AccountInfo.AccountType accountType;

	public CreateUserInfo() {
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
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

	/**
	 * This returns null if setAccountType was never called, since the constructor sets nothing.
	 */
	public AccountInfo.AccountType getAccountType() {
		return accountType;
	}

	public void setAccountType(AccountInfo.AccountType accountType) {
		this.accountType = accountType;
	}
}
