/*
 * Contract for storing code snippets per user: create, update and delete by identifier, plus
 * lookups by owner.
 */
package com.ralnoro.lsaf.svcs.core.prefs.impl.dao;

import com.ralnoro.lsaf.svcs.core.prefs.client.Snippet;

import java.util.List;

public interface SnippetDao {
	Snippet create(Snippet snippet);
	Snippet update(Snippet snippet);
	boolean delete(String id);
	void deleteByUserid(String userId);

	boolean exists(String userId, String category, String name);
	Snippet findByIdentifier(String id);
	List<Snippet> findByUserid(String userId);
}
