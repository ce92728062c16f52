/*
 * Filter that accepts every repository item, null included, since accept ignores its argument and
 * returns true.
 */
package com.ralnoro.lsaf.svcs.content.repository.client.filter;

import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFilter;
import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryItem;

public class AllRepositoryFilter implements RepositoryFilter
{
	@Override
	public boolean accept(RepositoryItem item)
	{
		return true;
	}
}
