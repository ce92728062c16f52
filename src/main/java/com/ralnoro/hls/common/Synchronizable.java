package com.ralnoro.hls.common;

/**
 * An object whose copying to a workspace can be allowed, warned about or denied.
 */
public interface Synchronizable {

	/**
	 * How synchronization treats the object: ALLOW copies, WARN copies with a warning, DENY
	 * refuses the object itself and DENY_ALL refuses it and everything below it.
	 */
	public static enum Syncable {
		ALLOW, WARN, DENY, DENY_ALL
	}

	Syncable getSyncable();

	void setSyncable(Syncable syncable);
}
