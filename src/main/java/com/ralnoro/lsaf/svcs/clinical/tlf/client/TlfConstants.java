/*
 * Collects the string names of TLF attributes as shared interface constants, with a separate
 * upper-case name for the auto-flow flag.
 */
package com.ralnoro.lsaf.svcs.clinical.tlf.client;

public interface TlfConstants {

	String ATTR_ENABLE_AUTO_FLOW = "Enable Auto Flow";

	String ATTR_RESULTS = "Results";

	String ATTR_SECTION_PARENT = "Section";

	String ATTR_ENABLE_AUTO_FLOW_SAS_NAME = "ENABLEAUTOFLOW";

	String ATTR_TLF_NAME = "TLF Name";

	String ATTR_SECTION_IDENTIFIER = "Section Identifier";
}
