package com.ralnoro.lsaf.svcs.work.workflow.impl;

import com.ralnoro.lsaf.svcs.core.cache.impl.HazelcastCache;

import java.io.Serializable;

import org.activiti.engine.impl.persistence.deploy.DeploymentCache;
import org.activiti.engine.impl.persistence.entity.ProcessDefinitionEntity;

/**
 * Hazelcast based implementation of deployment cache that is used by Activiti.
 */
public class ProcessDefinitionDeploymentCache extends HazelcastCache<String, ProcessDefinitionEntity> implements DeploymentCache<ProcessDefinitionEntity> {

    /**
     * Add process definition to Hazelcast cache.
     * 
     * @param id - cache key (process definition id).
     * @param object - process definition.
     */
    @Override
    public void add(String id, ProcessDefinitionEntity object) {
        // Activiti's add maps onto a cache put, so adding an existing id replaces the stored
        // definition.
        super.put(id, object);
    }

    /**
     * Remove given process definition from Hazelcast cache
     * 
     * @param id - cache key (process definition id).
     */
    @Override
    public void remove(String id) {
        // Removal is an eviction. A later get for this id returns null until the definition is
        // added again.
        super.evict(id);
    }

    /**
     * Returns process definition from cache. In case of nothing found it will return null.
     * 
     * @param id - process definition id.
     * @return process definition or null if not found - Activiti must handle this.
     */
    @Override
    public ProcessDefinitionEntity get(String id) {
        // The superclass get of the cache key is called, not this get(String).
        return super.get(id);
    }

    /**
     * Clear all entries from Hazelcast cache.
     */
    @Override
    public void clear() {
        super.clear();
    }
}
