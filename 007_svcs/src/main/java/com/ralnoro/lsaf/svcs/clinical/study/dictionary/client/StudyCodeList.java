/*
 * Holds a study codelist's terms on top of its descriptor fields and builds a StudyCodeListDiff
 * against another codelist. getDiff compares attributes keyed by name and terms keyed by coded
 * value. For each, CollectionDiff splits the keys into existing, added and removed; existing pairs
 * are compared one by one with their own getDiff. The diff's short name and both ids are filled in
 * only when the short names differ or some attribute or term difference, addition or removal is
 * found. The two private helpers turn the attribute and term lists into key lists for
 * CollectionDiff.
 */
package com.ralnoro.lsaf.svcs.clinical.study.dictionary.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.AttributeDiff;
import com.ralnoro.lsaf.svcs.clinical.common.client.StandardCollectionDiff;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.DictionaryComparator;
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

/**
 * A study codelist together with its terms.
 */
public class StudyCodeList extends StudyCodeListDescriptor implements DictionaryComparator<StudyCodeList, StudyCodeListDiff> {

    /**
     * Serial version id.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty list, so a codelist built with the no-args or descriptor constructor
     * compares as having no terms. setTerms may put null here, and getDiff's term steps check for
     * that.
     */
    private List<StudyTerm> terms = new ArrayList<>();

    /**
     * No-args constructor.
     */
    public StudyCodeList() {
        // no additional initialization
    }

    /**
     * Construct this codelist from a codelist descriptor.
     */
    public StudyCodeList(StudyCodeListDescriptor codelist) {
        // Only the descriptor is passed on, so terms stays the fresh empty list.
        super(codelist);
    }

    /**
     * Copy-constructor from another CodeList.
     */
    public StudyCodeList(StudyCodeList codelist) {
        super(codelist);
	    // Stores the same list object that the source's getTerms returns, so both codelists share
	    // one term list and a change made through either is seen by both.
	    this.terms = codelist.getTerms();
    }

    /**
     * Returns the stored list itself, so callers that change it change this codelist's terms.
     */
    public List<StudyTerm> getTerms() {
        return terms;
    }

    public void setTerms(List<StudyTerm> terms) {
        this.terms = terms;
    }

    /**
     * Gets a diff for this codelist to the provided one.
     * @param otherCodelist the other codelist for which to get diferences
     * @return the codelist diff
     */
    @Override
    public StudyCodeListDiff getDiff(StudyCodeList otherCodelist) {

        // Spring's Assert.notNull throws IllegalArgumentException with this message when the other
        // codelist is null.
        Assert.notNull(otherCodelist, "CodeList to compare is required.");

        // Both collection-diff containers are attached before any comparison, so the returned diff
        // always has them, even if they stay empty.
        StudyCodeListDiff diff = new StudyCodeListDiff();

        StandardCollectionDiff<StandardAttributeValue, AttributeDiff> attributesCollectionDiff = new StandardCollectionDiff<>();
        StandardCollectionDiff<StudyTerm, TermDiff> termsDiff = new StandardCollectionDiff<>();

        diff.setAttributesDiff(attributesCollectionDiff);
        diff.setTermDiffs(termsDiff);


        // Example: short names "AE" and "AEX" set from "AE", to "AEX", shortName "AE", and both
        // ids, even if nothing else differs.
        if (!this.getShortName().equals(otherCodelist.getShortName())) {
            diff.setFromShortName(this.getShortName());
            diff.setToShortName(otherCodelist.getShortName());
            diff.setShortName(this.getShortName());
            diff.setFirstId(this.getId());
            diff.setSecondId(otherCodelist.getId());
        }

        List<StandardAttributeValue> alist1 = this.getAttributes();
        List<StandardAttributeValue> alist2 = otherCodelist.getAttributes();

        CollectionDiff<String> attrdiff =
                new CollectionDiff<>(getAttributeNames(alist1), getAttributeNames(alist2));

        // A name that occurs more than once keeps only its last attribute, since later puts
        // replace earlier ones.
        Map<String, StandardAttributeValue> attrMap1 = new HashMap<>();
        for (StandardAttributeValue a : alist1) {
            attrMap1.put(a.getName(), a);
        }

        Map<String, StandardAttributeValue> attrMap2 = new HashMap<>();
        for (StandardAttributeValue a : alist2) {
            attrMap2.put(a.getName(), a);
        }

        List<AttributeDiff> attrDifferences = new ArrayList<>();
        List<StandardAttributeValue> attrMatches = new ArrayList<>();

        //Compute differences and matches in attributes
        Collection<String> existingAttrs = attrdiff.getExisting();
        if(existingAttrs != null && !existingAttrs.isEmpty()){
            for (String key : existingAttrs) {
                AttributeDiff ad = new AttributeDiff();
                // For a name found in both lists, the attribute's getDiff result decides the case:
                // a null name marks a match, a non-null name marks a difference, and a null result
                // is skipped.
                ad = attrMap1.get(key).getDiff(attrMap2.get(key));
                if (ad != null) {
                    if (ad.getName() == null) {
                        attrMatches.add(attrMap1.get(key));
                    } else {
                        attrDifferences.add(ad);
                    }
                }
            }
        }

        //Populate differences and matches related fields of diff object (using AttributesDiff and StandardCollectionDiff object types)
        if(!attrDifferences.isEmpty()){
            // Attribute matches are stored only in this branch, so when every shared attribute
            // matches, the attribute diff gets neither matches nor differences.
            diff.setShortName(this.getShortName());
            diff.setFirstId(this.getId());
            diff.setSecondId(otherCodelist.getId());
            attributesCollectionDiff.setDifferences(attrDifferences);
            attributesCollectionDiff.setMatches(attrMatches);
        }

        //Compute added attrs
        Collection<String> additionAttrs = attrdiff.getAdditions();
        List<StandardAttributeValue> attrAdded = new ArrayList<>();
        if(additionAttrs != null && !additionAttrs.isEmpty()){
            for(String key : additionAttrs){
                // Additions are looked up in the other codelist's map and removals, below, in this
                // codelist's map. Example: attributes {A, B} here and {B, C} there give B as
                // existing, C as added from the other side and A as removed from this side.
                attrAdded.add(attrMap2.get(key));
            }
        }

        //Populate added attrs related fields.
        if(!attrAdded.isEmpty()){
            attributesCollectionDiff.setAdditions(attrAdded);
            diff.setShortName(this.getShortName());
            diff.setFirstId(this.getId());
            diff.setSecondId(otherCodelist.getId());
        }


        //Compute removed attrs
        Collection<String> removeAttrs = attrdiff.getRemovals();
        List<StandardAttributeValue> attrRemoved = new ArrayList<>();
        if(removeAttrs != null && !removeAttrs.isEmpty()){
            for (String key : removeAttrs) {
                attrRemoved.add(attrMap1.get(key));
            }
        }

        //Populate removed attrs related fields.
        if(!attrRemoved.isEmpty()){
            diff.setShortName(this.getShortName());
            diff.setFirstId(this.getId());
            diff.setSecondId(otherCodelist.getId());
            attributesCollectionDiff.setRemovals(attrRemoved);
        }

        List<StudyTerm> termList1 = this.getTerms();
        List<StudyTerm> termList2 = otherCodelist.getTerms();

        // Terms are keyed by coded value, so two terms with the same coded value collapse to the
        // last one in each map.
        CollectionDiff<String> termDiffs = new CollectionDiff<>(
                getTermCodedValues(termList1), getTermCodedValues(termList2));

        Map<String, StudyTerm> termMap1 = new HashMap<>();
        if (termList1 != null) {
            for (StudyTerm a : termList1) {
                termMap1.put(a.getCodedValue(), a);
            }
        }

        Map<String, StudyTerm> termMap2 = new HashMap<>();
        if (termList2 != null) {
            for (StudyTerm a : termList2) {
                termMap2.put(a.getCodedValue(), a);
            }
        }

        //Compute differences, matches in terms
        List<TermDiff> termDifferences = new ArrayList<>();
        List<StudyTerm> termMatches = new ArrayList<>();

        Collection<String> existingTerms = termDiffs.getExisting();
        if(existingTerms != null && !existingTerms.isEmpty()){
            for (String key : existingTerms) {
                TermDiff cd = new TermDiff();
                // Same rule as for attributes: a TermDiff with a null coded value counts as a
                // match, and a null TermDiff is ignored.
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

        //Populate differences and matches related fields of diff object (using TermsDiff and StandardCollectionDiff object types)
        if(!termDifferences.isEmpty()){
            termsDiff.setDifferences(termDifferences);
            diff.setShortName(this.getShortName());
            diff.setFirstId(this.getId());
            diff.setSecondId(otherCodelist.getId());
        }
        if(!termMatches.isEmpty()){
            // Unlike attribute matches, term matches are stored even when no term differs. They do
            // not set the short name or ids, so a codelist whose terms all match leaves those
            // fields unset.
            termsDiff.setMatches(termMatches);
        }

        //Compute added terms
        List<StudyTerm> termAdditions = new ArrayList<>();
        Collection<String> addedTerms = termDiffs.getAdditions();
        if(addedTerms != null && !addedTerms.isEmpty()){
            for (String key : addedTerms) {
                termAdditions.add(termMap2.get(key));
            }
        }

        //Populate added terms
        if(!termAdditions.isEmpty()){
            diff.setShortName(this.getShortName());
            diff.setFirstId(this.getId());
            diff.setSecondId(otherCodelist.getId());
            termsDiff.setAdditions(termAdditions);
        }

        //Compute removed terms
        List<StudyTerm> termRemovals = new ArrayList<>();
        Collection<String> removedTerms = termDiffs.getRemovals();
        if(removedTerms != null && !removedTerms.isEmpty()){
            for (String key : removedTerms) {
                // Each removal is resolved against this codelist's map, since those coded values
                // exist only on this side.
                termRemovals.add(termMap1.get(key));
            }
        }

        //Populate removedTerms
        if(!termRemovals.isEmpty()){
            diff.setShortName(this.getShortName());
            diff.setFirstId(this.getId());
            diff.setSecondId(otherCodelist.getId());
            termsDiff.setRemovals(termRemovals);
        }

        // The diff is returned in every case. When nothing differs it holds only the empty
        // containers and any term matches.
        return diff;
    }

    /*
     * Returns the names of the attributes in the given list
     * of attributes.
     */
    private List<String> getAttributeNames(List<StandardAttributeValue> valueList) {
        // A null list gives an empty name list, so CollectionDiff sees no keys from that side.
        List<String> retList = new ArrayList<>();
        if (valueList != null) {
            for (StandardAttributeValue a : valueList) {
                retList.add(a.getName());
            }
        }
        return retList;
    }

    /*
     *  Get term coded values
     */
    private List<String> getTermCodedValues(List<StudyTerm> termList){
        // Same null handling as the attribute helper. A term with a null coded value adds a null
        // key.
        List<String> retList = new ArrayList<>();
        if(termList!= null){
            for(StudyTerm a : termList){
                retList.add(a.getCodedValue());
            }
        }
        return retList;
    }

    @Override
    public int hashCode() {
        // Hashing and equality go to the descriptor; the terms field is not checked here.
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }
}
