package com.ralnoro.lsaf.svcs.clinical.common.client;

import java.io.Serializable;

/**
 * One change to a table-like component (table template, column group, study table): the component and whether it
 * is added, updated or deleted.
 *
 * @param <T> the type of the component
 */
public class TableUpdateInfo<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum TableUpdateOperation { ADD, UPDATE, DELETE }

	private T table;
	private TableUpdateOperation operation;

	public TableUpdateInfo(T table, TableUpdateOperation operation) {
		this.table = table;
		this.operation = operation;
	}

	public T getTable() {
		return table;
	}

	public TableUpdateOperation getOperation() {
		return operation;
	}
}
