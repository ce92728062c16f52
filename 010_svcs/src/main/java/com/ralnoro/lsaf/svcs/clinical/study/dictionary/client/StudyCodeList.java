/*
 * Models a study code list as its descriptor plus a list of StudyTerm objects. It can be built
 * empty, from a descriptor, as a copy, or by wrapping each term of a dictionary CodeList. getDiff
 * compares it with another study code list in two passes: attributes are paired by name and terms
 * by coded value. Each pair is sorted into differences, matches, additions (only in the other
 * list) or removals (only in this list). When something differs, the short name, ids and
 * dictionary ids of both lists go into the StudyCodeListDiff, which StudyDictionary.getDiff reads
 * to tell matches from differences.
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

public class StudyCodeList extends StudyCodeListDescriptor implements DictionaryComparator<StudyCodeList, StudyCodeListDiff> {

    private static final long serialVersionUID = 1L;
    /**
     * Starts as an empty list, so a list built by the no-argument or descriptor constructor has no
     * terms rather than null; setTerms can still store null, which getDiff treats as empty.
     */
    private List<StudyTerm> terms = new ArrayList<StudyTerm>();


    public StudyCodeList() {
        super();
    }

    public StudyCodeList(StudyCodeListDescriptor codelist) {
        super(codelist);
    }

    public StudyCodeList(StudyCodeList codelist) {
        super(codelist);
        // Shares the source's terms list object instead of copying it, so adding or removing terms
        // through either code list shows in both.
        this.terms = codelist.getTerms();
    }

    public StudyCodeList(String studyId, CodeList codelist, int priority, int origin) {
        super(studyId, codelist, priority, origin);
        // Each dictionary Term is wrapped in a new StudyTerm carrying the list's study id,
        // priority and origin; a null or empty term list leaves this code list with an empty list.
        final List<Term> terms = codelist.getTerms();
        final List<StudyTerm> studyTerms = new ArrayList<StudyTerm>();
        this.terms = studyTerms;
        if (terms != null && (!terms.isEmpty())) {
            for (final Term term : terms) {
                final StudyTerm st = new StudyTerm(studyId, term, priority, origin);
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

    @Override
    public StudyCodeListDiff getDiff(StudyCodeList otherCodelist) {

        // Spring's Assert throws IllegalArgumentException with this message when no code list is
        // given.
        Assert.notNull(otherCodelist, "CodeList to compare is required.");

        StudyCodeListDiff diff = new StudyCodeListDiff();
        StandardCollectionDiff<StandardAttributeValue, AttributeDiff> attributesCollectionDiff = new StandardCollectionDiff<StandardAttributeValue, AttributeDiff>();
        StandardCollectionDiff<StudyTerm, TermDiff> termsDiff = new StandardCollectionDiff<StudyTerm, TermDiff>();

        // Both containers are handed to the diff before comparing and are filled in place by the
        // steps below, so an empty comparison still returns them.
        diff.setAttributesDiff(attributesCollectionDiff);
        diff.setTermDiffs(termsDiff);

        // Short names are compared ignoring case, so "AGE" against "age" skips this block; this
        // list's short name must not be null. StudyDictionary.getDiff pairs lists by upper-cased
        // short name, so this block does not run for calls from there.
        if (!getShortName().equalsIgnoreCase(otherCodelist.getShortName())) {
        	
            diff.setFromShortName(getShortName());
            diff.setName(getName());
            diff.setToShortName(otherCodelist.getShortName());
            diff.setShortName(getShortName());
            
            diff.setFirstId(getId());
            diff.setSecondId(otherCodelist.getId());
            diff.setFirstOrigin(getOrigin());
            diff.setSecondOrigin(otherCodelist.getOrigin());
            diff.setFirstPriority(getPriority());
            diff.setSecondPriority(otherCodelist.getPriority());
 
            diff.setFromDictionaryId(getDictionaryId());
            diff.setToDictionaryId(otherCodelist.getDictionaryId());
        	
        }

        List<StandardAttributeValue> alist1 = this.getAttributes();
        List<StandardAttributeValue> alist2 = otherCodelist.getAttributes();
        // As used below, existing names are looked up in both maps, additions only in the other
        // list's map and removals only in this list's map. Both attribute lists must be non-null,
        // since the loops below iterate them directly.
        CollectionDiff<String> attrdiff = new CollectionDiff<String>(this.getAttributeNames(alist1), this.getAttributeNames(alist2));

        Map<String, StandardAttributeValue> attrMap1 = new HashMap<String, StandardAttributeValue>();
        // If two attributes share a name, the later one replaces the earlier in the map, so only
        // the later one is compared.
        for (StandardAttributeValue attribute : alist1) {
            attrMap1.put(attribute.getName(), attribute);
        }
         
        Map<String, StandardAttributeValue> attrMap2 = new HashMap<String, StandardAttributeValue>();
        for (StandardAttributeValue attribute : alist2) {
            attrMap2.put(attribute.getName(), attribute);
        }
        
        List<AttributeDiff> attrDifferences = new ArrayList<AttributeDiff>();
        List<StandardAttributeValue> attrMatches = new ArrayList<StandardAttributeValue>();
        
        Collection<String> existingAttrs = attrdiff.getExisting();
        if (existingAttrs != null && (!existingAttrs.isEmpty())) {
            for (String key : existingAttrs) {
                AttributeDiff ad = new AttributeDiff();
                // The attribute's own getDiff decides: a result with a null name is an equal pair
                // kept as a match, a named result is a difference, and a null result is dropped.
                ad = attrMap1.get(key).getDiff(attrMap2.get(key));
                if (ad != null) {
                    if (ad.getName() == null) {
                        attrMatches.add(attrMap1.get(key));
                    }
                    else {
                        attrDifferences.add(ad);
                    }
                }
            }
        }
         
        // Attribute matches are stored only when at least one attribute differs; if every shared
        // attribute is equal, the matches list is discarded. Only this block also records the
        // origin and priority of both lists.
        if (!attrDifferences.isEmpty()) {
           
        	diff.setShortName(getShortName());
        	
            diff.setFirstId(getId());
            diff.setSecondId(otherCodelist.getId());
            diff.setFirstOrigin(getOrigin());
            diff.setSecondOrigin(otherCodelist.getOrigin());
            diff.setFirstPriority(getPriority());
            diff.setSecondPriority(otherCodelist.getPriority());
            
            diff.setFromDictionaryId(getDictionaryId());
            diff.setToDictionaryId(otherCodelist.getDictionaryId());
        	
            attributesCollectionDiff.setDifferences(attrDifferences);
            attributesCollectionDiff.setMatches(attrMatches);
        }

        Collection<String>additionAttrs = attrdiff.getAdditions();
        List<StandardAttributeValue> attrAdded = new ArrayList<StandardAttributeValue>();
        if (additionAttrs != null && !additionAttrs.isEmpty()) {
            for (String key : additionAttrs) {
                // Added attributes come from the other list's map because those names exist only
                // there.
                attrAdded.add(attrMap2.get(key));
            }
        }
        
        if (!attrAdded.isEmpty()) {
            attributesCollectionDiff.setAdditions(attrAdded);
            diff.setShortName(this.getShortName());

            diff.setFirstId(this.getId());
            diff.setSecondId(otherCodelist.getId());
            
            diff.setFromDictionaryId(getDictionaryId());
            diff.setToDictionaryId(otherCodelist.getDictionaryId());
        }

        Collection<String> removeAttrs = attrdiff.getRemovals();
        List<StandardAttributeValue> attrRemoved = new ArrayList<StandardAttributeValue>();
        if (removeAttrs != null && !removeAttrs.isEmpty()) {
            for (String key : removeAttrs) {
                // Removed attributes come from this list's map, since those names exist only here.
                attrRemoved.add(attrMap1.get(key));
            }
        }
         
        if (!attrRemoved.isEmpty()) {
        	 diff.setShortName(this.getShortName());
        	 diff.setFirstId(this.getId());
             diff.setSecondId(otherCodelist.getId());
             diff.setFromDictionaryId(getDictionaryId());
             diff.setToDictionaryId(otherCodelist.getDictionaryId());
             attributesCollectionDiff.setRemovals(attrRemoved);
        }

        List<StudyTerm> termList1 = this.getTerms();
        List<StudyTerm> termList2 = otherCodelist.getTerms();
        // Terms are paired by coded value through exact HashMap lookups. For example, terms Y and
        // N here against Y and U there give Y as existing, U as an addition and N as a removal.
        CollectionDiff<String> termDiffs = new CollectionDiff<String>(this.getTermCodedValues(termList1), this.getTermCodedValues(termList2));
         
        Map<String, StudyTerm> termMap1 = new HashMap<String, StudyTerm>();
        // A null term list is treated as empty here and in getTermCodedValues.
        if (termList1 != null) {
            for (StudyTerm term : termList1) {
                termMap1.put(term.getCodedValue(), term);
            }
        }
         
        Map<String, StudyTerm> termMap2 = new HashMap<String, StudyTerm>();
        if (termList2 != null) {
            for (StudyTerm term : termList2) {
                termMap2.put(term.getCodedValue(), term);
            }
        }
        
        List<TermDiff> termDifferences = new ArrayList<TermDiff>();
        List<StudyTerm> termMatches = new ArrayList<StudyTerm>();
        
        Collection<String> existingTerms = termDiffs.getExisting();
        if (existingTerms != null && (!existingTerms.isEmpty())) {
            for (String key : existingTerms) {
                TermDiff cd = new TermDiff();
                // As with attributes, a TermDiff with a null coded value marks an equal pair and a
                // null result is skipped.
                cd = termMap1.get(key).getDiff(termMap2.get(key));
                if (cd != null) {
                    if (cd.getCodedValue() == null) {
                        termMatches.add(termMap1.get(key));
                    } else {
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
            
            diff.setFromDictionaryId(getDictionaryId());
            diff.setToDictionaryId(otherCodelist.getDictionaryId());
        }
        
        // Unlike attribute matches, term matches are stored even when no term differs.
        if (!termMatches.isEmpty()) {
            termsDiff.setMatches(termMatches);
        }

        List<StudyTerm> termAdditions = new ArrayList<StudyTerm>();
        Collection<String> addedTerms = termDiffs.getAdditions();
        if (addedTerms != null && !addedTerms.isEmpty()) {
            for (String key : addedTerms) {
                termAdditions.add(termMap2.get(key));
            }
        }

        if (!termAdditions.isEmpty()) {
            diff.setShortName(this.getShortName());
            diff.setFirstId(this.getId());
            diff.setSecondId(otherCodelist.getId());
            diff.setFromDictionaryId(getDictionaryId());
            diff.setToDictionaryId(otherCodelist.getDictionaryId());
            termsDiff.setAdditions(termAdditions);
        }

        List<StudyTerm> termRemovals = new ArrayList<StudyTerm>();
        Collection<String> removedTerms = termDiffs.getRemovals();
        if (removedTerms != null && !removedTerms.isEmpty()) {
            for (String key : removedTerms) {
                termRemovals.add(termMap1.get(key));
            }
        }

        if (!termRemovals.isEmpty()) {
            diff.setShortName(this.getShortName());

            diff.setFirstId(this.getId());
            diff.setSecondId(otherCodelist.getId());
            diff.setFromDictionaryId(getDictionaryId());
            diff.setToDictionaryId(otherCodelist.getDictionaryId());
            termsDiff.setRemovals(termRemovals);
        }
        
        // The diff's short name is set only when the names differ or some attribute or term was
        // found different, added or removed; matches alone leave it unset.
        return diff;
 
    }

    
    /**
     * Returns the names in list order with duplicates included, and an empty list for null input.
     */
    private List<String> getAttributeNames(List<StandardAttributeValue> valueList) {
        List<String> retList = new ArrayList<String>();
        if (valueList != null) {
            for (StandardAttributeValue attribute : valueList) {
                retList.add(attribute.getName());
            }
        }
        return retList;
    }

    
    /**
     * Same shape as getAttributeNames, collecting each term's coded value.
     */
    private List<String> getTermCodedValues(List<StudyTerm> termList) {
        List<String> retList = new ArrayList<String>();
        if (termList != null) {
            for (StudyTerm term : termList) {
                retList.add(term.getCodedValue());
            }
        }

        return retList;
    }
    
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }
}
