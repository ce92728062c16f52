package com.ralnoro.lsaf.messaging.subscription;

/**
 * Events a user can subscribe to on a job or folder path.
 */
public enum SubscriptionEvent {
	JOB_START_EVENT,   // triggered on job start
	JOB_FAILED_EVENT,  // triggered on job fail
	SCHEDULED_JOB_START_EVENT, // triggered when scheduled job starts
	LOCK_EVENT,
	UNLOCK_EVENT,
	SIGN_EVENT
}
