package com.ralnoro.lsaf.macro.messaging.subscription;

import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.messaging.subscription.Subscription;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Result is returned in result table from subscriptions procedure
 */
public class SasSubscriptionsResult extends Result {

    /** List of subscriptions. **/
	private List<Subscription> subscriptions = new ArrayList<>();

	/**
	 * Converts the subscriptions set into list.
	 *
	 * @param subs the subscriptions to set
	 */
	public void setSubscriptions(final Set<Subscription> subs) {
		// Copying the set into a list gives stable zero-based positions for the index getters, in
		// the set's iteration order.
		subscriptions = new ArrayList<>(subs);
	}

	/** @return the subscriptions */
	public List<Subscription> getSubscriptions() {
		return subscriptions;
	}

	/**
	 * @param index the index of the subscription to get the path of
	 * @return the path of the subscription at the specified index
	 */
	public String getPath(final double index) {
		// The double index is truncated by the cast, so 1.7 reads element 1. An index out of range
		// throws IndexOutOfBoundsException.
		return subscriptions.get((int) index).getPath();
	}

	/**
	 * @param index the index of the subscription to get the event of
	 * @return the event of the subscription at the specified index
	 */
	public String getEvent(final double index) {
		// The event is returned as its enum constant name.
		return subscriptions.get((int) index).getEvent().name();
	}

	/** @return the size of the subscriptions list */
	public int getSize() {
		return subscriptions.size();
	}

}
