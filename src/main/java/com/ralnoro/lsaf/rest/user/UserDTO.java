package com.ralnoro.lsaf.rest.user;

import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.security.user.client.AccountInfo;
import com.ralnoro.lsaf.svcs.security.user.client.LockedInfo;
import com.ralnoro.lsaf.svcs.security.user.client.LoginInfo;
import com.ralnoro.lsaf.svcs.security.user.client.PasswordInfo;
import com.ralnoro.lsaf.svcs.security.user.client.PosixInfo;
import com.ralnoro.lsaf.svcs.security.user.client.User;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The Class UserDTO is a Data Transfer Object that contains important information related to a user.
 */
public class UserDTO
{

   /** The id. */
   private String id;

   /** The first name. */
   private String firstName;

   /** The last name. */
   private String lastName;

   /** The identifier. */
   private String identifier;

   /** The user id. */
   private String userId;

   /** The display name. */
   private String displayName;

   /** The department. */
   private String department;

   /** The last login. */
   private long lastLogin;

   /** The login attempts. */
   private long loginAttempts;

   /** The login count. */
   private long loginCount;

   /** The modified by. */
   private String modifiedBy;

   /** The date modified. */
   private long dateModified;

   /** The locked. */
   private boolean locked;

   /** The active. */
   private boolean active;

   /** The status. */
   private String status;

   /** The email. */
   private String email;

   /** The phone. */
   private String phone;

   /** The revision. */
   private long revision;

   /** The mode. */
   private String mode = "manual";

   /** The account type. */
   private String accountType;

   /** The license type. */
   private String licenseType;

   /** The activation date. */
   private long activationDate;

   /** The deactivation date. */
   private long deactivationDate;

   /** The password. */
   private String password;

   private int gid;
   private int uid;

   private boolean adminAuthorizationGranted;

   /**
    * Gets the ID.
    * 
    * @return the id
    */
   private String getId()
   {
      return id;
   }

   /**
    * Sets the ID.
    * 
    * @param id
    *           the id to set
    */
   private void setId(String id)
   {
      this.id = id;
   }

   /**
    * Gets the first name.
    * 
    * @return the first name
    */
   public String getFirstName()
   {
      return firstName;
   }

   /**
    * Sets the first name.
    * 
    * @param firstName
    *           the first name to set
    */
   public void setFirstName(String firstName)
   {
      this.firstName = firstName;
   }

   /**
    * Gets the last name.
    * 
    * @return the last name
    */
   public String getLastName()
   {
      return lastName;
   }

   /**
    * Sets the last name.
    * 
    * @param lastName
    *           the last name to set
    */
   public void setLastName(String lastName)
   {
      this.lastName = lastName;
   }

   /**
    * Gets the identifier.
    * 
    * @return the identifier
    */
   public String getIdentifier()
   {
      return identifier;
   }

   /**
    * Sets the identifier.
    * 
    * @param identifier
    *           the identifier to set
    */
   public void setIdentifier(String identifier)
   {
      this.identifier = identifier;
   }

   /**
    * Gets the user id.
    * 
    * @return the user id
    */
   public String getUserId()
   {
      return userId;
   }

   /**
    * Sets the user id.
    * 
    * @param userId
    *           the user id to set
    */
   public void setUserId(String userId)
   {
      this.userId = userId;
   }

   /**
    * Gets the display name.
    * 
    * @return the display name
    */
   public String getDisplayName()
   {
      return displayName;
   }

   /**
    * Sets the display name.
    * 
    * @param displayName
    *           the display name to set
    */
   public void setDisplayName(String displayName)
   {
      this.displayName = displayName;
   }

   /**
    * Gets the department.
    * 
    * @return the department
    */
   public String getDepartment()
   {
      return department;
   }

   /**
    * Sets the department.
    * 
    * @param department
    *           the department to set
    */
   public void setDepartment(String department)
   {
      this.department = department;
   }

   /**
    * Gets the last login.
    * 
    * @return the last login
    */
   public long getLastLogin()
   {
      return lastLogin;
   }

   /**
    * Sets the last login.
    * 
    * @param lastLogin
    *           the lastLogin to set
    */
   public void setLastLogin(long lastLogin)
   {
      this.lastLogin = lastLogin;
   }

   /**
    * Gets the name of the user who last modified the user.
    * 
    * @return the modifiedBy name
    */
   public String getModifiedBy()
   {
      return modifiedBy;
   }

   /**
    * Sets the name of the user who last modified the user.
    * 
    * @param modifiedBy
    *           the modifiedBy to set
    */
   public void setModifiedBy(String modifiedBy)
   {
      this.modifiedBy = modifiedBy;
   }

   /**
    * Gets the timestamp of the last modification date.
    * 
    * @return the date modified
    */
   public long getDateModified()
   {
      return dateModified;
   }

   /**
    * Sets the timestamp of the last modification date.
    * 
    * @param dateModified
    *           the dateModified to set
    */
   public void setDateModified(long dateModified)
   {
      this.dateModified = dateModified;
   }

   /**
    * Gets the user status- locked or not locked.
    * 
    * @return <code>true</code> if the user is locked
    */
   public boolean getLocked()
   {
      return this.locked;
   }

   /**
    * Sets the user status- locked or not locked.
    * 
    * @param locked
    *           the value to set
    */
   public void setLocked(boolean locked)
   {
      this.locked = locked;
   }

   /**
    * Gets the user status- active or inactive.
    * 
    * @return <code>true</code> if the user is active
    */
   public boolean getActive()
   {
      return this.active;
   }

   /**
    * Sets the user status- active or inactive.
    * 
    * @param active
    *           the value to set
    */
   public void setActive(boolean active)
   {
      this.active = active;
   }

   /**
    * Gets the user status.
    * 
    * @return the user status
    */
   public String getStatus()
   {
      return status;
   }

   /**
    * Sets the user status.
    * 
    * @param status
    *           the status to set
    */
   public void setStatus(String status)
   {
      this.status = status;
   }

   /**
    * Gets the email.
    * 
    * @return the email
    */
   public String getEmail()
   {
      return email;
   }

   /**
    * Sets the email.
    * 
    * @param email
    *           the email to set
    */
   public void setEmail(String email)
   {
      this.email = email;
   }

   /**
    * Gets the phone number.
    * 
    * @return the phone
    */
   public String getPhone()
   {
      return phone;
   }

   /**
    * Sets the phone.
    * 
    * @param phone
    *           the phone to set
    */
   public void setPhone(String phone)
   {
      this.phone = phone;
   }

   /**
    * Gets the mode.
    * 
    * @return the mode
    */
   public String getMode()
   {
      return mode;
   }

   /**
    * Sets the mode.
    * 
    * @param mode
    *           the mode to set
    */
   public void setMode(String mode)
   {
      this.mode = mode;
   }

   /**
    * Gets the account type.
    * 
    * @return the account type
    */
   public String getAccountType()
   {
      return accountType;
   }

   /**
    * Sets the account type.
    * 
    * @param accountType
    *           the account type to set
    */
   public void setAccountType(String accountType)
   {
      this.accountType = accountType;
   }

   /**
    * Gets the license type.
    * 
    * @return the license type
    */
   public String getLicenseType()
   {
      return licenseType;
   }

   /**
    * Sets the license type.
    * 
    * @param licenseType
    *           the license type to set
    */
   public void setLicenseType(String licenseType)
   {
      this.licenseType = licenseType;
   }

   /**
    * Gets the activation date.
    * 
    * @return the activation date
    */
   public long getActivationDate()
   {
      return activationDate;
   }

   /**
    * Sets the activation date.
    * 
    * @param activationDate
    *           the activation date to set
    */
   public void setActivationDate(long activationDate)
   {
      this.activationDate = activationDate;
   }

   /**
    * Gets the deactivation date.
    * 
    * @return the deactivation date
    */
   public long getDeactivationDate()
   {
      return deactivationDate;
   }

   /**
    * Sets the deactivation date.
    * 
    * @param deactivationDate
    *           the deactivation date to set
    */
   public void setDeactivationDate(long deactivationDate)
   {
      this.deactivationDate = deactivationDate;
   }

   /**
    * Converts the UserDescriptor object to a UserDTO object.
    * 
    * @param u
    *           the user descriptor to be converted
    * @return the DTO object
    */
   public UserDTO toUserDTO(UserDescriptor u)
   {

      getId();
      setIdentifier(u.getIdentifier());
      setId(u.getIdentifier());
      setUserId(u.getUserId());
      setDisplayName(u.getDisplayName());

      return this;
   }

   /**
    * Converts the User object to a UserDTO object.
    * 
    * @param u
    *           the user object to be converted
    * @return the DTO object
    */
   public UserDTO toUserDTO(User u)
   {

      getId();

      LoginInfo loginInfo = u.getLoginInfo();
      AccountInfo accountInfo = u.getAccountInfo();

      setIdentifier(u.getIdentifier());
      setRevision(u.getRevision());
      setId(u.getIdentifier());
      setUserId(u.getUserId());
      setFirstName(u.getFirstName() != null ? u.getFirstName() : "");
      setLastName(u.getLastName() != null ? u.getLastName() : "");
      setDisplayName(u.getDisplayName());
      setDepartment(u.getDepartment() != null ? u.getDepartment() : "");
      setEmail(u.getEmail() != null ? u.getEmail() : "");
      setPhone(u.getPhone() != null ? u.getPhone() : "");
      setLastLogin((loginInfo.getLastLogin() != null) ? loginInfo.getLastLogin().getTime() : -1);
      setLoginAttempts(loginInfo.getLoginAttempts());
      setLoginCount(loginInfo.getLoginCount());
      setLocked(u.getLockedInfo().getLocked());

      Attribute lastModifiedBy = u.getAttribute("lastModifiedBy");
      if (lastModifiedBy != null)
         setModifiedBy((String) lastModifiedBy.getValue());

      Attribute lastModified = u.getAttribute("lastModified");
      if (lastModified != null)
         setDateModified(((Date) lastModified.getValue()).getTime());

      setActive(accountInfo.getActive());

      if (getActive())
      {
         setStatus("active");
      }
      else
      {
         setStatus("inactive");
      }
      if (getLocked())
      {
         setStatus("locked");
      }

      if (accountInfo.getActivationDate() != null)
      {
         setMode("auto");
         setActivationDate(accountInfo.getActivationDate().getTime());
      }
      if (accountInfo.getDeactivationDate() != null)
      {
         setDeactivationDate(accountInfo.getDeactivationDate().getTime());
      }

      setAccountType(accountInfo.getAccountType().name());

      setLicenseType(accountInfo.getLicenseType());

      PosixInfo posixInfo = u.getPosixInfo();

      if (posixInfo != null)
      {
         setGid(posixInfo.getGidNumber());
         setUid(posixInfo.getUidNumber());
      }
      
      setPassword(null);
      
      return this;
   }

   /**
    * Converts the DTO object to a User object.
    * 
    * @return the user object
    */
   public User fromUserDTO()
   {

      User u = new User();

      u.setIdentifier(getIdentifier());
      u.setUserId(getUserId());
      u.setFirstName(getFirstName());
      u.setLastName(getLastName());
      u.setRevision(getRevision());
      u.setDisplayName(getDisplayName());
      u.setDepartment(getDepartment());
      u.setEmail(getEmail());
      u.setPhone(getPhone());

      LockedInfo lockedInfo = new LockedInfo();
      lockedInfo.setLocked(getLocked());

      u.setLockedInfo(lockedInfo);

      AccountInfo accountInfo = new AccountInfo();
      accountInfo.setActive(getActive());
      accountInfo.setAccountType(AccountInfo.AccountType.valueOf(getAccountType()));

      accountInfo.setLicenseType(getLicenseType());

      Calendar c = new GregorianCalendar();
      if (getActivationDate() != 0)
      {
         c.setTimeInMillis(getActivationDate());
         accountInfo.setActivationDate(c.getTime());
      }
      else
      {
         accountInfo.setActivationDate(null);
      }
      if (getDeactivationDate() != 0)
      {
         c.setTimeInMillis(getDeactivationDate());
         accountInfo.setDeactivationDate(c.getTime());
      }
      else
      {
         accountInfo.setDeactivationDate(null);
      }

      LoginInfo loginInfo = new LoginInfo();
      loginInfo.setLastLogin((getLastLogin() != -1 && getLastLogin() != 0) ? new Date(getLastLogin()) : null);
      loginInfo.setLoginAttempts(getLoginAttempts());
      loginInfo.setLoginCount(getLoginCount());

      u.setLoginInfo(loginInfo);

      u.setAccountInfo(accountInfo);
      
      PosixInfo posixInfo = new PosixInfo();
      posixInfo.setGidNumber(getGid());
      posixInfo.setUidNumber(getUid());
      u.setPosixInfo(posixInfo);

      PasswordInfo passwordInfo = new PasswordInfo();
      passwordInfo.setPassword(getPassword());
      u.setPasswordInfo(passwordInfo);
      
      return u;
   }

   /**
    * Sets the login count.
    * 
    * @param loginCount
    *           the new login count
    */
   public void setLoginCount(long loginCount)
   {
      this.loginCount = loginCount;
   }

   /**
    * Gets the login count.
    * 
    * @return the login count
    */
   public long getLoginCount()
   {
      return loginCount;
   }

   /**
    * Sets the login attempts.
    * 
    * @param loginAttempts
    *           the new login attempts
    */
   public void setLoginAttempts(long loginAttempts)
   {
      this.loginAttempts = loginAttempts;
   }

   /**
    * Gets the login attempts.
    * 
    * @return the login attempts
    */
   public long getLoginAttempts()
   {
      return loginAttempts;
   }

   /**
    * @return the gid
    */
   public int getGid()
   {
      return gid;
   }

   /**
    * @param gid the gid to set
    */
   public void setGid(int gid)
   {
      this.gid = gid;
   }

   /**
    * @return the uid
    */
   public int getUid()
   {
      return uid;
   }

   /**
    * @param uid the uid to set
    */
   public void setUid(int uid)
   {
      this.uid = uid;
   }

   /**
    * @return the password
    */
   public String getPassword()
   {
      return password;
   }

   /**
    * @param password
    *           the password to set
    */
   public void setPassword(String password)
   {
      this.password = password;
   }

   /**
    * @return the revision
    */
   public long getRevision()
   {
      return revision;
   }

   /**
    * @param revision
    *           the revision to set
    */
   public void setRevision(long revision)
   {
      this.revision = revision;
   }
   
   /**
    * Sets the admin authorization granted.
    * 
    * @param authorization
    *           the new admin authorization granted
    */
   public void setAdminAuthorizationGranted(boolean authorization)
   {
      this.adminAuthorizationGranted = authorization;
   }

   public boolean getAdminAuthorizationGranted()
   {
      return adminAuthorizationGranted;
   }
}
