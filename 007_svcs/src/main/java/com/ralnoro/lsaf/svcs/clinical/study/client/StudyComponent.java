package com.ralnoro.lsaf.svcs.clinical.study.client;

/**
 * Enumeration of study components.
 * <p>
 * All possible study components are any combination of the following:
 * </p>
 * <ul>
 * <li>Tables</li>
 * <li>Controlled terminology</li>
 * <li>Supporting documents</li>
 * <li>Value level metadata</li>
 * <li>Tables, listings and figures</li>
 * </ul>
 */
public enum StudyComponent {

	/**
	 * Each id equals the constant's name(), so valueOf(getId()) returns the same constant. Keep
	 * them equal when adding values.
	 */
	TABLES("TABLES", "Tables"),
	CONTROLLED_TERMINOLOGY("CONTROLLED_TERMINOLOGY", "Controlled terminology"),
	SUPPORTING_DOCS("SUPPORTING_DOCS", "Supporting documents"),
	VALUE_LEVEL_METADATA("VALUE_LEVEL_METADATA", "Value level metadata"),
	TLFS("TLFS", "Tables, listings and figures");

	private final String id;
	private final String displayName;

	private StudyComponent(String id, String name) {
		this.id = id;
		this.displayName = name;
	}

	/**
	 * Returns the component name.
	 * @return the component name
	 */
	public String getName() {
		// Returns the display text, not the id.
		return displayName;
	}

	/**
	 * Returns the component ID.
	 * @return the component ID
	 */
	public String getId() {
		return this.id;
	}
}
