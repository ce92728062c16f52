/*
 * Translates authentication results from the client service layer into the public API model.
 * Client authentication exceptions become API exceptions of the matching kind, and client
 * provider-info records become API AuthenticationProviderInfo objects, either singly or as a list.
 * All methods are static and hold no state, so any service that catches client exceptions or
 * receives provider lists can call them directly. The internal authentication service, for
 * example, rethrows whatever toApiAuthenticationException returns.
 */
package com.ralnoro.lsaf.security.authentication.impl;

import com.ralnoro.lsaf.security.authentication.AuthenticationException;
import com.ralnoro.lsaf.security.authentication.UnknownAuthenticationException;
import com.ralnoro.lsaf.security.user.AuthenticationProviderInfo;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.AccountDeactivatedException;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.AccountExpiredException;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.AccountLockedException;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.AccountNotFoundException;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.CredentialsExpiredException;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.CredentialsIncorrectException;

import java.util.ArrayList;
import java.util.List;

/**
 * Authentication helper
 */
public abstract class AuthenticationHelper {

    /**
     * Converts a client authentication exception into an authentication exception
     * 
     * @param exception
     *            client exception
     * @return authentication exception
     */
    public static AuthenticationException toApiAuthenticationException(com.ralnoro.lsaf.svcs.security.authentication.client.exception.AuthenticationException exception) {
        // Each branch tests one client exception subtype and builds the API exception of the same
        // simple name with the client's localized message; the first matching instanceof test
        // wins. A null argument matches no test and throws NullPointerException in the final
        // branch when its message is read.
        if (exception instanceof AccountDeactivatedException) {
            return new com.ralnoro.lsaf.security.authentication.AccountDeactivatedException(exception.getLocalizedMessage());
        }
        else if (exception instanceof AccountExpiredException) {
            return new com.ralnoro.lsaf.security.authentication.AccountExpiredException(exception.getLocalizedMessage());
        }
        else if (exception instanceof AccountLockedException) {
            return new com.ralnoro.lsaf.security.authentication.AccountLockedException(exception.getLocalizedMessage());
        }
        else if (exception instanceof AccountNotFoundException) {
            return new com.ralnoro.lsaf.security.authentication.AccountNotFoundException(exception.getLocalizedMessage());
        }
        else if (exception instanceof CredentialsExpiredException) {
            return new com.ralnoro.lsaf.security.authentication.CredentialsExpiredException(exception.getLocalizedMessage());
        }
        else if (exception instanceof CredentialsIncorrectException) {
            // Unlike the other branches, the client's message is dropped and a fixed text is used
            // instead.
            return new com.ralnoro.lsaf.security.authentication.CredentialsIncorrectException("The credentials are incorrect.");
        }
        else {
            // Any client exception not matched above becomes UnknownAuthenticationException
            // carrying the client's message.
            return new UnknownAuthenticationException(exception.getLocalizedMessage());
        }
    }

    /**
     * Converts a client authentication provider info value into an authentication provider info
     * 
     * @param serverItem
     *            client authentication provider info
     * @return authentication provider info
     */
    public static AuthenticationProviderInfo toApiAuthenticationProviderInfo(com.ralnoro.lsaf.svcs.security.authentication.client.AuthenticationProviderInfo serverItem) {
        // Copies id, name, description and the primary flag field by field; a null argument throws
        // NullPointerException.
        return new AuthenticationProviderInfo(serverItem.getId(), serverItem.getName(), serverItem.getDescription(), serverItem.isPrimary());
    }

    /**
     * Converts client authentication provider info values into authentication provider info
     * 
     * @param serverItems
     *            client authentication provider infos
     * @return authentication provider infos
     */
    public static List<AuthenticationProviderInfo> toApiAuthenticationProviderInfos(List<com.ralnoro.lsaf.svcs.security.authentication.client.AuthenticationProviderInfo> serverItems) {
        // Sized to the input so no resizing occurs; an empty input gives an empty list, and a null
        // input throws NullPointerException.
        List<AuthenticationProviderInfo> apiItems = new ArrayList<AuthenticationProviderInfo>(serverItems.size());

        for (com.ralnoro.lsaf.svcs.security.authentication.client.AuthenticationProviderInfo serverItem : serverItems) {
            apiItems.add(toApiAuthenticationProviderInfo(serverItem));
        }

        // The result is a new ArrayList in input order, so changing it does not alter the caller's
        // list.
        return apiItems;
    }
}
