/*
 * Single-valued enum pairing the id "DATASET" with the label "SAS Data Set", the same pair that
 * StudyMetadataSourceType.DATASET uses.
 */
package com.ralnoro.lsaf.svcs.clinical.common.client;

public enum SourceType {
    DATASET("DATASET", "SAS Data Set");

    private final String id;
    private final String displayName;

    SourceType(String id, String name) {
        this.id = id;
        this.displayName = name;
    }

    public String getName() {
        return displayName;
    }

    public String getId() {
        return id;
    }

}

;
