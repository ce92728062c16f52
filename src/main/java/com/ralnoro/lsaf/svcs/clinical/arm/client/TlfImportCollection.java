/*
 * Holds the sections, TLFs, analysis results and analysis datasets of one import as a serializable
 * bundle. TLFs, results and datasets are each grouped in maps from a String key to a list. The
 * getters return the stored references, and the setters and the four-argument constructor store
 * the given ones, so the collection shares its lists and maps with the caller.
 */
package com.ralnoro.lsaf.svcs.clinical.arm.client;

import com.ralnoro.lsaf.svcs.clinical.tlf.client.Section;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.Tlf;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Collection object that holds sections, TLFs, analysis results and analysis datasets to import
 */
public class TlfImportCollection implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private List<Section> sections = new ArrayList<Section>();
	/**
	 * With the no-argument constructor, the section list and all three maps start empty, never
	 * null.
	 */
	private Map<String, List<Tlf>> tlfs = new HashMap<String, List<Tlf>>();
	private Map<String, List<AnalysisResult>> results = new HashMap<String, List<AnalysisResult>>();
	private Map<String, List<AnalysisDataset>> datasets = new HashMap<String, List<AnalysisDataset>>();
	
	public TlfImportCollection() {}
	
	/**
	 * Any argument may be null; it then replaces the empty default for that field.
	 */
	public TlfImportCollection( List<Section> sections, 
								Map<String, List<Tlf>> tlfs,
								Map<String, List<AnalysisResult>> results,
								Map<String, List<AnalysisDataset>> datasets ) {
		this.sections = sections;
		this.tlfs = tlfs;
		this.results = results;
		this.datasets = datasets;
	}
	
	
	public List<Section> getSections() {
		return sections;
	}

	public void setSections(List<Section> sections) {
		this.sections = sections;
	}

	public Map<String, List<Tlf>> getTlfs() {
		return tlfs;
	}

	public void setTlfs(Map<String, List<Tlf>> tlfs) {
		this.tlfs = tlfs;
	}

	public Map<String, List<AnalysisDataset>> getDatasets() {
		return datasets;
	}

	public void setDatasets(Map<String, List<AnalysisDataset>> datasets) {
		this.datasets = datasets;
	}

	public Map<String, List<AnalysisResult>> getResults() {
		return results;
	}

	public void setResults(Map<String, List<AnalysisResult>> results) {
		this.results = results;
	}
}
