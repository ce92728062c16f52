package com.ralnoro.lsaf.macro.messaging.subscription;

import static com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils.assertRequiredPath;
import static com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils.validateNotRequiredEnum;
import static com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils.valueIsMissing;

import com.ralnoro.lsaf.macro.common.ExceptionHandler;
import com.ralnoro.lsaf.macro.common.ServiceManagerFactory;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.messaging.subscription.Subscription;
import com.ralnoro.lsaf.messaging.subscription.SubscriptionEvent;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Contains methods that manage the SAS Subscriptions.
 */
public final class SubscriptionService {

	/** Logger */
	private static Log LOG = LogFactory.getLog(SubscriptionService.class);

	/** Instance created only to cover the private constructor. */
	private static SubscriptionService FOR_COVERAGE = new SubscriptionService();

    /**
	 * Do no allow instantiation.
	 */
	private SubscriptionService() {
	}

	/**
	 * Gets the API subscription service.
	 *
	 * @return the service
	 */
	private static com.ralnoro.lsaf.messaging.subscription.SubscriptionService doGetService() {
		return ServiceManagerFactory.getApiSubscriptionService();
	}

	/**
	 * Gets the subscriptions of the current user, optionally filtered by path.
	 * @param path subscription path filter
	 * @param result the result to populate
	 */
	public static void getSubscriptionsForCurrentUser(final String path, final SasSubscriptionsResult result) {
	    if (LOG.isDebugEnabled()) {
            LOG.debug("Getting subscriptions for current user. Path: " + path);
        }

	    try {
	        Set<Subscription> subscriptions;

	        // A missing path returns all of the current user's subscriptions rather than filtering
	        // by path.
	        if (valueIsMissing(path)) {
	            subscriptions = doGetService().getSubscriptions();
	        } else {
	            subscriptions = doGetService().getSubscriptionsByPath(path);
	        }

	        result.setSubscriptions(subscriptions);

            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
    }

    /**
     * Sets a subscription for the path and events specified.
     * @param path the path to subscribe to
     * @param events comma separated string of events, must match the enum values of the API
     * @param result the result to populate
     */
    public static void setSubscriptions(final String path, final String events, final SasSubscriptionsResult result) {
        try {
            assertRequiredPath(path);

            // A HashSet drops repeated events, so "A,A" sends a single event.
            Set<SubscriptionEvent> apiEvents = new HashSet<>();

            // When events are missing, an empty set is passed to the service.
            if (!valueIsMissing(events)) {
                String[] commaSeparatedArr = SasUtils.getArrayFromSasCommaDelimitedString(events);
                for (String event : commaSeparatedArr) {
                    SubscriptionEvent se = validateNotRequiredEnum(event, "Subscription event", SubscriptionEvent.class, true);

                    // A null result from validation adds nothing, so only recognised constants
                    // reach the service.
                    if (se != null) {
                        apiEvents.add(se);
                    }
                }
            }

            // The result holds the subscriptions the service returns, not the events requested.
            Set<Subscription> subscriptions = doGetService().setSubscriptions(path, apiEvents);

            result.setSubscriptions(subscriptions);

            result.init(Result.SUCCESS_CODE, Result.SUCCESS_MESSAGE);
        } catch (Exception e) {
            ExceptionHandler.handleException(e, result);
        }
    }

}
