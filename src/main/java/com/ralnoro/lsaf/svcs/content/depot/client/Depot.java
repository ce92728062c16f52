package com.ralnoro.lsaf.svcs.content.depot.client;

import com.ralnoro.lsaf.svcs.content.common.client.Synchronizable;
import com.ralnoro.lsaf.svcs.core.common.client.AbstractReferenceable;

/**
 * A depot: the file area of a project, analysis or other owner, kept in a repository container.
 * The path and the syncable setting of the depot are those of its root container.
 */
public class Depot extends AbstractReferenceable implements Synchronizable {

    private static final long serialVersionUID = 1L;

    public static final String OBJECT_TYPE = "sas:depot";

    private DepotContainer rootContainer;

    public Depot(String identifier, String name) {
        super(OBJECT_TYPE, name, null, identifier);
    }

    public DepotContainer getRootContainer() {
        return rootContainer;
    }

    public void setRootContainer(DepotContainer rootContainer) {
        this.rootContainer = rootContainer;
    }

    @Override
    public String getPath() {
        return rootContainer != null ? rootContainer.getPath() : super.getPath();
    }

    @Override
    public Syncable getSyncable() {
        return rootContainer == null ? null : rootContainer.getSyncable();
    }

    /** Sets the syncable value of the root container; without a root container there is nothing to set. */
    @Override
    public void setSyncable(Syncable value) {
        if (rootContainer != null) {
            rootContainer.setSyncable(value);
        }
    }
}
