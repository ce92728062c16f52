package com.ralnoro.lsaf.svcs.core.dashboard.client;

import com.ralnoro.lsaf.svcs.security.privilege.client.Privilege;

/**
 * Defines privileges which can be used to determine access levels to the dashboard. Client applications can use this
 * constants in their UI.
 */
public final class DashboardPrivileges {
    
    /**
     * Privilege which gives access to administrative tiles
     */
    public static final Privilege PRIVILEGE_VIEW_ADMINISTRATIVE_DASHBOARD_TILES = 
      new Privilege("PRIVILEGE_VIEW_ADMINISTRATIVE_DASHBOARD_TILES", "View Administrative Dashboard Tiles", "Can view administrative dashboard tiles");

    
    /**
     * Private so this constant holder is never instantiated from outside; privileges are read from
     * the static fields.
     */
    private DashboardPrivileges() {
        
    }

}
