package com.ralnoro.lsaf.svcs.clinical.tlf.impl;

import com.ralnoro.lsaf.svcs.clinical.arm.client.AnalysisDataset;
import com.ralnoro.lsaf.svcs.clinical.arm.client.AnalysisResult;
import com.ralnoro.lsaf.svcs.clinical.arm.client.exception.AnalysisResultNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.arm.client.exception.AnalysisResultsUpdateException;
import com.ralnoro.lsaf.svcs.clinical.common.client.BatchFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException;
import com.ralnoro.lsaf.svcs.clinical.common.impl.ExportHelper;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.Section;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.Tlf;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.TlfDataSet;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.SectionNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.TlfNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.TlfUpdateException;
import com.ralnoro.lsaf.svcs.clinical.tlf.impl.dao.TlfDao;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceException;
import com.ralnoro.lsaf.svcs.core.type.client.TypeConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;

/**
 * The TLF metadata of an owner (a study TLF root or a TLF template) as the study TLF, TLF template and analysis
 * results services change and export it: the whole list of TLFs is set at once, results and data sets are set with
 * the identifiers of removed ones.
 */
public class TlfStore {

	private TlfDao tlfDao;
	private ExportHelper exportHelper;

	@Required
	public void setTlfDao(TlfDao tlfDao) {
		this.tlfDao = tlfDao;
	}

	@Required
	public void setExportHelper(ExportHelper exportHelper) {
		this.exportHelper = exportHelper;
	}

	public TlfDao getTlfDao() {
		return tlfDao;
	}

	/**
	 * Makes the TLFs of the owner the given ones: TLFs with an identifier that the owner has are updated, those without
	 * are created, the owner's other TLFs are deleted. TLF identifiers must be unique and parents existing sections.
	 */
	public List<Tlf> setTlfs(String ownerId, List<Tlf> tlfs)
			throws TlfUpdateException, TlfNotFoundException, SectionNotFoundException {
		Set<String> sections = new HashSet<>();
		for (Section s : tlfDao.findSections(ownerId)) {
			sections.add(s.getId());
		}
		Map<String, Tlf> existing = new HashMap<>();
		for (Tlf t : tlfDao.findTlfs(ownerId)) {
			existing.put(t.getId(), t);
		}
		Set<String> identifiers = new HashSet<>();
		for (Tlf t : tlfs) {
			if (t.getName() == null || t.getName().trim().isEmpty() || t.getIdentifier() == null
					|| t.getIdentifier().trim().isEmpty()) {
				throw new TlfUpdateException("A TLF requires a name and an identifier.");
			}
			if (!identifiers.add(t.getIdentifier())) {
				throw new TlfUpdateException("The TLF identifier " + t.getIdentifier() + " is used more than once.");
			}
			if (t.getId() != null && !existing.containsKey(t.getId())) {
				throw new TlfNotFoundException("The TLF with identifier " + t.getId() + " does not exist.");
			}
			if (t.getParent() != null && TypeConstants.TYPE_SECTION.equals(t.getParent().getTypeId())
					&& !sections.contains(t.getParent().getId())) {
				throw new SectionNotFoundException("The section with identifier " + t.getParent().getId() + " does not exist.");
			}
		}
		Set<String> kept = new HashSet<>();
		for (Tlf t : tlfs) {
			if (t.getId() == null) {
				tlfDao.insertTlf(ownerId, t);
			} else {
				tlfDao.updateTlf(ownerId, t);
			}
			kept.add(t.getId());
		}
		for (String id : existing.keySet()) {
			if (!kept.contains(id)) {
				tlfDao.deleteTlf(id);
			}
		}
		return tlfDao.findTlfs(ownerId);
	}

	/** The TLFs of the owner with the given TLF identifiers (all when null). */
	public List<Tlf> getTlfs(String ownerId, Set<String> tlfIdentifiers) throws TlfNotFoundException {
		List<Tlf> tlfs = tlfDao.findTlfs(ownerId);
		if (tlfIdentifiers == null) {
			return tlfs;
		}
		List<Tlf> found = new ArrayList<>();
		Set<String> missing = new HashSet<>(tlfIdentifiers);
		for (Tlf t : tlfs) {
			if (tlfIdentifiers.contains(t.getIdentifier()) || tlfIdentifiers.contains(t.getId())) {
				found.add(t);
				missing.remove(t.getIdentifier());
				missing.remove(t.getId());
			}
		}
		if (!missing.isEmpty()) {
			throw new TlfNotFoundException("The TLFs " + missing + " do not exist.");
		}
		return found;
	}

	/** The analysis results of the given TLFs of the owner (TLF identifiers or ids; all when null). */
	public List<AnalysisResult> getResults(String ownerId, Set<String> tlfIdentifiers) throws TlfNotFoundException {
		Set<String> tlfIds = new HashSet<>();
		for (Tlf t : getTlfs(ownerId, tlfIdentifiers)) {
			tlfIds.add(t.getId());
		}
		List<AnalysisResult> results = new ArrayList<>();
		for (AnalysisResult r : tlfDao.findResults(ownerId)) {
			if (tlfIds.contains(r.getTlfId())) {
				results.add(r);
			}
		}
		return results;
	}

	/** Removes, updates and creates analysis results of the owner; each must name a TLF of the owner. */
	public void setResults(String ownerId, List<AnalysisResult> results, Set<String> removed)
			throws AnalysisResultsUpdateException, TlfNotFoundException {
		Map<String, String> tlfIds = new HashMap<>();
		for (Tlf t : tlfDao.findTlfs(ownerId)) {
			tlfIds.put(t.getId(), t.getId());
			tlfIds.put(t.getIdentifier(), t.getId());
		}
		Set<String> existing = new HashSet<>();
		for (AnalysisResult r : tlfDao.findResults(ownerId)) {
			existing.add(r.getId());
		}
		for (String id : removed == null ? new HashSet<String>() : removed) {
			if (existing.remove(id)) {
				tlfDao.deleteResult(id);
			}
		}
		for (AnalysisResult r : results) {
			String tlfId = tlfIds.get(r.getTlfId() != null ? r.getTlfId() : r.getTlfIdentifier());
			if (tlfId == null) {
				throw new TlfNotFoundException("The TLF " + (r.getTlfId() != null ? r.getTlfId() : r.getTlfIdentifier()) + " does not exist.");
			}
			r.setTlfId(tlfId);
			if (r.getId() == null) {
				tlfDao.insertResult(ownerId, r);
			} else if (existing.contains(r.getId())) {
				tlfDao.updateResult(r);
			} else {
				String t = "The analysis result with identifier " + r.getId() + " does not exist.";
				throw new AnalysisResultsUpdateException("AnalysisResults.resultNotFound", t, t);
			}
		}
	}

	/** The data sets of the given analysis results of the owner (all when null). */
	public List<AnalysisDataset> getDatasets(String ownerId, Set<String> resultIds) throws AnalysisResultNotFoundException {
		Set<String> known = new HashSet<>();
		for (AnalysisResult r : tlfDao.findResults(ownerId)) {
			known.add(r.getId());
		}
		if (resultIds != null && !known.containsAll(resultIds)) {
			Set<String> missing = new HashSet<>(resultIds);
			missing.removeAll(known);
			throw new AnalysisResultNotFoundException("AnalysisResults.resultNotFound",
					"The analysis results " + missing + " do not exist.");
		}
		List<AnalysisDataset> datasets = new ArrayList<>();
		for (AnalysisDataset d : tlfDao.findDatasets(ownerId)) {
			if (resultIds == null || resultIds.contains(d.getResultId())) {
				datasets.add(d);
			}
		}
		return datasets;
	}

	/** Removes, updates and creates analysis data sets of the owner; each must name a result of the owner. */
	public void setDatasets(String ownerId, List<AnalysisDataset> datasets, Set<String> removed)
			throws AnalysisResultsUpdateException {
		Set<String> results = new HashSet<>();
		for (AnalysisResult r : tlfDao.findResults(ownerId)) {
			results.add(r.getId());
		}
		Set<String> existing = new HashSet<>();
		for (AnalysisDataset d : tlfDao.findDatasets(ownerId)) {
			existing.add(d.getId());
		}
		for (String id : removed == null ? new HashSet<String>() : removed) {
			if (existing.remove(id)) {
				tlfDao.deleteDataset(id);
			}
		}
		for (AnalysisDataset d : datasets) {
			if (d.getResultId() == null || !results.contains(d.getResultId()) || d.getName() == null) {
				String t = "An analysis data set requires a name and an existing analysis result.";
				throw new AnalysisResultsUpdateException("AnalysisResults.datasetInvalid", t, t);
			}
			if (d.getId() == null) {
				tlfDao.insertDataset(ownerId, d);
			} else if (existing.contains(d.getId())) {
				tlfDao.updateDataset(d);
			} else {
				String t = "The analysis data set with identifier " + d.getId() + " does not exist.";
				throw new AnalysisResultsUpdateException("AnalysisResults.datasetNotFound", t, t);
			}
		}
	}

	/**
	 * Writes the sections and TLFs of the owner (with its analysis results and their data sets when asked) as data sets
	 * sections, tlfs, results and datasets into the folder that the info names.
	 */
	public Set<TlfDataSet> export(String ownerId, BatchFileCreateInfo info, boolean includeResults)
			throws RepositoryException, WorkspaceException, ExportException {
		Set<TlfDataSet> files = new LinkedHashSet<>();
		Map<String, String> sectionIdentifiers = new HashMap<>();
		List<String[]> rows = new ArrayList<>();
		List<Section> sections = tlfDao.findSections(ownerId);
		for (Section s : sections) {
			sectionIdentifiers.put(s.getId(), s.getSectionIdentifier());
		}
		for (Section s : sections) {
			rows.add(new String[] { s.getSectionIdentifier(), s.getName(), s.getDescription(),
					s.getParent() == null ? null : sectionIdentifiers.get(s.getParent().getId()), String.valueOf(s.getOrder()) });
		}
		files.add(write(info, "sections", Arrays.asList("sectionidentifier", "sectionname", "description", "parentidentifier", "order"), rows));
		rows = new ArrayList<>();
		for (Tlf t : tlfDao.findTlfs(ownerId)) {
			rows.add(new String[] { t.getIdentifier(), t.getName(),
					t.getParent() == null ? null : sectionIdentifiers.get(t.getParent().getId()), String.valueOf(t.getOrder()),
					t.isEnableAutoFlow() ? "Y" : "N" });
		}
		files.add(write(info, "tlfs", Arrays.asList("tlfidentifier", "tlfname", "sectionidentifier", "tlforder", "autoflow"), rows));
		if (includeResults) {
			rows = new ArrayList<>();
			for (AnalysisResult r : tlfDao.findResults(ownerId)) {
				rows.add(new String[] { r.getId(), r.getTlfIdentifier(), r.getDescription(), r.getReason(), r.getPurpose(),
						r.getAnalysisParameter(), r.getDocumentReference(), r.getDocumentation(), r.getCode(), r.getCodeContext(),
						r.getTableJoinComment(), String.valueOf(r.getOrder()) });
			}
			files.add(write(info, "results", Arrays.asList("resultidentifier", "tlfidentifier", "description", "reason",
					"purpose", "parametercolumn", "identifier", "documentation", "code", "codecontext", "tablejoincomment", "order"), rows));
			rows = new ArrayList<>();
			for (AnalysisDataset d : tlfDao.findDatasets(ownerId)) {
				rows.add(new String[] { d.getResultIdentifier(), d.getTlfIdentifier(), d.getName(), d.getAnalysisColumns(), d.getWhereClause() });
			}
			files.add(write(info, "datasets", Arrays.asList("resultidentifier", "tlfidentifier", "table", "variables", "whereclause"), rows));
		}
		return files;
	}

	private TlfDataSet write(BatchFileCreateInfo info, String name, List<String> columns, List<String[]> rows)
			throws RepositoryException, WorkspaceException, ExportException {
		ExportFileCreateInfo file = new ExportFileCreateInfo(info.getPath(), name, info.getLocation());
		file.setOverwrite(info.isOverwrite());
		file.setEnableVersioning(info.isEnableVersioning());
		file.setComment(info.getComment());
		try {
			return new TlfDataSet(exportHelper.createDataSet(columns, rows, file));
		} catch (IOException e) {
			throw new ExportException(e.getLocalizedMessage(), e);
		}
	}
}
