package com.ralnoro.lsaf.svcs.core.dashboard.client;

import com.ralnoro.lsaf.svcs.core.dashboard.client.exception.DashboardExistsException;
import com.ralnoro.lsaf.svcs.core.dashboard.client.exception.DashboardLimitReachedException;
import com.ralnoro.lsaf.svcs.core.dashboard.client.exception.DashboardNotFoundException;

import java.util.List;

/**
 * Dashboard operations for the current user. The name passed to createDashboard must not be null,
 * while its tile list may be null. Creation can fail with DashboardLimitReachedException once the
 * limit reported by getDashboardLimit is reached, or with DashboardExistsException. getDashboard,
 * updateDashboard and deleteDashboard throw DashboardNotFoundException for an unknown ID, and
 * dashboardExists answers the same question without an exception. Tile IDs passed to getTileData
 * are composite strings: a type prefix, '.', an identifier, '|' and the tile ID.
 */
public interface DashboardService {
    /**
     * Creates a dashboard
     * 
     * @param dashboardName The name of the dashboard to create, cannot be null
     * @param tileIds The tile IDs to include in the layout. Null list is supported.
     * @return
     * @throws DashboardLimitReachedException
     * @throws DashboardExistsException
     */
    public Dashboard createDashboard(String dashboardName, List<String> tileIds) throws DashboardExistsException, DashboardLimitReachedException;

    /**
     * Determines if a dashboard exists with the provided ID
     * 
     * @param dashboardId
     * @return
     */
    public boolean dashboardExists(String dashboardId);
    
    /**
     * Updates the dashboard
     * 
     * @return The updated dashboard
     * @throws DashboardNotFoundException
     */
    public Dashboard updateDashboard(String dashboardId, String name, List<String> tiles) throws DashboardNotFoundException;
    
    /**
     * Looks for the dashboard corresponding to the provided ID
     * 
     * @param dashboardId
     * @return
     * @throws DashboardNotFoundException
     */
    public Dashboard getDashboard(String dashboardId) throws DashboardNotFoundException;

    /**
     * Gets all dashboards for the current user;
     * @return
     */
    public List<Dashboard> getDashboards();
    
    /**
     * Deletes the dashboard with the provided ID.
     * 
     * @param dashboardId
     * @throws DashboardNotFoundException - If no dashboard corresponding to the provided ID was found
     */
    public void deleteDashboard(String dashboardId) throws DashboardNotFoundException;

    /**
     * Returns all tiles available to the current user
     * 
     * @return
     */
    public List<DashboardTile> getAllTiles();
    
    /**
     * Returns all tiles available to the current user of the specified type
     * 
     * @param type
     * @return
     */
    public List<DashboardTile> getTilesByType(DashboardTile.Type type);

    /**
     * Gets the dashboard tile data for the provided dashboardTileId. Tile ID must be in the format
     * [dashboardType].[tileCollectionId]|[tileId]
     * 
     * @param dashboardTileId
     * @return
     */
    public DashboardTileData getTileData(String dashboardTileId);
    
    /**
     * Gets the data for each tile specified by tileIds. Each tile id must be in the format
     * [dashboardType].[dashboardId]|[tileId]
     * 
     * @param tileIds IDs of tiles to return data for
     * @return
     */
    public List<DashboardTileData> getTileData(List<String> tileIds);

    /**
     * Returns the maximum number of dashboards that can be created in the current system
     * @return
     */
    public int getDashboardLimit();

}
