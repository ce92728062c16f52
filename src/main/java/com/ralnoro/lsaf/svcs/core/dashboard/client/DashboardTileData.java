/*
 * Serializable content of one tile, tied to it by the tile identifier. Values are kept in a
 * LinkedHashMap, so iterating over them yields the order in which they were put.
 */
package com.ralnoro.lsaf.svcs.core.dashboard.client;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The content of a dashboard tile: its values by name.
 */
public class DashboardTileData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tileId;

	private Map<String, String> values = new LinkedHashMap<String, String>();

	public DashboardTileData() {
	}

	public String getTileId() {
		return tileId;
	}

	public void setTileId(final String tileId) {
		this.tileId = tileId;
	}

	public Map<String, String> getValues() {
		return values;
	}

	public void setValues(final Map<String, String> values) {
		this.values = values;
	}
}
