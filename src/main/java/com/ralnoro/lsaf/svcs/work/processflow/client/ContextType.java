package com.ralnoro.lsaf.svcs.work.processflow.client;

/**
 * Which process flows of a context are wanted: those of the context only, or also those of the contexts below it.
 */
public enum ContextType {

	CONTEXT_ONLY, ALL
}
