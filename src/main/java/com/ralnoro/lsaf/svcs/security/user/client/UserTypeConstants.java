package com.ralnoro.lsaf.svcs.security.user.client;

/**
 * String constants used by the User object type
 * 
 * 
 */
public abstract class UserTypeConstants {

    /**
     * The name of the type being registered.
     */
    public static final String TYPE_USER = "sas:user";

    /**
     * The attribute name for the user's userid.
     */
    public static final String TYPE_ATTRIBUTE_USERID = "userId";

    /**
     * The attribute name for the user's display name.
     */
    public static final String TYPE_ATTRIBUTE_DISPLAYNAME = "displayName";

    /**
     * The attribute name for the user's email.
     */
    public static final String TYPE_ATTRIBUTE_EMAIL = "email";

    /**
     * The attribute name for the user's first name.
     */
    public static final String TYPE_ATTRIBUTE_FIRSTNAME = "firstName";

    /**
     * The attribute name for the user's last name.
     */
    public static final String TYPE_ATTRIBUTE_LASTNAME = "lastName";

    /**
     * The attribute name for the user's department.
     */
    public static final String TYPE_ATTRIBUTE_DEPARTMENT = "department";

    /**
     * The attribute name for the user's phone number.
     */
    public static final String TYPE_ATTRIBUTE_PHONE = "phone";

}
