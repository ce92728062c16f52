/*
 * Keeps administrative mode consistent with other server activity by reacting to four kinds of
 * events. For a system ownership post event, it builds one notification addressed to every
 * administrative mode user. It fills the notification's message context with the source, the
 * acting user, the sorted audit details and the type display name, and sends it under a
 * run-as-system context. When a user is deactivated, or an account turns non-interactive, that
 * user is dropped from the stored administrative mode user set. When an authenticated application
 * session is destroyed, any administrative mode bound to that session id is ended.
 */
package com.ralnoro.lsaf.svcs.security.authorization.impl;

import com.ralnoro.lsaf.svcs.content.resource.server.URIUtility;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.event.client.EventInfo;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;
import com.ralnoro.lsaf.svcs.core.utils.client.ComparableUtils;
import com.ralnoro.lsaf.svcs.messaging.notification.client.MessageContext;
import com.ralnoro.lsaf.svcs.messaging.notification.client.NotificationContext;
import com.ralnoro.lsaf.svcs.messaging.notification.client.NotificationException;
import com.ralnoro.lsaf.svcs.messaging.notification.client.NotificationService;
import com.ralnoro.lsaf.svcs.messaging.notification.server.NotificationUtils;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditDetail;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.authorization.client.AdministrativeModeService;
import com.ralnoro.lsaf.svcs.security.authorization.server.AdministrativeModeMessages;
import com.ralnoro.lsaf.svcs.security.authorization.server.InternalAdministrativeModeService;
import com.ralnoro.lsaf.svcs.security.authorization.server.event.AbstractSystemOwnershipEvent;
import com.ralnoro.lsaf.svcs.security.session.server.event.ApplicationSessionEvent;
import com.ralnoro.lsaf.svcs.security.user.client.AccountInfo;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.security.user.client.UserService;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException;
import com.ralnoro.lsaf.svcs.security.user.server.event.UserEvent;

import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.core.Ordered;

public class AdministrativeModeEventListener implements EventListener, Ordered {

    private static final Log LOG = LogFactory.getLog(AdministrativeModeEventListener.class.getName());

    private NotificationService notificationService;
    private TypeService typeService;

    /**
     * Resolves the event name and description from keys built from the event class's simple name.
     */
    private MessageSourceAccessor messageSource = AdministrativeModeMessages.getAccessor();
    private InternalAdministrativeModeService internalAdministrativeModeService;
    private AdministrativeModeService administrativeModeService;

    private UserService userService;
    private RunAsManager runAsManager;

    @Required
    public void setInternalAdministrativeModeService(InternalAdministrativeModeService internalAdministrativeModeService) {
        this.internalAdministrativeModeService = internalAdministrativeModeService;
    }

    @Required
    public void setAdministrativeModeService(AdministrativeModeService administrativeModeService) {
        this.administrativeModeService = administrativeModeService;
    }

    public void setUserService(UserService userService) {
        this.userService = userService;
    }

    @Required
    public void setNotificationService(NotificationService notificationService) {
        this.notificationService = notificationService;
    }
    
    @Required
    public void setRunAsManager(RunAsManager runAsManager) {
        this.runAsManager = runAsManager;
    }

    @Required
    public void setTypeService(TypeService typeService) {
        this.typeService = typeService;
    }

    /**
     * Each branch matches one concrete event type; any other event falls through and is ignored.
     */
    @Override
    public void onEvent(Event<?> event) {
        
        if(event instanceof AbstractSystemOwnershipEvent.SystemOwnershipPostEvent) {
            AbstractSystemOwnershipEvent.SystemOwnershipPostEvent sope = (AbstractSystemOwnershipEvent.SystemOwnershipPostEvent) event;
            
            // With no audit details there is no change to report, so no notification is built.
            if(sope.getAuditInfo().getDetails() == null || sope.getAuditInfo().getDetails().isEmpty()) {
                LOG.info("Received system ownership event but there are no details");
                return;
            }
            
            // collect the administrative mode users
            Set<UserDescriptor> uds = administrativeModeService.getAdministrativeModeUsers();
            
            // With no recipients there is nothing to send.
            if(uds == null || uds.isEmpty()) {
                LOG.info("Received system ownership event but there are no administrative mode users to notify");
                return;
            }
            
            // send notification
            NotificationContext nc = new NotificationContext(false);
            
            for(UserDescriptor ud : uds) {
                nc.addRecipient(ud);
            }
            
            // Built outside the try but run inside it, so the finally reset also restores the
            // previous context when run() or the notification itself throws.
            final RunAsContext rac = runAsManager.buildRunAsSystemContext();
            
            try {
                rac.run();

                final MessageContext mc = new MessageContext();
                // The context is attached first and filled afterwards; the notification service
                // reads these entries by key.
                nc.setMessageContext(mc);
                
                mc.put("securable", sope.getSource());
                // Tenant and user are read after rac.run(), so they reflect the identity in effect
                // under the run-as context.
                mc.put("application", ServerSecurityContext.getCurrentTenant().getApplicationInfo());
                mc.put("user", ServerSecurityContext.getCurrentUser());
                mc.put("uri", URIUtility.depotURI(sope.getSource().getPath(), sope.getSource().getIdentifier(), null, true));

                // related event information
                EventInfo ei = new EventInfo();
                
                // For this event the keys are "SystemOwnershipPostEvent.name" and
                // "SystemOwnershipPostEvent.description". A missing name falls back to the class
                // simple name. The description receives the ACL principal's display name as its
                // only argument. The cast requires that principal to be a UserDescriptor.
                ei.setName(messageSource.getMessage(event.getClass().getSimpleName() + ".name", null, event.getClass().getSimpleName(), Locale.getDefault()));
                ei.setDescription(messageSource.getMessage(event.getClass().getSimpleName() + ".description", new Object[] { ((UserDescriptor) sope.getAclPrincipal()).getDisplayName() }, "description not provided", Locale.getDefault()));
                
                mc.put("eventInfo", ei);
                mc.put("event", event);

                // change information, sort the list
                Collections.sort(sope.getAuditInfo().getDetails(), new Comparator<AuditDetail>() {
                    @Override
                    public int compare(AuditDetail ad1, AuditDetail ad2) {
                        return ComparableUtils.nullSafeCompareToIgnoreCase(ad1.getAttributeName(), ad2.getAttributeName(), true);
                    }
                });

                mc.put("auditInfo", sope.getAuditInfo());
                mc.put("securityMode", NotificationUtils.getModeDisplayName(sope.getAuditInfo().getMode()));

                // Builds the acting-user label. For example, id "u1" with display name "User One"
                // gives "u1 (User One)". With no display name the label is the bare id.
                String userId = ServerSecurityContext.getCurrentUserId();
                String displayName = ServerSecurityContext.getCurrentUser().getDisplayName();
                
                // The user service is consulted only when the display name is missing and the id
                // does not start with "<". A user that is not found leaves the name null, giving
                // the bare-id form.
                if(displayName == null && !userId.startsWith("<")) {
                    try {
                        UserDescriptor ud = userService.getUserDescriptorByUserId(userId);
                        displayName = ud.getDisplayName();
                    }
                    catch(UserNotFoundException unfe) {
                    }
                }
                
                if(displayName == null) {
                    mc.put("actedOnByDisplayName", userId);
                }
                else {
                    mc.put("actedOnByDisplayName", userId + " (" + displayName + ")");
                }

                // An unknown source type is tolerated; the "typeDisplayName" entry is then simply
                // absent.
                try {
                    String sourceTypeDisplayName = typeService.getTypeByName(sope.getAuditInfo().getSourceType()).getDisplayName();
                    mc.put("typeDisplayName", sourceTypeDisplayName);
                }
                catch(ObjectNotFoundException onfe) {
                }
                
                notificationService.notify(nc);
            }
            catch(NotificationException ne) {
                LOG.error("Error sending subscription messages: " + ExceptionUtils.getRootCauseMessage(ne));
                LOG.debug("Error sending subscription messages", ne);
            }
            finally {
                rac.reset();
            }
        }
        else if (event instanceof UserEvent.UserDeactivateEvent) {
            UserEvent.UserDeactivateEvent ude = (UserEvent.UserDeactivateEvent) event;
            // The remaining users are written back through the internal setter, which applies
            // neither the privilege check nor the user limit. Membership relies on UserDescriptor
            // equality with the event source.
            Set<UserDescriptor> administrativeModeUsers = administrativeModeService.getAdministrativeModeUsers();
            
            if(administrativeModeUsers.contains(ude.getSource())) {
                LOG.info("Removing deactivated user " + ude.getSource().getUserId() + " from administrative mode users");
                administrativeModeUsers.remove(ude.getSource());
                internalAdministrativeModeService.internalSetAdministrativeModeUsers(administrativeModeUsers);
            }
        }
        else if (event instanceof UserEvent.UserAccountUpdateEvent) {
            UserEvent.UserAccountUpdateEvent uaue = (UserEvent.UserAccountUpdateEvent) event;
            
            // Acts only on the transition to non-interactive, comparing the new account type with
            // the previous one. Updates that leave the type unchanged are ignored.
            if(uaue.getSource().getAccountInfo().getAccountType() == AccountInfo.AccountType.NON_INTERACTIVE && uaue.getPreviousSource().getAccountInfo().getAccountType() != AccountInfo.AccountType.NON_INTERACTIVE) {
                Set<UserDescriptor> administrativeModeUsers = administrativeModeService.getAdministrativeModeUsers();
            
                if(administrativeModeUsers.contains(uaue.getSource())) {
                    LOG.info("Removing system user " + uaue.getSource().getUserId() + " from administrative mode users");
                    administrativeModeUsers.remove(uaue.getSource());
                    internalAdministrativeModeService.internalSetAdministrativeModeUsers(administrativeModeUsers);
                }
            }
        }
        else if(event instanceof ApplicationSessionEvent.AuthenticatedApplicationSessionDestroyedEvent) {
            // Checked first so only sessions still registered in administrative mode trigger an
            // exit and its audit event.
            ApplicationSessionEvent.AuthenticatedApplicationSessionDestroyedEvent aasde = (ApplicationSessionEvent.AuthenticatedApplicationSessionDestroyedEvent) event;
            if (internalAdministrativeModeService.internalIsInAdministrativeMode(aasde.getSource().getIdentifier())) {
                internalAdministrativeModeService.internalExitAdministrativeMode(aasde.getSource().getUserId(), aasde.getSource().getIdentifier());
            }
        }
    }

    /**
     * Spring's Ordered runs lower values first, so this listener runs ahead of listeners with
     * larger order values.
     */
    @Override
    public int getOrder() {
        return -500;
    }
}
