package com.ralnoro.lsaf.svcs.content.project.server;

import java.util.Locale;

import org.springframework.context.MessageSource;

/**
 * The purpose of this class is to define constants that are used by various classes related to project auditing.
 *
 */
public final class ProjectAuditConstants
{
    /**
     * List of constants representing actions defined within Audit module.
     */
    public static final String ACTION_PROJECT_ADDED   = "projectAdded";
    /**
     * These values also serve as message key prefixes, because getAuditActionDisplayName appends
     * ".name" to them. Renaming a constant's value therefore requires renaming its property key as
     * well.
     */
    public static final String ACTION_PROJECT_REMOVED = "projectRemoved";

    /**
     * A {@link MessageSource} to be used when displaying action name.
     */
    private static final MessageSource MESSAGES = new ProjectMessages();

    /**
     * Private constructor, since we do not want any object instances to be created.
     */
    private ProjectAuditConstants()
    {
    }

    /**
     * Return a project audit action name that will be displayed externally.
     * The purpose is to allow displaying it as a code, e.g. {@code projectAdded}, but have an actual name, e.g. {@code Project Added}, appear on the front-end.
     * This allows for internationalization of the name.
     * 
     * The {@code action} parameter contains a type of the action, e.g. {@code projectAdded}, which must be a constant of
     * {@link ProjectAuditConstants#ACTION_PROJECT_ADDED}, {@link ProjectAuditConstants#ACTION_PROJECT_REMOVED}, etc.
     * 
     * For a {@link #ACTION_PROJECT_ADDED} constant, corresponding message property is {@code projectAdded.name}.
     */
    public static String getAuditActionDisplayName(final String action, final Locale locale)
    {
        // Example: "projectAdded" looks up "projectAdded.name". A null action becomes "null.name"
        // through string concatenation. No default message is given, so Spring throws
        // NoSuchMessageException when the key is missing for the locale and its fallbacks.
        return MESSAGES.getMessage(action + ".name", null, locale);
    }
}
