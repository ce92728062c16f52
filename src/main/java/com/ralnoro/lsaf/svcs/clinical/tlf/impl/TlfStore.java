/*
 * Keeps and exports an owner's sections, TLFs, analysis results and analysis data sets through the
 * DAO, while the export helper reads and writes the data sets. setTlfs checks its whole input
 * before writing anything, whereas setResults and setDatasets apply removals first and then check
 * each item as they write it. importDataSets works in the order sections, TLFs, results, data
 * sets, because each step looks up items written by the step before, and it writes through these
 * same setters. export writes its columns under the names that importDataSets looks up. Both
 * collaborators come in through Required setters.
 */
package com.ralnoro.lsaf.svcs.clinical.tlf.impl;

import com.ralnoro.lsaf.svcs.clinical.arm.client.AnalysisDataset;
import com.ralnoro.lsaf.svcs.clinical.arm.client.AnalysisResult;
import com.ralnoro.lsaf.svcs.clinical.arm.client.TlfImportCollection;
import com.ralnoro.lsaf.svcs.clinical.arm.client.TlfUpdateFromFileInfo;
import com.ralnoro.lsaf.svcs.clinical.arm.client.exception.AnalysisResultNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.arm.client.exception.AnalysisResultsUpdateException;
import com.ralnoro.lsaf.svcs.clinical.common.client.BatchFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants.UpdateAction;
import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ClinicalParseException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException;
import com.ralnoro.lsaf.svcs.clinical.common.impl.ExportHelper;
import com.ralnoro.lsaf.svcs.clinical.standards.client.ImportSourceType;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.Section;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.SectionDescriptor;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.Tlf;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.TlfDataSet;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.SectionNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.exception.TlfImportException;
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
import java.util.LinkedHashMap;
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
		// Only section ids are collected, so a TLF's parent is checked by its id, not by its
		// section identifier.
		Set<String> sections = new HashSet<>();
		for (Section s : tlfDao.findSections(ownerId)) {
			sections.add(s.getId());
		}
		// Keyed by id; these are the TLFs that may be updated, and any of them not named in the
		// input is deleted below.
		Map<String, Tlf> existing = new HashMap<>();
		for (Tlf t : tlfDao.findTlfs(ownerId)) {
			existing.put(t.getId(), t);
		}
		Set<String> identifiers = new HashSet<>();
		// Every TLF is checked in this loop before any write, so one bad entry makes the call
		// throw before anything is changed.
		for (Tlf t : tlfs) {
			if (t.getName() == null || t.getName().trim().isEmpty() || t.getIdentifier() == null
					|| t.getIdentifier().trim().isEmpty()) {
				throw new TlfUpdateException("A TLF requires a name and an identifier.");
			}
			// Identifiers are compared exactly, so two TLFs with identifier T1 make the second one
			// throw, while "T1" and "T1 " count as different.
			if (!identifiers.add(t.getIdentifier())) {
				throw new TlfUpdateException("The TLF identifier " + t.getIdentifier() + " is used more than once.");
			}
			// A non-null id must already belong to this owner; a null id marks a TLF to create.
			if (t.getId() != null && !existing.containsKey(t.getId())) {
				throw new TlfNotFoundException("The TLF with identifier " + t.getId() + " does not exist.");
			}
			// Only parents of the section type must be among the owner's sections; a parent of any
			// other type, such as the TLF root, is not checked.
			if (t.getParent() != null && TypeConstants.TYPE_SECTION.equals(t.getParent().getTypeId())
					&& !sections.contains(t.getParent().getId())) {
				throw new SectionNotFoundException("The section with identifier " + t.getParent().getId() + " does not exist.");
			}
		}
		// The delete pass below keeps exactly those existing ids that appear in the input.
		Set<String> kept = new HashSet<>();
		for (Tlf t : tlfs) {
			if (t.getId() == null) {
				tlfDao.insertTlf(ownerId, t);
			} else {
				tlfDao.updateTlf(ownerId, t);
			}
			kept.add(t.getId());
		}
		// Runs after all inserts and updates, so deletions come last.
		for (String id : existing.keySet()) {
			if (!kept.contains(id)) {
				tlfDao.deleteTlf(id);
			}
		}
		// Reads back from the DAO, so the caller gets the stored state rather than its own input
		// objects.
		return tlfDao.findTlfs(ownerId);
	}

	/** The TLFs of the owner with the given TLF identifiers (all when null). */
	public List<Tlf> getTlfs(String ownerId, Set<String> tlfIdentifiers) throws TlfNotFoundException {
		List<Tlf> tlfs = tlfDao.findTlfs(ownerId);
		// Null means no filter; an empty set gives an empty list without error.
		if (tlfIdentifiers == null) {
			return tlfs;
		}
		List<Tlf> found = new ArrayList<>();
		Set<String> missing = new HashSet<>(tlfIdentifiers);
		for (Tlf t : tlfs) {
			// Each entry may be an identifier or an id: {"T1", "42"} matches the TLF with
			// identifier T1 and the one with id 42, and each match removes both its identifier and
			// its id from missing.
			if (tlfIdentifiers.contains(t.getIdentifier()) || tlfIdentifiers.contains(t.getId())) {
				found.add(t);
				missing.remove(t.getIdentifier());
				missing.remove(t.getId());
			}
		}
		// Any entry that matches neither an identifier nor an id fails the whole call, and the
		// message lists every unmatched entry.
		if (!missing.isEmpty()) {
			throw new TlfNotFoundException("The TLFs " + missing + " do not exist.");
		}
		return found;
	}

	/** The analysis results of the given TLFs of the owner (TLF identifiers or ids; all when null). */
	public List<AnalysisResult> getResults(String ownerId, Set<String> tlfIdentifiers) throws TlfNotFoundException {
		// Goes through getTlfs, so unknown entries throw TlfNotFoundException and null selects
		// every TLF.
		Set<String> tlfIds = new HashSet<>();
		for (Tlf t : getTlfs(ownerId, tlfIdentifiers)) {
			tlfIds.add(t.getId());
		}
		List<AnalysisResult> results = new ArrayList<>();
		for (AnalysisResult r : tlfDao.findResults(ownerId)) {
			// Results are matched only by their stored TLF id, so a result whose TLF id names no
			// TLF of the owner is left out even when no filter is given.
			if (tlfIds.contains(r.getTlfId())) {
				results.add(r);
			}
		}
		return results;
	}

	/** Removes, updates and creates analysis results of the owner; each must name a TLF of the owner. */
	public void setResults(String ownerId, List<AnalysisResult> results, Set<String> removed)
			throws AnalysisResultsUpdateException, TlfNotFoundException {
		// One map serves both lookups: each TLF id maps to itself and each TLF identifier maps to
		// that TLF's id.
		Map<String, String> tlfIds = new HashMap<>();
		for (Tlf t : tlfDao.findTlfs(ownerId)) {
			tlfIds.put(t.getId(), t.getId());
			tlfIds.put(t.getIdentifier(), t.getId());
		}
		Set<String> existing = new HashSet<>();
		for (AnalysisResult r : tlfDao.findResults(ownerId)) {
			existing.add(r.getId());
		}
		// Ids that are not among the owner's results are skipped. A removed id also leaves
		// existing, so passing the same id in results afterwards fails as not existing.
		for (String id : removed == null ? new HashSet<String>() : removed) {
			if (existing.remove(id)) {
				tlfDao.deleteResult(id);
			}
		}
		for (AnalysisResult r : results) {
			// The TLF id wins and the identifier is used only when the id is null; for example, a
			// null TLF id with identifier T1 resolves to the id of TLF T1.
			String tlfId = tlfIds.get(r.getTlfId() != null ? r.getTlfId() : r.getTlfIdentifier());
			if (tlfId == null) {
				throw new TlfNotFoundException("The TLF " + (r.getTlfId() != null ? r.getTlfId() : r.getTlfIdentifier()) + " does not exist.");
			}
			// The resolved id is written back into the caller's object.
			r.setTlfId(tlfId);
			// A null id inserts and an id known for this owner updates; any other id throws, and
			// by then earlier results in the list are already written.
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
		// Every requested id must belong to the owner, and the message lists only the missing
		// ones: asking for {r1, r9} when only r1 exists reports [r9].
		if (resultIds != null && !known.containsAll(resultIds)) {
			Set<String> missing = new HashSet<>(resultIds);
			missing.removeAll(known);
			throw new AnalysisResultNotFoundException("AnalysisResults.resultNotFound",
					"The analysis results " + missing + " do not exist.");
		}
		List<AnalysisDataset> datasets = new ArrayList<>();
		for (AnalysisDataset d : tlfDao.findDatasets(ownerId)) {
			// Null selects every data set; an empty set selects none.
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
		// As in setResults, removals go first and removed ids leave existing, so giving a removed
		// id again fails as not found.
		for (String id : removed == null ? new HashSet<String>() : removed) {
			if (existing.remove(id)) {
				tlfDao.deleteDataset(id);
			}
		}
		for (AnalysisDataset d : datasets) {
			// Checked for each data set while writing; the name must be non-null but may be empty,
			// and the result must be one of the owner's.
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
		// Keeps insertion order, so the returned data sets come as sections, tlfs and then results
		// and datasets.
		Set<TlfDataSet> files = new LinkedHashSet<>();
		// Maps section ids to section identifiers, so parents are written as identifiers, which
		// importDataSets resolves back.
		Map<String, String> sectionIdentifiers = new HashMap<>();
		List<String[]> rows = new ArrayList<>();
		List<Section> sections = tlfDao.findSections(ownerId);
		// Filled in a separate first pass, so a parent listed after its child still resolves.
		for (Section s : sections) {
			sectionIdentifiers.put(s.getId(), s.getSectionIdentifier());
		}
		for (Section s : sections) {
			// A parent id that is not one of the owner's sections, such as the TLF root, gives a
			// null parent identifier; order is written through String.valueOf.
			rows.add(new String[] { s.getSectionIdentifier(), s.getName(), s.getDescription(),
					s.getParent() == null ? null : sectionIdentifiers.get(s.getParent().getId()), String.valueOf(s.getOrder()) });
		}
		files.add(write(info, "sections", Arrays.asList("sectionidentifier", "sectionname", "description", "parentidentifier", "order"), rows));
		rows = new ArrayList<>();
		for (Tlf t : tlfDao.findTlfs(ownerId)) {
			// Autoflow is written as Y or N; importDataSets treats Y in any letter case as true
			// and anything else as false.
			rows.add(new String[] { t.getIdentifier(), t.getName(),
					t.getParent() == null ? null : sectionIdentifiers.get(t.getParent().getId()), String.valueOf(t.getOrder()),
					t.isEnableAutoFlow() ? "Y" : "N" });
		}
		files.add(write(info, "tlfs", Arrays.asList("tlfidentifier", "tlfname", "sectionidentifier", "tlforder", "autoflow"), rows));
		// Without results, only the sections and tlfs data sets are written and returned.
		if (includeResults) {
			rows = new ArrayList<>();
			for (AnalysisResult r : tlfDao.findResults(ownerId)) {
				// The stored result id goes into resultidentifier, which importDataSets then looks
				// up as a result id.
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
		// Each data set gets its own create info, named by the given name, with path, location,
		// overwrite, versioning and comment taken from the shared batch info.
		ExportFileCreateInfo file = new ExportFileCreateInfo(info.getPath(), name, info.getLocation());
		file.setOverwrite(info.isOverwrite());
		file.setEnableVersioning(info.isEnableVersioning());
		file.setComment(info.getComment());
		try {
			return new TlfDataSet(exportHelper.createDataSet(columns, rows, file));
		} catch (IOException e) {
			// An IOException is rethrown as ExportException with the same message and cause.
			throw new ExportException(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Reads sections and TLFs (and analysis results and their data sets, when their data sets are named) as
	 * {@link #export} writes them and brings them into the owner, matched by section identifier, TLF identifier and
	 * result identifier: REPLACE makes the read ones all the owner has, UPDATE writes the read ones over the matching
	 * ones and adds the others, ADD_NEW adds only new ones. The collection holds the read items, by TLF identifier.
	 */
	public TlfImportCollection importDataSets(String ownerId, TlfUpdateFromFileInfo info) throws RepositoryException,
			WorkspaceException, IOException, ClinicalParseException, TlfImportException, SectionNotFoundException,
			TlfNotFoundException, TlfUpdateException, AnalysisResultsUpdateException, AnalysisResultNotFoundException {
		// A null source type is taken as data set input.
		if (info.getSourceType() != null && info.getSourceType() != ImportSourceType.DATASET) {
			throw new TlfImportException("TLFs are imported from data sets, not from " + info.getSourceType().getName() + ".");
		}
		// A null update action falls back to UPDATE.
		UpdateAction action = info.getUpdateAction() == null ? UpdateAction.UPDATE : info.getUpdateAction();
		TlfImportCollection imported = new TlfImportCollection();
		// sections: written first without parents, then with the parents that the data set names
		Map<String, Section> sections = new LinkedHashMap<>();
		// Existing sections are keyed by section identifier, the key the data set uses.
		for (Section s : tlfDao.findSections(ownerId)) {
			sections.put(s.getSectionIdentifier(), s);
		}
		Map<String, String> parents = new HashMap<>();
		// read collects every section identifier in the data set, including rows skipped under
		// ADD_NEW, so REPLACE below does not delete those sections.
		Set<String> read = new HashSet<>();
		for (Map<String, String> o : observations(info.getSectionTablePath(), info.getSectionTableVersion(), info,
				"sectionidentifier", "sectionname")) {
			Section s = sections.get(o.get("sectionidentifier"));
			read.add(o.get("sectionidentifier"));
			// Under ADD_NEW an existing section, parent included, is left as it is.
			if (s != null && action == UpdateAction.ADD_NEW) {
				continue;
			}
			// A new object is built, keeping the stored id when there is one; it carries no parent
			// until the parent pass, which sets one only where the data set names one.
			Section r = new Section(s == null ? null : s.getId(), o.get("sectionname"), o.get("sectionidentifier"), o.get("description"));
			// An empty order cell parses as 0, see number.
			r.setOrder(number(o.get("order")));
			if (s == null) {
				tlfDao.insertSection(ownerId, r);
			} else {
				tlfDao.updateSection(ownerId, r);
			}
			// The map now holds the written object, so the parent pass and the TLF lookups use the
			// new values.
			sections.put(r.getSectionIdentifier(), r);
			// Parents are applied only after all sections are written, so a child may come before
			// its parent in the data set.
			parents.put(r.getSectionIdentifier(), o.get("parentidentifier"));
			imported.getSections().add(r);
		}
		// REPLACE deletes the stored sections missing from the data set; iterating over a copy
		// allows removing entries from the map.
		if (action == UpdateAction.REPLACE) {
			for (Section s : new ArrayList<>(sections.values())) {
				if (!read.contains(s.getSectionIdentifier())) {
					tlfDao.deleteSection(s.getId());
					sections.remove(s.getSectionIdentifier());
				}
			}
		}
		// Runs after the REPLACE deletions, so a parent naming a deleted or unknown section throws
		// SectionNotFoundException.
		for (Map.Entry<String, String> e : parents.entrySet()) {
			if (e.getValue() != null) {
				Section s = sections.get(e.getKey());
				// The parent is a new descriptor built by section, not the stored Section object.
				s.setParent(section(sections, e.getValue()));
				tlfDao.updateSection(ownerId, s);
			}
		}
		// TLFs
		Map<String, Tlf> tlfs = new LinkedHashMap<>();
		// tlfs is the full list handed to setTlfs, starting from the owner's stored TLFs.
		for (Tlf t : tlfDao.findTlfs(ownerId)) {
			tlfs.put(t.getIdentifier(), t);
		}
		// Under REPLACE the list starts empty, so setTlfs deletes every stored TLF that the data
		// set does not name.
		if (action == UpdateAction.REPLACE) {
			tlfs.clear();
		}
		List<Map<String, String>> tlfRows = observations(info.getTlfTablePath(), info.getTlfTableVersion(), info, "tlfidentifier", "tlfname");
		// Rows are matched against stored TLFs through this separate map, because tlfs may have
		// been cleared.
		Map<String, Tlf> existing = new HashMap<>();
		for (Tlf t : tlfDao.findTlfs(ownerId)) {
			existing.put(t.getIdentifier(), t);
		}
		for (Map<String, String> o : tlfRows) {
			Tlf t = existing.get(o.get("tlfidentifier"));
			// Under ADD_NEW a stored TLF named in the data set is skipped, but it stays in tlfs as
			// stored.
			if (t != null && action == UpdateAction.ADD_NEW) {
				continue;
			}
			if (t == null) {
				// A new TLF has a null id, so setTlfs inserts it; a stored one keeps its id and is
				// updated.
				t = new Tlf(null, o.get("tlfname"), o.get("tlfidentifier"));
			}
			t.setName(o.get("tlfname"));
			t.setOrder(number(o.get("tlforder")));
			t.setEnableAutoFlow("Y".equalsIgnoreCase(o.get("autoflow")));
			// Section identifiers resolve against the sections just written; an unknown one throws
			// SectionNotFoundException.
			t.setParent(o.get("sectionidentifier") == null ? null : section(sections, o.get("sectionidentifier")));
			// Keyed by identifier, so when the data set repeats an identifier the last row wins
			// and setTlfs sees that TLF once.
			tlfs.put(t.getIdentifier(), t);
		}
		// Limits the returned collection to TLFs named in the data set, including those skipped
		// under ADD_NEW.
		Set<String> readTlfs = new HashSet<>();
		for (Map<String, String> o : tlfRows) {
			readTlfs.add(o.get("tlfidentifier"));
		}
		// setTlfs checks and writes the whole list and deletes the stored TLFs that are not in it.
		for (Tlf t : setTlfs(ownerId, new ArrayList<>(tlfs.values()))) {
			if (readTlfs.contains(t.getIdentifier())) {
				imported.getTlfs().computeIfAbsent(t.getIdentifier(), k -> new ArrayList<Tlf>()).add(t);
			}
		}
		// analysis results, by the result identifier of the data set (the identifier of an existing result or a new one)
		if (info.getResultTablePath() != null && !info.getResultTablePath().isEmpty()) {
			// Stored results are keyed by id, because resultidentifier holds stored ids as export
			// writes them.
			Map<String, AnalysisResult> results = new HashMap<>();
			for (AnalysisResult r : tlfDao.findResults(ownerId)) {
				results.put(r.getId(), r);
			}
			Map<String, AnalysisResult> byFileId = new LinkedHashMap<>();
			for (Map<String, String> o : observations(info.getResultTablePath(), info.getResultTableVersion(), info,
					"resultidentifier", "tlfidentifier")) {
				// A row whose identifier is not a stored id creates a new result.
				AnalysisResult r = results.get(o.get("resultidentifier"));
				if (r != null && action == UpdateAction.ADD_NEW) {
					continue;
				}
				if (r == null) {
					r = new AnalysisResult();
				}
				// Clearing the TLF id makes setResults resolve the TLF from the row's identifier;
				// a row naming an unknown TLF fails there.
				r.setTlfId(null);
				r.setTlfIdentifier(o.get("tlfidentifier"));
				r.setDescription(o.get("description"));
				r.setReason(o.get("reason"));
				r.setPurpose(o.get("purpose"));
				r.setAnalysisParameter(o.get("parametercolumn"));
				r.setDocumentReference(o.get("identifier"));
				r.setDocumentation(o.get("documentation"));
				r.setCode(o.get("code"));
				r.setCodeContext(o.get("codecontext"));
				r.setTableJoinComment(o.get("tablejoincomment"));
				r.setOrder(number(o.get("order")));
				// Keyed by the file's result identifier, so a repeated identifier keeps the last
				// row.
				byFileId.put(o.get("resultidentifier"), r);
			}
			Set<String> removed = new HashSet<>();
			// Under REPLACE, every stored result that no row reuses is removed; removing a null id
			// for new results has no effect.
			if (action == UpdateAction.REPLACE) {
				removed.addAll(results.keySet());
				for (AnalysisResult r : byFileId.values()) {
					removed.remove(r.getId());
				}
			}
			// setResults deletes before it writes the rows.
			setResults(ownerId, new ArrayList<>(byFileId.values()), removed);
			// results is refreshed with the written objects, keyed by their ids after setResults,
			// so data set rows can also name them by stored id.
			for (AnalysisResult r : byFileId.values()) {
				imported.getResults().computeIfAbsent(r.getTlfIdentifier(), k -> new ArrayList<AnalysisResult>()).add(r);
				results.put(r.getId(), r);
			}
			if (info.getResultDataSetTablePath() != null && !info.getResultDataSetTablePath().isEmpty()) {
				// Stored data sets are keyed by result id and name joined with "|": result 7 with
				// table ADSL gives "7|ADSL".
				Map<String, AnalysisDataset> datasets = new HashMap<>();
				for (AnalysisDataset d : tlfDao.findDatasets(ownerId)) {
					datasets.put(d.getResultId() + "|" + d.getName(), d);
				}
				List<AnalysisDataset> write = new ArrayList<>();
				Set<String> kept = new HashSet<>();
				for (Map<String, String> o : observations(info.getResultDataSetTablePath(), info.getResultDataSetTableVersion(),
						info, "resultidentifier", "table")) {
					// A row's result is looked up first by file identifier from this import, then
					// as a stored result id.
					AnalysisResult r = byFileId.containsKey(o.get("resultidentifier")) ? byFileId.get(o.get("resultidentifier"))
							: results.get(o.get("resultidentifier"));
					if (r == null) {
						throw new AnalysisResultNotFoundException("AnalysisResults.resultNotFound",
								"The analysis result " + o.get("resultidentifier") + " does not exist.");
					}
					AnalysisDataset d = datasets.get(r.getId() + "|" + o.get("table"));
					// kept collects every stored data set the file names, including those skipped
					// under ADD_NEW, so REPLACE does not delete them.
					if (d != null) {
						kept.add(d.getId());
						if (action == UpdateAction.ADD_NEW) {
							continue;
						}
					} else {
						d = new AnalysisDataset();
					}
					// Binds the data set to the result's id, which setDatasets checks against the
					// owner's results.
					d.setResultId(r.getId());
					d.setName(o.get("table"));
					d.setAnalysisColumns(o.get("variables"));
					d.setWhereClause(o.get("whereclause"));
					write.add(d);
					// Only data sets to be written are collected, grouped by the TLF identifier of
					// their result.
					imported.getDatasets().computeIfAbsent(r.getTlfIdentifier(), k -> new ArrayList<AnalysisDataset>()).add(d);
				}
				Set<String> removedSets = new HashSet<>();
				// Under REPLACE, stored data sets the file does not name are removed, including
				// those of results removed above.
				if (action == UpdateAction.REPLACE) {
					for (AnalysisDataset d : datasets.values()) {
						if (!kept.contains(d.getId())) {
							removedSets.add(d.getId());
						}
					}
				}
				setDatasets(ownerId, write, removedSets);
			}
		}
		return imported;
	}

	private List<Map<String, String>> observations(String path, String version, TlfUpdateFromFileInfo info, String... required)
			throws RepositoryException, WorkspaceException, IOException, ClinicalParseException, TlfImportException {
		// required[0] names the missing data set in the message, for example "sectionidentifier".
		if (path == null || path.isEmpty()) {
			throw new TlfImportException("The data set of the " + required[0] + " is required.");
		}
		List<Map<String, String>> l = exportHelper.readObservations(path, version, info.getSrcLocation(), required);
		int line = 1;
		for (Map<String, String> o : l) {
			line++;
			for (String r : required) {
				// Only null is refused here; an empty string passes.
				if (o.get(r) == null) {
					throw new TlfImportException("The variable " + r + " of the data set " + path + " is blank in line " + line + ".");
				}
			}
		}
		return l;
	}

	private static SectionDescriptor section(Map<String, Section> sections, String identifier) throws SectionNotFoundException {
		Section s = sections.get(identifier);
		if (s == null) {
			throw new SectionNotFoundException("The section " + identifier + " does not exist.");
		}
		// Returns a new descriptor with the stored section's id, name, identifier and description,
		// so the parent carries no items.
		return new SectionDescriptor(s.getId(), s.getName(), s.getSectionIdentifier(), s.getDescription());
	}

	private static int number(String value) throws TlfImportException {
		try {
			// The value is parsed as a double and truncated toward zero, so "3.0" gives 3, "2.9"
			// gives 2 and null gives 0; values beyond the int range become Integer.MAX_VALUE or
			// MIN_VALUE.
			return value == null ? 0 : (int) Double.parseDouble(value);
		} catch (NumberFormatException e) {
			throw new TlfImportException("The order " + value + " is not a number.");
		}
	}
}
