package com.ralnoro.lsaf.svcs.content.depot.client;

import com.ralnoro.lsaf.svcs.content.common.client.Synchronizable;
import com.ralnoro.lsaf.svcs.core.common.client.AbstractAttributable;
import com.ralnoro.lsaf.svcs.security.acl.client.AclSecurable;

/**
 * A file or container of a depot. The path is the repository path; the relative path is the
 * path below the root of the depot.
 */
public abstract class DepotNode extends AbstractAttributable implements Synchronizable, AclSecurable {

    private static final long serialVersionUID = 1L;

    private Depot depot;
    private String relativePath;
    private Syncable syncable;

    public DepotNode() {
    }

    public DepotNode(String typeId) {
        super(typeId);
    }

    public Depot getDepot() {
        return depot;
    }

    public void setDepot(Depot depot) {
        this.depot = depot;
    }

    public String getRelativePath() {
        return relativePath;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    @Override
    public Syncable getSyncable() {
        return syncable;
    }

    @Override
    public void setSyncable(Syncable syncable) {
        this.syncable = syncable;
    }
}
