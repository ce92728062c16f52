package com.ralnoro.lsaf.svcs.content.common.client;

public interface Synchronizable {
	
	public static enum Syncable {ALLOW, WARN, DENY, DENY_ALL };

	/**
	 * Return how a file may be affected by synchronization.
	 */
	public Syncable getSyncable();
	/**
	 * Replaces the value returned by getSyncable.
	 */
	public void setSyncable(Syncable value);
	
}
