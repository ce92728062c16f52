package com.ralnoro.lsaf.svcs.clinical.standards.client;

/**
 * Type of source file for import.
 */
public enum ImportSourceType {

    /**
     * Excel spreadsheet.
     */
    EXCEL("EXCEL", "Excel"),

    /**
     * Define-XML file.
     */
    DEFINEXML("DEFINEXML", "Define-XML"),

    /**
     * SAS data set.
     */
    DATASET("DATASET", "SAS Data Set");

    /**
     * The id equals the constant name, so valueOf(getId()) gives back the constant.
     */
    private final String id;
    private final String displayName;

    private ImportSourceType(String id, String name) {
        this.id = id;
        this.displayName = name;
    }

    /**
     * Returns the display name of the source type.
     * 
     */
    public String getName() {
        return displayName;
    }

    /**
     * Returns the ID of the source type.
     * 
     */
    public String getId() {
        return id;
    }
}
