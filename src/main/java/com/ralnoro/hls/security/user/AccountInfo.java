/*
 * Holds a user's account settings as mutable properties that are not checked against each other.
 * For example, active can be true while a deactivation date is set. The no-argument constructor
 * leaves every object field null and active false.
 */
package com.ralnoro.hls.security.user;

import java.io.Serializable;
import java.util.Date;

/**
 * Account settings of a user: type, license, activation and the authenticator that verifies the user.
 */
public class AccountInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * There are two kinds of account, and CreateUserInfo reuses this enum for its own account
	 * type.
	 */
	public enum AccountType {
		INTERACTIVE,
		NON_INTERACTIVE
	}

	private AccountType accountType;
	/**
	 * The license type is kept as a string, not as a LicenseType object.
	 */
	private String licenseType;
	private boolean active;
	private Date activationDate;
	private Date deactivationDate;
	/**
	 * Together with statusDate, this records who set the status and when. Nothing here updates
	 * either of them when setActive is called.
	 */
	private String statusBy;
	private Date statusDate;
	private String authenticator;
	private String authenticatorUsername;

	public AccountInfo() {
	}

	/**
	 * This sets only the authenticator and its user name, and every other field keeps its default.
	 */
	public AccountInfo(String authenticator, String authenticatorUsername) {
		this.authenticator = authenticator;
		this.authenticatorUsername = authenticatorUsername;
	}

	public AccountType getAccountType() {
		return accountType;
	}

	public void setAccountType(AccountType accountType) {
		this.accountType = accountType;
	}

	public String getLicenseType() {
		return licenseType;
	}

	public void setLicenseType(String licenseType) {
		this.licenseType = licenseType;
	}

	public boolean getActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public Date getActivationDate() {
		return activationDate;
	}

	public void setActivationDate(Date activationDate) {
		this.activationDate = activationDate;
	}

	public Date getDeactivationDate() {
		return deactivationDate;
	}

	public void setDeactivationDate(Date deactivationDate) {
		this.deactivationDate = deactivationDate;
	}

	public String getStatusBy() {
		return statusBy;
	}

	public void setStatusBy(String statusBy) {
		this.statusBy = statusBy;
	}

	public Date getStatusDate() {
		return statusDate;
	}

	public void setStatusDate(Date statusDate) {
		this.statusDate = statusDate;
	}

	public String getAuthenticator() {
		return authenticator;
	}

	public void setAuthenticator(String authenticator) {
		this.authenticator = authenticator;
	}

	public String getAuthenticatorUsername() {
		return authenticatorUsername;
	}

	public void setAuthenticatorUsername(String authenticatorUsername) {
		this.authenticatorUsername = authenticatorUsername;
	}
}
