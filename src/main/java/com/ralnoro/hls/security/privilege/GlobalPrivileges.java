/*
 * Declares a fixed catalogue of Privilege constants that apply system-wide rather than to a
 * particular object, and gathers them into ALL_GLOBAL_PRIVILEGES, a read-only set that callers can
 * iterate or test for membership. Each constant is built once during class initialization from a
 * code string and a readable description. The class is final and cannot be instantiated from
 * outside, so its static fields are its only use.
 */
package com.ralnoro.hls.security.privilege;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Privileges that are not associated with an object.
 */
public final class GlobalPrivileges {

    /** Instance that only exercises the private constructor. */
    private static GlobalPrivileges FOR_COVERAGE = new GlobalPrivileges();

    /**
     * Private so no caller outside the class can create instances; the one instance, held in
     * FOR_COVERAGE, is made during static initialization and carries no state.
     */
    private GlobalPrivileges(){}

    /**
     * The first argument repeats the field's own name as the privilege code and the second is a
     * readable description; keep the two in step when adding a privilege.
     */
    public static final Privilege PRIVILEGE_ALLOW_DOWNLOAD = new Privilege("PRIVILEGE_ALLOW_DOWNLOAD", "Allow download of file and folders from the system");
    public static final Privilege PRIVILEGE_MANAGE_MESSAGE_OF_THE_DAY = new Privilege("PRIVILEGE_MANAGE_MESSAGE_OF_THE_DAY", "Manage Dashboard Welcome Message");

    public static final Privilege PRIVILEGE_MANAGE_CHECKEDOUT_FILES = new Privilege("PRIVILEGE_MANAGE_CHECKEDOUT_FILES", "Manage Checked-out Files");

    public static final Privilege PRIVILEGE_WEBDAV_ACCESS = new Privilege("PRIVILEGE_WEBDAV_ACCESS", "Access WebDAV");

    public static final Privilege PRIVILEGE_MANAGE_ALL_SESSIONS = new Privilege("PRIVILEGE_MANAGE_ALL_SESSIONS", "Manage All SAS Sessions");

    public static final Privilege PRIVILEGE_SUBMIT_SESSION = new Privilege("PRIVILEGE_SUBMIT_SESSION", "Create SAS Session");

    public static final Privilege PRIVILEGE_CREATE_MESSAGE = new Privilege("PRIVILEGE_CREATE_MESSAGE", "Create Message");

    public static final Privilege PRIVILEGE_MANAGE_ALL_SUBSCRIPTIONS = new Privilege("PRIVILEGE_MANAGE_ALL_SUBSCRIPTIONS", "Manage All Subscriptions");

    /**
     * Distinct from PRIVILEGE_MANAGE_SCHEDULES below: this description covers all schedules, while
     * the other's covers only the holder's own.
     */
    public static final Privilege PRIVILEGE_MANAGE_ALL_SCHEDULES = new Privilege("PRIVILEGE_MANAGE_ALL_SCHEDULES", "Manage All Schedules");

    public static final Privilege PRIVILEGE_MANAGE_SCHEDULES = new Privilege("PRIVILEGE_MANAGE_SCHEDULES", "Manage My Schedules");

    /**
     * Paired with PRIVILEGE_AUDIT_VIEWING: by their descriptions, this one covers the overall
     * audit history and that one the audit records of single items.
     */
    public static final Privilege PRIVILEGE_AUDIT_REPORTING = new Privilege("PRIVILEGE_AUDIT_REPORTING", "View Audit History");
    
    public static final Privilege PRIVILEGE_AUDIT_VIEWING = new Privilege("PRIVILEGE_AUDIT_VIEWING", "View Item Audit Records");

    /**
     * This and the next two constants are separate user-management privileges, whose descriptions
     * run from whole accounts to general account information to only viewing the list; nothing
     * here makes granting one imply the others.
     */
    public static final Privilege PRIVILEGE_MANAGE_USER_ACCOUNTS = new Privilege("PRIVILEGE_MANAGE_USER_ACCOUNTS", "Manage User Accounts");

    public static final Privilege PRIVILEGE_MANAGE_USERS = new Privilege("PRIVILEGE_MANAGE_USERS", "Manage User Account General Information");

    public static final Privilege PRIVILEGE_VIEW_USERS = new Privilege("PRIVILEGE_VIEW_USERS", "View List of User Accounts");

    public static final Privilege PRIVILEGE_MANAGE_EXTENDED_ATTRIBUTES = new Privilege("PRIVILEGE_MANAGE_EXTENDED_ATTRIBUTES", "Manage Extended Attributes");

    public static final Privilege PRIVILEGE_MANAGE_PROCESS_FLOW_DEFINITIONS = new Privilege("PRIVILEGE_MANAGE_PROCESS_FLOW_DEFINITIONS", "Manage Process Flow Definitions");

    public static final Privilege PRIVILEGE_GOVERN_STANDARDS = new Privilege("PRIVILEGE_GOVERN_STANDARDS", "Govern Data Standards");

    /**
     * Every privilege constant must stay above ALL_GLOBAL_PRIVILEGES, because static fields
     * initialize in textual order and a constant declared later would still be null when the set
     * is built; a new privilege must also be added to that list by hand, or it is missing from the
     * set.
     */
    public static final Privilege PRIVILEGE_ALLOW_VISUAL_ANALYTICS = new Privilege("PRIVILEGE_ALLOW_VISUAL_ANALYTICS", "Allow SAS Visual Analytics Integration");

    /**
     * All global privileges defined in the system.
     */
    public static final Set<Privilege> ALL_GLOBAL_PRIVILEGES = Collections
        .unmodifiableSet(new HashSet<Privilege>(Arrays.asList(PRIVILEGE_ALLOW_DOWNLOAD,
                                                              PRIVILEGE_AUDIT_REPORTING,
                                                              PRIVILEGE_AUDIT_VIEWING,
                                                              PRIVILEGE_CREATE_MESSAGE,
                                                              PRIVILEGE_MANAGE_ALL_SCHEDULES,
                                                              PRIVILEGE_MANAGE_ALL_SESSIONS,
                                                              PRIVILEGE_MANAGE_ALL_SUBSCRIPTIONS,
                                                              PRIVILEGE_MANAGE_CHECKEDOUT_FILES,
                                                              PRIVILEGE_MANAGE_EXTENDED_ATTRIBUTES,
                                                              PRIVILEGE_MANAGE_MESSAGE_OF_THE_DAY,
                                                              PRIVILEGE_MANAGE_SCHEDULES,
                                                              PRIVILEGE_MANAGE_USER_ACCOUNTS,
                                                              PRIVILEGE_MANAGE_USERS,
                                                              PRIVILEGE_SUBMIT_SESSION,
                                                              PRIVILEGE_WEBDAV_ACCESS,
                                                              PRIVILEGE_VIEW_USERS,
                                                              PRIVILEGE_MANAGE_PROCESS_FLOW_DEFINITIONS,
                                                              PRIVILEGE_GOVERN_STANDARDS,
                                                              PRIVILEGE_ALLOW_VISUAL_ANALYTICS)));

}
