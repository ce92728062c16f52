/*
 * Carries one data set used by an analysis result as an unchangeable serializable value. It holds
 * the owning result's id and identifier, the data set name, and its analysis columns and where
 * clause, each kept as a single string. All fields are set once in the constructor and read
 * through getters.
 */
package com.ralnoro.lsaf.clinical.tlf;

import java.io.Serializable;

/**
 * A data set used by an analysis result: its columns and where clause.
 */
public class AnalysisDataset implements Serializable {

	private static final long serialVersionUID = -1874216889803277926L;

	private final String id;
	private final String resultId;
	private final String resultIdentifier;
	private final String name;
	private final String analysisColumns;
	private final String whereClause;

	/**
	 * Every parameter is a String, so arguments passed in the wrong order, such as resultId and
	 * resultIdentifier swapped, still compile and are stored as given.
	 */
	public AnalysisDataset(String id, String resultId, String resultIdentifier, String name, String analysisColumns, String whereClause) {
		this.id = id;
		this.resultId = resultId;
		this.resultIdentifier = resultIdentifier;
		this.name = name;
		this.analysisColumns = analysisColumns;
		this.whereClause = whereClause;
	}

	public String getId() {
		return id;
	}

	public String getResultId() {
		return resultId;
	}

	public String getResultIdentifier() {
		return resultIdentifier;
	}

	public String getName() {
		return name;
	}

	public String getAnalysisColumns() {
		return analysisColumns;
	}

	public String getWhereClause() {
		return whereClause;
	}

	@Override
	public String toString() {
		return "AnalysisDataset [id=" + id + ", resultId=" + resultId + ", resultIdentifier=" + resultIdentifier + ", name=" + name + ", analysisColumns=" + analysisColumns + ", whereClause=" + whereClause + "]";
	}
}
