/*
 * Holds one catalog entry as a serializable bean: the library it belongs to, its name, type,
 * description and modification date. Every field starts null and is set through the setters, which
 * do no checks.
 */
package com.ralnoro.lsaf.svcs.execution.library.client;

import java.io.Serializable;
import java.util.Date;

/**
 * An entry of a catalog in a library.
 */
public class CatalogEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private LibraryEntity catalog;
	private String name;
	private String type;
	private String description;
	private Date modifiedDate;

	public CatalogEntity() {
	}

	public LibraryEntity getCatalog() {
		return catalog;
	}

	public void setCatalog(LibraryEntity catalog) {
		this.catalog = catalog;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns the stored Date object itself, so changing it changes this entry too.
	 */
	public Date getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}
}
