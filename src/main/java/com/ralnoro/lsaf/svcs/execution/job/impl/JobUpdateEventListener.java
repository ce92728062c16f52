package com.ralnoro.lsaf.svcs.execution.job.impl;

import com.ralnoro.lsaf.svcs.content.depot.client.DepotFile;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotNode;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotService;
import com.ralnoro.lsaf.svcs.content.depot.server.event.DepotFileEvent;
import com.ralnoro.lsaf.svcs.content.resource.server.URIUtility;
import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectExistsException;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.event.client.EventInfo;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.messaging.notification.client.MessageContext;
import com.ralnoro.lsaf.svcs.messaging.notification.client.NotificationContext;
import com.ralnoro.lsaf.svcs.messaging.notification.client.NotificationException;
import com.ralnoro.lsaf.svcs.messaging.notification.client.NotificationService;
import com.ralnoro.lsaf.svcs.messaging.notification.server.NotificationUtils;
import com.ralnoro.lsaf.svcs.security.acl.client.Acl;
import com.ralnoro.lsaf.svcs.security.acl.client.AclService;
import com.ralnoro.lsaf.svcs.security.acl.client.exception.AclNotFoundException;
import com.ralnoro.lsaf.svcs.security.acl.server.event.AclOwnerEvent;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditUtils;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.authorization.client.Securable;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.security.user.client.UserService;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.MessageSource;
import org.springframework.context.support.MessageSourceAccessor;

/**
 * This class listens for job related events and, if applicable, resets the run as owner
 * attribute and requests a notification to be sent to the job owner.
 */
public class JobUpdateEventListener implements EventListener    
{
	private static final Log log = LogFactory.getLog( JobUpdateEventListener.class );
		
	private DepotService depotService;
	private NotificationService notificationService;
	private RunAsManager runAsManager;
	private AclService aclService;
	private UserService userService;

	/**
	 * Default accessor, replaced only when setMessageSource is called.
	 */
	private MessageSourceAccessor messageSource = JobMessages.getAccessor();
	
	@Required
	public void setDepotService(DepotService depotService)
	{
		this.depotService = depotService;
	}
	
	@Required
	public void setNotificationService(NotificationService notificationService)
	{
		this.notificationService = notificationService;
	}
	
	@Required
	public void setAclService(AclService aclService)
	{
		this.aclService = aclService;
	}
	
	@Required
	public void setRunAsManager( RunAsManager runAsManager )
	{
		this.runAsManager = runAsManager;
	}
	
	@Required
	public void setUserService( UserService userService )
	{
		this.userService = userService;
	}
	
	public void setMessageSource( MessageSource messageSource ) 
	{
		this.messageSource = new MessageSourceAccessor( messageSource );
	}
	
	/**
	 * Handles ACL owner update, check in and restore events on job files.
	 */
	@Override
	public void onEvent( Event<?> event ) 
	{
		// isAssignableFrom lets subclasses of each event type match too; only the first matching
		// branch runs.
		if( AclOwnerEvent.AclOwnerUpdateEvent.class.isAssignableFrom( event.getClass() ) )
		{
			// if we got here we are an ACL owner update event.
			// Get the secured object and check if it's a job
			//
			AclOwnerEvent.AclOwnerUpdateEvent e = (AclOwnerEvent.AclOwnerUpdateEvent) event;
			Securable s = e.getSecurable();
			
			// Only job securables with a non-null source are handled; every other object type is
			// ignored.
			if( s.getObjectType().equals( "sas:job" ) && e.getSource() != null )
			{
				// if we got here we are an owner update event for a securable that is of type job.
				// simply check that they are different to avoid reacting when there is no change.
				// reset the runAs attribute and generate notification
				//
				AclOwnerEvent.AclOwnerUpdateEvent me = e;
				// The owner is dereferenced without a null check, so an update event must carry a
				// new owner.
				Principal newOwner = me.getOwner();
				String owner = newOwner.getPrincipalId();
				String previousOwner = null;
				
				if( me.getPreviousOwner() != null )
				{
					previousOwner = me.getPreviousOwner().getPrincipalId();
				}
				
				// Reacts when an owner is set for the first time or changes to a different
				// principal. An unchanged owner, or a null new owner id, does nothing.
				if( previousOwner == null && owner != null ||
					previousOwner != null && owner != null && !owner.equals( previousOwner ) )
				{
					// Only the identifier is known here, so the node is looked up again inside the
					// system context.
					resetRunAsOwnerAndNotifyOwner( s.getIdentifier(), owner );
				}
			}
		}
		
		else if( DepotFileEvent.DepotFileCheckinEvent.class.isAssignableFrom( event.getClass() ) )
		{
			// If we got here we are a check in on a file.  When the checking in user is not the
			// owner of the job, the run as owner attribute is reset.
			//
			DepotFileEvent.DepotFileCheckinEvent e = (DepotFileEvent.DepotFileCheckinEvent) event;
			
			DepotFile df = e.getSource();
			
			if( df.getObjectType().equals( "sas:job" ) )
			{
				// Get the ACL owner from the df
				// Compare to logged on user
				//
				// The check-in branch and the restore branch both expect every job file to have an
				// ACL with an owner; without one the event is only logged.
				String owner = doGetAclOwner( df );
				if( owner == null )
				{
					return;
				}
				String currentUserId = ServerSecurityContext.getCurrentUser().getPrincipalId();
				
				// If the acl owner is the same then no reset is necessary...
				// Otherwise run a reset...
				// Will notify the owner if the value of run as attribute is not already FALSE...
				//
				if( ! owner.equals( currentUserId ) )
				{
					resetRunAsOwnerAndNotifyOwner( df, owner );
				}
			}
		}
		
		else if( DepotFileEvent.DepotFileRestoreEvent.class.isAssignableFrom( event.getClass() ) )
		{
			// If we got here we are a restore of a file.
			// 
			DepotFileEvent.DepotFileRestoreEvent e = (DepotFileEvent.DepotFileRestoreEvent) event;
			DepotFile df = e.getSource();
			
			if( df.getObjectType().equals( "sas:job" ) )
			{
				// Just reset the attribute...no owner check is done here...
				// Will notify the owner if the value of run as attribute is not already FALSE...
				//
				String owner = doGetAclOwner( df );
				if( owner == null )
				{
					return;
				}
				// A restore resets the attribute whoever performed it.
				resetRunAsOwnerAndNotifyOwner( df, owner );
			}
		}
	}

	private String doGetAclOwner( DepotFile df )
	{
		try
		{
			return aclService.getAcl( df ).getOwner().getPrincipalId();
		}
		catch( AclNotFoundException e )
		{
			log.error( "No ACL found for job file " + df.getPath() + ", the run as owner attribute is left as it is.", e );
			return null;
		}
	}

	/**
	 * Resets the runAs owner attribute on the specified Job
	 * @param jobFileIdentifier
	 * @param ownerPrincipalId
	 */
	private void resetRunAsOwnerAndNotifyOwner( String jobFileIdentifier, String ownerPrincipalId )
	{
		// rac stays null if building the context throws, so finally must not call reset() then.
		// reset() runs even when the lookup fails, so the caller's context is always restored.
		RunAsContext rac = null;
		DepotNode dn = null;
		
		try
		{
			// switch into admin role.
			rac = runAsManager.buildRunAsSystemContext( true );
			rac.run();
		
			// A missing file is logged and swallowed, so the event itself does not fail.
			dn = depotService.getByIdentifier( jobFileIdentifier );
			resetAttributeAndSendNotification( dn, ownerPrincipalId );
		}
		catch( ObjectNotFoundException e )
		{
			log.error( "Error while looking up job file with identifier " + jobFileIdentifier + " for resetting run as owner attribute. ", e );
		}
		finally
		{
			// restore current user...
			if( rac != null )
			{
				rac.reset();
			}
		}
	}
	
	/**
	 * Resets the runAs owner attribute on the specified job file and notifies the owner if necessary.
	 * @param df
	 * @param ownerPrincipalId
	 */
	private void resetRunAsOwnerAndNotifyOwner( DepotFile df, String ownerPrincipalId )
	{
		// Same as the identifier overload, but uses the node from the event without a lookup.
		RunAsContext rac = null;
		
		try
		{
			// switch into admin role.
			rac = runAsManager.buildRunAsSystemContext( true );
			rac.run();
		
			resetAttributeAndSendNotification( df, ownerPrincipalId );
		}
		finally
		{
			// restore proper role...
			if( rac != null )
			{
				rac.reset();
			}
		}				
	}
	
	/**
	 * Only nodes that already carry a runAsOwner attribute are touched. With no attribute there is
	 * no update and no notification. The check is on toString(), so a Boolean FALSE and the string
	 * "false" both count as already reset. A null value counts as not reset.
	 */
	private void resetAttributeAndSendNotification( DepotNode depotNode, String ownerPrincipalId )
	{
		try
		{
			Attribute runAsAttribute = depotNode.getAttribute( "runAsOwner" );
						
			// if attribute exists then reset it....
			//
			if( runAsAttribute != null )
			{
				// An attribute without a value is reset as well.
				//
				if( runAsAttribute.getValue() != null )
				{
					// just in case they set it to FALSE already then nothing to update...
					//
					if( runAsAttribute.getValue().toString().equals( Boolean.FALSE.toString() ) )
					{
						return;
					}
				}
				
				depotNode.setAttribute( "runAsOwner", Boolean.FALSE );
				// The notification is built from the node returned by update, not from the one
				// passed in.
				DepotNode dn = depotService.update( depotNode );
				// Runs only after a successful update. A UserNotFoundException raised here leaves
				// the attribute reset and is only logged.
				sendJobOwnerChangeNotification( dn, ownerPrincipalId );
			}
		}
		catch( UserNotFoundException e )
		{
			log.error( "Error looking up owner of job file " + depotNode.getPath()+ " for notifying run as owner attribute being reset. ", e );
		}
		catch( ObjectNotFoundException e )
		{
			log.error( "Error while looking up job file " + depotNode.getPath() + " for resetting run as owner attribute. ", e );
		}
		catch( ObjectExistsException e )
		{
			log.error( "Error performing update to job file " + depotNode.getPath() + " to reset run as owner attribute. ", e );
		}
	}
	
	/**
	 * send job owner change notification
	 * @param dn depot node
	 * @param ownerPrincipalId owner id
	 * @throws UserNotFoundException user not found
	 */
	private void sendJobOwnerChangeNotification( DepotNode dn, String ownerPrincipalId ) throws UserNotFoundException
	{
		// Send notification...
		//
		if( ownerPrincipalId != null )
		{
			// Get the user descriptor for the recipient.
			// Throws an error if there is no user...
			//
			List<Principal> recipients = new ArrayList<Principal>( 1 );
			// Throws UserNotFoundException for an unknown id, which aborts the notification.
			UserDescriptor ownerPrincipal = userService.getUserDescriptorByUserId( ownerPrincipalId );
			recipients.add( ownerPrincipal );
			
			// generate the message context and get audit details...
			//
			String subject = messageSource.getMessage( "RepositoryJobUpdateEventHandler.notify.runasOwnerResetSubject.msg" );
			 
			NotificationContext nc = new NotificationContext();

			MessageContext mc = new MessageContext();
			mc.put( "securable", dn );
			mc.put( "application", ServerSecurityContext.getCurrentTenant().getApplicationInfo() );
			mc.put( "user", ServerSecurityContext.getCurrentUser() );
			mc.put( "subject", subject );
			
			// event info describing the run as owner reset
			EventInfo ei = new EventInfo();
			String eventName = messageSource.getMessage( "RepositoryJobUpdateEventHandler.notify.runasOwnerReset.event.name" );
			ei.setName( eventName );
			ei.setDescription( messageSource.getMessage( "RepositoryJobUpdateEventHandler.notify.runasOwnerReset.event.description" ) );
			mc.put( "eventInfo", ei );
			
			mc.put( "uri", URIUtility.depotURI( dn.getPath(), dn.getIdentifier(), null, true ) );
			String userName = ServerSecurityContext.getCurrentUser().getDisplayName();
			mc.put( "actedOnByDisplayName", userName );
			mc.put( "typeDisplayName", "File" );
			
			AuditInfo ai = AuditUtils.generateAuditInfo( dn, eventName );
			// The recorded change is always TRUE to FALSE, even when the old value was null.
			AuditUtils.addAuditDetail( ai, "string", "runAsOwner", "Run-as Owner", Boolean.TRUE, Boolean.FALSE );
			mc.put( "auditInfo", ai );
			mc.put( "securityMode", NotificationUtils.getModeDisplayName( ai.getMode() ) );			
			nc.setMessageContext( mc );

			nc.setRecipients( recipients );

			log.trace( "Sending Notification request to notification service" );
			
			try 
			{
				notificationService.notify( nc );
			}
			catch( NotificationException e )
			{
				// A failed notification is only logged; the attribute update is not undone.
				log.error( "Failed to notify owner of run as owner attribute reset for job=" + dn.getPath() );
			}
		}	
	}
}
