/*
 * Declares creation and removal of per-user resources. The depot and the workspace are keyed by a
 * UserDescriptor, and the visual analytics link by a Principal. Each create method has a matching
 * delete method.
 */
package com.ralnoro.lsaf.svcs.security.user.server;

import com.ralnoro.lsaf.svcs.content.depot.client.Depot;
import com.ralnoro.lsaf.svcs.content.workspace.client.Workspace;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceExistsException;
import com.ralnoro.lsaf.svcs.content.workspace.client.exception.WorkspaceItemExistsException;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectExistsException;
import com.ralnoro.lsaf.svcs.core.common.client.ObjectNotFoundException;
import com.ralnoro.lsaf.svcs.security.principal.client.Principal;
import com.ralnoro.lsaf.svcs.security.user.client.UserDescriptor;

import java.io.IOException;

/**
 * Service to create/delete user related resources(Depot, workspace etc)
 *
 */

public interface InternalUserResourceService {

    /**
     * Declared to fail with ObjectNotFoundException or ObjectExistsException.
     */
    public Depot createUserDepot(UserDescriptor resident) throws ObjectNotFoundException, ObjectExistsException;

    /**
     * Declared to fail with WorkspaceExistsException.
     */
    public Workspace createUserWorkspace(UserDescriptor resident) throws WorkspaceExistsException;

    public void deleteUserDepot(UserDescriptor resident);

    public void deleteUserWorkspace(UserDescriptor resident);

    /**
     * Declared to fail when the link item already exists or on I/O errors.
     */
    public void createVisualAnalyticsLink(Principal resident) throws WorkspaceItemExistsException, IOException;
    
    public void deleteVisualAnalyticsLink(Principal resident) throws IOException;

}
