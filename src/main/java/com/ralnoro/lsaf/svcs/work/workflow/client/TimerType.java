package com.ralnoro.lsaf.svcs.work.workflow.client;

/**
 * How the value of a timer is read.
 */
public enum TimerType {

	DATE, DURATION
}
