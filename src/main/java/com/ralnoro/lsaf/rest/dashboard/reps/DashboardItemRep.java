/*
 * Flat representation of one dashboard item, filled from a Properties object by
 * toDashboardItemRep. The keys id, name, type, location and index map to the matching fields. The
 * display and filter property lists are set only through their setters and stay null after
 * conversion.
 */
package com.ralnoro.lsaf.rest.dashboard.reps;

import java.util.List;
import java.util.Properties;

public class DashboardItemRep {

	public static final String CONTENT_TYPE = "dashboard_item";
	
	private String _id;
	private String _name;
	private String _type;
	/**
	 * Taken from the "location" key; MockDashboardService uses "left" and "right".
	 */
	private String _columnLocation;
	/**
	 * Position within the column, kept as the string read from "index" rather than parsed to a
	 * number.
	 */
	private String _columnIndex;
	private List<String> _displayProperties;
	private List<String> _filterProperties;
	
	/**
	 * A missing key leaves its field null, because Properties.getProperty returns null for an
	 * absent key.
	 */
	public void toDashboardItemRep(Properties p) {
		setId(p.getProperty("id"));
		setName(p.getProperty("name"));
		setType(p.getProperty("type"));
		setColumnLocation(p.getProperty("location"));
		setColumnIndex(p.getProperty("index"));
	}
	
	public String getId() {
		return _id;
	}
	
	public void setId(String id) {
		_id = id;
	}
	
	public String getName() {
		return _name;
	}
	
	public void setName(String name) {
		_name = name;
	}
	
	public String getType() {
		return _type;
	}
	
	public void setType(String type) {
		_type = type;
	}
	
	public List<String> getDisplayProperties() {
		return _displayProperties;
	}
	
	public void setDisplayProperties(List<String> displayProperties) {
		_displayProperties = displayProperties;
	}
	
	public List<String> getFilterProperties() {
		return _filterProperties;
	}
	
	public void setFilterProperties(List<String> filterProperties) {
		_filterProperties = filterProperties;
	}
	
	public String getColumnLocation() {
		return _columnLocation;
	}
	
	public void setColumnLocation(String columnLocation) {
		_columnLocation = columnLocation;
	}
	
	public String getColumnIndex() {
		return _columnIndex;
	}
	
	public void setColumnIndex(String columnIndex) {
		_columnIndex = columnIndex;
	}
}
