package com.ralnoro.lsaf.schedule;

/**
 * This interface is used as a marker. All objects that implement this interface
 * can be used to create schedules.
 */
public interface Schedulable {

}
