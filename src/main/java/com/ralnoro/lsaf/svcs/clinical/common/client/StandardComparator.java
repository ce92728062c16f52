package com.ralnoro.lsaf.svcs.clinical.common.client;

import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;

/**
 * Standard comparator interface
 * @param <T1> Standard type
 * @param <T2> Standard comparison result
 */
public interface StandardComparator<T1 extends Identifiable, T2>
{

    /** @return the comparator name */
    public abstract String getName();

    /**
     * @param analysis first analysis
     * @return Comparison result
     */
    public abstract T2 getDiff(T1 analysis);
}
