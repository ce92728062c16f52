/*
 * Takes a set of VLM group ids to delete and returns an ActionStatusToken instead of a result.
 */
package com.ralnoro.lsaf.svcs.clinical.vlmgroup.client;

import com.ralnoro.lsaf.svcs.core.action.client.ActionStatusToken;

import java.util.Set;

public interface BatchVlmGroupService {
  ActionStatusToken batchDeleteVlmGroups(Set<String> vlmGroupIds);
}
