package com.ralnoro.lsaf.content.repository;

/**
 * version type for the label of a repository item
 */
public enum VersionType {
    /**
     * The kind of version a label stands for. CUSTOM covers labels that are neither major nor
     * minor.
     */
    MAJOR,
    MINOR,
    CUSTOM
}
