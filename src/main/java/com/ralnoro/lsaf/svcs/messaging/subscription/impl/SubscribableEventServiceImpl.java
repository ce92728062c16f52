package com.ralnoro.lsaf.svcs.messaging.subscription.impl;

import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.PostEvent;
import com.ralnoro.lsaf.svcs.core.type.client.Type;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.ImplicitSubscriptionDefinition;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.SubscribableEvent;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableEventHandler;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableEventRegistrationCallback;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableEventService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.util.Assert;

/**
 * <p>
 * The SubscribableEventServiceImpl class provides methods used to register subscribable events and retrieve subscribable event registrations.
 * </p>
 *
 */
public class SubscribableEventServiceImpl implements SubscribableEventService, BeanPostProcessor {
  /** Logger. */
  private static final Log LOG = LogFactory.getLog(SubscribableEventServiceImpl.class);

  /**
   * The overall collection of subscribable events.
   */
  private final List<SubscribableEvent> subscribableEvents = Collections.synchronizedList(new ArrayList<SubscribableEvent>());

  /**
   * The mapped collection of subscribable events, by event location.
   */
  private final Map<String, List<SubscribableEvent>> subscribableEventsByLocationObjectType = Collections.synchronizedMap(new HashMap<String, List<SubscribableEvent>>());

  /**
   * Implementors of the subscribable event registrar, by event, used to handle the processing of notifications.
   */
  private final Map<Class<? extends PostEvent>, SubscribableEventHandler> subscribableEventRegistrarsByEvent = Collections.synchronizedMap(new HashMap<Class<? extends PostEvent>, SubscribableEventHandler>());

  /**
   * Empty subscribable event collection, use when no values are present.
   */
  @SuppressWarnings("unchecked")
  private final List<SubscribableEvent> emptyList = Collections.unmodifiableList(new ArrayList<SubscribableEvent>(0));

  /**
   * The type service.
   */
  private TypeService typeService;

  /**
   * Whether the lazy-loaded mapping of subscribable events by location has been initialized.
   */
  private boolean cacheInitialized = false;

  /**
   * Creates a deep clone of the provided subscribable event.
   *
   * @param se The subscribable event to be copied
   * @return The subscribable event clone
   */
  private SubscribableEvent doClone(SubscribableEvent se) {
    // Callers get a new instance from the copy constructor rather than the registered object.
    return new SubscribableEvent(se);
  }

  /**
   * Creates a deep clone of the provided subscribable event collection.
   *
   * @param ses The subscribable event collection to be copied
   * @return The subscribable collection clone
   */
  private List<SubscribableEvent> doClone(List<SubscribableEvent> ses) {
    // Presized to the source, and each element is copied individually.
    List<SubscribableEvent> clones = new ArrayList<SubscribableEvent>(ses.size());
    for (SubscribableEvent se : ses) {
      clones.add(doClone(se));
    }
    return clones;
  }

  /**
   * Returns the subscribable events, grouped by location object type.
   *
   * Internal collection method; initializes the cache on first use.
   *
   *
   * @return The subscribable events mapped by location object type
   */
  private Map<String, List<SubscribableEvent>> doGetSubscribableEventsByLocationObjectType() {
    //
    // If the cache was not initialized then rebuild the cache
    //
    if (!cacheInitialized) {
      // Locking the synchronized map itself also blocks its single get and put calls from other
      // threads while the cache is built.
      synchronized (subscribableEventsByLocationObjectType) {
        if (!cacheInitialized) {
          // Double-check now that the lock is held
          LOG.info("Initializing subscribable event cache");
          // The flag is set before the build starts. If the build throws, the cache stays marked
          // as initialized with whatever was filled in so far.
          cacheInitialized = true;
          // Add the events inherited from super types to each auditable type
          //
          final List<Type> types = typeService.getTypes();
          // Snapshot of the registrations, so ancestors are read without events added by this loop
          final Map<String, List<SubscribableEvent>> registered = new HashMap<String, List<SubscribableEvent>>();
          for (Map.Entry<String, List<SubscribableEvent>> e : subscribableEventsByLocationObjectType.entrySet()) {
            registered.put(e.getKey(), new ArrayList<SubscribableEvent>(e.getValue()));
          }
          for (final Type t : types) {
            // Non-auditable is not of interest
            if (!t.isAuditable())
              continue;

            // Start with the current location level event collection
            //
            List<SubscribableEvent> ses = subscribableEventsByLocationObjectType.get(t.getName());
            // The type's own registered list is extended in place. A type with no registrations of
            // its own gets a new list holding only its ancestors' events.
            if (ses == null) {
              ses = new ArrayList<SubscribableEvent>();
            }
            // For the self, add events from each ancestor
            //
            Type superType = t.getSuperType();
            while (superType != null) {
              final List<SubscribableEvent> superEvents = registered.get(superType.getName());
              if (superEvents != null) {
                ses.addAll(superEvents);
              }
              superType = superType.getSuperType();
            }
            subscribableEventsByLocationObjectType.put(t.getName(), ses);
          }
        }
      }
    }
    return subscribableEventsByLocationObjectType;
  }

  /**
   * Sets the type service.
   *
   * @param typeService The type service
   */
  @Required
  public void setTypeService(final TypeService typeService) {
    this.typeService = typeService;
  }

  /**
   * Returns the named subscribable event for the specified location.
   *
   * @param eventClass The subscribable event class
   * @param locationObjectType The subscribable event location contributor type
   * @return The subscribable event at the given location or null if not found
   */
  @Override
  public SubscribableEvent getSubscribableEvent(String eventClass, String locationObjectType) {
    // A blank location type fails with IllegalArgumentException from Spring's Assert.
    Assert.hasText(locationObjectType, "Location object type is required");

    final List<SubscribableEvent> events = doGetSubscribableEventsByLocationObjectType().get(locationObjectType);
    if (events != null) {
      for (SubscribableEvent se : events) {
        // The first match wins; the registered event class is compared with the given name using
        // equals.
        if (se.getEventClass().equals(eventClass)) {
          return doClone(se);
        }
      }
    }
    return null;
  }

  /**
   * Returns the list of supported subscribable events for the specified location.
   *
   * @param locationObjectType The subscribable event location contributor type
   * @return The subscribable events at the given location
   */
  @Override
  public List<SubscribableEvent> getSubscribableEvents(String locationObjectType) {
    Assert.hasText(locationObjectType, "Location object type is required");

    final List<SubscribableEvent> events = doGetSubscribableEventsByLocationObjectType().get(locationObjectType);
    // The shared empty list is unmodifiable, while a non-empty result is a modifiable copy.
    // Callers must not add to the result.
    return (events == null ? emptyList : doClone(events));
  }

  /**
   * Returns the list of all subscribable events.
   *
   * @return The list of all subscribable events mapped by location contributor type
   */
  @Override
  public Map<String, List<SubscribableEvent>> getAllSubscribableEvents() {
    Map<String, List<SubscribableEvent>> map = doGetSubscribableEventsByLocationObjectType();
    Map<String, List<SubscribableEvent>> clone = new HashMap<String, List<SubscribableEvent>>(map.size());
    // Both the map and every list in it are new, so callers cannot change the cache through the
    // result.
    for (String key : map.keySet()) {
      clone.put(key, doClone(map.get(key)));
    }
    return clone;
  }

  /**
   * Returns the subscribable event registrar for the specified event or null if not found.
   *
   * @param event The event
   * @return The event registrar or null
   */
  @Override
  public SubscribableEventHandler getSubscribableEventHandler(Event<?> event) {
    // The lookup is by exact class; a handler registered for a superclass is not found.
    return subscribableEventRegistrarsByEvent.get(event.getClass());
  }

  /**
   * {@inheritDoc}
   *
   * <p>
   * Performs post initialization operations on spring beans.
   * </p>
   *
   */
  @Override
  public Object postProcessAfterInitialization(final Object bean, String beanName) {
    //
    // If it's a subscribable event registration then register all the events
    //
    if (!SubscribableEventHandler.class.isAssignableFrom(bean.getClass()))
      return bean;

    if (LOG.isDebugEnabled()) {
      LOG.debug("Detected subscribable event registrations " + beanName);
    }

    SubscribableEventHandler sr = (SubscribableEventHandler) bean;
    sr.registerSubscribableEvents(new SubscribableEventRegistrationCallback() {
      /**
       * Registers a single subscribable event.
       *
       * @param eventClass The event class
       * @param locationObjectType The subscribable event location contributor type
       * @param se The subscribable event
       */
      private void doRegisterSubscribableEvent(Class<? extends PostEvent> eventClass, String locationObjectType, SubscribableEvent se) {

        // The overall collection keeps each event once, as judged by equals.
        if (!subscribableEvents.contains(se)) {
          subscribableEvents.add(se);
        }

        List<SubscribableEvent> list;
        if (subscribableEventsByLocationObjectType.containsKey(locationObjectType)) {
          list = subscribableEventsByLocationObjectType.get(locationObjectType);
        } else {
          list = new ArrayList<SubscribableEvent>();
        }
        // A duplicate at the same location is logged and not added again, but the handler mapping
        // below is still updated.
        if (list.contains(se)) {
          LOG.error("Subscribable event has already been registered to " + locationObjectType + ": " + se);
        } else {
          if (LOG.isDebugEnabled()) {
            LOG.debug("Registering subscribable event to " + locationObjectType + ": " + se);
          }
          list.add(se);
        }
        // The put is needed because a new list is not yet in the map.
        subscribableEventsByLocationObjectType.put(locationObjectType, list);
        // Only one handler is kept per event class. A later bean registering the same event class
        // replaces the earlier handler.
        subscribableEventRegistrarsByEvent.put(eventClass, (SubscribableEventHandler) bean);
      }

      /**
       * {@inheritDoc}
       *
       * <p>
       * Registers a set of subscribable events that use a specified location and a default {@link ImplicitSubscriptionDefinition}.
       * </p>
       *
       */
      @Override
      public void registerSubscribableEvents(String eventObjectType, String locationObjectType, SubscribableEvent.SubscribableType subscriptionType, @SuppressWarnings("unchecked") Class<? extends PostEvent>... eventClasses) {
        for (Class<? extends PostEvent> eventClasse : eventClasses) {
          // Without a parent type, the implicit subscription definition is the default one.
          SubscribableEvent se = new SubscribableEvent((Class) eventClasse, eventObjectType, subscriptionType, new ImplicitSubscriptionDefinition());
          if (LOG.isDebugEnabled()) {
            LOG.debug("    registering " + se + " at " + locationObjectType);
          }
          doRegisterSubscribableEvent(eventClasse, locationObjectType, se);
        }
      }

      /**
       * {@inheritDoc}
       *
       * <p>
       * Registers a set of subscribable events that use a specified location and an {@link ImplicitSubscriptionDefinition} with a parent object type.
       *
       */
      @Override
      public void registerSubscribableEvents(String eventObjectType, String locationObjectType, SubscribableEvent.SubscribableType subscriptionType, String implicitParentSubscriptionObjectType, @SuppressWarnings("unchecked") Class<? extends PostEvent>... eventClasses) {
        for (Class<? extends PostEvent> eventClasse : eventClasses) {
          SubscribableEvent se = new SubscribableEvent((Class) eventClasse, eventObjectType, subscriptionType, new ImplicitSubscriptionDefinition(implicitParentSubscriptionObjectType));
          if (LOG.isDebugEnabled()) {
            LOG.debug("    registering " + se + " at " + locationObjectType);
          }
          doRegisterSubscribableEvent(eventClasse, locationObjectType, se);
        }
      }

      /**
       * {@inheritDoc}
       *
       * <p>
       * Registers a set of subscribable events that use a specified location and an {@link ImplicitSubscriptionDefinition} with parent and grandparent object types.
       * </p>
       *
       */
      @Override
      public void registerSubscribableEvents(String eventObjectType, String locationObjectType, SubscribableEvent.SubscribableType subscriptionType, String implicitParentSubscriptionObjectType, String implicitGrandparentSubscriptionObjectType, @SuppressWarnings("unchecked") Class<? extends PostEvent>... eventClasses) {
        for (Class<? extends PostEvent> eventClasse : eventClasses) {
          SubscribableEvent se = new SubscribableEvent((Class) eventClasse, eventObjectType, subscriptionType, new ImplicitSubscriptionDefinition(implicitParentSubscriptionObjectType, implicitGrandparentSubscriptionObjectType));
          if (LOG.isDebugEnabled()) {
            LOG.debug("    registering " + se + " at " + locationObjectType);
          }
          doRegisterSubscribableEvent(eventClasse, locationObjectType, se);
        }
      }
    });
    return bean;
  }

  /**
   * {@inheritDoc}
   *
   * <p>
   * Performs pre-initialization operations on spring beans.
   * </p>
   *
   */
  @Override
  public Object postProcessBeforeInitialization(Object bean, String beanName) {
    // Nothing is done before initialization; registration happens only after the bean is
    // initialized.
    return bean;
  }
}
