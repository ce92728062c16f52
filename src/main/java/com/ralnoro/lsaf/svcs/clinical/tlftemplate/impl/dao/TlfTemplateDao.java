package com.ralnoro.lsaf.svcs.clinical.tlftemplate.impl.dao;

import com.ralnoro.lsaf.svcs.clinical.tlftemplate.client.TlfTemplate;

import java.util.List;

/**
 * Stores TLF templates (their sections, TLFs and analysis results are kept by the TLF DAO under the template id).
 */
public interface TlfTemplateDao {

	TlfTemplate findById(String id);

	TlfTemplate findByName(String name);

	List<TlfTemplate> findAll();

	void insert(TlfTemplate t);

	void update(TlfTemplate t);

	/** Counts the TLF revision of the template up when it still is the given one. */
	boolean updateTlfRevision(String id, long tlfRevision, String user);

	boolean delete(String id);
}
