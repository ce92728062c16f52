package com.ralnoro.lsaf.svcs.scheduler.client;

/**
 * Interface to implement for a Schedulable.
 */
public interface Schedulable {

}
