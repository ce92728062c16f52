/*
 * Represents a study dictionary as a dictionary descriptor holding a set of StudyCodeList objects
 * and a list of associated dictionary descriptors. getDiff pairs the code lists of two
 * dictionaries by upper-cased short name and hands each pair to StudyCodeList.getDiff. It sorts
 * the results into matches, differences, additions (only in the other dictionary) and removals
 * (only in this one), and raises the differences flag for all but matches.
 */
package com.ralnoro.lsaf.svcs.clinical.study.dictionary.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.StandardCollectionDiff;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.DictionaryComparator;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.DictionaryDescriptor;
import com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.comparator.StudyCodeListDiff;
import com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.comparator.StudyDictionaryDiff;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionDiff;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.util.Assert;

public class StudyDictionary extends DictionaryDescriptor implements DictionaryComparator<StudyDictionary, StudyDictionaryDiff> {

	private static final long serialVersionUID = 1L;

	/**
	 * Neither getDiff nor equals reads this list.
	 */
	private List<DictionaryDescriptor> associatedDictionaries;

	public Set<StudyCodeList> getCodelists() {
		return codelists;
	}

	public void setCodelists(Set<StudyCodeList> codelists) {
		this.codelists = codelists;
	}

	public StudyDictionary(String name) {
		super(name);
	}

	/**
	 * May be null; getDiff and getCodelistShortNames treat a null set as empty.
	 */
	private Set<StudyCodeList> codelists;

	/**
	 * Equality and hashing are delegated to DictionaryDescriptor, so code lists and associated
	 * dictionaries play no part.
	 */
	@Override
	public int hashCode() {
		int result = super.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public StudyDictionaryDiff getDiff(StudyDictionary otherDictionary) {
		Assert.notNull(otherDictionary, "Dictionary to compare is required.");

		StudyDictionaryDiff diff = new StudyDictionaryDiff();

		// Both names are recorded whether or not anything differs.
		diff.setFromName(this.getName());
		diff.setToName(otherDictionary.getName());

		StandardCollectionDiff<StudyCodeList, StudyCodeListDiff> codelistsDiff = new StandardCollectionDiff<StudyCodeList, StudyCodeListDiff>();
		diff.setCodeListDiff(codelistsDiff);

		Set<StudyCodeList> codelistList1 = this.getCodelists();
		Set<StudyCodeList> codelistList2 = otherDictionary.getCodelists();

		// Keys are upper-cased so "Race" in one dictionary pairs with "RACE" in the other. Code
		// lists in one set whose names differ only by case share a key, and the one iterated later
		// replaces the earlier in the map. Every short name must be non-null.
		CollectionDiff<String> codelistDiffs = new CollectionDiff<String>(this.getCodelistShortNames(codelistList1),
				this.getCodelistShortNames(codelistList2));
		Map<String, StudyCodeList> codelistMap1 = new HashMap<String, StudyCodeList>();
		if (codelistList1 != null) {
			for (StudyCodeList codelist : codelistList1) {
				codelistMap1.put(codelist.getShortName().toUpperCase(), codelist);
			}
		}
		Map<String, StudyCodeList> codelistMap2 = new HashMap<String, StudyCodeList>();
		if (codelistList2 != null) {
			for (StudyCodeList codelist : codelistList2) {
				codelistMap2.put(codelist.getShortName().toUpperCase(), codelist);
			}
		}

		List<StudyCodeListDiff> codelistDifferences = new ArrayList<StudyCodeListDiff>();
		List<StudyCodeList> codelistMatches = new ArrayList<StudyCodeList>();

		Collection<String> existingCodelists = codelistDiffs.getExisting();
		if (existingCodelists != null && !existingCodelists.isEmpty()) {
			for (String key : existingCodelists) {
				StudyCodeListDiff cd = new StudyCodeListDiff();

				// A diff with a null short name means StudyCodeList.getDiff found nothing
				// different, so the code list counts as a match. Example: AGE and SEX here against
				// sex and RACE there compare SEX, add RACE and remove AGE.
				cd = codelistMap1.get(key).getDiff(codelistMap2.get(key));

				if (cd != null) {
					if (cd.getShortName() == null) {
						codelistMatches.add(codelistMap1.get(key));
					} else {
						codelistDifferences.add(cd);
					}
				}
			}
		}

		if (!codelistDifferences.isEmpty()) {
			// This is the same container as codelistsDiff, reached through the diff.
			diff.getCodeListDiff().setDifferences(codelistDifferences);
			diff.setDifferences(true);
		}
		if (!codelistMatches.isEmpty()) {
			codelistsDiff.setMatches(codelistMatches);
		}

		List<StudyCodeList> codelistAdditions = new ArrayList<StudyCodeList>();
		Collection<String> addedCodelists = codelistDiffs.getAdditions();
		if (addedCodelists != null && !addedCodelists.isEmpty()) {
			for (String key : addedCodelists) {
				codelistAdditions.add(codelistMap2.get(key));
			}
		}

		if (!codelistAdditions.isEmpty()) {
			// The dictionary name is set only for additions or removals, not for code list
			// differences.
			diff.setName(this.getName());
			diff.setDifferences(true);
			codelistsDiff.setAdditions(codelistAdditions);
		}

		List<StudyCodeList> codelistRemovals = new ArrayList<StudyCodeList>();
		Collection<String> removedCodelists = codelistDiffs.getRemovals();
		if (removedCodelists != null && !removedCodelists.isEmpty()) {
			for (String key : removedCodelists) {
				codelistRemovals.add(codelistMap1.get(key));
			}
		}

		if (!codelistRemovals.isEmpty()) {
			diff.setName(this.getName());
			diff.setDifferences(true);
			codelistsDiff.setRemovals(codelistRemovals);
		}

		return diff;
	}




	/**
	 * Case variants of one name collapse into a single upper-cased entry, and null input gives an
	 * empty set.
	 */
	private Set<String> getCodelistShortNames(Set<StudyCodeList> codelistList) {
		Set<String> retList = new HashSet<String>();
		if (codelistList != null) {
			for (StudyCodeList codelist : codelistList) {
				retList.add(codelist.getShortName().toUpperCase());
			}
		}
		return retList;
	}

	public void setAssociatedDictionaries(List<DictionaryDescriptor> associatedDictionaries) {
		this.associatedDictionaries = associatedDictionaries;
	}

	public List<DictionaryDescriptor> getAssociatedDictionaries() {
		return associatedDictionaries;
	}
	

}
