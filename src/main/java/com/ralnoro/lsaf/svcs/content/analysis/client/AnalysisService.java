package com.ralnoro.lsaf.svcs.content.analysis.client;

import com.ralnoro.lsaf.svcs.content.analysis.client.exception.AnalysisNotFoundException;
import com.ralnoro.lsaf.svcs.content.analysis.client.exception.AnalysisStateException;
import com.ralnoro.lsaf.svcs.content.project.client.ProjectDescriptor;
import com.ralnoro.lsaf.svcs.content.project.client.exception.ProjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.Stateable;

import java.util.List;

/**
 * Reads and manages the analyses of projects.
 */
public interface AnalysisService {

    Analysis getAnalysisByIdentifier(String id) throws AnalysisNotFoundException;

    List<Analysis> getAnalysesByProject(ProjectDescriptor p) throws ProjectNotFoundException;

    List<AnalysisDescriptor> getAnalysisDescriptorsByProject(ProjectDescriptor p) throws ProjectNotFoundException;

    /** Stores the lead, attributes and syncable setting of the analysis. */
    Analysis updateAnalysis(Analysis a) throws AnalysisNotFoundException;

    /**
     * Sets the state of the analysis; with includeProject the project is set to the state too
     * where its own state would otherwise not allow it.
     */
    Analysis setAnalysisState(AnalysisDescriptor ad, Stateable.State newState, String comment, boolean includeProject)
            throws AnalysisNotFoundException, AnalysisStateException;

    /** @return the paths of the deleted items */
    List<String> deleteAnalysis(AnalysisDescriptor a) throws AnalysisNotFoundException;
}
