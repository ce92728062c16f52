package com.ralnoro.lsaf.content.repository;

/**
 * Enumeration specifying the health status of a run item.
 */
public enum RunHealthStatus {
    /**
     * Run health is unknown but its status has never been explicitly not up to date.
     */
    UNKNOWN,

    /**
     * Run is up-to-date.
     */
    UP_TO_DATE,

    /**
     * Run needs to be re-run in order to be up-to-date.
     */
    STALE;
}
