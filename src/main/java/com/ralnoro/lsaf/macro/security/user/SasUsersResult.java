/*
 * Turns the user set that UserService.getAllUsers fetches into a list and serves a SAS caller one
 * user attribute per call. The caller passes a numeric position as a double, which is truncated to
 * a list index, so it reads getSize first and keeps positions in 0 to getSize()-1. Most text
 * values go through SasUtils.toSasString. Dates come both that way and, through the SasFormat
 * variants, via SasUtils.toSasDatetimeFormat. Booleans come back as 1 or 0, and the account type
 * is mapped to fixed strings.
 */
package com.ralnoro.lsaf.macro.security.user;

import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.security.user.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A wrapper around a List of users.  It is used to get a more detail listing of users.
 * 
 * See getAllUsers
 */
public class SasUsersResult extends Result
{
    /**
     * These are the strings getAccountType returns for the two account type constants it handles.
     */
    public static final String ACCOUNT_TYPE_INTERACTIVE = "INTERACTIVE";
    public static final String ACCOUNT_TYPE_NON_INTERACTIVE = "NON_INTERACTIVE";
    /**
     * Empty until setUsers runs, so getSize is 0 if the fetch failed before filling it.
     */
    private List<User> users = new ArrayList<User>();

    public SasUsersResult(){}

    public void setUsers(Set<User> users)
    {
        // Copying the set gives stable positions for the indexed getters, in the set's iteration
        // order, so a position only has meaning within this result.
        this.users = new ArrayList<User>(users);
    }

    public List<User> getUsers()
    {
        return this.users;
    }

    public int getSize()
    {
        return this.users.size();
    }

    public String getUserId(double index)
    {
        // Positions are truncated toward zero, so 3.6 reads user 3. A truncated position below 0
        // or at getSize() or beyond makes List.get throw IndexOutOfBoundsException, as in every
        // indexed getter here.
        return SasUtils.toSasString(this.users.get((int)index).getUserId());
    }

    public String getFirstName(double index)
    {
        return SasUtils.toSasString(this.users.get((int)index).getFirstName());
    }
    
    public String getLastName(double index)
    {
        return SasUtils.toSasString(this.users.get((int)index).getLastName());
    }

    public String getDisplayName(double index)
    {
        return SasUtils.toSasString(this.users.get((int)index).getDisplayName());
    }
    
    public String getDepartment(double index)
    {
        return SasUtils.toSasString(this.users.get((int)index).getDepartment());
    }

    public String getEmail(double index)
    {
        return SasUtils.toSasString(this.users.get((int)index).getEmail());
    }
    
    public String getPhone(double index)
    {
        return SasUtils.toSasString(this.users.get((int)index).getPhone());
    }

    public String getAccountLicenseTypeId(double index)
    {
        return SasUtils.toSasString(this.users.get((int)index).getAccountInfo().getLicenseTypeId());
    }

    public String getAccountType(double index)
    {
        String returnStr;
        
        // A null account type makes this enum switch throw NullPointerException before any case is
        // chosen.
        switch(this.users.get((int)index).getAccountInfo().getAccountType()){
        case INTERACTIVE:
            returnStr = ACCOUNT_TYPE_INTERACTIVE;
            break;
        case NON_INTERACTIVE:
            returnStr = ACCOUNT_TYPE_NON_INTERACTIVE;
            break;
        default:
            // Any account type constant other than the two above ends here and fails the call
            // instead of returning a string.
            throw new RuntimeException("Unmapped account type " + this.users.get((int)index).getAccountInfo().getAccountType());
        }
        
        return returnStr;
    }
    
    public int isAccountActive(double index)
    {
        // Returns 1 for an active account and 0 otherwise, giving SAS a number in place of a Java
        // boolean; isAccountLocked and isPasswordExpired do the same.
        return this.users.get((int)index).getAccountInfo().isActive() ? 1 : 0;
    }

    public String getAccountActivationDate(double index)
    {
        return SasUtils.toSasString(this.users.get((int)index).getAccountInfo().getActivationDate());
    }

    public String getAccountActivationDateSasFormat(double index)
    {
        // This is the same date as getAccountActivationDate, converted with
        // SasUtils.toSasDatetimeFormat instead; each date here has such a plain and SasFormat
        // pair.
        return SasUtils.toSasDatetimeFormat(this.users.get((int)index).getAccountInfo().getActivationDate());
    }

    public String getAccountDeactivationDate(double index)
    {
        return SasUtils.toSasString(this.users.get((int)index).getAccountInfo().getDeactivationDate());
    }

    public String getAccountDeactivationDateSasFormat(double index)
    {
        return SasUtils.toSasDatetimeFormat(this.users.get((int)index).getAccountInfo().getDeactivationDate());
    }

    public int isAccountLocked(double index)
    {
        return this.users.get((int)index).getLockedInfo().isLocked() ? 1 : 0;
    }

    public String getAccountLockedBy(double index)
    {
        return SasUtils.toSasString(this.users.get((int)index).getLockedInfo().getLockedBy());
    }

    public String getAccountLockedDate(double index)
    {
        return SasUtils.toSasString(this.users.get((int)index).getLockedInfo().getLockedDate());
    }

    public String getAccountLockedDateSasFormat(double index)
    {
        return SasUtils.toSasDatetimeFormat(this.users.get((int)index).getLockedInfo().getLockedDate());
    }

    public long getLoginAttempts(double index)
    {
        // The login attempt count comes back as a long straight from the login info, with no
        // string conversion.
        return this.users.get((int)index).getLoginInfo().getLoginAttempts();
    }

    public String getLastLogin(double index)
    {
        return SasUtils.toSasString(this.users.get((int)index).getLoginInfo().getLastLogin());
    }

    public String getLastLoginSasFormat(double index)
    {
        return SasUtils.toSasDatetimeFormat(this.users.get((int)index).getLoginInfo().getLastLogin());
    }

    public String getPasswordCreated(double index)
    {
        return SasUtils.toSasString(this.users.get((int)index).getPasswordInfo().getCreated());
    }

    public String getPasswordCreatedSasFormat(double index)
    {
        return SasUtils.toSasDatetimeFormat(this.users.get((int)index).getPasswordInfo().getCreated());
    }

    public String getPasswordExpiration(double index)
    {
        return SasUtils.toSasString(this.users.get((int)index).getPasswordInfo().getExpiration());
    }

    public String getPasswordExpirationSasFormat(double index)
    {
        return SasUtils.toSasDatetimeFormat(this.users.get((int)index).getPasswordInfo().getExpiration());
    }

    public int isPasswordExpired(double index)
    {
        return this.users.get((int)index).getPasswordInfo().isExpired() ? 1 : 0;
    }

    public String getCreatedBy(double index)
    {
        // Unlike the other text getters, this returns the creator value without
        // SasUtils.toSasString, as getLastModifiedBy also does.
        return this.users.get((int)index).getCreatedBy();
    }

    
    public String getCreated(double index)
    {
        return SasUtils.toSasString(this.users.get((int)index).getCreated());
    }

    public String getCreatedSasFormat(double index)
    {
        return SasUtils.toSasDatetimeFormat(this.users.get((int)index).getCreated());
    }

    public String getLastModifiedBy(double index)
    {
        return this.users.get((int)index).getLastModifiedBy();
    }

    public String getLastModified(double index)
    {
        return SasUtils.toSasString(this.users.get((int)index).getLastModified());
    }

    public String getLastModifiedSasFormat(double index)
    {
        return SasUtils.toSasDatetimeFormat(this.users.get((int)index).getLastModified());
    }
}
