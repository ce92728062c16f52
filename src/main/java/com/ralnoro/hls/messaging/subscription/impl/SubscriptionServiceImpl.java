package com.ralnoro.hls.messaging.subscription.impl;

import com.ralnoro.hls.common.impl.CommonConversionUtils;
import com.ralnoro.hls.messaging.subscription.Subscription;
import com.ralnoro.hls.messaging.subscription.SubscriptionService;
import com.ralnoro.hls.messaging.subscription.exception.SubscriptionExistsException;
import com.ralnoro.hls.resource.repository.exception.RepositoryResourceNotFoundException;
import com.ralnoro.hls.security.group.GroupDescriptor;
import com.ralnoro.hls.security.principal.Principal;
import com.ralnoro.hls.security.principal.PrincipalHelper;
import com.ralnoro.hls.security.principal.exception.PrincipalNotFoundException;
import com.ralnoro.hls.security.user.UserDescriptor;
import com.ralnoro.hls.utils.impl.AssertionUtils;
import com.ralnoro.hls.utils.impl.PathUtils;
import com.ralnoro.lsaf.svcs.content.resource.client.Resource;
import com.ralnoro.lsaf.svcs.content.resource.client.ResourceService;
import com.ralnoro.lsaf.svcs.content.resource.client.exception.ResourceNotFoundException;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.SubscribableEvent;
import com.ralnoro.lsaf.svcs.security.group.client.GroupService;
import com.ralnoro.lsaf.svcs.security.user.client.UserService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.util.Assert;

/**
 * <p>
 * Subscription operations class
 * </p>
 */
public class SubscriptionServiceImpl implements SubscriptionService {
	private com.ralnoro.lsaf.svcs.messaging.subscription.client.SubscriptionService subscriptionService;
	private ResourceService resourceService;
	private UserService userService;
	private GroupService groupService;

	// store the events we can subscribe to so we don't have to call the svc each
	// time
	private Map<String, List<SubscribableEvent>> objectTypeEvents = null;

	// if we see a process flow subscribable event name, we'll automatically use
	// 'sas:processFlow' for the type
	private static final String[] processFlowSubEvents = { "TaskReassignPostEvent", "ProcessFlowUpdatePostEvent", "AttachmentRemovePostEvent",
	        "TaskCompletePostEvent", "ProcessFlowActivatePostEvent", "TaskStartPostEvent", "TaskUpdatePostEvent", "ProcessFlowCompletePostEvent",
	        "ProcessFlowDeletePostEvent", "AttachmentAddPostEvent", "ProcessFlowSuspendPostEvent", "ProcessFlowRenamePostEvent" };

	/**
	 * This is a fixed-size list view of processFlowSubEvents, used for contains checks against the
	 * event name.
	 */
	private final List<String> processFlowSubEventNamesList = Arrays.asList(processFlowSubEvents);

	/**
	 * <p>
	 * Gets the underlying event type from the sdd-messaging-api
	 * SubscribableEvent passed in.
	 * </p>
	 * 
	 * @param event
	 *            the com.ralnoro.hls.messaging.subscription.SubscribableEvent to
	 *            get the underlying event for.
	 * @param objectType
	 *            the object type whose subscribable events are searched.
	 * 
	 * @return the com.ralnoro.lsaf.svcs.messaging.subscription.client.SubscribableEvent
	 */
	private com.ralnoro.lsaf.svcs.messaging.subscription.client.SubscribableEvent doGetSubscribableEvent(com.ralnoro.hls.messaging.subscription.SubscribableEvent event,
	        String objectType) {
		com.ralnoro.lsaf.svcs.messaging.subscription.client.SubscribableEvent ret = null;

		List<com.ralnoro.lsaf.svcs.messaging.subscription.client.SubscribableEvent> events = null;
		// A cached list is used only when getSubscribableEvents has already stored one for this
		// type. On a miss the service is called directly and the result is not stored, so the
		// cache is filled only through that public method.
		if (objectTypeEvents != null && objectTypeEvents.get(objectType) != null) {
			events = objectTypeEvents.get(objectType);
		}
		else {
			events = subscriptionService.getSubscribableEvents(objectType);
		}

		for (com.ralnoro.lsaf.svcs.messaging.subscription.client.SubscribableEvent e : events) {
			// The service event class is compared with the API event name by equals. The first
			// match is returned.
			if (e.getEventClass().equals(event.getEvent())) {
				return e;
			}
		}

		// ret is never assigned, so when no event matches this always returns null. Callers decide
		// how to report that.
		return ret;
	}

	/**
	 * <p>
	 * Validates the specified principals using doValidatePrincipal(Principal)
	 * </p>
	 * 
	 * @param principals
	 *            the set of principals to check.
	 * @throws PrincipalNotFoundException
	 *             if any principal is not found.
	 */
	private void doValidatePrincipals(Set<Principal> principals) {
		// Checking stops at the first invalid principal, and later principals are not checked.
		for (Principal p : principals) {
			doValidatePrincipal(p);
		}
	}

	/**
	 * <p>
	 * Validates the specified principal against the group or user service.
	 * </p>
	 * 
	 * @param principal
	 *            the principal to check
	 * @throws PrincipalNotFoundException
	 *             if the principal is not found.
	 */
	private void doValidatePrincipal(Principal principal) {
		// A null principal, or one that is neither a GroupDescriptor nor a UserDescriptor, leaves
		// isValid false and is rejected.
		boolean isValid = false;

		if (principal == null) {
			isValid = false;
		}
		else {
			if (principal instanceof GroupDescriptor) {
				com.ralnoro.lsaf.svcs.security.group.client.GroupDescriptor g = null;
				try {
					g = groupService.getGroupDescriptorByIdentifier(principal.getIdentifier());
				} catch (Exception e) {
					// we don't care if this throws an exception, it means that
					// the id was
					// not found, and the isValid flag will be false.
				}

				// A lookup that returns null without throwing is also treated as not found.
				if (g != null) {
					isValid = true;
				}
			}
			else if (principal instanceof UserDescriptor) {
				com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor u = null;
				try {
					u = userService.getUserDescriptorByIdentifier(principal.getIdentifier());
				} catch (Exception e) {
					// we don't care if this throws an exception, it means that
					// the id was
					// not found, and the isValid flag will be false.
				}

				if (u != null) {
					isValid = true;
				}
			}
		}

		if (isValid == false) {
			// The exception carries a one-element set holding the rejected principal, which may be
			// null.
			Set<Principal> pSet = new HashSet<Principal>(0);
			pSet.add(principal);

			throw new PrincipalNotFoundException("Principal " + (principal != null ? principal.getPrincipalName() : null)
			        + " could not be found or could not be subscribed to the specified event.", pSet);
		}
	}

	/**
	 * <p>
	 * Spring method injection for the SubscriptionService client.
	 * </p>
	 * 
	 * @param service
	 *            the SubscriptionService client object to use when executing
	 *            HLS service calls.
	 */
	@Required
	public void setSubscriptionService(com.ralnoro.lsaf.svcs.messaging.subscription.client.SubscriptionService service) {
		this.subscriptionService = service;
	}

	/**
	 * <p>
	 * Spring method injection for the ResourceService client.
	 * </p>
	 * 
	 * @param service
	 *            the ResourceService client object to use when executing HLS
	 *            service calls.
	 */
	@Required
	public void setResourceService(ResourceService service) {
		this.resourceService = service;
	}

	/**
	 * <p>
	 * Spring method injection for the UserService client.
	 * </p>
	 * 
	 * @param userService
	 *            the UserService client object to use when executing HLS service
	 *            calls.
	 */
	@Required
	public void setUserService(UserService userService) {
		this.userService = userService;
	}

	/**
	 * <p>
	 * Spring method injection for the group service.
	 * </p>
	 * 
	 * @param groupService
	 *            the group service
	 */
	@Required
	public void setGroupService(GroupService groupService) {
		this.groupService = groupService;
	}

	/**
	 * @see com.ralnoro.hls.messaging.subscription.SubscriptionService#getSubscribableEvents(java.lang.String)
	 * 
	 * 
	 * @param objectType
	 *            the object type to get a list of subscribable events for.
	 * @return a set of com.ralnoro.hls.messaging.subscription.SubscribableEvent
	 *         objects representing the object type specified.
	 */
	public Set<com.ralnoro.hls.messaging.subscription.SubscribableEvent> getSubscribableEvents(String objectType) {
		AssertionUtils.assertHasText(objectType, "Object type is required to get a list of subscribable events.");

		// The map is created on first use and never cleared. Events for a type are fetched from
		// the service once per instance, unless the service returned null, which looks like a miss
		// and is fetched again.
		if (objectTypeEvents == null) {
			objectTypeEvents = new HashMap<String, List<SubscribableEvent>>(0);
		}

		// at this point, objectTypeEvents has been instantiated
		if (objectTypeEvents.get(objectType) == null) {
			try {
				objectTypeEvents.put(objectType, subscriptionService.getSubscribableEvents(objectType));
			} catch (Throwable t) {
				// Any failure is converted by handleOtherThrowable and rethrown. No entry is
				// stored for objectType, so the next call retries.
				throw CommonConversionUtils.handleOtherThrowable(t);
			}
		}

		// at this point, subscribableEvents has been populated for objectType
		// retrieved.
		return SubscriptionHelper.toAPISubscribableEvents(objectTypeEvents.get(objectType));
	}

	/**
	 * @see com.ralnoro.hls.messaging.subscription.SubscriptionService#getSubscriptionsByPrincipal(com.ralnoro.hls.security.principal.Principal)
	 */
	public Set<Subscription> getSubscriptionsByPrincipal(Principal principal) {
		AssertionUtils.assertNotNull(principal, "Principal is required to get subscriptions.  Null was specified.");

		Set<Subscription> subs = new HashSet<Subscription>(0);

		try {
			List<com.ralnoro.lsaf.svcs.messaging.subscription.client.Subscription> sddSubs = subscriptionService.getEffectiveSubscriptionsByPrincipal(PrincipalHelper
			        .toPrincipal(principal));

			subs = SubscriptionHelper.toAPISubscriptions(sddSubs);
			return subs;
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
	}

	/**
	 * @see com.ralnoro.hls.messaging.subscription.SubscriptionService#getSubscriptionsByPathAndEvent(java.lang.String,
	 *      com.ralnoro.hls.messaging.subscription.SubscribableEvent)
	 * 
	 * @param path
	 *            the resource path to get the subscriptions for
	 * @param subscribableEvent
	 *            the com.ralnoro.hls.messaging.subscription.SubscribableEvent
	 *            object to get subscriptions for.
	 * @return a Set of com.ralnoro.hls.messaging.subscription.Subscription objects
	 *         for the specified path and event
	 */
	public Set<Subscription> getSubscriptionsByPathAndEvent(String path, com.ralnoro.hls.messaging.subscription.SubscribableEvent subscribableEvent)
	        throws RepositoryResourceNotFoundException {
		AssertionUtils.assertHasText(path, "Path is required to get subscriptions by path and event.");
		AssertionUtils.assertNotNull(subscribableEvent, "SubscribableEvent is required to get subscriptions.  Null was specified.");

		Set<Subscription> subs = new HashSet<Subscription>(0);
		// The URI is built before the try block, so a failure here is not translated by the
		// catches below.
		String uri = PathUtils.makeRepositoryURIStringFromPath(path);

		try {
			Resource r = null;
			String type = null;
			try {
				r = resourceService.getResource(uri);
				// The resource subtype selects which subscribable-event list is searched for the
				// event.
				type = r.getSubtype();
			} catch (ResourceNotFoundException e) {
				// try the process flow... if in the list, we'll use the param
				if (processFlowSubEventNamesList.contains(subscribableEvent.getEvent())) {
					type = "sas:processFlow";
				}
				else {
					// bubble up exception
					throw e;
				}
			}

			List<com.ralnoro.lsaf.svcs.messaging.subscription.client.Subscription> sddSubs = //
			subscriptionService.getEffectiveSubscriptionsByPathAndSubscribableEvent(path, doGetSubscribableEvent(subscribableEvent, type));

			subs = SubscriptionHelper.toAPISubscriptions(sddSubs);
			return subs;
		} catch (ResourceNotFoundException e) {
			throw new RepositoryResourceNotFoundException(null, e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
	}

	/**
	 * @see com.ralnoro.hls.messaging.subscription.SubscriptionService#createSubscription(java.lang.String,
	 *      com.ralnoro.hls.messaging.subscription.SubscribableEvent,
	 *      com.ralnoro.hls.security.principal.Principal, boolean)
	 * 
	 * @param path
	 *            the path to create the subscription for
	 * @param event
	 *            the SubscribableEvent to create the subscription for
	 * @param principal
	 *            the principal to the subscription for
	 * @param cascade
	 *            flag to set true if cascade, false otherwise.
	 * @return the newly created subscription
	 */
	public Subscription createSubscription(String path, com.ralnoro.hls.messaging.subscription.SubscribableEvent event, Principal principal, boolean cascade)
	        throws RepositoryResourceNotFoundException, SubscriptionExistsException {
		AssertionUtils.assertHasText(path, "Path is required to create a subscription.");
		AssertionUtils.assertNotNull(event, "Event is required to create a subscription. Null was specified.");
		AssertionUtils.assertNotNull(principal, "Principal is required to create a subscription.  Null was specified.");

		// check to see if principals are valid. if not, throw exception for bad
		// case.
		doValidatePrincipal(principal);

		com.ralnoro.lsaf.svcs.messaging.subscription.client.Subscription sddSub = null;
		String uri = PathUtils.makeRepositoryURIStringFromPath(path);

		try {
			Resource r = null;
			com.ralnoro.lsaf.svcs.messaging.subscription.client.SubscribableEvent sEvent = null;
			String type = null;
			try {
				r = resourceService.getResource(uri);
				type = r.getSubtype();
				sEvent = doGetSubscribableEvent(event, type);
			} catch (ResourceNotFoundException e) {
				// try the process flow mapping
				if (processFlowSubEventNamesList.contains(event.getEvent())) {
					type = "sas:processFlow";
					sEvent = doGetSubscribableEvent(event, type);
				}
				else {
					// bubble up exception
					throw e;
				}
			}

			// the event must be one of the subscribable events for the type
			if (sEvent == null) {
				throw new IllegalArgumentException("The event passed in could not found in the list of subscribable events.");
			}

			// Cascade is allowed only for events whose subscribable type is CASCADE or
			// CASCADE_ONLY. With cascade false, no subscribable-type check is made.
			if (cascade) {

				if (!(sEvent.getSubscribableType() == SubscribableEvent.SubscribableType.CASCADE
				        || sEvent.getSubscribableType() == SubscribableEvent.SubscribableType.CASCADE_ONLY)) {
					throw new IllegalArgumentException("You have set cascade to true for an event that does not support cascade.");
				}
			}

			// create the underlying sdd Subscription
			sddSub = subscriptionService.createSubscription(new com.ralnoro.lsaf.svcs.messaging.subscription.client.Subscription(path, //
			        type, PrincipalHelper.toPrincipal(principal), sEvent, cascade));
		} catch (com.ralnoro.lsaf.svcs.messaging.subscription.client.exception.SubscriptionExistsException e) {
			// The service exception is translated to the API exception of the same name. Specific
			// catches must precede the final Throwable catch.
			throw new SubscriptionExistsException(e.getLocalizedMessage());
		} catch (ResourceNotFoundException e) {
			throw new RepositoryResourceNotFoundException(null, e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}

		// Conversion happens outside the try, so failures in it do not pass through
		// handleOtherThrowable.
		return SubscriptionHelper.toAPISubscription(sddSub);
	}

	/**
	 * <p>
	 * Creates one subscription to the event on the path for each of the given
	 * principals.
	 * </p>
	 */
	public Set<Subscription> createSubscriptions(String path, com.ralnoro.hls.messaging.subscription.SubscribableEvent event, Set<Principal> principals,
	        boolean cascade) throws RepositoryResourceNotFoundException, SubscriptionExistsException {
		AssertionUtils.assertHasText(path, "Path is required to create a subscription.");
		AssertionUtils.assertNotNull(event, "Event is required to create a subscription. Null was specified.");
		// Spring Assert.notEmpty rejects both a null and an empty set with
		// IllegalArgumentException.
		Assert.notEmpty(principals, "Principals are required to create a subscription.  Null was specified.");

		// check to see if principals are valid. if not, throw exception for bad
		// case.
		doValidatePrincipals(principals);

		List<com.ralnoro.lsaf.svcs.messaging.subscription.client.Subscription> sddSubs = new ArrayList<com.ralnoro.lsaf.svcs.messaging.subscription.client.Subscription>(
		        0);
		String uri = PathUtils.makeRepositoryURIStringFromPath(path);

		try {
			Resource r = null;
			com.ralnoro.lsaf.svcs.messaging.subscription.client.SubscribableEvent sEvent = null;
			String type = null;
			try {
				r = resourceService.getResource(uri);
				type = r.getSubtype();
				sEvent = doGetSubscribableEvent(event, type);
			} catch (ResourceNotFoundException e) {
				// try the process flow mapping
				if (processFlowSubEventNamesList.contains(event.getEvent())) {
					type = "sas:processFlow";
					sEvent = doGetSubscribableEvent(event, type);
				}
				else {
					// bubble up exception
					throw e;
				}
			}

			// the event must be one of the subscribable events for the type
			if (sEvent == null) {
				throw new IllegalArgumentException("The event passed in could not found in the list of subscribable events.");
			}

			if (cascade) {

				if (!(sEvent.getSubscribableType() == SubscribableEvent.SubscribableType.CASCADE
				        || sEvent.getSubscribableType() == SubscribableEvent.SubscribableType.CASCADE_ONLY)) {
					throw new IllegalArgumentException("You have set cascade to true for an event that does not support cascade.");
				}
			}

			// create the list of underlying sdd Subscription objects
			for (Principal p : principals) {
				// One subscription is built per principal, each sharing path, type, event and
				// cascade. All of them are sent in a single createSubscriptions call.
				sddSubs.add(new com.ralnoro.lsaf.svcs.messaging.subscription.client.Subscription(path, type, PrincipalHelper.toPrincipal(p), sEvent, cascade));
			}

			// sddSubs is replaced by the list the service returns, and that list is what gets
			// converted and returned.
			sddSubs = subscriptionService.createSubscriptions(sddSubs);

		} catch (com.ralnoro.lsaf.svcs.messaging.subscription.client.exception.SubscriptionExistsException e) {
			throw new SubscriptionExistsException(e.getLocalizedMessage());
		} catch (ResourceNotFoundException e) {
			throw new RepositoryResourceNotFoundException(null, e.getLocalizedMessage());
		} catch (Throwable t) {
			throw CommonConversionUtils.handleOtherThrowable(t);
		}
		return SubscriptionHelper.toAPISubscriptions(sddSubs);
	}

}
