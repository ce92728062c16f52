/*
 * Holds the account state of a user as a serializable bean: its kind, license name, activation
 * window, status stamp, authenticator binding and SAML id. User(User) uses the copy constructor so
 * that a copied user gets its own instance. isSamlEnabled is the only derived value, and it
 * depends on samlId alone.
 */
package com.ralnoro.lsaf.svcs.security.user.client;

import java.io.Serializable;
import java.util.Date;

/**
 * Information about a user account: its type, license, activation period, status and authenticator.
 */
public class AccountInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private AccountType accountType;

	/**
	 * A license type name kept as a plain string, not as a LicenseType object.
	 */
	private String licenseType;

	private boolean active;

	private Date activationDate;

	private Date deactivationDate;

	private Date statusDate;

	private String statusBy;

	private String authenticator;

	private String authenticatorUsername;

	private String samlId;

	/**
	 * Type of account: one that logs on interactively, or one used only by processes.
	 */
	public static enum AccountType {
		INTERACTIVE, NON_INTERACTIVE
	}

	/**
	 * Leaves every reference null and active false.
	 */
	public AccountInfo() {
	}

	/**
	 * Copy constructor; a null source gives an empty account information.
	 */
	public AccountInfo(final AccountInfo accountInfo) {
		if (accountInfo != null) {
			// A shallow copy. The Date fields refer to the same objects as the source's, so
			// changing one of those dates in place changes both. The strings and the enum value
			// cannot change, so sharing them is harmless.
			this.accountType = accountInfo.accountType;
			this.licenseType = accountInfo.licenseType;
			this.active = accountInfo.active;
			this.activationDate = accountInfo.activationDate;
			this.deactivationDate = accountInfo.deactivationDate;
			this.statusDate = accountInfo.statusDate;
			this.statusBy = accountInfo.statusBy;
			this.authenticator = accountInfo.authenticator;
			this.authenticatorUsername = accountInfo.authenticatorUsername;
			this.samlId = accountInfo.samlId;
		}
	}

	public AccountType getAccountType() {
		return accountType;
	}

	public void setAccountType(final AccountType accountType) {
		this.accountType = accountType;
	}

	public String getLicenseType() {
		return licenseType;
	}

	public void setLicenseType(final String licenseType) {
		this.licenseType = licenseType;
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * Returns the same field as isActive; both getter forms are offered.
	 */
	public boolean getActive() {
		return active;
	}

	public void setActive(final boolean active) {
		this.active = active;
	}

	public Date getActivationDate() {
		return activationDate;
	}

	public void setActivationDate(final Date activationDate) {
		this.activationDate = activationDate;
	}

	public Date getDeactivationDate() {
		return deactivationDate;
	}

	public void setDeactivationDate(final Date deactivationDate) {
		this.deactivationDate = deactivationDate;
	}

	public Date getStatusDate() {
		return statusDate;
	}

	public void setStatusDate(final Date statusDate) {
		this.statusDate = statusDate;
	}

	public String getStatusBy() {
		return statusBy;
	}

	public void setStatusBy(final String statusBy) {
		this.statusBy = statusBy;
	}

	public String getAuthenticator() {
		return authenticator;
	}

	public void setAuthenticator(final String authenticator) {
		this.authenticator = authenticator;
	}

	public String getAuthenticatorUsername() {
		return authenticatorUsername;
	}

	public void setAuthenticatorUsername(final String authenticatorUsername) {
		this.authenticatorUsername = authenticatorUsername;
	}

	public String getSamlId() {
		return samlId;
	}

	public void setSamlId(final String samlId) {
		this.samlId = samlId;
	}

	/**
	 * @return <tt>true</tt> if the account is bound to a SAML identity
	 */
	public boolean isSamlEnabled() {
		// Null and the empty string both count as not enabled. For example, samlId "" gives false,
		// while any id with at least one character gives true.
		return samlId != null && samlId.length() > 0;
	}
}
