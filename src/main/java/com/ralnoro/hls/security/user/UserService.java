package com.ralnoro.hls.security.user;

import com.ralnoro.hls.security.authentication.exception.AuthenticationException;
import com.ralnoro.hls.security.user.exception.UserDeleteException;
import com.ralnoro.hls.security.user.exception.UserExistsException;
import com.ralnoro.hls.security.user.exception.UserNotFoundException;
import com.ralnoro.hls.security.user.exception.UserPasswordException;

import java.util.List;
import java.util.Set;

/**
 * Contract for user accounts: creation, lookup, update, deletion, passwords, locking and
 * authenticator settings.
 */
public interface UserService
{
    public User createUserByCreateUserInfo(CreateUserInfo createUserInfo) 
            throws UserPasswordException, UserExistsException;
     
    public User createUser(String userId, String name, String password, String email) 
            throws UserPasswordException, UserExistsException;
    
    public User updateUser(User user) throws UserNotFoundException;
    
    /**
     * Both exceptions are declared, so callers can tell a missing user apart from a refused
     * delete.
     */
    public void deleteUser(String userId) throws UserDeleteException, UserNotFoundException;
    
    public boolean userExists(String userId);
    
    /**
     * Takes no user id and needs the old password, unlike resetPassword, which names the account
     * and takes only the new one.
     */
    public void changePassword(String oldPassword, String newPassword) throws UserPasswordException, AuthenticationException;
    
    public void resetPassword(String userId, String newPassword) throws UserNotFoundException, UserPasswordException;
    
    public User getUserByUserDescriptor(UserDescriptor userDescriptor) throws UserNotFoundException;
    
    public User getUserByUserId(String userId) throws UserNotFoundException;
    /**
     * The set lookups declare no UserNotFoundException, unlike the single-user lookups.
     */
    public Set<User> getUsersByUserIds(Set<String> userIds);
    public Set<User> getUsersByUserDescriptors(Set<UserDescriptor> userDescriptors);
    
    public UserDescriptor getUserDescriptorByUserId(String userId) throws UserNotFoundException;
    public Set<UserDescriptor> getUserDescriptorsByUserIds(Set<String> userIds);

    /**
     * Locking and unlocking name the account by userId and declare UserNotFoundException.
     */
    public void lockUser(String userId) throws UserNotFoundException;
    public void unlockUser(String userId) throws UserNotFoundException;
    
    public Set<User> getAllUsers();
    public Set<UserDescriptor> getAllUserDescriptors();
    
    public String encryptPassword(String password);

    /*
     * Get the list of authentication providers that have been properly configured
     * and are now active.
     */
    public List<AuthenticationProviderInfo> getAuthenticationProviderInfos();
    
    /*
     * Set the external authenticator for a local user.
     */
    public User setExternalAuthenticatorByUserId(String userId, String externalAuthenticator, String externalUserId) throws UserNotFoundException;
    
    /*
     * Set the default authenticator for a local user which makes it a local user.
     */
    public User setDefaultAuthenticatorByUserId(String userId, String defaultAuthenticator) throws UserNotFoundException;
    
    /*
     * Get the set of License Types for the user interface to build a dropdown list
     * and for the user bean to validate/convert a username when an edit is done.
     */
    public Set<LicenseType> getLicenseTypes();
}
