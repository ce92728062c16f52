package com.ralnoro.lsaf.svcs.work.workflow.client.model;

/**
 * A gateway of the diagram of a process definition, with its default flow.
 */
public class BPMNGatewayElement extends BPMNBaseElement {

	private static final long serialVersionUID = 1L;

	private String defaultFlowId;
	private String defaultFlowName;

	public BPMNGatewayElement() {
	}

	public String getDefaultFlowId() {
		return defaultFlowId;
	}

	public void setDefaultFlowId(String defaultFlowId) {
		this.defaultFlowId = defaultFlowId;
	}

	public String getDefaultFlowName() {
		return defaultFlowName;
	}

	public void setDefaultFlowName(String defaultFlowName) {
		this.defaultFlowName = defaultFlowName;
	}
}
