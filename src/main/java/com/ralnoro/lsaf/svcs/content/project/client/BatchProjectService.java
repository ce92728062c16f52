package com.ralnoro.lsaf.svcs.content.project.client;

import com.ralnoro.lsaf.svcs.core.common.client.ActionStatus;
import com.ralnoro.lsaf.svcs.core.common.client.Stateable;

import java.util.List;

/**
 * Deletes projects or sets their state; the outcome of each project and analysis is reported in
 * the returned status.
 */
public interface BatchProjectService {

    ActionStatus deleteProjects(List<? extends ProjectDescriptor> pds);

    ActionStatus setProjectState(ProjectDescriptor pd, Stateable.State state, String comment, boolean includeAnalyses);
}
