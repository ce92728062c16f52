/*
 * Names the four repository events used as SAS signal events, both as single constants and
 * together in ALL_SIGNAL_EVENTS.
 */
package com.ralnoro.lsaf.workflow.processflow;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class ProcessFlowConstants {

	public static final String SAS_SIGNAL_EVENT_NAME_FILE_PUT = "repositoryFilePut";
	public static final String SAS_SIGNAL_EVENT_NAME_FILE_LOCKED = "repositoryFileLocked";
	public static final String SAS_SIGNAL_EVENT_NAME_FILE_UNLOCKED = "repositoryFileUnlocked";
	public static final String SAS_SIGNAL_EVENT_NAME_FILE_SIGNED = "repositoryFileSigned";
	/**
	 * The set is unmodifiable, so add or remove on it throws; a new event constant must also be
	 * listed here.
	 */
	public static final Set<String> ALL_SIGNAL_EVENTS = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(SAS_SIGNAL_EVENT_NAME_FILE_PUT, SAS_SIGNAL_EVENT_NAME_FILE_LOCKED,
			SAS_SIGNAL_EVENT_NAME_FILE_UNLOCKED, SAS_SIGNAL_EVENT_NAME_FILE_SIGNED)));
}
