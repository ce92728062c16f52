package com.ralnoro.hls.drug.analysis;

import com.ralnoro.hls.common.Attribute;
import com.ralnoro.hls.common.State;
import com.ralnoro.hls.drug.project.ProjectDescriptor;

import java.util.List;

/**
 * An analysis together with the project it belongs to, its state and its lead.
 */
public class Analysis extends AnalysisDescriptor {

	private static final long serialVersionUID = 1L;

	private final ProjectDescriptor context;
	private final State state;
	private final String stateComment;
	private final String lead;

	public Analysis(String identifier, String path, String name, long revision, List<Attribute> attributes,
			ProjectDescriptor context, State state, String stateComment, String lead) {
		super(identifier, path, name, revision, attributes);
		this.context = context;
		this.state = state;
		this.stateComment = stateComment;
		this.lead = lead;
	}

	/**
	 * @return the project the analysis belongs to
	 */
	public ProjectDescriptor getContext() {
		return context;
	}

	public State getState() {
		return state;
	}

	public String getStateComment() {
		return stateComment;
	}

	public String getLead() {
		return lead;
	}
}
