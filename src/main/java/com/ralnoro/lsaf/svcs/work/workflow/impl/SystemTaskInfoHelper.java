package com.ralnoro.lsaf.svcs.work.workflow.impl;

import com.ralnoro.lsaf.svcs.security.group.client.GroupDescriptor;
import com.ralnoro.lsaf.svcs.security.group.client.GroupService;
import com.ralnoro.lsaf.svcs.security.group.client.exception.GroupNotFoundException;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.security.user.client.UserService;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException;

import java.util.HashSet;
import java.util.Set;

/**
 * Utility class that does processing of user/group the stored value of system task info in Hazelcast
 */
public class SystemTaskInfoHelper {

    /**
     * Stored form is "<type>::<id>", with U for users and G for groups. For example, a group with
     * id abc becomes "G::abc". These values are never reassigned.
     */
    private static String SYSTEM_TASK_INFO_DELIMITER = "::";
    private static String SYSTEM_TASK_USER = "U";
    private static String SYSTEM_TASK_GROUP = "G";

    /**
     * Get formatted value of one user/group (principal) from Hazelcast; i.e: G::{groupId}, U::{userId}
     *
     * @param principal
     * @return String value of principal stored on Hazelcast.
     */
    public static String getPrincipalAsString(Principal principal) {
        // Null input, or a principal that is neither a group nor a user descriptor, yields null.
        String ret = null;
        if (principal == null)
            return null;
        // Group is tested first, so an object that is both kinds is written with the G prefix.
        if (principal instanceof GroupDescriptor) {
            //group
            ret = SYSTEM_TASK_GROUP + SYSTEM_TASK_INFO_DELIMITER + principal.getPrincipalId();
        }else if (principal instanceof UserDescriptor) {
            //user
            ret = SYSTEM_TASK_USER + SYSTEM_TASK_INFO_DELIMITER + principal.getPrincipalId();
        }
        return ret;
    }

    /**
     * Get formatted value of set of user/group from Hazelcast
     *
     * @param principals
     * @return set of user/group principal value from Hazelcast; i.e: [G::{groupId}, U::{userId}]
     */
    public static Set<String> getPrincipalsAsStrings(Set<Principal> principals) {
        // Never returns null. Null input gives an empty set, and principals of other kinds are
        // dropped. Duplicates collapse because the result is a set.
        Set<String> ret = new HashSet<String>();
        if (principals != null) {
            for (Principal p : principals) {
                if (p instanceof GroupDescriptor) {
                    //group
                    ret.add(SYSTEM_TASK_GROUP + SYSTEM_TASK_INFO_DELIMITER + p.getPrincipalId());
                } else if (p instanceof UserDescriptor) {
                    //user
                    ret.add(SYSTEM_TASK_USER + SYSTEM_TASK_INFO_DELIMITER + p.getPrincipalId());
                }
            }
        }
        return ret;
    }

    /**
     * Get set of user/group of system task values from Hazelcast
     *
     * @param principals
     * @param userService
     * @param groupService
     * @return set of user/group (Principal object) represented by key values
     */
    public static Set<Principal> getPrincipalsFromStrings(Set<String> principals, UserService userService, GroupService groupService) {
        // Entries that do not resolve are dropped silently, so the result may be smaller than the
        // input. This covers null, unknown type, no delimiter, or a missing user or group.
        Set<Principal> ret = new HashSet<Principal>();
        Principal principal = null;
        if (principals != null) {
            for (String p : principals) {
                principal = getPrincipalFromString(p, userService, groupService);
                if (principal != null)
                    ret.add(principal);
            }
        }
        return ret;
    }

    /**
     * Get user/group name represented by one key of system task info from Hazelcast
     *
     * @param s
     * @param userService
     * @param groupService
     * @return Principal object (user/group)
     */
    public static Principal getPrincipalFromString(String s, UserService userService, GroupService groupService) {
        Principal ret = null;
        if (s == null)
            return null;
        // split takes a regex. "::" has no special characters, but an id that itself contains "::"
        // is cut. For example, "G::a::b" gives ["G","a","b"] and looks up only "a".
        String[] parts = s.split(SYSTEM_TASK_INFO_DELIMITER);
        // Trailing empty strings are removed by split, so "U::" gives ["U"] and falls through to
        // null.
        if (parts != null && parts.length > 1) {
            String principalType = String.valueOf(parts[0]);
            if (principalType.equals(SYSTEM_TASK_USER)) {
                //user
                try {
                    // Users are resolved by user id. Only UserNotFoundException is swallowed, and
                    // other failures propagate.
                    ret = userService.getUserDescriptorByUserId(parts[1]);
                } catch (UserNotFoundException e) {
                    //do nothing, just return null
                }
            } else if (principalType.equals(SYSTEM_TASK_GROUP)) {
                //group
                try {
                    // Groups are resolved by identifier, so getPrincipalId must produce a value
                    // this lookup accepts.
                    ret = groupService.getGroupDescriptorByIdentifier(parts[1]);
                } catch (GroupNotFoundException e) {
                    //do nothing, just return null
                }
            }
        }
        return ret;
    }
}
