/*
 * Keeps membership records in step with events whose source is a Principal. A group create event
 * adds the group as a defined member of the event's context, and a group member removed event
 * passes the removals on. Activation adds the principal to the current tenant and deactivation
 * removes it. A delete first refuses users who still belong to any context other than
 * "sas:tenant", then removes the principal from the group delete event's context or from the
 * current tenant. Both services come in through setters marked @Required and must be set before
 * onEvent runs.
 */
package com.ralnoro.lsaf.svcs.security.membership.impl;

import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.core.event.server.EventListenerException;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.ActivateEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeactivateEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeleteEvent;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.group.server.event.GroupEvent;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipContext;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipDescriptor;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipService;
import com.ralnoro.lsaf.svcs.security.membership.server.InternalMembershipService;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserMembershipExistsDeleteException;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;

/**
 * This listener handles group events and updates the member descriptors with group creation/deletion and membership
 * assignments
 * <p>
 *    When a group is deleted, the membership assignments are deleted
 * </p>
 *
 */
public class MemberEventListener implements EventListener
{

   private static final Log log = LogFactory.getLog(MemberEventListener.class.getName());

   /**
    * Used for every write: adding, removing and cleaning up defined members.
    */
   private InternalMembershipService internalMembershipService;
   /**
    * Only read, to list a user's memberships before a delete is allowed.
    */
   private MembershipService membershipService;

   /**
    * Set the internal membership service
    *
    * @param internalMembershipService service
    */
   @Required
   public void setInternalMembershipService(InternalMembershipService internalMembershipService)
   {
      this.internalMembershipService = internalMembershipService;
   }

   /**
    * Set the membership service
    * @param membershipService service
    */
   @Required
   public void setMembershipService(MembershipService membershipService)
   {
      this.membershipService = membershipService;
   }


   @Override
   public void onEvent(Event<?> event)
   {
      // Events whose source is not a Principal are ignored. The source must be non-null, because
      // its class is read here.
      if (Principal.class.isAssignableFrom(event.getSource().getClass()))
      {
         Principal p = (Principal) event.getSource();

         // The branches form one if/else chain tested in this order, so an event matching several
         // types is handled only by the first branch it matches.
         if (GroupEvent.GroupCreateEvent.class.isAssignableFrom(event.getClass()))
         {
            GroupEvent.GroupCreateEvent gce = (GroupEvent.GroupCreateEvent) event;
            if (log.isDebugEnabled())
            {
               log.debug("Handling group creation event, assigning group to  " + gce.getContext());
            }
            try {
               // If the context is not a MembershipContext, nothing is recorded and no error is
               // raised.
               if (gce.getContext() instanceof MembershipContext)
               {
                  internalMembershipService.internalAddDefinedMember((MembershipContext)gce.getContext(), gce.getSource());
               }
            } catch (Exception e) {
               throw new EventListenerException("Error creating group", e);
            }
         }
         else if (GroupEvent.GroupMemberRemovedEvent.class.isAssignableFrom(event.getClass()))
         {
            GroupEvent.GroupMemberRemovedEvent gmre = (GroupEvent.GroupMemberRemovedEvent) event;
            if (log.isDebugEnabled())
            {
               log.debug("Handling group member removed event, assigning group to  " + gmre.getContext());
            }
            try {
               if (gmre.getContext() instanceof MembershipContext)
               {
                  // The source group and the removed principals go to the service together, so it
                  // can drop the memberships those principals held through this group.
                  internalMembershipService.internalGroupMembersRemoved((MembershipContext)gmre.getContext(), gmre.getSource(), gmre.getRemovals());
               }
            } catch (Exception e) {
               // Unlike group creation, this failure is logged before it is rethrown.
               log.error("Error removing group member", e);
               throw new EventListenerException("Error removing group member", e);
            }
         }
         else if (DeleteEvent.class.isAssignableFrom(event.getClass()))
         {
            if (log.isDebugEnabled())
            {
               log.debug("Handling principal delete event, removing assignments for " +event.getSource());
            }
            //before deleting the user, make sure they have no memberships outside the tenant
            if (p instanceof UserDescriptor)
            {
               // Only users are checked; deleting a group skips straight to the removal below.
               Set<MembershipDescriptor> mds = membershipService.getMembershipsByMember(p);
               if (mds != null && mds.size() > 0)
               {
                  //get non tenant memberships - the tenant membership gets removed below through the internalRemoveDefinedMember call
                  Set<MembershipDescriptor> tenantLess = new HashSet<MembershipDescriptor>();
                  for (MembershipDescriptor md : mds)
                  {
                     // For example, a user in one tenant and one project gives tenantLess a size
                     // of 1, so the delete is refused. A user in only the tenant gives 0 and goes
                     // on.
                     if (!md.getContext().getObjectType().equals("sas:tenant"))
                     {
                        tenantLess.add(md);
                     }
                  }

                  if(tenantLess.size() > 0)
                  {
                     String message = "User cannot be deleted, they have " + tenantLess.size() + " membership(s) which must be revoked before deletion is allowed";
                     // The cause carries the principal id and the offending memberships, so
                     // callers can report which memberships to revoke.
                     throw new EventListenerException(message, new UserMembershipExistsDeleteException(p.getPrincipalId(), tenantLess, message));
                  }
               }
            }
            try
            {
               // A group delete removes the group from its own context; any other principal delete
               // removes it from the tenant on the current thread.
               if (event instanceof GroupEvent.GroupDeleteEvent)
               {
                  GroupEvent.GroupDeleteEvent gde = (GroupEvent.GroupDeleteEvent) event;
                  if (gde.getContext() instanceof MembershipContext)
                  {
                     internalMembershipService.internalRemoveDefinedMember((MembershipContext) gde.getContext(), p);
                  }
               }
               else
               {
                  internalMembershipService.internalRemoveDefinedMember(ServerSecurityContext.getCurrentTenant(), p);
               }
            }
            catch (Exception e)
            {
               // The failure is swallowed so the delete goes on. The membership check above throws
               // before this try, so it still blocks the delete.
               log.error("Error deleting principal - continuing to process delete", e);
            }
         }
         else if (ActivateEvent.class.isAssignableFrom(event.getClass()))
         {
            if (log.isDebugEnabled())
            {
               log.debug("Handling principal activation event, assigning principal to tenant " + event.getSource());
            }
            try
            {
               // The tenant comes from the server security context, so this depends on a tenant
               // being set for the current thread.
               internalMembershipService.internalAddDefinedMember(ServerSecurityContext.getCurrentTenant(), p);
            }
            catch (Exception e)
            {
               throw new EventListenerException("Error activating principal", e);
            }
         }
         else if (DeactivateEvent.class.isAssignableFrom(event.getClass()))
         {
            if (log.isDebugEnabled())
            {
               log.debug("Handling principal deactivation event, removing assignments for " +event.getSource());
            }
            try
            {
               // Mirror of activation: the principal loses its defined membership in the current
               // tenant, and any failure aborts the event.
               internalMembershipService.internalRemoveDefinedMember(ServerSecurityContext.getCurrentTenant(), p);
            }
            catch (Exception e)
            {
               throw new EventListenerException("Error deactivating principal", e);
            }
         }
      }
   }
}
