/*
 * Adapts the server-side role definition and role assignment services to the public role API. Most
 * operations first check their arguments with Spring Assert, then read a role assignment (a role's
 * binding into a context) and the role definition it points to. RoleHelper merges the two into an
 * API Role or RoleDescriptor. Server exceptions are translated into API exceptions that carry the
 * same localized message, and anything left over goes to CoreHelper.handleThrowable. The class
 * keeps no state of its own beyond four collaborators, which are injected through @Required
 * setters and must be in place before any API method is called.
 */
package com.ralnoro.lsaf.security.role.impl;

import com.ralnoro.lsaf.core.CoreHelper;
import com.ralnoro.lsaf.security.principal.Principal;
import com.ralnoro.lsaf.security.principal.impl.PrincipalHelper;
import com.ralnoro.lsaf.security.privilege.PrivilegeNotFoundException;
import com.ralnoro.lsaf.security.privilege.impl.PrivilegeHelper;
import com.ralnoro.lsaf.security.role.InvalidRoleMemberException;
import com.ralnoro.lsaf.security.role.Role;
import com.ralnoro.lsaf.security.role.RoleContextNotFoundException;
import com.ralnoro.lsaf.security.role.RoleDescriptor;
import com.ralnoro.lsaf.security.role.RoleExistsException;
import com.ralnoro.lsaf.security.role.RoleNotFoundException;
import com.ralnoro.lsaf.security.role.RoleService;
import com.ralnoro.lsaf.security.role.RoleUpdateException;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContext;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionDiff;
import com.ralnoro.lsaf.svcs.core.utils.client.EqualsUtils;
import com.ralnoro.lsaf.svcs.security.authorization.client.AuthorizationService;
import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;
import com.ralnoro.lsaf.svcs.security.role.client.RoleAssignment;
import com.ralnoro.lsaf.svcs.security.role.client.RoleAssignmentDescriptor;
import com.ralnoro.lsaf.svcs.security.role.client.RoleAssignmentService;
import com.ralnoro.lsaf.svcs.security.role.client.RoleDefinitionService;
import com.ralnoro.lsaf.svcs.security.role.client.exceptions.InvalidRoleAssignmentException;
import com.ralnoro.lsaf.svcs.security.role.client.exceptions.InvalidRolePrivilegeAssignmentException;
import com.ralnoro.lsaf.svcs.security.role.client.exceptions.RoleAssignmentExistsException;
import com.ralnoro.lsaf.svcs.security.role.client.exceptions.RoleAssignmentNotFoundException;

import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Stateless facade: every call works out its result fresh from the injected services, and a single
 * instance can serve all callers once it is configured.
 */
public class RoleServiceImpl implements RoleService
{
   /**
    * Reads and writes role assignments: membership, the isAssigned flag, and lookups by assignment
    * id, by context or by member.
    */
   private RoleAssignmentService  roleAssignmentService;
   /**
    * Creates, reads, updates and deletes role definitions (name, description and privileges);
    * assignments refer to them through their role descriptor id.
    */
   private RoleDefinitionService  roleDefinitionService;

   /**
    * Used only by doLookupContext to turn a context id into a RepositoryContext.
    */
   private RepositoryService      repositoryService;
   /**
    * Used only by hasPrivilege, which leaves the whole privilege decision to this service.
    */
   private AuthorizationService   authorizationService;

   /**
    * Lets addInheritedRole check that its context exists and gives hasPrivilege the context object
    * it needs. A missing repository item becomes RoleContextNotFoundException with a fixed
    * message, and the repository's own message is dropped.
    */
   private RepositoryContext doLookupContext(String id)
   {
      try
      {
         return this.repositoryService.getContextById(id);
      }
      catch (RepositoryItemNotFoundException rc)
      {
         throw new RoleContextNotFoundException("Role context does not exist.");
      }
   }

   /**
    * Each doHandle method returns the translated exception instead of throwing it, so callers
    * write "throw doHandle...(e)" and the compiler can see that the catch block ends there.
    */
   private RoleExistsException doHandleRoleExistsException(
         com.ralnoro.lsaf.svcs.security.role.client.exceptions.RoleExistsException e)
   {
      return new RoleExistsException(e.getLocalizedMessage());
   }

   /**
    * A failed privilege assignment on the server is reported to API callers as a missing
    * privilege.
    */
   private PrivilegeNotFoundException doHandleInvalidRolePrivilegeAssignmentException(
         InvalidRolePrivilegeAssignmentException e)
   {
      return new PrivilegeNotFoundException(e.getLocalizedMessage());
   }

   /**
    * Shows an assignment that already exists as RoleExistsException, so callers see one exception
    * type for a definition that exists and for a binding that exists.
    */
   private RoleExistsException doHandleRoleAssignmentExistsException(RoleAssignmentExistsException e)
   {
      return new RoleExistsException(e.getLocalizedMessage());
   }

   private RoleNotFoundException doHandleRoleAssignmentNotFoundException(RoleAssignmentNotFoundException e)
   {
      return new RoleNotFoundException(e.getLocalizedMessage());
   }

   private RoleNotFoundException doHandleRoleNotFoundException(
         com.ralnoro.lsaf.svcs.security.role.client.exceptions.RoleNotFoundException e)
   {
      return new RoleNotFoundException(e.getLocalizedMessage());
   }

   /**
    * An invalid role assignment is reported as RoleNotFoundException, not as a separate API type.
    */
   private RoleNotFoundException doHandleInvalidRoleAssignmentException(InvalidRoleAssignmentException e)
   {
      return new RoleNotFoundException(e.getLocalizedMessage());
   }

   private InvalidRoleMemberException doHandleInvalidRoleMemberException(
         com.ralnoro.lsaf.svcs.security.role.client.exceptions.InvalidRoleMemberException e)
   {
      // The invalid members listed on the server exception are converted to API principals, so
      // callers can tell which principals were rejected.
      return new InvalidRoleMemberException(PrincipalHelper.toApiPrincipals(e.getInvalidMembers()),
            e.getLocalizedMessage());
   }

   /*
    * Injection methods.
    */

   @Required
   public void setRoleAssignmentService(RoleAssignmentService roleAssignmentService)
   {
      // Like the other three setters, this one is marked @Required so the container can check that
      // it was set; calling an API method first would fail on a null field.
      this.roleAssignmentService = roleAssignmentService;
   }

   @Required
   public void setRoleDefinitionService(RoleDefinitionService roleDefinitionService)
   {
      this.roleDefinitionService = roleDefinitionService;
   }

   @Required
   public void setRepositoryService(RepositoryService repositoryService)
   {
      this.repositoryService = repositoryService;
   }

   @Required
   public void setAuthorizationService(AuthorizationService authorizationService)
   {
      this.authorizationService = authorizationService;
   }

   /*
    * API interface.
    */

   @Override
   @Transactional(rollbackFor = {InvalidRolePrivilegeAssignmentException.class, PrivilegeNotFoundException.class})
   public Role createRole(String contextId, String name, String description,
      Set<String> scopedPrivilegeIds, Set<Principal> members)
   throws RoleExistsException, PrivilegeNotFoundException, InvalidRoleMemberException
   {
      // The assertions sit outside the try, so a null, empty or whitespace-only argument reaches
      // the caller as IllegalArgumentException and does not pass through handleThrowable.
      Assert.hasText(contextId, "Role context identifier is required.");
      Assert.hasText(name, "Role name is required.");

      // There are two writes here: the definition is created, then membership is updated. The
      // annotation's rollbackFor list adds rollback for the two named privilege exceptions, so a
      // privilege failure does not leave a half-built role behind.
      try
      {
         // Create the server role.
         com.ralnoro.lsaf.svcs.security.role.client.Role
            serverRole = roleDefinitionService.createRole(contextId, name, description, scopedPrivilegeIds);

         // Lookup the role assignment for the new role.
         RoleAssignment serverRoleAssignment = roleAssignmentService.getRoleAssignment(contextId, serverRole.getId());

         // Add the new members.
         if (members != null && !members.isEmpty())
         {
            // Members are added only when the set is non-null and non-empty; otherwise the
            // assignment is left exactly as createRole produced it and no update call is made.
            serverRoleAssignment.addMembers(PrincipalHelper.toServerPrincipals(members));
            roleAssignmentService.updateRoleAssignment(serverRoleAssignment);
         }
         // The returned role is built from the locally modified assignment object, and the value
         // returned by updateRoleAssignment is not used.
         return RoleHelper.toApiRole(serverRole, serverRoleAssignment);
      }
      catch (com.ralnoro.lsaf.svcs.security.role.client.exceptions.RoleExistsException e)
      {
         // The specific server exceptions are caught before Throwable, so each is translated to
         // its API counterpart and never reaches the generic handler.
         throw doHandleRoleExistsException(e);
      }
      catch (InvalidRolePrivilegeAssignmentException e)
      {
         throw doHandleInvalidRolePrivilegeAssignmentException(e);
      }
      catch (com.ralnoro.lsaf.svcs.security.role.client.exceptions.InvalidRoleMemberException e)
      {
         throw doHandleInvalidRoleMemberException(e);
      }
      catch (Throwable t)
      {
         // Any other failure, including unchecked ones, is handed to CoreHelper.handleThrowable,
         // and the throwable it returns is thrown.
         throw CoreHelper.handleThrowable(t);
      }
   }

   @Override
   public Role addInheritedRole(String contextId, String inheritedRoleId, Set<Principal> members)
   throws RoleExistsException, RoleNotFoundException, InvalidRoleMemberException
   {
      // Both ids must contain text; an empty member set is not rejected here.
      Assert.hasText(contextId, "Role context identifier is required.");
      Assert.hasText(inheritedRoleId, "Inherited role identifier is required.");

      // Order matters: the context check runs first, so a missing context fails before any
      // assignment is created. Its RoleContextNotFoundException is not caught by name and goes
      // through handleThrowable.
      try
      {
         // Validate the context.
         this.doLookupContext(contextId);

         // Lookup the parent role assignment.
         RoleAssignment parentServerRoleAssignment = roleAssignmentService.getRoleAssignmentById(inheritedRoleId);

         // Lookup the role definition.
         com.ralnoro.lsaf.svcs.security.role.client.Role
            serverRole = roleDefinitionService.getRoleById(parentServerRoleAssignment.getRoleDescriptor().getId());

         // Create a role assignment in the current context, referencing a parent role.
         RoleAssignment serverRoleAssignment =
               roleAssignmentService.createRoleAssignment(contextId, serverRole.getId(),
                     PrincipalHelper.toServerPrincipals(members));

         // The result pairs the parent's definition with the new assignment, so its name and
         // privileges are those of the inherited role.
         return RoleHelper.toApiRole(serverRole, serverRoleAssignment);
      }
      catch (RoleAssignmentExistsException e)
      {
         // Raised when the role already has an assignment in this context, so binding the same
         // role twice is refused.
         throw doHandleRoleAssignmentExistsException(e);
      }
      catch (RoleAssignmentNotFoundException e)
      {
         throw doHandleRoleAssignmentNotFoundException(e);
      }
      catch (com.ralnoro.lsaf.svcs.security.role.client.exceptions.RoleNotFoundException e)
      {
         throw doHandleRoleNotFoundException(e);
      }
      catch (InvalidRoleAssignmentException e)
      {
         // Reported as RoleNotFoundException, the same API type used for a missing definition or
         // assignment.
         throw doHandleInvalidRoleAssignmentException(e);
      }
      catch (com.ralnoro.lsaf.svcs.security.role.client.exceptions.InvalidRoleMemberException e)
      {
         throw doHandleInvalidRoleMemberException(e);
      }
      catch (Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }
   }

   /**
    * This operation updates a role using a partial {@link Role} definition. The role's name,
    * description and privileges can be changed, and the members of the role are updated.
    *
    * This operation will throw a {@link RoleUpdateException} if an attempt is made to update the
    * name, description or privileges of an inherited role.
    *
    * @param role
    *           The partial role definition.
    * @return The updated role.
    */
   @Override
   @Transactional
   public Role updateRole(Role role) throws RoleNotFoundException, RoleExistsException, RoleUpdateException,
         PrivilegeNotFoundException, InvalidRoleMemberException
   {
      // Only the role object itself is asserted; its id is passed to the assignment lookup as it
      // is.
      Assert.notNull(role, "Role is required.");
      // Flow: load the assignment and its definition, compare the definition fields with the
      // partial role, write the definition only if it differs, then always write membership.
      try
      {
         // Lookup the role assignment for the current context.
         RoleAssignment serverRoleAssignment = roleAssignmentService.getRoleAssignmentById(role.getId());

         // Lookup the role definition.
         com.ralnoro.lsaf.svcs.security.role.client.Role
            serverRole = roleDefinitionService.getRoleById(serverRoleAssignment.getRoleDescriptor().getId());

         // Are we changing the name, description or privileges?
         CollectionDiff<String> privilegeDiff =
            new CollectionDiff<String>(
               PrivilegeHelper.toServerPrivilegeIds(serverRole.getPrivileges()),
               PrivilegeHelper.toApiPrivilegeIds(role.getPrivileges()));
         // If the privilege ids, name and description all match, the definition service is not
         // called at all. So a change that only touches membership is allowed even on an
         // assignment whose isAssigned flag is set.
         if (    privilegeDiff.hasChanges()
              || EqualsUtils.notEquals(serverRole.getName(), role.getName())
              || EqualsUtils.notEquals(serverRole.getDescription(), role.getDescription()))
         {
            // If the role assignment is an inherited binding then it is not possible to update the
            // name, description or privileges.
            if (serverRoleAssignment.isAssigned())
            {
               // This is thrown before either write, so nothing has changed when it reaches the
               // caller. The RoleUpdateException catch below passes it on unchanged.
               throw new RoleUpdateException("Role name, description and privileges cannot be updated on an inherited role.");
            }
            else
            {
               // OK to update the name, description and privileges.
               serverRole = roleDefinitionService.updateRole(RoleHelper.toServerRole(serverRole, role));
            }
         }

         // Update the role assignment with the new membership.
         serverRoleAssignment =
            roleAssignmentService.updateRoleAssignment(RoleHelper.toServerRoleAssignment(serverRole, role));

         // The membership write always runs. It is built from serverRole, which is the updated
         // definition when one was written, and the returned role uses the assignment as the
         // service sends it back.
         return RoleHelper.toApiRole(serverRole, serverRoleAssignment);
      }
      catch (com.ralnoro.lsaf.svcs.security.role.client.exceptions.RoleNotFoundException e)
      {
         throw doHandleRoleNotFoundException(e);
      }
      catch (com.ralnoro.lsaf.svcs.security.role.client.exceptions.RoleExistsException e)
      {
         throw doHandleRoleExistsException(e);
      }
      catch (InvalidRolePrivilegeAssignmentException e)
      {
         throw doHandleInvalidRolePrivilegeAssignmentException(e);
      }
      catch (RoleAssignmentNotFoundException e)
      {
         throw doHandleRoleAssignmentNotFoundException(e);
      }
      catch (com.ralnoro.lsaf.svcs.security.role.client.exceptions.InvalidRoleMemberException e)
      {
         throw doHandleInvalidRoleMemberException(e);
      }
      catch (RoleUpdateException | PrivilegeNotFoundException e)
      {
         // Rethrown as they are, so the generic handler below never wraps these two API
         // exceptions.
         throw e;
      }
      catch (Throwable t)
      {
         // The stack trace is written to standard error before the generic translation, a step
         // this method alone takes.
         t.printStackTrace();
         throw CoreHelper.handleThrowable(t);
      }
   }

   @Override
   public void deleteRole(String roleId) throws RoleNotFoundException
   {
      // Not transactional; exactly one delete call is made, chosen by the assignment's isAssigned
      // flag.
      Assert.hasText(roleId, "Role identifier is required.");

      try
      {
         // An inherited binding only loses its role assignment; otherwise the role definition
         // itself is deleted.
         RoleAssignment serverRoleAssignment = roleAssignmentService.getRoleAssignmentById(roleId);
         // When isAssigned is true, only this assignment is removed by its own id and the
         // definition is kept. Otherwise the definition is deleted by its descriptor id, and what
         // happens to other assignments of it is up to the definition service.
         if (serverRoleAssignment.isAssigned())
         {
            roleAssignmentService.deleteRoleAssignment(serverRoleAssignment.getId());
         }
         else
         {
            roleDefinitionService.deleteRole(serverRoleAssignment.getRoleDescriptor().getId());
         }
      }
      catch (RoleAssignmentNotFoundException e)
      {
         throw doHandleRoleAssignmentNotFoundException(e);
      }
      catch (com.ralnoro.lsaf.svcs.security.role.client.exceptions.RoleNotFoundException e)
      {
         throw doHandleRoleNotFoundException(e);
      }
      catch (Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }
   }

   @Override
   public boolean roleExists(String contextId, String name)
   {
      // Blank arguments raise IllegalArgumentException before the try; they never produce false.
      Assert.hasText(contextId, "Role context identifier is required.");
      Assert.hasText(name, "Role name is required.");

      // A missing context gives false instead of an exception, so callers can test names without
      // checking the context first. Every other failure goes through handleThrowable.
      try
      {
         // Lookup the role definition by name.
         return roleDefinitionService.roleExists(contextId, name);
      }
      catch (RoleContextNotFoundException e)
      {
         // If context doesn't exist then the role will never be found in this context.
         return false;
      }
      catch (Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }
   }

   @Override
   public boolean inheritedRoleExists(String contextId, String roleId)
   {
      Assert.hasText(contextId, "Role context identifier is required.");
      // Unlike most lookups here, a missing assignment is not an error: the catch below turns it
      // into false.
      Assert.hasText(roleId, "Role identifier is required.");

      try
      {
         // Lookup the role assignment.
         RoleAssignment serverRoleAssignment = roleAssignmentService.getRoleAssignmentById(roleId);

         // Does the role belong to the same context?
         if (contextId.equals(serverRoleAssignment.getRoleDescriptor().getId()))
         {
            // An inherited role is one that is assigned and not defined in the same context.
            return false;
         }
         else
         {
            // Does a role assignment/definition exist in the same context as the provided role
            // identifier?
            serverRoleAssignment = roleAssignmentService.getRoleAssignment(contextId, serverRoleAssignment.getRoleDescriptor().getId());
            // The answer is the isAssigned flag of the same definition's assignment in contextId;
            // when the role has no assignment there, the lookup throws and the catch gives false.
            return serverRoleAssignment.isAssigned();
         }
      }
      catch (RoleAssignmentNotFoundException e)
      {
         // Covers both the first lookup by roleId and the second by context and role, so an
         // unknown id in either step yields false.
         return false;
      }
      catch (Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }
   }

   @Override
   public Role getRoleByName(String contextId, String name) throws RoleNotFoundException
   {
      Assert.hasText(contextId, "Role context identifier is required.");
      Assert.hasText(name, "Role name is required.");

      try
      {
         // The definition is found by name within contextId. The assignment is then fetched with
         // the definition's own context id, not the argument.
         com.ralnoro.lsaf.svcs.security.role.client.Role serverRole = roleDefinitionService.getRoleByName(contextId, name);
         // A missing assignment is not caught by name here, so it reaches the caller through
         // handleThrowable, not as RoleNotFoundException.
         RoleAssignment serverRoleAssignment = roleAssignmentService.getRoleAssignment(serverRole.getContext().getId(), serverRole.getId());
         return RoleHelper.toApiRole(serverRole, serverRoleAssignment);
      }
      catch (com.ralnoro.lsaf.svcs.security.role.client.exceptions.RoleNotFoundException e)
      {
         throw doHandleRoleNotFoundException(e);
      }
      catch (Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }
   }

   @Override
   public RoleDescriptor getRoleDescriptorByName(String contextId, String name) throws RoleNotFoundException
   {
      Assert.hasText(contextId, "Role context identifier is required.");
      Assert.hasText(name, "Role name is required.");

      try
      {
         // Same two-step path as getRoleByName, but the result is the lighter RoleDescriptor form.
         com.ralnoro.lsaf.svcs.security.role.client.Role serverRole = roleDefinitionService.getRoleByName(contextId, name);
         RoleAssignment serverRoleAssignment = roleAssignmentService.getRoleAssignment(serverRole.getContext().getId(), serverRole.getId());
         return RoleHelper.toApiRoleDescriptor(serverRole, serverRoleAssignment);
      }
      catch (com.ralnoro.lsaf.svcs.security.role.client.exceptions.RoleNotFoundException e)
      {
         throw doHandleRoleNotFoundException(e);
      }
      catch (Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }
   }

   @Override
   public Role getRoleById(String roleId) throws RoleNotFoundException
   {
      Assert.hasText(roleId, "Role identifier is required.");

      try
      {
         // Lookup the role assignment, which may be an inherited binding.
         RoleAssignment serverRoleAssignment = roleAssignmentService.getRoleAssignmentById(roleId);

         // Lookup the role definition.
         com.ralnoro.lsaf.svcs.security.role.client.Role
            serverRole = roleDefinitionService.getRoleById(serverRoleAssignment.getRoleDescriptor().getId());
         // roleId names an assignment. The definition is reached through the assignment's
         // descriptor, so one id resolves both the binding and the shared definition.
         return RoleHelper.toApiRole(serverRole, serverRoleAssignment);
      }
      catch (RoleAssignmentNotFoundException e)
      {
         throw doHandleRoleAssignmentNotFoundException(e);
      }
      catch (com.ralnoro.lsaf.svcs.security.role.client.exceptions.RoleNotFoundException e)
      {
         throw doHandleRoleNotFoundException(e);
      }
      catch(Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }
   }

   @Override
   public RoleDescriptor getRoleDescriptorById(String roleId) throws RoleNotFoundException
   {
      Assert.hasText(roleId, "Role identifier is required.");

      try
      {
         // Lookup the role assignment, which may be an inherited binding.
         RoleAssignment serverRoleAssignment = roleAssignmentService.getRoleAssignmentById(roleId);

         // Lookup the role definition.
         com.ralnoro.lsaf.svcs.security.role.client.Role
            serverRole = roleDefinitionService.getRoleById(serverRoleAssignment.getRoleDescriptor().getId());
         // Both a missing assignment and a missing definition come out as RoleNotFoundException;
         // only other failures are routed through handleThrowable.
         return RoleHelper.toApiRoleDescriptor(serverRole, serverRoleAssignment);
      }
      catch (RoleAssignmentNotFoundException e)
      {
         throw doHandleRoleAssignmentNotFoundException(e);
      }
      catch (com.ralnoro.lsaf.svcs.security.role.client.exceptions.RoleNotFoundException e)
      {
         throw doHandleRoleNotFoundException(e);
      }
      catch(Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }
   }

   @Override
   public Set<Role> getRolesByContext(String contextId)
   {
      Assert.hasText(contextId, "Role context identifier is required.");

      try
      {
         // There is one definition lookup per assignment, so cost grows with the number of roles
         // in the context. A single failing lookup aborts the whole result.
         Set<RoleAssignment> serverRoleAssignments = roleAssignmentService.getRoleAssignments(contextId);
         // Sized to the assignment count; the set holds as many entries as RoleHelper produces
         // distinct roles.
         Set<Role> roles = new HashSet<>(serverRoleAssignments.size());

         for (RoleAssignment serverRoleAssignment : serverRoleAssignments)
         {
            // Lookup the role definition.
            com.ralnoro.lsaf.svcs.security.role.client.Role
               serverRole = roleDefinitionService.getRoleById(serverRoleAssignment.getRoleDescriptor().getId());
            roles.add(RoleHelper.toApiRole(serverRole, serverRoleAssignment));
         }
         return roles;
      }
      catch (Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }
   }

   @Override
   public Set<RoleDescriptor> getRoleDescriptorsByContext(String contextId)
   {
      Assert.hasText(contextId, "Role context identifier is required.");

      try
      {
         // Starts from assignment descriptors rather than full assignments but still loads each
         // full definition to build the result.
         Set<RoleAssignmentDescriptor> serverRoleAssignmentDescriptors =
            roleAssignmentService.getRoleAssignmentDescriptors(contextId);
         Set<RoleDescriptor> roles = new HashSet<>(serverRoleAssignmentDescriptors.size());

         for (RoleAssignmentDescriptor serverRoleAssignmentDescriptor : serverRoleAssignmentDescriptors)
         {
            // Lookup the role definition.
            com.ralnoro.lsaf.svcs.security.role.client.Role
               serverRole = roleDefinitionService.getRoleById(serverRoleAssignmentDescriptor.getRoleDescriptor().getId());
            roles.add(RoleHelper.toApiRoleDescriptor(serverRole, serverRoleAssignmentDescriptor));
         }
         return roles;
      }
      catch (Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }
   }

   @Override
   public Set<Role> getRolesByIds(Set<String> roleIds)
   {
      // A null or empty id set is rejected with IllegalArgumentException; a single id still needs
      // a one-element set.
      Assert.notEmpty(roleIds, "Role identifiers are required.");
      try
      {
         Set<Role> roles = new HashSet<>(roleIds.size());

         for (String roleId : roleIds)
         {
            // The per-id try skips ids with no assignment, so for ids {r1, r2} where only r1
            // exists, one role comes back. A missing definition is not caught here and aborts the
            // whole call through the outer handler.
            try
            {
               // Lookup the role assignment, which may be an inherited binding.
               RoleAssignment serverRoleAssignment = roleAssignmentService.getRoleAssignmentById(roleId);

               // Lookup the role definition.
               com.ralnoro.lsaf.svcs.security.role.client.Role
                  serverRole = roleDefinitionService.getRoleById(serverRoleAssignment.getRoleDescriptor().getId());
               roles.add(RoleHelper.toApiRole(serverRole, serverRoleAssignment));
            }
            catch (RoleAssignmentNotFoundException e)
            {
               // Deliberately ignore.
            }
         }
         return roles;
      }
      catch(Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }
   }

   @Override
   public Set<RoleDescriptor> getRoleDescriptorsByContextAndPrivilege(String contextId, String scopedPrivilegeId)
       throws PrivilegeNotFoundException
   {
      Assert.hasText(contextId, "Role context identifier is required.");
      Assert.hasText(scopedPrivilegeId, "Scoped privilege identifier is required.");

      try
      {
         // The privilege id is converted first, so a privilege that cannot be resolved fails
         // before any role lookups; the PrivilegeNotFoundException catch below passes that
         // exception on unchanged.
         Privilege serverPrivilege = PrivilegeHelper.toServerScopedPrivilege(scopedPrivilegeId);
         Set<RoleAssignment> serverRoleAssignments = roleAssignmentService.getRoleAssignments(contextId);
         // Not presized, because only the roles whose definition contains the privilege are kept.
         Set<RoleDescriptor> roleDescriptors = new HashSet<>();

         for (RoleAssignment serverRoleAssignment : serverRoleAssignments)
         {
            // Lookup the role definition.
            com.ralnoro.lsaf.svcs.security.role.client.Role
               serverRole = roleDefinitionService.getRoleById(serverRoleAssignment.getRoleDescriptor().getId());

            // Check if the role provides the required privilege.
            if (serverRole.getPrivileges().contains(serverPrivilege))
            {
               // A role is kept when its definition's privilege set contains the converted
               // privilege, so the match depends on Privilege equality. Assignments in the context
               // that share a definition are each checked on their own.
               roleDescriptors.add(RoleHelper.toApiRoleDescriptor(serverRole, serverRoleAssignment));
            }
         }
         return roleDescriptors;
      }
      catch (PrivilegeNotFoundException e)
      {
         throw e;
      }
      catch (Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }
   }

   @Override
   public void removePrincipalFromRoles(String contextId, Principal member)
   {
      Assert.hasText(contextId, "Role context identifier is required.");
      Assert.notNull(member, "Principal is required.");

      try
      {
         // A single server call removes the principal from the assignments of contextId; this
         // class does no per-role iteration or checks.
         roleAssignmentService.removeMemberByContext(contextId, PrincipalHelper.toServerPrincipal(member));
      }
      catch(Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }
   }

   @Override
   public void removePrincipalsFromRoles(String contextId, Set<Principal> members)
   {
      Assert.hasText(contextId, "Role context identifier is required.");
      // Spring's notEmpty rejects both null and an empty set, so a caller with nothing to remove
      // must skip the call.
      Assert.notEmpty(members, "Principals are required.");

      try
      {
         roleAssignmentService.removeMembersByContext(contextId, PrincipalHelper.toServerPrincipals(members));
      }
      catch (Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }
   }

   @Override
   public boolean isPrincipalInRole(String roleId, Principal principal)
   {
      Assert.hasText(roleId, "Role identifier is required.");
      Assert.notNull(principal, "Principal is required.");

      try
      {
         // Lookup the role assignment.
         RoleAssignment serverRoleAssignment = roleAssignmentService.getRoleAssignmentById(roleId);
         // Only the assignment's own member set is searched, so the answer reflects direct
         // membership of that one binding, as the assignment service reports it.
         return serverRoleAssignment.getMembers().contains(PrincipalHelper.toServerPrincipal(principal));
      }
      catch (RoleContextNotFoundException | RoleAssignmentNotFoundException e)
      {
         // An unknown role or context gives false, not an exception, so this can be used as a
         // plain membership test.
         return false;
      }
      catch (Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }
   }

   @Override
   public Set<RoleDescriptor> getInheritedRoleDescriptorsByRole(String roleId) throws RoleNotFoundException
   {
      Assert.hasText(roleId, "Role identifier is required.");

      try
      {
         // Lookup the role assignment.
         RoleAssignment serverRoleAssignment = roleAssignmentService.getRoleAssignmentById(roleId);

         // Lookup the role definition.
         com.ralnoro.lsaf.svcs.security.role.client.Role
            serverRole = roleDefinitionService.getRoleById(serverRoleAssignment.getRoleDescriptor().getId());

         // Get all assignments of the role.
         Set<RoleAssignmentDescriptor> serverRoleAssignmentDescriptors =
            roleAssignmentService.getRoleAssignmentDescriptorsByRole(serverRole.getId());
         // Presized to all assignments of the definition, though only those with isAssigned set
         // are added.
         Set<RoleDescriptor> roleDescriptors = new HashSet<>(serverRoleAssignmentDescriptors.size());

         for (RoleAssignmentDescriptor serverRoleAssignmentDescriptor : serverRoleAssignmentDescriptors)
         {
            // Only interested in inherited assignments.
            if (serverRoleAssignmentDescriptor.isAssigned())
            {
               // Assignments with isAssigned false are left out, so the result lists only the
               // bindings this class treats as inherited. It can include the assignment given by
               // roleId itself.
               roleDescriptors.add(RoleHelper.toApiRoleDescriptor(serverRole, serverRoleAssignmentDescriptor));
            }
         }

         return roleDescriptors;
      }
      catch (com.ralnoro.lsaf.svcs.security.role.client.exceptions.RoleNotFoundException e)
      {
         throw doHandleRoleNotFoundException(e);
      }
      catch (RoleAssignmentNotFoundException e)
      {
         throw doHandleRoleAssignmentNotFoundException(e);
      }
      catch (Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }
   }

   @Override
   public Set<RoleDescriptor> getRoleDescriptorsByContextAndPrincipal(String contextId, Principal member)
   {
      Assert.hasText(contextId, "Role context identifier is required.");
      Assert.notNull(member, "Principal is required.");

      try
      {
         // Filtering by context and member is left to the assignment service; this method only
         // pairs each descriptor with its definition.
         Set<RoleAssignmentDescriptor> serverRoleAssignmentDescriptors =
            roleAssignmentService.getRoleAssignmentDescriptorsByContextAndMember(contextId,
                  PrincipalHelper.toServerPrincipal(member));
         Set<RoleDescriptor> roles = new HashSet<>(serverRoleAssignmentDescriptors.size());

         for (RoleAssignmentDescriptor serverRoleAssignmentDescriptor : serverRoleAssignmentDescriptors)
         {
            // Lookup the role definition.
            com.ralnoro.lsaf.svcs.security.role.client.Role
               serverRole = roleDefinitionService.getRoleById(serverRoleAssignmentDescriptor.getRoleDescriptor().getId());
            // Each descriptor costs one definition lookup, and a failed lookup aborts the whole
            // set through handleThrowable.
            roles.add(RoleHelper.toApiRoleDescriptor(serverRole, serverRoleAssignmentDescriptor));
         }
         return roles;
      }
      catch (Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }
   }

   @Override
   public boolean hasPrivilege(String contextId, String scopedPrivilegeId, Principal member)
   {
      Assert.hasText(contextId, "Role context identifier is required.");
      Assert.hasText(scopedPrivilegeId, "Scoped privilege identifier is required.");
      Assert.notNull(member, "Principal is required.");

      try
      {
         // The whole answer comes from the authorization service, given the looked-up repository
         // context, the converted principal and the converted privilege. No role data from this
         // class is consulted.
         return authorizationService.principalHasPrivilege(
               doLookupContext(contextId),
               PrincipalHelper.toServerPrincipal(member),
               PrivilegeHelper.toServerScopedPrivilege(scopedPrivilegeId));
      }
      catch (RoleContextNotFoundException | IllegalArgumentException | PrivilegeNotFoundException ex)
      {
         // A missing context, an unknown privilege or an IllegalArgumentException raised inside
         // the try all give false. The assertions above run outside the try, though, so blank
         // arguments still throw to the caller.
         return false;
      }
      catch (Throwable t)
      {
         throw CoreHelper.handleThrowable(t);
      }
   }
}
