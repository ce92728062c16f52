/*
 * Reads, creates, changes, exports and imports the tables of a study, and keeps them through
 * StudyTableDao. Study methods first pass the study through StudyAccess: getStudyContext for reads
 * and getStudyContextForUpdate for changes. Table and column names are matched without regard to
 * case through key(). Every write of a whole table goes through save, which checks name uniqueness
 * and duplicate columns before the DAO is called. An import reads two data sets, then runs parse,
 * validate and merge, and returns the stored tables with a validation report. Because rollbackFor
 * is Exception, checked exceptions roll back the transaction as well.
 */
package com.ralnoro.lsaf.svcs.clinical.study.table.impl;

import com.ralnoro.lsaf.svcs.clinical.common.client.BatchFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants;
import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants.StudyMetadataSourceType;
import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalConstants.UpdateAction;
import com.ralnoro.lsaf.svcs.clinical.common.client.ExportFileCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.TableUpdateInfo;
import com.ralnoro.lsaf.svcs.clinical.common.client.TableUpdateInfo.TableUpdateOperation;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ClinicalParseException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ExportException;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ValidationReportException;
import com.ralnoro.lsaf.svcs.clinical.common.impl.ClinicalDataSetHelper;
import com.ralnoro.lsaf.svcs.clinical.common.server.ClinicalMessages;
import com.ralnoro.lsaf.svcs.clinical.model.client.ModelService;
import com.ralnoro.lsaf.svcs.clinical.model.client.exception.ModelNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.standards.client.ColumnTemplate;
import com.ralnoro.lsaf.svcs.clinical.standards.client.Standard;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardAttributeValue;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardDescriptor;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardsService;
import com.ralnoro.lsaf.svcs.clinical.standards.client.TableTemplate;
import com.ralnoro.lsaf.svcs.clinical.standards.client.TableTemplateDetails;
import com.ralnoro.lsaf.svcs.clinical.standards.client.exception.StandardNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.client.Study;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyIdNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.client.exception.StudyNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.impl.StudyAccess;
import com.ralnoro.lsaf.svcs.clinical.study.impl.dao.StudyDao;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.Column;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.StudyComponentUpdateInfo;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.StudyTable;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.StudyTableCreateInfo;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.StudyTableDataSet;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.StudyTableDescriptor;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.StudyTableInfo;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.StudyTableService;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.StudyTableServiceConstants;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.StudyTableUpdateInfo;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.StudyTableUpdateResult;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.StudyTablesFileInfo;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.exception.StudyTableAssociationException;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.exception.StudyTableCreateException;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.exception.StudyTableNotFoundException;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.exception.StudyTableUpdateException;
import com.ralnoro.lsaf.svcs.clinical.study.table.impl.dao.StudyTableDao;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContext;
import com.ralnoro.lsaf.svcs.content.repository.client.exception.RepositoryException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceException;
import com.ralnoro.lsaf.svcs.core.common.client.ValidationMessage;
import com.ralnoro.lsaf.svcs.core.common.client.ValidationResult;
import com.ralnoro.lsaf.svcs.security.authentication.server.ServerSecurityContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * The tables of studies: per study, base standard and model, tables made from the table templates of a standard or
 * imported from data sets, each with its columns, kept by the {@link StudyTableDao}. Reading needs read permission on
 * the study, changing the manage studies privilege ({@link StudyAccess}).
 * <p>
 * The data sets are those of the standards (CSV text in .sas7bdat files): the tables (NAME and one variable per table
 * attribute) and the columns (TABLENAME, ORDER, NAME and one variable per column attribute).
 */
@Transactional(rollbackFor = Exception.class)
public class StudyTableServiceImpl implements StudyTableService {

	/**
	 * The variable names shared by export and import. NAME holds the table name in the tables data
	 * set and the column name in the columns data set.
	 */
	private static final String NAME = ClinicalConstants.TABLE_NAME_SAS_NAME;
	private static final String TABLENAME = ClinicalConstants.SAS_TABLE_COLUMN_NAME;
	private static final String ORDER = ClinicalConstants.COLUMN_ORDER_NAME;

	/**
	 * Built once per service instance. text() resolves codes through it.
	 */
	private final MessageSourceAccessor messages = ClinicalMessages.getAccessor();

	private StudyAccess studyAccess;
	private StudyDao studyDao;
	private StudyTableDao studyTableDao;
	private StandardsService standardsService;
	private ModelService modelService;
	private ClinicalDataSetHelper clinicalDataSetHelper;

	@Required
	public void setStudyAccess(StudyAccess studyAccess) {
		this.studyAccess = studyAccess;
	}

	@Required
	public void setStudyDao(StudyDao studyDao) {
		this.studyDao = studyDao;
	}

	@Required
	public void setStudyTableDao(StudyTableDao studyTableDao) {
		this.studyTableDao = studyTableDao;
	}

	@Required
	public void setStandardsService(StandardsService standardsService) {
		this.standardsService = standardsService;
	}

	@Required
	public void setModelService(ModelService modelService) {
		this.modelService = modelService;
	}

	@Required
	public void setClinicalDataSetHelper(ClinicalDataSetHelper clinicalDataSetHelper) {
		this.clinicalDataSetHelper = clinicalDataSetHelper;
	}

	/**
	 * Resolves a message code with its arguments. notFound and parseError pass the same code again
	 * as the exception's code.
	 */
	private String text(String code, Object... args) {
		return messages.getMessage(code, args);
	}

	/**
	 * tableIds is formatted into the message as is: one id, a table name, or a whole set.
	 */
	private StudyTableNotFoundException notFound(Object tableIds) {
		return new StudyTableNotFoundException("StudyTableService.tableNotFound", text("StudyTableService.tableNotFound", tableIds));
	}

	/**
	 * Upper-cases with Locale.ROOT, so comparisons do not depend on the server locale, and "dm"
	 * and "DM" give the same key. Null stays null.
	 */
	private static String key(String name) {
		return name == null ? null : name.toUpperCase(Locale.ROOT);
	}

	/**
	 * Uses the name of the base standard type when there is one, else the standard's own name.
	 * This is the value stored as a table's base standard and compared in associateWithStandard
	 * and merge.
	 */
	private static String baseStandard(StandardDescriptor standard) {
		return standard.getBaseStandardTypeInfo() != null ? standard.getBaseStandardTypeInfo().getName() : standard.getName();
	}

	// ------------------------------------------------------------------ reading

	/** The table with its columns, when it exists and its study may be read. */
	private StudyTable table(String tableId) throws StudyTableNotFoundException {
		// Assert throws IllegalArgumentException for a null or blank id.
		Assert.hasText(tableId, "Study table identifier is required.");
		List<StudyTable> l = studyTableDao.findTablesByIds(Collections.singleton(tableId));
		if (l.isEmpty()) {
			throw notFound(tableId);
		}
		try {
			// Checks read access on the table's study. A StudyIdNotFoundException here becomes
			// table-not-found, so an unreadable table is reported the same way as a missing one.
			studyAccess.getStudyContext(l.get(0).getStudyId());
		} catch (StudyIdNotFoundException e) {
			throw notFound(tableId);
		}
		return l.get(0);
	}

	private List<StudyTable> tables(String studyId, String baseStandard, String modelId) throws StudyIdNotFoundException {
		// Access is checked before the query. getStudyTablesByStudyId and getStudyTableByName pass
		// null for both the base standard and the model.
		studyAccess.getStudyContext(studyId);
		return studyTableDao.findTables(studyId, baseStandard, modelId);
	}

	private static StudyTableDescriptor descriptor(StudyTable t) {
		// The attributes set is handed on as the table returns it;
		// StudyTableDescriptor.setAttributes does not copy it.
		StudyTableDescriptor d = new StudyTableDescriptor(t.getId(), t.getStudyId(), t.getName(), t.getBaseStandard(), t.getModelId());
		d.setStandardId(t.getStandardId());
		d.setAttributes(t.getAttributes());
		return d;
	}

	private static StudyTableInfo info(StudyTableDescriptor t) {
		return new StudyTableInfo(t.getId(), t.getStudyId(), t.getName());
	}

	private static Set<StudyTableDescriptor> descriptors(Collection<StudyTable> tables) {
		// Keeps the DAO order. Descriptors equal by id and name collapse into one entry.
		Set<StudyTableDescriptor> s = new LinkedHashSet<>();
		for (StudyTable t : tables) {
			s.add(descriptor(t));
		}
		return s;
	}

	private static Set<StudyTableInfo> infos(Collection<StudyTable> tables) {
		Set<StudyTableInfo> s = new LinkedHashSet<>();
		for (StudyTable t : tables) {
			s.add(info(t));
		}
		return s;
	}

	@Override
	public StudyTable getStudyTableById(String tableId) throws StudyTableNotFoundException {
		return table(tableId);
	}

	@Override
	public StudyTableDescriptor getStudyTableDescriptorById(String tableId) throws StudyTableNotFoundException {
		return descriptor(table(tableId));
	}

	@Override
	public Set<StudyTableDescriptor> getStudyTableDescriptorsByStudyAndBaseStandard(String studyId, String standardId, String modelId)
			throws StudyNotFoundException {
		return descriptors(tables(studyId, standardId, modelId));
	}

	@Override
	public Set<StudyTable> getStudyTablesByStudyAndBaseStandard(String studyId, String standardId, String modelId)
			throws StudyNotFoundException {
		// The parameter named standardId is passed on as the base standard filter, as in the other
		// methods of this group.
		return new LinkedHashSet<>(tables(studyId, standardId, modelId));
	}

	@Override
	public Set<StudyTable> getStudyTablesByStudyAndBaseStandardAndNames(String studyId, String standardId, String modelId,
			Set<String> tableNames) throws StudyNotFoundException {
		// Requested names are keyed, so "ae" selects the table "AE". Requested names with no table
		// are skipped silently.
		Set<String> keys = new HashSet<>();
		for (String n : tableNames) {
			keys.add(key(n));
		}
		Set<StudyTable> s = new LinkedHashSet<>();
		for (StudyTable t : tables(studyId, standardId, modelId)) {
			if (keys.contains(key(t.getName()))) {
				s.add(t);
			}
		}
		return s;
	}

	@Override
	public Set<StudyTableInfo> getStudyTableInfoByStudyAndBaseStandard(String studyId, String standardId, String modelId)
			throws StudyNotFoundException {
		return infos(tables(studyId, standardId, modelId));
	}

	@Override
	public Set<StudyTable> getStudyTablesByIds(String studyId, String standardId, String modelId, Set<String> tableIds)
			throws StudyNotFoundException, StudyTableNotFoundException {
		Set<StudyTable> s = byIds(tables(studyId, standardId, modelId), tableIds);
		// Only tables of this study, base standard and model count. For example, asking for {a, b,
		// c} when only a matches throws with the missing ids [b, c]; set order is not fixed.
		if (s.size() < tableIds.size()) {
			Set<String> missing = new HashSet<>(tableIds);
			for (StudyTable t : s) {
				missing.remove(t.getId());
			}
			throw notFound(missing);
		}
		return s;
	}

	/**
	 * Filters in DAO order. Ids that match no table are dropped silently, so callers that must
	 * report them compare sizes.
	 */
	private static Set<StudyTable> byIds(Collection<StudyTable> tables, Set<String> tableIds) {
		Set<StudyTable> s = new LinkedHashSet<>();
		for (StudyTable t : tables) {
			if (tableIds.contains(t.getId())) {
				s.add(t);
			}
		}
		return s;
	}

	@Override
	public Set<StudyTable> getStudyTablesByStudyId(String studyId) throws StudyNotFoundException {
		return new LinkedHashSet<>(tables(studyId, null, null));
	}

	@Override
	public Set<StudyTableDescriptor> getStudyTableDescriptorsByIds(String studyId, String standardId, String modelId,
			Set<String> tableIds) throws StudyNotFoundException {
		// Unlike getStudyTablesByIds, ids that match no table are not reported.
		return descriptors(byIds(tables(studyId, standardId, modelId), tableIds));
	}

	@Override
	public Set<Column> getColumnsByStudyTable(String tableId) throws StudyTableNotFoundException {
		return table(tableId).getColumns();
	}

	@Override
	public Set<Column> getColumnsByTableIds(String studyId, String standardId, String modelId, Set<String> tableIds)
			throws StudyNotFoundException, StudyTableNotFoundException {
		// Columns from all the tables go into one LinkedHashSet. Per Column.equals, columns with
		// equal id, name and tableId merge, provided the superclass equality also accepts them.
		Set<Column> columns = new LinkedHashSet<>();
		for (StudyTable t : getStudyTablesByIds(studyId, standardId, modelId, tableIds)) {
			columns.addAll(t.getColumns());
		}
		return columns;
	}

	/** The table of that name (any case) whose standard, or base standard, is the one given. */
	@Override
	public StudyTable getStudyTableByName(String studyId, String standardId, String name) throws StudyTableNotFoundException {
		// Scans every table of the study and returns the first match. A null standardId accepts
		// any table; otherwise either the table's standard id or its base standard name must equal
		// it. key(name).equals needs a non-null name.
		try {
			for (StudyTable t : tables(studyId, null, null)) {
				if (key(name).equals(key(t.getName()))
						&& (standardId == null || standardId.equals(t.getStandardId()) || standardId.equals(t.getBaseStandard()))) {
					return t;
				}
			}
		} catch (StudyIdNotFoundException e) {
			// reported below
		}
		throw notFound(name);
	}

	@Override
	public boolean studyTableExistsByName(String studyId, String standardID, String modelId, String tableName) {
		try {
			// An unknown or unreadable study gives false rather than an exception.
			return find(tables(studyId, standardID, modelId), tableName) != null;
		} catch (StudyIdNotFoundException e) {
			return false;
		}
	}

	/**
	 * Returns the first case-insensitive match in list order, or null. key is called on each
	 * stored name before equals, so stored names must not be null.
	 */
	private static StudyTable find(Collection<StudyTable> tables, String name) {
		for (StudyTable t : tables) {
			if (key(t.getName()).equals(key(name))) {
				return t;
			}
		}
		return null;
	}

	@Override
	public boolean studyTableExistsById(String tableId) {
		// Any StudyTableNotFoundException from table(), including for a study the caller cannot
		// read, gives false. A blank id still fails the Assert and throws.
		try {
			table(tableId);
			return true;
		} catch (StudyTableNotFoundException e) {
			return false;
		}
	}

	// ------------------------------------------------------------------ tables from the standards

	/** A new table of the study from a table template of the standard, its columns in the order of the template. */
	private static StudyTable fromTemplate(TableTemplate template, String studyId, StandardDescriptor standard) {
		// Builds an unsaved table with no id. Attributes of the table and of each column are
		// copied with their ids cleared, so nothing carries a template attribute's id. Columns
		// keep the template's iteration order in a LinkedHashSet.
		StudyTable t = new StudyTable();
		t.setName(template.getName());
		t.setStudyId(studyId);
		t.setBaseStandard(baseStandard(standard));
		t.setModelId(standard.getMetadataId());
		t.setStandardId(standard.getId());
		t.setAttributes(copy(template.getAttributes()));
		Set<Column> columns = new LinkedHashSet<>();
		for (ColumnTemplate ct : template.getColumnTemplates()) {
			Column c = new Column();
			c.setName(ct.getName());
			c.setAttributes(copy(ct.getAttributes()));
			columns.add(c);
		}
		t.setColumns(columns);
		return t;
	}

	/**
	 * Null gives an empty set. Each value is copied and its id cleared. Order is kept.
	 */
	private static Set<StandardAttributeValue> copy(Collection<StandardAttributeValue> attributes) {
		Set<StandardAttributeValue> s = new LinkedHashSet<>();
		if (attributes != null) {
			for (StandardAttributeValue a : attributes) {
				StandardAttributeValue c = new StandardAttributeValue(a);
				c.setId(null);
				s.add(c);
			}
		}
		return s;
	}

	private static TableTemplate template(Standard standard, String tableTemplateIdOrName, boolean byName) {
		for (TableTemplate t : standard.getTableTemplates()) {
			// By name the match ignores case; by id it is exact. The first match wins.
			if (byName ? key(t.getName()).equals(key(tableTemplateIdOrName)) : t.getId().equals(tableTemplateIdOrName)) {
				return t;
			}
		}
		return null;
	}

	@Override
	public StudyTable create(StudyTableCreateInfo infoAdds, String studyId)
			throws StandardNotFoundException, StudyNotFoundException, StudyTableCreateException, ModelNotFoundException {
		Assert.notNull(infoAdds, "Study table create information is required.");
		// Steps in order: update access, the standard by id, the model of that standard (which
		// must exist), then the template by id within that standard.
		studyAccess.getStudyContextForUpdate(studyId);
		Standard standard = standardsService.getStandardById(infoAdds.getStandardId());
		modelService.getModelDescriptorById(standard.getMetadataId());
		TableTemplate template = template(standard, infoAdds.getTableTemplateId(), false);
		if (template == null) {
			throw new StudyTableCreateException("StudyTableService.templateNotFound",
					text("StudyTableService.templateNotFound", infoAdds.getTableTemplateId(), standard.getName()));
		}
		StudyTable t = fromTemplate(template, studyId, standard);
		// A given name replaces the template name only when it is not blank, and it is stored
		// trimmed.
		if (infoAdds.getStudyTableName() != null && !infoAdds.getStudyTableName().trim().isEmpty()) {
			t.setName(infoAdds.getStudyTableName().trim());
		}
		// Uniqueness holds within the study, base standard and model, ignoring case. For example,
		// an existing "DM" blocks a new table named "dm".
		if (find(studyTableDao.findTables(studyId, t.getBaseStandard(), t.getModelId()), t.getName()) != null) {
			throw new StudyTableCreateException("StudyTableService.tableExists",
					text("StudyTableService.tableExists", t.getName(), t.getBaseStandard()));
		}
		studyTableDao.insertTable(t);
		return t;
	}

	@Override
	public void associateWithStandard(String studyId, Set<String> tableIds, String standardId) throws StandardNotFoundException,
			StudyNotFoundException, StudyTableNotFoundException, StudyTableAssociationException, ModelNotFoundException {
		Assert.notEmpty(tableIds, "Study table identifiers are required.");
		studyAccess.getStudyContextForUpdate(studyId);
		StandardDescriptor standard = standardsService.getStandardDescriptorById(standardId);
		Set<StudyTable> tables = byIds(studyTableDao.findTables(studyId, null, null), tableIds);
		// If any id is not a table of the study, the whole requested set is reported.
		if (tables.size() < tableIds.size()) {
			throw notFound(tableIds);
		}
		for (StudyTable t : tables) {
			// The table must already have this base standard (as derived by baseStandard) and this
			// model; only the standard id changes. A mismatch on a later table throws after
			// earlier tables were updated, and the rollback on Exception undoes those updates.
			if (!baseStandard(standard).equals(t.getBaseStandard()) || !Objects.equals(standard.getMetadataId(), t.getModelId())) {
				throw new StudyTableAssociationException("StudyTableService.standardMismatch", text("StudyTableService.standardMismatch",
						standard.getName(), t.getBaseStandard(), t.getModelId(), t.getName()));
			}
			t.setStandardId(standard.getId());
			studyTableDao.updateTable(t);
		}
	}

	/**
	 * For each table template, the study table it makes: an update of the study table of that name for the base
	 * standard and model of its standard, else an addition.
	 */
	@Override
	public Set<TableUpdateInfo<StudyTableDescriptor>> getStudyTablesFromTableTemplates(String studyId, Set<String> tableTemplateIds) {
		try {
			// Turns the two checked failures of fromTemplates into an unchecked
			// IllegalArgumentException with the same message and cause.
			return fromTemplates(studyId, tableTemplateIds);
		} catch (StudyIdNotFoundException | StudyTableAssociationException e) {
			throw new IllegalArgumentException(e.getLocalizedMessage(), e);
		}
	}

	private Set<TableUpdateInfo<StudyTableDescriptor>> fromTemplates(String studyId, Set<String> tableTemplateIds)
			throws StudyIdNotFoundException, StudyTableAssociationException {
		// Saves nothing; it only describes what each template would make. Read access suffices.
		Assert.notNull(tableTemplateIds, "Table template identifiers are required.");
		studyAccess.getStudyContext(studyId);
		Set<TableUpdateInfo<StudyTableDescriptor>> s = new LinkedHashSet<>();
		Set<String> missing = new HashSet<>(tableTemplateIds);
		for (TableTemplateDetails d : standardsService.getTableTemplatesByIds(tableTemplateIds)) {
			StandardDescriptor standard;
			try {
				standard = standardsService.getStandardDescriptorById(d.getStandardId());
			} catch (StandardNotFoundException e) {
				// A template whose standard cannot be found stays in missing, so it is reported
				// together with ids the standards service did not return at all.
				continue;
			}
			missing.remove(d.getId());
			StudyTable t = fromTemplate(standardsService.getTableTemplateById(d.getId()), studyId, standard);
			StudyTable existing = find(studyTableDao.findTables(studyId, t.getBaseStandard(), t.getModelId()), t.getName());
			if (existing != null) {
				// A match gives the descriptor the stored table's id and the UPDATE operation.
				// Otherwise the id stays null and the operation is ADD.
				t.setId(existing.getId());
			}
			s.add(new TableUpdateInfo<StudyTableDescriptor>(descriptor(t),
					existing != null ? TableUpdateOperation.UPDATE : TableUpdateOperation.ADD));
		}
		if (!missing.isEmpty()) {
			// The empty string fills the standard-name argument of the shared message.
			throw new StudyTableAssociationException("StudyTableService.templateNotFound",
					text("StudyTableService.templateNotFound", missing, ""));
		}
		return s;
	}

	@Override
	public Set<TableUpdateInfo<StudyTableInfo>> getStudyTableInfoFromTableTemplates(String studyId, Set<String> tableTemplateIds)
			throws StudyIdNotFoundException, StudyTableAssociationException {
		Set<TableUpdateInfo<StudyTableInfo>> s = new LinkedHashSet<>();
		// The same result as fromTemplates, with each descriptor reduced to id, study id and name.
		for (TableUpdateInfo<StudyTableDescriptor> u : fromTemplates(studyId, tableTemplateIds)) {
			s.add(new TableUpdateInfo<StudyTableInfo>(info(u.getTable()), u.getOperation()));
		}
		return s;
	}

	// ------------------------------------------------------------------ export

	private ExportFileCreateInfo fileIn(BatchFileCreateInfo folder, String name) {
		// Each file takes the folder's path, location, overwrite, versioning and comment settings.
		// Only the file name differs.
		ExportFileCreateInfo info = new ExportFileCreateInfo(folder.getPath(), name, folder.getLocation());
		info.setOverwrite(folder.isOverwrite());
		info.setEnableVersioning(folder.isEnableVersioning());
		info.setComment(folder.getComment());
		return info;
	}

	private StudyTableDataSet write(ClinicalDataSetHelper.Table t, BatchFileCreateInfo folder, String name)
			throws RepositoryException, WorkspaceException, ExportException {
		try {
			// The helper returns the path written. An IOException is wrapped in ExportException
			// with its message and cause.
			return new StudyTableDataSet(clinicalDataSetHelper.write(t, fileIn(folder, name)));
		} catch (IOException e) {
			throw new ExportException(e.getLocalizedMessage(), e);
		}
	}

	/** Adds the rows (values by variable) to the data set, whose variables are the fixed ones, then the others as met. */
	private static void addRows(ClinicalDataSetHelper.Table t, List<Map<String, String>> rows) {
		// Two passes are needed: the first collects every variable found in any row, so each row
		// array gets the final width. For example, with fixed NAME, the rows {NAME=DM, LABEL=x}
		// and {NAME=AE, CLASS=y} give variables NAME, LABEL, CLASS and the arrays [DM, x, null]
		// and [AE, null, y].
		for (Map<String, String> row : rows) {
			for (String name : row.keySet()) {
				if (t.indexOf(name) < 0) {
					t.names.add(name);
				}
			}
		}
		for (Map<String, String> row : rows) {
			String[] values = new String[t.names.size()];
			for (Map.Entry<String, String> e : row.entrySet()) {
				values[t.indexOf(e.getKey())] = e.getValue();
			}
			t.rows.add(values);
		}
	}

	/**
	 * fixed holds flat name/value pairs, for example {TABLENAME, "DM", ORDER, "1", NAME, "AGE"}.
	 * Fixed values go in first, and containsKey is case-sensitive. An attribute with exactly a
	 * fixed name, or a second attribute with the same name, is dropped. Values are written with
	 * toString; null stays null.
	 */
	private static Map<String, String> values(String[] fixed, Collection<StandardAttributeValue> attributes) {
		Map<String, String> row = new LinkedHashMap<>();
		for (int i = 0; i < fixed.length; i += 2) {
			row.put(fixed[i], fixed[i + 1]);
		}
		for (StandardAttributeValue a : attributes) {
			if (!row.containsKey(a.getName())) {
				row.put(a.getName(), a.getValue() == null ? null : a.getValue().toString());
			}
		}
		return row;
	}

	/** Two data sets in the folder: {base standard}_tables and {base standard}_columns. */
	@Override
	public Set<StudyTableDataSet> exportTablesByBaseStandardAndModelToDataSets(String studyId, String standardId, String modelId,
			BatchFileCreateInfo exportInfo)
			throws StudyNotFoundException, RepositoryException, WorkspaceException, ExportException, ModelNotFoundException {
		Assert.notNull(exportInfo, "Export folder details are required.");
		Assert.hasText(standardId, "Base standard name is required.");
		// Access is checked in tables() before the model check that follows. standardId holds a
		// base standard name here.
		List<StudyTable> tables = tables(studyId, standardId, modelId);
		modelService.getModelDescriptorById(modelId);
		List<Map<String, String>> tableRows = new ArrayList<>();
		List<Map<String, String>> columnRows = new ArrayList<>();
		for (StudyTable t : tables) {
			tableRows.add(values(new String[] { NAME, t.getName() }, t.getAttributes()));
			// ORDER is the 1-based position in the table's column iteration order and restarts for
			// each table: DM's columns get 1, 2, 3, and AE's start again at 1.
			int order = 0;
			for (Column c : t.getColumns()) {
				columnRows.add(values(new String[] { TABLENAME, t.getName(), ORDER, Integer.toString(++order), NAME, c.getName() },
						c.getAttributes()));
			}
		}
		ClinicalDataSetHelper.Table tablesSet = new ClinicalDataSetHelper.Table(NAME);
		addRows(tablesSet, tableRows);
		ClinicalDataSetHelper.Table columnsSet = new ClinicalDataSetHelper.Table(TABLENAME, ORDER, NAME);
		addRows(columnsSet, columnRows);
		// File names use the base standard lower-cased with Locale.ROOT plus the two suffixes. The
		// set returns the tables data set first, then the columns data set.
		String base = standardId.toLowerCase(Locale.ROOT);
		Set<StudyTableDataSet> s = new LinkedHashSet<>();
		s.add(write(tablesSet, exportInfo, base + StudyTableServiceConstants.EXPORT_TABLES_SUFFIX));
		s.add(write(columnsSet, exportInfo, base + StudyTableServiceConstants.EXPORT_COLUMNS_SUFFIX));
		return s;
	}

	/** One data set without observations per table, named as the table, its variables the columns. */
	@Override
	public Set<StudyTableDataSet> exportZeroObsDataSetsForStudyTablesByBaseStandardAndModel(String studyId, String standardId,
			String modelId, Set<String> studyTableNames, BatchFileCreateInfo exportInfo)
			throws StudyNotFoundException, RepositoryException, ExportException, ModelNotFoundException, WorkspaceException {
		Assert.notNull(exportInfo, "Export folder details are required.");
		// Here the model is checked before study access, unlike in the other export.
		modelService.getModelDescriptorById(modelId);
		// A null names set means all tables. Otherwise names are matched without regard to case,
		// and unknown names are skipped silently.
		Set<StudyTable> tables = studyTableNames == null ? new LinkedHashSet<>(tables(studyId, standardId, modelId))
				: getStudyTablesByStudyAndBaseStandardAndNames(studyId, standardId, modelId, studyTableNames);
		Set<StudyTableDataSet> s = new LinkedHashSet<>();
		for (StudyTable t : tables) {
			// A data set with one variable per column name and no rows, written under the
			// lower-cased table name.
			ClinicalDataSetHelper.Table set = new ClinicalDataSetHelper.Table();
			for (Column c : t.getColumns()) {
				set.names.add(c.getName());
			}
			s.add(write(set, exportInfo, t.getName().toLowerCase(Locale.ROOT)));
		}
		return s;
	}

	@Override
	public Set<StudyTableDataSet> exportZeroObsDataSetsForAllStudyTablesByBaseStandardAndModel(String studyId, String standardId,
			String modelId, BatchFileCreateInfo exportInfo)
			throws RepositoryException, ExportException, ModelNotFoundException, WorkspaceException, StudyNotFoundException {
		return exportZeroObsDataSetsForStudyTablesByBaseStandardAndModel(studyId, standardId, modelId, null, exportInfo);
	}

	// ------------------------------------------------------------------ updates

	/** The study table in the study, for a change. */
	private StudyTable own(String studyId, String tableId) throws StudyTableNotFoundException {
		// Does not check access itself; callers have already checked update access on studyId. It
		// only confirms that the table belongs to that study. A null id is not found without a DAO
		// call.
		List<StudyTable> l = tableId == null ? Collections.<StudyTable> emptyList()
				: studyTableDao.findTablesByIds(Collections.singleton(tableId));
		if (l.isEmpty() || !l.get(0).getStudyId().equals(studyId)) {
			throw notFound(tableId);
		}
		return l.get(0);
	}

	private void checkName(StudyTable t) throws StudyTableUpdateException {
		StudyTable other = find(studyTableDao.findTables(t.getStudyId(), t.getBaseStandard(), t.getModelId()), t.getName());
		// The table itself is excluded by id. A new table has a null id, so any other table with
		// the same name, ignoring case, blocks it.
		if (other != null && !other.getId().equals(t.getId())) {
			throw new StudyTableUpdateException("StudyTableService.tableExists",
					text("StudyTableService.tableExists", t.getName(), t.getBaseStandard()));
		}
	}

	/** The columns in their order, each name once. */
	private List<Column> columnList(StudyTable t, Collection<Column> columns) throws StudyTableUpdateException {
		Set<String> names = new HashSet<>();
		for (Column c : columns) {
			// A null name, or a name already seen ignoring case, throws duplicateColumn. For
			// example, "AGE" and "age" clash. The list keeps the given order.
			if (c.getName() == null || !names.add(key(c.getName()))) {
				throw new StudyTableUpdateException("StudyTableService.duplicateColumn",
						text("StudyTableService.duplicateColumn", t.getName(), c.getName()));
			}
		}
		return new ArrayList<>(columns);
	}

	/** Adds the table, or writes it and its columns when it exists. */
	private void save(StudyTable t, boolean exists) throws StudyTableUpdateException {
		// Both checks run before any write. The Assert throws IllegalArgumentException for a blank
		// name.
		Assert.hasText(t.getName(), "Study table name is required.");
		checkName(t);
		List<Column> columns = columnList(t, t.getColumns());
		if (exists) {
			studyTableDao.updateTable(t);
			studyTableDao.saveColumns(t.getId(), columns);
		} else {
			// A new table's columns are reset to the checked list in the same order before the
			// insert.
			t.setColumns(new LinkedHashSet<>(columns));
			studyTableDao.insertTable(t);
		}
	}

	@Override
	public void updateStudyTables(StudyTableUpdateInfo updInfo) throws StudyNotFoundException, StandardNotFoundException,
			StudyTableNotFoundException, ModelNotFoundException, StudyTableUpdateException {
		Assert.notNull(updInfo, "Study table update information is required.");
		String studyId = updInfo.getStudyId();
		studyAccess.getStudyContextForUpdate(studyId);
		modelService.getModelDescriptorById(updInfo.getModelId());
		// Order: removed tables, then removed columns, then added or changed tables. Every removed
		// id is checked against the study before the single delete call.
		if (updInfo.getRemovedStudyTables() != null) {
			for (String id : updInfo.getRemovedStudyTables()) {
				own(studyId, id);
			}
			studyTableDao.deleteTables(updInfo.getRemovedStudyTables());
		}
		if (updInfo.getRemovedTableColumns() != null) {
			// Each table holding a listed column must belong to the study. Its listed columns are
			// dropped and the rest written back in their order.
			for (String tableId : studyTableDao.findTableIdsOfColumns(updInfo.getRemovedTableColumns())) {
				StudyTable t = own(studyId, tableId);
				t.getColumns().removeIf(c -> updInfo.getRemovedTableColumns().contains(c.getId()));
				studyTableDao.saveColumns(tableId, new ArrayList<>(t.getColumns()));
			}
		}
		if (updInfo.getStudyTables() != null) {
			for (StudyTable t : updInfo.getStudyTables()) {
				// A table whose id is null, or not found by the DAO, is treated as new. An
				// existing table keeps its stored base standard and model whatever the caller
				// sent. A new one takes those of the update info.
				boolean exists = t.getId() != null && studyTableDao.findTablesByIds(Collections.singleton(t.getId())).size() > 0;
				if (exists) {
					StudyTable stored = own(studyId, t.getId());
					t.setStudyId(studyId);
					t.setBaseStandard(stored.getBaseStandard());
					t.setModelId(stored.getModelId());
				} else {
					t.setStudyId(studyId);
					t.setBaseStandard(updInfo.getBaseStandardName());
					t.setModelId(updInfo.getModelId());
				}
				if (t.getStandardId() != null) {
					// Only checks that the standard exists, which throws StandardNotFoundException
					// otherwise. The id itself is kept as given.
					standardsService.getStandardDescriptorById(t.getStandardId());
				}
				save(t, exists);
			}
		}
	}

	@Override
	public void updateStudyTables(String studyId, String standardId, String modelId, String studyName, Set<StudyTable> externalTables,
			UpdateAction action) throws StudyTableUpdateException, StudyNotFoundException, ModelNotFoundException,
			StandardNotFoundException, StudyTableNotFoundException {
		studyAccess.getStudyContextForUpdate(studyId);
		Standard standard = standard(standardId);
		// standardId may be a standard's name or its id. A null modelId falls back to the
		// standard's own model id.
		merge(studyId, standard, modelId != null ? modelId : standard.getMetadataId(), externalTables, action);
	}

	/** The standard named so, or else the standard with this identifier (the Java API passes either). */
	private Standard standard(String nameOrId) throws StandardNotFoundException {
		Assert.hasText(nameOrId, "Standard identifier is required.");
		try {
			// The name lookup comes first, so a value that is one standard's name and another's id
			// resolves by name. A failed id lookup propagates.
			return standardsService.getStandardByName(nameOrId);
		} catch (StandardNotFoundException e) {
			return standardsService.getStandardById(nameOrId);
		}
	}

	/**
	 * Brings the given tables into the study tables of the base standard of the standard and the model, matched by
	 * name: new tables are added; with REPLACE the tables and columns are set as given (tables not given are deleted),
	 * with UPDATE the given attributes and columns are written and new columns added, with ADD_NEW only new columns
	 * are added to existing tables.
	 */
	private Set<StudyTable> merge(String studyId, Standard standard, String modelId, Collection<StudyTable> externalTables,
			UpdateAction action) throws StudyTableUpdateException, ModelNotFoundException {
		Assert.notNull(externalTables, "Study tables are required.");
		modelService.getModelDescriptorById(modelId);
		// A null action means UPDATE. The existing tables are loaded once, before the loop.
		UpdateAction how = action == null ? UpdateAction.UPDATE : action;
		String base = baseStandard(standard);
		List<StudyTable> existing = studyTableDao.findTables(studyId, base, modelId);
		Set<String> given = new HashSet<>();
		for (StudyTable ext : externalTables) {
			given.add(key(ext.getName()));
			StudyTable t = find(existing, ext.getName());
			if (t == null) {
				t = new StudyTable();
				t.setName(ext.getName());
				t.setStudyId(studyId);
				t.setBaseStandard(base);
				t.setModelId(modelId);
				t.setStandardId(standard.getId());
				t.setAttributes(copy(ext.getAttributes()));
				// A new table always gets the given columns as a REPLACE of nothing. Duplicate
				// given names, ignoring case, collapse into the last of them at the first one's
				// position, since the LinkedHashMap in columns() keeps insertion order.
				t.setColumns(new LinkedHashSet<>(columns(Collections.<Column> emptyList(), ext.getColumns(), UpdateAction.REPLACE)));
				save(t, false);
				continue;
			}
			if (how != UpdateAction.ADD_NEW) {
				// ADD_NEW keeps the stored attributes and standard id. UPDATE and REPLACE
				// overwrite both, with attribute copies whose ids are cleared.
				t.setAttributes(copy(ext.getAttributes()));
				t.setStandardId(standard.getId());
			}
			t.setColumns(new LinkedHashSet<>(columns(t.getColumns(), ext.getColumns(), how)));
			save(t, true);
		}
		// REPLACE deletes every table of this base standard and model whose name was not given.
		// deleteTables is called even when the list is empty.
		if (how == UpdateAction.REPLACE) {
			List<String> removed = new ArrayList<>();
			for (StudyTable t : existing) {
				if (!given.contains(key(t.getName()))) {
					removed.add(t.getId());
				}
			}
			studyTableDao.deleteTables(removed);
		}
		// The tables are read back from the DAO, so the result holds stored state rather than the
		// objects changed above.
		return new LinkedHashSet<>(studyTableDao.findTables(studyId, base, modelId));
	}

	/** The columns of a table after bringing in the given ones (matched by name) as the action says. */
	private static List<Column> columns(Collection<Column> current, Collection<Column> given, UpdateAction how) {
		// Current columns are matched by key. A matched column object is reused, keeping its id
		// and current name; its attributes are replaced unless the action is ADD_NEW. Unmatched
		// given columns become new Column objects. For example, with current A, B, C and given c,
		// D: UPDATE gives A, B, C (with c's attributes), D; ADD_NEW gives A, B, C unchanged, D;
		// REPLACE gives C, D.
		Map<String, Column> byName = new LinkedHashMap<>();
		for (Column c : current) {
			byName.put(key(c.getName()), c);
		}
		List<Column> result = new ArrayList<>();
		Map<String, Column> added = new LinkedHashMap<>();
		for (Column g : given) {
			Column c = byName.get(key(g.getName()));
			if (c == null) {
				c = new Column();
				c.setName(g.getName());
				c.setAttributes(copy(g.getAttributes()));
			} else if (how != UpdateAction.ADD_NEW) {
				c.setAttributes(copy(g.getAttributes()));
			}
			added.put(key(g.getName()), c);
		}
		if (how == UpdateAction.REPLACE) {
			result.addAll(added.values());
		} else {
			for (Column c : current) {
				// remove takes each matched column out of added, so the addAll that follows
				// appends only the new columns.
				result.add(added.containsKey(key(c.getName())) ? added.remove(key(c.getName())) : c);
			}
			result.addAll(added.values());
		}
		return result;
	}

	@Override
	public Set<StudyTableInfo> updateStudyTableDescriptors(StudyComponentUpdateInfo<TableUpdateInfo<StudyTableDescriptor>> tablesInfo)
			throws StudyTableUpdateException, StudyNotFoundException, StandardNotFoundException, ModelNotFoundException,
			StudyTableNotFoundException, StudyTableAssociationException {
		// Components are applied in their given order. Any operation other than DELETE and ADD is
		// handled as an update.
		Assert.notNull(tablesInfo, "Study table update information is required.");
		String studyId = tablesInfo.getStudyId();
		studyAccess.getStudyContextForUpdate(studyId);
		modelService.getModelDescriptorById(tablesInfo.getModelId());
		for (TableUpdateInfo<StudyTableDescriptor> u : tablesInfo.getComponents()) {
			StudyTableDescriptor d = u.getTable();
			if (u.getOperation() == TableUpdateOperation.DELETE) {
				studyTableDao.deleteTables(Collections.singleton(own(studyId, d.getId()).getId()));
			} else if (u.getOperation() == TableUpdateOperation.ADD) {
				// StudyTable is a subtype of StudyTableDescriptor, as the instanceof test below
				// needs. The copy's id is cleared, and study, base standard and model come from
				// the update info, not from the descriptor.
				StudyTable t = new StudyTable(d);
				t.setId(null);
				t.setStudyId(studyId);
				t.setBaseStandard(tablesInfo.getBaseStandardName());
				t.setModelId(tablesInfo.getModelId());
				// Only a plain descriptor with a standard id gets columns from the template of the
				// same name, ignoring case, in that standard. A StudyTable passed in, or a name
				// with no template, gets no template columns.
				if (!(d instanceof StudyTable) && d.getStandardId() != null) {
					// a descriptor made from a table template: the columns of the template
					TableTemplate template = template(standardsService.getStandardById(d.getStandardId()), d.getName(), true);
					if (template != null) {
						// Builds a whole table from the template only to take its columns. Both
						// lookups throw if the standard is missing.
						t.setColumns(fromTemplate(template, studyId, standardsService.getStandardDescriptorById(d.getStandardId())).getColumns());
					}
				}
				save(t, false);
			} else {
				// An update writes the name, the attributes as given (not copied) and a standard
				// id confirmed to exist. The columns are left as stored.
				StudyTable t = own(studyId, d.getId());
				t.setName(d.getName());
				t.setAttributes(d.getAttributes());
				if (d.getStandardId() != null) {
					t.setStandardId(standardsService.getStandardDescriptorById(d.getStandardId()).getId());
				}
				checkName(t);
				studyTableDao.updateTable(t);
			}
		}
		// Returns every table of the update's base standard and model, not only those touched.
		return getStudyTableInfoByStudyAndBaseStandard(studyId, tablesInfo.getBaseStandardName(), tablesInfo.getModelId());
	}

	/**
	 * Writes the columns (each names its table); the columns of the tables named as parents become exactly the given
	 * ones, other tables keep their other columns.
	 */
	@Override
	public Set<Column> updateColumns(StudyComponentUpdateInfo<Column> cmu)
			throws StudyTableUpdateException, StudyNotFoundException, ModelNotFoundException {
		Assert.notNull(cmu, "Column update information is required.");
		String studyId = cmu.getStudyId();
		studyAccess.getStudyContextForUpdate(studyId);
		modelService.getModelDescriptorById(cmu.getModelId());
		// Parent tables start with empty lists, so a parent given no columns ends with none.
		Map<String, List<Column>> byTable = new LinkedHashMap<>();
		for (String parent : cmu.getParentIds()) {
			byTable.put(parent, new ArrayList<Column>());
		}
		for (Column c : cmu.getComponents()) {
			if (c.getTableId() == null) {
				throw new StudyTableUpdateException("StudyTableService.noTable", text("StudyTableService.noTable", c.getName()));
			}
			byTable.computeIfAbsent(c.getTableId(), k -> new ArrayList<Column>()).add(c);
		}
		Set<Column> result = new LinkedHashSet<>();
		for (Map.Entry<String, List<Column>> e : byTable.entrySet()) {
			StudyTable t;
			try {
				t = own(studyId, e.getKey());
			} catch (StudyTableNotFoundException x) {
				// A table that is not in the study surfaces as an update exception that carries
				// the not-found message.
				throw new StudyTableUpdateException("StudyTableService.tableNotFound", x.getLocalizedMessage());
			}
			List<Column> columns;
			if (cmu.getParentIds().contains(t.getId())) {
				columns = e.getValue();
			} else {
				// For a table that is not a parent, given columns with an id replace the stored
				// column with that id in place, and given columns without an id are appended.
				// Given ids that match no stored column are not written. For example, stored
				// [A(1), B(2)] with given B'(2) and C(no id) gives [A, B', C].
				Map<String, Column> given = new HashMap<>();
				List<Column> added = new ArrayList<>();
				for (Column c : e.getValue()) {
					if (c.getId() != null) {
						given.put(c.getId(), c);
					} else {
						added.add(c);
					}
				}
				columns = new ArrayList<>();
				for (Column c : t.getColumns()) {
					columns.add(given.containsKey(c.getId()) ? given.get(c.getId()) : c);
				}
				columns.addAll(added);
			}
			studyTableDao.saveColumns(t.getId(), columnList(t, columns));
			// Reads the table back after saving, so the result holds the stored columns.
			result.addAll(studyTableDao.findTablesByIds(Collections.singleton(t.getId())).get(0).getColumns());
		}
		return result;
	}

	// ------------------------------------------------------------------ import from data sets

	@Override
	public StudyTableUpdateResult updateTablesFromFile(String studyId, String standardId, StudyTablesFileInfo fileInfo,
			ExportFileCreateInfo exportInfo) throws ClinicalParseException, StudyNotFoundException, ModelNotFoundException,
			IOException, StandardNotFoundException, RepositoryException, StudyTableUpdateException, WorkspaceException,
			ValidationReportException {
		Assert.notNull(fileInfo, "Study tables file information is required.");
		RepositoryContext c = studyAccess.getStudyContextForUpdate(studyId);
		Standard standard = standard(standardId);
		// A null source type is accepted. Any type other than DATASET is rejected before a file is
		// read.
		if (fileInfo.getSourceType() != null && fileInfo.getSourceType() != StudyMetadataSourceType.DATASET) {
			throw new ClinicalParseException("StudyTableService.sourceType",
					text("StudyTableService.sourceType", fileInfo.getSourceType().getName()));
		}
		// Both data sets are read by path, version and source location, then parsed together.
		List<StudyTable> parsed = parse(
				clinicalDataSetHelper.read(fileInfo.getTablesPath(), fileInfo.getTablesVersion(), fileInfo.getSourceLocation()),
				fileInfo.getTablesPath(),
				clinicalDataSetHelper.read(fileInfo.getColumnsPath(), fileInfo.getColumnsVersion(), fileInfo.getSourceLocation()),
				fileInfo.getColumnsPath());
		// The validation has no errors and does not stop the merge. Its warnings and notes only go
		// into the report.
		ValidationResult validation = validate(parsed, standard);
		// Uses the standard's own model id. A null update action becomes UPDATE in merge.
		Set<StudyTable> tables = merge(studyId, standard, standard.getMetadataId(), parsed, fileInfo.getUpdateAction());
		Study study = new Study(c.getId(), c.getName(), c.getPath());
		studyDao.loadDetails(study);
		StudyTableUpdateResult result = new StudyTableUpdateResult(study, tables, validation);
		// The report is written even when it holds no messages.
		result.setValidationReportPath(clinicalDataSetHelper.writeReport(validation, exportInfo));
		return result;
	}

	private ClinicalParseException parseError(String code, Object... args) {
		return new ClinicalParseException(code, text(code, args));
	}

	private String required(ClinicalDataSetHelper.Table t, String[] row, String variable, String path, int line)
			throws ClinicalParseException {
		// A null value from the helper stops the import with the data set path, the variable and
		// the line.
		String v = t.value(row, variable);
		if (v == null) {
			throw parseError("StudyTableService.blankValue", path, variable, line);
		}
		return v;
	}

	/** The non-empty values of the row, except the named variables, as attributes. */
	private static Set<StandardAttributeValue> attributes(ClinicalDataSetHelper.Table t, String[] row, String... except) {
		// except names are compared with each variable name upper-cased with Locale.ROOT. Values
		// are trimmed, and blank or null values are skipped.
		Set<StandardAttributeValue> s = new LinkedHashSet<>();
		List<String> skip = Arrays.asList(except);
		for (int i = 0; i < t.names.size(); i++) {
			if (!skip.contains(t.names.get(i).toUpperCase(Locale.ROOT)) && row[i] != null && !row[i].trim().isEmpty()) {
				s.add(new StandardAttributeValue(t.names.get(i), row[i].trim()));
			}
		}
		return s;
	}

	/** The tables of the data sets, their columns sorted by ORDER (then as they come). */
	private List<StudyTable> parse(ClinicalDataSetHelper.Table tables, String tablesPath, ClinicalDataSetHelper.Table columns,
			String columnsPath) throws ClinicalParseException {
		// NAME is required in the tables data set, and TABLENAME and NAME in the columns data set.
		// ORDER is optional.
		if (tables.indexOf(NAME) < 0) {
			throw parseError("StudyTableService.missingVariable", tablesPath, NAME);
		}
		for (String v : new String[] { TABLENAME, NAME }) {
			if (columns.indexOf(v) < 0) {
				throw parseError("StudyTableService.missingVariable", columnsPath, v);
			}
		}
		Map<String, StudyTable> byName = new LinkedHashMap<>();
		int line = 1;
		for (String[] row : tables.rows) {
			String name = required(tables, row, NAME, tablesPath, ++line);
			// Table names must be unique without regard to case. For example, "DM" and "dm" fail.
			if (byName.containsKey(key(name))) {
				throw parseError("StudyTableService.duplicateTable", tablesPath, name);
			}
			StudyTable t = new StudyTable();
			t.setName(name);
			t.setAttributes(attributes(tables, row, NAME));
			t.setColumns(new LinkedHashSet<Column>());
			byName.put(key(name), t);
		}
		// Identity keys are needed because Column.equals compares only id, name and tableId, all
		// equal here for same-named columns of different tables. A HashMap would keep one order
		// value for all of them.
		Map<Column, Double> order = new IdentityHashMap<>();
		Map<String, List<Column>> byTable = new HashMap<>();
		line = 1;
		for (String[] row : columns.rows) {
			String table = required(columns, row, TABLENAME, columnsPath, ++line);
			String name = required(columns, row, NAME, columnsPath, line);
			// A column must name a table of the tables data set, ignoring case.
			if (!byName.containsKey(key(table))) {
				throw parseError("StudyTableService.unknownTable", columnsPath, line, name, table);
			}
			String o = columns.value(row, ORDER);
			Column c = new Column();
			c.setName(name);
			c.setAttributes(attributes(columns, row, TABLENAME, ORDER, NAME));
			try {
				// A missing ORDER sorts last, and a non-numeric one stops the import. For example,
				// ORDER values 2, blank and 1 give the order 1, 2, blank.
				order.put(c, o == null ? Double.MAX_VALUE : Double.parseDouble(o));
			} catch (NumberFormatException e) {
				throw parseError("StudyTableService.notNumeric", columnsPath, ORDER, line);
			}
			byTable.computeIfAbsent(key(table), k -> new ArrayList<Column>()).add(c);
		}
		for (Map.Entry<String, List<Column>> e : byTable.entrySet()) {
			StudyTable t = byName.get(e.getKey());
			List<Column> l = e.getValue();
			// List.sort is stable, so columns with equal ORDER keep their data set order.
			l.sort((a, b) -> Double.compare(order.get(a), order.get(b)));
			Set<String> names = new HashSet<>();
			for (Column c : l) {
				// Duplicate column names in one table, ignoring case, are rejected after sorting.
				if (!names.add(key(c.getName()))) {
					throw parseError("StudyTableService.duplicateColumn", t.getName(), c.getName());
				}
				t.getColumns().add(c);
			}
		}
		// Tables come back in the tables data set order. A table with no column rows keeps its
		// empty set.
		return new ArrayList<>(byName.values());
	}

	/** Warnings for tables, notes for columns that the standard does not define. */
	private ValidationResult validate(List<StudyTable> tables, Standard standard) {
		List<ValidationMessage> warnings = new ArrayList<>();
		List<ValidationMessage> notes = new ArrayList<>();
		for (StudyTable t : tables) {
			// Tables are matched to templates by name, ignoring case. A table with no template
			// gets one warning, and its columns are not checked.
			TableTemplate template = template(standard, t.getName(), true);
			if (template == null) {
				warnings.add(message(ValidationMessage.Severity.WARNING, NAME,
						text("StudyTableService.tableNotInStandard", t.getName(), standard.getName())));
				continue;
			}
			Set<String> defined = new HashSet<>();
			for (ColumnTemplate ct : template.getColumnTemplates()) {
				defined.add(key(ct.getName()));
			}
			for (Column c : t.getColumns()) {
				if (!defined.contains(key(c.getName()))) {
					notes.add(message(ValidationMessage.Severity.NOTE, NAME,
							text("StudyTableService.columnNotInStandard", t.getName(), c.getName(), standard.getName())));
				}
			}
		}
		// The error list is always empty. The current user id and the current time are stamped on
		// the result.
		return new ValidationResult(new ArrayList<ValidationMessage>(), warnings, notes, ServerSecurityContext.getCurrentUserId(),
				new Date());
	}

	/**
	 * NAME is passed as the column of every message built here.
	 */
	private static ValidationMessage message(ValidationMessage.Severity severity, String column, String problem) {
		ValidationMessage m = new ValidationMessage();
		m.setSeverity(severity);
		m.setColumnName(column);
		m.setProblem(problem);
		return m;
	}
}
