package com.ralnoro.lsaf.clinical.study;

/**
 * Possible components of a Study. 
 * Used for editable status operations
 */
public enum StudyComponent {
    /**
     * Each constant names one component whose editable status StudyService tracks per study.
     */
    TABLES_ANALYSIS,
    TABLES_TABULATION,
    DICTIONARIES,
    SUPPORTING_DOCUMENTS,
    VALUE_LEVEL_METADATA,
    TLFS
}
