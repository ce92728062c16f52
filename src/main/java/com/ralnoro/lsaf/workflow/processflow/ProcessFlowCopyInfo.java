/*
 * Carries the options for ProcessFlowService.copyProcessFlow: the new flow's name, the source flow
 * id and four flags for activating the copy, keeping the source owner and including attachments or
 * process data. The constructors chain from the no-argument one and each value goes through its
 * setter, so any logic later put into a setter also runs at construction.
 */
package com.ralnoro.lsaf.workflow.processflow;

import java.io.Serializable;

public class ProcessFlowCopyInfo implements Serializable {

	private static final long serialVersionUID = -4492275712607089465L;

	private boolean activate;
	private boolean includeAttachments;
	private boolean includeProcessData;
	private String name;
	private String sourceProcessFlowId;
	private boolean useSourceOwner;

	/**
	 * With this constructor all four flags start false and the name and source id start null.
	 */
	public ProcessFlowCopyInfo() {
		super();
	}

	public ProcessFlowCopyInfo(String name, String sourceProcessFlowId) {
		this();
		setName(name);
		setSourceProcessFlowId(sourceProcessFlowId);
	}

	/**
	 * The flags are positional and all boolean, in the order useSourceOwner, includeAttachments,
	 * includeProcessData, activate, so swapped arguments still compile.
	 */
	public ProcessFlowCopyInfo(String name, String sourceProcessFlowId, boolean useSourceOwner, boolean includeAttachments, boolean includeProcessData, boolean activate) {
		this(name, sourceProcessFlowId);
		setActivate(activate);
		setIncludeAttachments(includeAttachments);
		setIncludeProcessData(includeProcessData);
		setUseSourceOwner(useSourceOwner);
	}

	public boolean isActivate() {
		return activate;
	}

	public void setActivate(boolean activate) {
		this.activate = activate;
	}

	public boolean isIncludeAttachments() {
		return includeAttachments;
	}

	public void setIncludeAttachments(boolean includeAttachments) {
		this.includeAttachments = includeAttachments;
	}

	public boolean isIncludeProcessData() {
		return includeProcessData;
	}

	public void setIncludeProcessData(boolean includeProcessData) {
		this.includeProcessData = includeProcessData;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSourceProcessFlowId() {
		return sourceProcessFlowId;
	}

	public void setSourceProcessFlowId(String sourceProcessFlowId) {
		this.sourceProcessFlowId = sourceProcessFlowId;
	}

	public boolean isUseSourceOwner() {
		return useSourceOwner;
	}

	public void setUseSourceOwner(boolean useSourceOwner) {
		this.useSourceOwner = useSourceOwner;
	}

	@Override
	public String toString() {
		return "ProcessFlowCopyInfo [activate=" + activate + ", includeAttachments=" + includeAttachments + ", includeProcessData=" + includeProcessData + ", name=" + name
				+ ", sourceProcessFlowId=" + sourceProcessFlowId + ", useSourceOwner=" + useSourceOwner + "]";
	}
}
