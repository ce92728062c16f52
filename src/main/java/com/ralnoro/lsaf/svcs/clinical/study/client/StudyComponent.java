/*
 * Lists six study components; each has an id equal to its constant name and a human-readable
 * label.
 */
package com.ralnoro.lsaf.svcs.clinical.study.client;

public enum StudyComponent {

	TABLES_ANALYSIS("TABLES_ANALYSIS", "Analysis tables"), TABLES_TABULATION("TABLES_TABULATION", "Tabulation tables"), CONTROLLED_TERMINOLOGY("CONTROLLED_TERMINOLOGY", "Controlled terminology"), SUPPORTING_DOCS(
			"SUPPORTING_DOCS", "Supporting documents"), VALUE_LEVEL_METADATA("VALUE_LEVEL_METADATA", "Value level metadata"), TLFS("TLFS",
					"Tables, listings and figures");

	private final String id;
	private final String displayName;

	private StudyComponent(final String id, final String name) {
		this.id = id;
		this.displayName = name;
	}

	/**
	 * Returns the label rather than Enum.name(): TLFS gives "Tables, listings and figures", while
	 * getId gives "TLFS".
	 */
	public String getName() {
		return displayName;
	}

	public String getId() {
		return id;
	}
}
