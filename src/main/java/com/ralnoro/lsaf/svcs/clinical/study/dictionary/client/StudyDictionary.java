/*
 * Holds a study's code lists and associated dictionary descriptors on top of a dictionary
 * descriptor, and compares two such dictionaries. getDiff keys each side's code lists by
 * upper-cased short name and splits the keys with CollectionDiff into shared, added and removed.
 * Each shared pair goes to StudyCodeList.getDiff, and a result with a null short name counts as a
 * match. Any difference, addition or removal sets the result's differences flag.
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

public class StudyDictionary extends DictionaryDescriptor implements DictionaryComparator<StudyDictionary,StudyDictionaryDiff> {

	private static final long serialVersionUID = 1L;
	/**
	 * Only stored and returned here; getDiff does not look at it.
	 */
	private List<DictionaryDescriptor> associatedDictionaries;
    
    public Set<StudyCodeList> getCodelists() {
        return codelists;
    }
    
    public void setCodelists(Set<StudyCodeList> codelists) {
        this.codelists = codelists;
    }

    /**
     * Has no initial value, so it stays null until setCodelists. getDiff treats a null set as
     * having no code lists.
     */
    private Set<StudyCodeList> codelists;

    public StudyDictionary(String name) {
        super(name);
    }

	/**
	 * hashCode and equals defer entirely to the dictionary descriptor.
	 */
	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	/**
	 * From and to names are always filled in, but the name only when code lists are added or
	 * removed. A null argument makes the Spring Assert throw IllegalArgumentException.
	 */
	@Override
	public StudyDictionaryDiff getDiff(StudyDictionary otherDictionary) {
        Assert.notNull(otherDictionary, "Dictionary to compare is required.");
        StudyDictionaryDiff diff = new StudyDictionaryDiff();
        diff.setFromName(this.getName());
        diff.setToName(otherDictionary.getName());
        StandardCollectionDiff<StudyCodeList, StudyCodeListDiff> codelistsDiff = new StandardCollectionDiff<StudyCodeList, StudyCodeListDiff>();
        diff.setCodeListDiff(codelistsDiff);
        Set<StudyCodeList> codelistList1 = this.getCodelists(); 
       	Set<StudyCodeList> codelistList2 = otherDictionary.getCodelists();
		CollectionDiff<String> codelistDiffs = new CollectionDiff<String>(getCodelistShortNames(codelistList1), getCodelistShortNames(codelistList2));
		Map<String, StudyCodeList> codelistMap1 = new HashMap<String, StudyCodeList>();
		if (codelistList1 != null) {
		    for(StudyCodeList codelist:codelistList1)
		    {
		    	// The upper-cased key must match the names from getCodelistShortNames, or the
		    	// lookups below would miss. For example, "sex" here and "SEX" in the other
		    	// dictionary both become "SEX" and are compared as one pair. Two lists in one set
		    	// with the same upper-cased name keep only the one iterated last.
		    	codelistMap1.put(codelist.getShortName().toUpperCase(), codelist);
		    }
	    }
	    Map<String, StudyCodeList> codelistMap2 = new HashMap<String, StudyCodeList>();
		if (codelistList2 != null) {
		    for(StudyCodeList codelist:codelistList2)
		    {
		    	codelistMap2.put(codelist.getShortName().toUpperCase(), codelist);
		    }
	    }
	    
	    List<StudyCodeListDiff> codelistDifferences = new ArrayList<StudyCodeListDiff>(); 
	    List<StudyCodeList> codelistMatches = new ArrayList<StudyCodeList>();
	    Collection<String> existingCodelists = codelistDiffs.getExisting();
	    if (existingCodelists != null && !existingCodelists.isEmpty()) {
	       	for(String key: existingCodelists)
	        {
	            StudyCodeListDiff cd = codelistMap1.get(key).getDiff(codelistMap2.get(key));
	            if (cd != null) {
	            	// StudyCodeList.getDiff writes a short name only when it finds a difference,
	            	// so null means the two code lists agree.
	            	if (cd.getShortName() == null)
	            	{
	            		codelistMatches.add(codelistMap1.get(key));
	            	} 
	            	else
	            	{
	            		codelistDifferences.add(cd);
	            	}
	 
	            }
	
	         } 
        }
	    
	    // Changed code lists set the flag but, unlike additions and removals, leave the name
	    // unset.
	    if (!codelistDifferences.isEmpty()) {
		       	diff.getCodeListDiff().setDifferences(codelistDifferences);
	            diff.setDifferences(true);
	    }
	    if (!codelistMatches.isEmpty()) {
	    	codelistsDiff.setMatches(codelistMatches);
	    }
        List<StudyCodeList> codelistAdditions = new ArrayList<StudyCodeList>();
        Collection<String> addedCodelists = codelistDiffs.getAdditions();
        if (addedCodelists != null && !addedCodelists.isEmpty()) {
	       	for(String key: addedCodelists)
	        {
	        	codelistAdditions.add(codelistMap2.get(key));
	        }
        }
        if (!codelistAdditions.isEmpty()) {
            diff.setName(this.getName());
            diff.setDifferences(true);
	       	codelistsDiff.setAdditions(codelistAdditions);
    	}
	    List<StudyCodeList> codelistRemovals = new ArrayList<StudyCodeList>();
        Collection<String> removedCodelists = codelistDiffs.getRemovals();
        if (removedCodelists != null && !removedCodelists.isEmpty()) {
	       	for(String key: removedCodelists)
	        {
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
     * Collects names into a Set, so short names that are equal once upper-cased count as one. A
     * null set gives an empty set.
     */
    private Set<String> getCodelistShortNames(Set<StudyCodeList> codelistList) {
        Set<String> retList = new HashSet<String>();
        if (codelistList != null) {
		    for(StudyCodeList codelist:codelistList)
		    {
		    	retList.add(codelist.getShortName().toUpperCase());
		    }
	    }
	    return retList;
    }

	public void setAssociatedDictionaries(
			List<DictionaryDescriptor> associatedDictionaries) {
		this.associatedDictionaries = associatedDictionaries;
	}

	public List<DictionaryDescriptor> getAssociatedDictionaries() {
		return associatedDictionaries;
	}

}
