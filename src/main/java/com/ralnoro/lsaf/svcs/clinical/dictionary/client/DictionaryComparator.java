package com.ralnoro.lsaf.svcs.clinical.dictionary.client;

import com.ralnoro.lsaf.svcs.core.common.client.Identifiable;

/**
 * Interface for items that need to be compared.
 * 
 */
public interface DictionaryComparator<I extends Identifiable, T> {

	/**
	 * Get the name of the item.
	 * @return name of the item being compared 
	 */
    public abstract String getName();
	
    /** 
     * Get the diff
     * @param other item to compare to
     * @return Diff between the items
     */
	public abstract T getDiff(I other);
    
}
