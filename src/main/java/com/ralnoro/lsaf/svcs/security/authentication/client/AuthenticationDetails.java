package com.ralnoro.lsaf.svcs.security.authentication.client;

/**
 * Provides a detailed representation of the credentials
 *
 */
public class AuthenticationDetails {

    /**
     * All four fields are final and set once in the constructor. The objects passed in are stored
     * as given, so mutable principal or credentials objects stay shared with the caller.
     */
    private final String name;

    private final Object principal;

    private final Object credentials;

    private final Object details;

    /**
     * Creates a representation of the credentials
     *
     * @param name The name/userId, related to the Authentication object
     * @param principal The principal of the Authentication object
     * @param credentials The credentials represented by the Authentication object
     * @param details The details/metadata related to the Authentication object
     */
    public AuthenticationDetails(final String name,
                                 final Object principal,
                                 final Object credentials,
                                 final Object details) {
        this.name = name;
        this.principal = principal;
        this.credentials = credentials;
        this.details = details;
    }

    /**
     * Getter for the name
     * 
     * @return The name/userId related to the Authentication object
     */
    public String getName () {
        return name;
    }

    /**
     * Getter for the principal
     * 
     * @return The principal of the Authentication object
     */
    public Object getPrincipal () {
        return principal;
    }

    /**
     * Getter for the credentials
     * 
     * @return The credentials represented by the Authentication object
     */
    public Object getCredentials () {
        return credentials;
    }

    /**
     * Getter for the details
     * 
     * @return The details/metadata related to the Authentication object
     */
    public Object getDetails () {
        return details;
    }

    @Override
    public String toString () {
        // Prints the name only. Principal, credentials and details are left out, so logging this
        // object never shows them.
        final StringBuilder builder = new StringBuilder();
        builder.append("AuthenticationDetails [name=");
        builder.append(name);
        builder.append("]");
        return builder.toString();
    }

}
