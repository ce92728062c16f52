/*
 * Holds a code list's terms on top of its descriptor fields and computes a structured diff against
 * another code list. getDiff compares short names ignoring case, then attributes keyed by name and
 * terms keyed by coded value, sorting each key into matches, differences, additions (only in the
 * other list) and removals (only in this one). The private helpers build the key lists and
 * normalise the Name attribute before comparing. setTerms keeps the inherited term count in step
 * with the list, and the copy constructor deep-copies each term.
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

public class CodeList extends CodeListDescriptor implements DictionaryComparator<CodeList,CodeListDiff>{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Starts as an empty list so getTerms returns non-null until setTerms is given null.
	 */
	private List<Term> terms = new ArrayList<Term>();
	
	public CodeList() {
		
	}
	
	public CodeList(String name) {
		super(name);	
	}
	
	public CodeList(String id, String name, String shortName) {
		super(id, name);
		this.setShortName(shortName);
	}
	
	public CodeList(CodeListDescriptor cl) {
		super(cl);
	
	}
	
	/**
	 * Copies each Term through its copy constructor so edits to the copy's terms do not reach the
	 * source; a null or empty source list leaves this instance's initial empty list in place.
	 */
	public CodeList(CodeList codelist) {
		super(codelist);

		List<Term> terms = codelist.getTerms();
		if (terms != null && terms.size() > 0) {
			List<Term> copiedterms = new ArrayList<Term>(terms.size());
			for (Term term : terms) {
				copiedterms.add(new Term(term));
			}
			
			setTerms(copiedterms);
		}
	}
	public List<Term> getTerms() {
		return terms;
	}
	/**
	 * Stores the list as given, without copying, and sets the term count to its size, or 0 when
	 * the list is null.
	 */
	public void setTerms(List<Term> terms) {
		this.terms = terms;
		this.setTermCount(terms == null ? 0 : terms.size());
	
	}
	
	/**
	 * Returns the names of the given attributes, skipping Short Name, which getDiff compares on
	 * its own; a null list yields an empty list.
	 */
	private List<String> getAttributeNames(List<StandardAttributeValue> valueList) {
		List<String> retList = new ArrayList<String>();
		if(valueList!=null) {
			for (StandardAttributeValue a : valueList) {
				if(!a.getName().equals("Short Name")) {
					retList.add(a.getName());
				}
			}
		}
		return retList;
	}
	
	/**
	 * Returns the coded values of the given terms, skipping any whose coded value is the literal
	 * "Coded Value"; a null list yields an empty list. These values are the keys that pair up
	 * terms.
	 */
	private List<String> getTermCodedValues(List<Term> termList) {
		List<String> retList = new ArrayList<String>();
		if(termList!=null) {
			for (Term a : termList) {
				if(!a.getCodedValue().equals("Coded Value")) {
					retList.add(a.getCodedValue());
				}
			}
		}
		return retList;
	}
	
	/**
	 * Treats this code list as the from side and the argument as the to side. Whenever a
	 * short-name, attribute or term change is found, the diff also gets this list's short name and
	 * name and both ids; if only matches turn up, this method leaves those fields unset.
	 */
	@Override
	public CodeListDiff getDiff(CodeList otherCodelist) {
		// A null argument fails here, since Spring's Assert throws IllegalArgumentException.
		Assert.notNull(otherCodelist, "CodeList to compare is required.");
	

		CodeListDiff diff = new CodeListDiff();
		StandardCollectionDiff<StandardAttributeValue,AttributeDiff> attributesCollectionDiff = new StandardCollectionDiff<StandardAttributeValue,AttributeDiff>();
		StandardCollectionDiff<Term,TermDiff> termsDiff = new StandardCollectionDiff<Term,TermDiff>();
		// Both collection diffs are attached before any comparison, so they are present on the
		// result even when nothing changed.
		diff.setAttributesDiff(attributesCollectionDiff);
		diff.setTermDiffs(termsDiff);
		
		// Short names differing only in case, such as ABC and abc, are not reported.
		if (!this.getShortName().equalsIgnoreCase(otherCodelist.getShortName())) {
			diff.setFromShortName(this.getShortName());
			diff.setToShortName(otherCodelist.getShortName());
			diff.setShortName(this.getShortName());
			diff.setName(this.getName());
			diff.setFromId(this.getId());
			diff.setToId(otherCodelist.getId());
		}


		List<StandardAttributeValue> alist1 = this.getAttributes();
		List<StandardAttributeValue> alist2 = otherCodelist.getAttributes(); 
		// Upper-cases the Name value in both lists so the Name comparison ignores case; this sets
		// values on the StandardAttributeValue objects that getAttributes returned.
		adjustNameAttribute(alist1);
		adjustNameAttribute(alist2);
		// Splits attribute names into those in both lists, those only in the other list and those
		// only in this one. E.g. Name and Label here against Name and Extensible there give Name
		// existing, Extensible added and Label removed.
		CollectionDiff<String> attrdiff =  new CollectionDiff<String>(this.getAttributeNames(alist1), this.getAttributeNames(alist2));
		
		// Maps are keyed by attribute name, so with a repeated name the later value wins; Short
		// Name is mapped too but never looked up, as its name is not in the name lists.
		Map<String, StandardAttributeValue> attrMap1 = new HashMap<String, StandardAttributeValue>();
		for (StandardAttributeValue a: alist1) {
			attrMap1.put(a.getName(),a);
		}
		Map<String, StandardAttributeValue> attrMap2 = new HashMap<String, StandardAttributeValue>();
		for (StandardAttributeValue a: alist2) {
			attrMap2.put(a.getName(),a);
		}
		//calculate attribute diffs
		List<AttributeDiff> attrDifferences = new ArrayList<AttributeDiff>(); //++ differences
		List<StandardAttributeValue> attrMatches = new ArrayList<StandardAttributeValue>(); //+ matches
		AttributeDiff ad;
		Collection<String> existingAttrs = attrdiff.getExisting();
		if (existingAttrs != null && !existingAttrs.isEmpty()) {
		    for (String key: existingAttrs) {
		    	// A null result from the attribute's getDiff is dropped; a result with a null name
		    	// counts as a match and keeps this list's attribute, and any other result is
		    	// recorded as a difference.
		    	ad = attrMap1.get(key).getDiff(attrMap2.get(key));
		    	if (ad != null) {
		    		if (ad.getName() == null) {
		    			attrMatches.add(attrMap1.get(key));
		    		} else attrDifferences.add(ad);
		    	}
		    }
		}
		if (!attrDifferences.isEmpty()) {
			diff.setShortName(this.getShortName());
			diff.setName(this.getName());
			diff.setFromId(this.getId());
			diff.setToId(otherCodelist.getId());
			attributesCollectionDiff.setDifferences(attrDifferences);
		}
		if (!attrMatches.isEmpty()){
			attributesCollectionDiff.setMatches(attrMatches);
		}
		
		//attribute additions
		Collection<String> additionAttrs = attrdiff.getAdditions();
		List<StandardAttributeValue> attrAdded = new ArrayList<StandardAttributeValue>(); //++ additions
		if (additionAttrs != null && !additionAttrs.isEmpty()) {
		   for (String key: additionAttrs) {
			   // Added attributes exist only in the other list, so they come from its map.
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
		//check attribute removals
		Collection<String> removeAttrs = attrdiff.getRemovals();
		List<StandardAttributeValue> attrRemoved = new ArrayList<StandardAttributeValue>();
		if (removeAttrs != null && !removeAttrs.isEmpty()) {
			   for (String key: removeAttrs) {
					// Removed attributes exist only in this list, so they come from its map.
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
		
		//term diffs
		List<Term> termList1 = this.getTerms();
		List<Term> termList2 = otherCodelist.getTerms();
		// Terms pair up by coded value rather than position, so reordering terms alone yields no
		// additions or removals.
		CollectionDiff<String> termDiffs =  new CollectionDiff<String>(this.getTermCodedValues(termList1), this.getTermCodedValues(termList2));
		Map<String, Term> termMap1 =  new HashMap<String, Term>();
		if(termList1!=null) {
			for (Term a : termList1) {
				termMap1.put(a.getCodedValue(), a);
			}
		}
		Map<String, Term> termMap2 = new HashMap<String, Term>();
		if(termList2!=null) {
			for (Term a : termList2) {
				termMap2.put(a.getCodedValue(), a);
			}
		}
		
		List<TermDiff> termDifferences = new ArrayList<TermDiff>(); //++ differences
		List<Term> termMatches = new ArrayList<Term>(); //+ matches
		TermDiff cd;
		Collection<String> existingTerms = termDiffs.getExisting();
		if (existingTerms!= null && !existingTerms.isEmpty()) {
		    for (String key: existingTerms) {
		    	// Same rule as attributes: a null TermDiff is ignored, one with a null coded value
		    	// means the terms match, and any other is a difference.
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
		if (!termMatches.isEmpty()){
			termsDiff.setMatches(termMatches);
		} 
		//Term additions
		List<Term> termAdditions = new ArrayList<Term>();
		Collection<String> addedTerms = termDiffs.getAdditions();
		if (addedTerms != null && !addedTerms.isEmpty()) {
		   for (String key: addedTerms) {
			   // Added terms come from the other list's map and removed ones from this list's map.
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
		//Term removals
		List<Term> termRemovals = new ArrayList<Term>();
		Collection<String> removedTerms = termDiffs.getRemovals();
		if (removedTerms != null && !removedTerms.isEmpty()) {
			   for (String key: removedTerms) {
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
	
	// upper-cases the value of the first "Name" attribute
	private void adjustNameAttribute(List<StandardAttributeValue> attributes) {
		// Stops at the first Name entry, so later Name entries keep their case; a null value stays
		// null and any other value is replaced by the upper-cased text of its toString.
		if(attributes!=null) {
			for (StandardAttributeValue val : attributes) {
				if (val.getName().equals("Name")) {
					val.setValue(val.getValue() == null ? null : val.getValue().toString().toUpperCase());
					break;
				}
			}
		}
	}
	
	/**
	 * Equality and hashing delegate to the descriptor superclass; this class adds no term
	 * comparison to either.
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
