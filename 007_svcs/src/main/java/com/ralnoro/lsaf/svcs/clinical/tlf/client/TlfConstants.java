/*
 * Two string constants, implicitly public static final, named for the section parent and results
 * attributes.
 */
package com.ralnoro.lsaf.svcs.clinical.tlf.client;

public interface TlfConstants {
	String ATTR_SECTION_PARENT = "Section";
	String ATTR_RESULTS = "Results";
}
