package com.ralnoro.lsaf.svcs.content.repository.client;

import com.ralnoro.lsaf.svcs.content.common.client.Synchronizable;
import com.ralnoro.lsaf.svcs.core.common.client.AbstractAttributable;
import com.ralnoro.lsaf.svcs.security.acl.client.AclSecurable;

import java.util.List;

/**
 * A node of the repository: its identity, name, path, object type, mixins and attributes. Folders
 * that are not containers are plain nodes; files and containers are {@link RepositoryItem}s.
 */
public class RepositoryNode extends AbstractAttributable implements Synchronizable, AclSecurable {

    private static final long serialVersionUID = 1L;

    /** ALLOW unless the node says otherwise: the store keeps no value for ALLOW (XythosEntry.setSyncable). */
    private Syncable syncable = Syncable.ALLOW;

    /** Names of the mixin types applied to the node beside its own type. */
    private List<String> mixins;

    public void setObjectType(String objectType) {
        setTypeId(objectType);
    }

    public List<String> getMixins() {
        return mixins;
    }

    public void setMixins(List<String> mixins) {
        this.mixins = mixins;
    }

    @Override
    public Syncable getSyncable() {
        return syncable;
    }

    @Override
    public void setSyncable(Syncable syncable) {
        this.syncable = syncable;
    }

    /**
     * Only files can be locked, so a node is never locked; {@link RepositoryFile} keeps the flag.
     */
    public boolean isLocked() {
        return false;
    }
}
