package com.ralnoro.lsaf.svcs.core.event.server;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Event wrapper to allow injection of other events to be fired later during transaction commit.
 * <p>
 * The pre-commit event is fired as it happens, while the TransactionalEvent wrapping it provides an additional post
 * commit event that will fire at the proper time during commit.
 * <p>
 * To make this work, a TransactionalEventSenderImpl is used as the event sender. When a TransactionalEvent is
 * received, the pre-commit event is fired immediately. The wrapped post-commit event is hung on a transaction-scoped
 * event stack for later firing.
 * <p>
 * The wrapped post-commit event is extracted via the transaction's life-cycle callback. If the transaction commits,
 * the event sender loops over the event stack and does the following:
 * <ul>
 * <li>If event is an OrderedPostEvent it is added to an EventQueue for later processing
 * <li>Otherwise it will fire the event asynchronously
 * <li>Finally it will fire the EventQueue of ordered events asynchronously.
 * </ul>
 */
public class TransactionalEvent extends Event<Event<?>> {
	/** Serial version UID */
	private static final long serialVersionUID = 1L;

	/** Event sent immediately */
	private final Event<?> preCommitEvent;

	/** Event sent on transaction commit */
	private final Event<?> postCommitEvent;

	/**
	 * Constructs a prototypical Event.
	 * 
	 * @param preCommitEvent
	 *            The object on which the Event initially occurred.
	 * @param postCommitEvent
	 *            The object to be fired on transaction commit
	 * @throws IllegalArgumentException
	 *             if source is null.
	 */
	public TransactionalEvent(Event<?> preCommitEvent, Event<?> postCommitEvent) {
		// The pre-commit event is also the event source, so it must not be null. The post-commit
		// event may be null, in which case the sender logs an error and defers nothing.
		super(preCommitEvent);

		// Unlike the transient source, this field is serialized. getPreCommitEvent still returns
		// the event after deserialization.
		this.preCommitEvent = preCommitEvent;
		this.postCommitEvent = postCommitEvent;
	}

	/**
	 * @return the event sent immediately
	 */
	public Event<?> getPreCommitEvent() {
		return this.preCommitEvent;
	}

	/**
	 * @return the event sent on transaction commit
	 */
	public Event<?> getPostCommitEvent() {
		return this.postCommitEvent;
	}

	@Override
	public String toString() {
		ToStringBuilder sb = new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE);
		// The parent output already includes the source, which is the pre-commit event, so it
		// appears twice.
		sb.appendSuper(super.toString());
		sb.append("preCommitEvent", this.preCommitEvent);
		sb.append("postCommitEvent", this.postCommitEvent);
		return sb.toString();
	}
}
