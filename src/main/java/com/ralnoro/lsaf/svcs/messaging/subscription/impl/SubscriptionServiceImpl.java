/*
 * Manages subscriptions through a SubscriptionDao and lets a caller change only their own
 * subscriptions unless they hold PRIVILEGE_MANAGE_ALL_SUBSCRIPTIONS. Every create and every
 * changed update passes through doValidate. It matches the subscription against the subscribable
 * events registered for its object type, checks that the principal exists and belongs to the
 * path's membership context, and then hands the subscription to the SubscribableProvider that
 * supports the type. Providers are collected by the BeanPostProcessor callbacks as Spring
 * initializes beans, so any provider lookup needs those beans created first. The
 * effective-subscription queries walk from a path to its parent, its grandparent and the ancestors
 * above, and wrap inherited results as InheritedSubscription. Paths that do not start with '/' use
 * the organization's path instead. The current-user methods resolve the user from the server
 * security context and reuse the principal-based methods.
 */
package com.ralnoro.lsaf.svcs.messaging.subscription.impl;

import com.ralnoro.lsaf.svcs.content.organization.client.OrganizationDescriptor;
import com.ralnoro.lsaf.svcs.content.organization.client.exception.OrganizationNotFoundException;
import com.ralnoro.lsaf.svcs.content.organization.server.InternalOrganizationService;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryNode;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.server.InternalRepositoryService;
import com.ralnoro.lsaf.svcs.content.repository.server.SecureRepositoryNode;
import com.ralnoro.lsaf.svcs.core.common.client.ConfigurationException;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.type.client.Type;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;
import com.ralnoro.lsaf.svcs.core.utils.client.EqualsUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.PathUtils;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.ImplicitSubscriptionDefinition;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.ImplicitSubscriptionDefinition.ImplicitSubscriptionType;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.InheritedSubscription;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.SubscribableEvent;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.SubscribableEvent.SubscribableType;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.Subscription;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.SubscriptionPrivileges;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.SubscriptionService;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.exception.SubscriptionExistsException;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.exception.SubscriptionNotFoundException;
import com.ralnoro.lsaf.svcs.messaging.subscription.impl.dao.SubscriptionDao;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.InternalSubscriptionService;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableEventService;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableProvider;
import com.ralnoro.lsaf.svcs.security.authentication.client.ClientSecurityContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;
import com.ralnoro.lsaf.svcs.security.authorization.client.exception.AccessDeniedException;
import com.ralnoro.lsaf.svcs.security.authorization.server.AccessDecisionManager;
import com.ralnoro.lsaf.svcs.security.group.client.GroupDescriptor;
import com.ralnoro.lsaf.svcs.security.group.server.InternalGroupService;
import com.ralnoro.lsaf.svcs.security.membership.client.MembershipDescriptor;
import com.ralnoro.lsaf.svcs.security.membership.server.InternalMembershipService;
import com.ralnoro.lsaf.svcs.security.membership.server.MembershipContextImpl;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.principal.client.exception.PrincipalNotFoundException;
import com.ralnoro.lsaf.svcs.security.principal.server.PrincipalIdentity;
import com.ralnoro.lsaf.svcs.security.principal.server.PrincipalLookupHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * The implementation of the {@link SubscriptionService}.
 *
 */
public class SubscriptionServiceImpl implements SubscriptionService, InternalSubscriptionService, BeanPostProcessor
{
    
    private static final Log LOG = LogFactory.getLog( SubscriptionServiceImpl.class.getName() );
    
    /**
     * Store for every subscription read and write; the other services are consulted only to
     * validate subscriptions or to resolve paths, groups and types.
     */
    private SubscriptionDao subscriptionDao;
    
    /**
     * Source of the registered subscribable events: doValidate matches against them, and
     * getSubscribableEvent and getSubscribableEvents delegate to it.
     */
    private SubscribableEventService subscribableEventService;
    
    /**
     * Answers whether the current caller holds PRIVILEGE_MANAGE_ALL_SUBSCRIPTIONS; the create,
     * update and delete methods consult it whenever the subscription's principal id differs from
     * the current user id.
     */
    private AccessDecisionManager accessDecisionManager;
    
    /**
     * Used by doIsPrincipalValidForContext to find a path's membership descriptor and to test
     * membership in its context.
     */
    private InternalMembershipService internalMembershipService;
    /**
     * Resolves the groups reachable from a principal, so the effective queries also return the
     * subscriptions of those groups.
     */
    private InternalGroupService internalGroupService;
    /**
     * Resolves a path to its repository node, both for the membership check and to learn the
     * object type when setSubscriptionsByPathForCurrentUser creates subscriptions.
     */
    private InternalRepositoryService internalRepositoryService;
    /**
     * Supplies the organization descriptor whose path stands in for any path that does not start
     * with '/'.
     */
    private InternalOrganizationService internalOrganizationService;

    /**
     * Used only by doValidate to confirm that the subscriber exists before anything is stored.
     */
    private PrincipalLookupHelper principalLookupHelper;
    
    /**
     * Used only by doGetTargetTypes to list the super types of an object type.
     */
    private TypeService typeService;
    
    /**
     * Filled by postProcessAfterInitialization in bean initialization order.
     * doGetSubscribableProvider returns the first entry whose supports accepts a type, so that
     * order decides between providers that accept the same type.
     */
    private final List< SubscribableProvider > subscribableProviders = new ArrayList< SubscribableProvider >();
    
    
    // Cache of object type to its comma separated list of itself and its auditable super types
    private final Map< String, String > targetTypes = new ConcurrentHashMap< String, String >();
    
    
    /**
     * Builds the object type followed by its auditable super types, comma separated, in the order
     * getSuperTypes returns them. For example, a type 'file' whose super types are an auditable
     * 'item' and a non-auditable 'base' yields 'file,item'. The result is cached per type. For an
     * unknown type the error is logged and null is returned with nothing cached, so the next call
     * asks typeService again.
     */
    private String doGetTargetTypes( final String objectType )
    {
        // A null type yields null, and the inheritance helpers treat a null target as no type
        // filter at all.
        if ( objectType == null )
            return null;
        
        // Cache hit. ConcurrentHashMap lets concurrent callers read and fill the cache without a
        // lock; two threads may both compute the same entry, but they store the same value.
        String targetType = this.targetTypes.get( objectType );
        if ( targetType != null )
            return targetType;
        
        // The type itself always comes first, so a type with no auditable super types is cached as
        // just its own name.
        final StringBuffer sb = new StringBuffer( objectType );
        
        try
        {
            for ( final Type t : this.typeService.getSuperTypes( objectType ) )
            {
                if ( t.isAuditable() )
                {
                    sb.append( "," );
                    sb.append( t.getName() );
                }
            }
            final String t = sb.toString();
            // Stored only after the whole super type list was read, so an exception leaves no
            // partial entry in the cache.
            this.targetTypes.put( objectType, t );
            if ( LOG.isDebugEnabled() )
                LOG.debug( "Subscribable super type hierarchy for " + objectType + " = " + t );
            targetType = t;
        }   
        catch ( final ObjectNotFoundException e )
        {
            // targetType is still null here, so the caller receives null and skips the type
            // filter.
            LOG.error( "Type does not exist " + objectType );
        }      
        return targetType;
    }
    
    
    /**
     * Tells whether the subscription's principal may subscribe at its path. It returns true when
     * the path has no repository node or the node has no membership descriptor. Otherwise it
     * returns whether the principal is a member of the descriptor's context, with the true flag
     * passed through to internalIsMember unchanged.
     */
    private boolean doIsPrincipalValidForContext( final Subscription s )
    {
        try
        {
            final RepositoryNode rn = this.internalRepositoryService.internalGetByPath( s.getPath() );
            final MembershipDescriptor md = this.internalMembershipService
                    .internalGetMembershipDescriptorByReferenceable( new SecureRepositoryNode( rn ) );
            // A node without a membership descriptor places no membership restriction on
            // subscribers.
            if ( md == null )
                return true;
            
            return this.internalMembershipService
                    .internalIsMember( new MembershipContextImpl( md.getContext() ), s.getPrincipal(), true );
        }
        catch ( final RepositoryItemNotFoundException e )
        {
            // A path missing from the repository is not checked against any context, so such
            // subscriptions pass this step.
            return true;
        }
    }

    
    /**
     * Throws unless the subscription passes each check in this order: a registered event for its
     * object type matches its event, the cascade flag fits that event's subscribable type, the
     * principal can be looked up, the principal belongs to the path's membership context, and the
     * type's provider accepts it. Nothing is written here, so a failure leaves the store
     * unchanged.
     */
    private void doValidate( final Subscription s )
    {
        // Validate if SE exists for this content
        final Map< String, List< SubscribableEvent > > ses = this.subscribableEventService.getAllSubscribableEvents();

        boolean found = false;
        // Events are looked up by the subscription's object type, not by the object type carried
        // in its event; a type with no entry leaves events null and ends in the 'Cannot subscribe'
        // exception.
        final List< SubscribableEvent > events = ses.get( s.getObjectType() );
        if ( events != null )
        {
            for ( final SubscribableEvent event : events )
            {
                // An event matches when its class equals the subscription event's class and its
                // object type equals either the subscription event's object type or the
                // subscription's own object type. Only the first match is checked, because of the
                // break below.
                if ( ( event.getEventClass().equals( s.getSubscribableEvent().getEventClass() ) ) && ( ( event
                        .getEventObjectType().equals( s.getSubscribableEvent().getEventObjectType() ) ) || event
                        .getEventObjectType().equals( s.getObjectType() ) ) )
                {
                    // Cascade rules: LEAF and NORMAL events must not include children,
                    // CASCADE_ONLY events must include them, and other types such as CASCADE
                    // accept either setting.
                    if ( ( event.getSubscribableType() == SubscribableType.LEAF ) && ( s.getIncludeChildren() ) )
                        throw new IllegalArgumentException(
                                "Cannot cascade subscription when subscribable type is LEAF " + s );
                    
                    if ( ( event.getSubscribableType() == SubscribableType.NORMAL ) && ( s.getIncludeChildren() ) )
                        throw new IllegalArgumentException(
                                "Cannot cascade subscription when subscribable type is NORMAL " + s );
                    
                    if ( ( event.getSubscribableType() == SubscribableType.CASCADE_ONLY ) && ( !s.getIncludeChildren() ) )
                        throw new IllegalArgumentException(
                                "Subscription must be set to cascade when subscribable type is CASCADE_ONLY " + s );
                    
                    // Reached only when the matched event passes the cascade rules; a rule
                    // violation throws before the remaining events are looked at.
                    found = true;
                    break;
                }
            }
        }
        
        if ( !found )
        {
            // The candidate events are logged only at debug level, before the exception, to show
            // why nothing matched.
            if ( LOG.isDebugEnabled() )
            {
                if ( events == null )
                    LOG.debug( "No subscribable events found for " + s );
                else
                {
                    LOG.debug( "No matching subscribable events for " + s );
                    for ( final SubscribableEvent event : events )
                        LOG.debug( event );
                }
            }
            
            throw new IllegalArgumentException( "Cannot subscribe to the event " + s.getSubscribableEvent()
                    + " on the object [" + s.getObjectType() + "] " + s.getPath() );
        }
        
        // PrincipalNotFoundException is thrown without a throws clause, so it is unchecked. The
        // false flag is passed to the lookup helper unchanged, and a null descriptor counts as a
        // missing principal.
        if ( this.principalLookupHelper
                .lookupPrincipalDescriptor( new PrincipalIdentity( s.getPrincipal() ), false ) == null )
            throw new PrincipalNotFoundException( "Subscription cannot be created because principal does not exist "
                    + s.getPrincipal() );
        
        // Context check
        if ( !doIsPrincipalValidForContext( s ) )
            throw new IllegalArgumentException( "Subscriber specified is not a member at " + s.getPath() + "." );
        
        // Provider validation runs last. A type without a provider fails with
        // ConfigurationException rather than IllegalArgumentException.
        final SubscribableProvider sp = doGetSubscribableProvider( s.getObjectType() );
        sp.validate( s );
    }
    

    /**
     * Returns the first registered provider whose supports accepts the type and never returns
     * null. With no match it throws ConfigurationException, so every object type in use needs a
     * provider bean.
     */
    private SubscribableProvider doGetSubscribableProvider( final String objectType )
    {
        for ( final SubscribableProvider sp : this.subscribableProviders )
        {
            if ( sp.supports( objectType ) )
                return sp;
        }
        throw new ConfigurationException( "Missing subscribable provider for " + objectType );
    }
    

    /**
     * Groups the subscriptions by object type so that each provider's load runs once with all of
     * its subscriptions. For example, types A, B, A give two load calls: one with two
     * subscriptions and one with one. The HashMap leaves the order of those calls unspecified. A
     * type without a provider throws and stops the remaining loads.
     */
    private void doPostLoadSubscriptions( final List< Subscription > ss )
    {
        final Map< String, List< Subscription > > subscriptionsByType = new HashMap< String, List< Subscription > >();
        for ( final Subscription s : ss )
        {
            List< Subscription > list = subscriptionsByType.get( s.getObjectType() );
            if ( list == null )
            {
                list = new ArrayList< Subscription >();
                subscriptionsByType.put( s.getObjectType(), list );
            }
            list.add( s );
        }
        for ( final Entry< String, List< Subscription > > entry : subscriptionsByType.entrySet() )
        {
            final SubscribableProvider sp = doGetSubscribableProvider( entry.getKey() );
            sp.load( entry.getValue() );
        }
    }

    
    /**
     * Appends to effectiveSubscriptions, each wrapped as an InheritedSubscription with its own
     * path, the subscriptions set one level above an object of eventObjectType that reach it. LEAF
     * subscriptions never reach it. A subscription reaches it outright when the implicit
     * definition applies, and otherwise only if it includes children.
     */
    private void doLoadImmediateParentEffectiveSubscriptions( final String eventObjectType,
            final List< Subscription > immediateParentSubscriptions, final List< Subscription > effectiveSubscriptions )
    {   
        for ( final Subscription s : immediateParentSubscriptions )
        {
            final SubscribableEvent se = s.getSubscribableEvent();
            final ImplicitSubscriptionDefinition isd = se.getImplicitSubscriptionDefinition();
            // Recomputed for each subscription but served from the targetTypes cache after the
            // first call; null when eventObjectType is null or unknown.
            final String targetEventObjectType = doGetTargetTypes( eventObjectType );
            
            if ( s.getSubscribableEvent().getSubscribableType() == SubscribableType.LEAF )
                continue;
            
            // The implicit branch (else) needs all of the following. The type is NORMAL or
            // CASCADE. Either the implicit type is CHILDREN and the target is null, or the target
            // contains the event's object type and the subscription's object type is the implicit
            // parent type; or the implicit type is GRANDCHILDREN and the target is null or
            // contains the event's object type or the implicit parent type. In that last case the
            // subscription's object type must equal the implicit grandparent type. A known target
            // must not meet a create event. The contains checks are substring tests on the
            // comma-separated string.
            if ( ( ( se.getSubscribableType() != SubscribableType.NORMAL )
                    && ( se.getSubscribableType() != SubscribableType.CASCADE ) )
                    || !( ( ( isd.getImplicitSubscriptionType() == ImplicitSubscriptionType.CHILDREN ) && ( ( targetEventObjectType == null ) || 
                        ( ( targetEventObjectType.contains( se.getEventObjectType() ) ) && ( s.getObjectType()
                        .equals( isd.getImplicitParentSubscriptionObjectType() ) ) ) ) )
                        || ( ( isd.getImplicitSubscriptionType() == ImplicitSubscriptionType.GRANDCHILDREN ) && ( ( targetEventObjectType == null ) ||
                                (( targetEventObjectType.contains( se.getEventObjectType() ) || ((targetEventObjectType.contains( isd.getImplicitParentSubscriptionObjectType()) ) && (s.getObjectType().equals( isd.getImplicitGrandparentSubscriptionObjectType()))))) ) ) )
                        
                    || ( ( targetEventObjectType != null ) && se.isCreateEvent() ) ) 
            {
                // No implicit subscription applies, so only subscriptions cascaded to children are inherited
                if ( s.getIncludeChildren() )
                        effectiveSubscriptions.add( new InheritedSubscription( s, s.getPath() ) );
            }
            else
            {
                // The implicit subscription of the parent applies to this object
                effectiveSubscriptions.add( new InheritedSubscription( s, s.getPath() ) );
            }
        }
    }
    
    
    /**
     * Like the parent step, but for subscriptions two levels above the object. Only the
     * GRANDCHILDREN implicit type counts here, and the subscription must sit on the implicit
     * grandparent object type; anything else is inherited only when it includes children.
     */
    private void doLoadImmediateGrandparentEffectiveSubscriptions( final String eventObjectType,
            final List< Subscription > immediateGrandparentSubscriptions, final List< Subscription > effectiveSubscriptions )
    {   
        for ( final Subscription s : immediateGrandparentSubscriptions )
        {
            final SubscribableEvent se = s.getSubscribableEvent();
            final ImplicitSubscriptionDefinition isd = se.getImplicitSubscriptionDefinition();
            final String targetEventObjectType = doGetTargetTypes( eventObjectType );

            if ( s.getSubscribableEvent().getSubscribableType() == SubscribableType.LEAF )
                continue;
            
            // For example, a CASCADE event with a GRANDCHILDREN definition whose event object type
            // is in the target string, on a subscription of the grandparent type, is added even
            // without includeChildren. The same subscription with a create event and a known
            // target needs includeChildren.
            if ( ( ( se.getSubscribableType() != SubscribableType.NORMAL )
                    && ( se.getSubscribableType() != SubscribableType.CASCADE ) )
                    || !( (isd.getImplicitSubscriptionType() == ImplicitSubscriptionType.GRANDCHILDREN)
                        && ( ( targetEventObjectType == null ) || 
                        ( ( targetEventObjectType.contains( se.getEventObjectType() ) ) && 
                        ( s.getObjectType().equals( isd.getImplicitGrandparentSubscriptionObjectType() ) ) ) ) ) 
                    || ( ( targetEventObjectType != null ) && se.isCreateEvent() ) )
            {
                // No implicit subscription applies, so only subscriptions cascaded to children are inherited
                if ( s.getIncludeChildren() )
                    effectiveSubscriptions.add( new InheritedSubscription( s, s.getPath() ) );
            }
            else
            {
                // The implicit subscription of the grandparent applies to this object
                effectiveSubscriptions.add( new InheritedSubscription( s, s.getPath() ) );
            }
        }
    }

    
    /**
     * Wraps the given subscriptions as inherited subscriptions.
     * 
     * @param ss the subscriptions to wrap
     */
    private List< InheritedSubscription > toInheritedSubscriptions( final List< Subscription > ss )
    {
        // The result keeps the input order and passes each subscription's own path to
        // InheritedSubscription.
        final List< InheritedSubscription > inherited = new ArrayList< InheritedSubscription >( ss.size() );
        for ( final Subscription s : ss )
            inherited.add( new InheritedSubscription( s, s.getPath() ) );
        return inherited;
    }

    
    /**
     * Queries the path for the principal and then for each group in gds, appending the group
     * results to the list the DAO returned for the principal. cascadeOnly is passed to every
     * query. The DAO's list must be modifiable, and entries that come back for several principals
     * are not merged.
     */
    private List< Subscription > doLoadSubscriptions( final String path, final Principal p,
            final Set< GroupDescriptor > gds, final boolean cascadeOnly )
    {
        final List< Subscription > ss = this.subscriptionDao.findByPathAndPrincipal( path, p, cascadeOnly );
        for ( final GroupDescriptor gd : gds )
        {
            ss.addAll( this.subscriptionDao.findByPathAndPrincipal( path, gd, cascadeOnly ) );
        }
        return ss;
    }
    

    /**
     * @param subscriptionDao the subscriptionDao to set
     */
    @Required
    public void setSubscriptionDao( final SubscriptionDao subscriptionDao )
    {
        // All setters are marked @Required, so Spring fails the bean's creation when a required
        // property is missing, provided required-annotation processing is enabled.
        this.subscriptionDao = subscriptionDao;
    }

    
    /**
     * @param subscribableEventService the subscribableEventService to set
     */
    @Required
    public void setSubscribableEventService( final SubscribableEventService subscribableEventService )
    {
        this.subscribableEventService = subscribableEventService;
    }

    
    /**
     * @param internalRepositoryService the internalRepositoryService to set
     */
    @Required
    public void setInternalRepositoryService( final InternalRepositoryService internalRepositoryService )
    {
        this.internalRepositoryService = internalRepositoryService;
    }

    
    /**
     * @param internalMembershipService the internalMembershipService to set
     */
    @Required
    public void setInternalMembershipService( final InternalMembershipService internalMembershipService )
    {
        this.internalMembershipService = internalMembershipService;
    }
    
    @Required
    public void setInternalGroupService(InternalGroupService internalGroupService) {
		this.internalGroupService = internalGroupService;
	}

	/**
     * @param internalOrganizationService the internalOrganizationService to set
     */
    @Required
    public void setInternalOrganizationService( final InternalOrganizationService internalOrganizationService )
    {
        this.internalOrganizationService = internalOrganizationService;
    }


    /**
     * @param accessDecisionManager the accessDecisionManager to set
     */
    @Required
    public void setAccessDecisionManager( final AccessDecisionManager accessDecisionManager )
    {
        this.accessDecisionManager = accessDecisionManager;
    }
    
    
    /**
     * @param typeService the typeService to set
     */
    @Required
    public void setTypeService( final TypeService typeService )
    {
        this.typeService = typeService;
    }
    
    
    @Required
    public void setPrincipalLookupHelper(final PrincipalLookupHelper principalLookupHelper) {
        this.principalLookupHelper = principalLookupHelper;
    }


    /**
     * The required fields are asserted first, and Spring's Assert throws IllegalArgumentException.
     * Then come authorization, doValidate, the duplicate check and the DAO create, in that order.
     * An unauthorized caller therefore gets AccessDeniedException even for input that would fail
     * validation.
     */
    @Override
    @Transactional
    public Subscription createSubscription( final Subscription s ) throws SubscriptionExistsException
    {
        Assert.notNull( s, "Subscription is required" );
        Assert.notNull( s.getObjectType(), "Subscription object type is required" );
        Assert.notNull( s.getPath(), "Subscription path is required" );
        Assert.notNull( s.getPrincipal(), "Subscription principal is required" );
        // hasText rejects null, empty and whitespace-only strings, so the principal id compared
        // below is always non-blank.
        Assert.hasText( s.getPrincipal().getPrincipalId(), "Subscription principal identifier is required" );
        Assert.hasText( s.getPrincipal().getObjectType(), "Subscription principal object type is required" );
        Assert.notNull( s.getSubscribableEvent(), "Subscription event is required" );
        
        // A caller may create a subscription only for themselves, comparing the principal id with
        // the current user id, unless they hold PRIVILEGE_MANAGE_ALL_SUBSCRIPTIONS.
        if ( ( !s.getPrincipal().getPrincipalId().equals( ClientSecurityContext.getCurrentUserId() ) )
                && ( !this.accessDecisionManager
                        .hasPrivilege( SubscriptionPrivileges.PRIVILEGE_MANAGE_ALL_SUBSCRIPTIONS ) ) )
            throw new AccessDeniedException( "User is not authorized to manage subscriptions" );
        
        doValidate( s );

        // A duplicate is any stored subscription with the same path, event class and principal.
        // Object type and includeChildren are not part of that key, so one principal can hold at
        // most one subscription per event class at a path.
        final Subscription dup = this.subscriptionDao.findByPathAndEventClassAndPrincipal( s.getPath(), s
                .getSubscribableEvent().getEventClass(), s.getPrincipal() );
        if ( dup != null )
            throw new SubscriptionExistsException( "Subscription already exists." );
        
        final Subscription created = this.subscriptionDao.create( s );
        return created;
    }

    
    /**
     * Creates the subscriptions in list order through createSubscription, so each item gets the
     * same assertions, authorization and validation. The first failure throws and later items are
     * not attempted.
     */
    @Override
    @Transactional
    public List< Subscription > createSubscriptions( final List< Subscription > ss ) throws SubscriptionExistsException
    {
        // notEmpty rejects both a null and an empty list.
        Assert.notEmpty( ss, "Subscriptions are required" );
        
        final List< Subscription > created = new ArrayList< Subscription >( ss.size() );
        for ( final Subscription s : ss )
            created.add( createSubscription( s ) );
        return created;
    }

    
    /**
     * Loads the stored subscription by identifier and copies over each of event, path, principal
     * and includeChildren that differs. It validates and writes only when something changed. The
     * stored object is returned either way; its object type is never copied from s.
     */
    @Override
    @Transactional
    public Subscription updateSubscription( final Subscription s ) throws SubscriptionNotFoundException,
            SubscriptionExistsException
    {
        Assert.notNull( s, "Subscription is required" );
        Assert.notNull( s.getIdentifier(), "Subscription identifier is required" );
        
        // Only the subscription and its identifier are asserted, so s must carry a principal or
        // this line ends in NullPointerException.
        if ( ( !s.getPrincipal().getPrincipalId().equals( ClientSecurityContext.getCurrentUserId() ) )
                && ( !this.accessDecisionManager
                        .hasPrivilege( SubscriptionPrivileges.PRIVILEGE_MANAGE_ALL_SUBSCRIPTIONS ) ) )
            throw new AccessDeniedException( "User is not authorized to manage subscriptions" );
        
        final Subscription existing = getSubscriptionByIdentifier( s.getIdentifier() );
        
        // Both the incoming and the stored principal must be the caller's unless the privilege is
        // held, so without it a subscription cannot be moved to or from another user.
        if ( ( !existing.getPrincipal().getPrincipalId().equals( ClientSecurityContext.getCurrentUserId() ) )
                && ( !this.accessDecisionManager
                        .hasPrivilege( SubscriptionPrivileges.PRIVILEGE_MANAGE_ALL_SUBSCRIPTIONS ) ) )
            throw new AccessDeniedException( "User is not authorized to manage subscriptions" );

        // Changes other fields
        boolean updated = false;
        // EqualsUtils compares the values, and each differing field sets the updated flag, so a
        // call with identical data never reaches validation or the DAO.
        if ( !EqualsUtils.equals( existing.getSubscribableEvent(), s.getSubscribableEvent() ) )
        {
            existing.setSubscribableEvent( s.getSubscribableEvent() );
            updated = true;
        }
        
        if ( !EqualsUtils.equals( existing.getPath(), s.getPath() ) )
        {
            existing.setPath( s.getPath() );
            updated = true;
        }
        if ( !EqualsUtils.equals( existing.getPrincipal(), s.getPrincipal() ) )
        {
            existing.setPrincipal( s.getPrincipal() );
            updated = true;
        }
        // The flags are boxed to Boolean so EqualsUtils can compare them like the other fields.
        if ( !EqualsUtils.equals( Boolean.valueOf(existing.getIncludeChildren()), Boolean.valueOf(s.getIncludeChildren())) )
        {
            existing.setIncludeChildren( s.getIncludeChildren() );
            updated = true;
        }
        if ( updated )
        {
            // doValidate checks s. existing now holds the same event, path, principal and
            // includeChildren, but keeps its stored object type.
            doValidate( s );
            
            final Subscription dup = this.subscriptionDao.findByPathAndEventClassAndPrincipal( s.getPath(), s
                    .getSubscribableEvent().getEventClass(), s.getPrincipal() );
            // A match with the same identifier is the subscription itself, for example one whose
            // only change is includeChildren, and is not a duplicate.
            if ( ( dup != null ) && ( !dup.getIdentifier().equals( existing.getIdentifier() ) ) )
                throw new SubscriptionExistsException( "Subscription already exists." );
            
            this.subscriptionDao.update( existing );
        }
        return existing;
    }

    
    /**
     * Updates in list order through updateSubscription; the first exception stops the loop, and
     * the results returned are the stored objects.
     */
    @Override
    @Transactional
    public List< Subscription > updateSubscriptions( final List< Subscription > ss )
            throws SubscriptionNotFoundException, SubscriptionExistsException
    {
        Assert.notEmpty( ss, "Subscriptions are required" );
        
        final List< Subscription > updated = new ArrayList< Subscription >( ss.size() );
        for ( final Subscription s : ss )
            updated.add( updateSubscription( s ) );
        return updated;
    }


    /**
     * Applies the same ownership check to the passed and the stored principal.
     * SubscriptionNotFoundException is thrown when no stored subscription has the identifier or
     * when the DAO delete reports false.
     */
    @Override
    @Transactional
    public void deleteSubscription( final Subscription s ) throws SubscriptionNotFoundException
    {
        Assert.notNull( s, "Subscription is required" );
        Assert.notNull( s.getIdentifier(), "Subscription identifier is required" );
        
        if ( ( !s.getPrincipal().getPrincipalId().equals( ClientSecurityContext.getCurrentUserId() ) )
                && ( !this.accessDecisionManager
                        .hasPrivilege( SubscriptionPrivileges.PRIVILEGE_MANAGE_ALL_SUBSCRIPTIONS ) ) )
            throw new AccessDeniedException( "User is not authorized to manage subscriptions" );
        
        // Looked up directly in the DAO, not through getSubscriptionByIdentifier, so the not-found
        // message here names the id.
        final Subscription existing = this.subscriptionDao.findByIdentifier( s.getIdentifier() );
        if ( existing == null )
            throw new SubscriptionNotFoundException( "Subscription does not exist with id: " + s.getIdentifier() );
        
        if ( ( !existing.getPrincipal().getPrincipalId().equals( ClientSecurityContext.getCurrentUserId() ) )
                && ( !this.accessDecisionManager
                        .hasPrivilege( SubscriptionPrivileges.PRIVILEGE_MANAGE_ALL_SUBSCRIPTIONS ) ) )
            throw new AccessDeniedException( "User is not authorized to manage subscriptions" );
        
        // A false result means the row was not removed, for example because it was deleted after
        // the lookup above.
        if ( this.subscriptionDao.delete( s.getIdentifier() ) == false )
            throw new SubscriptionNotFoundException( "Subscription does not exist with id: " + s.getIdentifier() );
    }
    
    
    @Override
    @Transactional
    public void deleteSubscriptions( final List< Subscription > ss ) throws SubscriptionNotFoundException
    {
        Assert.notEmpty( ss, "Subscriptions are required" );
        for ( final Subscription s : ss )
            deleteSubscription( s );
    }


    /**
     * Needs PRIVILEGE_MANAGE_ALL_SUBSCRIPTIONS even when the principal is the caller. Nothing is
     * thrown when the principal has no subscriptions.
     */
    @Override
    @Transactional
    public void deleteSubscriptionsByPrincipal( final Principal p )
    {
        Assert.notNull( p, "Principal is required" );
        Assert.hasText( p.getIdentifier(), "Principal identifier is required" );
        Assert.hasText( p.getObjectType(), "Principal object type is required" );
        
        if ( !this.accessDecisionManager.hasPrivilege( SubscriptionPrivileges.PRIVILEGE_MANAGE_ALL_SUBSCRIPTIONS ) )
            throw new AccessDeniedException( "User is not authorized to manage subscriptions" );
        
        this.subscriptionDao.deleteByPrincipal( p );
    }
    
    
    /**
     * Returns false instead of throwing when the subscription is not found or access is denied. A
     * blank id still fails the assertion with IllegalArgumentException.
     */
    @Override
    @Transactional( readOnly = true )
    public boolean subscriptionExists( final String id )
    {
        Assert.hasText( id, "Identifier is required" );
        
        Subscription s = null;
        
        try 
        {
            s = getSubscriptionByIdentifier( id);
        } 
        catch ( final SubscriptionNotFoundException e )
        {
            // Ignore exception
        }
        catch ( final AccessDeniedException e )
        {
            // Ignore exception
        }
        
        return ( s != null ) ? true : false;
    }
    
    
    /**
     * Never returns null: a missing subscription becomes SubscriptionNotFoundException.
     */
    @Override
    @Transactional( readOnly = true )
    public Subscription getSubscriptionByIdentifier( final String id ) throws SubscriptionNotFoundException
    {
        Assert.hasText( id, "Identifier is required" );
        
        final Subscription s = this.subscriptionDao.findByIdentifier( id );
        if (null == s) {
            throw new SubscriptionNotFoundException( "Subscription does not exist with identifier " + id );
        }
        return s;
    }
    
    
    /**
     * Both arguments go straight to the DAO. This is the two-argument form that
     * getSubscriptionsByPath(path) delegates to with false.
     */
    @Override
    @Transactional( readOnly = true )
    public List< Subscription > getSubscriptionsByPath( final String path, final boolean includeChildren )
    {
        Assert.hasText( path, "Path is required" );
        
        final List< Subscription > ss = this.subscriptionDao.findByPath( path, includeChildren );
        return ss;
    }
    

    /**
     * Obtains the subscriptions of the principal and of all groups reachable
     * from it, then lets the subscribable providers post process them.
     */
    @Override
    @Transactional( readOnly = true )
    public List< Subscription > getEffectiveSubscriptionsByPrincipal( final Principal principal )
    {
        Assert.notNull( principal, "Principal is required" );
        
    	final List< Subscription > ss = this.subscriptionDao.findByPrincipal(principal);

        // Each reachable group's direct subscriptions are appended after the principal's own, in
        // the order the group set iterates.
        Set<GroupDescriptor> gds = internalGroupService.internalGetAllReachableGroupDescriptorsByMember(principal);

        for ( final GroupDescriptor gd : gds )
        {     
            ss.addAll(this.subscriptionDao.findByPrincipal(gd));
        }
        // Post process the subscriptions.
        doPostLoadSubscriptions( ss );
        
        return ss;
    }
    

    /**
     * Starts with the subscriptions set directly at the path. A path not starting with '/' adds
     * the organization path's subscriptions as inherited and stops. Otherwise the qualifying
     * parent and grandparent subscriptions are added, then only the cascade-only ones of each
     * higher ancestor. Whenever getParentPath gives null, empty or '/', the walk stops, so a path
     * whose parent is '/' gets only its own subscriptions.
     */
    @Override
    @Transactional( readOnly = true )
    public List< Subscription > getEffectiveSubscriptionsByPath( final String path, final String objectType )
    {
        Assert.hasText( path, "Path is required" );
        Assert.hasText( objectType, "Object type is required" );
        
        final List< Subscription > ss = this.subscriptionDao.findByPath( path, false );
        
        // A non-rooted path inherits only from the organization path; the parent walk below is
        // never reached for it.
        if ( !path.startsWith( "/" ) )
        {
            try
            {
                for ( final Subscription s : this.subscriptionDao.findByPath( this.internalOrganizationService
                        .internalGetOrganizationDescriptor().getPath(), false ) )
                {
                    ss.add( new InheritedSubscription( s, s.getPath() ) );
                }
            }
            catch ( final OrganizationNotFoundException e )
            {
                // If the organization cannot be read, the error is logged and only the path's own
                // subscriptions are returned.
                LOG.error( "Organization could not be found so setting path to " + path );
            }
            catch ( AccessDeniedException ade)
            {
                LOG.error( "Error accessing organization path to for querying subscriptions." );            	
            }
            return ss;
        }
        
        // Collect parent subscriptions
        String parentPath = PathUtils.getParentPath( path );
        // Subscriptions at the root '/' are never inherited through this walk.
        if ( ( parentPath == null ) || ( parentPath.equals( "" ) ) || ( parentPath.equals( "/" ) ) )
            return ss;
        
        // The parent step receives the object type, so the implicit rules are filtered by that
        // type and its auditable super types.
        doLoadImmediateParentEffectiveSubscriptions( objectType, this.subscriptionDao
                .findByPath( parentPath, false ), ss );
        
        // Collect grandparent subscriptions
        String grandParentPath = PathUtils.getParentPath( parentPath );
        if ( ( grandParentPath == null ) || ( grandParentPath.equals( "" ) ) || ( grandParentPath.equals( "/" ) ) )
            return ss;
        
        doLoadImmediateGrandparentEffectiveSubscriptions( objectType, this.subscriptionDao
                .findByPath( grandParentPath, false ), ss );
        
        // Collect farther parents cascade only
        final List< String > ancestorPaths = PathUtils.getParentPaths( grandParentPath );
        // Ancestors above the grandparent contribute only their cascade-only subscriptions, each
        // wrapped as inherited.
        for ( final String ap : ancestorPaths )
        {
            ss.addAll( toInheritedSubscriptions( this.subscriptionDao.findByPathAndCascadeOnly( ap ) ) );
        }
        
        return ss;
    }
    
    
    /**
     * Follows the same walk as getEffectiveSubscriptionsByPath, but each level is queried for the
     * principal and for every group reachable from it. The group set is fetched once and reused at
     * every level.
     */
    @Override
    @Transactional( readOnly = true )
    public List< Subscription > getEffectiveSubscriptionsByPathAndPrincipal( final String path,
            final String objectType, final Principal p )
    {
        Assert.hasText( path, "Path is required" );
        Assert.hasText( objectType, "Object type is required" );
        Assert.notNull( p, "Principal is required" );
        
        final Set< GroupDescriptor > gds = this.internalGroupService
                .internalGetAllReachableGroupDescriptorsByMember( p );
        // The direct results also include the groups' subscriptions at the path, not only the
        // principal's.
        List< Subscription > ss = this.doLoadSubscriptions( path, p, gds, false );
        
        if ( !path.startsWith( "/" ) )
        {
            try
            {
                for ( final Subscription s : doLoadSubscriptions( this.internalOrganizationService
                        .internalGetOrganizationDescriptor().getPath(), p, gds, false ) )
                {
                    ss.add( new InheritedSubscription( s, s.getPath() ) );
                }
            }
            catch ( final OrganizationNotFoundException e )
            {
                LOG.error( "Organization could not be found so setting path to " + path );
            }
            catch ( AccessDeniedException ade)
            {
                LOG.error( "Error accessing organization path to for querying subscriptions." );            	
            }
            return ss;
        }
        
        // Collect parent subscriptions
        String parentPath = PathUtils.getParentPath( path );
        if ( ( parentPath == null ) || ( parentPath.equals( "" ) ) || ( parentPath.equals( "/" ) ) )
            return ss;
        
        doLoadImmediateParentEffectiveSubscriptions( objectType, doLoadSubscriptions(
                parentPath, p, gds, false ), ss );
        
        // Collect grandparent subscriptions
        String grandParentPath = PathUtils.getParentPath( parentPath );
        if ( ( grandParentPath == null ) || ( grandParentPath.equals( "" ) ) || ( grandParentPath.equals( "/" ) ) )
            return ss;
        
        doLoadImmediateGrandparentEffectiveSubscriptions( objectType, doLoadSubscriptions( grandParentPath, p, gds,
                false ), ss );
        
        // Collect farther parents cascade only
        final List< String > ancestorPaths = PathUtils.getParentPaths( grandParentPath );
        for ( final String ap : ancestorPaths )
        {
            // true asks the DAO for cascade-only subscriptions at each higher ancestor, for the
            // principal and each group.
            ss.addAll( toInheritedSubscriptions( doLoadSubscriptions( ap, p, gds, true ) ) );
        }
        
        return ss;
    }
    
    
    /**
     * Unlike the other effective queries, the path is only checked for null, so an empty path
     * takes the organization branch, as do '/' and any non-rooted path. The helpers receive null
     * as the object type, so the implicit rules apply without a type filter.
     */
    @Override
    @Transactional( readOnly = true )
    public List< Subscription > getEffectiveSubscriptionsByPathAndSubscribableEvent( final String path,
            final SubscribableEvent se )
    {
        Assert.notNull( path, "Path is required" );
        Assert.notNull( se, "Subscribable event is required" );
        
        List< Subscription > ss = null;

        // A CASCADE_ONLY event starts from an empty list, so only inherited subscriptions are
        // returned for it.
        if ( se.getSubscribableType() == SubscribableType.CASCADE_ONLY )
            ss = new ArrayList< Subscription >();
        else
        	// Include subscriptions on the item itself unless CASCADE_ONLY
        	ss = this.subscriptionDao.findByPathAndSubscribableEvent( path, se, false );
        
        if ( ( !path.startsWith( "/" ) ) || ( path.equals( "/" ) ) )
        {
            try
            {
                // The caller's event object is changed here and keeps the organization's object
                // type after the method returns.
                final OrganizationDescriptor od = this.internalOrganizationService
                        .internalGetOrganizationDescriptor();

                // Modify the existing se with the object type of the descriptor
                se.setEventObjectType( od.getObjectType() );

                // Now retrieve the organization level subscriptions
                for ( final Subscription s : this.subscriptionDao.findByPathAndSubscribableEvent( od
                        .getPath(), se, false ) )
                {
                    ss.add( new InheritedSubscription( s, s.getPath() ) );
                }
            }
            catch ( final OrganizationNotFoundException e )
            {
                // On failure the result holds only the subscriptions set on the path itself, or
                // nothing for a CASCADE_ONLY event.
                LOG.error( "Organization could not be found so setting path to " + path );
            }
            catch ( AccessDeniedException ade)
            {
                LOG.error( "Error accessing organization path to for querying subscriptions." );            	
            }
            return ss;
        }
        
        // Collect parent subscriptions
        String parentPath = PathUtils.getParentPath( path );
        if ( ( parentPath == null ) || ( parentPath.equals( "" ) ) || ( parentPath.equals( "/" ) ) )
            return ss;
        
        doLoadImmediateParentEffectiveSubscriptions( null, this.subscriptionDao
                .findByPathAndSubscribableEvent( parentPath, se, false ), ss );
        
        // Collect grandparent subscriptions
        String grandParentPath = PathUtils.getParentPath( parentPath );
        if ( ( grandParentPath == null ) || ( grandParentPath.equals( "" ) ) || ( grandParentPath.equals( "/" ) ) )
            return ss;
        
        doLoadImmediateGrandparentEffectiveSubscriptions( null, this.subscriptionDao
                .findByPathAndSubscribableEvent( grandParentPath, se, false ), ss );
        
        // Collect farther parents cascade only
        final List< String > ancestorPaths = PathUtils.getParentPaths( grandParentPath );
        // The farther ancestors are queried with the cascade flag set and contribute only cascaded
        // subscriptions for this event.
        for ( final String p : ancestorPaths )
        {
            ss.addAll( toInheritedSubscriptions( this.subscriptionDao.findByPathAndSubscribableEvent( p, se,
                    true ) ) );
        }
        
        return ss;
    }
    
    
    @Override
    @Transactional( readOnly = true )
    public List< Subscription > getSubscriptionsByPathAndSubscribableEvent( final String path,
            final SubscribableEvent se )
    {
        Assert.hasText( path, "Path is required" );
        Assert.notNull( se, "Subscribable event is required" );
        // The event class must be non-blank because it is part of the DAO lookup.
        Assert.hasText( se.getEventClass(), "Subscribable event class is required" );

        // The DAO results are copied into a new list.
        final List< Subscription > ss = new ArrayList< Subscription >();
        ss.addAll( this.subscriptionDao.findByPathAndSubscribableEvent( path, se, false ) );
        return ss;
    }

    
    @Override
    @Transactional( readOnly = true )
    public List< Subscription > getSubscriptionsByPrincipal( final Principal p )
    {
        Assert.notNull( p, "Principal is required" );
        Assert.hasText( p.getIdentifier(), "Principal identifier is required" );
        Assert.hasText( p.getObjectType(), "Principal object type is required" );
        
        // Returns only the principal's own subscriptions; the groups it reaches are handled by
        // getEffectiveSubscriptionsByPrincipal.
        final List< Subscription > ss = this.subscriptionDao.findByPrincipal( p );
        return ss;
    }
    
    
    @Override
    @Transactional( readOnly = true )
    public List< Subscription > getSubscriptionsByPathAndPrincipal( final String path, final Principal p )
    {
        Assert.hasText( path, "Path is required" );
        Assert.notNull( p, "Principal is required" );
        Assert.hasText( p.getIdentifier(), "Principal identifier is required" );
        Assert.hasText( p.getObjectType(), "Principal object type is required" );
        
        // Only subscriptions set exactly at the path; false excludes the cascade-only filter.
        final List< Subscription > ss = this.subscriptionDao.findByPathAndPrincipal( path, p, false );
        return ss;
    }
    
    
    // The client interface's forms: subscriptions of the current user, set by path and event names.

    private Principal doGetCurrentUser()
    {
        // the user with his identifier and object type, which the subscriptions store and are found by
        return ServerSecurityContext.getCurrentUser();
    }

    @Override
    @Transactional( readOnly = true )
    public List< Subscription > getSubscriptionsByPath( final String path )
    {
        // Only the path itself; children are not included.
        return getSubscriptionsByPath( path, false );
    }

    @Override
    @Transactional( readOnly = true )
    public List< Subscription > getSubscriptionsForCurrentUser()
    {
        // The current user must carry a non-blank identifier and object type, or the assertions in
        // getSubscriptionsByPrincipal throw.
        return getSubscriptionsByPrincipal( doGetCurrentUser() );
    }

    @Override
    @Transactional( readOnly = true )
    public List< Subscription > getSubscriptions()
    {
        // Returns the current user's subscriptions, the same as getSubscriptionsForCurrentUser,
        // not those of every principal.
        return getSubscriptionsForCurrentUser();
    }

    @Override
    @Transactional( readOnly = true )
    public List< Subscription > getSubscriptionsByPathForCurrentUser( final String path )
    {
        return getSubscriptionsByPathAndPrincipal( path, doGetCurrentUser() );
    }

    @Override
    @Transactional( readOnly = true )
    public List< Subscription > getSubscriptionsByPaths( final Set< String > paths )
    {
        // Each path is queried separately for the current user; an empty set gives an empty list.
        Assert.notNull( paths, "Paths are required" );
        final List< Subscription > ss = new ArrayList< Subscription >();
        for ( final String path : paths )
            ss.addAll( getSubscriptionsByPathForCurrentUser( path ) );
        return ss;
    }

    /**
     * Replaces all subscriptions of the current user with the given ones.
     */
    @Override
    @Transactional
    public List< Subscription > setSubscriptionsForCurrentUser( final List< Subscription > subscriptions )
    {
        // Every stored subscription of the user is deleted first. Then each given subscription has
        // its principal overwritten with the user and is created, so this method cannot set
        // another principal. Because the creates run after all deletes, one matching a
        // just-deleted subscription is not a duplicate. The checked subscription exceptions are
        // rethrown as IllegalStateException.
        Assert.notNull( subscriptions, "Subscriptions are required" );
        final Principal user = doGetCurrentUser();
        try
        {
            for ( final Subscription s : getSubscriptionsByPrincipal( user ) )
                deleteSubscription( s );
            final List< Subscription > created = new ArrayList< Subscription >( subscriptions.size() );
            for ( final Subscription s : subscriptions )
            {
                // The caller's subscription objects are modified in place.
                s.setPrincipal( user );
                created.add( createSubscription( s ) );
            }
            return created;
        }
        catch ( final SubscriptionNotFoundException | SubscriptionExistsException e )
        {
            throw new IllegalStateException( e.getMessage(), e );
        }
    }

    /**
     * Makes the current user's subscriptions at the path exactly those to the named events: the
     * others are deleted, the missing ones created.
     */
    @Override
    @Transactional
    public List< Subscription > setSubscriptionsByPathForCurrentUser( final String path, final Set< String > eventClasses )
    {
        // Makes the user's subscriptions at the path match the event classes. For example, stored
        // X and Y with wanted {Y, Z}: X is deleted, Y is kept and Z is created, and the result
        // lists kept ones before created ones. A null set deletes everything at the path.
        Assert.hasText( path, "Path is required" );
        final Principal user = doGetCurrentUser();
        final Set< String > wanted = eventClasses == null ? new HashSet< String >() : new HashSet< String >( eventClasses );
        final List< Subscription > rval = new ArrayList< Subscription >();
        try
        {
            for ( final Subscription s : getSubscriptionsByPathAndPrincipal( path, user ) )
            {
                // remove succeeds only once per class, so a second stored subscription with the
                // same event class is deleted.
                if ( wanted.remove( s.getSubscribableEvent().getEventClass() ) )
                    rval.add( s );
                else
                    deleteSubscription( s );
            }
            if ( !wanted.isEmpty() )
            {
                // The repository is read only when something must be created; a missing path then
                // becomes IllegalArgumentException.
                final String objectType = this.internalRepositoryService.internalGetByPath( path ).getObjectType();
                for ( final String eventClass : wanted )
                {
                    final SubscribableEvent se = getSubscribableEvent( eventClass, objectType );
                    if ( se == null )
                        throw new IllegalArgumentException( "Cannot subscribe to the event " + eventClass + " on the object ["
                                + objectType + "] " + path );
                    final Subscription s = new Subscription();
                    s.setPath( path );
                    s.setObjectType( objectType );
                    s.setPrincipal( user );
                    s.setSubscribableEvent( se );
                    // Only CASCADE_ONLY events cascade, which is the one setting doValidate
                    // accepts for every subscribable type it checks.
                    s.setIncludeChildren( se.getSubscribableType() == SubscribableType.CASCADE_ONLY );
                    rval.add( createSubscription( s ) );
                }
            }
        }
        catch ( final RepositoryItemNotFoundException e )
        {
            throw new IllegalArgumentException( "Path does not exist: " + path, e );
        }
        catch ( final SubscriptionNotFoundException | SubscriptionExistsException e )
        {
            throw new IllegalStateException( e.getMessage(), e );
        }
        return rval;
    }

    /**
     * Sets the current user's subscriptions at the path as setSubscriptionsByPathForCurrentUser
     * does and returns one subscription at the path that holds all their events (null when none remains).
     */
    @Override
    @Transactional
    public Subscription setSubscriptionByPathAndEvents( final String path, final Set< String > subscribableEvents )
    {
        // The returned subscription is built in memory and not stored. It copies object type,
        // principal, event and includeChildren from the first result and merges the events of all
        // results.
        final List< Subscription > ss = setSubscriptionsByPathForCurrentUser( path, subscribableEvents );
        if ( ss.isEmpty() )
            return null;
        final Subscription first = ss.get( 0 );
        final Subscription rval = new Subscription( path, first.getObjectType(), first.getPrincipal(),
                first.getSubscribableEvent(), first.getIncludeChildren() );
        final Set< String > events = new HashSet< String >();
        for ( final Subscription s : ss )
            events.addAll( s.getEvents() );
        rval.setEvents( events );
        return rval;
    }

    /**
     * Delegates to subscribableEventService. setSubscriptionsByPathForCurrentUser treats a null
     * result as an event that cannot be subscribed.
     */
    @Override
    public SubscribableEvent getSubscribableEvent( final String eventClass, final String locationObjectType )
    {
        Assert.hasText( eventClass, "Event class is required" );
        Assert.hasText( locationObjectType, "Location object type is required" );
        
        final SubscribableEvent subscribableEvent = this.subscribableEventService.getSubscribableEvent( eventClass,
                locationObjectType );
        return subscribableEvent;
    }
    
    
    @Override
    @Transactional( readOnly = true )
    public List< SubscribableEvent > getSubscribableEvents( final String locationObjectType )
    {
        Assert.hasText( locationObjectType, "Location object type is required" );
        
        // The list comes straight from subscribableEventService for the given object type.
        return this.subscribableEventService.getSubscribableEvents( locationObjectType );
    }
    
    
    /**
     * The internal methods call the DAO directly, with only argument assertions and logging. Here
     * every subscription path is moved from the old prefix to the new one as the DAO defines it.
     */
    @Override
    @Transactional
    public void internalUpdateSubscriptionPaths( final String oldPath, final String newPath )
    {
        Assert.hasText( oldPath, "Old path is required" );
        Assert.hasText( newPath, "New path is required" );
        
        LOG.info( "Updating subscription paths from " + oldPath + " to " + newPath );
        
        this.subscriptionDao.updatePaths( oldPath, newPath );
    }
    
    
    @Override
    @Transactional
    public void internalDeleteSubscriptionsByPath( final String path )
    {
        Assert.hasText( path, "Path is required" );
        
        LOG.info( "Removing subscriptions for " + path );
        
        // Deletes by path as the DAO defines it; nothing is thrown when no subscription matches.
        this.subscriptionDao.deleteByPath( path );
    }
    

    @Override
    @Transactional
    public void internalDeleteSubscriptionsByPrincipal( final Principal principal )
    {
        Assert.notNull( principal, "Principal is required" );
        
        LOG.info( "Removing subscriptions for " + principal );
        
        // Unlike deleteSubscriptionsByPrincipal, the principal's identifier and object type are
        // not asserted and no privilege is required.
        this.subscriptionDao.deleteByPrincipal( principal );
    }
    
    
    @Override
    @Transactional
    public void internalDeleteSubscriptionsByPrincipalAndPath( final Principal principal, final String path )
    {
        Assert.notNull( principal, "Principal is required" );
        Assert.hasText( path, "Path is required" );
        
        LOG.info( "Removing subscriptions for " + principal + " from "+path );
        
        // Removes only the principal's subscriptions matching the path as the DAO defines it.
        this.subscriptionDao.deleteByPrincipalAndPath( principal, path );
    }
    

    @Override
    @Transactional
    public void internalDeleteSubscriptions( final List< Subscription > subscriptions )
    {
        Assert.notEmpty( subscriptions, "Subscriptions are required" );
        LOG.info( "Removing " + subscriptions.size() + " subscriptions" );
        // The DAO's delete result is ignored, so identifiers that no longer exist do not stop the
        // loop.
        for ( final Subscription s : subscriptions )
            this.subscriptionDao.delete( s.getIdentifier() );
    }

    
    @Override
    @Transactional
    public void internalUpdateSubscriptions( final List< Subscription > subscriptions )
    {
        Assert.notEmpty( subscriptions, "Subscriptions are required" );
        LOG.info( "Updating " + subscriptions.size() + " subscriptions" );
        // Each subscription is written as given; it is neither validated nor checked for
        // duplicates.
        for ( final Subscription s : subscriptions )
            this.subscriptionDao.update( s );
    }
    
    
    @Override
    @Transactional( readOnly = true )
    public List< Subscription > internalGetSubscriptionsByPath( final String path, final boolean includeChildren )
    {
        Assert.hasText( path, "Path is required" );
        
        LOG.info( "Retrieving subscriptions from " + path + " with children " + includeChildren );
        
        // Same query as getSubscriptionsByPath, with the call logged at info level.
        final List< Subscription > ss = this.subscriptionDao.findByPath( path, includeChildren );
        return ss;
    }
    
    
    @Override
    public Object postProcessAfterInitialization( final Object bean, final String beanName )
    {
        // Spring calls this for every bean after its initialization. The isAssignableFrom test
        // matches any bean that implements SubscribableProvider, and each match is appended to the
        // provider list.
        if ( SubscribableProvider.class.isAssignableFrom( bean.getClass() ) )
        {
            if ( LOG.isDebugEnabled() )
                LOG.debug( "Detected subscribable provider " + beanName );
            
            this.subscribableProviders.add( (SubscribableProvider)bean );
        }
        
        // The bean is returned unchanged, so no proxy or wrapper replaces it.
        return bean;
    }
    

    @Override
    public Object postProcessBeforeInitialization( final Object bean, final String beanName )
    {
        // Nothing happens before initialization; providers are registered only after they are
        // initialized.
        return bean;
    }
    
}
