package com.ralnoro.lsaf.svcs.clinical.study.table.impl.dao;

import com.ralnoro.lsaf.svcs.clinical.study.table.client.Column;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.StudyTable;

import java.util.Collection;
import java.util.List;

/**
 * Stores the tables of studies with their columns; the columns of a table come in their order (ordered sets).
 */
public interface StudyTableDao {

	/** The tables of the study by name; base standard and model filter when not null. */
	List<StudyTable> findTables(String studyId, String baseStandard, String modelId);

	List<StudyTable> findTablesByIds(Collection<String> tableIds);

	/** The identifiers of the tables that hold the columns. */
	List<String> findTableIdsOfColumns(Collection<String> columnIds);

	/** Inserts the table (and its columns) with new identifiers, which are set on it. */
	void insertTable(StudyTable table);

	/** Writes the name, standard and attributes of the table. */
	void updateTable(StudyTable table);

	/** Deletes the tables with their columns. */
	void deleteTables(Collection<String> tableIds);

	/**
	 * Makes the columns the columns of the table, in this order: columns with an identifier of the table are
	 * written, the others inserted with new identifiers, and columns of the table not among them deleted.
	 */
	void saveColumns(String tableId, List<Column> columns);
}
