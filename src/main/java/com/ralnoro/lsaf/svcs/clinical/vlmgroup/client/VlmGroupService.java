/*
 * Manages VLM groups by id; vlmGroupExists answers with a boolean, while lookup, delete and update
 * report an absent group with a checked VlmGroupNotFoundException.
 */
package com.ralnoro.lsaf.svcs.clinical.vlmgroup.client;

import com.ralnoro.lsaf.svcs.clinical.vlmgroup.client.exception.VlmGroupExistsException;
import com.ralnoro.lsaf.svcs.clinical.vlmgroup.client.exception.VlmGroupNotFoundException;

import java.util.Set;

public interface VlmGroupService {
  VlmGroup createVlmGroup(String id, String description) throws VlmGroupExistsException;
  Set<VlmGroup> getVlmGroups(); 
  boolean vlmGroupExists(String id);
  VlmGroup getVlmGroupById(String id) throws VlmGroupNotFoundException;
  void deleteVlmGroup(String id) throws VlmGroupNotFoundException;
  /**
   * Update declares both checked exceptions, so callers must handle either one.
   */
  VlmGroup updateVlmGroup(VlmGroup vlmGroup) throws VlmGroupNotFoundException, VlmGroupExistsException;
}
