/*
 * Lists the three lifecycle states an entity may hold.
 */
package com.ralnoro.lsaf.core;

public enum EntityState {
    DEVELOPMENT, PRODUCTION, RETIRED;
}
