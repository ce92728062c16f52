package com.ralnoro.lsaf.query;

import java.io.Serializable;
import java.util.Objects;

/**
 * A column of a query table: the query table (class) it belongs to, its name and its data type.
 */
public class Column implements Serializable {

	private static final long serialVersionUID = 1237846587220164856L;

	/**
	 * The data type of a column; comparison values must fit it.
	 */
	public enum Type {
		STRING,
		INTEGER,
		LONG,
		DATE,
		BOOLEAN,
		ENUM
	}

	private final String queryClass;
	private final String name;
	private final Type type;

	public Column(String queryClass, String name, Type type) {
		this.queryClass = queryClass;
		this.name = name;
		this.type = type;
	}

	public String getQueryClass() {
		return queryClass;
	}

	public String getName() {
		return name;
	}

	public Type getType() {
		return type;
	}

	@Override
	public int hashCode() {
		return Objects.hash(queryClass, name);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		Column other = (Column) obj;
		return Objects.equals(queryClass, other.queryClass)
				&& Objects.equals(name, other.name);
	}

	@Override
	public String toString() {
		return queryClass + "." + name;
	}
}
