package com.ralnoro.lsaf.svcs.core.prefs.client;

import java.util.List;

/**
 * The items the current user used recently.
 */
public interface RecentItemService {

	public List<String> getRecentItems();
}
