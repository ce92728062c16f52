package com.ralnoro.lsaf.svcs.impact.analysis.client;

import com.ralnoro.lsaf.svcs.impact.analysis.client.exception.ImpactAnalysisSourceNotFoundException;

/**
 * Runs an impact analysis on demand over a given source file.
 */
public interface ImpactAnalysisService {

	/**
	 * Runs an impact analysis and returns the information about the files
	 * that are impacting the source file.
	 * 
	 * @param sourcePath
	 *            The path of the source file for which impacting files will be
	 *            searched.
	 * @param fileType
	 *            Type of the source file.
	 * @return {@link ImpactingFilesInfo} with the impact analysis results.
	 * @throws ImpactAnalysisSourceNotFoundException
	 *             if the source of the impact analysis is not found.
	 */
	ImpactingFilesInfo getImpactingFilesOfSource(String sourcePath, String fileType)
			throws ImpactAnalysisSourceNotFoundException;
}
