/*
 * Adds a term list to the code-list descriptor and compares two code lists. getDiff matches
 * attributes by name and terms by coded value, and splits the keys into shared, added and removed
 * with CollectionDiff. Each shared attribute or term is asked for its own diff, which is filed as
 * a match or a difference. When anything differs, the result also gets this list's short name and
 * name and both ids. setTerms keeps the descriptor's term count equal to the list size.
 */
package com.ralnoro.lsaf.svcs.clinical.dictionary.client;

import com.ralnoro.lsaf.svcs.clinical.dictionary.client.comparator.CodeListDiff;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.comparator.TermDiff;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardAttributeValue;
import com.ralnoro.lsaf.svcs.clinical.standards.client.comparator.AttributeDiff;
import com.ralnoro.lsaf.svcs.clinical.standards.client.comparator.StandardCollectionDiff;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionDiff;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.util.Assert;

public class CodeList extends CodeListDescriptor implements DictionaryComparator<CodeList, CodeListDiff>
{
	private static final long serialVersionUID = 1L;
	/**
	 * Every constructor starts this as an empty list, but setTerms may later set it to null.
	 */
	private List<Term> terms;

	public CodeList()
	{
		terms = new ArrayList<Term>();
	}

	public CodeList(String name)
	{
		super(name);
		terms = new ArrayList<Term>();
	}

	public CodeList(String id, String name, String shortName)
	{
		super(id, name);
		terms = new ArrayList<Term>();
		this.setShortName(shortName);
	}

	public CodeList(CodeListDescriptor descriptor)
	{
		super(descriptor);
		terms = new ArrayList<Term>();
	}

	/**
	 * Each Term is rebuilt with new Term(term), so the copy's terms are separate objects. If the
	 * source list is null or empty, the list stays empty and the term count is whatever the
	 * descriptor copy set.
	 */
	public CodeList(CodeList codelist)
	{
		super(codelist);
		terms = new ArrayList<Term>();
		// deep copy
		List<Term> terms = codelist.getTerms();
		if (terms != null && terms.size() > 0)
		{
			List<Term> copiedterms = new ArrayList<Term>(terms.size());
			for (Term term : terms)
			{
				copiedterms.add(new Term(term));
			}
			this.setTerms(copiedterms);
		}
	}

	public List<Term> getTerms()
	{
		return terms;
	}

	/**
	 * A null list gives a term count of 0.
	 */
	public void setTerms(List<Term> terms)
	{
		this.terms = terms;
		this.setTermCount(terms == null ? 0 : terms.size());
	}

	/**
	 * Leaves out any attribute named "Short Name" from the key list, so it is never reported as
	 * added, removed or shared. A null list gives an empty result.
	 */
	private List<String> getAttributeNames(List<StandardAttributeValue> valueList)
	{
		List<String> retList = new ArrayList<String>();
		if (valueList != null)
		{
			for (StandardAttributeValue a : valueList)
			{
				if (!a.getName().equals("Short Name"))
					retList.add(a.getName());
			}
		}
		return retList;
	}

	/**
	 * Leaves out terms whose coded value is the literal "Coded Value". A null list gives an empty
	 * result.
	 */
	private List<String> getTermCodedValues(List<Term> termList)
	{
		List<String> retList = new ArrayList<String>();
		if (termList != null)
		{
			for (Term a : termList)
			{
				if (!a.getCodedValue().equals("Coded Value"))
					retList.add(a.getCodedValue());
			}
		}
		return retList;
	}

	/**
	 * otherCodelist must not be null. Both collection diffs are always attached, even when they
	 * are empty. The name, short name and ids are set only in the branches that find a difference.
	 */
	@Override
	public CodeListDiff getDiff(CodeList otherCodelist)
	{
		Assert.notNull(otherCodelist, "CodeList to compare is required.");
		CodeListDiff diff = new CodeListDiff();

		StandardCollectionDiff<StandardAttributeValue, AttributeDiff> attributesCollectionDiff = new StandardCollectionDiff<StandardAttributeValue, AttributeDiff>();
		StandardCollectionDiff<Term, TermDiff> termsDiff = new StandardCollectionDiff<Term, TermDiff>();
		diff.setAttributesDiff(attributesCollectionDiff);
		diff.setTermDiffs(termsDiff);

		// A short-name change alone is enough to record the from and to short names along with the
		// identity fields.
		if (!this.getShortName().equals(otherCodelist.getShortName()))
		{
			diff.setFromShortName(this.getShortName());
			diff.setToShortName(otherCodelist.getShortName());
			diff.setShortName(this.getShortName());
			diff.setName(this.getName());
			diff.setFromId(this.getId());
			diff.setToId(otherCodelist.getId());
		}

		List<StandardAttributeValue> alist1 = getAttributes();
		List<StandardAttributeValue> alist2 = otherCodelist.getAttributes();

		// The shared keys are looked up in both maps below, additions only in the other list's
		// map, and removals only in this list's map.
		CollectionDiff<String> attrdiff = new CollectionDiff<String>(getAttributeNames(alist1), getAttributeNames(alist2));

		// The maps are keyed by name, so with duplicate names the last attribute wins. "Short
		// Name" is still put in the map even though it is absent from the key lists.
		Map<String, StandardAttributeValue> attrMap1 = new HashMap<String, StandardAttributeValue>();
		for (StandardAttributeValue a : alist1)
			attrMap1.put(a.getName(), a);
		Map<String, StandardAttributeValue> attrMap2 = new HashMap<String, StandardAttributeValue>();
		for (StandardAttributeValue a : alist2)
			attrMap2.put(a.getName(), a);

		List<AttributeDiff> attrDifferences = new ArrayList<AttributeDiff>();
		List<StandardAttributeValue> attrMatches = new ArrayList<StandardAttributeValue>();

		Collection<String> existingAttrs = attrdiff.getExisting();
		if (existingAttrs != null && !existingAttrs.isEmpty())
		{
			for (String key : existingAttrs)
			{
				AttributeDiff ad = new AttributeDiff();
				// The attribute's own diff decides the outcome. A non-null diff with a null name
				// counts as a match and keeps this list's attribute. A named diff is a difference.
				// A null diff is dropped.
				ad = attrMap1.get(key).getDiff(attrMap2.get(key));
				if (ad != null)
				{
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
		if (!attrDifferences.isEmpty())
		{
			diff.setShortName(this.getShortName());
			diff.setName(this.getName());
			diff.setFromId(this.getId());
			diff.setToId(otherCodelist.getId());
			attributesCollectionDiff.setDifferences(attrDifferences);
		}
		// A result that holds only matches does not set the identity fields.
		if (!attrMatches.isEmpty())
		{
			attributesCollectionDiff.setMatches(attrMatches);
		}

		Collection<String> additionAttrs = attrdiff.getAdditions();
		List<StandardAttributeValue> attrAdded = new ArrayList<StandardAttributeValue>();
		if (additionAttrs != null && !additionAttrs.isEmpty())
		{
			for (String key : additionAttrs)
			{
				attrAdded.add(attrMap2.get(key));
			}
		}
		if (!attrAdded.isEmpty())
		{
			attributesCollectionDiff.setAdditions(attrAdded);
			diff.setShortName(this.getShortName());
			diff.setName(this.getName());
			diff.setFromId(this.getId());
			diff.setToId(otherCodelist.getId());
		}

		Collection<String> removeAttrs = attrdiff.getRemovals();
		List<StandardAttributeValue> attrRemoved = new ArrayList<StandardAttributeValue>();
		if (removeAttrs != null && !removeAttrs.isEmpty())
		{
			for (String key : removeAttrs)
			{
				attrRemoved.add(attrMap1.get(key));
			}
		}
		if (!attrRemoved.isEmpty())
		{
			diff.setShortName(this.getShortName());
			diff.setName(this.getName());
			diff.setFromId(this.getId());
			diff.setToId(otherCodelist.getId());
			attributesCollectionDiff.setRemovals(attrRemoved);
		}

		List<Term> termList1 = this.getTerms();
		List<Term> termList2 = otherCodelist.getTerms();
		CollectionDiff<String> termDiffs = new CollectionDiff<String>(getTermCodedValues(termList1), getTermCodedValues(termList2));

		// Terms are keyed by coded value, and null lists are allowed here. Example: this list
		// holds A and B, the other holds B and C. A becomes a removal, C an addition, and B is
		// compared term to term.
		Map<String, Term> termMap1 = new HashMap<String, Term>();
		if (termList1 != null)
		{
			for (Term a : termList1)
				termMap1.put(a.getCodedValue(), a);
		}
		Map<String, Term> termMap2 = new HashMap<String, Term>();
		if (termList2 != null)
		{
			for (Term a : termList2) 
				termMap2.put(a.getCodedValue(), a);
		}

		List<TermDiff> termDifferences = new ArrayList<TermDiff>();
		List<Term> termMatches = new ArrayList<Term>();

		Collection<String> existingTerms = termDiffs.getExisting();
		if (existingTerms != null && !existingTerms.isEmpty())
		{
			for (String key : existingTerms)
			{
				TermDiff cd = new TermDiff();
				// Same rule as for attributes. A non-null diff with a null coded value is a match,
				// one with a coded value is a difference, and a null diff is dropped.
				cd = termMap1.get(key).getDiff(termMap2.get(key));
				if (cd != null)
				{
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
		if (!termDifferences.isEmpty())
		{
			termsDiff.setDifferences(termDifferences);
			diff.setShortName(this.getShortName());
			diff.setName(this.getName());
			diff.setFromId(this.getId());
			diff.setToId(otherCodelist.getId());
		}
		if (!termMatches.isEmpty())
		{
			termsDiff.setMatches(termMatches);
		}

		List<Term> termAdditions = new ArrayList<Term>();
		Collection<String> addedTerms = termDiffs.getAdditions();
		if (addedTerms != null && !addedTerms.isEmpty())
		{
			for (String key : addedTerms)
			{
				termAdditions.add(termMap2.get(key));
			}
		}
		if (!termAdditions.isEmpty())
		{
			diff.setShortName(this.getShortName());
			diff.setName(this.getName());
			diff.setFromId(this.getId());
			diff.setToId(otherCodelist.getId());
			termsDiff.setAdditions(termAdditions);
		}

		List<Term> termRemovals = new ArrayList<Term>();
		Collection<String> removedTerms = termDiffs.getRemovals();
		if (removedTerms != null && !removedTerms.isEmpty())
		{
			for (String key : removedTerms)
			{
				termRemovals.add(termMap1.get(key));
			}
		}
		if (!termRemovals.isEmpty())
		{
			diff.setShortName(this.getShortName());
			diff.setName(this.getName());
			diff.setFromId(this.getId());
			diff.setToId(otherCodelist.getId());
			termsDiff.setRemovals(termRemovals);
		}
		return diff;
	}

	/**
	 * Equality and hashing come from the descriptor alone, so two code lists with different terms
	 * can still be equal.
	 */
	@Override
	public int hashCode()
	{
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj)
	{
		return super.equals(obj);
	}
}
