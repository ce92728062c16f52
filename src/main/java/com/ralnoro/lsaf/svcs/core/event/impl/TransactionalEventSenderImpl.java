package com.ralnoro.lsaf.svcs.core.event.impl;

import com.ralnoro.lsaf.svcs.core.event.server.AsynchronousEventSender;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventSender;
import com.ralnoro.lsaf.svcs.core.event.server.SynchronousEventSender;
import com.ralnoro.lsaf.svcs.core.event.server.TransactionalEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.OrderedPostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.QueueablePostEvent;

import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.support.TransactionSynchronizationAdapter;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.util.Assert;

/**
 * Event sender implementation that is transaction aware. If the event passed is an TransactionalEvent, then the post
 * event will be added to a {@link Set} stored as a transaction resource. It will then be sent asynchronously for later
 * processing by an AsyncronousEventSender in the {@link #afterCommit()} method.
 * <p>
 * For additional information on how to configure and use events, see {@link TransactionalEvent}.
 * 
 */
public class TransactionalEventSenderImpl extends TransactionSynchronizationAdapter implements EventSender {
	/** Log */
	private static final Log log = LogFactory.getLog(TransactionalEventSenderImpl.class.getName());

	/** Synchronous event sender */
	private SynchronousEventSender synchronousEventSender;

	/** Asynchronous event sender */
	private AsynchronousEventSender asynchronousEventSender;

	/**
	 * @param synchronousEventSender
	 *            the synchronousEventSender to set
	 */
	@Required
	public void setSynchronousEventSender(SynchronousEventSender synchronousEventSender) {
		this.synchronousEventSender = synchronousEventSender;
	}

	/**
	 * @param asynchronousEventSender
	 *            the asynchronousEventSender to set
	 */
	@Required
	public void setAsynchronousEventSender(AsynchronousEventSender asynchronousEventSender) {
		this.asynchronousEventSender = asynchronousEventSender;
	}

	/**
	 * Plain events go straight to the synchronous sender. For a TransactionalEvent, the pre-commit
	 * event fires right away and the post-commit event is held until commit. The pre-commit send
	 * happens before the check for active synchronization, so it has already fired if that check
	 * then throws.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void send(Event<?> event) {
		Assert.notNull(event, "Event is required.");

		// If we aren't a transactional event (not intended to be transactional)
		if (!(event instanceof TransactionalEvent)) {

			// Just send the event to the SynchronousEventSenderImpl
			synchronousEventSender.send(event);
			return;
		}

		// Get the transactional event
		TransactionalEvent te = (TransactionalEvent) event;

		// Otherwise, first send to the SynchronousEventSenderImpl
		synchronousEventSender.send(te.getPreCommitEvent());

		// Then, add the event to the transactional event stack
		Assert.isTrue(TransactionSynchronizationManager.isSynchronizationActive(), "Transaction must be running");

		Set<Event<?>> events = null;

		// Get the transaction event stack
		Object o = TransactionSynchronizationManager.getResource(TransactionalEventSenderImpl.class);

		// If the stack hasn't been created yet
		if (null == o) {
			if (log.isDebugEnabled()) {
				log.debug("Initializing event stack");
			}

			// Then create it
			events = new LinkedHashSet();

			// Attach it as a transaction resource
			TransactionSynchronizationManager.bindResource(TransactionalEventSenderImpl.class, events);

			// Push ourselves on as a transaction synchronization event so we get a transaction life-cycle
			// callbacks
			TransactionSynchronizationManager.registerSynchronization(this);
		}
		// Otherwise, it is already created
		else {

			// Then re-use the stack
			if (log.isDebugEnabled()) {
				log.debug("Reusing existing event stack");
			}

			events = (Set<Event<?>>) o;
		}

		// Retrieve the post event
		Event<?> postEvent = ((TransactionalEvent) event).getPostCommitEvent();

		// If the post event does not exist (but supposed to) then just log it
		if (postEvent == null) {
			// A null post-commit event is only logged. The pre-commit event has already been sent
			// and nothing is deferred.
			log.error("Event was marked as transactional but did not supply a post commit event: " + event);
		}
		// Else if the post event implements QueueablePostEvent
		else if (postEvent instanceof QueueablePostEvent) {

			// Then invoke the add to event queue method on it so that it can be offered up for processing
			((QueueablePostEvent) postEvent).addToPostEventQueue(events);
		}
		// Otherwise, just add the event
		else {
			events.add(postEvent);
		}
	}

	/**
	 * Runs only on commit. Unordered events are sent one by one in insertion order. All
	 * OrderedPostEvents are gathered into a single EventQueue, which is sent after them.
	 */
	@Override
	public void afterCommit() {
		if (log.isDebugEnabled()) {
			log.debug("Commiting transactional event stack");
		}

		Set<Event<?>> events = null;

		// Get the transactional resource from the thread
		Object o = TransactionSynchronizationManager.getResource(TransactionalEventSenderImpl.class);

		// If there is no transactional resource set?
		if (null == o) {

			// Something went wrong
			throw new IllegalStateException("Transactional event stack is null");
		}
		// Otherwise, is it a set like we expect?
		else if (o instanceof Set) {

			// Then cast it
			events = (Set<Event<?>>) o;

			// Create an event queue..just in case
			EventQueue queue = new EventQueue();

			// Send each event to the asynchronous event sender
			for (Event<?> event : events) {
				if (event instanceof OrderedPostEvent) {
					// Add each ordered post event to this queue
					queue.add(event);
				} else {
					log.debug("Sending posted event " + event);
					asynchronousEventSender.send(event);
				}
			}

			// Only if we have ordered events do we send a queueable post event
			if (!queue.getEvents().isEmpty()) {
				log.debug("Sending ordered post events " + queue.getEvents().size());
				asynchronousEventSender.send(queue);
			}
		}
		// Otherwise, the transactional resource is something we don't expect
		else {
			throw new IllegalStateException("Transactional event stack exists but is not expected type: " + Set.class);
		}
	}

	/**
	 * Runs after both commit and rollback. Unbinding here drops a rolled-back transaction's events
	 * and lets the next transaction on this thread bind a fresh set.
	 */
	@Override
	public void afterCompletion(int status) {
		if (log.isDebugEnabled()) {
			log.debug("Resetting transactional event stack");
		}

		// Just unbind everything, we're being called regardless of success or failure
		TransactionSynchronizationManager.unbindResource(TransactionalEventSenderImpl.class);
	}
}
