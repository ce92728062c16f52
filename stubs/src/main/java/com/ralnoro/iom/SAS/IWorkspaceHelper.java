// Stand-in for the statistics server client SDK (IOM interfaces, not served by any registry): the narrowing of objects to workspaces.
package com.ralnoro.iom.SAS;

import org.omg.CORBA.BAD_PARAM;

/**
 * Narrows an object reference to an IWorkspace.
 */
public final class IWorkspaceHelper {

    private IWorkspaceHelper() {
    }

    public static IWorkspace narrow(org.omg.CORBA.Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof IWorkspace) {
            return (IWorkspace) obj;
        }
        throw new BAD_PARAM("Not an IWorkspace: " + obj);
    }
}
