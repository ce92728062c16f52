/*
 * Schedule descriptor extended with the two pieces a descriptor lacks: the schedulable work and
 * the trigger that fires it.
 */
package com.ralnoro.lsaf.svcs.scheduler.client;

/**
 * This class is a wrapper of the metadata submitted to the @see ScheduleManagementService
 *
 */
public class Schedule extends ScheduleDescriptor {

    private static final long serialVersionUID = 1L;

    private Schedulable schedulable;
    private ScheduleTrigger trigger;

    public Schedule() {
    }

    /**
     * Copies nine descriptor properties through their setters. Anything else the descriptor holds
     * keeps its default, and schedulable and trigger stay null until set. A null descriptor throws
     * NullPointerException on the first getter.
     */
    public Schedule(final ScheduleDescriptor descriptor) {
        this.setDescription(descriptor.getDescription());
        this.setJobKeyGroupName(descriptor.getJobKeyGroupName());
        this.setJobKeyName(descriptor.getJobKeyName());
        this.setName(descriptor.getName());
        this.setStatus(descriptor.getStatus());
        this.setOwner(descriptor.getOwner());
        this.setScheduledDate(descriptor.getScheduledDate());
        this.setJob(descriptor.getJob());
        this.setJobName(descriptor.getJobName());
    }

    public Schedulable getSchedulable() {
        return this.schedulable;
    }

    public void setSchedulable(final Schedulable schedulable) {
        this.schedulable = schedulable;
    }

    public ScheduleTrigger getTrigger() {
        return this.trigger;
    }

    public void setTrigger(final ScheduleTrigger trigger) {
        this.trigger = trigger;
    }
}
