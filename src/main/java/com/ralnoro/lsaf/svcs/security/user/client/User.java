package com.ralnoro.lsaf.svcs.security.user.client;

import com.ralnoro.lsaf.svcs.core.common.client.Attributable;
import com.ralnoro.lsaf.svcs.core.common.client.Attribute;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents a user.
 */
public class User extends UserDescriptor implements Attributable {

	/** The serial version UID. */
	private static final long serialVersionUID = 1L;

	/** The current revision of this user. */
	private long revision;

	/** The user's email address. */
	private String email;

	/** The user's first name. */
	private String firstName;

	/** The user's last name. */
	private String lastName;

	/** The user's department. */
	private String department;

	/** The user's phone number. */
	private String phone;

	/** Information about the accounts for the user. */
	private AccountInfo accountInfo;

	/** Information about the password for the user. */
	private PasswordInfo passwordInfo;

	/** Information about the lock status for the user. */
	private LockedInfo lockedInfo;

	/** Information about the logins for the user. */
	private LoginInfo loginInfo;

	/** Information about the POSIX properties for the user. */
	private PosixInfo posixInfo;

	/** Collection of attributes for the user. */
	private List<Attribute> attributes = new ArrayList<Attribute>();

	/**
	 * Initializes a new instance of this class.
	 */
	public User() {
		// Only the attribute list starts non-null, as an empty list. Password, account, lock,
		// login and POSIX info stay null.
		super();
	}

	/**
	 * Initializes a new instance of this class.
	 * 
	 * @param userId
	 *            The user id.
	 * @param password
	 *            The password.
	 */
	public User(final String userId, final String password) {
		super(userId);
		// Only password info is set here; account, lock, login and POSIX info remain null until
		// set.
		passwordInfo = new PasswordInfo(password);
	}

	/**
	 * Initializes a new instance of this class filling in the display name too.
	 * 
	 * @param userId
	 *            The user id.
	 * @param displayName
	 *            The display name.
	 * @param email
	 *            The email address.
	 * @param password
	 *            The password.
	 */
	public User(final String userId, final String displayName, final String email, final String password) {
		super(userId, displayName);
		this.email = email;
		passwordInfo = new PasswordInfo(password);
	}

	/**
	 * Initializes a new instance of this class that is cloned from another user.
	 * 
	 * @param user
	 *            The user to clone.
	 */
	public User(final User user) {
		// The source user must be non-null. A new info object is built for each info field, so
		// those are not shared with the source. Revision is copied as well, so
		// UserService.updateUser keeps the concurrent modification check for the copy.
		super(user);
		this.setRevision(user.getRevision());
		this.setAccountInfo(new AccountInfo(user.getAccountInfo()));
		// The attribute list is copied, so adding or removing attributes on either user does not
		// change the other. The Attribute objects themselves are still shared.
		this.setAttributes(user.getAttributes() == null ? null : new ArrayList<Attribute>(user.getAttributes()));
		this.setDepartment(user.getDepartment());
		this.setEmail(user.getEmail());
		this.setFirstName(user.getFirstName());
		this.setLastName(user.getLastName());
		this.setLockedInfo(new LockedInfo(user.getLockedInfo()));
		// A null login info on the source becomes an empty LoginInfo here, not null.
		this.setLoginInfo(new LoginInfo(user.getLoginInfo()));
		this.setPasswordInfo(new PasswordInfo(user.getPasswordInfo()));
		this.setPhone(user.getPhone());
		this.setPosixInfo(new PosixInfo(user.getPosixInfo()));
	}

	/**
	 * Returns the user email.
	 * 
	 * @return The user email.
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * Sets the user email.
	 * 
	 * @param email
	 *            The user email.
	 */
	public void setEmail(final String email) {
		this.email = email;
	}

	/**
	 * Returns the revision.
	 * 
	 * @return The revision.
	 */
	public long getRevision() {
		return revision;
	}

	/**
	 * Sets the revision.
	 * 
	 * @param revision
	 *            The revision.
	 */
	public void setRevision(final long revision) {
		this.revision = revision;
	}

	/**
	 * Returns information about the user's password.
	 * 
	 * @return Information about the user's password.
	 */
	public PasswordInfo getPasswordInfo() {
		return passwordInfo;
	}

	/**
	 * Sets information about the user's password.
	 * 
	 * @param passwordInfo
	 *            Information about the user's password.
	 */
	public void setPasswordInfo(final PasswordInfo passwordInfo) {
		this.passwordInfo = passwordInfo;
	}

	/**
	 * Returns information about the user's account.
	 * 
	 * @return Information about the user's account.
	 */
	public AccountInfo getAccountInfo() {
		return accountInfo;
	}

	/**
	 * Sets information about the user's account.
	 * 
	 * @param accountInfo
	 *            Information about the user's account.
	 */
	public void setAccountInfo(final AccountInfo accountInfo) {
		this.accountInfo = accountInfo;
	}

	/**
	 * Returns information about user's lock status.
	 * 
	 * @return Information about user's lock status.
	 */
	public LockedInfo getLockedInfo() {
		return lockedInfo;
	}

	/**
	 * Sets information about user's lock status.
	 * 
	 * @param lockedInfo
	 *            Information about user's lock status.
	 */
	public void setLockedInfo(final LockedInfo lockedInfo) {
		this.lockedInfo = lockedInfo;
	}

	/**
	 * Returns information about user's logins.
	 * 
	 * @return Information about user's logins.
	 */
	public LoginInfo getLoginInfo() {
		return loginInfo;
	}

	/**
	 * Sets information about user's logins.
	 * 
	 * @param loginInfo
	 *            Information about user's logins.
	 */
	public void setLoginInfo(final LoginInfo loginInfo) {
		this.loginInfo = loginInfo;
	}

	/**
	 * Returns information about user's POSIX properties.
	 * 
	 * @return Information about user's POSIX properties.
	 */
	public PosixInfo getPosixInfo() {
		return posixInfo;
	}

	/**
	 * Sets information about user's POSIX properties.
	 * 
	 * @param posixInfo
	 *            Information about user's POSIX properties.
	 */
	public void setPosixInfo(final PosixInfo posixInfo) {
		this.posixInfo = posixInfo;
	}

	/**
	 * Returns the first name.
	 * 
	 * @return The first name.
	 */
	public String getFirstName() {
		return firstName;
	}

	/**
	 * Sets the first name.
	 * 
	 * @param firstName
	 *            The first name.
	 */
	public void setFirstName(final String firstName) {
		this.firstName = firstName;
	}

	/**
	 * Returns the last name.
	 * 
	 * @return The last name.
	 */
	public String getLastName() {
		return lastName;
	}

	/**
	 * Sets the last name.
	 * 
	 * @param lastName
	 *            The last name.
	 */
	public void setLastName(final String lastName) {
		this.lastName = lastName;
	}

	/**
	 * Returns the department.
	 * 
	 * @return The department.
	 */
	public String getDepartment() {
		return department;
	}

	/**
	 * Sets the department.
	 * 
	 * @param department
	 *            The department.
	 */
	public void setDepartment(final String department) {
		this.department = department;
	}

	/**
	 * Returns the phone.
	 * 
	 * @return The phone.
	 */
	public String getPhone() {
		return phone;
	}

	/**
	 * Sets the phone.
	 * 
	 * @param phone
	 *            The phone.
	 */
	public void setPhone(final String phone) {
		this.phone = phone;
	}

	@Override
	public List<Attribute> getAttributes() {
		return attributes;
	}

	@Override
	public void setAttributes(final List<Attribute> attributes) {
		// Stored by reference, not copied. The attribute helpers below mutate this list and need
		// it to be non-null.
		this.attributes = attributes;
	}

	public Attribute getAttribute(final String name) {
		// The probe has only a name and a null value. It finds an entry only if Attribute equality
		// compares names alone, and the first match wins.
		final int index = attributes.indexOf(new Attribute(name, null));
		if (index > -1) {
			return attributes.get(index);
		}
		return null;
	}

	public void addAttribute(final Attribute attribute) {
		// An equal attribute is replaced at its current position; otherwise the new one is
		// appended at the end.
		final int index = attributes.indexOf(attribute);
		if (index > -1) {
			attributes.set(index, attribute);
		} else {
			attributes.add(attribute);
		}
	}

	public Attribute removeAttribute(final String name) {
		// Removes only the first match. Returns null when no attribute has this name.
		final int index = attributes.indexOf(new Attribute(name, null));
		if (index > -1) {
			return attributes.remove(index);
		}
		return null;
	}

	public void setAttribute(final String name, final Serializable value) {
		final int index = attributes.indexOf(new Attribute(name, null));
		if (index > -1) {
			// Mutates the existing Attribute object, so every holder of it sees the new value,
			// including a copy made by User(User).
			attributes.get(index).setValue(value);
		} else {
			// An unknown name is added rather than rejected.
			attributes.add(new Attribute(name, value));
		}
	}

	@Override
	public int hashCode() {
		// Equality and hash come from UserDescriptor alone, so users that differ only in email,
		// revision, attributes or info objects are equal. This decides duplicates in the Set<User>
		// arguments of UserService.
		return super.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		return super.equals(obj);
	}

}
