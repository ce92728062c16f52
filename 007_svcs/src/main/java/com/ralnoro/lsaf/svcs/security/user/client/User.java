package com.ralnoro.lsaf.svcs.security.user.client;

import com.ralnoro.lsaf.svcs.core.common.client.Attributable;
import com.ralnoro.lsaf.svcs.core.common.client.Attribute;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * User details.
 *
 */
public class User extends UserDescriptor implements Attributable {

    private static final long serialVersionUID = 1L;
    private long revision;
    private String email;
    private String firstName;
    private String lastName;
    private String department;
    private String phone;
    private AccountInfo accountInfo;
    /**
     * Backs getPasswordInfo and setPasswordInfo. The no-argument constructor leaves it null, and
     * the two other constructors wrap password in a new PasswordInfo.
     */
    private PasswordInfo passwordInfo;
    private LockedInfo lockedInfo;
    private LoginInfo loginInfo;
    private PosixInfo posixInfo;
    private List<Attribute> attributes = new ArrayList<Attribute>();

    public User() {
    }

    public User(String userId, String password) {
        super(userId);
        this.passwordInfo = new PasswordInfo(password);
    }

    public User(String userId, String displayName, String email, String password) {
        super(userId, displayName);
        this.email = email;
        this.passwordInfo = new PasswordInfo(password);
    }

    /**
     * Account, locked, login, passwordInfo and posix objects are rebuilt through their own copy
     * constructors. The attributes list is copied, so adding or removing entries on either user
     * leaves the other alone; the revision is copied too.
     */
    public User(User user) {
        super(user);
        setRevision(user.getRevision());
        setAccountInfo(new AccountInfo(user.getAccountInfo()));
        setAttributes(user.getAttributes() == null ? null : new ArrayList<Attribute>(user.getAttributes()));
        setDepartment(user.getDepartment());
        setEmail(user.getEmail());
        setFirstName(user.getFirstName());
        setLastName(user.getLastName());
        setLockedInfo(new LockedInfo(user.getLockedInfo()));
        setLoginInfo(new LoginInfo(user.getLoginInfo()));
        setPasswordInfo(new PasswordInfo(user.getPasswordInfo()));
        setPhone(user.getPhone());
        setPosixInfo(new PosixInfo(user.getPosixInfo()));
    }

    /**
     * Return the e-mail address of the user.
     *
     * @return the e-mail address
     */
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public long getRevision() {
        return revision;
    }

    /**
     * Sets the revision number of the user.
     *
     * @param revision the new revision number
     */
    public void setRevision(long revision) {
        this.revision = revision;
    }

    public PasswordInfo getPasswordInfo() {
        return passwordInfo;
    }

    public void setPasswordInfo(PasswordInfo passwordInfo) {
        this.passwordInfo = passwordInfo;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    public LockedInfo getLockedInfo() {
        return lockedInfo;
    }

    public void setLockedInfo(LockedInfo lockedInfo) {
        this.lockedInfo = lockedInfo;
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    public PosixInfo getPosixInfo() {
        return posixInfo;
    }

    public void setPosixInfo(PosixInfo posixInfo) {
        this.posixInfo = posixInfo;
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

    @Override
    public List<Attribute> getAttributes() {
        return attributes;
    }

    @Override
    public void setAttributes(List<Attribute> attributes) {
        this.attributes = attributes;
    }

    public Attribute getAttribute(String name) {
        // Probes with an Attribute that carries only the name and a null value, so this relies on
        // Attribute equality matching by name. Only the first match is returned. If setAttributes
        // was given null, this throws NullPointerException.
        int index = attributes.indexOf(new Attribute(name, null));
        if (index > -1) {
            return attributes.get(index);
        }
        return null;
    }

    /**
     * Replaces the matching element with the given instance. setAttribute instead changes the
     * value on the stored one.
     */
    public void addAttribute(Attribute attribute) {
        int index = attributes.indexOf(attribute);
        if (index > -1) {
            // update a current value in the attribute Tab
            attributes.set(index, attribute);
        } else {
            // add new attribute in the Tab
            attributes.add(attribute);
        }
    }

    public Attribute removeAttribute(String name) {
        int index = attributes.indexOf(new Attribute(name, null));
        if (index > -1) {
            return attributes.remove(index);
        }
        return null;
    }

    /**
     * Mutates the stored Attribute in place, so any caller already holding that instance sees the
     * new value.
     */
    public void setAttribute(String name, Serializable value) {
        int index = attributes.indexOf(new Attribute(name, null));
        if (index > -1) {
            // update a current value in the attribute Tab
            attributes.get(index).setValue(value);
        } else {
            // add new attribute in the Tab
            attributes.add(new Attribute(name, value));
        }
    }

    /**
     * Equality and hash come only from UserDescriptor, so the extra user fields are ignored. Both
     * are overridden together to keep them in step for hashed sets.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }
}
