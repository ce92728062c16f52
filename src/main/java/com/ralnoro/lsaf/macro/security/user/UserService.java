package com.ralnoro.lsaf.macro.security.user;

import com.ralnoro.lsaf.core.type.AttributeDefinition;
import com.ralnoro.lsaf.macro.common.ExceptionHandler;
import com.ralnoro.lsaf.macro.common.SasObjectProperties;
import com.ralnoro.lsaf.macro.common.SasProperties;
import com.ralnoro.lsaf.macro.common.ServiceManagerFactory;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.result.SasObjectPropertiesResult;
import com.ralnoro.lsaf.macro.common.utils.PropertyUtils;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.macro.common.utils.StringUtils;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;
import com.ralnoro.lsaf.security.user.AccountInfo;
import com.ralnoro.lsaf.security.user.AuthenticationProviderInfo;
import com.ralnoro.lsaf.security.user.LicenseType;
import com.ralnoro.lsaf.security.user.User;
import com.ralnoro.lsaf.security.user.UserCreateInfo;

import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Static facade over the API user service. Each operation validates its input, calls the service
 * and reports the outcome through the given result. On success the result gets init(0,
 * "Success."); otherwise ExceptionHandler handles it. Callers read status from the result, not
 * from exceptions.
 */
public final class UserService
{
    /**
     * Logging instance
     */
    private static Log LOG = LogFactory.getLog(UserService.class);

    /**
     * value to indicate we do not want to update the value
     */
    public static final String DO_NOT_UPDATE = "_lsaf_updateuser_donotupdate_";
    
    /**
     * for code coverage
     */
    private static UserService FOR_COVERAGE = new UserService();
  
    /**
     * private constructor for class
     */
    private UserService(){}

    /**
     * Get the real UserService
     * @return the real service
     */
    private static com.ralnoro.lsaf.security.user.UserService doGetService(){
        // The service is looked up on every call rather than held, so each operation uses whatever
        // ServiceManagerFactory returns at that moment.
        return ServiceManagerFactory.getApiUserService();
    }
    
    /**
     * Gets a SasObjectProperties from a User
     * @param userId the user to retrieve
     * @param result SasObjectPropertiesResult result object that will contain status of call and the SasObjectProperties
     */
    public static void getProperties(String userId, SasObjectPropertiesResult result)
    {
        // The guard skips building the message when debug logging is off. Every method here
        // follows the same pattern.
        if(LOG.isDebugEnabled()){
            LOG.debug("Getting properties for user " + userId);
        }
        
        try{
            // Validation comes first so an invalid id never reaches the service. The failure is
            // reported through result like any other.
            ValidationUtils.assertRequiredUserId(userId);
     
            User user = doGetService().getUserByUserId(userId);
            
            SasObjectProperties props = new SasObjectProperties();
    
            // Property types are given as AttributeDefinition enum names.
            String typeString = AttributeDefinition.AttributeType.STRING.name();
            String typeDate = AttributeDefinition.AttributeType.DATE.name();
            String typeBool = AttributeDefinition.AttributeType.BOOLEAN.name();
            
            // userId cannot be edited. The identity fields below it can, and email is the only
            // required one among them.
            props.addReadonlyRequiredProperty(null, "userId", typeString, user.getUserId());
            props.addEditableProperty(null, "displayName", typeString, user.getDisplayName());
            props.addEditableProperty(null, "firstName", typeString, user.getFirstName());
            props.addEditableProperty(null, "lastName", typeString, user.getLastName());
            props.addEditableProperty(null, "department", typeString, user.getDepartment());
            props.addEditableProperty(null, "phone", typeString, user.getPhone());
            props.addEditableRequiredProperty(null, "email", typeString, user.getEmail());
            
            // Booleans and dates go through toSasString, so every value handed over is text.
            props.addReadonlyProperty(null, "isLocked", typeBool, SasUtils.toSasString(user.getLockedInfo().isLocked()));
            props.addReadonlyProperty(null, "lockedBy", typeString, user.getLockedInfo().getLockedBy());
            props.addReadonlyProperty(null, "lockedDate", typeDate, SasUtils.toSasString(user.getLockedInfo().getLockedDate()));
            
            props.addEditableRequiredProperty(null, "accountType", typeString, user.getAccountInfo().getAccountType());
            props.addEditableRequiredProperty(null, "licenseType", typeString, user.getAccountInfo().getLicenseTypeId());
            
            props.addReadonlyProperty(null, "isActive", typeBool, SasUtils.toSasString(user.getAccountInfo().isActive()));
            props.addReadonlyProperty(null, "activationDate", typeDate, SasUtils.toSasString(user.getAccountInfo().getActivationDate()));
            props.addReadonlyProperty(null, "deactivationDate", typeDate, SasUtils.toSasString(user.getAccountInfo().getDeactivationDate()));
            
            props.addReadonlyProperty(null, "externalAuthenticator", typeString, user.getAccountInfo().getAuthenticator());
            props.addReadonlyProperty(null, "externalAuthenticatorUserName", typeString, user.getAccountInfo().getAuthenticatorUsername());
            props.addReadonlyProperty(null, "singleSignonId", typeString, user.getAccountInfo().getSingleSignOnId());
            
            props.addReadonlyProperty(null, "lastLoggedIn", typeDate, SasUtils.toSasString(user.getLoginInfo().getLastLogin()));
            
            props.addReadonlyProperty(null, "passwordCreatedDate", typeDate, SasUtils.toSasString(user.getPasswordInfo().getCreated()));
            props.addReadonlyProperty(null, "passwordIsExpired", typeBool, SasUtils.toSasString(user.getPasswordInfo().isExpired()));
            props.addReadonlyProperty(null, "passwordExpirationDate", typeDate, SasUtils.toSasString(user.getPasswordInfo().getExpiration()));
            // This is the only property also offered in SAS datetime format.
            props.addReadonlyProperty(null, "passwordExpirationDate_SASFmt", typeDate, SasUtils.toSasDatetimeFormat(user.getPasswordInfo().getExpiration()));
            
            props.addReadonlyRequiredProperty(null, "created", typeDate, SasUtils.toSasString(user.getCreated()));
            props.addReadonlyRequiredProperty(null, "createdBy", typeString, user.getCreatedBy());
            props.addReadonlyRequiredProperty(null, "lastModified", typeDate, SasUtils.toSasString(user.getLastModified()));
            props.addReadonlyRequiredProperty(null, "lastModifiedBy", typeString, user.getLastModifiedBy());
    
            // Extended attributes for the user's type are appended after the built-in properties.
            PropertyUtils.addObjectExtAttrsToProperties(props, user.getAttributes(), null, user.getTypeId());
            
            // Properties are attached just before the status is set. If any step above throws, the
            // result gets no properties, only the handled error.
            result.setProperties(props);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        }
        catch(Exception e)
        {
            ExceptionHandler.handleException(e, result);
        }
    }

    /**
     * Updates a User's extended attributes.  
     * @param userId the userId
     * @param properties the object properties
     * @param result result object that will contain status of call
     */
    public static void updateProperties(String userId, SasProperties properties, Result result)
    {
        if(LOG.isDebugEnabled()){
            LOG.debug("Updating properties for user " + userId);
        }
        
        try{
            ValidationUtils.assertRequiredUserId(userId);
            ValidationUtils.assertRequiredSasProperties(properties);
            
            // This is a read, modify and write. The fetched user is changed in place and the
            // change takes effect only once updateUser saves the whole object.
            User user = doGetService().getUserByUserId(userId);
            
            PropertyUtils.updateIdentifiablePropertiesByType(user, user.getAttributes(), properties);
            
            doGetService().updateUser(user);
            
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        }
        catch(Exception e)
        {
            ExceptionHandler.handleException(e, result);
        }
        
    }
    
    /**
     * Retrieves all the users
     * @param result SasUsersResult wrapper around the List
     */
    public static void getAllUsers(SasUsersResult result)
    {
        if(LOG.isDebugEnabled()){
            LOG.debug("Getting all users");
        }
        
        try{
            Set<User> us = doGetService().getAllUsers();
            result.setUsers(us);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        }
        catch(Exception e)
        {
            ExceptionHandler.handleException(e, result);
        }
    }
    
    /**
     * creates a users 
     * @param userId
     * @param displayName
     * @param email
     * @param accountType
     * @param password
     * @param firstName
     * @param lastName
     * @param department
     * @param phone
     * @param result result object that will contain status of call
     */
    public static void create(String userId, String displayName, String email, 
            String accountType, String password, 
            String firstName, String lastName, String department, String phone, Result result)
    {
        if(LOG.isDebugEnabled()){
            LOG.debug("Creating user " + userId);
        }
        
        try{
            ValidationUtils.assertRequiredUserId(userId);
            
            // All required fields are checked before anything is built, so a bad value creates
            // nothing.
            ValidationUtils.validateRequiredParameter(displayName, "Display name");
            ValidationUtils.validateRequiredParameter(email, "Email");
            ValidationUtils.assertRequiredPassword(password);

            // The account type text is converted to an AccountInfo.AccountType constant. A value
            // that does not convert fails here, before the service is called.
            AccountInfo.AccountType acctType = ValidationUtils.validateUpcasedEnum(accountType, "Account type", AccountInfo.AccountType.class);
            
            UserCreateInfo userInfo = new UserCreateInfo();
            userInfo.setAccountType(acctType);
            // Every field is trimmed after validation, the password included, so leading or
            // trailing spaces in a password are dropped. firstName, lastName, department and phone
            // are not validated here.
            userInfo.setDepartment(StringUtils.trim(department));
            userInfo.setDisplayName(StringUtils.trim(displayName));
            userInfo.setEmail(StringUtils.trim(email));
            userInfo.setFirstName(StringUtils.trim(firstName));
            userInfo.setLastName(StringUtils.trim(lastName));
            userInfo.setPassword(StringUtils.trim(password));
            userInfo.setPhone(StringUtils.trim(phone));
            userInfo.setUserId(StringUtils.trim(userId));
            
            doGetService().createUser(userInfo);
            
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        }
        catch(Exception e)
        {
            ExceptionHandler.handleException(e, result);
        }
    }

    /**
     * Return whether or not a user exists
     * @param userId the userId
     * @param result result object that will contain status of call
     * @return whether or not user exists
     */
    public static boolean exists(String userId, Result result)
    {
        if(LOG.isDebugEnabled()){
            LOG.debug("Checking existence of user " + userId);
        }
        
        try{
            ValidationUtils.assertRequiredUserId(userId);
            
            // The id is passed untrimmed here, unlike in create, which trims it.
            boolean exists = doGetService().userExists(userId);
            
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
            return exists;
        }
        catch(Exception e)
        {
            ExceptionHandler.handleException(e, result);
        }
        // This is reached only on failure. False then means the check did not complete, not that
        // the user is absent, so callers must check the result status.
        return false;
    }
    
    /**
     * deletes a user
     * @param userId the userId
     * @param result result object that will contain status of call
     */
    public static void delete(String userId, Result result)
    {
        if(LOG.isDebugEnabled()){
            LOG.debug("Deleting user " + userId);
        }
        
        try{
            ValidationUtils.assertRequiredUserId(userId);
            
            doGetService().deleteUser(userId);
            
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        }
        catch(Exception e)
        {
            ExceptionHandler.handleException(e, result);
        }
    }
    
    /**
     * resets a password for a user
     * @param userId the userId
     * @param newPassword password
     * @param result result object that will contain status of call
     */
    public static void resetPassword(String userId, String newPassword, Result result)
    {
        if(LOG.isDebugEnabled()){
            LOG.debug("Resetting password for user " + userId);
        }
        
        try{
            ValidationUtils.assertRequiredUserId(userId);
            
            ValidationUtils.assertRequiredPassword(newPassword);
            
            // The new password is trimmed, as in create.
            doGetService().resetPassword(userId, StringUtils.trim(newPassword));
            
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        }
        catch(Exception e)
        {
            ExceptionHandler.handleException(e, result);
        }
    }

    /**
     * creates an encrypted password text from a plain text password.
     * 
     * @param textPassword the password in plain text
     * @param result result object that will contain status of call
     * @return the encrypted password
     */
    public static String encryptPassword(String textPassword, Result result)
    {
        if(LOG.isDebugEnabled()){
            LOG.debug("Creating encrypted password");
        }
        
        try{
            // The validator returns the password as bytes, and those bytes are what gets
            // encrypted. The text is not trimmed here.
            byte[] pw = ValidationUtils.assertRequiredPassword(textPassword);
            
            String encryptedPassword = doGetService().encryptPassword(pw);
            
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
            return encryptedPassword;
        }
        catch(Exception e)
        {
            ExceptionHandler.handleException(e, result);
        }
        // Null means encryption failed; the reason is in result.
        return null;
    }

    
    /**
     * locks a User
     * @param userId the userId
     * @param result result object that will contain status of call
     */
    public static void lockUser(String userId, Result result)
    {
        if(LOG.isDebugEnabled()){
            LOG.debug("Locking user " + userId);
        }
        
        try{
            ValidationUtils.assertRequiredUserId(userId);
            
            doGetService().lockUser(userId);
           
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        }
        catch(Exception e)
        {
            ExceptionHandler.handleException(e, result);
        }
    }
    
    /**
     * unlocks a User
     * @param userId the userId
     * @param result result object that will contain status of call
     */
    public static void unlockUser(String userId, Result result)
    {
        if(LOG.isDebugEnabled()){
            LOG.debug("Unlocking user " + userId);
        }
        
        try{
            ValidationUtils.assertRequiredUserId(userId);
            
            doGetService().unlockUser(userId);
            
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        }
        catch(Exception e)
        {
            ExceptionHandler.handleException(e, result);
        }
    }

    /**
     * Determines if a user is locked
     * @param userId the userId
     * @param result result object that will contain status of call
     */
    public static boolean isLocked(String userId, Result result)
    {
        if(LOG.isDebugEnabled()){
            LOG.debug("Determining if user is locked: " + userId);
        }
        
        try{
            ValidationUtils.assertRequiredUserId(userId);
            
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
            boolean isLocked = doGetService().getUserByUserId(userId).getLockedInfo().isLocked();
            return isLocked;
        }
        catch(Exception e)
        {
            // Failures go to handleBooleanMethodException rather than handleException, and the
            // method then returns false.
            ExceptionHandler.handleBooleanMethodException(e, result);
        }
        return false;
    }
    
    /**
     * Gets the available license types
     * @param result the result
     */
    public static void getLicenceTypes(SasUserLicenseTypesResult result)
    {
        if(LOG.isDebugEnabled()){
            LOG.debug("Getting license types");
        }
        
        try{
            // The result copies this set into its own list, so positions follow the set's
            // iteration order.
            Set<LicenseType> lTypes = doGetService().getLicenseTypes();
            result.setLicenseTypes(lTypes);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        }
        catch(Exception e)
        {
            ExceptionHandler.handleException(e, result);
        }
    }
    
    /**
     * Gets the available Authentication Providers
     * @param result the result
     */
    public static void getAuthenticationProviders(SasUserAuthenticationProvidersResult result)
    {
        if(LOG.isDebugEnabled()){
            LOG.debug("Getting authentication providers");
        }
        
        try{
            List<AuthenticationProviderInfo> apis = doGetService().getAuthenticationProviderInfos();
            // The returned list is stored in the result without copying.
            result.setAuthenticationProviders(apis);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        }
        catch(Exception e)
        {
            ExceptionHandler.handleException(e, result);
        }
    }

    /**
     * Sets a user's default authenticator (basic auth)
     * @param userId the user id
     * @param password the password
     * @param result the result
     */
    public static void setDefaultAuthenticator(String userId, String password, Result result)
    {
        if(LOG.isDebugEnabled()){
            LOG.debug("Setting default authenticator for user " + userId);
        }
        
        try{
            ValidationUtils.assertRequiredUserId(userId);
            ValidationUtils.assertRequiredPassword(password);
            
            
            // The password is passed untrimmed, unlike in create and resetPassword.
            doGetService().setDefaultAuthenticatorByUserId(userId, password);
            
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        }
        catch(Exception e)
        {
            ExceptionHandler.handleException(e, result);
        }
    }
    
    /**
     * Sets a user's external authenticator
     * @param userId the user id
     * @param authenticator the authenticator
     * @param authenticatorUsername the username used with the authenticator
     * @param result the result
     */
    public static void setExternalAuthenticator(String userId, String authenticator, String authenticatorUsername, Result result)
    {
        if(LOG.isDebugEnabled()){
            LOG.debug("Setting default authenticator for user " + userId);
        }
        
        try{
            ValidationUtils.assertRequiredUserId(userId);
            // authenticatorUsername is not validated and is passed through as given, null
            // included.
            ValidationUtils.validateRequiredParameter(authenticator, "Authenticator");
            
            doGetService().setExternalAuthenticatorByUserId(userId, authenticator, authenticatorUsername);
            
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        }
        catch(Exception e)
        {
            ExceptionHandler.handleException(e, result);
        }
    }
}
