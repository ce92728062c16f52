package com.ralnoro.lsaf.workflow.autoflow;

import com.ralnoro.lsaf.workflow.AutoFlowType;
import com.ralnoro.lsaf.workflow.processflow.ProcessFlowDescriptor;

/**
 * Entry point for starting auto flows. Setup problems in data or mappings raise
 * AutoFlowSetupException, a separate type from other AutoFlowException failures, so callers can
 * handle the two cases differently.
 */
public interface AutoFlowService {
	/**
	 * Launches a new auto flow
	 * 
	 * @param name The name for the new auto flow
	 * @param description The description for the new auto flow
	 * @param type The type for the new auto flow
	 * @param contextId The context id the new auto flow is attached to
	 * @param contextType The context type the new auto flow is attached to
	 * @return The newly created auto flow
	 * @throws AutoFlowSetupException If auto flow could not start because of setup issues (data, mappings)
	 * @throws AutoFlowException If another application error happened.
	 */
	ProcessFlowDescriptor createAutoFlow(String name, String description, AutoFlowType type, String contextId, String contextType) throws AutoFlowSetupException, AutoFlowException;
}
