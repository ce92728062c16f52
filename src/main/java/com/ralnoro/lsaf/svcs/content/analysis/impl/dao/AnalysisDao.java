/*
 * Defines the persistence contract for analyses kept under projects: create, rename, update, state
 * change, delete, and lookups by identifier, by name within a project, or by project. Lookups
 * return either an Analysis or an AnalysisDescriptor. Missing or conflicting items are reported
 * through checked exceptions rather than null results.
 */
package com.ralnoro.lsaf.svcs.content.analysis.impl.dao;

import com.ralnoro.lsaf.svcs.content.analysis.client.Analysis;
import com.ralnoro.lsaf.svcs.content.analysis.client.AnalysisDescriptor;
import com.ralnoro.lsaf.svcs.content.analysis.client.exception.AnalysisExistsException;
import com.ralnoro.lsaf.svcs.content.analysis.client.exception.AnalysisNotFoundException;
import com.ralnoro.lsaf.svcs.content.analysis.client.exception.AnalysisRenameException;
import com.ralnoro.lsaf.svcs.content.analysis.client.exception.AnalysisStateException;
import com.ralnoro.lsaf.svcs.content.project.client.ProjectDescriptor;
import com.ralnoro.lsaf.svcs.content.project.client.exception.ProjectNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.Stateable;

import java.util.List;

public interface AnalysisDao {

  public abstract Analysis create(ProjectDescriptor project, Analysis analysis) throws ProjectNotFoundException, AnalysisExistsException;

  public abstract Analysis rename(Analysis analysis, String newName) throws AnalysisNotFoundException, AnalysisRenameException;

  public abstract Analysis update(Analysis analysis) throws AnalysisNotFoundException;

  /**
   * The caller supplies both the expected current state and the target state, and
   * AnalysisStateException is declared for transitions the implementation rejects.
   */
  public abstract Analysis updateState(Analysis analysis, Stateable.State fromState, Stateable.State toState, String comment) throws AnalysisNotFoundException, AnalysisStateException;

  /**
   * Returns a list of strings, not the analysis, and declares only AnalysisNotFoundException.
   */
  public abstract List<String> delete(Analysis analysis) throws AnalysisNotFoundException;

  /**
   * Only the identifier lookups take an includeDeleted flag; the name and project lookups take
   * none.
   */
  public abstract Analysis findByIdentifier(String analysisId, boolean includeDeleted) throws AnalysisNotFoundException;

  public abstract AnalysisDescriptor findDescriptorByIdentifier(String analysisId, boolean includeDeleted) throws AnalysisNotFoundException;

  public abstract Analysis findByName(ProjectDescriptor project, String name) throws AnalysisNotFoundException;

  public abstract AnalysisDescriptor findDescriptorByName(ProjectDescriptor project, String name) throws AnalysisNotFoundException;

  public abstract List<Analysis> findByProject(ProjectDescriptor project) throws ProjectNotFoundException;

  public abstract List<AnalysisDescriptor> findDescriptorsByProject(ProjectDescriptor project) throws ProjectNotFoundException;

  /**
   * Takes a full Analysis and returns its parent's identifier as a plain string.
   */
  public abstract String findParentIdentifier(Analysis analysis) throws AnalysisNotFoundException;

}
