package com.ralnoro.lsaf.svcs.core.dashboard.client;

import com.ralnoro.lsaf.svcs.core.dashboard.client.exception.DashboardExistsException;
import com.ralnoro.lsaf.svcs.core.dashboard.client.exception.DashboardLimitReachedException;
import com.ralnoro.lsaf.svcs.core.dashboard.client.exception.DashboardNotFoundException;

import java.util.List;

/**
 * Creation is capped per user. createDashboard can throw DashboardLimitReachedException, and
 * getDashboardLimit returns that cap.
 */
public interface DashboardService {

	/**
	 * Creates a Dashboard associated with the given tiles
	 * 
	 * @param name
	 * @param tileIds
	 * @throws DashboardExistsException
	 * @throws DashboardLimitReachedException
	 */
	public Dashboard createDashboard(String name, List<String> tileIds) throws DashboardExistsException, DashboardLimitReachedException;

	/**
	 * Reports an unknown id as false. The other id-based methods declare
	 * DashboardNotFoundException.
	 */
	public boolean dashboardExists(String dashboardId);

	/**
	 * Replaces both name and tile ids. Like createDashboard it can throw DashboardExistsException,
	 * but it declares no limit exception.
	 */
	public Dashboard updateDashboard(String dashboardId, String name, List<String> tileIds) throws DashboardNotFoundException, DashboardExistsException;

	public Dashboard getDashboard(String dashboardId) throws DashboardNotFoundException;

	/**
	 * Returns the dashboards
	 */
	public List<Dashboard> getDashboards();

	/**
	 * An unknown id is reported through DashboardNotFoundException rather than ignored.
	 */
	public void deleteDashboard(String dashboardId) throws DashboardNotFoundException;

	/**
	 * Retrieve all tiles in the user's dashboards, across all types
	 * 
	 * @return the list of all dashboard tiles in the user's dashboards
	 */
	public List<DashboardTile> getAllTiles();

	/**
	 * Retrieve all tiles in the user's dashboards of the given type.
	 * 
	 * @param type
	 *            the type to filter dashboard tiles by
	 * @return a list of all dashboard tiles in the user's dashboards that are of the given type
	 */
	public List<DashboardTile> getTilesByType(DashboardTile.Type type);

	/**
	 * Returns the data for the given tile
	 * 
	 * @param id
	 */
	public DashboardTileData getTileData(String id);

	/**
	 * Returns the data for all given tiles
	 * 
	 * @param tileIds
	 */
	public List<DashboardTileData> getTileData(List<String> tileIds);

	/**
	 * @return Number of dashboards a user is allowed to create
	 */
	public int getDashboardLimit();

}
