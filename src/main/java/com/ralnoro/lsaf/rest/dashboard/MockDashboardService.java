/*
 * Keeps a small set of dashboard item definitions in memory as Properties keyed by their "id"
 * value, four of them created by the constructor. getDashboard returns the live map and
 * saveDashboard adds or replaces an entry in it. Each entry places an item in a column through
 * "location" ("left" or "right") and a position within that column through "index".
 */
package com.ralnoro.lsaf.rest.dashboard;

import java.util.HashMap;
import java.util.Properties;

public class MockDashboardService {
	
	/**
	 * The key always equals the entry's "id" property, both for the built-in entries and for those
	 * added by saveDashboard.
	 */
	HashMap<String, Properties> _propertiesList = new HashMap<String, Properties>();

	public MockDashboardService() {
		Properties p = new Properties();
		p.setProperty("id", "0");
		p.setProperty("name", "Project 21 Messages");
		p.setProperty("type", "message");
		p.setProperty("location", "left");
		p.setProperty("index", "0");
		_propertiesList.put("0", p);
		
		p = new Properties();
		p.setProperty("id", "1");
		p.setProperty("name", "Tasks for Project 21");
		p.setProperty("type", "task");
		p.setProperty("location", "left");
		p.setProperty("index", "1");
		_propertiesList.put("1", p);
		
		p = new Properties();
		p.setProperty("id", "2");
		p.setProperty("name", "Checked Out Project 21 Files");
		p.setProperty("type", "checked");
		p.setProperty("location", "right");
		p.setProperty("index", "0");
		_propertiesList.put("2", p);
		
		p = new Properties();
		p.setProperty("id", "3");
		p.setProperty("name", "Recent Project 21  Files");
		p.setProperty("type", "recent");
		p.setProperty("location", "right");
		p.setProperty("index", "1");
		_propertiesList.put("3", p);
	}
	
	/**
	 * Returns the map itself rather than a copy, so callers that change it change this instance's
	 * state.
	 */
	public HashMap<String, Properties> getDashboard() {
		return _propertiesList;
	}
	
	public void saveDashboard(Properties p) {
		String id = p.getProperty("id");
		if (id == null) {
			// With no "id" the new id is the current size plus one, and it is written back into p:
			// with the four built-in entries a new item gets "5". A given id replaces any entry
			// with that key.
			id = String.valueOf(_propertiesList.size() + 1);
			p.setProperty("id", id);
		}
		
		_propertiesList.put(id, p);
	}
}
