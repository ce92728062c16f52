/*
 * Shared filter instances that callers can reuse, since none of the three filter classes holds any
 * state.
 */
package com.ralnoro.lsaf.svcs.content.repository.client.filter;

import com.ralnoro.lsaf.svcs.content.repository.client.RepositoryFilter;

public final class Filters
{
	public static final RepositoryFilter ALL = new AllRepositoryFilter();
	public static final RepositoryFilter FILES_ONLY = new FileRepositoryFilter();
	public static final RepositoryFilter CONTAINER_ONLY = new ContainerRepositoryFilter();
}
