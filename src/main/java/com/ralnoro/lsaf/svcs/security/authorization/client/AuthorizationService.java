/*
 * Contract for access checks on a Securable. It also reports the current user and session ids and
 * the owner of a securable. Checks cover five permissions: read, write metadata, write content,
 * delete and admin. The current user gets plain and default forms, and a given Principal gets only
 * plain forms. Named Privilege checks and lists of effective privileges come in both current-user
 * and Principal forms.
 */
package com.ralnoro.lsaf.svcs.security.authorization.client;

import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;

import java.util.List;

public interface AuthorizationService {

    public String getCurrentUserId ();

    public String getCurrentSessionId ();

    /**
     * The five plain checks answer for the current user, whose id getCurrentUserId returns.
     */
    public boolean hasReadPermission (final Securable securable);

    public boolean hasWriteMetadataPermission (final Securable securable);

    public boolean hasWriteContentPermission (final Securable securable);

    public boolean hasDeletePermission (final Securable securable);

    public boolean hasAdminPermission (final Securable securable);

    /**
     * Default forms of the same five permissions, offered only for the current user.
     */
    public boolean hasDefaultReadPermission (final Securable securable);

    public boolean hasDefaultWriteMetadataPermission (final Securable securable);

    public boolean hasDefaultWriteContentPermission (final Securable securable);

    public boolean hasDefaultDeletePermission (final Securable securable);

    public boolean hasDefaultAdminPermission (final Securable securable);

    /**
     * Same five plain checks, asked for the Principal passed in rather than the current user.
     */
    public boolean principalHasReadPermission (final Securable securable,
                                               final Principal principal);

    public boolean principalHasWriteMetadataPermission (final Securable securable,
                                                        final Principal principal);

    public boolean principalHasWriteContentPermission (final Securable securable,
                                                       final Principal principal);

    public boolean principalHasDeletePermission (final Securable securable,
                                                 final Principal principal);

    public boolean principalHasAdminPermission (final Securable securable,
                                                final Principal principal);

    /**
     * Checks a single Privilege against the securable; principalHasPrivilege asks the same for a
     * given Principal.
     */
    public boolean hasPrivilege (final Securable securable,
                                 final Privilege privilege);

    public boolean principalHasPrivilege (final Securable securable,
                                          final Principal principal,
                                          final Privilege privilege);

    /**
     * Returns the whole list of privileges instead of one yes or no answer.
     */
    public List<Privilege> getEffectivePrivileges (final Securable securable);

    public List<Privilege> getEffectivePrivilegesByPrincipal (final Securable securable,
                                                              final Principal principal);

    public String getOwner (final Securable securable);

}
