package com.ralnoro.lsaf.svcs.core.event.server;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.springframework.util.Assert;

/**
 * Copy of Spring's event, but slimmed down.
 * <p>
 * An event has the following properties:
 * <ul>
 * <li>A generic source
 * <li>A timestamped of when the event was created
 * </ul>
 * 
 * The following business rules apply:
 * <ul>
 * <li>Events must have a source object. A null source is rejected on construction.
 * <li>An event does not have to have a destination or target
 * <li>The event source is transient and is not serialized with the event
 * <li>Event timestamps are stamped on construction, they are immutable after that
 * </ul>
 * <p>
 * For additional information on how to configure and use events, see {@link TransactionalEvent}.
 * 
 */
public abstract class Event<T> implements ApplicationEvent<T>, Serializable {
	/** Serial version UID */
	private static final long serialVersionUID = 7310976189798097429L;

	/** The event source */
	private final transient T source;

	/** The system time when the event happened */
	private final long timestamp;

	/**
	 * Constructs a prototypical Event.
	 * 
	 * @param source
	 *            the object on which the Event initially occurred.
	 * @throws IllegalArgumentException
	 *             if source is null.
	 */
	public Event(T source) {
		// Rejects null with IllegalArgumentException before any field is set.
		Assert.notNull(source, "Source is required.");

		// The source field is transient. After deserialization getSource returns null, while the
		// timestamp survives.
		this.source = source;
		// Wall-clock milliseconds at construction. The field is final, so it is never restamped.
		this.timestamp = System.currentTimeMillis();
	}

	/**
	 * The object on which the Event initially occurred.
	 * 
	 * @return The object on which the Event initially occurred.
	 */
	@Override
	public T getSource() {
		return this.source;
	}

	@Override
	public final long getTimestamp() {
		return this.timestamp;
	}

	@Override
	public String toString() {
		ToStringBuilder sb = new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE);
		// Adds Object's class name and identity hash to the output.
		sb.appendSuper(super.toString());
		sb.append("source", this.source);
		sb.append("timestamp", this.timestamp);
		return sb.toString();
	}

}
