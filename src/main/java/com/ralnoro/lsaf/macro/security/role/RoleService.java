/*
 * Exposes role management on the repository as static calls that report their outcome through a
 * Result object instead of throwing. Each public method logs at debug level, validates its
 * arguments, turns repository paths into item ids with RepositoryUtils, and then calls the
 * platform role service. On success it marks the result with the success code. Any exception goes
 * to ExceptionHandler, which fills the result; methods that return a boolean or a string then
 * return false or "". Changes to a role follow read, modify, write: fetch the Role, change its
 * name, description, privilege set or member set, then call updateRole. SasRole carries the
 * difference between the context where a role is defined and the path where it is assigned.
 */
package com.ralnoro.lsaf.macro.security.role;

import com.ralnoro.lsaf.macro.common.ExceptionHandler;
import com.ralnoro.lsaf.macro.common.ResultException;
import com.ralnoro.lsaf.macro.common.ServiceManagerFactory;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.validation.SasParameterInvalidException;
import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;
import com.ralnoro.lsaf.macro.content.repository.RepositoryUtils;
import com.ralnoro.lsaf.macro.security.PrincipalUtils;
import com.ralnoro.lsaf.macro.security.SasPrincipalDescriptor;
import com.ralnoro.lsaf.macro.security.SasPrincipalsResult;
import com.ralnoro.lsaf.macro.security.privilege.SasPrivilegesResult;
import com.ralnoro.lsaf.security.principal.Principal;
import com.ralnoro.lsaf.security.privilege.ScopedPrivilege;
import com.ralnoro.lsaf.security.role.Role;
import com.ralnoro.lsaf.security.role.RoleDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Has only static members and a private constructor, so it is never used as an instance.
 */
public final class RoleService
{
    /**
     * Each debug call is wrapped in isDebugEnabled, so the message strings are only concatenated
     * when debug output is on.
     */
    private static Log   LOG = LogFactory.getLog(RoleService.class);
    private static RoleService FOR_COVERAGE = new RoleService();

    private RoleService() {}

    /**
     * Asks the factory for the service on every call; this class keeps no reference between
     * operations.
     */
    private static com.ralnoro.lsaf.security.role.RoleService doGetService()
    {
        return ServiceManagerFactory.getApiRoleService();
    }

    /**
     * Throws before any service call if the path or role name is missing, so a bad argument never
     * reaches the repository.
     */
    private static void doValidateRoleParameters(String path, String roleName)
    {
        ValidationUtils.assertRequiredPath(path);
        ValidationUtils.validateRequiredParameter(roleName, "Role"); //$NON-NLS-1$
    }

    private static void doValidateRoleParameters(SasRole sasRole)
    {
        doValidateRoleParameters(sasRole.getPath(), sasRole.getRoleName());
    }

    /**
     * A SasRole without a roleContext is never flagged inherited, so this extra check rejects such
     * a role before any lookup of an inherited assignment.
     */
    private static void doValidateInheritedRoleParameters(SasRole sasRole)
    {
        doValidateRoleParameters(sasRole.getPath(), sasRole.getRoleName());
        ValidationUtils.validateRequiredParameter(sasRole.getRoleContext(), "Role context path"); //$NON-NLS-1$
    }

    /**
     * Resolves a privilege name to one of the privileges the platform offers. The comparison
     * upper-cases the input, so "read" matches an id "READ", but a name that matches no available
     * id throws SasParameterInvalidException for "Privilege".
     */
    private static ScopedPrivilege validateScopedPrivilege(String value)
    {
        ValidationUtils.validateRequiredParameter(value, "Privilege"); //$NON-NLS-1$
        Set<ScopedPrivilege> ps = ServiceManagerFactory.getApiScopedPrivilegeService().getAvailablePrivileges();
        for (ScopedPrivilege p : ps)
        {
            if (p.getId().equals(value.toUpperCase()))
            {
                return p;
            }
        }
        throw new SasParameterInvalidException("Privilege", null); //$NON-NLS-1$
    }

    /**
     * Looks the role up by name at the item id of the path and returns the descriptor the service
     * gives back; callers use its id directly.
     */
    private static RoleDescriptor doGetDefinedRoleDescriptor(String path, String roleName) throws Exception
    {
        String ci = RepositoryUtils.getRepositoryItemId(path);
        return doGetService().getRoleDescriptorByName(ci, roleName);
    }

    /**
     * Uses the defined context, so for an inherited SasRole the lookup happens at roleContext and
     * not at the assigned path.
     */
    private static RoleDescriptor doGetDefinedRoleDescriptor(SasRole sasRole) throws Exception
    {
        return doGetDefinedRoleDescriptor(sasRole.getDefinedContext(), sasRole.getRoleName());
    }

    /**
     * Returns the Role itself, which rename, updateDescription and the privilege methods change
     * and then pass back to updateRole.
     */
    private static Role doGetRole(String path, String roleName) throws Exception
    {
        String ci = RepositoryUtils.getRepositoryItemId(path);
        return doGetService().getRoleByName(ci, roleName);
    }

    /**
     * Finds the Role that matches a SasRole. A non-inherited role is looked up by name at its
     * defined context, which is its own path. An inherited role is searched among all roles at the
     * assigned context: a match is flagged inherited, has the same name, and has a defined context
     * whose path, rebuilt from its item identity, equals the SasRole's defined context as a
     * string.
     */
    private static Role doGetRoleBySasRole(SasRole sasRole) throws Exception
    {
        if (!sasRole.isInherited())
        {
            return doGetRole(sasRole.getDefinedContext(), sasRole.getRoleName());
        }
        else
        {
            String contextId = RepositoryUtils.getRepositoryItemId(sasRole.getAssignedContext());
            Set<Role> allRoles = doGetService().getRolesByContext(contextId);
            for (Role r : allRoles)
            {
                if (r.isInherited()
                        && sasRole.getRoleName().equals(r.getName())
                        && sasRole.getDefinedContext().equals(RepositoryUtils.getPathFromItemIdentity(r.getDefinedContext())))
                {
                    return r;
                }
            }
        }
        // Only the inherited branch reaches this point, when no role at the assigned context
        // matched; ExceptionHandler turns the exception into the error result.
        throw new ResultException("Inherited role " + sasRole.getRoleName() //$NON-NLS-1$
                + " defined at " + sasRole.getDefinedContext() + " was not found."); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Finds the id of the assignment of a defined role at another context. It loads the descriptor
     * defined at roleContext, lists every inherited descriptor made from it, and keeps the one
     * whose assigned context id equals the id of the SasRole's path.
     */
    private static String doGetInheritedRoleId(SasRole sasRole) throws Exception
    {
        doValidateInheritedRoleParameters(sasRole);

        String definedContextId = RepositoryUtils.getRepositoryItemId(sasRole.getDefinedContext());
        com.ralnoro.lsaf.security.role.RoleService srv = doGetService();
        // find the rd at definedContext
        RoleDescriptor definedRoleDesc = srv.getRoleDescriptorByName(definedContextId, sasRole.getRoleName());
        String definedRoleId = definedRoleDesc.getId();

        // find all ir on the rd
        Set<RoleDescriptor> inheritedRoles = srv.getInheritedRoleDescriptorsByRole(definedRoleId);
        String assignedContextId = RepositoryUtils.getRepositoryItemId(sasRole.getAssignedContext());
        for (RoleDescriptor ir : inheritedRoles)
        {
            if (assignedContextId.equals(ir.getAssignedContext().getId()))
            {
                return ir.getId();
            }
        }
        // If no assignment matches, no exception is thrown here; this fixed string, which is not a
        // real id, is returned and removeInheritedRole passes it on to deleteRole.
        return "invalidInheritedRoleId"; //$NON-NLS-1$
    }

    /**
     * Maps platform descriptors to SasRoleDescriptor, resolving both context identities back to
     * paths. The list follows the set's iteration order, and an empty set gives an empty list.
     */
    private static List<SasRoleDescriptor> toSasRoleDescriptors(Set<RoleDescriptor> roles) throws Exception
    {
        List<SasRoleDescriptor> sasRoleDescriptors = new ArrayList<SasRoleDescriptor>();
        for (RoleDescriptor r : roles)
        {
            SasRoleDescriptor srd = new SasRoleDescriptor(r.getName(), r.getDescription());
            srd.setAssignedPath(RepositoryUtils.getPathFromItemIdentity(r.getAssignedContext()));
            srd.setDefinedPath(RepositoryUtils.getPathFromItemIdentity(r.getDefinedContext()));
            srd.setIsInherited(r.isInherited());
            sasRoleDescriptors.add(srd);
        }
        return sasRoleDescriptors;
    }

    /**
     * Lists role descriptors at a path. If the principal has no name, every role at the context is
     * returned; otherwise only the roles that the service links to that principal.
     */
    public static void getRoles(String path, SasPrincipalDescriptor sasPrincipal, SasRolesResult result)
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Getting roles for " + path); //$NON-NLS-1$
        }
        try
        {
            ValidationUtils.assertRequiredPath(path);
            String ci = RepositoryUtils.getRepositoryItemId(path);
            if (ValidationUtils.valueIsMissing(sasPrincipal.getName()))
            {
                Set<RoleDescriptor> roles = doGetService().getRoleDescriptorsByContext(ci);
                result.setList(toSasRoleDescriptors(roles));
            }
            else
            {
                Principal p = PrincipalUtils.getMemberAsPrincipal(sasPrincipal);
                Set<RoleDescriptor> roles = doGetService().getRoleDescriptorsByContextAndPrincipal(ci, p);
                result.setList(toSasRoleDescriptors(roles));
            }
            // The success code is set only after the list has been filled, so a failure during
            // conversion leaves the error from ExceptionHandler in the result.
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE); //$NON-NLS-1$
        }
        catch (Exception e)
        {
            ExceptionHandler.handleException(e, result);
        }
    }

    /**
     * Lists the inherited descriptors made from the role defined at this path, that is, where that
     * role has been assigned.
     */
    public static void getInheritedRolesByRole(String path, String roleName, SasRolesResult result)
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Getting inherited roles for " + roleName + " in " + path); //$NON-NLS-1$ //$NON-NLS-2$
        }
        try
        {
            doValidateRoleParameters(path, roleName);

            RoleDescriptor rd = doGetDefinedRoleDescriptor(path, roleName);

            Set<RoleDescriptor> roles = doGetService().getInheritedRoleDescriptorsByRole(rd.getId());
            result.setList(toSasRoleDescriptors(roles));
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE); //$NON-NLS-1$
        }
        catch (Exception e)
        {
            ExceptionHandler.handleException(e, result);
        }
    }

    /**
     * Returns the id of the new role. On failure it returns "" and the result holds the error. The
     * two trailing arguments to createRole are passed as null.
     */
    public static String create(String path, String roleName, String description, Result result)
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Creating role " + roleName + " at " + path); //$NON-NLS-1$ //$NON-NLS-2$
        }
        try
        {
            doValidateRoleParameters(path, roleName);
            String ci = RepositoryUtils.getRepositoryItemId(path);
            Role r = doGetService().createRole(ci, roleName, description, null, null);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE); //$NON-NLS-1$
            return r.getId();
        }
        catch (Exception e)
        {
            ExceptionHandler.handleException(e, result);
        }
        return ""; //$NON-NLS-1$
    }

    /**
     * The role is fetched by its current name, renamed in memory, and saved only through
     * updateRole; without that call the new name would not be stored.
     */
    public static void rename(String path, String roleName, String newName, Result result)
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Renaming role " + roleName + " to" + newName + " at " + path); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        try
        {
            doValidateRoleParameters(path, roleName);
            ValidationUtils.validateRequiredParameter(newName, "New name"); //$NON-NLS-1$

            Role role = doGetRole(path, roleName);
            role.setName(newName);
            doGetService().updateRole(role);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE); //$NON-NLS-1$
        }
        catch (Exception e)
        {
            ExceptionHandler.handleException(e, result);
        }
    }

    /**
     * The new description is a required parameter, so an empty description is rejected before the
     * role is read.
     */
    public static void updateDescription(String path, String roleName, String newDescripiton, Result result)
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Updating description for role " + roleName + " at " + path); //$NON-NLS-1$ //$NON-NLS-2$
        }
        try
        {
            doValidateRoleParameters(path, roleName);
            ValidationUtils.validateRequiredParameter(newDescripiton, "New description"); //$NON-NLS-1$

            Role role = doGetRole(path, roleName);
            role.setDescription(newDescripiton);
            doGetService().updateRole(role);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE); //$NON-NLS-1$
        }
        catch (Exception e)
        {
            ExceptionHandler.handleException(e, result);
        }
    }

    /**
     * Deletes by the id of the descriptor defined at the path, so a role name that does not
     * resolve there fails before anything is deleted.
     */
    public static void delete(String path, String roleName, Result result)
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Deleting role " + roleName + " from " + path); //$NON-NLS-1$ //$NON-NLS-2$
        }
        try
        {
            doValidateRoleParameters(path, roleName);

            RoleDescriptor rd = doGetDefinedRoleDescriptor(path, roleName);
            doGetService().deleteRole(rd.getId());
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE); //$NON-NLS-1$
        }
        catch (Exception e)
        {
            ExceptionHandler.handleException(e, result);
        }
    }

    /**
     * The privilege name is only asserted present and is passed to the service as given. It is not
     * upper-cased or resolved against the available privileges the way addPrivilege resolves it.
     */
    public static void getRolesByPrivilege(String path, String privilegeName, SasRolesResult result)
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Getting roles wtih " + privilegeName + " in " + path); //$NON-NLS-1$ //$NON-NLS-2$
        }
        try
        {
            ValidationUtils.assertRequiredPath(path);
            ValidationUtils.assertRequiredPrivilege(privilegeName);
            String ci = RepositoryUtils.getRepositoryItemId(path);
            Set<RoleDescriptor> roles = doGetService().getRoleDescriptorsByContextAndPrivilege(ci, privilegeName);
            result.setList(toSasRoleDescriptors(roles));
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE); //$NON-NLS-1$
        }
        catch (Exception e)
        {
            ExceptionHandler.handleException(e, result);
        }
    }

    /**
     * Set.add returns false when the role already holds the privilege, so updateRole runs only on
     * a real change and adding twice still reports success.
     */
    public static void addPrivilege(String path, String roleName, String privilegeName, Result result)
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Adding privilege " + privilegeName + " to role " + roleName + " in " + path); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        try
        {
            doValidateRoleParameters(path, roleName);
            ScopedPrivilege sp = validateScopedPrivilege(privilegeName);

            Role r = doGetRole(path, roleName);

            boolean added = r.getPrivileges().add(sp);
            if (added)
            {
                doGetService().updateRole(r);
            }
            // No action needs to be taken if the privilege was already associated with the role
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE); //$NON-NLS-1$
        }
        catch (Exception e)
        {
            ExceptionHandler.handleException(e, result);
        }
    }

    /**
     * Set.remove returns false when the privilege is absent, so updateRole is skipped and the call
     * still succeeds.
     */
    public static void removePrivilege(String path, String roleName, String privilegeName, Result result)
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Removing privilege " + privilegeName + " from role " + roleName + " in " + path); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        try
        {
            doValidateRoleParameters(path, roleName);
            ScopedPrivilege sp = validateScopedPrivilege(privilegeName);

            Role r = doGetRole(path, roleName);
            boolean removed = r.getPrivileges().remove(sp);
            if (removed)
            {
                doGetService().updateRole(r);
            }
            // No action needs to be taken if the privilege is not associated with the role
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE); //$NON-NLS-1$
        }
        catch (Exception e)
        {
            ExceptionHandler.handleException(e, result);
        }
    }

    /**
     * Copies the descriptor's privileges into the result under the "SCOPED" type.
     */
    public static void getPrivileges(String path, String roleName, SasPrivilegesResult result)
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Getting privileges on role " + roleName + " in " + path); //$NON-NLS-1$ //$NON-NLS-2$
        }
        try
        {
            doValidateRoleParameters(path, roleName);
            RoleDescriptor rd = doGetDefinedRoleDescriptor(path, roleName);
            result.setPrivileges("SCOPED", rd.getPrivileges()); //$NON-NLS-1$
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE); //$NON-NLS-1$
        }
        catch (Exception e)
        {
            ExceptionHandler.handleException(e, result);
        }
    }

    /**
     * Resolves the privilege first, so an unknown name is reported as an error and not as false.
     * Membership is then tested with contains on the descriptor's privilege set.
     */
    public static boolean hasPrivilege(String path, String roleName, String privilegeName, Result result)
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Checking privilege " + privilegeName + " on role " + roleName + " in " + path); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        try
        {
            doValidateRoleParameters(path, roleName);
            ScopedPrivilege sp = validateScopedPrivilege(privilegeName);
            RoleDescriptor rd = doGetDefinedRoleDescriptor(path, roleName);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE); //$NON-NLS-1$
            return rd.getPrivileges().contains(sp);
        }
        catch (Exception e)
        {
            // A false return does not say why; callers tell a missing privilege from a failure by
            // reading the result code.
            ExceptionHandler.handleBooleanMethodException(e, result);
        }
        return false;
    }

    /**
     * For an inherited SasRole, it loads the descriptor at the defined context and asks whether it
     * is assigned at the path. Otherwise it asks whether a role of that name exists at the path.
     */
    public static boolean roleExistsAtContext(SasRole sasRole, Result result)
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Checking if role " + sasRole.toString() + " exists at context"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        try
        {
            doValidateRoleParameters(sasRole);
            String ci = RepositoryUtils.getRepositoryItemId(sasRole.getPath());
            boolean exists = false;
            if (sasRole.isInherited())
            {
                RoleDescriptor roleDefinedAtContextPath = doGetDefinedRoleDescriptor(sasRole);
                exists = doGetService().inheritedRoleExists(ci, roleDefinedAtContextPath.getId());
            }
            else
            {
                exists = doGetService().roleExists(ci, sasRole.getRoleName());
            }

            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE); //$NON-NLS-1$
            return exists;
        }
        catch (Exception e)
        {
            ExceptionHandler.handleBooleanMethodException(e, result);
        }
        return false;
    }

    /**
     * Goes through doGetRoleBySasRole, so for an inherited SasRole the members come from the
     * assignment at the path and not from the defined role.
     */
    public static void getMembers(SasRole sasRole, SasPrincipalsResult result)
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Getting members in role " + sasRole.toString()); //$NON-NLS-1$
        }
        try
        {
            doValidateRoleParameters(sasRole);
            Role role = doGetRoleBySasRole(sasRole);
            result.setPrincipals(role.getMembers());
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE); //$NON-NLS-1$
        }
        catch (Exception e)
        {
            ExceptionHandler.handleException(e, result);
        }
    }

    /**
     * The principal descriptor is validated before the role is fetched. A principal already in the
     * set makes add return false, so no update is made.
     */
    public static void addMember(SasRole sasRole, SasPrincipalDescriptor sasPrincipal, Result result)
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Adding member " + sasPrincipal.getType() + ":" + sasPrincipal.getName() + " to role " + sasRole.toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        try
        {
            doValidateRoleParameters(sasRole);
            PrincipalUtils.validateMemberSasPrincipalDescriptor(sasPrincipal);
            Role role = doGetRoleBySasRole(sasRole);
            Principal p = PrincipalUtils.getPrincipalFromValidatedSasPrincipal(sasPrincipal);
            boolean added = role.getMembers().add(p);
            if (added)
            {
                doGetService().updateRole(role);
            }
            // No action needs to be taken if the member is already in the role
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE); //$NON-NLS-1$
        }
        catch (Exception e)
        {
            ExceptionHandler.handleException(e, result);
        }
    }

    /**
     * Nothing is saved when the principal was not a member, because remove then returns false.
     */
    public static void removeMember(SasRole sasRole, SasPrincipalDescriptor sasPrincipal, Result result)
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Removing member " + sasPrincipal.getType() + ":" + sasPrincipal.getName() + " from role " + sasRole.toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        try
        {
            doValidateRoleParameters(sasRole);
            PrincipalUtils.validateMemberSasPrincipalDescriptor(sasPrincipal);
            Role role = doGetRoleBySasRole(sasRole);
            Principal p = PrincipalUtils.getPrincipalFromValidatedSasPrincipal(sasPrincipal);
            boolean removed = role.getMembers().remove(p);
            if (removed)
            {
                doGetService().updateRole(role);
            }
            // No action needs to be taken if member is not associated with the role
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE); //$NON-NLS-1$
        }
        catch (Exception e)
        {
            ExceptionHandler.handleException(e, result);
        }
    }

    /**
     * Membership is decided by the service's isPrincipalInRole with the role's id, not by scanning
     * the role's member set.
     */
    public static boolean hasMember(SasRole sasRole, SasPrincipalDescriptor sasPrincipal, Result result)
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Checking member " + sasPrincipal.getType() + ":" + sasPrincipal.getName() + " on role " + sasRole.toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        try
        {
            doValidateRoleParameters(sasRole);
            PrincipalUtils.validateMemberSasPrincipalDescriptor(sasPrincipal);
            Role role = doGetRoleBySasRole(sasRole);
            Principal p = PrincipalUtils.getPrincipalFromValidatedSasPrincipal(sasPrincipal);
            boolean hasMember = doGetService().isPrincipalInRole(role.getId(), p);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE); //$NON-NLS-1$
            return hasMember;
        }
        catch (Exception e)
        {
            ExceptionHandler.handleBooleanMethodException(e, result);
        }
        return false;
    }

    /**
     * The privilege must be among the available ones; its id, not the caller's spelling, is passed
     * with the context id and principal to the service's hasPrivilege.
     */
    public static boolean hasPrivilegeAtContext(String path, String privilegeName, SasPrincipalDescriptor sasPrincipal, Result result)
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Checking member" + sasPrincipal.getType() + ":" + sasPrincipal.getName() + " has privilege " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                      + privilegeName + " at context " + path); //$NON-NLS-1$
        }
        try
        {
            ValidationUtils.assertRequiredPath(path);
            ValidationUtils.assertRequiredPrivilege(privilegeName);
            PrincipalUtils.validateMemberSasPrincipalDescriptor(sasPrincipal);
            ScopedPrivilege sp = validateScopedPrivilege(privilegeName);
            String spId = ValidationUtils.valueIsMissing(sp) ? null : sp.getId();
            String ci = RepositoryUtils.getRepositoryItemId(path);

            Principal p = PrincipalUtils.getPrincipalFromValidatedSasPrincipal(sasPrincipal);
            boolean hasPriv = doGetService().hasPrivilege(ci, spId, p);

            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE); //$NON-NLS-1$
            return hasPriv;
        }
        catch (Exception e)
        {
            ExceptionHandler.handleBooleanMethodException(e, result);
        }
        return false;
    }

    /**
     * Assigns the role defined at roleContext to the SasRole's path, by the defined descriptor's
     * id; the third argument to addInheritedRole is passed as null.
     */
    public static void addInheritedRole(SasRole sasRole, Result result)
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Assigning role " + sasRole.toString()); //$NON-NLS-1$
        }
        try
        {
            doValidateInheritedRoleParameters(sasRole);
            String targetContextId = RepositoryUtils.getRepositoryItemId(sasRole.getAssignedContext());
            RoleDescriptor rd = doGetDefinedRoleDescriptor(sasRole);
            doGetService().addInheritedRole(targetContextId, rd.getId(), null);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE); //$NON-NLS-1$
        }
        catch (Exception e)
        {
            ExceptionHandler.handleException(e, result);
        }
    }

    /**
     * Validation happens inside doGetInheritedRoleId. The id it returns belongs to the assignment,
     * so deleteRole targets that assignment and not the role defined at roleContext.
     */
    public static void removeInheritedRole(SasRole sasRole, Result result)
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Unassigning role " + sasRole.toString()); //$NON-NLS-1$
        }
        try
        {
            String id = doGetInheritedRoleId(sasRole);
            doGetService().deleteRole(id);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE); //$NON-NLS-1$
        }
        catch (Exception e)
        {
            ExceptionHandler.handleException(e, result);
        }
    }

    /**
     * Checks only a role name at the path through roleExists; it does not look for inherited
     * assignments.
     */
    public static boolean exists(String path, String roleName, Result result)
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Checking existence of role " + roleName + " in " + path); //$NON-NLS-1$ //$NON-NLS-2$
        }
        try
        {
            doValidateRoleParameters(path, roleName);
            String ci = RepositoryUtils.getRepositoryItemId(path);
            boolean exists = doGetService().roleExists(ci, roleName);
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE); //$NON-NLS-1$
            return exists;
        }
        catch (Exception e)
        {
            ExceptionHandler.handleBooleanMethodException(e, result);
        }
        return false;
    }

    /**
     * Requires a roleContext, then asks whether the role defined there is assigned at the path.
     */
    public static boolean inheritedRoleExists(SasRole sasRole, Result result)
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Checking if role " + sasRole.toString()); //$NON-NLS-1$
        }
        try
        {
            doValidateInheritedRoleParameters(sasRole);
            String targetContextId = RepositoryUtils.getRepositoryItemId(sasRole.getAssignedContext());
            RoleDescriptor rd = doGetDefinedRoleDescriptor(sasRole.getDefinedContext(), sasRole.getRoleName());
            boolean exists = doGetService().inheritedRoleExists(targetContextId, rd.getId());
            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE); //$NON-NLS-1$
            return exists;
        }
        catch (Exception e)
        {
            ExceptionHandler.handleBooleanMethodException(e, result);
        }
        return false;
    }
}
