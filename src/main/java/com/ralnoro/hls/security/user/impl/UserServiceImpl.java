/*
 * Adapts a client user service and an authentication service to the API UserService and
 * ServerUserService interfaces. Each public method checks its arguments with AssertionUtils,
 * converts API objects to client objects through UserHelper, calls the client service, and
 * converts the result back. Known client exceptions are rethrown as the matching API exception
 * with the client message appended, and any other Throwable goes through
 * CommonConversionUtils.handleOtherThrowable. The three collaborators arrive through @Required
 * setters, so the service can only be used once they are configured. Password encryption and
 * decryption share one Encryptor that setEncryptor configures, and they mark encrypted text with a
 * fixed prefix.
 */
package com.ralnoro.hls.security.user.impl;

import com.ralnoro.hls.common.impl.CommonConversionUtils;
import com.ralnoro.hls.security.authentication.exception.AuthenticationException;
import com.ralnoro.hls.security.authentication.impl.AuthenticationHelper;
import com.ralnoro.hls.security.crypto.impl.Encryptor;
import com.ralnoro.hls.security.user.AuthenticationProviderInfo;
import com.ralnoro.hls.security.user.CreateUserInfo;
import com.ralnoro.hls.security.user.LicenseType;
import com.ralnoro.hls.security.user.ServerUserService;
import com.ralnoro.hls.security.user.User;
import com.ralnoro.hls.security.user.UserDescriptor;
import com.ralnoro.hls.security.user.UserService;
import com.ralnoro.hls.security.user.exception.UserDeleteException;
import com.ralnoro.hls.security.user.exception.UserExistsException;
import com.ralnoro.hls.security.user.exception.UserNotFoundException;
import com.ralnoro.hls.security.user.exception.UserPasswordException;
import com.ralnoro.hls.utils.impl.AssertionUtils;
import com.ralnoro.lsaf.svcs.security.authentication.client.AuthenticationService;
import com.ralnoro.lsaf.svcs.security.user.client.AccountInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

/**
 * An implementation of the {@link UserService} interface.
 */
public class UserServiceImpl implements UserService, ServerUserService {
    /**
     * The user service to proxy requests to
     */
    private com.ralnoro.lsaf.svcs.security.user.client.UserService userService;
    /**
     * The authentication service to proxy requests to
     */
    private AuthenticationService authenticationService;
	
	/**
	 * Shared by encryptPassword and decrypt; its password and salt are only set inside
	 * setEncryptor, so both methods depend on that setter having run.
	 */
	private Encryptor encryptor;
    
	/**
	 * Marker placed before encrypted text; decrypt only decrypts input that starts with it, in
	 * this case or all lower case, and strips exactly its five characters first.
	 */
	public static final String ENCRYPTED_PASSWORD_PREFIX = "{P21}";
    /**
     * Set the user service to proxy requests to
     * 
     * @param userService
     *            The user service to proxy requests to
     */
    @Required
    public void setUserService(final com.ralnoro.lsaf.svcs.security.user.client.UserService userService) {
        this.userService = userService;
    }
    
    /**
     * Set the authenticationService to proxy requests to
     * 
     * @param authenticationService
     *            The authentication service to proxy requests to
     */
    @Required
    public void setAuthenticationService(final AuthenticationService authenticationService) {
        this.authenticationService = authenticationService;
    }
    
    @Required
    public void setEncryptor(final Encryptor encryptor) {
        this.encryptor = encryptor;
        // Key material is set on the instance as soon as it is injected, so encryptPassword and
        // decrypt always work with the same password and salt; the salt is the UTF-8 bytes of its
        // string.
        this.encryptor.setPassword("ENCRYPTOR_PASSWORD_PLACEHOLDER".toCharArray());
        this.encryptor.setSalt("ENCRYPTOR_SALT_PLACEHOLDER".getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Validates every required field before any remote call. The password only has to be non-null,
     * while the id, display name and email must have text. The info is converted with
     * UserHelper.toUserFromCreateUserInfo, created by the client service, and the returned client
     * user is converted back.
     */
    public User createUserByCreateUserInfo(final CreateUserInfo userInfo)
            throws UserExistsException, UserPasswordException {
        AssertionUtils.assertNotNull(userInfo, "User information is required for creating a new user in the system");
        AssertionUtils.assertNotNull(userInfo.getPassword(), "User password information is required for creating a new user in the system");
        AssertionUtils.assertHasText(userInfo.getUserId(), "User identifier is required for creating a new user in the system");
        AssertionUtils.assertHasText(userInfo.getDisplayName(), "User display name is required for creating a new user in the system");
        AssertionUtils.assertHasText(userInfo.getEmail(), "User email address is required for creating a new user in the system");
        
        // The email format is checked locally, so a malformed address is rejected before the
        // client service is contacted.
        UserHelper.assertValidEmail(userInfo.getEmail());
        
        User created = null;
        try {
            // The client exceptions share simple names with the API ones, so they are fully
            // qualified. Each known one is rethrown as its API counterpart with the client message
            // appended.
            created = UserHelper.toAPIUser(userService
                    .createUser(UserHelper.toUserFromCreateUserInfo(userInfo)));
        } catch (com.ralnoro.lsaf.svcs.security.user.client.exception.UserExistsException e) {
            throw new UserExistsException(
                    "Failed to create user because another user with the same name exists, message  = "
                    + e.getLocalizedMessage());
        } catch (com.ralnoro.lsaf.svcs.security.user.client.exception.UserPasswordException e) {
            throw new UserPasswordException(
                    "Failed to create user because the specified password may not be valid, message  = "
                    + e.getLocalizedMessage());
        } catch (Throwable t) {
            // Any other failure, unchecked ones included, is handed to
            // CommonConversionUtils.handleOtherThrowable, and whatever it returns is thrown; the
            // same fallback closes every try block below.
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
        
        return created;
    }
    
    /**
     * Convenience overload that packs the four values into a CreateUserInfo, so they pass through
     * the same validation and conversion as createUserByCreateUserInfo.
     */
    public User createUser(
            final String userId, final String displayName, final String password, final String email)
            throws UserExistsException, UserPasswordException {
        CreateUserInfo userInfo = new CreateUserInfo();
        userInfo.setUserId(userId);
        userInfo.setDisplayName(displayName);
        userInfo.setEmail(email);
        userInfo.setPassword(password);
        
        return createUserByCreateUserInfo(userInfo);
    }
    
    /**
     * No user id is passed; which account changes is left to the client service. Both passwords
     * must have text.
     */
    public void changePassword(final String oldPassword, final String newPassword)
            throws UserPasswordException, AuthenticationException {
        AssertionUtils.assertHasText(oldPassword, "Old password is required");
        AssertionUtils.assertHasText(newPassword, "New password is required");
        
        try {
            userService.changePassword(oldPassword, newPassword);
        } catch (com.ralnoro.lsaf.svcs.security.authentication.client.exception.AuthenticationException e) {
            // Client authentication failures are converted by AuthenticationHelper rather than
            // wrapped in a new message, so the API exception carries whatever that helper builds.
            throw AuthenticationHelper.toApiAuthenticationException(e);
        } catch (com.ralnoro.lsaf.svcs.security.user.client.exception.UserPasswordException e) {
            throw new UserPasswordException(
                    "Password reset failed because the specified password may not be valid, message  = "
                    + e.getLocalizedMessage());
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
    }
    
    /**
     * Unlike changePassword, this needs no old password. A missing user and a rejected password
     * each map to their own API exception.
     */
    public void resetPassword(final String userId, final String newPassword)
            throws UserNotFoundException, UserPasswordException {
        AssertionUtils.assertHasText(userId, "User identifier is required for resetting a user's password in the system, null or empty value specified");
        AssertionUtils.assertHasText(newPassword, "A different password is required for resetting a user's password in the system, null or empty value specified");
        
        try {
            userService.resetPassword(userId, newPassword);
        } catch (com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException e) {
            throw new UserNotFoundException(
                    "Password reset failed because the specified user does not exist in the system, message  = "
                    + e.getLocalizedMessage());
        } catch (com.ralnoro.lsaf.svcs.security.user.client.exception.UserPasswordException e) {
            throw new UserPasswordException(
                    "Password reset failed because the specified password may not be valid, message  = "
                    + e.getLocalizedMessage());
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
    }
    
    public boolean userExists(final String userId) {
        AssertionUtils.assertHasText(userId, "User identifier is required for checking existence of a user in the system, null or empty value specified");
        
        // Ids rejected by UserHelper.isUserIdValid are reported as absent without contacting the
        // client service, so a malformed id answers false instead of raising an error.
        if (!UserHelper.isUserIdValid(userId)) {
            return false;
        }
        
        boolean exists = false;
        try {
            exists = userService.userExists(userId);
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
        
        return exists;
    }
    
    /**
     * The descriptor is converted to client form for the lookup, and the client user found is
     * converted back to an API User.
     */
    public User getUserByUserDescriptor(final UserDescriptor userDescriptor) throws UserNotFoundException {
    	AssertionUtils.assertNotNull(userDescriptor, "User descriptor is required for getting detailed user information");

        User rval = null;
        try {
            rval = UserHelper.toAPIUser(userService.getUserByUserDescriptor(UserHelper.toUserDescriptor(userDescriptor)));
        } catch (com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException e) {
            throw new UserNotFoundException(
                    "Get user by userDescriptor failed, message  = "
                    + e.getLocalizedMessage());
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
        return rval;
    }
 
    public User getUserByUserId(String userId) throws UserNotFoundException {
        AssertionUtils.assertHasText(userId, "User identifier is required for getting a user by userId, null or empty value specified");

        User rval = null;
        try {
            // toUser supplies a synthetic user for the "<system>" id, so that id succeeds here
            // even when the service stores no such account.
            rval = toUser(userId);
        } catch (com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException e) {
            throw new UserNotFoundException(
                    "Get user by userId failed, message  = "
                    + e.getLocalizedMessage());
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
        return rval;
    }
    
    public Set<User> getUsersByUserIds(final Set<String> userIds) {
    	AssertionUtils.assertNotNull(userIds, "User identifiers  required for getting users by userIds");
    	
        // On success the empty set is replaced by the converted result; on failure the catch
        // throws, so this initial value is never returned.
        Set<User> rval = new HashSet<User>(0);
        try {
            rval = UserHelper.toAPIUsers(userService.getUsersByUserIds(userIds));
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
        return rval;
    }
 
    /**
     * Same flow as getUserByUserId but returns only the descriptor, with the same "<system>"
     * fallback through toUserDescriptor.
     */
    public UserDescriptor getUserDescriptorByUserId(String userId) throws UserNotFoundException {
    	AssertionUtils.assertHasText(userId, "User identifier is required for getting a user by userId, null or empty value specified");

    	UserDescriptor rval = null;
        try {
            rval = toUserDescriptor(userId);
        } catch (com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException e) {
            throw new UserNotFoundException(
                    "Get user by userId failed, message  = "
                    + e.getLocalizedMessage());
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
        return rval;
    }
    
    /**
     * Passes the id set to the client service as is and converts the returned client descriptors
     * to API descriptors.
     */
    public Set<UserDescriptor> getUserDescriptorsByUserIds(final Set<String> userIds) {
    	AssertionUtils.assertNotNull(userIds, "User identifiers  required for getting users by userIds");
    	
    	Set<UserDescriptor> rval = new HashSet<UserDescriptor>(0);
        try {
            rval = UserHelper.toAPIUserDescriptors(userService.getUserDescriptorsByUserIds(userIds));
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
        return rval;
    }
    
    /**
     * Descriptors are converted to client form on the way in and the resulting users converted
     * back on the way out.
     */
    public Set<User> getUsersByUserDescriptors(final Set<UserDescriptor> userDescriptors) {
    	AssertionUtils.assertNotNull(userDescriptors, "User descriptors  required for getting users by descriptors");
    	
    	Set<User> rval = new HashSet<User>(0);
        try {
            rval = UserHelper.toAPIUsers(userService.getUsersByUserDescriptors(UserHelper.toUserDescriptors(userDescriptors)));
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
        return rval;
    }
    

    /**
     * A missing user and a refused deletion are distinct client failures and map to distinct API
     * exceptions.
     */
    public void deleteUser(final String userId)
            throws UserNotFoundException, UserDeleteException {
    	AssertionUtils.assertHasText(userId, "User identifier is required for deleting a user in the system");

    	try {
            userService.deleteUser(userId);

        } catch (com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException e) {
            throw new UserNotFoundException(
                    "Failed to delete user because user does not exist in the system, message= "
                    + e.getLocalizedMessage());
        } catch (com.ralnoro.lsaf.svcs.security.user.client.exception.UserDeleteException e) {
            throw new UserDeleteException(
                    "Failed to delete user, message  = "
                    + e.getLocalizedMessage());
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
    }

    /**
     * Only a missing user is mapped to an API exception; every other failure takes the generic
     * path.
     */
    public void lockUser(final String userId) 
    		throws UserNotFoundException {
    	AssertionUtils.assertHasText(userId, "User identifier is required for locking a user in the system");
    	
    	try {
    		userService.lockUser(userId);
    		
    	} catch (com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException e) {
    		throw new UserNotFoundException(
    				"Failed to lock user because user does not exist in the system, message= " + e.getLocalizedMessage());
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
    }

    /**
     * Mirrors lockUser, calling the client unlock operation with the same error mapping.
     */
    public void unlockUser(final String userId)
    		throws UserNotFoundException {
    	AssertionUtils.assertHasText(userId, "User identifier is required for unlocking a user in the system");
    	
    	try {
    		userService.unlockUser(userId);
    		
    	} catch (com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException e) {
    		throw new UserNotFoundException(
    				"Failed to unlock user because user does not exist in the system, message= " + e.getLocalizedMessage());
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
    }

    /**
     * Fetches the stored user, converts the API user, and copies the stored POSIX info onto the
     * converted user, so that value is not taken from the caller. The client updateUser result is
     * then passed to getUserByUserDescriptor, and the user re-read there is what the method
     * returns. A not-found from either the lookup or the update maps to UserNotFoundException.
     */
    public User updateUser(final User user) throws UserNotFoundException {
        AssertionUtils.assertNotNull(user, "User is required for updating a user in the system");
        // The text check covers getUserId, while the stored user is looked up by getIdentifier.
        AssertionUtils.assertHasText(user.getUserId(), "UserId is required for updating a user in the system, null or empty value specified");
        
        User updated = null;
        try {
        	
        	// retrieve the currently stored user
        	com.ralnoro.lsaf.svcs.security.user.client.User sddOriginalUser = userService.getUserByIdentifier(user.getIdentifier());
        	
        	// convert the api user to sdd user
           com.ralnoro.lsaf.svcs.security.user.client.User sddUpdatedUser  = UserHelper.toUser(user);

           // keep the posix info of the originally retrieved user
           sddUpdatedUser.setPosixInfo(sddOriginalUser.getPosixInfo());
           
           // the account info of the converted user is set back unchanged
           AccountInfo sddUpdatedAccountInfo = sddUpdatedUser.getAccountInfo();
           sddUpdatedUser.setAccountInfo(sddUpdatedAccountInfo);

           // perform the update
        	updated = UserHelper
                    .toAPIUser(userService.getUserByUserDescriptor(userService.updateUser(sddUpdatedUser)));
        	
        } catch (com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException e) {
            throw new UserNotFoundException(
                    "User passed to updateUser could not be found, message  = "
                            + e.getLocalizedMessage());
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
        
        return updated;
    }
    
    /**
     * Takes no arguments, so there is nothing to assert; the whole client user set is converted to
     * API users.
     */
    public Set<User> getAllUsers() {
        Set<User> rval = new HashSet<User>(0);
        try {
            rval = UserHelper.toAPIUsers(userService.getAllUsers());
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
        
        return rval;
    }
    
    /**
     * Same as getAllUsers but converts the lighter descriptor objects.
     */
    public Set<UserDescriptor> getAllUserDescriptors() {
        Set<UserDescriptor> rval = new HashSet<UserDescriptor>(0);
        try {
            rval = UserHelper.toAPIUserDescriptors(userService.getAllUserDescriptors());
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
        
        return rval;
    }
    
    /**
     * Looks up a user descriptor by user id and converts it to an API UserDescriptor object.
     * 
     * @param userId The user id to look up
     * @return The API UserDescriptor object, or null if userId is null
     * @throws com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException Thrown if the user 
     *         cannot be found in the user service
     */
    private UserDescriptor toUserDescriptor(String userId) throws com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException {
        UserDescriptor ret = null;
        // A null id yields null without any remote call.
        if (userId != null) {
            try {
				com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor sddUserDescriptor = userService.getUserDescriptorByUserId(userId);
                ret = UserHelper.toAPIUserDescriptor(sddUserDescriptor);
            }
            catch (com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException e) {
                // the "<system>" account is not stored; build a descriptor from the id itself
                if (!userId.equals("<system>")) {
                    throw e;
                } else {
                    // For "<system>", all five descriptor fields are set to "<system>". For any
                    // other missing id the client exception is rethrown, and the public caller
                    // maps it.
                    ret = new UserDescriptor(userId, userId, userId, userId, userId);
                }
            }
        }
        return ret; 
   }

	/**
	 * Looks up a user by user id and converts it to an API User object.
	 * 
	 * @param userId The user id to look up
	 * @return The API User object, or null if userId is null
	 * @throws com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException Thrown if the user 
	 *         cannot be found in the user service
	 */
    private User toUser(String userId) throws com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException {
        User ret = null;
        if (userId != null) {
            try {
            	com.ralnoro.lsaf.svcs.security.user.client.User sddUser = userService.getUserByUserId(userId);
                ret = UserHelper.toAPIUser(sddUser);
            }
            catch (com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException e) {
                // the "<system>" account is not stored; build a user from the id itself
                if (!userId.equals("<system>")) {
                    throw e;
                } else {
                    // Same fallback as toUserDescriptor: the "<system>" id fills all five User
                    // fields, and any other missing id rethrows.
                    ret = new User(userId, userId, userId, userId, userId);
                }
            }
        }
        return ret; 
   }

	/**
	 * Rejects passwords without text, then prefixes the encryptor output. For example, if encrypt
	 * returns "X", the result is "{P21}X", which decrypt recognises by that prefix.
	 */
	public String encryptPassword(String password) {
		AssertionUtils.assertHasText(password, "Password is required");

		String encryptedPwd = encryptor.encrypt(password);
		encryptedPwd = ENCRYPTED_PASSWORD_PREFIX + encryptedPwd;

		return encryptedPwd;
	}

	@Override
	public String decrypt(String password) {
		String decryptedPwd = password;
		try {
			// The prefix may be "{P21}" or its lower-case form "{p21}". Either way the first five
			// characters are dropped, so "{p21}abc" becomes "abc" before encryptor.decrypt runs.
			if (password.startsWith(ENCRYPTED_PASSWORD_PREFIX)
					|| password.startsWith(ENCRYPTED_PASSWORD_PREFIX
							.toLowerCase())) {
				decryptedPwd = decryptedPwd.substring(ENCRYPTED_PASSWORD_PREFIX
						.length());
				decryptedPwd = encryptor.decrypt(decryptedPwd);
			}
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}

		return decryptedPwd;
	}

	/**
	 * There is no try/catch here, so exceptions from the authentication service propagate
	 * unconverted. The new list is replaced by the helper's result.
	 */
	public List<AuthenticationProviderInfo> getAuthenticationProviderInfos() {
		List<AuthenticationProviderInfo> authInfos = new ArrayList<AuthenticationProviderInfo>();
		authInfos = AuthenticationHelper
				.toAPIAuthenticationProviderInfos(authenticationService
						.getAuthenticationProviderInfos());
		return authInfos;
	}
		
	/**
	 * The user id and authenticator must have text, while authenticatorUsername is passed through
	 * unchecked. The client returns the updated user, which is converted to an API User.
	 */
	public User setExternalAuthenticatorByUserId(final String userId, final String authenticator,
			final String authenticatorUsername) throws UserNotFoundException {
    	AssertionUtils.assertHasText(userId, "UserId is required for setting an external authenticator, null or empty value specified");
    	AssertionUtils.assertHasText(authenticator, "Authenticator is required for setting an external authenticator, null or empty value specified");

    	User u = null;
        try {
        	
            u = UserHelper.toAPIUser(userService.setExternalAuthenticatorByUserId(userId, authenticator, authenticatorUsername));
            
        } catch (com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException e) {
            throw new UserNotFoundException(
                    "Setting external authentication failed because the specified user does not exist in the system, message  = "
                    + e.getLocalizedMessage());
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
        
        return u;
	}

	/**
	 * Switching a user back to the default authenticator requires a new password with text. The
	 * updated client user is converted and returned, and a missing user maps to
	 * UserNotFoundException.
	 */
	public User setDefaultAuthenticatorByUserId(final String userId, final String newPassword)
			throws UserNotFoundException {
    	AssertionUtils.assertHasText(userId, "UserId is required for setting the default authenticator, null or empty value specified");
    	AssertionUtils.assertHasText(newPassword, "New password is required for setting the default authenticator, null or empty value specified");
    	
    	User u = null;
        try {
        	
            u = UserHelper.toAPIUser(userService.setDefaultAuthenticatorByUserId(userId, newPassword));
            
        } catch (com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException e) {
            throw new UserNotFoundException(
                    "Setting external authentication failed because the specified user does not exist in the system, message  = "
                    + e.getLocalizedMessage());
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
        
        return u;	}

	/**
	 * Fetches the license types from the client service and converts them with
	 * UserHelper.toAPILicenseTypes; the initial empty set is only a placeholder.
	 */
	public Set<LicenseType> getLicenseTypes() {
		Set<LicenseType> licenseTypes = new HashSet<>();
	
        try {
            licenseTypes = UserHelper.toAPILicenseTypes(userService.getLicenseTypes());
        } catch (Throwable t) {
            throw CommonConversionUtils.handleOtherThrowable(t);
        }
        return licenseTypes;
	}
}
