/*
 * Lists the two ways a process flow can be created, MANUAL and TLF.
 */
package com.ralnoro.lsaf.workflow.processflow;

public enum CreationMethod {
	MANUAL, TLF
}
