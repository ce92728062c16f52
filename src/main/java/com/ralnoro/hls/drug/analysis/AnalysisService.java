package com.ralnoro.hls.drug.analysis;

/**
 * Service that manages analyses.
 */
public interface AnalysisService {
}
