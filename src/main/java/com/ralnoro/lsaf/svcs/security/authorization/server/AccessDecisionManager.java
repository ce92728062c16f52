package com.ralnoro.lsaf.svcs.security.authorization.server;

import com.ralnoro.lsaf.svcs.security.authorization.client.Securable;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;

import java.util.List;

/**
 * Core access decision component interface
 * 
 * <p/>
 * This interface provides methods to simplify access checks. This interface is
 * used throughout the framework to control user access.
 * 
 * <p/>
 * In order to facilitate security decisions in collection context, there are
 * also "filter" methods that remove inaccessible elements from collections.
 * 
 * <p/>
 * Filter methods accept a single parameter
 * <ul>
 * <li>List of elements on which the filter should be applied</li>
 * </ul>
 * All classes implementing {@link Securable} can be filtered.
 * 
 * @see Securable
 * @see Principal
 * @see Privilege
 */
public interface AccessDecisionManager {

	/**
	 * Validates if current user has read permission on a securable
	 * object
	 * 
	 * @param securable securable entity to check against
	 * @return true if current user has read permission, false otherwise
	 */
	boolean hasReadPermission(Securable securable);

	/**
	 * Validates if current user has write metadata permission on a securable
	 * object
	 * 
	 * @param securable securable entity to check against
	 * @return true if current user has write metadata permission, false
	 *         otherwise
	 */
	boolean hasWriteMetadataPermission(Securable securable);

	/**
	 * Validates if current user has write content permission on a securable
	 * object
	 * 
	 * @param securable securable entity to check against
	 * @return true if current user has write content permission, false
	 *         otherwise
	 */
	boolean hasWriteContentPermission(Securable securable);

	/**
	 * Validates if current user has delete permission on a securable
	 * object
	 * 
	 * @param securable securable entity to check against
	 * @return true if current user has delete permission, false
	 *         otherwise
	 */
	boolean hasDeletePermission(Securable securable);

	/**
	 * Validates if current user has admin permission on a securable
	 * object
	 * 
	 * @param securable securable entity to check against
	 * @return true if current user has admin permission, false
	 *         otherwise
	 */
	boolean hasAdminPermission(Securable securable);

	/**
	 * Validates if current user has read permission on a securable
	 * object in admin mode
	 * 
	 * @param securable securable entity to check against
	 * @return true if current user has read permission, false otherwise
	 */
	boolean hasDefaultReadPermission(Securable securable);

	/**
	 * Validates if current user has write metadata permission on a securable
	 * object in admin mode
	 * 
	 * @param securable securable entity to check against
	 * @return true if current user has write metadata permission, false
	 *         otherwise
	 */
	boolean hasDefaultWriteMetadataPermission(Securable securable);

	/**
	 * Validates if current user has write content permission on a securable
	 * object in admin mode
	 * 
	 * @param securable securable entity to check against
	 * @return true if current user has write content permission, false
	 *         otherwise
	 */
	boolean hasDefaultWriteContentPermission(Securable securable);

	/**
	 * Validates if current user has delete permission on a securable
	 * object in admin mode
	 * 
	 * @param securable securable entity to check against
	 * @return true if current user has delete permission, false
	 *         otherwise
	 */
	boolean hasDefaultDeletePermission(Securable securable);

	/**
	 * Validates if current user has admin permission on a securable
	 * object in admin mode
	 * 
	 * @param securable securable entity to check against
	 * @return true if current user has admin permission, false
	 *         otherwise
	 */
	boolean hasDefaultAdminPermission(Securable securable);

	/**
	 * Validates if specified principal has read permission on a securable object
	 * 
	 * @param securable securable entity to check against
	 * @param principal principal to validate against
	 * @return true if specified principal has read permission, false otherwise
	 */
	boolean hasReadPermission(Securable securable, Principal principal);
	
	/**
	 * Validates if specified principal has write metadata permission on a securable object
	 * 
	 * @param securable securable entity to check against
	 * @param principal principal to validate against
	 * @return true if specified principal has write metadata permission, false otherwise
	 */
	boolean hasWriteMetadataPermission(Securable securable, Principal principal);

	/**
	 * Validates if specified principal has write content permission on a securable object
	 * 
	 * @param securable securable entity to check against
	 * @param principal principal to validate against
	 * @return true if specified principal has write content permission, false otherwise
	 */
	boolean hasWriteContentPermission(Securable securable, Principal principal);

	/**
	 * Validates if specified principal has delete permission on a securable object
	 * 
	 * @param securable securable entity to check against
	 * @param principal principal to validate against
	 * @return true if specified principal has delete permission, false otherwise
	 */
	boolean hasDeletePermission(Securable securable, Principal principal);

	/**
	 * Validates if the specified principal has admin permission on a securable object
	 * 
	 * @param securable securable entity to check against
	 * @param principal principal to validate against
	 * @return true if the specified principal has admin permission, false otherwise
	 */
	boolean hasAdminPermission(Securable securable, Principal principal);

	/**
	 * Validates if current users have read permission on a securable
	 * object
	 * 
	 * @param securable securable entity to check against
	 * 
	 * @throws AccessDeniedException if current user doesn't have read
	 *             permission on a securable object
	 */
	void checkReadPermission(Securable securable);

	/**
	 * Validates if current users have write metadata permission on a securable
	 * object
	 * 
	 * @param securable securable entity to check against
	 * 
	 * @throws AccessDeniedException if current user doesn't write metadata
	 *             permission on a securable object
	 */
	void checkWriteMetadataPermission(Securable securable);

	/**
	 * Validates if current users have write content permission on a securable
	 * object
	 * 
	 * @param securable securable entity to check against
	 * 
	 * @throws AccessDeniedException if current user doesn't write content
	 *             permission on a securable object
	 */
	void checkWriteContentPermission(Securable securable);

	/**
	 * Validates if current users have delete permission on a securable
	 * object
	 * 
	 * @param securable securable entity to check against
	 * 
	 * @throws AccessDeniedException if current user doesn't delete permission
	 *             on a securable object
	 */
	void checkDeletePermission(Securable securable);

	/**
	 * Validates if current users have admin permission on a securable
	 * object
	 * 
	 * @param securable securable entity to check against
	 * 
	 * @throws AccessDeniedException if current user doesn't admin permission
	 *             on a securable object
	 */
	void checkAdminPermission(Securable securable);
	
	/**
	 * Validates if current users have read permission on a securable
	 * object in admin mode
	 * 
	 * @param securable securable entity to check against
	 * 
	 * @throws AccessDeniedException if current user doesn't have read
	 *             permission on a securable object
	 */
	void checkDefaultReadPermission(Securable securable);
	
	/**
	 * Validates if current users have write metadata permission on a securable
	 * object in admin mode
	 * 
	 * @param securable securable entity to check against
	 * 
	 * @throws AccessDeniedException if current user doesn't write metadata
	 *             permission on a securable object
	 */
	void checkDefaultWriteMetadataPermission(Securable securable);

	/**
	 * Validates if current users have write content permission on a securable
	 * object in admin mode
	 * 
	 * @param securable securable entity to check against
	 * 
	 * @throws AccessDeniedException if current user doesn't write content
	 *             permission on a securable object
	 */
	void checkDefaultWriteContentPermission(Securable securable);

	/**
	 * Validates if current users have delete permission on a securable
	 * object in admin mode
	 * 
	 * @param securable securable entity to check against
	 * 
	 * @throws AccessDeniedException if current user doesn't delete permission
	 *             on a securable object
	 */
	void checkDefaultDeletePermission(Securable securable);
	
	/**
	 * Validates if current users have admin permission on a securable
	 * object in admin mode
	 * 
	 * @param securable securable entity to check against
	 * 
	 * @throws AccessDeniedException if current user doesn't admin permission
	 *             on a securable object
	 */
	void checkDefaultAdminPermission(Securable securable);

	/**
	 * Filters securable objects that current user doesn't have read permission
	 * on
	 * 
	 * <p/>
	 * This method will remove objects (in place) that the user doesn't have
	 * read permissions on it.
	 * 
	 * @param securables securable objects
	 * 
	 * @throws IllegalArgumentException if list of securables is <code>null</code>
	 */
	void filterByReadPermission(List<? extends Securable> securables);
	
	/**
	 * Filters securable objects that current user doesn't have write metadata permission
	 * on
	 * 
	 * <p/>
	 * This method will remove objects (in place) that the user doesn't have
	 * write metadata permissions on it.
	 * 
	 * @param securables securable objects
	 * 
	 * @throws IllegalArgumentException if list of securables is <code>null</code>
	 */
	void filterByWriteMetadataPermission(List<? extends Securable> securables);

	/**
	 * Filters securable objects that current user doesn't have write content permission
	 * on
	 * 
	 * <p/>
	 * This method will remove objects (in place) that the user doesn't have
	 * write content permissions on it.
	 * 
	 * @param securables securable objects
	 * 
	 * @throws IllegalArgumentException if list of securables is <code>null</code>
	 */
	void filterByWriteContentPermission(List<? extends Securable> securables);

	/**
	 * Filters securable objects that current user doesn't have delete permission
	 * on
	 * 
	 * <p/>
	 * This method will remove objects (in place) that the user doesn't have
	 * delete permissions on it.
	 * 
	 * @param securables securable objects
	 * 
	 * @throws IllegalArgumentException if list of securables is <code>null</code>
	 */
	void filterByDeletePermission(List<? extends Securable> securables);

	/**
	 * Filters securable objects that current user doesn't have admin permission
	 * on
	 * 
	 * <p/>
	 * This method will remove objects (in place) that the user doesn't have
	 * admin permissions on it.
	 * 
	 * @param securables securable objects
	 * 
	 * @throws IllegalArgumentException if list of securables is <code>null</code>
	 */
	void filterByAdminPermission(List<? extends Securable> securables);

	/**
	 * Returns if the current user has a specific privilege
	 * 
	 * <p/>
	 * System level privileges are not information sensitive; the user should always
	 * have read share to their own authorities (access to which is also controlled by Spring Security).
	 * 
	 * @param privilege Privilege
	 * 
	 * @return true if current user has a specific privilege
	 */
	boolean hasPrivilege(Privilege privilege);

	/**
	 * Returns if the current user has a specific privilege for the given securable
	 * 
	 * <p/>
	 * System level privileges are not information sensitive; the user should always
	 * have read share to their own authorities (access to which is also controlled by Spring Security).
	 * 
	 * @param securable Securable
	 * @param privilege Privilege
	 * 
	 * @return true if current user has a specific privilege for the given securable
	 */
	boolean hasPrivilege(Securable securable, Privilege privilege);

	/**
	 * Check if the current user has a specified privilege
	 * 
	 * <p/>
	 * System level privileges are not information sensitive; the user should always
	 * have read share to their own authorities (access to which is also controlled by Spring Security).
	 * 
	 * @param privilege
	 * 
	 * @throws AccessDeniedException if current user doesn't have a privilege
	 */
	void checkPrivilege(Privilege privilege);

	/**
	 * Check if the current user has a specified privilege for the given securable
	 * 
	 * <p/>
	 * System level privileges are not information sensitive; the user should always
	 * have read share to their own authorities (access to which is also controlled by Spring Security).
	 * 
	 * @param securable
	 * @param privilege
	 * 
	 * @throws AccessDeniedException if current user doesn't have a privilege
	 */
	void checkPrivilege(Securable securable, Privilege privilege);

	/**
	 * Check if the current user has at least one of the specified privileges
	 * 
	 * <p/>
	 * System level privileges are not information sensitive; the user should always
	 * have read share to their own authorities (access to which is also controlled by Spring Security).
	 * 
	 * @param privileges At least one of which the current user must have one of
	 * 
	 * @throws AccessDeniedException if current user doesn't have any of the required privileges
	 */
	void checkAnyPrivileges(Privilege... privileges);

	/**
	 * Check if the current user has at least one of the specified privileges for the given securable
	 * 
	 * <p/>
	 * System level privileges are not information sensitive; the user should always
	 * have read share to their own authorities (access to which is also controlled by Spring Security).
	 * 
	 * @param securable
	 * @param privileges At least one of which the current user must have for the given securable
	 * 
	 * @throws AccessDeniedException if current user doesn't have any of the required privileges for the given securable
	 */
	void checkAnyPrivileges(Securable securable, Privilege... privileges);

	/**
	 * Check if the given principal has at least one of the specified privileges
	 * 
	 * @param principal principal to check
	 * @param privileges At least one of which the current principal must have one of
	 * 
	 * @return true if the given principal has any of the specified privileges
	 */
	boolean principalHasAnyPrivilege(Principal principal, Privilege... privileges);

	/**
	 * Check if the given principal has at least one of the specified privileges for the given securable
	 * 
	 * <p/>
	 * System level privileges are not information sensitive; the user should always
	 * have read share to their own authorities (access to which is also controlled by Spring Security).
	 * 
	 * @param securable
	 * @param principal principal to check
	 * @param privileges At least one of which the current principal must have for the given securable
	 * 
	 * @return true if the given principal has any of the specified privileges for the given securable
	 */
	boolean principalHasAnyPrivilege(Securable securable, Principal principal, Privilege... privileges);
}
