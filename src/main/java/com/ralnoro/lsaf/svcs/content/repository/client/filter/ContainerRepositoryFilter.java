/*
 * Filter that accepts an item only when it is a RepositoryContainer or a subtype of it; a null
 * item is rejected because instanceof is false for null.
 */
package com.ralnoro.lsaf.svcs.content.repository.client.filter;

import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryContainer;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFilter;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryItem;

public class ContainerRepositoryFilter implements RepositoryFilter
{
	@Override
	public boolean accept(RepositoryItem item)
	{
		return item instanceof RepositoryContainer;
	}
}
