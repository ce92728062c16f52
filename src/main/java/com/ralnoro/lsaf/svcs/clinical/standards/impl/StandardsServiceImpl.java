/*
 * Serves the reads and changes of data standards from rows held by ClinicalEntityDao:
 * entity-and-version rows (ClinicalEntityRow of kind STANDARD) and per-version item rows
 * (ClinicalItemRow) that are tables, groups or columns linked by parentId. Reads fetch the
 * versions of a standard, pick one (the working one, the latest of a type, or one by label) and
 * build descriptors or whole standards from its items. Changes go through the working version
 * checked out to the caller, write items, then call touch to raise that version's revision.
 * Imports read paired data sets through ClinicalDataSetHelper, create an in-progress standard and
 * validate it; exports write the items back as data sets.
 */
package com.ralnoro.lsaf.svcs.clinical.standards.impl;

import static com.ralnoro.lsaf.svcs.clinical.common.impl.dao.ClinicalEntityRow.isWorking;
import static com.ralnoro.lsaf.svcs.clinical.common.impl.dao.ClinicalEntityRow.latestOfType;
import static com.ralnoro.lsaf.svcs.clinical.common.impl.dao.ClinicalEntityRow.working;

import com.ralnoro.lsaf.svcs.clinical.common.client.BatchFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalComponentUpdateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants;
import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalPrivileges;
import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.TableUpdateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ClinicalParseException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ValidationReportException;
import com.ralnoro.lsaf.svcs.clinical.common.impl.ClinicalDataSetHelper;
import com.ralnoro.lsaf.svcs.clinical.common.impl.dao.ClinicalEntityDao;
import com.ralnoro.lsaf.svcs.clinical.common.impl.dao.ClinicalEntityRow;
import com.ralnoro.lsaf.svcs.clinical.common.impl.dao.ClinicalItemRow;
import com.ralnoro.lsaf.svcs.clinical.excelloader.client.exception.ExcelLoaderException;
import com.ralnoro.lsaf.svcs.clinical.model.client.Model;
import com.ralnoro.lsaf.svcs.clinical.model.client.ModelService;
import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.BaseStandardTypeInfo;
import com.ralnoro.lsaf.svcs.clinical.standards.client.ColumnGroup;
import com.ralnoro.lsaf.svcs.clinical.standards.client.ColumnGroupDescriptor;
import com.ralnoro.lsaf.svcs.clinical.standards.client.ColumnGroupReferenceable;
import com.ralnoro.lsaf.svcs.clinical.standards.client.ColumnTemplate;
import com.ralnoro.lsaf.svcs.clinical.standards.client.ColumnTemplateReferenceable;
import com.ralnoro.lsaf.svcs.clinical.standards.client.ImportSourceType;
import com.ralnoro.lsaf.svcs.clinical.standards.client.ImportStandardParams;
import com.ralnoro.lsaf.svcs.clinical.standards.client.Standard;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardAttributeValue;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardColumnGroups;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardDataSet;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardDescriptor;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardDescriptorCreateResult;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardDescriptorUpdateResult;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardInfo;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardState;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardState.StandardStateId;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardTableTemplates;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardUpdateInfo;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardUpdateStateInfo;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardValidationResult;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardVersionInfo;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardVersionInfo.StandardVersionType;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardsMessages;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardsService;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardsServiceConstants;
import com.ralnoro.lsaf.svcs.clinical.standards.client.TableTemplate;
import com.ralnoro.lsaf.svcs.clinical.standards.client.TableTemplateDescriptor;
import com.ralnoro.lsaf.svcs.clinical.standards.client.TableTemplateDetails;
import com.ralnoro.lsaf.svcs.clinical.standards.client.UpdateStandardFromFileParams;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardCheckinException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardCheckoutException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardDeleteException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardExistsException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardExtractException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardIdNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardImportDuplicateClassTableException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardImportDuplicateColumnException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardImportDuplicateTableException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardImportInvalidWorkSheetException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardImportParsingException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardNameNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardReplaceException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardStateException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardUndoCheckoutException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardUpdateException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardVersionNotFoundException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemNotFoundException;
import com.ralnoro.lsaf.svcs.core.common.client.ValidationMessage;
import com.ralnoro.lsaf.svcs.core.common.client.ValidationResult;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;
import com.ralnoro.lsaf.svcs.security.authorization.server.AccessDecisionManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * The data standards: a standard has table templates and column groups (classes), each with column templates, and
 * is based on a metadata model and a base standard. It is created by an import (in progress until its first
 * check-in), published by check-in (versions 1.0, 2.0 ...), and changed in a checked-out copy of its latest published
 * version. Reading is open to every user; every change needs the privilege to manage standards.
 * <p>
 * Imports and exports use four data sets (CSV text in .sas7bdat files, as the statistics server of this installation
 * stores data sets): reference tables (NAME and one variable per table attribute), reference columns (TABLENAME,
 * ORDER, NAME and the column attributes), column groups (NAME and the group attributes) and class columns
 * (COLUMNGROUPNAME, ORDER, NAME and the column attributes).
 */
@Transactional
public class StandardsServiceImpl implements StandardsService {

	/**
	 * Passed as the first argument of every findVersions call, so lookups by id, version id or
	 * name return only standard rows.
	 */
	static final String KIND = "STANDARD";

	private ClinicalEntityDao clinicalEntityDao;
	private ModelService modelService;
	private AccessDecisionManager accessDecisionManager;
	/**
	 * Reads data set files into ClinicalDataSetHelper.Table objects, writes tables and validation
	 * reports, and reads raw files for the workbook listing.
	 */
	private ClinicalDataSetHelper clinicalDataSetHelper;

	@Required
	public void setClinicalEntityDao(ClinicalEntityDao clinicalEntityDao) {
		this.clinicalEntityDao = clinicalEntityDao;
	}

	@Required
	public void setModelService(ModelService modelService) {
		this.modelService = modelService;
	}

	@Required
	public void setAccessDecisionManager(AccessDecisionManager accessDecisionManager) {
		this.accessDecisionManager = accessDecisionManager;
	}

	@Required
	public void setClinicalDataSetHelper(ClinicalDataSetHelper clinicalDataSetHelper) {
		this.clinicalDataSetHelper = clinicalDataSetHelper;
	}

	// ------------------------------------------------------------------ versions

	private void checkManage() {
		// Each public method that writes calls this before its first write. revertStandardState
		// calls it once itself and again through setStandardState.
		accessDecisionManager.checkPrivilege(ClinicalPrivileges.PRIVILEGE_MANAGE_STANDARDS);
	}

	/** The versions of each standard, oldest first, by standard id. */
	private Map<String, List<ClinicalEntityRow>> allByStandard() {
		// A LinkedHashMap keeps the standards in the order the DAO first returns one of their
		// rows, and each list keeps the DAO's row order. All versions of all standards come from a
		// single findVersions call with no filter.
		Map<String, List<ClinicalEntityRow>> m = new LinkedHashMap<String, List<ClinicalEntityRow>>();
		for (ClinicalEntityRow r : clinicalEntityDao.findVersions(KIND, null, null, null)) {
			List<ClinicalEntityRow> l = m.get(r.id);
			if (l == null) {
				l = new ArrayList<ClinicalEntityRow>();
				m.put(r.id, l);
			}
			l.add(r);
		}
		return m;
	}

	private List<ClinicalEntityRow> versionsOf(String standardId) throws StandardIdNotFoundException {
		Assert.hasText(standardId, "Standard id is required.");
		// The DAO arguments are id, version id and name; only the standard id is given here. An
		// empty result means no such standard, so callers can rely on the list having at least one
		// row and on get(0) for the name.
		List<ClinicalEntityRow> l = clinicalEntityDao.findVersions(KIND, standardId, null, null);
		if (l.isEmpty()) {
			throw new StandardIdNotFoundException(standardId);
		}
		return l;
	}

	private List<ClinicalEntityRow> versionsByName(String name) throws StandardNameNotFoundException {
		Assert.hasText(name, "Standard name is required.");
		// Same lookup by the name argument; StandardNameNotFoundException rather than the id
		// variant signals the miss.
		List<ClinicalEntityRow> l = clinicalEntityDao.findVersions(KIND, null, null, name);
		if (l.isEmpty()) {
			throw new StandardNameNotFoundException(name);
		}
		return l;
	}

	/** The versions of the standard named so, or else of the standard with this id. */
	private List<ClinicalEntityRow> versionsByNameOrId(String nameOrId) throws StandardNotFoundException {
		Assert.hasText(nameOrId, "Standard name is required.");
		// The name is tried first; only if no row carries that name is the argument treated as an
		// id, and then a miss throws StandardIdNotFoundException from versionsOf.
		List<ClinicalEntityRow> l = clinicalEntityDao.findVersions(KIND, null, null, nameOrId);
		return l.isEmpty() ? versionsOf(nameOrId) : l;
	}

	/** The working version of a standard when there is one, else its latest published version. */
	private static ClinicalEntityRow current(List<ClinicalEntityRow> versions) {
		// The working row returned by ClinicalEntityRow.working wins; when it is null the latest
		// PUBLISHED row is used, which can itself be null for a list without one.
		ClinicalEntityRow w = working(versions);
		return w != null ? w : latestOfType(versions, StandardVersionType.PUBLISHED);
	}

	private ClinicalEntityRow versionRow(String versionId) throws StandardVersionNotFoundException {
		Assert.hasText(versionId, "Standard version id is required.");
		// A version id names one version, so the first row found is returned.
		List<ClinicalEntityRow> l = clinicalEntityDao.findVersions(KIND, null, versionId, null);
		if (l.isEmpty()) {
			throw new StandardVersionNotFoundException(versionId);
		}
		return l.get(0);
	}

	private static ClinicalEntityRow ofType(List<ClinicalEntityRow> versions, StandardVersionType type)
			throws StandardVersionNotFoundException {
		Assert.notNull(type, "Standard version type is required.");
		// A missing version of the requested type throws with the standard id and the type, and a
		// null version label.
		ClinicalEntityRow r = latestOfType(versions, type);
		if (r == null) {
			throw new StandardVersionNotFoundException(versions.get(0).id, null, type);
		}
		return r;
	}

	private static ClinicalEntityRow ofVersion(List<ClinicalEntityRow> versions, String version)
			throws StandardVersionNotFoundException {
		Assert.hasText(version, "Standard version is required.");
		// The label must match exactly, for example "2.0"; rows without a label, such as a
		// checked-out copy, never match.
		for (ClinicalEntityRow r : versions) {
			if (version.equals(r.version)) {
				return r;
			}
		}
		throw new StandardVersionNotFoundException(versions.get(0).id, version);
	}

	/** The working version of the standard, which must be checked out to the current user. */
	private ClinicalEntityRow editable(String standardId) throws StandardNotFoundException, StandardUpdateException {
		// Precondition of every content change: versionsOf throws for an unknown id, and the two
		// checks below turn away a standard with no working version and one checked out to another
		// user.
		ClinicalEntityRow w = working(versionsOf(standardId));
		if (w == null) {
			throw new StandardUpdateException(StandardsMessages.UPDATE_ERROR_NOT_CHECKED_OUT, new Object[] { standardId });
		}
		// The exception carries the checked-out copy's name and the user holding it, for the
		// message shown to the caller.
		if (!ServerSecurityContext.getCurrentUserId().equals(w.checkedOutBy)) {
			throw new StandardUpdateException(StandardsMessages.UPDATE_ERROR_NOT_CHECKED_OUT_BY_USER,
					new Object[] { w.name, w.checkedOutBy });
		}
		return w;
	}

	private void touch(ClinicalEntityRow r) {
		// Every content change ends here: the version row gets the current time and user, its
		// revision goes up by one (3 becomes 4) and updateVersion writes the whole row, including
		// any state fields set just before.
		r.lastModified = new Date();
		r.lastModifiedBy = ServerSecurityContext.getCurrentUserId();
		r.revision++;
		clinicalEntityDao.updateVersion(r);
	}

	// ------------------------------------------------------------------ mapping

	private static String stateName(String stateId) {
		// A null id gives a null name; a string that is not a StandardStateId constant makes
		// valueOf throw IllegalArgumentException.
		return stateId == null ? null : stateName(StandardStateId.valueOf(stateId));
	}

	private static String stateName(StandardStateId id) {
		// DEV and PROD have their own names; RETIRED and any other constant fall to the default
		// and are shown as "Retired".
		switch (id) {
		case DEV:
			return "Development";
		case PROD:
			return "Production";
		default:
			return "Retired";
		}
	}

	/**
	 * Copies the version row r onto the descriptor and fills the published fields from the latest
	 * PUBLISHED row among versions. With a one-element list holding only r, those published fields
	 * describe r alone.
	 */
	private static <T extends StandardDescriptor> T fill(T d, ClinicalEntityRow r, List<ClinicalEntityRow> versions) {
		d.setDescription(r.description);
		d.setCreated(r.created);
		d.setCreatedBy(r.createdBy);
		// A descriptor counts as checked out exactly when the row has a user in checkedOutBy; an
		// in-progress standard created by import or copy is one of these.
		d.setCheckedOut(r.checkedOutBy != null);
		d.setCheckedOutBy(r.checkedOutBy);
		d.setCheckedOutDate(r.checkedOutDate);
		d.setCurrentComment(r.currentComment);
		d.setRevision(r.revision);
		d.setState(r.state == null ? null : StandardStateId.valueOf(r.state));
		d.setStateName(stateName(r.state));
		d.setStateComment(r.stateComment);
		// For a standard that was never checked in the published fields stay unset and published
		// is false.
		ClinicalEntityRow published = latestOfType(versions, StandardVersionType.PUBLISHED);
		d.setPublished(published != null);
		if (published != null) {
			d.setPublishedState(StandardStateId.valueOf(published.state));
			d.setPublishedStateName(stateName(published.state));
			d.setPublishedStateComment(published.stateComment);
			d.setCurrentVersion(published.version);
		}
		d.setLastModified(r.lastModified);
		d.setLastModifiedBy(r.lastModifiedBy);
		d.setInProgress(StandardVersionType.INPROGRESS.name().equals(r.type));
		StandardVersionInfo vi = new StandardVersionInfo();
		vi.setVersionId(r.versionId);
		vi.setVersion(r.version);
		// The version type is stored as the enum name, so valueOf rebuilds the
		// StandardVersionType.
		vi.setType(StandardVersionType.valueOf(r.type));
		d.setVersionInfo(vi);
		return d;
	}

	private static BaseStandardTypeInfo baseType(ClinicalEntityRow r) {
		return new BaseStandardTypeInfo(r.baseType, r.baseName, r.baseVersion);
	}

	private static StandardDescriptor toDescriptor(ClinicalEntityRow r, List<ClinicalEntityRow> versions) {
		return fill(new StandardDescriptor(r.id, r.name, baseType(r), r.modelId), r, versions);
	}

	/**
	 * A single findItems call loads every item of the version; columns are grouped first so that
	 * each table and group can take its list in one map lookup.
	 */
	private Standard toStandard(ClinicalEntityRow r, List<ClinicalEntityRow> versions) {
		Standard s = fill(new Standard(r.id, r.name, baseType(r), r.modelId), r, versions);
		List<ClinicalItemRow> items = clinicalEntityDao.findItems(r.versionId);
		Map<String, List<ColumnTemplate>> columns = columnsByParent(items);
		// Tables and groups are added in the order the DAO returns their items; column items are
		// skipped here because they already sit under their parents.
		for (ClinicalItemRow i : items) {
			if (ClinicalItemRow.TABLE.equals(i.kind)) {
				s.getTableTemplates().add(toTable(i, columns));
			} else if (ClinicalItemRow.GROUP.equals(i.kind)) {
				s.getColumnGroups().add(toGroup(i, columns));
			}
		}
		return s;
	}

	/**
	 * Two passes: the first maps the id of each top-level item (null parentId) to its name, the
	 * second groups column items by parentId and gives each column its parent's name. A column
	 * whose parentId matches no top-level item still gets a list, with a null parent name.
	 */
	private static Map<String, List<ColumnTemplate>> columnsByParent(List<ClinicalItemRow> items) {
		Map<String, String> parentNames = new HashMap<String, String>();
		for (ClinicalItemRow i : items) {
			if (i.parentId == null) {
				parentNames.put(i.id, i.name);
			}
		}
		Map<String, List<ColumnTemplate>> m = new HashMap<String, List<ColumnTemplate>>();
		for (ClinicalItemRow i : items) {
			if (ClinicalItemRow.COLUMN.equals(i.kind)) {
				List<ColumnTemplate> l = m.get(i.parentId);
				if (l == null) {
					l = new ArrayList<ColumnTemplate>();
					m.put(i.parentId, l);
				}
				l.add(toColumn(i, parentNames.get(i.parentId)));
			}
		}
		return m;
	}

	private static ColumnTemplate toColumn(ClinicalItemRow i, String parentName) {
		// The attributes are copied into a new list, so later changes to the template's list do
		// not reach the item row.
		ColumnTemplate c = new ColumnTemplate(i.id, i.name, i.parentId);
		c.setParentName(parentName);
		c.setAttributes(new ArrayList<StandardAttributeValue>(i.attributes));
		return c;
	}

	private static TableTemplate toTable(ClinicalItemRow i, Map<String, List<ColumnTemplate>> columns) {
		TableTemplate t = new TableTemplate(i.id, i.name);
		t.setAttributes(new ArrayList<StandardAttributeValue>(i.attributes));
		List<ColumnTemplate> l = columns.get(i.id);
		// A table without column items gets an empty list rather than null, so callers and
		// validate can iterate it directly.
		t.setColumnTemplates(l == null ? new ArrayList<ColumnTemplate>() : l);
		return t;
	}

	private static ColumnGroup toGroup(ClinicalItemRow i, Map<String, List<ColumnTemplate>> columns) {
		List<ColumnTemplate> l = columns.get(i.id);
		ColumnGroup g = new ColumnGroup(i.id, i.name, l == null ? new ArrayList<ColumnTemplate>() : l);
		g.setAttributes(new ArrayList<StandardAttributeValue>(i.attributes));
		// The column count is taken from the list just attached, so it matches the columns the
		// group carries.
		g.setColumnCount(g.getColumnTemplates().size());
		return g;
	}

	private static TableTemplateDescriptor toTableDescriptor(ClinicalItemRow i) {
		TableTemplateDescriptor t = new TableTemplateDescriptor(i.id, i.name);
		t.setAttributes(new ArrayList<StandardAttributeValue>(i.attributes));
		return t;
	}

	/**
	 * Filters the version's items by kind in memory; an unknown version id gives an empty list.
	 */
	private List<ClinicalItemRow> itemsOfKind(String versionId, String kind) {
		List<ClinicalItemRow> l = new ArrayList<ClinicalItemRow>();
		for (ClinicalItemRow i : clinicalEntityDao.findItems(versionId)) {
			if (kind.equals(i.kind)) {
				l.add(i);
			}
		}
		return l;
	}

	/** The columns of the parent items (tables or groups) of a version; all of them when parentIds is null. */
	private Set<ColumnTemplate> columnsOf(String versionId, String parentKind, Collection<String> parentIds,
			Collection<String> columnIds) {
		// The parents are top-level items of parentKind, restricted to parentIds when given; a
		// column passes when its parent is one of them and, when columnIds is given, its own id is
		// listed. Passing GROUP with a table id yields nothing, because the id is not taken as a
		// parent.
		List<ClinicalItemRow> items = clinicalEntityDao.findItems(versionId);
		Set<String> parents = new HashSet<String>();
		for (ClinicalItemRow i : items) {
			if (parentKind.equals(i.kind) && (parentIds == null || parentIds.contains(i.id))) {
				parents.add(i.id);
			}
		}
		Set<ColumnTemplate> result = new LinkedHashSet<ColumnTemplate>();
		// The set follows the iteration order of the HashMap built by columnsByParent, so columns
		// of different parents can come in any order; within one parent they keep the item order.
		for (List<ColumnTemplate> l : columnsByParent(items).values()) {
			for (ColumnTemplate c : l) {
				if (parents.contains(c.getParentId()) && (columnIds == null || columnIds.contains(c.getId()))) {
					result.add(c);
				}
			}
		}
		return result;
	}

	/** The columns with the ids (or of the parents with the ids), wherever they are. */
	private Set<ColumnTemplate> columnsByIds(Collection<String> ids, boolean byParent, String parentKind) {
		// Every version holding one of the ids is searched once, so ids from several standards or
		// versions can be mixed. With byParent the ids name parents and all their columns are
		// returned; otherwise they name columns under any parent of parentKind. Unknown ids add
		// nothing.
		Set<ColumnTemplate> result = new LinkedHashSet<ColumnTemplate>();
		Set<String> versions = new HashSet<String>();
		for (ClinicalItemRow i : clinicalEntityDao.findItemsByIds(ids)) {
			versions.add(i.versionId);
		}
		for (String v : versions) {
			result.addAll(byParent ? columnsOf(v, parentKind, ids, null) : columnsOf(v, parentKind, null, ids));
		}
		return result;
	}

	// ------------------------------------------------------------------ reading

	@Override
	@Transactional(readOnly = true)
	public StandardDescriptor getStandardDescriptorByIdAndVersionType(String standardId, StandardVersionType versionType)
			throws StandardNotFoundException {
		// Reading by version type, for example PUBLISHED, returns the latest row of that type,
		// with the standard's other versions used for the published fields.
		List<ClinicalEntityRow> v = versionsOf(standardId);
		return toDescriptor(ofType(v, versionType), v);
	}

	@Override
	@Transactional(readOnly = true)
	public Standard getStandardByIdAndVersionType(String standardId, StandardVersionType versionType)
			throws StandardNotFoundException {
		List<ClinicalEntityRow> v = versionsOf(standardId);
		return toStandard(ofType(v, versionType), v);
	}

	@Override
	@Transactional(readOnly = true)
	public Standard getStandardByIdAndVersion(String standardId, String version) throws StandardNotFoundException {
		List<ClinicalEntityRow> v = versionsOf(standardId);
		// The version is chosen by its exact label, and the whole standard is assembled from that
		// version's items.
		return toStandard(ofVersion(v, version), v);
	}

	@Override
	@Transactional(readOnly = true)
	public StandardDescriptor getStandardDescriptorById(String standardId) throws StandardNotFoundException {
		List<ClinicalEntityRow> v = versionsOf(standardId);
		return toDescriptor(current(v), v);
	}

	@Override
	@Transactional(readOnly = true)
	public StandardInfo getStandardInfoById(String standardId) throws StandardNotFoundException {
		// The full descriptor serves as the StandardInfo, so callers get the same fields as
		// getStandardDescriptorById.
		return getStandardDescriptorById(standardId);
	}

	@Override
	@Transactional(readOnly = true)
	public Standard getStandardById(String standardId) throws StandardNotFoundException {
		List<ClinicalEntityRow> v = versionsOf(standardId);
		return toStandard(current(v), v);
	}

	@Override
	@Transactional(readOnly = true)
	public StandardDescriptor getStandardDescriptorByVersionId(String standardVersionId) throws StandardNotFoundException {
		ClinicalEntityRow r = versionRow(standardVersionId);
		// versionsOf is called again with the row's standard id so that the descriptor's published
		// fields reflect the whole standard, not only this version.
		return toDescriptor(r, versionsOf(r.id));
	}

	@Override
	@Transactional(readOnly = true)
	public Standard getStandardByVersionId(String standardVersionId) throws StandardNotFoundException {
		ClinicalEntityRow r = versionRow(standardVersionId);
		return toStandard(r, versionsOf(r.id));
	}

	@Override
	@Transactional(readOnly = true)
	public String getStandardNameById(String standardId) throws StandardNotFoundException {
		// Every row of a standard carries its name, so the first row returned gives it.
		return versionsOf(standardId).get(0).name;
	}

	@Override
	@Transactional(readOnly = true)
	public Standard getStandardByName(String canonicalName) throws StandardNotFoundException {
		List<ClinicalEntityRow> v = versionsByName(canonicalName);
		return toStandard(current(v), v);
	}

	@Override
	@Transactional(readOnly = true)
	public StandardDescriptor getStandardDescriptorByName(String canonicalName) throws StandardNotFoundException {
		List<ClinicalEntityRow> v = versionsByName(canonicalName);
		return toDescriptor(current(v), v);
	}

	@Override
	@Transactional(readOnly = true)
	public List<StandardDescriptor> getAllStandardDescriptors() {
		List<StandardDescriptor> l = new ArrayList<StandardDescriptor>();
		for (List<ClinicalEntityRow> v : allByStandard().values()) {
			l.add(toDescriptor(current(v), v));
		}
		return l;
	}

	@Override
	@Transactional(readOnly = true)
	public boolean standardExists(String canonicalName) {
		// A null name is answered false without a DAO call; any row with that name, of any
		// version, counts.
		return canonicalName != null && !clinicalEntityDao.findVersions(KIND, null, null, canonicalName).isEmpty();
	}

	@Override
	@Transactional(readOnly = true)
	public boolean standardVersionExists(String standardVersionId) {
		return standardVersionId != null && !clinicalEntityDao.findVersions(KIND, null, standardVersionId, null).isEmpty();
	}

	@Override
	@Transactional(readOnly = true)
	public Set<ColumnGroup> getColumnGroupsByStandardAndVersion(String canonicalName, String version)
			throws StandardNotFoundException {
		List<ClinicalEntityRow> v = versionsByName(canonicalName);
		// Groups come from the version with the exact label, in item order, wrapped in a
		// LinkedHashSet.
		return new LinkedHashSet<ColumnGroup>(toStandard(ofVersion(v, version), v).getColumnGroups());
	}

	@Override
	@Transactional(readOnly = true)
	public Set<TableTemplate> getTableTemplatesByStandardAndVersion(String canonicalName, String version)
			throws StandardNotFoundException {
		List<ClinicalEntityRow> v = versionsByName(canonicalName);
		return new LinkedHashSet<TableTemplate>(toStandard(ofVersion(v, version), v).getTableTemplates());
	}

	@Override
	@Transactional(readOnly = true)
	public Set<ColumnTemplate> getTableColumnsByParent(String classTemplateId) {
		// The id is taken as a table id; its columns are found in whatever version holds it, and
		// an unknown id yields an empty set.
		return columnsByIds(java.util.Collections.singleton(classTemplateId), true, ClinicalItemRow.TABLE);
	}

	@Override
	@Transactional(readOnly = true)
	public StandardDescriptor getStandardDescriptorByIdAndVersion(String standardId, String version)
			throws StandardNotFoundException {
		List<ClinicalEntityRow> v = versionsOf(standardId);
		return toDescriptor(ofVersion(v, version), v);
	}

	@Override
	@Transactional(readOnly = true)
	public Set<ColumnGroup> getColumnGroupsByStandardVersionId(String standardVersionId)
			throws StandardVersionNotFoundException {
		ClinicalEntityRow r = versionRow(standardVersionId);
		// Only the row itself is passed as the version list, which affects just the published
		// fields of the discarded Standard; the groups do not depend on it.
		return new LinkedHashSet<ColumnGroup>(toStandard(r, java.util.Collections.singletonList(r)).getColumnGroups());
	}

	@Override
	@Transactional(readOnly = true)
	public Set<TableTemplate> getTableTemplatesByStandardVersionId(String standardVersionId)
			throws StandardVersionNotFoundException {
		ClinicalEntityRow r = versionRow(standardVersionId);
		return new LinkedHashSet<TableTemplate>(toStandard(r, java.util.Collections.singletonList(r)).getTableTemplates());
	}

	@Override
	@Transactional(readOnly = true)
	public Set<StandardDescriptor> getVersionsByStandardId(String standardId) throws StandardNotFoundException {
		List<ClinicalEntityRow> v = versionsOf(standardId);
		Set<StandardDescriptor> s = new LinkedHashSet<StandardDescriptor>();
		for (ClinicalEntityRow r : v) {
			s.add(toDescriptor(r, v));
		}
		return s;
	}

	@Override
	@Transactional(readOnly = true)
	public Set<ColumnGroupReferenceable> getColumnGroupDescriptorsByVersionId(String standardVersionId)
			throws StandardVersionNotFoundException {
		Set<ColumnGroupReferenceable> s = new LinkedHashSet<ColumnGroupReferenceable>();
		for (ColumnGroup g : getColumnGroupsByStandardVersionId(standardVersionId)) {
			List<ColumnTemplateReferenceable> columns = new ArrayList<ColumnTemplateReferenceable>();
			for (ColumnTemplate c : g.getColumnTemplates()) {
				// Each column becomes a light reference holding its type id, id, name and parent
				// id, without attributes.
				ColumnTemplateReferenceable r = new ColumnTemplateReferenceable(c.getTypeId(), c.getId());
				r.setName(c.getName());
				r.setParentId(c.getParentId());
				columns.add(r);
			}
			s.add(new ColumnGroupReferenceable(g.getId(), g.getName(), columns));
		}
		return s;
	}

	@Override
	@Transactional(readOnly = true)
	public Set<ColumnGroupDescriptor> getStandardColumnGroupDescriptorsByVersionId(String standardVersionId)
			throws StandardVersionNotFoundException {
		Set<ColumnGroupDescriptor> s = new LinkedHashSet<ColumnGroupDescriptor>();
		for (ColumnGroup g : getColumnGroupsByStandardVersionId(standardVersionId)) {
			ColumnGroupDescriptor d = new ColumnGroupDescriptor(g.getId(), g.getName());
			// The group's attribute list is passed on as it is rather than copied, and the column
			// count is taken from its columns.
			d.setAttributes(g.getAttributes());
			d.setColumnCount(g.getColumnTemplates().size());
			s.add(d);
		}
		return s;
	}

	@Override
	@Transactional(readOnly = true)
	public List<StandardDescriptor> getLatestVersionOfStandardDescriptorsByType(StandardVersionType standardVersionType) {
		Assert.notNull(standardVersionType, "Standard version type is required.");
		List<StandardDescriptor> l = new ArrayList<StandardDescriptor>();
		for (List<ClinicalEntityRow> v : allByStandard().values()) {
			// Standards without a version of the requested type are left out; for the others the
			// latest such version is described.
			ClinicalEntityRow r = latestOfType(v, standardVersionType);
			if (r != null) {
				l.add(toDescriptor(r, v));
			}
		}
		return l;
	}

	@Override
	@Transactional(readOnly = true)
	public List<StandardDescriptor> getLatestPublishedDescriptorsByBaseStandard(String standardCanonicalName) {
		List<StandardDescriptor> l = new ArrayList<StandardDescriptor>();
		for (List<ClinicalEntityRow> v : allByStandard().values()) {
			ClinicalEntityRow r = latestOfType(v, StandardVersionType.PUBLISHED);
			// A null base name on the row, or a null argument (equalsIgnoreCase(null) is false),
			// excludes the standard; "sdtm" matches "SDTM".
			if (r != null && r.baseName != null && r.baseName.equalsIgnoreCase(standardCanonicalName)) {
				l.add(toDescriptor(r, v));
			}
		}
		return l;
	}

	@Override
	@Transactional(readOnly = true)
	public Set<ColumnTemplate> getClassColumnsByStandardAndIds(String standardVersionId, Set<String> columnGroupIds)
			throws StandardNotFoundException {
		// Called only so that an unknown version id throws; the returned row is not used.
		versionRow(standardVersionId);
		return columnsOf(standardVersionId, ClinicalItemRow.GROUP, columnGroupIds, null);
	}

	@Override
	@Transactional(readOnly = true)
	public Standard getStandardByNameAndVersionType(String name, StandardVersionType versionType)
			throws StandardNotFoundException {
		List<ClinicalEntityRow> v = versionsByName(name);
		return toStandard(ofType(v, versionType), v);
	}

	@Override
	@Transactional(readOnly = true)
	public StandardDescriptor getStandardDescriptorByNameAndVersionType(String name, StandardVersionType versionType)
			throws StandardNotFoundException {
		List<ClinicalEntityRow> v = versionsByName(name);
		return toDescriptor(ofType(v, versionType), v);
	}

	@Override
	@Transactional(readOnly = true)
	public TableTemplate getTableTemplateById(String tableTemplateId) {
		// The first item with this id that is a table is used, and its columns come from all items
		// of its version; a group id or unknown id returns null.
		for (ClinicalItemRow i : clinicalEntityDao.findItemsByIds(java.util.Collections.singleton(tableTemplateId))) {
			if (ClinicalItemRow.TABLE.equals(i.kind)) {
				return toTable(i, columnsByParent(clinicalEntityDao.findItems(i.versionId)));
			}
		}
		return null;
	}

	/** The version with the id, or else the current version of the standard with the id; null when neither exists. */
	private ClinicalEntityRow versionOrCurrent(String id) {
		// The argument is tried as a version id first, then as a standard id, whose current
		// version is taken; callers below skip ids for which null comes back.
		List<ClinicalEntityRow> l = clinicalEntityDao.findVersions(KIND, null, id, null);
		if (!l.isEmpty()) {
			return l.get(0);
		}
		l = clinicalEntityDao.findVersions(KIND, id, null, null);
		return l.isEmpty() ? null : current(l);
	}

	@Override
	@Transactional(readOnly = true)
	public Set<StandardTableTemplates> getStandardsTableTemplateNamesByStandardIds(Set<String> standardIds) {
		Set<StandardTableTemplates> s = new LinkedHashSet<StandardTableTemplates>();
		for (String id : standardIds) {
			ClinicalEntityRow r = versionOrCurrent(id);
			if (r != null) {
				// A TreeSet returns the table names sorted, with duplicates removed.
				Set<String> names = new TreeSet<String>();
				for (ClinicalItemRow i : itemsOfKind(r.versionId, ClinicalItemRow.TABLE)) {
					names.add(i.name);
				}
				s.add(new StandardTableTemplates(id, names));
			}
		}
		return s;
	}

	@Override
	@Transactional(readOnly = true)
	public Set<StandardColumnGroups> getStandardsClassColumnNamesByStandards(Set<String> standardVersionIds) {
		Set<StandardColumnGroups> s = new LinkedHashSet<StandardColumnGroups>();
		for (String id : standardVersionIds) {
			ClinicalEntityRow r = versionOrCurrent(id);
			if (r != null) {
				// A TreeMap sorts the entries by group name, while the column names of each group
				// keep their item order; a second group with the same name replaces the first
				// entry.
				Map<String, Set<String>> m = new TreeMap<String, Set<String>>();
				for (ColumnGroup g : toStandard(r, java.util.Collections.singletonList(r)).getColumnGroups()) {
					Set<String> names = new LinkedHashSet<String>();
					for (ColumnTemplate c : g.getColumnTemplates()) {
						names.add(c.getName());
					}
					m.put(g.getName(), names);
				}
				s.add(new StandardColumnGroups(id, m));
			}
		}
		return s;
	}

	@Override
	@Transactional(readOnly = true)
	public Set<TableTemplateDetails> getTableTemplatesByIds(Set<String> tableTemplateIds) {
		Set<TableTemplateDetails> s = new LinkedHashSet<TableTemplateDetails>();
		// Version rows are cached per version id, so several templates from one version cost a
		// single version lookup; ids that are not tables are skipped.
		Map<String, ClinicalEntityRow> versions = new HashMap<String, ClinicalEntityRow>();
		for (ClinicalItemRow i : clinicalEntityDao.findItemsByIds(tableTemplateIds)) {
			if (ClinicalItemRow.TABLE.equals(i.kind)) {
				ClinicalEntityRow r = versions.get(i.versionId);
				if (r == null) {
					r = clinicalEntityDao.findVersions(KIND, null, i.versionId, null).get(0);
					versions.put(i.versionId, r);
				}
				s.add(new TableTemplateDetails(i.id, i.name, r.id, r.name));
			}
		}
		return s;
	}

	@Override
	@Transactional(readOnly = true)
	public TableTemplate getTableTemplateByName(String tableTemplateName, String versionId) {
		List<ClinicalItemRow> items = clinicalEntityDao.findItems(versionId);
		for (ClinicalItemRow i : items) {
			// The name is matched ignoring case and the first table found wins; an unknown version
			// or name returns null.
			if (ClinicalItemRow.TABLE.equals(i.kind) && i.name.equalsIgnoreCase(tableTemplateName)) {
				return toTable(i, columnsByParent(items));
			}
		}
		return null;
	}

	@Override
	@Transactional(readOnly = true)
	public Set<StandardInfo> getStandardInfosByIds(Set<String> standardVersionIds) {
		Set<StandardInfo> s = new LinkedHashSet<StandardInfo>();
		for (String id : standardVersionIds) {
			ClinicalEntityRow r = versionOrCurrent(id);
			if (r != null) {
				// The standard's versions are read directly from the DAO, so the descriptor's
				// published fields consider all of them without versionsOf's not-found check.
				s.add(toDescriptor(r, clinicalEntityDao.findVersions(KIND, r.id, null, null)));
			}
		}
		return s;
	}

	@Override
	@Transactional(readOnly = true)
	public Set<ColumnTemplate> getClassColumnsByIds(Set<String> columnClassIds) {
		return columnsByIds(columnClassIds, false, ClinicalItemRow.GROUP);
	}

	@Override
	@Transactional(readOnly = true)
	public Set<ColumnTemplate> getClassColumnsByColumnsGroupIds(String standardVersionId, Set<String> columnGroupIds) {
		// Unlike getClassColumnsByStandardAndIds there is no version check, so an unknown version
		// id gives an empty set instead of an exception.
		return columnsOf(standardVersionId, ClinicalItemRow.GROUP, columnGroupIds, null);
	}

	@Override
	@Transactional(readOnly = true)
	public Set<ColumnTemplate> getColumnClassesByParent(String classTemplateId) {
		return columnsByIds(java.util.Collections.singleton(classTemplateId), true, ClinicalItemRow.GROUP);
	}

	@Override
	@Transactional(readOnly = true)
	public Set<TableTemplateDescriptor> getStandardTableTemplateDescriptorsByVersionId(String standardVersionId)
			throws StandardVersionNotFoundException {
		// Throws StandardVersionNotFoundException for an unknown id before any items are read.
		versionRow(standardVersionId);
		Set<TableTemplateDescriptor> s = new LinkedHashSet<TableTemplateDescriptor>();
		for (ClinicalItemRow i : itemsOfKind(standardVersionId, ClinicalItemRow.TABLE)) {
			s.add(toTableDescriptor(i));
		}
		return s;
	}

	@Override
	@Transactional(readOnly = true)
	public Set<ColumnTemplate> getTableColumnsByIds(Set<String> columnIds) {
		return columnsByIds(columnIds, false, ClinicalItemRow.TABLE);
	}

	@Override
	@Transactional(readOnly = true)
	public Set<ColumnTemplate> getTableColumnsByStandardAndIds(String standardVersionId, Set<String> columnIds)
			throws StandardNotFoundException {
		versionRow(standardVersionId);
		return columnsOf(standardVersionId, ClinicalItemRow.TABLE, null, columnIds);
	}

	@Override
	@Transactional(readOnly = true)
	public Set<ColumnTemplate> getTableColumnsByTableTemplateIds(String tableTemplateId, Set<String> columnIds) {
		Set<ColumnTemplate> s = new LinkedHashSet<ColumnTemplate>();
		// All columns of the table are loaded first and then filtered; a null columnIds keeps
		// every column.
		for (ColumnTemplate c : getTableColumnsByParent(tableTemplateId)) {
			if (columnIds == null || columnIds.contains(c.getId())) {
				s.add(c);
			}
		}
		return s;
	}

	@Override
	@Transactional(readOnly = true)
	public List<StandardDescriptor> getStandardDescriptorsOfAllVersionTypesByBaseStandard(String standardName) {
		List<StandardDescriptor> l = new ArrayList<StandardDescriptor>();
		for (List<ClinicalEntityRow> v : allByStandard().values()) {
			for (ClinicalEntityRow r : v) {
				// Every version row counts, not only the latest, so a standard with three matching
				// versions contributes three descriptors.
				if (r.baseName != null && r.baseName.equalsIgnoreCase(standardName)) {
					l.add(toDescriptor(r, v));
				}
			}
		}
		return l;
	}

	/** The latest published version of each standard that is not retired. */
	@Override
	@Transactional(readOnly = true)
	public List<StandardDescriptor> getLatestVersionOfStudyAssociableStandardDescriptors() {
		List<StandardDescriptor> l = new ArrayList<StandardDescriptor>();
		for (List<ClinicalEntityRow> v : allByStandard().values()) {
			ClinicalEntityRow r = latestOfType(v, StandardVersionType.PUBLISHED);
			// Standards that were never checked in have no published row and are left out as well.
			if (r != null && !StandardStateId.RETIRED.name().equals(r.state)) {
				l.add(toDescriptor(r, v));
			}
		}
		return l;
	}

	// ------------------------------------------------------------------ states

	@Override
	public Set<StandardState> getStandardStates() {
		return getAllStandardStates();
	}

	@Override
	public Set<StandardState> getAllStandardStates() {
		Set<StandardState> s = new LinkedHashSet<StandardState>();
		// One StandardState per enum constant, in declaration order, each with the name given by
		// stateName.
		for (StandardStateId id : StandardStateId.values()) {
			s.add(new StandardState(id, stateName(id)));
		}
		return s;
	}

	@Override
	public StandardState getStandardState(StandardStateId stateId) {
		return stateId == null ? null : new StandardState(stateId, stateName(stateId));
	}

	@Override
	public StandardStateId getInitialState() {
		// newStandardRow gives each new standard this state.
		return StandardStateId.DEV;
	}

	/**
	 * Sets the state of the latest published version; false when it is in that state already.
	 */
	@Override
	public boolean setStandardState(StandardUpdateStateInfo stateInfo) throws StandardIdNotFoundException, StandardStateException {
		Assert.notNull(stateInfo, "State information is required.");
		// A missing state is rejected before the privilege check and before any lookup.
		if (stateInfo.getStateId() == null) {
			throw new StandardStateException(StandardsMessages.SET_STANDARD_STATE_MISSING_STATE, null);
		}
		checkManage();
		List<ClinicalEntityRow> v = versionsOf(stateInfo.getStandardId());
		// The state lives on the latest published row, not on the working copy; a standard with no
		// published row, such as one still in progress, fails at the next check.
		if (latestOfType(v, StandardVersionType.CHECKEDOUT) != null) {
			throw new StandardStateException(StandardsMessages.SET_STANDARD_STATE_ERROR_CHECKED_OUT, new Object[] { v.get(0).name });
		}
		ClinicalEntityRow p = latestOfType(v, StandardVersionType.PUBLISHED);
		if (p == null) {
			throw new StandardStateException(StandardsMessages.REVERT_STATE_ERROR_NOT_PUBLISHED, new Object[] { v.get(0).name });
		}
		// Setting the state it already has writes nothing and leaves the revision as it is.
		if (stateInfo.getStateId().name().equals(p.state)) {
			return false;
		}
		p.state = stateInfo.getStateId().name();
		p.stateComment = stateInfo.getComment();
		// touch writes the new state and comment together with the raised revision through
		// updateVersion.
		touch(p);
		return true;
	}

	@Override
	public void revertStandardState(String standardId, String standardStateId)
			throws StandardStateException, StandardNotFoundException, StandardCheckoutException {
		Assert.hasText(standardStateId, "Standard state is required.");
		checkManage();
		ClinicalEntityRow w = working(versionsOf(standardId));
		// Only a CHECKEDOUT copy is discarded; an INPROGRESS working version is kept, and since
		// such a standard has no published row, setStandardState then throws.
		if (w != null && StandardVersionType.CHECKEDOUT.name().equals(w.type)) {
			discardCheckout(w);
		}
		// valueOf throws IllegalArgumentException for a name that is no StandardStateId, and the
		// null comment clears the published row's stateComment.
		setStandardState(new StandardUpdateStateInfo(standardId, StandardStateId.valueOf(standardStateId), null));
	}

	// ------------------------------------------------------------------ changes

	@Override
	public void deleteStandard(String standardId) throws StandardNotFoundException, StandardDeleteException {
		checkManage();
		List<ClinicalEntityRow> v = versionsOf(standardId);
		// Only a CHECKEDOUT row blocks deletion; a standard that is still in progress can be
		// deleted.
		if (latestOfType(v, StandardVersionType.CHECKEDOUT) != null) {
			throw new StandardDeleteException(standardId, StandardsMessages.DELETE_STANDARD_ERROR_CHECKED_OUT,
					new Object[] { v.get(0).name });
		}
		// Deleted by standard id, covering its versions through the DAO.
		clinicalEntityDao.deleteEntity(standardId);
	}

	private void rename(ClinicalEntityRow r, String name) throws StandardUpdateException {
		// A null or unchanged name leaves the row alone. A new name already used by rows of
		// another standard throws; if the only rows found belong to this standard, the rename goes
		// ahead.
		if (name != null && !name.equals(r.name)) {
			List<ClinicalEntityRow> named = clinicalEntityDao.findVersions(KIND, null, null, name);
			if (!named.isEmpty() && !named.get(0).id.equals(r.id)) {
				throw new StandardUpdateException(StandardsMessages.RENAME_ERROR_NAME_EXISTS, new Object[] { name });
			}
			r.name = name;
		}
	}

	@Override
	public StandardDescriptor updateStandard(StandardUpdateInfo info)
			throws StandardNotFoundException, StandardUpdateException, ModelNotFoundException {
		Assert.notNull(info, "Standard update information is required.");
		checkManage();
		List<ClinicalEntityRow> v = versionsOf(info.getStandardId());
		ClinicalEntityRow r = current(v);
		rename(r, info.getName());
		r.description = info.getDescription();
		// The name and description are written through updateEntity first; touch then raises the
		// revision of the current version. When no copy is checked out that is the latest
		// published row.
		clinicalEntityDao.updateEntity(r);
		touch(r);
		return getStandardDescriptorById(r.id);
	}

	@Override
	public StandardDescriptor updateStandardProperties(StandardDescriptor standardDescriptor) throws StandardNotFoundException {
		Assert.notNull(standardDescriptor, "Standard is required.");
		checkManage();
		ClinicalEntityRow r = current(versionsOf(standardDescriptor.getId()));
		try {
			rename(r, standardDescriptor.getName());
		} catch (StandardUpdateException e) {
			throw new StandardNameNotFoundException(standardDescriptor.getName());
		}
		r.description = standardDescriptor.getDescription();
		// The base standard fields are replaced only when base information is given; the model id
		// is never changed here.
		if (standardDescriptor.getBaseStandardTypeInfo() != null) {
			r.baseType = standardDescriptor.getBaseStandardTypeInfo().getType();
			r.baseName = standardDescriptor.getBaseStandardTypeInfo().getName();
			r.baseVersion = standardDescriptor.getBaseStandardTypeInfo().getVersion();
		}
		clinicalEntityDao.updateEntity(r);
		touch(r);
		return getStandardDescriptorById(r.id);
	}

	@Override
	public StandardDescriptor checkoutStandard(String standardId) throws StandardNotFoundException, StandardCheckoutException {
		checkManage();
		List<ClinicalEntityRow> v = versionsOf(standardId);
		String user = ServerSecurityContext.getCurrentUserId();
		ClinicalEntityRow w = working(v);
		// Checking out again as the holder returns the existing working version unchanged; this
		// also covers an in-progress standard, whose creator holds it.
		if (w != null) {
			if (user.equals(w.checkedOutBy)) {
				return toDescriptor(w, v);
			}
			throw new StandardCheckoutException(StandardsMessages.CHECKOUT_ERROR_CHECKEDOUT_TO_ANOTHER_USER,
					new Object[] { w.name, w.checkedOutBy });
		}
		ClinicalEntityRow p = latestOfType(v, StandardVersionType.PUBLISHED);
		// A retired standard cannot be checked out; the state comes from its latest published row.
		if (StandardStateId.RETIRED.name().equals(p.state)) {
			throw new StandardCheckoutException(StandardsMessages.CHECKOUT_ERROR_NOT_EDITABLE, new Object[] { p.name });
		}
		// The published version id is kept before p is reused, because after insertVersion
		// p.versionId serves as the target of the item copy.
		String fromVersion = p.versionId;
		Date now = new Date();
		p.checkedOutBy = user;
		p.checkedOutDate = now;
		// The checkout owner and date are written through updateEntity; the version fields below
		// then turn the same object into the new CHECKEDOUT version row, with no label and no
		// comment.
		clinicalEntityDao.updateEntity(p);
		p.version = null;
		p.type = StandardVersionType.CHECKEDOUT.name();
		p.versionComment = null;
		p.versionCreated = now;
		p.versionCreatedBy = user;
		p.lastModified = now;
		p.lastModifiedBy = user;
		clinicalEntityDao.insertVersion(p);
		// The items of the published version are copied into the new checked-out version, so edits
		// there leave the published one as it was.
		clinicalEntityDao.copyItems(fromVersion, p.versionId);
		return getStandardDescriptorById(standardId);
	}

	/** The next published version number: 1.0, 2.0 ... */
	private static String nextVersion(List<ClinicalEntityRow> versions) {
		// Counts the rows that are not working versions and adds one: with published 1.0 and 2.0
		// plus a checked-out copy, n is 2 and the result is "3.0"; a standard still in progress
		// gets "1.0".
		int n = 0;
		for (ClinicalEntityRow r : versions) {
			if (!isWorking(r)) {
				n++;
			}
		}
		return (n + 1) + ".0";
	}

	@Override
	public StandardDescriptor checkinStandard(String standardId, String comment)
			throws StandardNotFoundException, StandardCheckinException {
		checkManage();
		List<ClinicalEntityRow> v = versionsOf(standardId);
		ClinicalEntityRow w = working(v);
		if (w == null) {
			throw new StandardCheckinException(StandardsMessages.CHECKIN_ERROR_NOT_IN_CHECKEDOUT_STATE, new Object[] { v.get(0).name });
		}
		if (!ServerSecurityContext.getCurrentUserId().equals(w.checkedOutBy)) {
			throw new StandardCheckinException(StandardsMessages.CHECKIN_ERROR_NOT_CHECKEDOUT_TO_USER,
					new Object[] { w.name, w.checkedOutBy });
		}
		// The label is computed before the type changes, so the working row itself is not counted.
		w.version = nextVersion(v);
		w.type = StandardVersionType.PUBLISHED.name();
		w.versionComment = comment;
		// touch writes the version fields (label, type, comment, revision); only then are the
		// checkout fields cleared and written through updateEntity, and the comment becomes the
		// standard's current comment.
		touch(w);
		w.checkedOutBy = null;
		w.checkedOutDate = null;
		w.currentComment = comment;
		clinicalEntityDao.updateEntity(w);
		return getStandardDescriptorById(standardId);
	}

	private void discardCheckout(ClinicalEntityRow w) {
		// The working version and its row are removed first; the checkout owner and date are then
		// cleared through updateEntity, so the standard shows as not checked out.
		clinicalEntityDao.deleteVersion(w.versionId);
		w.checkedOutBy = null;
		w.checkedOutDate = null;
		clinicalEntityDao.updateEntity(w);
	}

	@Override
	public StandardDescriptor undoCheckoutStandard(String standardId)
			throws StandardNotFoundException, StandardUndoCheckoutException {
		checkManage();
		List<ClinicalEntityRow> v = versionsOf(standardId);
		ClinicalEntityRow w = latestOfType(v, StandardVersionType.CHECKEDOUT);
		if (w == null) {
			// a standard in progress has no published version to return to
			throw new StandardUndoCheckoutException(StandardsMessages.UNDO_CHECKOUT_ERROR_NOT_CHECKED_OUT,
					new Object[] { v.get(0).name });
		}
		discardCheckout(w);
		return getStandardDescriptorById(standardId);
	}

	/**
	 * Copies a version of a standard (the latest of the version type, or the published version targetVersion) into
	 * a new standard, in progress, named targetCanonicalName.
	 */
	@Override
	public StandardDescriptor copyStandard(String standardId, StandardVersionType targetVersionType, String targetVersion,
			String targetCanonicalName) throws StandardException, ModelNotFoundException {
		Assert.hasText(targetCanonicalName, "Standard name is required.");
		checkManage();
		List<ClinicalEntityRow> v = versionsOf(standardId);
		// A non-blank targetVersion wins and is looked up by label; otherwise a given type picks
		// the latest version of that type; with neither, the current version is copied.
		ClinicalEntityRow source = targetVersion != null && !targetVersion.trim().isEmpty() ? ofVersion(v, targetVersion)
				: targetVersionType != null ? ofType(v, targetVersionType) : current(v);
		// The name check comes after the source lookup, so a missing version is reported before a
		// name clash.
		if (standardExists(targetCanonicalName)) {
			throw new StandardExistsException(null, new Object[] { targetCanonicalName });
		}
		String fromVersion = source.versionId;
		ClinicalEntityRow r = newStandardRow(targetCanonicalName, source.description, source.modelId,
				baseType(source));
		// The copy starts as an in-progress standard held by the caller, with the items of the
		// source version copied into its first version.
		clinicalEntityDao.copyItems(fromVersion, r.versionId);
		return getStandardDescriptorById(r.id);
	}

	private ClinicalEntityRow newStandardRow(String name, String description, String modelId, BaseStandardTypeInfo base) {
		Date now = new Date();
		String user = ServerSecurityContext.getCurrentUserId();
		ClinicalEntityRow r = new ClinicalEntityRow();
		r.kind = KIND;
		r.name = name;
		r.description = description;
		r.modelId = modelId;
		r.baseType = base.getType();
		r.baseName = base.getName();
		r.baseVersion = base.getVersion();
		r.created = now;
		r.createdBy = user;
		r.checkedOutBy = user;
		r.checkedOutDate = now;
		// The entity row is inserted before the version row, and callers read r.id and r.versionId
		// from the row only after both inserts.
		clinicalEntityDao.insertEntity(r);
		r.type = StandardVersionType.INPROGRESS.name();
		r.revision = 1;
		// Every new standard starts in the initial state, at revision 1, as an INPROGRESS version
		// checked out to its creator.
		r.state = getInitialState().name();
		r.versionCreated = now;
		r.versionCreatedBy = user;
		r.lastModified = now;
		r.lastModifiedBy = user;
		clinicalEntityDao.insertVersion(r);
		return r;
	}

	@Override
	public Set<ImportSourceType> getSupportedImportSourceTypes() {
		// Only data sets are accepted; readDataSets rejects every other source type.
		return EnumSet.of(ImportSourceType.DATASET);
	}

	// ------------------------------------------------------------------ import from data sets

	/** Reads the four data sets into items (tables and groups first, then their columns). */
	private List<ClinicalItemRow> readDataSets(ImportSourceType sourceType, ClinicalConstants.SourceLocation location,
			String tablesPath, String tablesVersion, String columnsPath, String columnsVersion, String groupsPath,
			String groupsVersion, String classColumnsPath, String classColumnsVersion)
			throws StandardImportParsingException, StandardImportDuplicateTableException,
			StandardImportDuplicateColumnException, StandardImportDuplicateClassTableException, IOException,
			RepositoryItemNotFoundException, WorkspaceItemNotFoundException {
		// A null source type fails here too, with a null name in the message.
		if (sourceType != ImportSourceType.DATASET) {
			throw new StandardImportParsingException(StandardsMessages.INVALID_CREATE_SOURCE_TYPE,
					new Object[] { sourceType == null ? null : sourceType.getName() });
		}
		boolean tables = hasText(tablesPath);
		boolean columns = hasText(columnsPath);
		boolean groups = hasText(groupsPath);
		boolean classColumns = hasText(classColumnsPath);
		// Each pair must be complete: reference tables need reference columns and groups need
		// class columns, and the reverse; at least one pair must be present. For example, tables
		// and columns without groups pass, while groups alone without class columns fail.
		if (tables && !columns) {
			throw new StandardImportParsingException(StandardsMessages.CREATE_INVALID_DATASET_SOURCE_REFTABLE_NOREFCOL);
		} else if (columns && !tables) {
			throw new StandardImportParsingException(StandardsMessages.CREATE_INVALID_DATASET_SOURCE_REFCOL_NOREFTABLE);
		} else if (groups && !classColumns) {
			throw new StandardImportParsingException(StandardsMessages.CREATE_INVALID_DATASET_SOURCE_COLGRP_NOCLASSCOL);
		} else if (classColumns && !groups) {
			throw new StandardImportParsingException(StandardsMessages.CREATE_INVALID_DATASET_SOURCE_CLASSCOL_NOCOLGRP);
		} else if (!tables && !groups) {
			throw new StandardImportParsingException(StandardsMessages.CREATE_INVALID_DATASET_SOURCE_TYPES);
		}
		List<ClinicalItemRow> items = new ArrayList<ClinicalItemRow>();
		// The table pair is read before the group pair, so the items hold the tables, their
		// columns, then the groups and their columns.
		if (tables) {
			readPair(items, ClinicalItemRow.TABLE, clinicalDataSetHelper.read(tablesPath, tablesVersion, location),
					clinicalDataSetHelper.read(columnsPath, columnsVersion, location), ClinicalConstants.SAS_TABLE_COLUMN_NAME);
		}
		if (groups) {
			readPair(items, ClinicalItemRow.GROUP, clinicalDataSetHelper.read(groupsPath, groupsVersion, location),
					clinicalDataSetHelper.read(classColumnsPath, classColumnsVersion, location),
					ClinicalConstants.SAS_TABLE_COLUMN_GROUP_NAME);
		}
		return items;
	}

	private static boolean hasText(String s) {
		// Whitespace-only paths count as absent, like null.
		return s != null && !s.trim().isEmpty();
	}

	private static void readPair(List<ClinicalItemRow> items, String kind, ClinicalDataSetHelper.Table parents,
			ClinicalDataSetHelper.Table columns, String parentVariable) throws StandardImportParsingException,
			StandardImportDuplicateTableException, StandardImportDuplicateColumnException,
			StandardImportDuplicateClassTableException {
		String name = ClinicalConstants.TABLE_NAME_SAS_NAME;
		// The parent data set needs the name variable, and the column data set needs both the
		// parent variable and the column name variable; a missing one throws with its name.
		if (parents.indexOf(name) < 0) {
			throw new StandardImportParsingException(StandardsMessages.CREATE_INVALID_DATA_MISSING_REQUIRED_COLUMN,
					new Object[] { name });
		}
		for (String required : new String[] { parentVariable, ClinicalConstants.COLUMN_NAME_SAS_NAME }) {
			if (columns.indexOf(required) < 0) {
				throw new StandardImportParsingException(StandardsMessages.CREATE_INVALID_DATA_MISSING_REQUIRED_COLUMN,
						new Object[] { required });
			}
		}
		Map<String, ClinicalItemRow> byName = new LinkedHashMap<String, ClinicalItemRow>();
		int order = 0;
		for (String[] row : parents.rows) {
			String n = parents.value(row, name);
			// A blank name throws with the data row number: order counts the rows before it, so
			// the first data row is reported as order + 2, that is 2.
			if (n == null) {
				throw new StandardImportParsingException(StandardsMessages.CREATE_INVALID_DATA_COLUMN_BLANK,
						new Object[] { name, order + 2 });
			}
			// Names are compared in upper case, so "ae" and "AE" clash; a clash throws the
			// duplicate-table or duplicate-group exception by kind.
			if (byName.containsKey(n.toUpperCase())) {
				if (ClinicalItemRow.TABLE.equals(kind)) {
					throw new StandardImportDuplicateTableException(StandardsMessages.UPDATE_ERROR_DUPLICATE_TABLE_TEMPLATE_NAME,
							new Object[] { n });
				}
				throw new StandardImportDuplicateClassTableException(StandardsMessages.UPDATE_ERROR_DUPLICATE_COLUMN_GROUP,
						new Object[] { n });
			}
			ClinicalItemRow item = new ClinicalItemRow(kind, null, n, ++order);
			// A random id is given before any insert so that the column items below can already
			// point at their parent through parentId.
			item.id = java.util.UUID.randomUUID().toString();
			// Attributes are every other non-empty variable of the row, except the name variable.
			item.attributes.addAll(attributes(parents, row, name));
			byName.put(n.toUpperCase(), item);
		}
		items.addAll(byName.values());
		Set<String> seen = new HashSet<String>();
		int line = 1;
		// line is raised before each row, so the first data row is numbered 2, the same numbering
		// the parent rows use in their messages.
		for (String[] row : columns.rows) {
			line++;
			String parent = columns.value(row, parentVariable);
			String n = columns.value(row, ClinicalConstants.COLUMN_NAME_SAS_NAME);
			if (parent == null || n == null) {
				throw new StandardImportParsingException(StandardsMessages.CREATE_INVALID_DATA_COLUMN_BLANK,
						new Object[] { parent == null ? parentVariable : ClinicalConstants.COLUMN_NAME_SAS_NAME, line });
			}
			// The parent lookup ignores case; a column naming a parent that is not in the parent
			// data set throws a parsing error naming parent.column.
			ClinicalItemRow p = byName.get(parent.toUpperCase());
			if (p == null) {
				throw new StandardImportParsingException(StandardsMessages.CREATE_PARSING_ERROR,
						new Object[] { parent + "." + n });
			}
			// The key parent.column in upper case catches the same column named twice under one
			// parent, whatever its case.
			if (!seen.add((parent + "." + n).toUpperCase())) {
				throw new StandardImportDuplicateColumnException(StandardsMessages.UPDATE_ERROR_DUPLICATE_COLUMN,
						new Object[] { n, parent });
			}
			String o = columns.value(row, ClinicalConstants.COLUMN_ORDER_NAME);
			int ordering;
			try {
				// Without an order value the row number is used; a value such as "3.0" parses to
				// 3, "2.7" is cut to 2, and text that is not a number throws the numeric-value
				// error.
				ordering = o == null ? line : (int) Double.parseDouble(o);
			} catch (NumberFormatException e) {
				throw new StandardImportParsingException(StandardsMessages.CREATE_INVALID_DATA_COLUMN_SHOULD_BE_NUMERIC,
						new Object[] { ClinicalConstants.COLUMN_ORDER_NAME, line });
			}
			ClinicalItemRow c = new ClinicalItemRow(ClinicalItemRow.COLUMN, p.id, n, ordering);
			// The parent variable, the column name and the order are excluded, so only the
			// remaining variables become attributes.
			c.attributes.addAll(attributes(columns, row, parentVariable, ClinicalConstants.COLUMN_NAME_SAS_NAME,
					ClinicalConstants.COLUMN_ORDER_NAME));
			items.add(c);
		}
	}

	/** The non-empty values of the row, except the named variables, as attributes. */
	private static List<StandardAttributeValue> attributes(ClinicalDataSetHelper.Table t, String[] row, String... except) {
		List<StandardAttributeValue> l = new ArrayList<StandardAttributeValue>();
		// Variables are matched to the row by position; names listed in except are skipped
		// ignoring case.
		outer: for (int i = 0; i < t.names.size(); i++) {
			for (String e : except) {
				if (t.names.get(i).equalsIgnoreCase(e)) {
					continue outer;
				}
			}
			// Blank values are dropped and the kept ones are trimmed, so "  x " is stored as "x".
			if (row[i] != null && !row[i].trim().isEmpty()) {
				l.add(new StandardAttributeValue(t.names.get(i), row[i].trim()));
			}
		}
		return l;
	}

	@Override
	public StandardDescriptorCreateResult importStandard(ImportStandardParams params, ExportFileCreateInfo logs)
			throws IOException, RepositoryItemNotFoundException, StandardImportParsingException, StandardExistsException,
			StandardImportInvalidWorkSheetException, ModelNotFoundException, StandardImportDuplicateTableException,
			StandardImportDuplicateColumnException, StandardImportDuplicateClassTableException,
			WorkspaceItemNotFoundException, ValidationReportException, StandardException, ClinicalParseException {
		Assert.notNull(params, "Import parameters are required.");
		Assert.hasText(params.getStandardName(), "Standard name is required.");
		Assert.hasText(params.getMetadataModelId(), "Model id is required.");
		checkManage();
		// A second standard with the same name is refused before the model is read.
		if (standardExists(params.getStandardName())) {
			throw new StandardExistsException(null, new Object[] { params.getStandardName() });
		}
		Model model = modelService.getModelById(params.getMetadataModelId());
		List<String> baseTypes = model.getBaseStandardTypes();
		// When the model lists base standard types, the base standard name must be one of them,
		// compared case-sensitively; an empty list accepts any name, including null.
		if (!baseTypes.isEmpty() && (params.getBaseStandardName() == null || !baseTypes.contains(params.getBaseStandardName()))) {
			throw new StandardException(StandardsMessages.CREATE_ERROR_BASE_TYPE_NOT_SUPPORTED_FOR_MODEL,
					new Object[] { params.getBaseStandardName(), model.getName() });
		}
		// All data sets are read and checked before any row is written, so a parsing or duplicate
		// error leaves no new standard behind.
		List<ClinicalItemRow> items = readDataSets(params.getSourceType(), params.getSrcLocation(),
				params.getReferenceTablesPath(), params.getReferenceTablesVersion(), params.getReferenceColumnsPath(),
				params.getReferenceColumnsVersion(), params.getClassGroupsPath(), params.getClassGroupVersion(),
				params.getClassColumnsPath(), params.getClassColumnsVersion());
		ClinicalEntityRow r = newStandardRow(params.getStandardName(), params.getStandardDesc(), model.getId(),
				new BaseStandardTypeInfo(model.getStandardType(), params.getBaseStandardName(), params.getBaseStandardVersion()));
		clinicalEntityDao.insertItems(r.versionId, items);
		Standard standard = getStandardById(r.id);
		// Validation does not stop the import: the standard is kept even with errors, and the
		// result carries them along with the path of the written report.
		ValidationResult validation = validate(standard, false);
		StandardDescriptorCreateResult result = new StandardDescriptorCreateResult(getStandardDescriptorById(r.id), validation);
		result.setValidationReportPath(clinicalDataSetHelper.writeReport(validation, logs));
		return result;
	}

	@Override
	public StandardDescriptorUpdateResult updateStandardFromFile(String standardId, UpdateStandardFromFileParams params,
			ExportFileCreateInfo logs) throws IOException, RepositoryItemNotFoundException, StandardImportParsingException,
			StandardImportInvalidWorkSheetException, StandardIdNotFoundException, ModelNotFoundException,
			StandardImportDuplicateTableException, StandardImportDuplicateColumnException,
			StandardImportDuplicateClassTableException, StandardUpdateException, StandardNotFoundException,
			WorkspaceItemNotFoundException, StandardReplaceException, ValidationReportException, StandardException,
			ClinicalParseException {
		Assert.notNull(params, "Update parameters are required.");
		checkManage();
		// The standard must be checked out to the caller; the files are then read and checked
		// before any item is changed.
		ClinicalEntityRow w = editable(standardId);
		List<ClinicalItemRow> items = readDataSets(params.getSourceType(), params.getSrcLocation(),
				params.getReferenceTablesPath(), params.getReferenceTablesVersion(), params.getReferenceColumnsPath(),
				params.getReferenceColumnsVersion(), params.getClassGroupsPath(), params.getClassGroupVersion(),
				params.getClassColumnsPath(), params.getClassColumnsVersion());
		List<ClinicalItemRow> existing = clinicalEntityDao.findItems(w.versionId);
		// A missing update action counts as REPLACE: every item of the working version is deleted
		// and the file's items are inserted.
		if (params.getUpdateAction() == null || params.getUpdateAction() == ClinicalConstants.UpdateAction.REPLACE) {
			List<String> ids = new ArrayList<String>();
			for (ClinicalItemRow i : existing) {
				ids.add(i.id);
			}
			clinicalEntityDao.deleteItems(ids);
			clinicalEntityDao.insertItems(w.versionId, items);
		} else {
			// ADD_NEW and UPDATE add the tables and groups that the standard does not have yet
			Set<String> names = new HashSet<String>();
			for (ClinicalItemRow i : existing) {
				if (i.parentId == null) {
					names.add(i.kind + ":" + i.name.toUpperCase());
				}
			}
			Set<String> added = new HashSet<String>();
			List<ClinicalItemRow> toAdd = new ArrayList<ClinicalItemRow>();
			for (ClinicalItemRow i : items) {
				// A top-level item is added only if no existing item has the same kind and
				// upper-cased name; its columns follow through its id in added. For example, with
				// table AE present and a file holding AE and DM, DM and its columns are added
				// while AE and its file columns are skipped. A table and a group with the same
				// name do not clash because the kind is part of the key.
				if (i.parentId == null ? !names.contains(i.kind + ":" + i.name.toUpperCase()) && added.add(i.id)
						: added.contains(i.parentId)) {
					toAdd.add(i);
				}
			}
			clinicalEntityDao.insertItems(w.versionId, toAdd);
		}
		touch(w);
		// The working version is validated by its version id, with warnings, and its report is
		// written like an import's.
		ValidationResult validation = validate(getStandardByVersionId(w.versionId), false);
		StandardDescriptorUpdateResult result = new StandardDescriptorUpdateResult(getStandardDescriptorById(standardId), validation);
		result.setValidationReportPath(clinicalDataSetHelper.writeReport(validation, logs));
		return result;
	}

	@Override
	public Set<String> getWorksheetNames(String sourceId, ClinicalConstants.SourceLocation sourceLocation, String fileExtension)
			throws StandardImportParsingException, WorkspaceItemNotFoundException, RepositoryItemNotFoundException,
			ExcelLoaderException, ClinicalParseException {
		Assert.hasText(sourceId, "Source file path is required.");
		Set<String> names = new LinkedHashSet<String>();
		// The raw bytes are read into memory and opened with Apache POI's WorkbookFactory; the
		// try-with-resources block closes the workbook.
		try (Workbook workbook = WorkbookFactory.create(new ByteArrayInputStream(
				clinicalDataSetHelper.readFile(sourceId, null, sourceLocation)))) {
			for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
				names.add(workbook.getSheetName(i));
			}
		} catch (IOException | RuntimeException e) {
			throw new StandardImportParsingException(StandardsMessages.CREATE_UNABLE_TO_OPEN_FILE, new Object[] { sourceId });
		}
		return names;
	}

	// ------------------------------------------------------------------ content changes

	private static ClinicalItemRow toItem(String kind, String id, String parentId, String name,
			List<StandardAttributeValue> attributes, int ordering) {
		// A null attribute list gives an item without attributes.
		ClinicalItemRow i = new ClinicalItemRow(kind, parentId, name, ordering);
		i.id = id;
		if (attributes != null) {
			i.attributes.addAll(attributes);
		}
		return i;
	}

	private Set<ColumnTemplate> updateColumns(ClinicalComponentUpdateInfo<ColumnTemplate> update, String parentKind)
			throws StandardNotFoundException, StandardUpdateException {
		Assert.notNull(update, "Update information is required.");
		checkManage();
		ClinicalEntityRow w = editable(update.getEntityId());
		List<ClinicalItemRow> existing = clinicalEntityDao.findItems(w.versionId);
		// The map is built once from the items before any change and serves both to find a
		// column's stored row and to check parents.
		Map<String, ClinicalItemRow> byId = new HashMap<String, ClinicalItemRow>();
		for (ClinicalItemRow i : existing) {
			byId.put(i.id, i);
		}
		// Removals run before the given columns are processed.
		if (update.getRemovedIds() != null) {
			clinicalEntityDao.deleteItems(update.getRemovedIds());
		}
		Set<String> parents = new HashSet<String>();
		if (update.getComponents() != null) {
			for (ColumnTemplate c : update.getComponents()) {
				if (c.getName() == null || c.getName().trim().isEmpty()) {
					// A blank or missing column name stops the update at that column.
					throw new StandardUpdateException(StandardsMessages.UPDATE_ERROR_INVALID_COLUMN_NAME, new Object[] { c.getName() });
				}
				ClinicalItemRow old = c.getId() == null ? null : byId.get(c.getId());
				// A column already stored keeps its stored parent, whatever parent id it carries;
				// a new column must name a parent that exists in this version and is of
				// parentKind.
				String parentId = old != null ? old.parentId : c.getParentId();
				ClinicalItemRow parent = parentId == null ? null : byId.get(parentId);
				if (parent == null || !parentKind.equals(parent.kind)) {
					throw new StandardUpdateException(StandardsMessages.UPDATE_ERROR_PARENT_ID_MISSING, new Object[] { c.getName() });
				}
				parents.add(parentId);
				if (old != null) {
					clinicalEntityDao.updateItem(toItem(ClinicalItemRow.COLUMN, old.id, parentId, c.getName(), c.getAttributes(), old.ordering));
				} else {
					// New columns are numbered from the total number of items in the version: with
					// 10 items, two new columns get 11 and 12, because each is added to existing
					// after insert.
					ClinicalItemRow added = toItem(ClinicalItemRow.COLUMN, null, parentId, c.getName(), c.getAttributes(), existing.size() + 1);
					clinicalEntityDao.insertItems(w.versionId, java.util.Collections.singletonList(added));
					existing.add(added);
				}
			}
		}
		touch(w);
		// Only the columns of the parents touched in this call are returned, read again after all
		// writes.
		return columnsOf(w.versionId, parentKind, parents, null);
	}

	@Override
	public Set<ColumnTemplate> updateStandardTableColumns(ClinicalComponentUpdateInfo<ColumnTemplate> updateCollection)
			throws StandardNotFoundException, StandardUpdateException, ModelNotFoundException {
		return updateColumns(updateCollection, ClinicalItemRow.TABLE);
	}

	@Override
	public Set<ColumnTemplate> updateStandardClassColumns(ClinicalComponentUpdateInfo<ColumnTemplate> updateCollection)
			throws StandardNotFoundException, StandardUpdateException, ModelNotFoundException {
		return updateColumns(updateCollection, ClinicalItemRow.GROUP);
	}

	/** Adds, changes or deletes the tables or groups of the working version; returns the ones added or changed. */
	private List<String> updateParents(String standardId, String kind, List<String[]> operations,
			List<List<StandardAttributeValue>> attributes) throws StandardNotFoundException, StandardUpdateException {
		checkManage();
		ClinicalEntityRow w = editable(standardId);
		List<ClinicalItemRow> existing = clinicalEntityDao.findItems(w.versionId);
		List<String> changed = new ArrayList<String>();
		Set<String> deleted = new HashSet<String>();
		for (int n = 0; n < operations.size(); n++) {
			// Each operation is an array of operation name, id and name; attributes.get(n) belongs
			// to the same update.
			String[] op = operations.get(n); // operation, id, name
			ClinicalItemRow old = null;
			for (ClinicalItemRow i : existing) {
				// old is the last item with this id and the same kind; an id of the other kind or
				// an unknown id leaves it null, so the update inserts a new item.
				if (i.id.equals(op[1]) && kind.equals(i.kind)) {
					old = i;
				}
			}
			// Deleting an unknown id does nothing; the deleted id is remembered so that a later
			// operation in the same call may reuse its name.
			if (TableUpdateInfo.TableUpdateOperation.DELETE.name().equals(op[0])) {
				if (old != null) {
					clinicalEntityDao.deleteItems(java.util.Collections.singleton(old.id));
					deleted.add(old.id);
				}
				continue;
			}
			// Empty names are refused with the table or group message according to kind.
			if (op[2] == null || op[2].trim().isEmpty()) {
				throw new StandardUpdateException(ClinicalItemRow.TABLE.equals(kind) ? StandardsMessages.UPDATE_ERROR_INVALID_TABLE_NAME
						: StandardsMessages.UPDATE_ERROR_INVALID_COLUMNGROUP_NAME, new Object[] { op[2] });
			}
			for (ClinicalItemRow i : existing) {
				// Names must be unique per kind ignoring case, apart from the item itself and
				// items deleted earlier in this call; items added earlier in the call are in
				// existing and count too.
				if (kind.equals(i.kind) && i.name.equalsIgnoreCase(op[2]) && (old == null || !old.id.equals(i.id))
						&& !deleted.contains(i.id)) {
					throw new StandardUpdateException(ClinicalItemRow.TABLE.equals(kind)
							? StandardsMessages.UPDATE_ERROR_DUPLICATE_TABLE_TEMPLATE_NAME
							: StandardsMessages.UPDATE_ERROR_DUPLICATE_COLUMN_GROUP, new Object[] { op[2] });
				}
			}
			if (old != null) {
				// An update keeps the item's ordering and stays top-level with a null parent.
				clinicalEntityDao.updateItem(toItem(kind, old.id, null, op[2], attributes.get(n), old.ordering));
				changed.add(old.id);
			} else {
				// A new table or group is numbered from the version's total item count and added
				// to existing, so the next new one gets the following number.
				ClinicalItemRow i = toItem(kind, null, null, op[2], attributes.get(n), existing.size() + 1);
				clinicalEntityDao.insertItems(w.versionId, java.util.Collections.singletonList(i));
				existing.add(i);
				changed.add(i.id);
			}
		}
		touch(w);
		return changed;
	}

	@Override
	public Set<ColumnGroupDescriptor> updateStandardColumnGroupDescriptors(String standardId,
			List<TableUpdateInfo<ColumnGroupDescriptor>> updates)
			throws StandardNotFoundException, StandardUpdateException, ModelNotFoundException {
		List<String[]> ops = new ArrayList<String[]>();
		List<List<StandardAttributeValue>> attributes = new ArrayList<List<StandardAttributeValue>>();
		for (TableUpdateInfo<ColumnGroupDescriptor> u : updates) {
			// The operation name, id and name of each update are packed into the array layout
			// updateParents reads; the attributes are collected in the same order.
			ops.add(new String[] { u.getOperation().name(), u.getTable().getId(), u.getTable().getName() });
			attributes.add(u.getTable().getAttributes());
		}
		List<String> changed = updateParents(standardId, ClinicalItemRow.GROUP, ops, attributes);
		Set<ColumnGroupDescriptor> s = new LinkedHashSet<ColumnGroupDescriptor>();
		// editable is called again only to get the working version id; the descriptors are then
		// kept when their id is in the changed list.
		for (ColumnGroupDescriptor d : getStandardColumnGroupDescriptorsByVersionId(editable(standardId).versionId)) {
			if (changed.contains(d.getId())) {
				s.add(d);
			}
		}
		return s;
	}

	@Override
	public Set<TableTemplateDescriptor> updateStandardTableTemplateDescriptors(String standardId,
			List<TableUpdateInfo<TableTemplateDescriptor>> updates)
			throws StandardNotFoundException, StandardUpdateException, ModelNotFoundException {
		List<String[]> ops = new ArrayList<String[]>();
		List<List<StandardAttributeValue>> attributes = new ArrayList<List<StandardAttributeValue>>();
		for (TableUpdateInfo<TableTemplateDescriptor> u : updates) {
			// Same packing as for column groups, with the table operations.
			ops.add(new String[] { u.getOperation().name(), u.getTable().getId(), u.getTable().getName() });
			attributes.add(u.getTable().getAttributes());
		}
		List<String> changed = updateParents(standardId, ClinicalItemRow.TABLE, ops, attributes);
		Set<TableTemplateDescriptor> s = new LinkedHashSet<TableTemplateDescriptor>();
		// Table descriptors of the working version, kept when updateParents reported their id as
		// changed.
		for (TableTemplateDescriptor d : getStandardTableTemplateDescriptorsByVersionId(editable(standardId).versionId)) {
			if (changed.contains(d.getId())) {
				s.add(d);
			}
		}
		return s;
	}

	// ------------------------------------------------------------------ validation

	private static ValidationMessage message(ValidationMessage.Severity severity, String code, Object... args) {
		MessageSourceAccessor messages = StandardsMessages.getAccessor();
		// The problem text is resolved from StandardsMessages with the arguments filled in; only
		// severity and problem are set.
		ValidationMessage m = new ValidationMessage();
		m.setSeverity(severity);
		m.setProblem(messages.getMessage(code, args));
		return m;
	}

	/**
	 * The errors (no tables and no groups, duplicate table or column names, attribute values longer than the
	 * maximum) and warnings (tables or groups without columns, required tabulation domains missing) of a standard.
	 */
	private ValidationResult validate(Standard standard, boolean skipWarnings) {
		List<ValidationMessage> errors = new ArrayList<ValidationMessage>();
		List<ValidationMessage> warnings = new ArrayList<ValidationMessage>();
		if (standard.getTableTemplates().isEmpty() && standard.getColumnGroups().isEmpty()) {
			errors.add(message(ValidationMessage.Severity.ERROR, StandardsMessages.VALIDATION_NO_DOMAINS, standard.getName()));
		}
		Set<String> tables = new HashSet<String>();
		List<Object[]> parents = new ArrayList<Object[]>();
		for (TableTemplate t : standard.getTableTemplates()) {
			// Table names are collected in upper case; the same set later serves the
			// required-domain check.
			if (!tables.add(t.getName().toUpperCase())) {
				errors.add(message(ValidationMessage.Severity.ERROR, StandardsMessages.VALIDATION_DUPLICATE_DOMAIN, t.getName()));
			}
			// Tables and groups are put into one list of name, attributes, columns and their own
			// no-columns message, so the loop below checks both kinds the same way.
			parents.add(new Object[] { t.getName(), t.getAttributes(), t.getColumnTemplates(), StandardsMessages.VALIDATION_TABLETEMPLATE_NO_COLUMNS });
		}
		for (ColumnGroup g : standard.getColumnGroups()) {
			parents.add(new Object[] { g.getName(), g.getAttributes(), g.getColumnTemplates(), StandardsMessages.VALIDATION_COLUMNGROUP_NO_COLUMNS });
		}
		for (Object[] p : parents) {
			@SuppressWarnings("unchecked")
			List<ColumnTemplate> columns = (List<ColumnTemplate>) p[2];
			if (columns.isEmpty()) {
				warnings.add(message(ValidationMessage.Severity.WARNING, (String) p[3], p[0]));
			}
			@SuppressWarnings("unchecked")
			List<StandardAttributeValue> attributes = new ArrayList<StandardAttributeValue>((List<StandardAttributeValue>) p[1]);
			Set<String> names = new HashSet<String>();
			for (ColumnTemplate c : columns) {
				// Column names clash within one parent ignoring case; the error names the column
				// and its parent.
				if (!names.add(c.getName().toUpperCase())) {
					errors.add(message(ValidationMessage.Severity.ERROR, StandardsMessages.VALIDATION_DUPLICATE_COLUMN, c.getName(), p[0]));
				}
				attributes.addAll(c.getAttributes());
			}
			for (StandardAttributeValue a : attributes) {
				Serializable v = a.getValue();
				// A value longer than MAX_LENGTH_STANDARD_ATTRIBUTE_STRING_VALUE, measured on its
				// toString form, is an error naming the attribute and the parent.
				if (v != null && v.toString().length() > StandardsServiceConstants.MAX_LENGTH_STANDARD_ATTRIBUTE_STRING_VALUE) {
					errors.add(message(ValidationMessage.Severity.ERROR, StandardsMessages.VALIDATION_ATTRIBUTE_VALUE_EXCEEDS_MAX,
							a.getName(), p[0], StandardsServiceConstants.MAX_LENGTH_STANDARD_ATTRIBUTE_STRING_VALUE));
				}
			}
		}
		BaseStandardTypeInfo base = standard.getBaseStandardTypeInfo();
		// Only a base type of exactly "Tabulation" triggers the check; each
		// TabulationRequiredDomains constant whose name is not among the upper-cased table names
		// adds a warning.
		if (base != null && "Tabulation".equals(base.getType())) {
			for (StandardsServiceConstants.TabulationRequiredDomains d : StandardsServiceConstants.TabulationRequiredDomains.values()) {
				if (!tables.contains(d.name())) {
					warnings.add(message(ValidationMessage.Severity.WARNING, StandardsMessages.VALIDATION_REQUIRED_DOMAIN_MISSING, d.name()));
				}
			}
		}
		// With skipWarnings the warnings are replaced by an empty list; the third list is always
		// empty, and the result records the current user and time.
		return new ValidationResult(errors, skipWarnings ? new ArrayList<ValidationMessage>() : warnings,
				new ArrayList<ValidationMessage>(), ServerSecurityContext.getCurrentUserId(), new Date());
	}

	@Override
	@Transactional(readOnly = true)
	public StandardValidationResult validateStandard(Standard standard, boolean skipWarnings, boolean skipGovernance) {
		Assert.notNull(standard, "Standard is required.");
		// The standard passed in is validated as it is, without reading it again; skipGovernance
		// plays no part.
		return new StandardValidationResult(standard.getId(), validate(standard, skipWarnings));
	}

	@Override
	@Transactional(readOnly = true)
	public StandardValidationResult validateStandard(String standardId, boolean skipWarnings, boolean skipGovernance)
			throws StandardVersionNotFoundException {
		try {
			// A StandardVersionNotFoundException passes through unchanged; any other
			// StandardNotFoundException becomes a version-not-found error for the same id with no
			// version.
			return validateStandard(getStandardById(standardId), skipWarnings, skipGovernance);
		} catch (StandardVersionNotFoundException e) {
			throw e;
		} catch (StandardNotFoundException e) {
			throw new StandardVersionNotFoundException(standardId, null);
		}
	}

	@Override
	@Transactional(readOnly = true)
	public String createValidationReport(String standardId, ExportFileCreateInfo reportFile)
			throws StandardVersionNotFoundException, RepositoryException, WorkspaceException, IOException {
		Assert.notNull(reportFile, "Report file details are required.");
		ValidationResult validation = validateStandard(standardId, false, false).getValidationResult();
		try {
			return clinicalDataSetHelper.writeReport(validation, reportFile);
		} catch (ValidationReportException e) {
			throw new IOException(e.getLocalizedMessage(), e);
		}
	}

	// ------------------------------------------------------------------ export to data sets

	private Set<StandardDataSet> export(Standard standard, BatchFileCreateInfo folder)
			throws RepositoryException, WorkspaceException, ExportException {
		Assert.notNull(folder, "Export folder details are required.");
		Assert.hasText(folder.getPath(), "Export folder path is required.");
		Set<StandardDataSet> sets = new LinkedHashSet<StandardDataSet>();
		List<Object[]> parents = new ArrayList<Object[]>();
		// The table pair is written even for a standard without tables, giving two data sets that
		// hold only their variables.
		for (TableTemplate t : standard.getTableTemplates()) {
			parents.add(new Object[] { t.getName(), t.getAttributes(), t.getColumnTemplates() });
		}
		sets.addAll(exportPair(parents, folder, StandardsServiceConstants.REFTABLENAME, StandardsServiceConstants.REFCOLUMNNAME,
				ClinicalConstants.SAS_TABLE_COLUMN_NAME));
		// The group pair is written only when groups exist, so an export yields two or four data
		// sets.
		if (!standard.getColumnGroups().isEmpty()) {
			parents.clear();
			for (ColumnGroup g : standard.getColumnGroups()) {
				parents.add(new Object[] { g.getName(), g.getAttributes(), g.getColumnTemplates() });
			}
			sets.addAll(exportPair(parents, folder, StandardsServiceConstants.CLASSTABLENAME,
					StandardsServiceConstants.CLASSCOLUMNNAME, ClinicalConstants.SAS_TABLE_COLUMN_GROUP_NAME));
		}
		return sets;
	}

	@SuppressWarnings("unchecked")
	private List<StandardDataSet> exportPair(List<Object[]> parents, BatchFileCreateInfo folder, String parentsName,
			String columnsName, String parentVariable) throws RepositoryException, WorkspaceException, ExportException {
		// The parent table starts with the name variable alone, the column table with the parent,
		// order and name variables; values adds attribute variables as they are met.
		ClinicalDataSetHelper.Table pt = new ClinicalDataSetHelper.Table(ClinicalConstants.TABLE_NAME_SAS_NAME);
		ClinicalDataSetHelper.Table ct = new ClinicalDataSetHelper.Table(parentVariable, ClinicalConstants.COLUMN_ORDER_NAME,
				ClinicalConstants.COLUMN_NAME_SAS_NAME);
		List<Map<String, String>> parentRows = new ArrayList<Map<String, String>>();
		List<Map<String, String>> columnRows = new ArrayList<Map<String, String>>();
		for (Object[] p : parents) {
			parentRows.add(values(pt, (List<StandardAttributeValue>) p[1]));
			// The name is put after the attributes, so it wins over an attribute of the same
			// variable.
			parentRows.get(parentRows.size() - 1).put(ClinicalConstants.TABLE_NAME_SAS_NAME, (String) p[0]);
			int order = 0;
			for (ColumnTemplate c : (List<ColumnTemplate>) p[2]) {
				Map<String, String> row = values(ct, c.getAttributes());
				row.put(parentVariable, (String) p[0]);
				// The exported order is renumbered 1, 2, 3 per parent from the list order, not
				// taken from the stored ordering.
				row.put(ClinicalConstants.COLUMN_ORDER_NAME, Integer.toString(++order));
				row.put(ClinicalConstants.COLUMN_NAME_SAS_NAME, c.getName());
				columnRows.add(row);
			}
		}
		List<StandardDataSet> sets = new ArrayList<StandardDataSet>();
		// Tables are written only after every row is collected, because the variable list grows
		// with each new attribute name and every row must fit the final variable list.
		sets.add(new StandardDataSet(writeTable(pt, parentRows, folder, parentsName)));
		sets.add(new StandardDataSet(writeTable(ct, columnRows, folder, columnsName)));
		return sets;
	}

	/** Adds the attribute names to the variables of the table and returns the values by variable. */
	private static Map<String, String> values(ClinicalDataSetHelper.Table t, List<StandardAttributeValue> attributes) {
		Map<String, String> row = new HashMap<String, String>();
		for (StandardAttributeValue a : attributes) {
			// An attribute name not yet present becomes a new variable; the value is stored under
			// the variable's spelling in the table, so writeTable finds it by that name.
			if (t.indexOf(a.getName()) < 0) {
				t.names.add(a.getName());
			}
			row.put(t.names.get(t.indexOf(a.getName())), a.getValue() == null ? null : a.getValue().toString());
		}
		return row;
	}

	private String writeTable(ClinicalDataSetHelper.Table t, List<Map<String, String>> rows, BatchFileCreateInfo folder,
			String name) throws RepositoryException, WorkspaceException, ExportException {
		for (Map<String, String> row : rows) {
			// Each row map becomes an array in variable order; a variable the row does not have is
			// left null.
			String[] values = new String[t.names.size()];
			for (int i = 0; i < values.length; i++) {
				values[i] = row.get(t.names.get(i));
			}
			t.rows.add(values);
		}
		// The folder's location, overwrite, versioning and comment settings are copied onto each
		// file; an IOException while writing becomes an ExportException.
		ExportFileCreateInfo info = new ExportFileCreateInfo(folder.getPath(), name, folder.getLocation());
		info.setOverwrite(folder.isOverwrite());
		info.setEnableVersioning(folder.isEnableVersioning());
		info.setComment(folder.getComment());
		try {
			return clinicalDataSetHelper.write(t, info);
		} catch (IOException e) {
			throw new ExportException(e.getLocalizedMessage(), e);
		}
	}

	@Override
	@Transactional(readOnly = true)
	public Set<StandardDataSet> exportStandardAsDataSets(String standardVersionId, BatchFileCreateInfo toFolderInfo)
			throws StandardVersionNotFoundException, RepositoryException, WorkspaceException, ExportException,
			StandardExtractException, ModelNotFoundException {
		// The version is exported without looking up the standard's other versions.
		return export(getStandardByVersionIdQuietly(standardVersionId), toFolderInfo);
	}

	private Standard getStandardByVersionIdQuietly(String standardVersionId) throws StandardVersionNotFoundException {
		// Only the row itself is used as the version list, so the published fields of the returned
		// Standard describe this row alone.
		ClinicalEntityRow r = versionRow(standardVersionId);
		return toStandard(r, java.util.Collections.singletonList(r));
	}

	/** The standard is named by its name or, as the Java API passes it, by its id. */
	@Override
	@Transactional(readOnly = true)
	public Set<StandardDataSet> exportStandardAsDataSets(String canonicalName, String version, BatchFileCreateInfo toFolderInfo)
			throws StandardNotFoundException, RepositoryException, ExportException, WorkspaceException, ModelNotFoundException {
		// The argument is tried as a name, then as an id, and the version is then picked by exact
		// label.
		List<ClinicalEntityRow> v = versionsByNameOrId(canonicalName);
		return export(toStandard(ofVersion(v, version), v), toFolderInfo);
	}

	/** The standard is named by its name or, as the Java API passes it, by its id. */
	@Override
	@Transactional(readOnly = true)
	public Set<StandardDataSet> exportStandardAsDataSets(String name, StandardVersionType version, BatchFileCreateInfo toFolderInfo)
			throws StandardNotFoundException, RepositoryException, ExportException, WorkspaceException, ModelNotFoundException {
		// The same name-or-id lookup as above, with the latest version of the given type exported.
		List<ClinicalEntityRow> v = versionsByNameOrId(name);
		return export(toStandard(ofType(v, version), v), toFolderInfo);
	}
}
