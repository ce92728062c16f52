package com.ralnoro.lsaf.svcs.content.depot.client;

import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;

/**
 * An object that owns a depot: a file area named Files below the repository container of the
 * object.
 */
public interface Depotable extends Identifiable {
}
