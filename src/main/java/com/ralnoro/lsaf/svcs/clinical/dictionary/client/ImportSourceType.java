package com.ralnoro.lsaf.svcs.clinical.dictionary.client;

/**
 * Different type of source files with dictionary data to be imported
 * 
 */
public enum ImportSourceType {
	/**
	 * The id and display name differ for CTXML and DATASET, so text must go through the matching
	 * lookup: "CT-XML" resolves only by name, and "CTXML" only by id.
	 */
	EXCEL("EXCEL", "Excel"),
	CTXML("CTXML", "CT-XML"),
	DATASET("DATASET", "SAS Data Set");

	private final String id;
	private final String displayName;

	private ImportSourceType(String id, String name) {
		this.id = id;
		this.displayName = name;
	}

	/**
	 * Import file type display name. An example is "Excel" for {@link #EXCEL}
	 * 
	 * @return
	 */
	public String getName() {
		return displayName;
	}

	/**
	 * Import file type unique id.
	 * 
	 * @return
	 */
	public String getId() {
		return id;
	}

	/**
	 * Get an {@link ImportSourceType} by its name (display name). Returns null if not found.
	 * 
	 * @param name
	 *            internal name (display)
	 * @return
	 */
	public static ImportSourceType getImportSourcetypeForName(String name) {
		// Matching ignores case, so "excel" gives EXCEL. A null name throws NullPointerException,
		// and text matching no type gives null.
		if (name.equalsIgnoreCase(EXCEL.getName())) {
			return EXCEL;
		} else if (name.equalsIgnoreCase(CTXML.getName())) {
			return CTXML;
		} else if (name.equalsIgnoreCase(DATASET.getName())) {
			return DATASET;
		}
		return null;
	}

	/**
	 * Get an {@link ImportSourceType} by its id (unique). Returns null if not found.
	 * 
	 * @param id
	 *            internal id (unique)
	 * @return
	 */
	public static ImportSourceType getImportSourcetypeForId(String id) {
		// Same rules as the name lookup: "dataset" gives DATASET, and null input throws.
		if (id.equalsIgnoreCase(EXCEL.getId())) {
			return EXCEL;
		} else if (id.equalsIgnoreCase(CTXML.getId())) {
			return CTXML;
		} else if (id.equalsIgnoreCase(DATASET.getId())) {
			return DATASET;
		}
		return null;
	}
}
