package com.ralnoro.lsaf.svcs.security.privilege.client;

import com.ralnoro.lsaf.svcs.core.common.client.Context;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.privilege.client.exception.InvalidPrivilegeAssignmentException;

import java.util.Set;

/**
 * Service for managing permissions for principals.
 * 
 */
public interface PrivilegeService
{
  /**
   * Grants the assignee a privilege within the given context. If the privilege
   * defines scope, its grants depend on the validity of the context. If this
   * method is called twice with the same assignee/privilege/context values,
   * second call is no-op.
   * 
   * @param context scope for which permissions will be granted.
   * @param assignee owner of the permission ({@link Principal}).
   * @param privilege privilege that will be granted.
   * @throws InvalidPrivilegeAssignmentException if {@code privilege} cannot
   *           be granted in the given {@code context}.
   */
  void grantPrivilege(Context context, Principal assignee, Privilege privilege)
      throws InvalidPrivilegeAssignmentException;

  /**
   * Grants the assignee a privileges within the given context. If the privilege
   * defines scope, its grants depend on the validity of the context.
   * 
   * @param context scope for which permissions will be granted.
   * @param assignee owner of the permissions ({@link Principal}).
   * @param privileges privileges that will be granted.
   * @throws InvalidPrivilegeAssignmentException if {@code privileges} contain
   *           one ore more privilege which cannot be granted in the given
   *           {@code context}.
   */
  void grantPrivileges(Context context, Principal assignee,
      Set<Privilege> privileges) throws InvalidPrivilegeAssignmentException;

  /**
   * Grants privileges for given principals within the given context. If the
   * privilege defines scope, its grants depend on the validity of the context.
   * 
   * @param context scope for which permissions will be granted.
   * @param assignees principals for which privileges will be granted.
   * @param privileges privileges that will be granted.
   * @throws InvalidPrivilegeAssignmentException if {@code privileges} contain
   *           one ore more privilege which cannot be granted in the given
   *           {@code context}.
   */
  void grantPrivilegesToPrincipals(Context context,
      Set<? extends Principal> assignees, Set<Privilege> privileges)
      throws InvalidPrivilegeAssignmentException;

  /**
   * Revokes assignee the given privilege within the specified context. If the
   * assignee does not have the given privilege within the given context, then
   * the operation is no-op.
   * 
   * @param context scope for which permissions will be revoked.
   * @param assignee principal for which the permission is revoked.
   * @param privilege privilege that will be revoked.
   */
  void revokePrivilege(Context context, Principal assignee, Privilege privilege);

  /**
   * Revokes assignee the given privileges within the specified context. Operate
   * on (revoke) privileges the principal specified.
   * 
   * @param context scope for which permissions will be revoked.
   * @param assignee principal for which the permissions will be revoked.
   * @param privileges list of {@link Privilege} that will get revoked.
   */
  void revokePrivileges(Context context, Principal assignee,
      Set<Privilege> privileges);

  /**
   * Revokes assignees given privileges within the specified context. Operate on
   * (revoke) privileges the principal specified
   * 
   * @param context scope for which permissions will be revoked.
   * @param assignees the links to the principal for which the permissions will
   *          be revoked.
   * @param privileges list of {@link Privilege} that will get revoked.
   */
  void revokePrivilegesFromPrincipals(Context context,
      Set<? extends Principal> assignees, Set<Privilege> privileges);

  /**
   * Revokes all assignee's privileges without taking into consideration their
   * scope or owner. This method is generally used for a cleanup of deleted
   * principals to get a complete wipeout of this principal from the database.
   * 
   * @param assignee principal for which all privileges will be revoked.
   */
  void revokeAllPrivileges(Context context, Principal assignee);

  /**
   * Assigns the new set of privileges within given context.
   * 
   * @param context scope for which permissions will be set.
   * @param assignee the owner of permissions ({@link Principal})
   * @param privileges privileges that will be set. This set will completely
   *          replace all permissions for given assignee.
   * @throws InvalidPrivilegeAssignmentException if {@code privileges}
   *           contain one ore more privilege which cannot be granted in the
   *           given {@code context}.
   */
  void setPrivileges(Context context, Principal assignee,
      Set<Privilege> privileges) throws InvalidPrivilegeAssignmentException;

  /**
   * Fetches privilege.
   * 
   * @param privilegeId privilege ID
   * @return {@link Privilege} object or <code>null</code> if not found
   */
  Privilege getPrivilegeById(String privilegeId);

  /**
   * Fetch all privileges granted to the given principal.
   * 
   * @param context scope for which permissions will be returned.
   * @param assignee principal for which permissions will be returned.
   * @return Set of {@link Privilege} instances, each of which is granted to the
   *         assignee.
   */
  Set<Privilege> getGrantedPrivileges(Context context, Principal assignee);

  /**
   * Retrieves grantees of the given privilege within the given context.
   * 
   * @param context scope for which grantees of a given privilege will be
   *          returned.
   * @param privilege privilege for which the assignees will be returned.
   * @return Set of {@link Principal} instances that have permission to perform
   *         an operation specified with the given privilege in
   *         the given context.
   */
  Set<Principal> getGrantees(Context context, Privilege privilege);

  /**
   * Retrieves all grantees of the any given privileges. <br>
   * Expectation is that cardinality of the set of given privileges should be
   * normally 1 (to identify operation that is about to be performed). This
   * method will intersect set of privileges grants and will return the set of
   * principal ID if grantee has grants to all privileges.
   * 
   * @param context scope for which grantees will be returned.
   * @param privileges privileges for which the assignees will be returned.
   * @return Set of {@link Principal} instances that have
   *         permission to perform an operation specified with the given
   *         privileges in a given context.
   */
  Set<Principal> getAllGrantees(Context context, Set<Privilege> privileges);

  /**
   * Check if grantee has privilege in the given context.
   * 
   * @param context scope in which the authorization is performed
   * @param principal that operates on resource in context
   * @param privilege that is needed to authorize operation
   * @return true if operation (authorized by the privilege) on given resource
   *         (identified by context) is allowed
   */
  boolean hasPrivilege(Context context, Principal principal, Privilege privilege);

  /**
   * Retrieves all of the privileges, regardless of the platform version.
   * 
   * @return Set of {@link Privilege} instances.
   */
  Set<Privilege> getAllPrivileges();

  /**
   * Retrieves all of the privileges available for assignment in the given
   * context.
   * 
   * @return Set of {@link Privilege} instances that can be assigned for all
   *         platform versions or for the specific platform version
   *         described by the context.
   */
  Set<Privilege> getAvailablePrivileges(Context context);

  /**
   * Retrieves all privileges that are used as global permissions and are
   * theoretically independent on the context.
   * 
   * @return Set of {@link Privilege} instances.
   */
  Set<Privilege> getGlobalPrivileges();

  /**
   * Retrieves all privileges that are used as scoped permissions and are always
   * valid in the only context.
   * 
   * @return Set of {@link Privilege} instances.
   */
  Set<Privilege> getScopedPrivileges();

	/**
	 * @param id the identifier of the privilege
	 * @return the privilege, or null if there is none with that identifier
	 */
	public Privilege getPrivilege(final String id);

  // Privilege context forms.

  void grantPrivileges(PrivilegeContext context, Principal assignee,
      Set<Privilege> privileges);

  void grantPrivilegesToPrincipals(PrivilegeContext context,
      Set<? extends Principal> assignees, Set<Privilege> privileges);

  void revokeAllPrivileges(PrivilegeContext context, Principal assignee);

  Set<Privilege> getGrantedPrivileges(PrivilegeContext context, Principal assignee);

  boolean hasPrivilege(PrivilegeContext context, Principal principal, Privilege privilege);

  Set<Privilege> getAvailablePrivileges(PrivilegeContext context);
}
