/*
 * Holds a code list's descriptor data together with its ordered terms, and compares two code lists
 * into a CodeListDiff. getDiff handles the short name separately, matches attributes by name and
 * terms by coded value, and sorts each key into existing, added or removed groups. Existing pairs
 * are compared through the attribute and term getDiff methods. Whenever a group reports a change,
 * the diff is stamped with this list's short name and name and both identifiers. setTerms keeps
 * the descriptor's term count in step with the list it stores.
 */
package com.ralnoro.lsaf.svcs.clinical.dictionary.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.AttributeDiff;
import com.ralnoro.lsaf.svcs.clinical.common.client.StandardCollectionDiff;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.comparator.CodeListDiff;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.comparator.TermDiff;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardAttributeValue;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionDiff;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.util.Assert;

/**
 * A code list model object.
 */
public class CodeList extends CodeListDescriptor implements DictionaryComparator<CodeList, CodeListDiff> {

    private static final long serialVersionUID = 1L;
    /**
     * Starts empty rather than null, so a list built by a constructor that never calls setTerms
     * still returns an empty list from getTerms; setTerms may later replace it with null.
     */
    private List<Term> terms = new ArrayList<Term>();

    /**
     * Constructs this code list.
     */
    public CodeList() {
        super();
    }

    /**
     * Constructs this code list with a name.
     *
     * @param name
     *            code list name
     */
    public CodeList(String name) {
        super(name);
    }

    /**
     * Constructs this code list with an identifier, name and short name.
     *
     * @param id
     *            code list identifier.
     * @param name
     *            code list name
     * @param shortName
     *            short name
     */
    public CodeList(String id, String name, String shortName) {
        super(id, name);
        setShortName(shortName);
    }

    /**
     * Copy constructor.
     *
     * @param descriptor
     *            source to copy from
     */
    public CodeList(CodeListDescriptor descriptor) {
        super(descriptor);
    }

    /**
     * Copy constructor.
     *
     * @param codelist
     *            source to copy from
     */
    public CodeList(CodeList codelist) {
        super(codelist);

        // Each term is cloned through the Term copy constructor, so the copy gets its own Term
        // objects. A null or empty source list skips setTerms and leaves the new, empty field list
        // in place.
        List<Term> terms = codelist.getTerms();
        if (terms != null && terms.size() > 0) {
            List<Term> copiedterms = new ArrayList<Term>(terms.size());
            for (Term term : terms) {
                Term copiedterm = new Term(term);
                copiedterms.add(copiedterm);
            }
            setTerms(copiedterms);
        }
    }

    /**
     * Gets the code listed terms.
     *
     * @return code listed terms; may be empty.
     */
    public List<Term> getTerms() {
        return terms;
    }

    /**
     * Sets the code listed terms.
     *
     * @param terms
     *            code listed terms; may be null.
     */
    public void setTerms(List<Term> terms) {
        // The list is kept by reference and the count is taken once here: null gives 0, a
        // three-term list gives 3. Adding to the list later through getTerms leaves the count
        // unchanged.
        this.terms = terms;
        setTermCount(terms == null ? 0 : terms.size());
    }

    /**
     * Lists every attribute name except "Short Name", which getDiff compares on its own through
     * getShortName; a null list yields an empty list.
     */
    private List<String> getAttributeNames(List<StandardAttributeValue> valueList) {
        List<String> retList = new ArrayList<String>();
        if (valueList == null) {
            return retList;
        }

        for (StandardAttributeValue attribute : valueList) {
            if (!attribute.getName().equals("Short Name")) {
                retList.add(attribute.getName());
            }
        }
        return retList;
    }

    /**
     * Lists the terms' coded values, skipping any term whose coded value is the literal "Coded
     * Value"; a null list yields an empty list. These are the keys getDiff sorts into existing,
     * added and removed terms.
     */
    private List<String> getTermCodedValues(List<Term> termList) {
        List<String> retList = new ArrayList<String>();

        if (termList == null) {
            return retList;
        }

        for (Term term : termList) {
            if (!term.getCodedValue().equals("Coded Value")) {
                retList.add(term.getCodedValue());
            }
        }
        return retList;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CodeListDiff getDiff(CodeList otherCodelist) {
        // Spring's Assert throws IllegalArgumentException with this message on null, before any
        // diff is built.
        Assert.notNull(otherCodelist, "CodeList to compare is required.");

        CodeListDiff diff = new CodeListDiff();

        StandardCollectionDiff<StandardAttributeValue, AttributeDiff> attributesCollectionDiff = new StandardCollectionDiff<StandardAttributeValue, AttributeDiff>();
        StandardCollectionDiff<Term, TermDiff> termsDiff = new StandardCollectionDiff<Term, TermDiff>();

        // Both collection diffs are attached up front, so the result always carries them even when
        // every group below stays empty.
        diff.setAttributesDiff(attributesCollectionDiff);
        diff.setTermDiffs(termsDiff);

        // Short names are compared ignoring case, so "ae" against "AE" counts as equal and leaves
        // the from and to short names unset.
        if (!this.getShortName().equalsIgnoreCase(otherCodelist.getShortName())) {
            diff.setFromShortName(this.getShortName());
            diff.setToShortName(otherCodelist.getShortName());
            diff.setShortName(this.getShortName());
            diff.setName(this.getName());
            diff.setFromId(this.getId());
            diff.setToId(otherCodelist.getId());

        }

        List<StandardAttributeValue> alist1 = getAttributes();
        List<StandardAttributeValue> alist2 = otherCodelist.getAttributes();

        // Upper-casing both Name values first makes a case-only name change compare as a match.
        // The change is made on the attribute objects themselves, so both lists' Name values stay
        // upper-cased after getDiff returns.
        adjustNameAttribute(alist1);
        adjustNameAttribute(alist2);

        // Additions are names found only in the other list and removals are names found only in
        // this one: additions are looked up in the second map, removals in the first.
        CollectionDiff<String> attrdiff = new CollectionDiff<String>(getAttributeNames(alist1), getAttributeNames(alist2));

        // Keyed by attribute name; if a name appears twice, the later attribute replaces the
        // earlier one in the map.
        Map<String, StandardAttributeValue> attrMap1 = new HashMap<String, StandardAttributeValue>();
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
        if (existingAttrs != null && !existingAttrs.isEmpty()) {
            for (String key : existingAttrs) {
                AttributeDiff ad = new AttributeDiff();
                // The new AttributeDiff is replaced at once by the result of getDiff. A non-null
                // result with a null name counts as a match and keeps this list's attribute; one
                // with a name is a difference. A null result is dropped from both lists.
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
        // Each group that finds a change stamps the same identity fields, so they are set when at
        // least one of differences, additions or removals is non-empty, whatever the others hold.
        if (!attrDifferences.isEmpty()) {
            diff.setShortName(this.getShortName());
            diff.setName(this.getName());
            diff.setFromId(this.getId());
            diff.setToId(otherCodelist.getId());

            attributesCollectionDiff.setDifferences(attrDifferences);
        }
        // Matches alone do not set the identity fields, so a diff holding only matches keeps them
        // unset unless the short names differed.
        if (!attrMatches.isEmpty()) {
            attributesCollectionDiff.setMatches(attrMatches);
        }

        Collection<String> additionAttrs = attrdiff.getAdditions();
        List<StandardAttributeValue> attrAdded = new ArrayList<StandardAttributeValue>();
        if (additionAttrs != null && !additionAttrs.isEmpty()) {
            for (String key : additionAttrs) {
                attrAdded.add(attrMap2.get(key));
            }
        }
        if (!attrAdded.isEmpty()) {
            attributesCollectionDiff.setAdditions(attrAdded);
            diff.setShortName(this.getShortName());
            diff.setName(this.getName());
            diff.setFromId(this.getId());
            diff.setToId(otherCodelist.getId());

        }

        Collection<String> removeAttrs = attrdiff.getRemovals();
        List<StandardAttributeValue> attrRemoved = new ArrayList<StandardAttributeValue>();
        if (removeAttrs != null && !removeAttrs.isEmpty()) {
            for (String key : removeAttrs) {
                attrRemoved.add(attrMap1.get(key));
            }
        }
        if (!attrRemoved.isEmpty()) {
            diff.setShortName(this.getShortName());
            diff.setName(this.getName());
            diff.setFromId(this.getId());
            diff.setToId(otherCodelist.getId());

            attributesCollectionDiff.setRemovals(attrRemoved);
        }

        List<Term> termList1 = getTerms();
        List<Term> termList2 = otherCodelist.getTerms();

        // For example, if this list has terms with coded values A and B and the other has B and C,
        // then B is existing and compared pair-wise, C is an addition taken from the other list,
        // and A is a removal taken from this list.
        CollectionDiff<String> termDiffs = new CollectionDiff<String>(getTermCodedValues(termList1), getTermCodedValues(termList2));

        // Keyed by coded value; a null term list gives an empty map, and a repeated coded value
        // keeps only the later term.
        Map<String, Term> termMap1 = new HashMap<String, Term>();
        if (termList1 != null) {
            for (Term term : termList1) {
                termMap1.put(term.getCodedValue(), term);
            }
        }

        Map<String, Term> termMap2 = new HashMap<String, Term>();
        if (termList2 != null) {
            for (Term term : termList2) {
                termMap2.put(term.getCodedValue(), term);
            }
        }

        List<TermDiff> termDifferences = new ArrayList<TermDiff>();
        List<Term> termMatches = new ArrayList<Term>();

        Collection<String> existingTerms = termDiffs.getExisting();

        if (existingTerms != null && !existingTerms.isEmpty()) {
            for (String key : existingTerms) {
                TermDiff cd = new TermDiff();
                // Same rule as for attributes: a non-null TermDiff with a null coded value means
                // the two terms match, otherwise it records a difference.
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
            diff.setName(this.getName());
            diff.setFromId(this.getId());
            diff.setToId(otherCodelist.getId());
        }
        if (!termMatches.isEmpty()) {
            termsDiff.setMatches(termMatches);
        }

        List<Term> termAdditions = new ArrayList<Term>();
        Collection<String> addedTerms = termDiffs.getAdditions();

        if (addedTerms != null && !addedTerms.isEmpty()) {
            for (String key : addedTerms) {
                termAdditions.add(termMap2.get(key));
            }
        }
        if (!termAdditions.isEmpty()) {
            diff.setShortName(this.getShortName());
            diff.setName(this.getName());
            diff.setFromId(this.getId());
            diff.setToId(otherCodelist.getId());

            termsDiff.setAdditions(termAdditions);
        }

        List<Term> termRemovals = new ArrayList<Term>();
        Collection<String> removedTerms = termDiffs.getRemovals();

        if (removedTerms != null && !removedTerms.isEmpty()) {
            for (String key : removedTerms) {
                termRemovals.add(termMap1.get(key));
            }
        }
        if (!termRemovals.isEmpty()) {
            diff.setShortName(this.getShortName());
            diff.setName(this.getName());
            diff.setFromId(this.getId());
            diff.setToId(otherCodelist.getId());
            termsDiff.setRemovals(termRemovals);
        }

        return diff;
    }

    // Upper-cases the value of the first "Name" attribute so names compare case-insensitively.
    private void adjustNameAttribute(List<StandardAttributeValue> attributes) {

        if (attributes == null) {
            return;
        }

        // Only the first attribute named exactly "Name" is changed, because the loop stops there;
        // a null value stays null.
        for (StandardAttributeValue val : attributes) {

            if (val.getName().equals("Name")) {
                String s = val.getValue() == null ? null : val.getValue().toString().toUpperCase();
                val.setValue(s);
                break;
            }
        }
    }

    @Override
    public int hashCode() {

        // Equality and hash code are both delegated to CodeListDescriptor; neither override reads
        // the terms list declared in this class.
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

}
