/*
 * Extends an analysis result with its own list of analysis datasets and compares two such results.
 * getDiff builds one AnalysisTlfResultDiff in three stages: the document reference, then the named
 * attribute values supplied by AnalysisResultsAttributeHelper, then the datasets matched by name
 * and sorted into matches, differences, additions and removals. The from and to ids and the
 * document reference are written onto the diff only when a stage finds a change, yet the diff
 * object itself is always returned. Equality and hashing come from the superclass, so the datasets
 * play no part in them.
 */
package com.ralnoro.lsaf.svcs.clinical.arm.client;

import com.ralnoro.lsaf.svcs.clinical.arm.client.comparator.AnalysisDatasetDiff;
import com.ralnoro.lsaf.svcs.clinical.arm.client.comparator.AnalysisTlfResultDiff;
import com.ralnoro.lsaf.svcs.clinical.common.client.AttributeDiff;
import com.ralnoro.lsaf.svcs.clinical.common.client.StandardCollectionDiff;
import com.ralnoro.lsaf.svcs.clinical.common.client.StandardComparator;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardAttributeValue;
import com.ralnoro.lsaf.svcs.core.utils.client.Assert;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionDiff;
import com.ralnoro.lsaf.svcs.core.utils.client.EqualsUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AnalysisTlfResult extends AnalysisResult
implements StandardComparator<AnalysisTlfResult, AnalysisTlfResultDiff> {

	private static final long serialVersionUID = 1L;
	/**
	 * Starts as an empty list; the setter can replace it with null, and getDiff treats a null list
	 * the same as an empty one.
	 */
	private List<AnalysisDataset> datasets = new ArrayList<AnalysisDataset>();

   	/**
    * Creates a new AnalysisTlfResult.
    */
   public AnalysisTlfResult() {
   }

    /**
     * Copies the listed fields from a plain AnalysisResult; datasets are not copied, so the new
     * object starts with an empty dataset list.
     */
    public AnalysisTlfResult(AnalysisResult result) {
        this.setAnalysisParameter(result.getAnalysisParameter());
        this.setCode(result.getCode());
        this.setCodeContext(result.getCodeContext());
        this.setDescription(result.getDescription());
        this.setDocumentation(result.getDocumentation());
        this.setDocumentReference(result.getDocumentReference());
        this.setId(result.getId());
        this.setTlfId(result.getTlfId());
        this.setOrder(result.getOrder());
        this.setPurpose(result.getPurpose());
        this.setReason(result.getReason());
        this.setTableJoinComment(result.getTableJoinComment());
        this.setTlfIdentifier(result.getTlfIdentifier());
        this.setTypeId(result.getTypeId());
    }
   
	/**
	 * Returns the stored list itself, so callers that change it change this result.
	 */
	public List<AnalysisDataset> getAnalysisDatasets() {
		return datasets;
	}

	public void setAnalysisDatasets(List<AnalysisDataset> datasets) {
		this.datasets = datasets;
	}
	
    /**
     * Equality is the superclass's, so two results that differ only in their datasets still
     * compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
   
    /**
     * Compares the specified analysis result to this analysis result and provides the differences between them.
     * 
     * @param other
     *            The analysis result to compare.
     * @return the differences between this analysis result and the specified analysis result.
     */
	@Override
	public AnalysisTlfResultDiff getDiff(AnalysisTlfResult other) {

		// Rejects a null other through Assert.notNull before any of its fields are read.
		Assert.notNull(other, "Analysis Result to compare is required.");

		// The empty attribute set is attached at the start so the diff always has a non-null set,
		// even when no attribute differs.
		AnalysisTlfResultDiff rdd = new AnalysisTlfResultDiff();
		Set<AttributeDiff> attributesDiff = new HashSet<AttributeDiff>();
		rdd.setAttributesDiff(attributesDiff);

		if (EqualsUtils.equals(getDocumentReference(), other.getDocumentReference()) == false) {
			rdd.setDocumentReference(this.getDocumentReference());
			rdd.setFromId(this.getId());
			rdd.setToId(other.getId());
			rdd.setFromDocumentReference(this.getDocumentReference());
			rdd.setToDocumentReference(other.getDocumentReference());
		}

		// Both attribute lists come from the same helper, so the names being compared follow one
		// scheme on both sides.
		List<StandardAttributeValue> alist1 = AnalysisResultsAttributeHelper.getAnalysisResultAttributes(this);
		List<StandardAttributeValue> alist2 = AnalysisResultsAttributeHelper.getAnalysisResultAttributes(other);

		// The name sets are split three ways: names on both sides (existing), names only on other
		// (additions) and names only on this (removals), as the map lookups below show.
		CollectionDiff<String> attrdiff = new CollectionDiff<String>(getAttributeNames(alist1), getAttributeNames(alist2));

		// Keyed by attribute name; if two attributes share a name, HashMap.put keeps the last one.
		Map<String, StandardAttributeValue> attrMap1 = new HashMap<String, StandardAttributeValue>();
		for (StandardAttributeValue attribute : alist1) {
			attrMap1.put(attribute.getName(), attribute);
		}

		Map<String, StandardAttributeValue> attrMap2 = new HashMap<String, StandardAttributeValue>();

		for (StandardAttributeValue attribute : alist2) {
			attrMap2.put(attribute.getName(), attribute);
		}

		Set<AttributeDiff> attrDifferences = new HashSet<AttributeDiff>();
		Collection<String> existingAttrs = attrdiff.getExisting();
		if (existingAttrs != null && existingAttrs.isEmpty() == false) {
			for (String key : existingAttrs) {
				
				// Each shared attribute is compared to its counterpart; a returned diff with a
				// null name means no change and is dropped.
				AttributeDiff ad = attrMap1.get(key).getDiff(attrMap2.get(key));
				if (ad.getName() != null) {
					attrDifferences.add(ad);
				}
			}
		}
		
		// Additions and removals are checked only when the name sets differ at all.
		if (attrdiff.hasChanges()) {

			Collection<String> addedAttrs = attrdiff.getAdditions();
			if (addedAttrs != null && addedAttrs.isEmpty() == false) {

				for (String key : addedAttrs) {
					StandardAttributeValue sav = attrMap2.get(key);
					// An added attribute counts only if its value is non-null and its toString is
					// non-empty: a value of 5 records a change from "" to 5, while an empty value
					// records nothing.
					if (sav.getValue() != null && sav.getValue().toString().isEmpty() == false) {
						AttributeDiff newad = new AttributeDiff();
						newad.setName(sav.getName());
						newad.setFromValue("");
						newad.setToValue(sav.getValue());
						newad.setToId(sav.getId());
						attrDifferences.add(newad);
					}
				}
			}
			Collection<String> removedAttrs = attrdiff.getRemovals();
			if (removedAttrs != null && removedAttrs.isEmpty() == false) {

				for (String key : removedAttrs) {
					StandardAttributeValue sav = attrMap1.get(key);
					// Mirror of the additions rule: a removed value of 5 records a change from 5
					// to "", while a null or empty value is skipped.
					if (sav.getValue() != null && sav.getValue().toString().isEmpty() == false) {
						AttributeDiff remad = new AttributeDiff();
						remad.setName(sav.getName());
						remad.setToValue("");
						remad.setFromValue(sav.getValue());
						remad.setFromId(sav.getId());
						attrDifferences.add(remad);
					}
				}
			}
		}

		// When any attribute change was found, the empty set attached earlier is replaced and the
		// diff is tagged with this result's reference and both ids.
		if (attrDifferences.isEmpty() == false) {
			rdd.setDocumentReference(this.getDocumentReference());
			rdd.setFromId(this.getId());
			rdd.setToId(other.getId());
			rdd.setAttributesDiff(attrDifferences);
		}
		
		// The dataset diff is attached even if it ends up holding no entries.
		StandardCollectionDiff<AnalysisDataset, AnalysisDatasetDiff> analysisDatasetCollectionDiffs = new StandardCollectionDiff<AnalysisDataset, AnalysisDatasetDiff>();
		rdd.setAnalysisDatasetsDiff(analysisDatasetCollectionDiffs);
		
		List<AnalysisDataset> adlist1 = this.getAnalysisDatasets();
		List<AnalysisDataset> adlist2 = other.getAnalysisDatasets();
		
		// Datasets are keyed by name, a null or empty list gives an empty map, and duplicate names
		// keep the last dataset.
		Map<String, AnalysisDataset> resultMap1 = new HashMap<String, AnalysisDataset>();
		if (adlist1 != null && adlist1.isEmpty() == false) {
			for (AnalysisDataset ad : adlist1) {
				resultMap1.put(ad.getName(), ad);
			}
		}

		Map<String, AnalysisDataset> resultMap2 = new HashMap<String, AnalysisDataset>();
		if (adlist2 != null && adlist2.isEmpty() == false) {
			for (AnalysisDataset ad : adlist2) {
				resultMap2.put(ad.getName(), ad);
			}
		}	
		
		CollectionDiff<String> ardiffs = new CollectionDiff<String>(resultMap1.keySet(), resultMap2.keySet());
		
		List<AnalysisDatasetDiff> resultDifferences = new ArrayList<AnalysisDatasetDiff>();
		List<AnalysisDataset> resultMatches = new ArrayList<AnalysisDataset>();
		
		Collection<String> existingResults = ardiffs.getExisting();
		if (existingResults != null && existingResults.isEmpty() == false) {
			for (String key : existingResults) {
				// A null dataset diff is ignored; a diff with a null name counts as a match and
				// keeps this side's dataset, and any other diff is recorded as a difference.
				AnalysisDatasetDiff ard = resultMap1.get(key).getDiff(resultMap2.get(key));
				if (ard != null) {
					if (ard.getName() == null) {
						resultMatches.add(resultMap1.get(key));
					} else {
						resultDifferences.add(ard);
					}
				}
			}
		}
		
		if (resultDifferences.isEmpty() == false) {
			rdd.setDocumentReference(this.getDocumentReference());
			rdd.setFromId(this.getId());
			rdd.setToId(other.getId());
			analysisDatasetCollectionDiffs.setDifferences(resultDifferences);
		}
		
		if (resultMatches.isEmpty() == false) {
			analysisDatasetCollectionDiffs.setMatches(resultMatches);
		}
		
		// Additions take the dataset from other, because those names exist only there.
		List<AnalysisDataset> resultAdditions = new ArrayList<AnalysisDataset>();
		Collection<String> addedResults = ardiffs.getAdditions();
		if (addedResults != null && addedResults.isEmpty() == false) {
			for (String key : addedResults) {
				resultAdditions.add(resultMap2.get(key));
			}
		}
		
		if (resultAdditions.isEmpty() == false) {
			rdd.setDocumentReference(this.getDocumentReference());
			rdd.setFromId(this.getId());
			rdd.setToId(other.getId());
			analysisDatasetCollectionDiffs.setAdditions(resultAdditions);
		}
		
		// Removals take the dataset from this result, because those names exist only here.
		List<AnalysisDataset> resultRemovals = new ArrayList<AnalysisDataset>();
		Collection<String> removedResults = ardiffs.getRemovals();
		if (removedResults != null && removedResults.isEmpty() == false) {
			for (String key : removedResults) {
				resultRemovals.add(resultMap1.get(key));
			}
		}
		
		if (resultRemovals.isEmpty() == false) {
			rdd.setDocumentReference(this.getDocumentReference());
			rdd.setFromId(this.getId());
			rdd.setToId(other.getId());
			analysisDatasetCollectionDiffs.setRemovals(resultRemovals);
		}
		
		// Never null; when nothing differs, the diff holds only the empty attribute set and the
		// empty dataset diff.
		return rdd;
	
	}
	
	@Override
	public String getName() {
		// The comparator name is the document reference, so it is null whenever that reference is
		// unset.
		return this.getDocumentReference();
	}
	
	/**
	 * A null list yields an empty list; order and duplicate names are kept as given.
	 */
	private List<String> getAttributeNames(List<StandardAttributeValue> attributes) {
		List<String> retList = new ArrayList<String>();
		if (attributes != null) {
			for (StandardAttributeValue attr : attributes) {
				retList.add(attr.getName());
			}
		}
		return retList;
	}
    
}
