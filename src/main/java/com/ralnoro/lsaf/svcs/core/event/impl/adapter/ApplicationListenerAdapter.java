package com.ralnoro.lsaf.svcs.core.event.impl.adapter;

import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.core.Ordered;
import org.springframework.util.Assert;

/**
 * Adapter so LSAF event listeners can receive LSAF events published via the {@link ApplicationEventPublisher}.
 * 
 */
public class ApplicationListenerAdapter implements ApplicationListener<ApplicationEvent>, Ordered, InitializingBean {
	/** Default order for the event listener */
	private static final int DEFAULT_ORDER = 100;

	/** Order for the listener */
	private int order = DEFAULT_ORDER;

	/** LSAF event listener */
	private EventListener listener;

	/**
	 * Sets the actual listener that will consume the events
	 * 
	 * @param listener
	 *            the actual listener that will consume the events
	 */
	public void setListener(EventListener listener) {
		this.listener = listener;
	}

	/**
	 * Sets the order for this listener
	 * 
	 * @param order
	 *            the order for this listener
	 */
	public void setOrder(int order) {
		this.order = order;
	}

	/**
	 * Checks for a valid listener instance.
	 * 
	 * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
	 */
	public void afterPropertiesSet() throws Exception {
		// Checking here makes a missing listener fail at context startup rather than on the first
		// event.
		Assert.notNull(this.listener, "Listener is required.");
	}

	/**
	 * Gets LSAF event from Spring event and passes it onto the listener if it is the right type.
	 * 
	 * @see org.springframework.context.ApplicationListener#onApplicationEvent(org.springframework.context.ApplicationEvent)
	 */
	public void onApplicationEvent(ApplicationEvent applicationEvent) {
		Event<?> event = null;

		// If this is an ApplicationEventAdapter, which it should be...
		if (applicationEvent instanceof ApplicationEventAdapter) {

			// Then retrieve the underlying event
			event = ((ApplicationEventAdapter) applicationEvent).getEvent();

			// Then invoke the underlying listener
			this.listener.onEvent(event);
		}
	}

	/**
	 * Returns the order for the listener by returning the order of the listener if it is orderable else just returning
	 * the order set directly on the adapter
	 * 
	 * @see org.springframework.core.Ordered#getOrder()
	 */
	@Override
	public int getOrder() {
		// A listener that implements Ordered supplies its own order, so setOrder has no effect for
		// it. Otherwise the set value is used, defaulting to 100. Lower values run first under
		// Spring ordering.
		if (this.listener instanceof Ordered) {
			return ((Ordered) this.listener).getOrder();
		}

		return this.order;
	}
}
