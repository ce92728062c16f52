package com.ralnoro.lsaf.svcs.content.analysis.server;

import com.ralnoro.lsaf.svcs.content.analysis.client.Analysis;
import com.ralnoro.lsaf.svcs.content.analysis.client.AnalysisDescriptor;
import com.ralnoro.lsaf.svcs.content.analysis.client.exception.AnalysisNotFoundException;

import java.util.List;

/**
 * Set of internal analysis service methods.
 */
public interface InternalAnalysisService 
{
  /**
   * Return an <code>Analysis</code> object for a given persistent object identifier.
   *
   * @param analysisId
   *          (String) The analysis object id
   * @param init
   *          (boolean) Indicates if analysis attributes should be loaded
   * @return Analysis The analysis object
   *
   */
  public Analysis internalGetAnalysisByIdentifier(String analysisId, boolean init) throws AnalysisNotFoundException;

  /**
   * Return an <code>AnalysisDescriptor</code> object for a given persistent object identifier.
   *
   * @param analysisId
   *          (String) The analysis object id
   * @param init
   *          (boolean) Indicates if analysis attributes should be loaded
   * @return AnalysisDescriptor The analysis descriptor object
   *
   */
  public AnalysisDescriptor internalGetAnalysisDescriptorByIdentifier(String analysisId, boolean init) throws AnalysisNotFoundException;

  /**
   * Return a list of <code>AnalysisDescriptor</code> objects for a list of persistent object identifiers.
   *
   * @param ids
   *          (List) The list of persistent object identifier
   * @param init
   *          (boolean) Indicates if analysis attributes should be loaded
   * @return List of analyses
   *
   */
  public List<AnalysisDescriptor> internalGetAnalysisDescriptorsByIdentifiers(List<String> ids, boolean init);

  /**
   * Return an object list of analyses for a list of persistent object identifiers.
   *
   * @param ids
   *          (List) The List of analyses Ids
   * @param init
   *          (boolean) Indicates if analysis attributes should be loaded
   * @return List of analyses
   * 
   */
  public List<Analysis> internalGetAnalysesByIdentifiers(List<String> ids, boolean init);
}
