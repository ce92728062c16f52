/*
 * Manages which users may use administrative mode and which application sessions are currently in
 * it. The user set is persisted through the DAO as user ids. Both setters funnel into one routine
 * that drops non-interactive or inactive accounts, diffs against the stored ids, writes the new
 * set and emits added and removed events. Session state lives in a static concurrent map keyed by
 * application session identifier. Entering requires membership in the stored set plus password
 * re-authentication, and exiting removes the entry. The internal variants let listeners rewrite
 * the set or end a session without privilege or size checks. Each state change is announced as a
 * TransactionalEvent pairing a pre-event with a post-event.
 */
package com.ralnoro.lsaf.svcs.security.authorization.impl;

import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.core.event.server.TransactionalEvent;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionDiff;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditInfo;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditUtils;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.AuthenticationException;
import com.ralnoro.lsaf.svcs.security.authentication.server.InternalAuthenticationService;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.authorization.client.AdministrativeModeService;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.AdministrativeModeException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.AdministrativeModeRequiredAccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.AdministrativeModeUserLimitExceededException;
import com.ralnoro.lsaf.svcs.security.authorization.impl.dao.AdministrativeModeDao;
import com.ralnoro.lsaf.svcs.security.authorization.server.AccessDecisionManager;
import com.ralnoro.lsaf.svcs.security.authorization.server.InternalAdministrativeModeService;
import com.ralnoro.lsaf.svcs.security.authorization.server.event.AdministrativeModeEvent;
import com.ralnoro.lsaf.svcs.security.session.server.ApplicationSessionContextHolder;
import com.ralnoro.lsaf.svcs.security.user.client.AccountInfo;
import com.ralnoro.lsaf.svcs.security.user.client.User;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.security.user.client.UserPrivileges;
import com.ralnoro.lsaf.svcs.security.user.client.UserService;
import com.ralnoro.lsaf.svcs.security.user.client.UserUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

public class AdministrativeModeServiceImpl implements AdministrativeModeService, InternalAdministrativeModeService {
    private static final Log LOG = LogFactory.getLog(AdministrativeModeServiceImpl.class);
    
    private UserService userService;
    private AdministrativeModeDao administrativeModeDao;
    private AccessDecisionManager accessDecisionManager;
    private InternalAuthenticationService internalAuthenticationService;
    private RunAsManager runAsManager;
    
    private EventSender eventSender;

    /**
     * Enforced only by setAdministrativeModeUsers; the internal setter does not check it.
     */
    private int maxAdministrativeModeUsers = 3;
    
    /**
     * Static, so every instance shares the map. It is held only in memory and holds nothing but
     * session ids, so entries do not survive a restart.
     */
    private static final Map<String, AdministrativeModeSession> administrativeModeSessions = new ConcurrentHashMap<String, AdministrativeModeSession>();
    
    /**
     * Shared core of both setters. It gathers the requested user ids, filters out ineligible
     * accounts and compares the result with the stored ids. It writes and announces only when they
     * differ. For example, stored {a, b} and requested {b, c} store {b, c}, send one added event
     * for c and one removed event for a. It returns the passed set, not a reload from storage.
     */
    private Set<UserDescriptor> doSetAdministrativeModeUsers(Set<UserDescriptor> uds) {
        Set<String> newAdminUsers = new HashSet<String>(uds.size());
        for(UserDescriptor ud : uds) {
            newAdminUsers.add(ud.getUserId());
        }
        
        // additional verification, we never allow non-interactive accounts or accounts that are not active to be admins
        if(!uds.isEmpty()) {
            Set<User> us = userService.getUsersByUserIds(new HashSet<String>(newAdminUsers));
        
            for(User u : us) {
                if(u.getAccountInfo().getAccountType() == AccountInfo.AccountType.NON_INTERACTIVE || !u.getAccountInfo().isActive()) {
                    // Dropping the id here keeps the account out of the stored set and out of the
                    // additions.
                    newAdminUsers.remove(u.getUserId());
                    uds.remove(u);
                }
            }
        }
        
        Set<String> currentAdminUsers = administrativeModeDao.findAll();
        
        CollectionDiff<String> diff = new CollectionDiff<String>(currentAdminUsers, newAdminUsers);
        
        // When nothing changed, neither the write nor any events happen.
        if(diff.hasChanges()) {
            newAdminUsers = administrativeModeDao.setAll(newAdminUsers);
            
            if(!diff.getAdditions().isEmpty()) {
                // Descriptors are reloaded by id so each event carries the full user, and each
                // user gets its own audit info and event pair.
                Set<UserDescriptor> additions = userService.getUserDescriptorsByUserIds(new HashSet<String>(diff.getAdditions()));
                
                for(UserDescriptor ud : additions) {
                    AuditInfo ai = AuditUtils.generateAuditInfo(ud, null, ud.getUserId(), "administrativeModeAdded");
                    eventSender.send(new TransactionalEvent(new AdministrativeModeEvent.AdministrativeModeUserAddedEvent(ud, ai), new AdministrativeModeEvent.AdministrativeModeUserAddedPostEvent(ud, ai)));
                }
            }
            
            if(!diff.getRemovals().isEmpty()) {
                Set<UserDescriptor> removals = userService.getUserDescriptorsByUserIds(new HashSet<String>(diff.getRemovals()));
                
                for(UserDescriptor ud : removals) {
                    AuditInfo ai = AuditUtils.generateAuditInfo(ud, null, ud.getUserId(), "administrativeModeRemoved");
                    eventSender.send(new TransactionalEvent(new AdministrativeModeEvent.AdministrativeModeUserRemovedEvent(ud, ai), new AdministrativeModeEvent.AdministrativeModeUserRemovedPostEvent(ud, ai)));
                }
            }
        }
        return uds;
    }
    
    @Required
    public void setAdministrativeModeDao(AdministrativeModeDao administrativeModeDao) {
        this.administrativeModeDao = administrativeModeDao;
    }
    
    @Required
    public void setUserService(UserService userService) {
        this.userService = userService;
    }
    
    @Required
    public void setAccessDecisionManager(AccessDecisionManager accessDecisionManager) {
        this.accessDecisionManager = accessDecisionManager;
    }
    
    @Required
    public void setInternalAuthenticationService(InternalAuthenticationService internalAuthenticationService) {
        this.internalAuthenticationService = internalAuthenticationService;
    }

    @Required
    public void setRunAsManager(RunAsManager runAsManager) {
        this.runAsManager = runAsManager;
    }

    @Required
    public void setEventSender(EventSender eventSender) {
        this.eventSender = eventSender;
    }

    public void setMaxAdministrativeModeUsers(int maxAdministrativeModeUsers) {
        this.maxAdministrativeModeUsers = maxAdministrativeModeUsers;
        
        if(LOG.isDebugEnabled()) {
            LOG.debug("Maximum administrative mode users is set to " + maxAdministrativeModeUsers);
        }
    }

    @Override
    public int getMaximumAdministrativeModeUsers() {
        return maxAdministrativeModeUsers;
    }

    @Transactional(readOnly = true)
    public boolean isCurrentUserAdministrativeModeUser() {
        // Reloads the whole stored set on each call.
        return getAdministrativeModeUsers().contains(ServerSecurityContext.getCurrentUser());
    }
    
    @Override
    @Transactional(readOnly = true)
    public Set<UserDescriptor> getAdministrativeModeUsers() {
        Set<String> userIds = administrativeModeDao.findAll();
        // Avoids a lookup with an empty id set. The result is a new mutable set, so callers such
        // as the event listener can remove from it and write it back.
        if(userIds.isEmpty()) {
            return new HashSet<UserDescriptor>(0);
        }
        Set<UserDescriptor> uds = userService.getUserDescriptorsByUserIds(userIds);
        return uds;
    }

    @Override
    @Transactional(readOnly = true)
    public Set<UserDescriptor> getPotentialAdministrativeModeUsers() {
        // Candidates are active users that are neither non-interactive nor already stored,
        // converted to descriptors.
        Set<User> us = userService.getActiveUsers();
        Set<String> userIds = administrativeModeDao.findAll();
        
        // filter out existing users and non-interactive accounts
        Set<UserDescriptor> ret = new HashSet<UserDescriptor>();
        for(User u : us) {
            if(u.getAccountInfo().getAccountType() != AccountInfo.AccountType.NON_INTERACTIVE && !userIds.contains(u.getUserId())) {
                ret.add(UserUtils.toUserDescriptor(u));
            }
        }
        
        return ret;
    }
    
    @Override
    @Transactional
    public Set<UserDescriptor> setAdministrativeModeUsers(Set<UserDescriptor> uds) throws AdministrativeModeUserLimitExceededException {
        Assert.notNull(uds, "Set of user descriptors is required");
        // The privilege check runs before the size check.
        accessDecisionManager.checkPrivilege(UserPrivileges.PRIVILEGE_MANAGE_USER_ACCOUNTS);
        
        // The limit applies to the requested size before ineligible accounts are filtered. With a
        // maximum of 3, a request of 4 users that includes one inactive account is still rejected.
        if(uds.size() > maxAdministrativeModeUsers) {
            throw new AdministrativeModeUserLimitExceededException(maxAdministrativeModeUsers, "Maximum number of administrative mode users exceeded, current maximum is configured to " + maxAdministrativeModeUsers + ".");
        }

        return doSetAdministrativeModeUsers(uds);
    }

    @Override
    @Transactional
    public Set<UserDescriptor> setAdministrativeModeUsersByIds(Set<String> ids) throws AdministrativeModeUserLimitExceededException {
        Assert.notNull(ids, "Set of user ids is required");
        // Ids of users that do not exist are dropped by the lookup.
        return setAdministrativeModeUsers(userService.getUserDescriptorsByIds(ids));
    }
    
    @Transactional
    public void enterAdministrativeMode(String password) throws AdministrativeModeException, AuthenticationException {
        // entering administrative mode requires the user password
        Assert.hasText(password, "Password is required");

        // check if already in admin mode
        if(isInAdministrativeMode()) {
            throw new AdministrativeModeException("Session is already in administrative mode.");
        }
        
        // check if the current user is valid for admin mode
        if(!isCurrentUserAdministrativeModeUser()) {
            throw new AdministrativeModeRequiredAccessDeniedException("Administrative mode access is required.");
        }
        
        // authenticate the user
        internalAuthenticationService.internalAuthenticate(ServerSecurityContext.getCurrentUserId(), password, false);
        
        // set up a session
        AdministrativeModeSession ams = new AdministrativeModeSession();
        // Keyed by the current application session identifier, which is what the
        // isInAdministrativeMode checks look up.
        administrativeModeSessions.put(ams.getSessionId(), ams);
        
        LOG.info("Entering into administrative mode " + ams.getSessionId());
        
        // send the audit event
        User u = ServerSecurityContext.getCurrentUser();
        AuditInfo ai = AuditUtils.generateAuditInfo(u, null, u.getUserId(), "administrativeModeEntered");
        eventSender.send(new TransactionalEvent(new AdministrativeModeEvent.AdministrativeModeEnteredEvent(u, ai), new AdministrativeModeEvent.AdministrativeModeEnteredPostEvent(u, ai)));
    }
    
    @Override
    public boolean isInAdministrativeMode() {
        if (ApplicationSessionContextHolder.getContext() != null && ApplicationSessionContextHolder.getContext().getSession() != null && ApplicationSessionContextHolder.getContext().getSession().getIdentifier() != null) {
            String sessionId = ApplicationSessionContextHolder.getContext().getSession().getIdentifier();
            return internalIsInAdministrativeMode(sessionId);
        }
        return false;
    }
    
    @Transactional
    public void exitAdministrativeMode() throws AdministrativeModeException {
        // check if in admin mode
        if (!isInAdministrativeMode()) {
            throw new AdministrativeModeException("Session is not in administrative mode.");
        }

        // remove the session
        administrativeModeSessions.remove(ApplicationSessionContextHolder.getContext().getSession().getIdentifier());
        
        LOG.info("Exiting administrative mode " + ApplicationSessionContextHolder.getContext().getSession().getIdentifier());

        // send the audit event
        User u = ServerSecurityContext.getCurrentUser();
        AuditInfo ai = AuditUtils.generateAuditInfo(u, null, u.getUserId(), "administrativeModeExited");
        eventSender.send(new TransactionalEvent(new AdministrativeModeEvent.AdministrativeModeExitedEvent(u, ai), new AdministrativeModeEvent.AdministrativeModeExitedPostEvent(u, ai)));
    }
    
    @Override
    @Transactional
    public Set<UserDescriptor> internalSetAdministrativeModeUsers(Set<UserDescriptor> uds) {
        Assert.notNull(uds, "Set of user descriptors is required");
        return doSetAdministrativeModeUsers(uds);
    }

    @Override
    public boolean internalIsInAdministrativeMode(String sessionId) {
        Assert.hasText(sessionId, "Session identifier is required");
        
        if(LOG.isDebugEnabled()) {
            LOG.debug("Current administrative mode session ids [" + StringUtils.collectionToCommaDelimitedString(administrativeModeSessions.keySet()) + "]");
        }
        
        return administrativeModeSessions.containsKey(sessionId);
    }

    @Override
    @Transactional
    public void internalExitAdministrativeMode(String userId, String sessionId) {
        Assert.hasText(userId, "User id is required");
        Assert.hasText(sessionId, "Session identifier is required");

        // remove the session
        AdministrativeModeSession ams = administrativeModeSessions.remove(sessionId);
        
        if(ams == null) {
            return;
        }
        
        LOG.info("Internal exiting of administrative mode " + sessionId);

        // The event is sent under an unauthenticated-user context for the given user, with an
        // administrative-mode context run on top of it.
        RunAsContext rac = runAsManager.buildRunAsUnauthenticatedUserContext(userId);
        RunAsContext racAdmin = null;
        
        try {
            rac.run();
            racAdmin = runAsManager.buildRunAsAdministrativeModeContext();
            racAdmin.run();
            
            // send the audit event
            UserDescriptor ud = userService.getUserDescriptorByUserId(userId);
            // The audit info is built directly with source type "sas:user" and the user's
            // identifier.
            AuditInfo ai = new AuditInfo("administrativeModeExited", "sas:user", ud.getIdentifier(), ud.getUserId(), null);
            eventSender.send(new TransactionalEvent(new AdministrativeModeEvent.AdministrativeModeExitedEvent(ud, ai), new AdministrativeModeEvent.AdministrativeModeExitedPostEvent(ud, ai)));
        }
        catch(Exception e) {
            LOG.error("Error exiting administrative mode", e);
        }
        finally {
            // racAdmin stays null when a failure happens before it is built. Contexts are reset in
            // reverse order of running.
            if(racAdmin != null) {
                racAdmin.reset();
            }
            rac.reset();
        }
    }
    
    /**
     * Captures the current application session identifier when constructed, so it must be created
     * while that session is in context.
     */
    private static class AdministrativeModeSession {
        private final String sessionId;
        
        public AdministrativeModeSession() {
            this.sessionId = ApplicationSessionContextHolder.getContext().getSession().getIdentifier();
        }
        
        public String getSessionId() {
            return sessionId;
        }
    }
}
