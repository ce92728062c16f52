package com.ralnoro.lsaf.svcs.security.user.impl;

import com.ralnoro.lsaf.svcs.core.cache.server.Cache;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.AccountDeactivatedException;
import com.ralnoro.lsaf.svcs.security.authentication.client.exception.AuthenticationException;
import com.ralnoro.lsaf.svcs.security.authentication.impl.trusted.TrustedContextAuthenticationToken;
import com.ralnoro.lsaf.svcs.security.authentication.server.AuthenticationMessages;
import com.ralnoro.lsaf.svcs.security.authentication.server.GrantedAuthorityProvider;
import com.ralnoro.lsaf.svcs.security.authentication.server.Reauthorizer;
import com.ralnoro.lsaf.svcs.security.group.client.GroupDescriptor;
import com.ralnoro.lsaf.svcs.security.group.client.exception.GroupNotFoundException;
import com.ralnoro.lsaf.svcs.security.group.server.InternalGroupService;
import com.ralnoro.lsaf.svcs.security.group.server.event.GroupEvent;
import com.ralnoro.lsaf.svcs.security.membership.server.event.MembershipEvent;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.privilege.server.event.PrivilegeEvent;
import com.ralnoro.lsaf.svcs.security.user.client.User;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.security.user.server.event.UserEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Default implementation of a reauthorizer.
 * 
 * This implementation maintains as "internal" cache mapping user IDs to a
 * user descriptor and session IDs of sessions that have already been processed
 * to avoid doing authorization refresh more than once for each user session.
 */
public class ReauthorizerImpl implements Reauthorizer, EventListener {

  /**
   * Logger
   */
  private static final Log LOG = LogFactory.getLog(ReauthorizerImpl.class);
  
  /**
   * Granted authority provider
   */
  private GrantedAuthorityProvider grantedAuthorityProvider;
  
  /**
   * Internal group service, used for resolving group memberships
   */
  private InternalGroupService internalGroupService;

  /**
   * A cache of user descriptors and a list of session IDs of sessions 
   * that have already been reauthorized to avoid re-processing them.
   */
  private Cache<String, UserDescriptorCacheEntry> cache;
  
  /**
   * Set the granted authority provider
   * @param grantedAuthorityProvider Granted authority provider
   */
  @Required
  public void setGrantedAuthorityProvider(GrantedAuthorityProvider grantedAuthorityProvider) {
    this.grantedAuthorityProvider = grantedAuthorityProvider;
  }

  /**
   * Set the internal group service
   * @param internalGroupService Internal group service for resolving memberships
   */
  @Required
  public void setInternalGroupService(InternalGroupService internalGroupService) {
    this.internalGroupService = internalGroupService;
  }

  /**
   * Cache to use
   * @param cache Cache
   */
  @Required
  public void setCache(Cache<String, UserDescriptorCacheEntry> cache) {
    this.cache = cache;
  }

  private void doAddToRefresh(Collection<? extends Principal> principals, boolean isActive) {
    for (Principal principal : principals) {
      doAddToRefresh(principal, isActive);
    }
  }
  
  /**
   * Users are marked directly. A group is expanded to its resolved member users. A group that
   * cannot be found is ignored, and any other principal type is logged and skipped.
   */
  private void doAddToRefresh(Principal principal, boolean isActive) {
    if (principal instanceof UserDescriptor) {
      doAddUserToRefresh((UserDescriptor)principal, isActive);
    } else if (principal instanceof GroupDescriptor) {
      try {
        Set<UserDescriptor> uds = internalGroupService.internalResolveGroupMembership((GroupDescriptor)principal);
        for (UserDescriptor ud : uds) {
          doAddUserToRefresh(ud, isActive);
        }
      } catch (GroupNotFoundException e) {
        LOG.debug("Group was not found - ignoring");
      }
    } else {
      LOG.error("Reauthorizer only supports refreshing " + UserDescriptor.class + " and " + GroupDescriptor.class + 
          " principals, ignoring request to refresh " + principal.getClass());
    }
  }

  /**
   * A pending deactivation is never replaced by a later active mark, so a membership or privilege
   * event cannot cancel it. Only an activate event clears it. Any new entry starts with an empty
   * session list, so every session of the user is processed again.
   */
  private synchronized void doAddUserToRefresh(UserDescriptor ud, boolean isActive) {

    // If it's already set not to be active, then stick with that
    UserDescriptorCacheEntry udce = cache.get(ud.getUserId());
    if (udce != null && !udce.isActive) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Reauthorization is already set for deactivation for " + ud.getUserId());
      }
      return;
    }
    
    if (LOG.isDebugEnabled()) {
      LOG.debug("Reauthorization is set for " + ud.getUserId() + " with activation=" + isActive);
    }
    
    // Always stomp out what may be currently there
    cache.put(ud.getUserId(), new UserDescriptorCacheEntry(ud, isActive));
    
    // If there's an active transaction, then register a transaction sync to properly evict
    // the user from the cache on rollback
    if (TransactionSynchronizationManager.isActualTransactionActive()) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Transaction detected, registering transaction synchronization to evict user from reauthorization cache if transaction is rolled back: " + ud.getUserId());
      }
      // On rollback the entry is evicted, so sessions are not refreshed for a change that never
      // took effect. The whole entry is removed, including any mark made earlier in another
      // transaction. Without a transaction the mark stays as soon as it is put.
      TransactionSynchronizationManager.registerSynchronization(new EvictUserOnRollback(cache, ud));
    }

  }

  /**
   * Returns true only while the user has an entry and this session has not yet been processed. The
   * cache is not modified here.
   */
  @Override
  public boolean isReauthorizationRequired(UserDescriptor ud, String sessionId) {
    UserDescriptorCacheEntry udce = cache.get(ud.getUserId());
    // If there is no entry, then we don't need it.
    if (udce == null) {
      return false;
    }
    // If the session ID exists on the list of session IDs processed
    // for this user, then we don't need authorization
    if (udce.sessionIdsProcessed.contains(sessionId)) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Reauthorization was already processed for " + ud.getUserId() + " with session " + sessionId);
      }
      return false;
    }
    
    // Otherwise reauthorization is required.
    if (LOG.isDebugEnabled()) {
      LOG.debug("Reauthorization is required for " + ud.getUserId() + " with session " + sessionId);
    }
    return true;
  }

  /**
   * Each session is handled at most once per entry. It is recorded before the active check, so a
   * deactivated user's session gets the exception on the first call only, and later calls return
   * quietly.
   */
  @Override
  public synchronized void reauthorize(UserDescriptor ud, String sessionId) throws AuthenticationException {
    
    UserDescriptorCacheEntry udce = cache.get(ud.getUserId());
    if (udce != null) {
      
      // If it's been processed, then don't worry about it
      if (udce.sessionIdsProcessed.contains(sessionId)) {
        if (LOG.isDebugEnabled()) {
          LOG.debug("Session " + sessionId + " has already been processed");
        }
        return;
      }
      
      // Add the session ID to the list
      udce.sessionIdsProcessed.add(sessionId);
      // The entry is put back after the list change, so the update reaches the cache even if it
      // holds a copy rather than this object.
      cache.put(ud.getUserId(), udce);
      
      // If the user should not be active, throw that exception
      if (!udce.isActive) {
        if (LOG.isDebugEnabled()) {
          LOG.debug("User '" + udce.userDescriptor.getUserId() + "' has been deactivated, current session has been terminated");
        }
        // The user stays in the cache so that the session never gets reauthorized.
        throw new AccountDeactivatedException(AuthenticationMessages.getAccessor().getMessage("accountDeactivatedException.txt"));
      }
      
      // Only do authorization if they're currently active
      List<GrantedAuthority> gas = grantedAuthorityProvider.getGrantedAuthorities(udce.userDescriptor);
      
      // A bit of logging
      if (LOG.isDebugEnabled()) {
        for (GrantedAuthority authority : gas) {
          LOG.debug("Refreshing authorizations - granting " + udce.userDescriptor.getUserId() + " " + authority.getAuthority());
        }
      }
      
      // Only the current thread's security context is changed. The token keeps the same principal
      // and credentials and takes the freshly fetched authorities.
      Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
      
      // NOTE: reauthorization depends on the type of authentication token that
      //       was used in the first place.
      if (authentication instanceof UsernamePasswordAuthenticationToken) {
        // Re-build the authentication token with the new granted authorities
        UsernamePasswordAuthenticationToken token = new UsernamePasswordAuthenticationToken(authentication.getPrincipal(), authentication.getCredentials(), gas);
        // Finally, set it
        SecurityContextHolder.getContext().setAuthentication(token);
      } else if (authentication instanceof TrustedContextAuthenticationToken) {
        // Reauthorization of trusted context tokens is not supported, so this block only logs
        if (LOG.isDebugEnabled()) {
          LOG.debug("Reauthorizer currently does not support " + TrustedContextAuthenticationToken.class);
        }
      } else {
        LOG.error("Reauthorizer only supports " + UsernamePasswordAuthenticationToken.class + " but received an authentication token of " + authentication.getClass());
      }
    }
    
  }

  /* (non-Javadoc)
   * @see com.ralnoro.lsaf.svcs.core.event.server.EventListener#onEvent(com.ralnoro.lsaf.svcs.core.event.server.Event)
   */
  @Override
  public void onEvent(Event<?> event) {
    
    // Take just a bit of action on the events that could affect
    // reauthorization
    
    if (event instanceof GroupEvent.GroupMemberAddedEvent) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Reauthorizer handling group member added event: " + event);
      }
      doAddToRefresh(((GroupEvent.GroupMemberAddedEvent)event).getAdditions(), true);
    } else if (event instanceof GroupEvent.GroupMemberRemovedEvent) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Reauthorizer handling group member removed event: " + event);
      }
      // Removals also pass true: losing a membership or privilege changes authorities but does not
      // deactivate the user.
      doAddToRefresh(((GroupEvent.GroupMemberRemovedEvent)event).getRemovals(), true);
    } else if (event instanceof MembershipEvent.MemberAddedEvent) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Reauthorizer handling member added event: " + event);
      }
      doAddToRefresh(((MembershipEvent.MemberAddedEvent)event).getAdditions(), true);
    } else if (event instanceof MembershipEvent.MembershipRemovedEvent) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Reauthorizer handling member removed event: " + event);
      }
      doAddToRefresh(((MembershipEvent.MembershipRemovedEvent)event).getRemovals(), true);
    } else if (event instanceof PrivilegeEvent.PrivilegeAddedEvent) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Reauthorizer handling privilege added event: " + event);
      }
      doAddToRefresh(((PrivilegeEvent.PrivilegeAddedEvent)event).getSource(), true);
    } else if (event instanceof PrivilegeEvent.PrivilegeRemovedEvent) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Reauthorizer handling privilege removed event: " + event);
      }
      doAddToRefresh(((PrivilegeEvent.PrivilegeRemovedEvent)event).getSource(), true);
    } else if (event instanceof UserEvent.UserActivateEvent) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Reauthorizer handling activate event: " + event);
      }
      
      // If the user is in the cache for deactivation, then evict
      User user = ((UserEvent.UserActivateEvent)event).getSource();
      UserDescriptorCacheEntry udce = cache.get(user.getUserId());
      // Only an inactive entry is evicted. A pending active refresh stays so the user's sessions
      // still pick up new authorities.
      if (udce != null && !udce.isActive) {
        cache.evict(user.getUserId());
      }
      
    } else if (event instanceof UserEvent.UserDeactivateEvent) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Reauthorizer handling deactivate event: " + event);
      }
      // Passing false makes this entry sticky against later active marks, and every session of the
      // user fails its next reauthorization.
      doAddToRefresh(((UserEvent.UserDeactivateEvent)event).getSource(), false);
    }
    
  }
  
  /**
   * Serializable because instances are held in the cache. The session list is mutable and grows
   * with each processed session until the entry is replaced or evicted.
   */
  private static class UserDescriptorCacheEntry implements Serializable {
    
    /**
     * Read-only serial version ID
     */
    private static final long serialVersionUID = 1L;
    
    final UserDescriptor userDescriptor;
    final boolean isActive;
    final List<String> sessionIdsProcessed = new ArrayList<String>();
    
    public UserDescriptorCacheEntry(UserDescriptor userDescriptor, boolean isActive) {
      this.userDescriptor = userDescriptor;
      this.isActive = isActive;
    }
    
  }

  /**
   * A transaction synchronization class to evict user 
   * descriptors from the cache on rollback.
   */
  private static class EvictUserOnRollback extends TransactionSynchronizationAdapter {
    
    private static final Log LOG = LogFactory.getLog(EvictUserOnRollback.class);
    
    private final Cache<String, ?> cache;
    private final UserDescriptor ud;
    
    /**
     * Constructor
     * @param cache Cache from which to evict on rollback
     * @param ud User for which to evict
     */
    public EvictUserOnRollback(Cache<String, ?> cache, UserDescriptor ud) {
      this.cache = cache;
      this.ud = ud;
    }

    @Override
    public void afterCompletion(int status) {
      // Any status other than committed, including unknown, evicts the entry.
      if (status != STATUS_COMMITTED) {
        if (LOG.isDebugEnabled()) {
          LOG.debug("Rollback detected, evicting user from reauthorizer cache: " + ud.getUserId());
        }
        cache.evict(ud.getUserId());
      } else {
        if (LOG.isDebugEnabled()) {
          LOG.debug("Commit detected, leaving user in reauthorizer cache: " + ud.getUserId());
        }
      }
    }
    
  }

}
