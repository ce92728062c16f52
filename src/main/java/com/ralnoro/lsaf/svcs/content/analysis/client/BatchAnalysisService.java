package com.ralnoro.lsaf.svcs.content.analysis.client;

import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;
import com.ralnoro.lsaf.svcs.core.common.client.Stateable;

import java.util.List;

/**
 * Deletes analyses or sets their state; the outcome of each analysis is reported in the returned
 * status.
 */
public interface BatchAnalysisService {

    ActionStatus deleteAnalyses(List<? extends AnalysisDescriptor> descriptors);

    ActionStatus setAnalysisState(AnalysisDescriptor analysis, Stateable.State toState, String comment, boolean includeProject);
}
