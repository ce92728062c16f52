/*
 * Lists the three publication or checkout statuses an entity may report.
 */
package com.ralnoro.lsaf.core;

public enum EntityStatus {
    PUBLISHED, INPROGRESS, CHECKEDOUT;
}
