package com.ralnoro.lsaf.svcs.messaging.subscription.impl;

import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.Referenceable;
import com.ralnoro.lsaf.svcs.core.config.server.Configurable;
import com.ralnoro.lsaf.svcs.core.config.server.Configuration;
import com.ralnoro.lsaf.svcs.core.event.client.EventService;
import com.ralnoro.lsaf.svcs.core.event.server.AuditInfoEvent;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.EventListener;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeletePostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.LogicalDeletePostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.PostEvent;
import com.ralnoro.lsaf.svcs.core.type.client.TypeService;
import com.ralnoro.lsaf.svcs.core.utils.client.ComparableUtils;
import com.ralnoro.lsaf.svcs.core.utils.client.DateUtils;
import com.ralnoro.lsaf.svcs.messaging.notification.client.MessageContext;
import com.ralnoro.lsaf.svcs.messaging.notification.client.NotificationContext;
import com.ralnoro.lsaf.svcs.messaging.notification.client.NotificationException;
import com.ralnoro.lsaf.svcs.messaging.notification.client.NotificationService;
import com.ralnoro.lsaf.svcs.messaging.notification.server.NotificationSuppressingEvent;
import com.ralnoro.lsaf.svcs.messaging.notification.server.NotificationUtils;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.SubscribableEvent;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.Subscription;
import com.ralnoro.lsaf.svcs.messaging.subscription.client.SubscriptionService;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.InternalSubscriptionService;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SecureSubscribableEventHandler;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableEventHandler;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableEventService;
import com.ralnoro.lsaf.svcs.messaging.subscription.server.SubscribableInfo;
import com.ralnoro.lsaf.svcs.security.acl.client.AclSecurable;
import com.ralnoro.lsaf.svcs.security.acl.server.event.SecurableEvent;
import com.ralnoro.lsaf.svcs.security.audit.server.AuditDetail;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.authorization.client.Securable;
import com.ralnoro.lsaf.svcs.security.user.client.User;
import com.ralnoro.lsaf.svcs.security.user.client.exception.UserNotFoundException;
import com.ralnoro.lsaf.svcs.security.user.server.InternalUserService;
import com.ralnoro.lsaf.svcs.security.user.server.UserAuditConstants;

import java.text.ParseException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.velocity.tools.generic.DateTool;
import org.springframework.beans.factory.annotation.Required;

/**
 * <p>
 * This class handles creating and sending subscription notifications based on a specified event.
 * </p>
 *
 */
public class SubscribableEventListener implements EventListener, Configurable {
  /** Logger. */
  private static final Log LOG = LogFactory.getLog(SubscribableEventListener.class.getName());

  /** The event service. */
  private EventService eventService;

  /** The subscribable event service. */
  private SubscribableEventService subscribableEventService;

  /** The subscription service. */
  private SubscriptionService subscriptionService;

  /** The internal subscription service. */
  private InternalSubscriptionService internalSubscriptionService;

  /** The notification service. */
  private NotificationService notificationService;

  /** The Type service. */
  private TypeService typeService;

  /** The user service. */
  private InternalUserService internalUserService;

  /** The run-as manager. */
  private RunAsManager runAsManager;

  /** The configuration. */
  private Configuration configuration;

  /**
   * Converts the ISO 8601 date string to a long date string, for display.
   *
   * @param isoDateString ISO 8601 date string
   *
   * @return a string representing a long date in the default locale, or the supplied string if it is the default marker or cannot be parsed
   */
  private String doFormatDate(String isoDateString) {
    // Null comes back as null. The "<default>" marker is not a date and is passed through
    // unchanged.
    if (isoDateString == null)
      return null;
    if (isoDateString.equals("<default>"))
      return isoDateString;
    try {
      // The value is parsed as UTC and formatted in the "long" style in GMT, so the shown time
      // does not move with the server's zone. Only the wording follows the default locale.
      Date date = DateUtils.parseUTCISO8601Date(isoDateString);
      DateTool dateTool = new DateTool();
      return dateTool.format("long", date, Locale.getDefault(), TimeZone.getTimeZone("GMT"));
    } catch (ParseException e) {
      // A value that cannot be parsed is logged and returned as is, so one bad detail does not
      // stop the notification.
      LOG.error("Error parsing date value " + isoDateString, e);
      return isoDateString;
    }
  }

  /**
   *
   * Handle Subscriptions This method should be called following all events
   *
   *
   * @param event The subscribable event
   */
  @SuppressWarnings("unchecked")
  private void doHandleSubscriptions(Event<?> event) {
    // Check if it's a post event
    //
    if (!(event instanceof PostEvent))
      return;
    //
    // Check for a subscribable event handler
    //
    SubscribableEventHandler handler = subscribableEventService.getSubscribableEventHandler(event);
    // The handler lookup is by the event's exact class. A subclass of a registered event class
    // finds no handler and is ignored.
    if (handler == null)
      return;
    //
    // Subscriptionable Event
    //
    if (LOG.isDebugEnabled()) {
      LOG.debug("Handling subscribable event " + event);
    }
    //
    // Check if notification suppressing event
    //
    if (event instanceof NotificationSuppressingEvent) {
      NotificationSuppressingEvent nce = (NotificationSuppressingEvent) event;
      // Suppression is checked before any user or subscription lookup, so a suppressed event does
      // no further work.
      if (nce.suppressNotifications()) {
        if (LOG.isDebugEnabled()) {
          LOG.debug("Suppressing subscriptions for event " + event);
        }
        return;
      }
    }
    //
    // Load the audit information from the event
    //
    SubscribableInfo si = new SubscribableInfo();
    if (event instanceof AuditInfoEvent) {
      AuditInfoEvent aie = (AuditInfoEvent) event;

      if (aie.getAuditInfos() != null && !aie.getAuditInfos().isEmpty()) {
        // Only the first audit info is used; any later entries are ignored.
        si.setAuditInfo(aie.getAuditInfos().get(0));
      }
    }
    //
    // Get the 'acted on by' userid. If null then retrieve from security context
    //
    String actedOnByUserid = null;
    // The audited actor takes precedence over the caller in the security context. The context is
    // consulted only when there is no audit "who".
    if (si.getAuditInfo() != null && si.getAuditInfo().getWho() != null) {
      actedOnByUserid = si.getAuditInfo().getWho();
    } else {
      actedOnByUserid = ServerSecurityContext.getCurrentUserIdQuietly();
    }
    // Without an actor the notification cannot say who acted, so processing stops here.
    if (actedOnByUserid == null) {
      LOG.error("Security context is not set and audit information is not avaliable, therefore subscription processing is terminating for event " + event);
      return;
    }
    //
    // Get the 'acted on by' user
    //
    User actedOnByUser = null;
    try {
      // The system user is matched by user id and used directly, without going through the user
      // service.
      if (actedOnByUserid.equals(UserAuditConstants.SYSTEM_USER.getUserId())) {
        actedOnByUser = UserAuditConstants.SYSTEM_USER;
      } else {
        actedOnByUser = internalUserService.internalGetUserByUserId(actedOnByUserid);
      }
    } catch (UserNotFoundException e) {
      LOG.error("Error looking up current user, therefore subscription processing is terminating for event " + actedOnByUserid, e);
      return;
    }
    //
    // Check for securable, and acl securable
    //
    if (event instanceof SecurableEvent) {
      // For securable events only an ACL-securable object is recorded. For other events the source
      // is used if it is itself Securable.
      if (((SecurableEvent) event).getSecurable() instanceof AclSecurable) {
        si.setSecurable(((SecurableEvent) event).getSecurable());
      }
    } else {
      if (event.getSource() instanceof Securable) {
        si.setSecurable((Securable) event.getSource());
      }
    }
    //
    // Have the custom handler load the additional attribute values
    //
    handler.handleSubscribableEvent(event, si);

    if (LOG.isDebugEnabled()) {
      LOG.debug(event.getClass().getSimpleName() + " using subscription path " + si.getPath() + " and uri " + si.getUri());
    }
    //
    // Get the subscribable event which will have the implicit subscription criteria
    //
    SubscribableEvent se = subscribableEventService.getSubscribableEvent(event.getClass().getSimpleName(), si.getObjectType());

    if (se == null) {
      // When nothing is registered for this event and type, a bare event without implicit
      // subscription criteria is used.
      se = new SubscribableEvent(event.getClass(), si.getObjectType());
    }

    // Get the users that added subscriptions
    //
    List<Subscription> ss = null;
    // Subscriptions are read as the system, so they are found regardless of the caller's own
    // access. The reset in finally restores the caller's context, even on the early return for an
    // empty list or on an exception.
    RunAsContext rac = runAsManager.buildRunAsSystemContext();
    try {
      rac.run();
      ss = subscriptionService.getEffectiveSubscriptionsByPathAndSubscribableEvent(si.getPath(), se);
      if (ss.isEmpty()) {
        if (LOG.isDebugEnabled()) {
          LOG.debug("No subscriptions found for " + event);
        }
        return;
      } else {
        if (LOG.isDebugEnabled()) {
          LOG.debug("Subscriptions found for " + event);
          for (Subscription s : ss) {
            LOG.debug("  " + s);
          }
        }
      }
    } finally {
      rac.reset();
    }

    //
    // Create the Notification Context; each subscriber is a recipient
    //
    NotificationContext nc = new NotificationContext();
    for (Subscription s : ss) {
      // A secure handler decides per subscriber whether to add a recipient, so a subscription may
      // yield none.
      if (handler instanceof SecureSubscribableEventHandler) {
        ((SecureSubscribableEventHandler) handler).addRecipient(event, si, s.getPrincipal(), nc);
      } else {
        // Not a secure handler, so just add the subscriber
        nc.addRecipient(s.getPrincipal());
      }
    }
    // Every subscriber may have been filtered out by the secure handler; in that case nothing is
    // sent.
    if (nc.getRecipients().isEmpty()) {
      if (LOG.isDebugEnabled()) {
        LOG.debug("Subscriptions found but no valid recipients for " + event);
      }
      return;
    }
    //
    // Create the Message Context
    //
    MessageContext mc = new MessageContext();
    // These keys are the names that message templates read. Renaming a key breaks any template
    // that uses it.
    mc.put("securable", si.getSecurable());
    mc.put("application", configuration.getApplicationInfo());
    mc.put("user", actedOnByUser);
    mc.put("eventInfo", eventService.getEventInfo(event.getClass().getSimpleName()));
    mc.put("event", event);
    if (si.getUri() != null) {
      mc.put("uri", si.getUri());
    }
    //
    // Get the 'acted on by' display name
    //
    if (actedOnByUser.getDisplayName() == null) {
      mc.put("actedOnByDisplayName", actedOnByUser.getUserId());
    } else {
      mc.put("actedOnByDisplayName", actedOnByUser.getUserId() + " (" + actedOnByUser.getDisplayName() + ")");
    }

    //
    // If there is Audit Information, provide it to the context
    //
    if (si.getAuditInfo() != null) {
      // Get the object's display name
      try {
        // A source type that cannot be found only leaves typeDisplayName unset; the notification
        // still goes out.
        String sourceTypeDisplayName = typeService.getTypeByName(si.getAuditInfo().getSourceType()).getDisplayName();
        mc.put("typeDisplayName", sourceTypeDisplayName);
      } catch (ObjectNotFoundException e1) {
        // Unknown type; the display name is left out
      }
      //
      // Format date values so they can be used in email generation (e.g., date alerts)
      //
      List<AuditDetail> auditDetails = si.getAuditInfo().getDetails();
      // Only details whose attribute type is "date" are reformatted; other values keep their raw
      // form.
      for (AuditDetail auditDetail : auditDetails) {
        if ("date".equals(auditDetail.getAttributeType())) {
          auditDetail.setOldValue(doFormatDate(auditDetail.getOldValue()));
          auditDetail.setNewValue(doFormatDate(auditDetail.getNewValue()));
        }
      }
      // Sort by attribute name
      auditDetails = doSortByAttributeName(auditDetails);

      // securityMode is present only when audit info exists.
      mc.put("securityMode", NotificationUtils.getModeDisplayName(si.getAuditInfo().getMode()));
    }
    // auditInfo is always put, and is null when neither the event nor the handler supplied one.
    mc.put("auditInfo", si.getAuditInfo());
    mc.put("event", event);
    nc.setMessageContext(mc);

    //
    // Notify
    //
    try {
      // Delivery failures are logged and not rethrown, so they never propagate out of the event
      // listener. Only the root cause is logged at error; the full trace is logged at debug.
      notificationService.notify(nc);
    } catch (NotificationException e) {
      LOG.error("Error sending subscription messages: " + ExceptionUtils.getRootCauseMessage(e));
      LOG.debug("Error sending subscription messages", e);
    }
  }

  /**
   * Sort method: Sorts the supplied list based on the audit detail's attribute name value.
   *
   * @param vms The list of audit details.
   * @return The sorted list of audit details.
   */
  private List<AuditDetail> doSortByAttributeName(List<AuditDetail> vms) {
    // A null list is returned as null without sorting.
    if (vms != null) {
      Collections.sort(vms, new Comparator<AuditDetail>() {
        @Override
        public int compare(AuditDetail s1, AuditDetail s2) {
          return ComparableUtils.nullSafeCompareToIgnoreCase(s1.getAttributeName(), s2.getAttributeName(), true);
        }
      });
    }
    return vms;
  }

  /**
   * Sets the event service.
   *
   * @param eventService The event service
   */
  @Required
  public void setEventService(EventService eventService) {
    this.eventService = eventService;
  }

  /**
   * Sets the subscription service.
   *
   * @param subscriptionService The subscription service
   */
  @Required
  public void setSubscriptionService(final SubscriptionService subscriptionService) {
    this.subscriptionService = subscriptionService;
  }

  /**
   * Sets the internal subscription service.
   *
   * @param internalSubscriptionService The internal subscription service
   */
  @Required
  public void setInternalSubscriptionService(final InternalSubscriptionService internalSubscriptionService) {
    this.internalSubscriptionService = internalSubscriptionService;
  }

  /**
   * Sets the subscribable event service.
   *
   * @param subscribableEventService The subscribable event service
   */
  @Required
  public void setSubscribableEventService(final SubscribableEventService subscribableEventService) {
    this.subscribableEventService = subscribableEventService;
  }

  /**
   * Sets the notification service.
   *
   * @param notificationService The notification service
   */
  @Required
  public void setNotificationService(NotificationService notificationService) {
    this.notificationService = notificationService;
  }

  /**
   * Sets the user service.
   *
   * @param internalUserService The user service
   */
  @Required
  public void setInternalUserService(InternalUserService internalUserService) {
    this.internalUserService = internalUserService;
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
   * Sets the run-as manager.
   *
   * @param runAsManager The run-as manager
   */
  @Required
  public void setRunAsManager(RunAsManager runAsManager) {
    this.runAsManager = runAsManager;
  }

  /**
   * {@inheritDoc}
   *
   * <p>
   * Handles the notification when the {@link SubscribableEvent} is triggered.
   * </p>
   *
   */
  @Override
  public void onEvent(Event<?> event) {
    // Subscribers are notified before subscriptions under the deleted object are removed, so they
    // still hear about the delete itself.
    doHandleSubscriptions(event);

    // If it's a delete contributor event handle it below
    //
    if (!(event instanceof LogicalDeletePostEvent || event instanceof DeletePostEvent) || !(event.getSource() instanceof Identifiable))
      return;
    //
    // Contributor delete event
    //
    Identifiable i = (Identifiable) event.getSource();
    // Referenceable sources are cleaned up by their path. Other sources pass their identifier as
    // the path key.
    if (i instanceof Referenceable) {
      String path = ((Referenceable) event.getSource()).getPath();
      internalSubscriptionService.internalDeleteSubscriptionsByPath(path);
    } else {
      internalSubscriptionService.internalDeleteSubscriptionsByPath((i).getIdentifier());
    }
  }

  /**
   * This must run before any event arrives, because the message context reads
   * configuration.getApplicationInfo().
   */
  @Override
  public void configure(Configuration configuration) {
    this.configuration = configuration;
  }
}
