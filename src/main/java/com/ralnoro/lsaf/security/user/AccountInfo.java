/*
 * Holds a user account's settings: whether it is interactive, its activation and deactivation
 * dates, an active flag, a license type id, authenticator details and single sign-on settings.
 * Only the account type and license type id can change after construction, through their setters.
 * Every other field is final and set once by the constructor. The active flag is passed in
 * separately and is not derived from the dates here.
 */
package com.ralnoro.lsaf.security.user;

import java.io.Serializable;
import java.util.Date;

/**
 * How a user account is used and authenticated: its type, the period it is active in, its license type
 * and the authenticator that checks its credentials.
 */
public class AccountInfo implements Serializable {

	private static final long serialVersionUID = 300880857348051954L;

	/**
	 * Whether a person logs on with the account, or a process.
	 */
	public enum AccountType {
		INTERACTIVE,
		NON_INTERACTIVE
	}

	private AccountType accountType;
	/**
	 * The two Date fields keep the references passed to the constructor, and the getters return
	 * those same objects.
	 */
	private final Date activationDate;
	private final Date deactivationDate;
	/**
	 * The constructor stores this value as given; nothing in this class compares it with the
	 * activation or deactivation date.
	 */
	private final boolean active;
	private String licenseTypeId;
	private final String authenticator;
	private final String authenticatorUsername;
	private final String singleSignOnId;
	private final boolean singleSignOnEnabled;

	public AccountInfo(AccountType accountType, Date activationDate, Date deactivationDate, boolean active, String licenseTypeId, String authenticator, String authenticatorUsername, String singleSignOnId, boolean singleSignOnEnabled) {
		this.accountType = accountType;
		this.activationDate = activationDate;
		this.deactivationDate = deactivationDate;
		this.active = active;
		this.licenseTypeId = licenseTypeId;
		this.authenticator = authenticator;
		this.authenticatorUsername = authenticatorUsername;
		this.singleSignOnId = singleSignOnId;
		this.singleSignOnEnabled = singleSignOnEnabled;
	}

	public AccountType getAccountType() {
		return accountType;
	}

	public void setAccountType(AccountType accountType) {
		this.accountType = accountType;
	}

	public Date getActivationDate() {
		return activationDate;
	}

	public Date getDeactivationDate() {
		return deactivationDate;
	}

	public boolean isActive() {
		return active;
	}

	public String getLicenseTypeId() {
		return licenseTypeId;
	}

	public void setLicenseTypeId(String licenseTypeId) {
		this.licenseTypeId = licenseTypeId;
	}

	public String getAuthenticator() {
		return authenticator;
	}

	public String getAuthenticatorUsername() {
		return authenticatorUsername;
	}

	public String getSingleSignOnId() {
		return singleSignOnId;
	}

	public boolean isSingleSignOnEnabled() {
		return singleSignOnEnabled;
	}

	@Override
	public String toString() {
		// Prints only the account type, active flag, license type id and authenticator. The dates,
		// authenticator username and single sign-on values are left out.
		return "AccountInfo [accountType=" + accountType + ", active=" + active + ", licenseTypeId=" + licenseTypeId + ", authenticator=" + authenticator + "]";
	}
}
