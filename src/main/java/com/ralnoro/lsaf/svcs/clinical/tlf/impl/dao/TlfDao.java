package com.ralnoro.lsaf.svcs.clinical.tlf.impl.dao;

import com.ralnoro.lsaf.svcs.clinical.arm.client.AnalysisDataset;
import com.ralnoro.lsaf.svcs.clinical.arm.client.AnalysisResult;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.Section;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.Tlf;

import java.util.List;

/**
 * Stores the sections, TLFs, analysis results and analysis data sets of an owner: a study TLF root or a TLF template.
 * Items come back in their order; a parent that is not a section is null (the owner itself).
 */
public interface TlfDao {

	List<Section> findSections(String ownerId);

	void insertSection(String ownerId, Section section);

	void updateSection(String ownerId, Section section);

	void deleteSection(String id);

	List<Tlf> findTlfs(String ownerId);

	void insertTlf(String ownerId, Tlf tlf);

	void updateTlf(String ownerId, Tlf tlf);

	/** Deletes the TLF with its analysis results and their data sets. */
	void deleteTlf(String id);

	List<AnalysisResult> findResults(String ownerId);

	void insertResult(String ownerId, AnalysisResult result);

	void updateResult(AnalysisResult result);

	/** Deletes the result with its data sets. */
	void deleteResult(String id);

	List<AnalysisDataset> findDatasets(String ownerId);

	void insertDataset(String ownerId, AnalysisDataset dataset);

	void updateDataset(AnalysisDataset dataset);

	void deleteDataset(String id);

	/** Deletes everything of the owner. */
	void deleteAll(String ownerId);

	/** The owner of the section, TLF or analysis result with the identifier, or null. */
	String findOwner(String itemId);
}
