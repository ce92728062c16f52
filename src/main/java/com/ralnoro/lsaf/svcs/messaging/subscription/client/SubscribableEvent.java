package com.ralnoro.lsaf.svcs.messaging.subscription.client;

import java.io.Serializable;

/**
 * <p>The class defines an event a {@link Subscriber} may subscribe to. Also modules
 * which plan sending notifications based on a given SPI event need to define a
 * subscribable event. This can be done by storing a instance of this class to a
 * persistable layer.</p>
 * 
 */
public class SubscribableEvent implements Serializable {
	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * <p>The subscribable type defines a subscribable event type.</p>
	 */
	public static enum SubscribableType {
		/** This type represents a subscribable event a user may subscribe. An example would be the read event for files. */
		NORMAL,
		/**
		 * This type represents a subscribable event applications cascade to all children of this event. An example would be the create
		 * event for libraries where subscriber also get notified if files in those libraries are created. If you subscribe for the create
		 * event for libraries you are implicitly also subscribed for each create event of a file in that library. When a implicit create
		 * event notification is prepared, the event object type changes from {@link Library} to {@link File}.
		 */
		CASCADE,
		/** 
		 * This type represents a subscribable event applications cascade to all children of this event that is not directly subscribable. 
		 * An example would be the read event for libraries which is not subscribable but when you subscribe for the create event for this libary all child positions read events will be notifed.
		 */
		CASCADE_ONLY,		
		/**
		 * This type represents a subscribable event applications does not cascade to all children of this event. An example would be the read
		 * event for libraries where subscriber does not get notified if files in those libraries are read.
		 */
		LEAF
	}

	// the simple class name of the entity the subscribable event belongs to
	// (e.g. library, folder or file).
	private String eventClass;

	// the application object type
	private String eventObjectType;

	// the subscribable type as defined in {@link SubscribableType}
	private SubscribableType subscribableType;

	// the implicit subscription definition which should be applied if a subscribers wants to subscribe to that event
	private ImplicitSubscriptionDefinition implicitSubscriptionDefinition;

	// the create event marker, which defines if object creation events associated to this subscribable event is enabled
	private boolean createEvent = false;

	/**
	 * Leaves every field null and createEvent false, so getSubscribableType and
	 * getImplicitSubscriptionDefinition may return null.
	 */
	public SubscribableEvent() {
	}

	/**
	 * Defaults to NORMAL with an implicit definition of type NONE.
	 */
	public SubscribableEvent(Class<?> eventClass, String eventObjectType, boolean createEvent) {
		this(eventClass, eventObjectType, SubscribableType.NORMAL, createEvent);
	}

	public SubscribableEvent(Class<?> eventClass, String eventObjectType, SubscribableType subscribableType, boolean createEvent) {
	   // Each event gets its own NONE definition, so mutating one event's definition never affects
	   // another's.
	   this(eventClass, eventObjectType, subscribableType, new ImplicitSubscriptionDefinition(), createEvent);
	}

	public SubscribableEvent(Class<?> eventClass, String eventObjectType, SubscribableType subscribableType, ImplicitSubscriptionDefinition implicitSubscriptionDefinition, boolean createEvent) {
	  // Only the simple name is kept, so classes with the same simple name in different packages
	  // produce equal events. A null eventClass throws NullPointerException.
	  this.eventClass = eventClass.getSimpleName();
	  this.eventObjectType = eventObjectType;
	  this.subscribableType = subscribableType;
	  // Stored by reference. Later changes the caller makes to the definition show through this
	  // event.
	  this.implicitSubscriptionDefinition = implicitSubscriptionDefinition;
	  this.createEvent = createEvent;
	}
	
	/**
	 * A NORMAL event that is not a create event.
	 */
	public SubscribableEvent(Class<?> eventClass, String eventObjectType) {
		this(eventClass, eventObjectType, false);
	}

	/**
	 * An event that is not a create event.
	 */
	public SubscribableEvent(Class<?> eventClass, String eventObjectType, SubscribableType subscribableType, ImplicitSubscriptionDefinition implicitSubscriptionDefinition) {
		this(eventClass, eventObjectType, subscribableType, implicitSubscriptionDefinition, false);
	}

	public SubscribableEvent(SubscribableEvent se) {
		this.eventClass = se.eventClass;
		this.eventObjectType = se.eventObjectType;
		this.subscribableType = se.subscribableType;
		// Deep-copies the definition and replaces a null one with a NONE definition, so a copy
		// never has a null definition.
		this.implicitSubscriptionDefinition = se.getImplicitSubscriptionDefinition() == null ? new ImplicitSubscriptionDefinition() : new ImplicitSubscriptionDefinition(se.getImplicitSubscriptionDefinition());
		this.createEvent = se.createEvent;
	}

	/**
	 * @return the eventClass
	 */
	public String getEventClass() {
		return eventClass;
	}

	/**
	 * @param eventClass
	 *            the eventClass to set
	 */
	public void setEventClass(String eventClass) {
		this.eventClass = eventClass;
	}

	/**
	 * @return the eventObjectType
	 */
	public String getEventObjectType() {
		return eventObjectType;
	}

	/**
	 * @param eventObjectType
	 *            the eventObjectType to set
	 */
	public void setEventObjectType(String eventObjectType) {
		this.eventObjectType = eventObjectType;
	}

	/**
	 * @return the subscribableType
	 */
	public SubscribableType getSubscribableType() {
		return subscribableType;
	}

	/**
	 * @param subscribableType
	 *            the subscribableType to set
	 */
	public void setSubscribableType(SubscribableType subscribableType) {
		this.subscribableType = subscribableType;
	}

	/**
	 * @return the implicitSubscriptionDefinition
	 */
	public ImplicitSubscriptionDefinition getImplicitSubscriptionDefinition() {
		return implicitSubscriptionDefinition;
	}

	/**
	 * @param implicitSubscriptionDefinition the implicitSubscriptionDefinition to set
	 */
	public void setImplicitSubscriptionDefinition(ImplicitSubscriptionDefinition implicitSubscriptionDefinition) {
		this.implicitSubscriptionDefinition = implicitSubscriptionDefinition;
	}

	/**
	 * @return the createEvent
	 */
	public boolean isCreateEvent() {
		return createEvent;
	}

	/**
	 * @param createEvent
	 *            the createEvent to set
	 */
	public void setCreateEvent(boolean createEvent) {
		this.createEvent = createEvent;
	}

	/**
	 * Hashes only eventClass and eventObjectType, the same fields equals compares. Changing either
	 * field while the event is in a hash-based collection makes it unfindable there.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((eventClass == null) ? 0 : eventClass.hashCode());
		result = prime * result + ((eventObjectType == null) ? 0 : eventObjectType.hashCode());
		return result;
	}

	/**
	 * subscribableType, implicitSubscriptionDefinition and createEvent are ignored. Two events
	 * that differ only in these fields are equal and collapse to one entry in a set.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses an exact class match, so an instance of a subclass never equals a plain
		// SubscribableEvent.
		if (getClass() != obj.getClass())
			return false;
		SubscribableEvent other = (SubscribableEvent) obj;
		if (eventClass == null) {
			if (other.eventClass != null)
				return false;
		} else if (!eventClass.equals(other.eventClass))
			return false;
		if (eventObjectType == null) {
			if (other.eventObjectType != null)
				return false;
		} else if (!eventObjectType.equals(other.eventObjectType))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Leaves out the implicit definition and createEvent.
		return "SubscribableEvent [eventClass=" + eventClass + ", eventObjectType=" + eventObjectType + ", subscribableType=" + subscribableType + "]";
	}
}
