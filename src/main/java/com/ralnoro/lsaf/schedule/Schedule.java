package com.ralnoro.lsaf.schedule;

import java.util.Date;

/**
 * Represent a schedule
 */
public class Schedule extends ScheduleDescriptor {

    /**
     * Keeping this value fixed lets Schedule instances serialized earlier still deserialize.
     */
    private static final long serialVersionUID = 1421742378434960826L;

    /**
     * The element to schedule
     */
    private Schedulable schedulable;

    /**
     * The trigger to use to fire the schedule
     */
    private ScheduleTrigger trigger;

    /**
     * Default constructor
     * 
     * @param id id of the schedule
     * @param name name of the schedule
     * @param description description of the schedule
     * @param owner owner of the schedule
     * @param status current status of the schedule
     * @param schedulableLabel label for the schedulable element
     * @param lastModified last modification date of the schedule
     * @param schedulable schedulable element
     * @param trigger trigger used to fire the schedule
     */
    public Schedule(String id, String name, String description, String owner,
            ScheduleStatus status, String schedulableLabel, Date lastModified, Schedulable schedulable,
            ScheduleTrigger trigger) {
        // Only the descriptor fields go to the parent; the schedulable and the trigger are held
        // here alone.
        super(id, name, description, owner, status, schedulableLabel, lastModified);
        this.schedulable = schedulable;
        this.trigger = trigger;
    }

    /**
     * @return the schedulable element
     */
    public Schedulable getSchedulable() {
        return schedulable;
    }

    /**
     * @param schedulable the schedulable element to set
     */
    public void setSchedulable(Schedulable schedulable) {
        this.schedulable = schedulable;
    }

    /**
     * @return the current trigger of the schedule
     */
    public ScheduleTrigger getTrigger() {
        return trigger;
    }

    /**
     * @param trigger the trigger to set
     */
    public void setTrigger(ScheduleTrigger trigger) {
        this.trigger = trigger;
    }

    @Override
    public int hashCode() {
        // Equality and hash come from ScheduleDescriptor only, so two schedules that differ only
        // in schedulable or trigger compare equal.
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public String toString() {
        // Unlike equals, this output includes the schedulable and the trigger.
        return "Schedule [getName()=" + getName() + ", getStatus()=" + getStatus() + ", getOwner()="
                + getOwner() + ", schedulable=" + schedulable + ", trigger=" + trigger + "]";
    }
}
