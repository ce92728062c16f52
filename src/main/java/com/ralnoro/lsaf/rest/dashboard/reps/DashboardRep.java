/*
 * Holds the dashboard items for JSON output. toDashboardRep turns each Properties value of the
 * given map into a DashboardItemRep and adds it to a set; the keys are used only to look up
 * values. The getter and setter log every call.
 */
package com.ralnoro.lsaf.rest.dashboard.reps;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DashboardRep {

	private static final Log log = LogFactory.getLog(DashboardRep.class);
	
	/**
	 * A HashSet, so item order follows neither the map keys nor the items' column and index; the
	 * column position travels inside each item.
	 */
	private Collection<DashboardItemRep> _dashboardItems = new HashSet<DashboardItemRep>(1);

	public DashboardRep() {
	}
	
	public Collection<DashboardItemRep> getDashboard() {
		log.info("getDashboard() from DashboardRep called");
		return _dashboardItems;
	}

	public void setDashboard(Collection<DashboardItemRep> dashboardItems) {
		log.info("setDashboard() from DashboardRep called");
		_dashboardItems = dashboardItems;
	}
	
	public void toDashboardRep(HashMap<String, Properties> propertiesList) {
		Properties p;
		// Each value is fetched by key and converted; a null value would make toDashboardItemRep
		// throw NullPointerException.
		for (String key : propertiesList.keySet()) {
			p = propertiesList.get(key);
			DashboardItemRep rep = new DashboardItemRep();
			rep.toDashboardItemRep(p);
			_dashboardItems.add(rep);
		}
	}
}
