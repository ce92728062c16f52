/*
 * A sequence flow of a diagram that links two elements by their element ids, with an optional
 * condition expression and a flag marking it as the default flow.
 */
package com.ralnoro.lsaf.svcs.work.workflow.client.model;

/**
 * A sequence flow of the diagram of a process definition.
 */
public class BPMNSequenceFlowElement extends BPMNBaseElement {

	private static final long serialVersionUID = 1L;

	/**
	 * Element ids of the source and target, not references. Nothing here checks that they match
	 * elements of the diagram.
	 */
	private String fromElementId;
	private String toElementId;
	private String conditionExpression;
	private boolean defaultFlow;

	public BPMNSequenceFlowElement() {
	}

	public String getFromElementId() {
		return fromElementId;
	}

	public void setFromElementId(String fromElementId) {
		this.fromElementId = fromElementId;
	}

	public String getToElementId() {
		return toElementId;
	}

	public void setToElementId(String toElementId) {
		this.toElementId = toElementId;
	}

	public String getConditionExpression() {
		return conditionExpression;
	}

	public void setConditionExpression(String conditionExpression) {
		this.conditionExpression = conditionExpression;
	}

	/**
	 * The flag is exposed as the property default through isDefault and setDefault.
	 */
	public boolean isDefault() {
		return defaultFlow;
	}

	public void setDefault(boolean defaultFlow) {
		this.defaultFlow = defaultFlow;
	}
}
