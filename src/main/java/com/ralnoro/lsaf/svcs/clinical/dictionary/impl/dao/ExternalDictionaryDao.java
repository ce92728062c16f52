package com.ralnoro.lsaf.svcs.clinical.dictionary.impl.dao;

import com.ralnoro.lsaf.svcs.clinical.dictionary.client.ExternalDictionary;

import java.util.List;

/**
 * The store of the external dictionaries.
 */
public interface ExternalDictionaryDao {

	/** The external dictionaries ordered by short name, dictionary, version and data type. */
	List<ExternalDictionary> findAll();

	ExternalDictionary findById(String id);

	/** The dictionary with the reference name (unique, ignoring case), or null. */
	ExternalDictionary findByReferenceName(String referenceName);

	List<ExternalDictionary> findByShortName(String shortName);

	/** Inserts the dictionary with a new id and revision 1; the id is set on it. */
	void insert(ExternalDictionary dictionary);

	/** Writes the dictionary and increments its revision. */
	void update(ExternalDictionary dictionary);

	void delete(String id);
}
