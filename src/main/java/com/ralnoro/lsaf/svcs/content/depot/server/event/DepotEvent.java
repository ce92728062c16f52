package com.ralnoro.lsaf.svcs.content.depot.server.event;

import com.ralnoro.lsaf.svcs.content.depot.client.Depot;
import com.ralnoro.lsaf.svcs.core.event.server.Event;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.CreateEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.CreatePostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeleteEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.DeletePostEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.UpdateEvent;
import com.ralnoro.lsaf.svcs.core.event.server.stereotype.UpdatePostEvent;

/**
 * {@link Depot} event abstract support.
 * 
 */
public abstract class DepotEvent extends Event<Depot> {

  /**
   * Depot events keep serialVersionUID at 1. Change it whenever a field change breaks the serial
   * form.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Instantiates a new event.
   * 
   * @param source
   *          the source depot on which the event occurred (never {@code null})
   */
  public DepotEvent(final Depot source) {
    // DepotEvent extends Event and not AbstractAuditInfoEvent, so depot events carry no audit
    // infos, unlike the container events.
    super(source);
  }


  /**
   * {@link Depot} pre-create event.
   * 
   */
  public static class DepotCreateEvent extends DepotEvent implements CreateEvent {

    private static final long serialVersionUID = 1L;

    /**
     * Instantiates a new event.
     * 
     * @param source
     *          the source depot on which the event occurred (never {@code null})
     */
    public DepotCreateEvent(final Depot source) {
      // Create events carry only the depot. Listeners needing its location must read it from the
      // depot.
      super(source);
    }

  }

  /**
   * {@link Depot} post-create event.
   * 
   */
  public static class DepotCreatePostEvent extends DepotEvent implements CreatePostEvent {

    private static final long serialVersionUID = 1L;

    /**
     * Instantiates a new event.
     * 
     * @param source
     *          the source depot on which the event occurred (never {@code null})
     */
    public DepotCreatePostEvent(final Depot source) {
      super(source);
    }

  }

  /**
   * {@link Depot} pre-update event.
   * 
   */
  public static class DepotUpdateEvent extends DepotEvent implements UpdateEvent<Depot> {

    private static final long serialVersionUID = 1L;
    private final Depot previousSource;


    /**
     * Instantiates a new event.
     * 
     * @param source
     *          the source depot on which the event occurred (never {@code null})
     * @param previousSource
     *          the depot instance before the update
     */
    public DepotUpdateEvent(final Depot source, final Depot previousSource) {
      super(source);
      // previousSource is not checked, so a null passed in is returned unchanged by
      // getPreviousSource().
      this.previousSource = previousSource;
    }

    @Override
    public Depot getPreviousSource() {
      return previousSource;
    }

  }

  /**
   * {@link Depot} post-update event.
   * 
   */
  public static class DepotUpdatePostEvent extends DepotEvent implements UpdatePostEvent<Depot> {

    private static final long serialVersionUID = 1L;
    private final Depot previousSource;

    /**
     * Instantiates a new event.
     * 
     * @param source
     *          the source depot on which the event occurred (never {@code null})
     * @param previousSource
     *          the depot instance before the update
     */
    public DepotUpdatePostEvent(final Depot source, final Depot previousSource) {
      super(source);
      this.previousSource = previousSource;
    }

    @Override
    public Depot getPreviousSource() {
      return previousSource;
    }

  }

  /**
   * {@link Depot} pre-delete event.
   * 
   */
  public static class DepotDeleteEvent extends DepotEvent implements DeleteEvent {

    private static final long serialVersionUID = 1L;

    private final boolean explicit;

    /**
     * Instantiates a new event.
     * 
     * @param source
     *          the source depot on which the event occurred (never {@code null})
     * @param explicit
     *          indicate if a delete is explicit (delete action is explicitly performed on the
     *          entity), or implicit (delete required by a business rule, such as the deletion of an
     *          entity owner)
     */
    public DepotDeleteEvent(final Depot source, final boolean explicit) {
      super(source);
      // explicit is false when the depot is removed by a business rule, such as its owner being
      // deleted, not by a direct request.
      this.explicit = explicit;
    }

    @Override
    public boolean isExplicit() {
      return explicit;
    }

  }

  /**
   * {@link Depot} post-delete event.
   * 
   */
  public static class DepotDeletePostEvent extends DepotEvent implements DeletePostEvent {

    private static final long serialVersionUID = 1L;

    private final boolean explicit;

    /**
     * Instantiates a new event.
     * 
     * @param source
     *          the source depot on which the event occurred (never {@code null})
     * @param explicit
     *          indicate if a delete is explicit (delete action is explicitly performed on the
     *          entity), or implicit (delete required by a business rule, such as the deletion of an
     *          entity owner)
     */
    public DepotDeletePostEvent(final Depot source, final boolean explicit) {
      super(source);
      // The flag must match the value given to the pre-delete event for the same depot, so both
      // phases agree.
      this.explicit = explicit;
    }

    @Override
    public boolean isExplicit() {
      return explicit;
    }

  }

}
