/*
 * Implements the public user API by checking arguments with Spring's Assert, delegating to a
 * server-side user service, and converting between server and API types through UserHelper. Most
 * methods wrap the delegate call in a try block. Known server exceptions are rethrown as the
 * matching API exception carrying only the localized message, and any other Throwable is passed to
 * CoreHelper.handleThrowable, whose result is thrown. The four collaborators are injected through
 * setters marked @Required. Changing a user's authenticator first checks the authentication
 * service's configured providers, then sends SAML to the internal user service and all other
 * authenticators to the server user service.
 */
package com.ralnoro.lsaf.security.user.impl;

import com.ralnoro.lsaf.core.CoreHelper;
import com.ralnoro.lsaf.core.ValidationException;
import com.ralnoro.lsaf.security.authentication.AuthenticationException;
import com.ralnoro.lsaf.security.authentication.impl.AuthenticationHelper;
import com.ralnoro.lsaf.security.crypto.impl.EncryptionHelper;
import com.ralnoro.lsaf.security.user.AuthenticationProviderInfo;
import com.ralnoro.lsaf.security.user.InternalUserService;
import com.ralnoro.lsaf.security.user.LicenseType;
import com.ralnoro.lsaf.security.user.User;
import com.ralnoro.lsaf.security.user.UserCreateInfo;
import com.ralnoro.lsaf.security.user.UserDeleteException;
import com.ralnoro.lsaf.security.user.UserDescriptor;
import com.ralnoro.lsaf.security.user.UserExistsException;
import com.ralnoro.lsaf.security.user.UserLockedException;
import com.ralnoro.lsaf.security.user.UserNotFoundException;
import com.ralnoro.lsaf.security.user.UserPasswordException;
import com.ralnoro.lsaf.security.user.UserService;
import com.ralnoro.lsaf.security.user.UserUnlockedException;
import com.ralnoro.lsaf.svcs.core.utils.client.EqualsUtils;
import com.ralnoro.lsaf.svcs.security.authentication.client.AuthenticationService;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

/**
 * User service implementation.
 */
public class UserServiceImpl implements UserService {
    
    /**
     * Server-side delegate for nearly every call; it is written fully qualified because the
     * implemented API interface has the same simple name, UserService.
     */
    private com.ralnoro.lsaf.svcs.security.user.client.UserService userService;
    /**
     * Used only on the SAML branch of setExternalAuthenticatorByUserId.
     */
    private InternalUserService internalUserService;
    /**
     * Source of the configured authentication providers, both for listing them and for validating
     * an authenticator ID.
     */
    private AuthenticationService authenticationService;
    /**
     * Used only by encryptPassword.
     */
    private EncryptionHelper encryptionHelper;

    @Required
    public void setUserService(com.ralnoro.lsaf.svcs.security.user.client.UserService userService){
        this.userService= userService;
    }
    
    @Required
    public void setInternalUserService(InternalUserService internalUserService){
        this.internalUserService = internalUserService;
    }
    
    @Required
    public void setAuthenticationService(AuthenticationService authenticationService){
        this.authenticationService = authenticationService;
    }
    
    @Required
    public void setEncryptionHelper(EncryptionHelper encryptionHelper){
        this.encryptionHelper = encryptionHelper;
    }
    
    @Override
    public User createUser(UserCreateInfo userCreateInfo)
            throws UserExistsException, UserPasswordException {
        
        //Validate required parameters.
        Assert.notNull(userCreateInfo, "User creation information is required.");
        // hasText rejects null, empty and whitespace-only values, so a blank field fails here with
        // IllegalArgumentException before the server is called.
        Assert.hasText(userCreateInfo.getPassword(), "User password is required.");
        Assert.hasText(userCreateInfo.getUserId(), "User ID is required.");
        Assert.hasText(userCreateInfo.getDisplayName(), "User display name is required.");
        Assert.hasText(userCreateInfo.getEmail(), "User email address is required.");
        
        try{
            // Converts the create info to a server user, creates it, and converts the stored
            // result back, so the caller gets what the server saved.
            return UserHelper.toApiUser(this.userService.createUser(UserHelper.toServerUser(userCreateInfo)));
        } catch (com.ralnoro.lsaf.svcs.security.user.client.exception.UserExistsException e){
            // Only the localized message is carried over; the server exception is not attached as
            // a cause.
            throw new UserExistsException(e.getLocalizedMessage());
        } catch (com.ralnoro.lsaf.svcs.security.user.client.exception.UserPasswordException e){
            throw new UserPasswordException(e.getLocalizedMessage());
        } catch (Throwable t){
            // The result of handleThrowable is thrown here, so every unexpected failure leaves
            // through this one path.
            throw CoreHelper.handleThrowable(t);
        }
    }

    @Override
    public void changePassword(String oldPassword, String newPassword)
            throws UserPasswordException, AuthenticationException {

        //Validate required parameters.
        Assert.hasText(oldPassword, "Old password is required.");
        Assert.hasText(newPassword, "New password is required.");
        
        try{
            // No user ID is passed; the delegate decides whose password is checked against
            // oldPassword.
            this.userService.changePassword(oldPassword, newPassword);
        } catch (com.ralnoro.lsaf.svcs.security.authentication.client.exception.AuthenticationException e){
            // Authentication failures are converted by AuthenticationHelper instead of by copying
            // the message, as the other mappings do.
            throw AuthenticationHelper.toApiAuthenticationException(e);
        } catch (com.ralnoro.lsaf.svcs.security.user.client.exception.UserPasswordException e){
            throw new UserPasswordException(e.getLocalizedMessage());
        } catch (Throwable t){
            throw CoreHelper.handleThrowable(t);
        }
    }

    @Override
    public void resetPassword(String userId, String newPassword) throws UserNotFoundException, UserPasswordException {

        //Validate required parameters.
        Assert.hasText(userId, "User ID is required.");
        Assert.hasText(newPassword, "Password is required.");
        
        try{
            // Unlike changePassword, no old password is needed; the target user is named
            // explicitly.
            this.userService.resetPassword(userId, newPassword);
        } catch (com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException e){
            throw new UserNotFoundException(e.getLocalizedMessage());
        } catch (com.ralnoro.lsaf.svcs.security.user.client.exception.UserPasswordException e){
            throw new UserPasswordException(e.getLocalizedMessage());
        } catch (Throwable t){
            throw CoreHelper.handleThrowable(t);
        }
    }

    @Override
    public boolean userExists(String userId) {
        
        //Validate required parameters.
        Assert.hasText(userId, "User ID is required.");
        
        try{
            // No checked exception is declared; the delegate's boolean is returned as is.
            return this.userService.userExists(userId);
        } catch (Throwable t){
            throw CoreHelper.handleThrowable(t);
        }
    }

    @Override
    public User getUserByUserId(String userId) throws UserNotFoundException {
        
        //Validate required parameters.
        Assert.hasText(userId, "User ID is required.");

        try{
            // The server's not-found exception becomes the API's checked UserNotFoundException;
            // other failures go to handleThrowable.
            return UserHelper.toApiUser(this.userService.getUserByUserId(userId));
        } catch (com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException e){
            throw new UserNotFoundException(e.getLocalizedMessage());
        } catch (Throwable t){
            throw CoreHelper.handleThrowable(t);
        }
    }

    @Override
    public Set<User> getUsersByUserIds(Set<String> userIds) {
        
      //Validate required parameters.
        Assert.notEmpty(userIds, "User IDs are required.");

        try{
            // notEmpty above rejects both null and an empty set, so an empty request fails instead
            // of returning an empty result.
            return UserHelper.toApiUsers(this.userService.getUsersByUserIds(userIds));
        } catch (Throwable t){
            throw CoreHelper.handleThrowable(t);
        }
    }

    @Override
    public UserDescriptor getUserDescriptorByUserId(String userId) throws UserNotFoundException {
        
      //Validate required parameters.
        Assert.hasText(userId, "User ID is required.");

        try{
            // Same as getUserByUserId, but it returns the descriptor form converted by UserHelper.
            return UserHelper.toApiUserDescriptor(this.userService.getUserDescriptorByUserId(userId));
        } catch (com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException e){
            throw new UserNotFoundException(e.getLocalizedMessage());
        } catch (Throwable t){
            throw CoreHelper.handleThrowable(t);
        }
    }

    @Override
    public Set<UserDescriptor> getUserDescriptorsByUserIds(Set<String> userIds) {
        
      //Validate required parameters.
        Assert.notEmpty(userIds, "User IDs are required.");

        try{
            // The whole set is converted in one UserHelper call.
            return UserHelper.toApiUserDescriptors(this.userService.getUserDescriptorsByUserIds(userIds));
        } catch (Throwable t){
            throw CoreHelper.handleThrowable(t);
        }
    }

    @Override
    public void deleteUser(String userId) throws UserNotFoundException, UserDeleteException {
        
      //Validate required parameters.
        Assert.hasText(userId, "User ID is required.");

        try{
            // A server delete failure is kept distinct from not-found, so callers can tell a
            // missing user from one that could not be removed.
            this.userService.deleteUser(userId);
        } catch (com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException e){
            throw new UserNotFoundException(e.getLocalizedMessage());
        } catch (com.ralnoro.lsaf.svcs.security.user.client.exception.UserDeleteException e){
            throw new UserDeleteException(e.getLocalizedMessage());
        } catch (Throwable t){
            throw CoreHelper.handleThrowable(t);
        }
    }

    @Override
    public void lockUser(String userId) throws UserNotFoundException, UserLockedException {
        
      //Validate required parameters.
        Assert.hasText(userId, "User ID is required.");

        try{
            // The server's UserLockedException is surfaced to the caller as the API's
            // UserLockedException.
            this.userService.lockUser(userId);
        } catch (com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException e){
            throw new UserNotFoundException(e.getLocalizedMessage());
        } catch (com.ralnoro.lsaf.svcs.security.user.client.exception.UserLockedException e){
            throw new UserLockedException(e.getLocalizedMessage());
        } catch (Throwable t){
            throw CoreHelper.handleThrowable(t);
        }
    }

    @Override
    public void unlockUser(String userId) throws UserNotFoundException, UserUnlockedException {
        
      //Validate required parameters.
        Assert.hasText(userId, "User ID is required.");

        try{
            // Mirrors lockUser, mapping the server's UserUnlockedException.
            this.userService.unlockUser(userId);
        } catch (com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException e){
            throw new UserNotFoundException(e.getLocalizedMessage());
        } catch (com.ralnoro.lsaf.svcs.security.user.client.exception.UserUnlockedException e){
            throw new UserUnlockedException(e.getLocalizedMessage());
        } catch (Throwable t){
            throw CoreHelper.handleThrowable(t);
        }
    }

    @Override
    public User updateUser(User user) throws UserNotFoundException {
        
        //Validate required parameters.
        Assert.notNull(user, "User is required.");
        Assert.hasText(user.getUserId(), "User ID is required.");

        try{
            // The stored user is looked up by the internal id from getId, not by the userId
            // asserted above; it supplies the SAML id for the check below and the posix info to
            // carry over.
            com.ralnoro.lsaf.svcs.security.user.client.User u = this.userService.getUserById(user.getId());
            // With account info present and single sign-on disabled, the SSO id must equal the
            // stored SAML id. For example, stored "a" and requested "b" is rejected, while "a"
            // with "a", or any id with SSO enabled, passes. If account info is null the check is
            // skipped.
            if (user.getAccountInfo() != null && !user.getAccountInfo().isSingleSignOnEnabled() && EqualsUtils.notEquals(user.getAccountInfo().getSingleSignOnId(), u.getAccountInfo().getSamlId())) {
                // This is thrown inside the try, so it reaches the caller through handleThrowable
                // like any other unexpected failure.
                throw new IllegalArgumentException("Single sign-on id cannot be updated because single sign-on is not enabled.");
            }
            com.ralnoro.lsaf.svcs.security.user.client.User serverUser = UserHelper.toServerUser(user);
            // the API user carries no posix info: the stored user's is kept
            serverUser.setPosixInfo(u.getPosixInfo());
            // The user returned comes from the server update, so it reflects what was stored.
            return UserHelper.toApiUser(this.userService.updateUser(serverUser));
        } catch (com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException e){
            throw new UserNotFoundException(e.getLocalizedMessage());
        } catch (Throwable t){
            throw CoreHelper.handleThrowable(t);
        }
    }

    @Override
    public Set<User> getAllUsers() {
        
        try{
            // Takes no arguments; every user the delegate returns is converted to the API type.
            return UserHelper.toApiUsers(this.userService.getAllUsers());
        } catch (Throwable t){
            throw CoreHelper.handleThrowable(t);
        }
    }
    
    @Override
    public Set<UserDescriptor> getAllUserDescriptors() {
        
        try{
            // Like getAllUsers, but it returns the descriptor form.
            return UserHelper.toApiUserDescriptors(this.userService.getAllUserDescriptors());
        } catch (Throwable t){
            throw CoreHelper.handleThrowable(t);
        }
    }

    @Override
    public String encryptPassword(byte[] password) {
        
      //Validate required parameters.
        Assert.notNull(password, "Password is required.");
        // There is no try block, so any exception from the encryption helper reaches the caller
        // unchanged; an empty array passes the notNull check.
        return this.encryptionHelper.encrypt(password);
        
    }

    @Override
    public List<AuthenticationProviderInfo> getAuthenticationProviderInfos() {
        // There is no try block, so failures from the authentication service are not routed
        // through handleThrowable.
        return AuthenticationHelper.toApiAuthenticationProviderInfos(this.authenticationService.getAuthenticationProviderInfos());
    }

    @Override
    public User setExternalAuthenticatorByUserId(String userId,
            String authenticator, String authenticatorUsername) throws UserNotFoundException {

        //Validate required parameters.
        Assert.hasText(userId, "User ID is required.");
        Assert.hasText(authenticator, "Authenticator is required.");
        
        try{
            // Runs inside the try, so an unknown authenticator's ValidationException goes through
            // handleThrowable; neither branch below runs for it.
            ensureAuthenticatorIsConfigured(authenticator);
            User u = null;
            // The match is exact and case-sensitive: "saml" takes the internal SSO path, while any
            // other configured ID, "SAML" included, goes to the server service.
            // authenticatorUsername is never checked and may be blank.
            if (authenticator.equals("saml")) {
                u = this.internalUserService.updateUserForSingleSignOn(userId, authenticatorUsername);
            } else {
                u = UserHelper.toApiUser(this.userService.setExternalAuthenticatorByUserId(userId, authenticator, authenticatorUsername));
            }
            return u;
        } catch (com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException e){
            throw new UserNotFoundException(e.getLocalizedMessage());
        } catch (Throwable t){
            throw CoreHelper.handleThrowable(t);
        }
    }

    @Override
    public User setDefaultAuthenticatorByUserId(String userId, String newPassword)
            throws UserNotFoundException {

        //Validate required parameters.
        Assert.hasText(userId, "User ID is required.");
        Assert.hasText(newPassword, "New password is required.");
        
        try{
            // Switching back to the default authenticator needs a new password, because the user
            // must be able to log in with a password again.
            return UserHelper.toApiUser(this.userService.setDefaultAuthenticatorByUserId(userId, newPassword));
        } catch (com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException e){
            throw new UserNotFoundException(e.getLocalizedMessage());
        } catch (com.ralnoro.lsaf.svcs.security.user.client.exception.UserPasswordException e) {
            // A rejected password is reported as ValidationException rather than
            // UserPasswordException, which this method does not declare.
            throw new ValidationException(e.getLocalizedMessage());
        } catch (Throwable t){
            throw CoreHelper.handleThrowable(t);
        }
    }

    @Override
    public Set<LicenseType> getLicenseTypes() {
        
        try{
            return UserHelper.toApiLicenseTypes(this.userService.getLicenseTypes());
        } catch (Throwable t){
            throw CoreHelper.handleThrowable(t);
        }
    }
    
    @Override
    public String getCurrentUserId() {
        
        try{
            // Reads the caller's ID from the static server security context; no injected
            // collaborator is involved.
            return ServerSecurityContext.getCurrentUserId();
        } catch (Throwable t){
            throw CoreHelper.handleThrowable(t);
        }
    }
    
    /**
     * Scans the configured providers in order and returns at the first whose ID equals the
     * argument, using case-sensitive equals.
     */
    private void ensureAuthenticatorIsConfigured(String authenticator) {
        // The list is fetched on every call, so changes to the configured providers take effect
        // without restarting.
        List<com.ralnoro.lsaf.svcs.security.authentication.client.AuthenticationProviderInfo> authProviders = authenticationService.getAuthenticationProviderInfos();
        for (com.ralnoro.lsaf.svcs.security.authentication.client.AuthenticationProviderInfo auth : authProviders) {
            if (auth.getId().equals(authenticator)) 
                return;
        }
        
        // Reached when no ID matches, which includes an empty provider list; the message quotes
        // the rejected value.
        throw new ValidationException("The authenticator provided \"" + authenticator + "\" is not valid or is not configured for the system.");
    }
}
