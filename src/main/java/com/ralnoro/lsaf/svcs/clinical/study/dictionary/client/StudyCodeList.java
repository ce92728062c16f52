/*
 * Holds a study-scoped code list, meaning the descriptor fields kept by the parent plus a list of
 * study terms, and compares it with another study code list. getDiff pairs attributes by name and
 * terms by coded value through CollectionDiff. It hands each shared pair to that item's own
 * getDiff, then sorts the results into matches, differences, additions and removals on a
 * StudyCodeListDiff. Identifying fields such as the short name are written onto the result only
 * when something differs. StudyDictionary.getDiff reads a null short name on the result as "this
 * code list matches".
 */
package com.ralnoro.lsaf.svcs.clinical.study.dictionary.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.AttributeDiff;
import com.ralnoro.lsaf.svcs.clinical.common.client.StandardCollectionDiff;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.CodeList;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.DictionaryComparator;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.Term;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.comparator.TermDiff;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardAttributeValue;
import com.ralnoro.lsaf.svcs.clinical.study.dictionary.client.comparator.StudyCodeListDiff;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionDiff;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.util.Assert;

public class StudyCodeList extends StudyCodeListDescriptor implements DictionaryComparator<StudyCodeList,StudyCodeListDiff> {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts empty, never null, unless setTerms passes null. getTerms returns this list itself and
	 * setTerms stores the given list as is, so callers and this object share one list.
	 */
	private List<StudyTerm> terms = new ArrayList<StudyTerm>();
    
    public StudyCodeList() {
		super();
	}
	
    public StudyCodeList(StudyCodeListDescriptor codelist){
		super(codelist);
	}
    
	/**
	 * Takes the descriptor fields through the parent and the source's terms list by reference, so
	 * adding or removing a term through either object shows in both.
	 */
	public StudyCodeList(StudyCodeList codelist)
	{
		super(codelist);
		this.terms = codelist.getTerms();
	}

	/**
	 * Wraps each dictionary Term as a StudyTerm tagged with the same studyId, priority and origin,
	 * keeping the source order. A null or empty term list leaves an empty list.
	 */
	public StudyCodeList(String studyId, CodeList codelist, int priority, int origin) {
	    super(studyId, codelist, priority, origin);
	    List<Term> terms = codelist.getTerms();
	    List<StudyTerm> studyTerms = new ArrayList<StudyTerm>();
	    // The field and the loop refer to the same list, so the field ends up holding every
	    // wrapped term.
	    this.terms = studyTerms;
	    if (terms != null && !terms.isEmpty()) {
		    for(Term term:terms)
		    {
		        StudyTerm st = new StudyTerm(studyId, term, priority, origin);
		        studyTerms.add(st);
		    } 
	    }
    }

    public List<StudyTerm> getTerms() {
        return terms;
    }

    public void setTerms(List<StudyTerm> terms) {
        this.terms = terms;
    }

	/**
	 * A null argument makes the Spring Assert throw IllegalArgumentException. The returned diff
	 * always carries attribute and term collection diffs, even when both are empty. Any branch
	 * below that finds a difference writes the short name, which is how a caller tells a changed
	 * pair from a match.
	 */
	@Override
	public StudyCodeListDiff getDiff(StudyCodeList otherCodelist) {
        Assert.notNull(otherCodelist, "CodeList to compare is required.");
        StudyCodeListDiff diff = new StudyCodeListDiff();
        StandardCollectionDiff<StandardAttributeValue, AttributeDiff> attributesCollectionDiff = new StandardCollectionDiff<StandardAttributeValue, AttributeDiff>();
        StandardCollectionDiff<StudyTerm, TermDiff> termsDiff = new StandardCollectionDiff<StudyTerm, TermDiff>();
        diff.setAttributesDiff(attributesCollectionDiff);
        diff.setTermDiffs(termsDiff);
        // Short names are compared ignoring case, so "SEX" and "sex" count as the same list and
        // skip this block. Only this block also records the other side's short name.
        if (!this.getShortName().equalsIgnoreCase(otherCodelist.getShortName())) {
            //Not the same CodeList objects
            diff.setFromShortName(this.getShortName());
            diff.setName(this.getName());
            diff.setToShortName(otherCodelist.getShortName());
            diff.setShortName(this.getShortName());
            diff.setFirstId(this.getId());
            diff.setSecondId(otherCodelist.getId()); 
            diff.setFirstOrigin(this.getOrigin());
            diff.setSecondOrigin(otherCodelist.getOrigin());
            diff.setFirstPriority(this.getPriority());
            diff.setSecondPriority(otherCodelist.getPriority());
            diff.setFromDictionaryId(this.getDictionaryId());
            diff.setToDictionaryId(otherCodelist.getDictionaryId());            	
        } 
        List<StandardAttributeValue> alist1 = this.getAttributes(); 
       	List<StandardAttributeValue> alist2 = otherCodelist.getAttributes();
        // Additions are looked up in the other list's map and removals in this list's map. So
        // additions are attribute names only the other code list has, and removals are names only
        // this one has.
        CollectionDiff<String> attrdiff = new CollectionDiff<String>(getAttributeNames(alist1), getAttributeNames(alist2));
        // Keyed by attribute name. If two attributes share a name, the later one in the list
        // replaces the earlier.
        Map<String, StandardAttributeValue> attrMap1 = new HashMap<String, StandardAttributeValue>();
        for(StandardAttributeValue attribute:alist1) {
        	attrMap1.put(attribute.getName(), attribute);
        }
        Map<String, StandardAttributeValue> attrMap2 = new HashMap<String, StandardAttributeValue>();
        for(StandardAttributeValue attribute:alist2) {
        	attrMap2.put(attribute.getName(), attribute);
        }        
        List<AttributeDiff> attrDifferences = new ArrayList<AttributeDiff>();
        List<StandardAttributeValue> attrMatches = new ArrayList<StandardAttributeValue>();
        Collection<String> existingAttrs = attrdiff.getExisting();
        if (existingAttrs != null && !existingAttrs.isEmpty()) {
	       	for(String key: existingAttrs)
	        { 	 
	       		AttributeDiff ad;
	       		/* 
	       		 * The Extensible attribute is left out of the comparison.
	       		 */
	       		if (key.equals("Extensible"))
	       		{
	       			// A null diff puts Extensible in neither matches nor differences, so a change
	       			// to it alone never marks the code list as changed.
	       			ad = null;
	       		} 
	       		else 
	       		{
	       			ad = attrMap1.get(key).getDiff(attrMap2.get(key));
	       		}	            	
	           if (ad != null) {
	           	// An AttributeDiff with no name means the two values agreed, so this side's
	           	// attribute is kept as a match.
	           	if (ad.getName() == null)
	           	{
	           		attrMatches.add(attrMap1.get(key));
	           	} 
	           	else
	           	{
		           	attrDifferences.add(ad);
	           	}
	           }
	
	         } 
        }
        // Matches are stored only inside this branch. If every shared attribute agrees, the
        // attribute matches list is left unset even though attrMatches holds entries.
        if (!attrDifferences.isEmpty()) {
       		diff.setShortName(this.getShortName());
            diff.setFirstId(this.getId());
            diff.setSecondId(otherCodelist.getId());
            diff.setFirstOrigin(this.getOrigin());
            diff.setSecondOrigin(otherCodelist.getOrigin());
            diff.setFirstPriority(this.getPriority());
            diff.setSecondPriority(otherCodelist.getPriority());
            diff.setFromDictionaryId(this.getDictionaryId());
            diff.setToDictionaryId(otherCodelist.getDictionaryId());            	
        	attributesCollectionDiff.setDifferences(attrDifferences);
        	attributesCollectionDiff.setMatches(attrMatches);
    	}
        Collection<String> additionAttrs = attrdiff.getAdditions();
        List<StandardAttributeValue> attrAdded = new ArrayList<StandardAttributeValue>();
        if (additionAttrs != null && !additionAttrs.isEmpty()) {
	       	for(String key: additionAttrs)
	        {
	        	attrAdded.add(attrMap2.get(key));
	        }
        }
        // Unlike the differences branch, additions and removals set the ids and dictionary ids but
        // not origins or priorities.
        if (!attrAdded.isEmpty()) {
        	attributesCollectionDiff.setAdditions(attrAdded);
       		diff.setShortName(this.getShortName());
            diff.setFirstId(this.getId());
            diff.setSecondId(otherCodelist.getId());
            diff.setFromDictionaryId(this.getDictionaryId());
            diff.setToDictionaryId(otherCodelist.getDictionaryId());           	
    	}
        Collection<String> removeAttrs = attrdiff.getRemovals();
        List<StandardAttributeValue> attrRemoved = new ArrayList<StandardAttributeValue>();
        if (removeAttrs != null && !removeAttrs.isEmpty()) {
	       	for(String key: removeAttrs)
	        {
	        	attrRemoved.add(attrMap1.get(key));
	        }
        }
        if (!attrRemoved.isEmpty()) {
       		diff.setShortName(this.getShortName());
            diff.setFirstId(this.getId());
            diff.setSecondId(otherCodelist.getId());
            diff.setFromDictionaryId(this.getDictionaryId());
            diff.setToDictionaryId(otherCodelist.getDictionaryId());           	
	       	attributesCollectionDiff.setRemovals(attrRemoved);
    	}
        
        List<StudyTerm> termList1 = this.getTerms(); 
        List<StudyTerm> termList2 = otherCodelist.getTerms();
		// Terms are paired by exact, case-sensitive coded value, unlike the short name check. A
		// null term list on one side yields no names, so every term on the other side becomes an
		// addition or removal.
		CollectionDiff<String> termDiffs = new CollectionDiff<String>(getTermCodedValues(termList1), getTermCodedValues(termList2));
		Map<String, StudyTerm> termMap1 = new HashMap<String, StudyTerm>();
		if (termList1 != null) {
		    for(StudyTerm studyTerm:termList1)
		    {
		    	termMap1.put(studyTerm.getCodedValue(), studyTerm);
		    }
	    }
	    Map<String, StudyTerm> termMap2 = new HashMap<String, StudyTerm>();
		if (termList2 != null) {
		    for(StudyTerm studyTerm:termList2)
		    {
		    	termMap2.put(studyTerm.getCodedValue(), studyTerm);
		    }
	    }
	    
	    List<TermDiff> termDifferences = new ArrayList<TermDiff>(); 
	    List<StudyTerm> termMatches = new ArrayList<StudyTerm>();
		Collection<String> existingTerms = termDiffs.getExisting();
	    if (existingTerms != null && !existingTerms.isEmpty()) {
	       	for(String key: existingTerms)
	        {
	            // A TermDiff with a null coded value means the pair agreed, so it counts as a
	            // match.
	            TermDiff cd = termMap1.get(key).getDiff(termMap2.get(key));
	            if (cd != null) {
	             	if (cd.getCodedValue() == null)
	            	{
	            		termMatches.add(termMap1.get(key));
	            	} 
	            	else
	            	{
	            		termDifferences.add(cd);
	            	}            	
	            }
	
	        } 
        }
	    if (!termDifferences.isEmpty()) {
		       	termsDiff.setDifferences(termDifferences);
	            diff.setShortName(this.getShortName());
	            diff.setFirstId(this.getId());
	            diff.setSecondId(otherCodelist.getId());
	            diff.setFromDictionaryId(this.getDictionaryId());
	            diff.setToDictionaryId(otherCodelist.getDictionaryId());
	    }
	    // Unlike attribute matches, term matches are stored whenever any exist, whether or not
	    // some term differs.
	    if (!termMatches.isEmpty()) {
	    	termsDiff.setMatches(termMatches);
	    }
       	List<StudyTerm> termAdditions = new ArrayList<StudyTerm>();
        Collection<String> addedTerms = termDiffs.getAdditions();
        if (addedTerms != null && !addedTerms.isEmpty()) {
	       	for(String key: addedTerms)
	        {
	        	termAdditions.add(termMap2.get(key));
	        }
        }
        if (!termAdditions.isEmpty()) {
            diff.setShortName(this.getShortName());
            diff.setFirstId(this.getId());
            diff.setSecondId(otherCodelist.getId());
            diff.setFromDictionaryId(this.getDictionaryId());
            diff.setToDictionaryId(otherCodelist.getDictionaryId());           	
	       	termsDiff.setAdditions(termAdditions);
    	}
		List<StudyTerm> termRemovals = new ArrayList<StudyTerm>();
        Collection<String> removedTerms = termDiffs.getRemovals();
        if (removedTerms != null && !removedTerms.isEmpty()) {
	       	for(String key: removedTerms)
	        {
	        	termRemovals.add(termMap1.get(key));
	        }
        }
        if (!termRemovals.isEmpty()) {
            diff.setShortName(this.getShortName());
            diff.setFirstId(this.getId());
            diff.setSecondId(otherCodelist.getId());
            diff.setFromDictionaryId(this.getDictionaryId());
            diff.setToDictionaryId(otherCodelist.getDictionaryId());
	       	termsDiff.setRemovals(termRemovals);
    	}
	   
	    return diff;
	}
	
    /**
     * Returns names in list order, keeping duplicates. A null list gives an empty list rather than
     * null.
     */
    private List<String> getAttributeNames(List<StandardAttributeValue> valueList) {
        List<String> retList = new ArrayList<String>();
        if (valueList != null) {
		    for(StandardAttributeValue attribute:valueList)
		    {
		    	retList.add(attribute.getName());
		    }
	    }
	    return retList;
    }
    
    /**
     * Same as getAttributeNames but for coded values. A null list gives an empty list.
     */
    private List<String> getTermCodedValues(List<StudyTerm> termList) {
        List<String> retList = new ArrayList<String>();
        
        if (termList != null) {
		    for(StudyTerm studyTerm:termList)
		    {
		    	retList.add(studyTerm.getCodedValue());
		    }
	    }
	    return retList;
    }
    
	/**
	 * Both hashCode and equals defer entirely to the descriptor; this class adds nothing about
	 * terms to either.
	 */
	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}
	
}
