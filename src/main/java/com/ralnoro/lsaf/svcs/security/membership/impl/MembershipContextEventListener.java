/*
 * Reacts to events whose source is a MembershipContext. An ownable event has its owner resolved to
 * a user first, and an unknown owner fails validation. A create event builds the context's
 * membership under its parent: the hierarchical parent if it is a MembershipContext, otherwise the
 * current tenant. The owner and the current user become its first members. A delete event removes
 * the whole membership and tolerates it being missing. A lead assignment event is checked on its
 * own afterwards, and the lead must already be a member. The low order value puts this listener
 * ahead of listeners with higher values.
 */
package com.ralnoro.lsaf.svcs.security.membership.impl;

import com.ralnoro.lsaf.svcs.core.common.server.LeadEvent;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.core.event.server.EventListenerException;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.CreateEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeleteEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.HierarchicalCreateEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.OwnableEvent;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;
import com.ralnoro.lsaf.svcs.core.type.server.TypeUtils;
import com.ralnoro.lsaf.svcs.core.validation.client.ValidationException;
import com.ralnoro.lsaf.svcs.security.authentication.client.ClientSecurityContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipContext;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipService;
import com.ralnoro.lsaf.svcs.security.membership.client.exception.InvalidMemberAdditionException;
import com.ralnoro.lsaf.svcs.security.membership.client.exception.InvalidMemberException;
import com.ralnoro.lsaf.svcs.security.membership.client.exception.MembershipExistsException;
import com.ralnoro.lsaf.svcs.security.membership.client.exception.MembershipNotFoundException;
import com.ralnoro.lsaf.svcs.security.membership.server.InternalMembershipService;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.security.user.client.UserService;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.core.Ordered;

/**
 * This listener ensures that create and delete events assign and unassign principals from the context appropriately.
 * <p>
 *    When a context is created, the creator is assigned as a member.  When a context is deleted, all associated member are deleted 
 * </p>
 *
 */
public class MembershipContextEventListener implements EventListener, Ordered
{
   private static final Log log = LogFactory.getLog(MembershipContextEventListener.class.getName());

   private InternalMembershipService internalMembershipService;
   private MembershipService membershipService;
   private UserService userService;
   private TypeService typeService;
   /**
    * Get the parent context for the event
    * @param event event potentially containing a context
    * @return the parent context of the event, or the current tenant by default
    */
   private MembershipContext doGetParentContext(Event<?> event)
   {
      // The current tenant is the fallback parent, used for plain create events and for
      // hierarchical ones without a usable parent.
      MembershipContext parent = ServerSecurityContext.getCurrentTenant();
      
      if(HierarchicalCreateEvent.class.isAssignableFrom(event.getClass()))
      {
         Object p = ((HierarchicalCreateEvent)event).getParent();
         // A null parent, or one that is not a MembershipContext, keeps the tenant default.
         if(p != null && MembershipContext.class.isAssignableFrom(p.getClass()))
         {
            parent = (MembershipContext)p;
         }
      }
      return parent;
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
   
   /**
    * Set the internal membership service
    * @param internalMembershipService service
    */
   @Required
   public void setInternalMembershipService(InternalMembershipService internalMembershipService)
   {
      this.internalMembershipService = internalMembershipService;
   }

   /**
    * Set the user service
    * @param userService service
    */
   @Required
   public void setUserService(UserService userService)
   {
      this.userService = userService;
   }

   /**
    * Set the type service
    * @param typeService service
    */
   @Required
   public void setTypeService(TypeService typeService)
   {
      this.typeService = typeService;
   }

   @Override
   public void onEvent(Event<?> event)
   {
      // Only events about membership contexts are handled; all others pass through untouched.
      if (MembershipContext.class.isAssignableFrom(event.getSource().getClass()))
      {
         UserDescriptor owner = null;
         if (event instanceof OwnableEvent)
         {
            // The owner is resolved before the create/delete split, so an ownable event with an
            // unknown owner is rejected whatever its kind.
            String o = ((OwnableEvent)event).getOwner();
            try
            {
               owner = userService.getUserDescriptorByUserId(o);
            }
            catch (UserNotFoundException e)
            {
               // Only the owner id goes into the message; the lookup exception is not chained.
               throw new ValidationException("Owner specified '" +((OwnableEvent)event).getOwner()+ "' is not a valid user");
            }
         }

         if (event instanceof CreateEvent)
         {
            if (log.isDebugEnabled())
            {
               log.debug("Handling membership context create event, assigning current user as member for " +event.getSource());
            }
            MembershipContext mc = (MembershipContext) event.getSource();
            //explicitly add owner
            Set<Principal> members = new HashSet<Principal>();
            if(owner != null)
            {
               members.add(owner);
            }
            //assign current user as a member (if not already a member)
            if(owner == null || !owner.getUserId().equals(ClientSecurityContext.getCurrentUserId()))
            {
               members.add(ServerSecurityContext.getCurrentUser());
            }
            
            //get the parent context from the event or default to current context
            MembershipContext parent = doGetParentContext(event);
            
            try
            {
               // The service checks the members against the parent; which checks it makes can be
               // seen only through the exceptions handled below.
               internalMembershipService.internalCreateMembership(parent, mc, members);
            }
            catch (MembershipExistsException e)
            {
               throw new EventListenerException("Membership already exists", e);
            }
            catch(InvalidMemberAdditionException e)
            {
               // Type display names come from the type service so the message names the kinds of
               // object, not raw type ids.
               String parentType = TypeUtils.getTypeDisplayName(typeService, parent.getObjectType());
               String childType = TypeUtils.getTypeDisplayName(typeService, mc.getObjectType());
               String message = null;
               // With one rejected member, a user is shown by display name in a message that
               // speaks of one user.
               if (e.getInvalidMembers().size() == 1)
               {
                  Principal p = e.getInvalidMembers().iterator().next();
                  String displayName = p.getPrincipalId();
                  if (p instanceof UserDescriptor)
                  {
                     displayName = ((UserDescriptor)p).getDisplayName();
                     message = childType+ " could not be created because the user " +displayName+ " does not have explicit membership at parent " +parentType+ ".  Membership granted through groups is not sufficient to create an " +childType+ ".";
                  }
               }
               else
               {
                  // With several rejected members, users are shown by display name and others by
                  // principal id, each followed by ", ".
                  StringBuffer displayNames = new StringBuffer();
                  for(Principal p : e.getInvalidMembers())
                  {
                     if (p instanceof UserDescriptor)
                     {
                        displayNames.append(((UserDescriptor)p).getDisplayName() + ", ");
                     }
                     else
                     {
                        displayNames.append(p.getPrincipalId() + ", ");
                     }
                  }
                  // The substring drops the trailing ", ": for "Ann, Bo, " the length is 9, so it
                  // keeps "Ann, Bo".
                  message = childType+ " could not be created because the users " +displayNames.substring(0, displayNames.length() - 2)+ 
                          " do not have explicit membership at parent " +parentType+ ".  Membership granted through groups is not sufficient to create an " +childType+ ".";
               }
               throw new EventListenerException(message, e);
            }
            catch(InvalidMemberException e)
            {
               throw new EventListenerException("Invalid member specified", e);
            }
         }
         else if (event instanceof DeleteEvent)
         {
            if (log.isDebugEnabled())
            {
               log.debug("Handling principal assignable delete event, removing all principal assignments for " +event.getSource());
            }
            try
            {
               // Deleting the context removes all of its member assignments in one call.
               internalMembershipService.internalDeleteMembership((MembershipContext)event.getSource());
            }
            catch (MembershipNotFoundException e)
            {
               // A missing membership is logged, and the context delete is allowed to go on.
               log.error("Membership was not found - continuing to process delete", e);
            }
         }
         // This is a separate if, not part of the chain above, so an event that is both a create
         // and a lead assignment gets both treatments, with the members created first.
         if(event instanceof LeadEvent.LeadAssignmentEvent)
         {
            if (log.isDebugEnabled())
            {
               log.debug("Handling principal assignable lead assignment event, verifying lead is a member of " +event.getSource());
            }
            
            MembershipContext mc = (MembershipContext) event.getSource();
            LeadEvent.LeadAssignmentEvent lae = (LeadEvent.LeadAssignmentEvent) event;
            // The new lead is verified whenever the event has an assigned lead.
            if(lae.getAssignedLead() != null)
            {
               try
               {
                  UserDescriptor lead = userService.getUserDescriptorByUserId(lae.getAssignedLead());
                  // The user lookup runs first, so an unknown id fails as an invalid user before
                  // membership is checked.
                  if(!membershipService.isMember(mc, lead, false))
                  {
                     throw new ValidationException("Lead specified '" +lae.getAssignedLead()+ "' is not a member of " +lae.getSource());
                  }
               }
               catch (UserNotFoundException e)
               {
                  throw new ValidationException("Lead specified '" +lae.getAssignedLead()+ "' is not a valid user");
               }
            }
         }
      }
   }

   @Override
   public int getOrder()
   {
      // Lower Ordered values sort first, so membership is set up before listeners with higher
      // values see the same event.
      return -6000; //these should happen first
   }
}
