/*
 * Compares two analysis results of a TLF, each carrying a list of analysis datasets, and builds an
 * AnalysisTlfResultDiff describing how the other result differs from this one. getDiff works in
 * three passes: the document reference, then the named analysis attributes produced by
 * AnalysisResultsAttributeHelper, then the datasets matched by name. In the attribute and dataset
 * passes, names are indexed into maps and split by CollectionDiff into existing, added and removed
 * names. Added entries are read from the other object and removed ones from this object. The from
 * and to ids and the document reference are written onto the diff only when some pass finds a
 * change.
 */
package com.ralnoro.lsaf.svcs.clinical.arm.client;

import com.ralnoro.lsaf.svcs.clinical.arm.client.comparator.AnalysisDatasetDiff;
import com.ralnoro.lsaf.svcs.clinical.arm.client.comparator.AnalysisTlfResultDiff;
import com.ralnoro.lsaf.svcs.clinical.arm.client.AnalysisResultsAttributeHelper;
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

/**
 * An analysis result of a TLF together with the analysis datasets that belong to it.
 * */
public class AnalysisTlfResult extends AnalysisResult implements StandardComparator<AnalysisTlfResult, AnalysisTlfResultDiff> {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty list, so a result built by either constructor has no datasets until
	 * setAnalysisDatasets replaces the list.
	 */
	private List<AnalysisDataset>datasets = new ArrayList<AnalysisDataset>();
	
	public AnalysisTlfResult() {};
	
	/**
	 * Copies the listed fields of the given result one by one; datasets are not taken from the
	 * source, so the new object keeps the empty dataset list.
	 */
	public AnalysisTlfResult(AnalysisResult result) {
		setAnalysisParameter(result.getAnalysisParameter());
		setCode(result.getCode());
		setCodeContext(result.getCodeContext());
		setDescription(result.getDescription());
		setDocumentation(result.getDocumentation());
		setDocumentReference(result.getDocumentReference());
		setId(result.getId());
		setTlfId(result.getTlfId());
		setOrder(result.getOrder());
		setPurpose(result.getPurpose());
		setReason(result.getReason());
		setTableJoinComment(result.getTableJoinComment());
		setTlfIdentifier(result.getTlfIdentifier());
		setTypeId(result.getTypeId());
	}
	
	/**
	 * Gets collection of analysis datasets.
	 * 
	 * @return collection of analysis datasets that belong to the results in the tlf
	 */
	public List<AnalysisDataset> getAnalysisDatasets() {
		// Returns the stored list itself, not a copy, so changes made by the caller show up in
		// this object and in later getDiff calls.
		return datasets;
	}

	/**
	 * Sets collection of analysis datasets.
	 * 
	 * @param datasets collection of analysis datasets
	 */
	public void setAnalysisDatasets(List<AnalysisDataset> datasets) {
		// Stores the given reference; getDiff treats a null list like an empty one.
		this.datasets = datasets;
	}
	
	/**
	 * Delegates to the superclass, so the dataset list plays no part in equality or in the hash
	 * code below.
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
	 * Fails through Assert when other is null; each attribute or dataset present on both sides is
	 * compared through its own getDiff.
	 */
	@Override
	public AnalysisTlfResultDiff getDiff(AnalysisTlfResult other) {
		Assert.notNull(other, "Analysis Result to compare is required.");
		AnalysisTlfResultDiff rdd = new AnalysisTlfResultDiff();
		Set<AttributeDiff> attributesDiff = new HashSet<AttributeDiff>();
		// An empty attribute set is installed first, so the diff carries a non-null set even when
		// no attribute differs; it is replaced below only when differences are found.
		rdd.setAttributesDiff(attributesDiff);
		
		// Document reference
		if (!EqualsUtils.equals(getDocumentReference(),other.getDocumentReference())) {
			rdd.setDocumentReference(this.getDocumentReference());
			rdd.setFromId(getId());
			rdd.setToId(other.getId());
			rdd.setFromDocumentReference(this.getDocumentReference());
			rdd.setToDocumentReference(other.getDocumentReference());
		}
		
		// Analysis attributes
		List<StandardAttributeValue> alist1 = AnalysisResultsAttributeHelper.getAnalysisResultAttributes(this);
		List<StandardAttributeValue> alist2 = AnalysisResultsAttributeHelper.getAnalysisResultAttributes(other);
		// Example: this holds attributes A and B and other holds B and C; B is compared value by
		// value, C is a candidate addition and A a candidate removal.
		CollectionDiff<String> attrdiff = new CollectionDiff<String>(getAttributeNames(alist1),getAttributeNames(alist2));
		Map<String,StandardAttributeValue> attrMap1 = new HashMap<String,StandardAttributeValue>();
		// A repeated name overwrites the earlier entry, so the last attribute with a given name in
		// each list is the one compared.
		for (StandardAttributeValue a : alist1) {
			attrMap1.put(a.getName(),a);
		}
		Map<String,StandardAttributeValue> attrMap2 = new HashMap<String,StandardAttributeValue>();
		for (StandardAttributeValue a : alist2) {
			attrMap2.put(a.getName(),a);
		}
		
		//find the differences
		Set<AttributeDiff>attrDifferences = new HashSet<AttributeDiff>();
		Collection<String> existingAttrs = attrdiff.getExisting();
		if (existingAttrs != null && !existingAttrs.isEmpty())  {
			for (String key : existingAttrs) {
				AttributeDiff ad = new AttributeDiff();
				// A returned AttributeDiff with a null name means the two values matched, so only
				// named results are kept.
				ad = attrMap1.get(key).getDiff(attrMap2.get(key));
				if (ad.getName() != null) {
					attrDifferences.add(ad);
				}
			}
		}		
	
		// Additions are recorded as a change from an empty string and removals as a change to one;
		// an attribute whose value is null or whose string form is empty is skipped, so adding or
		// dropping a blank attribute counts as no change.
		if (attrdiff.hasChanges()) {
			//find the additions
			Collection<String> addedAttrs = attrdiff.getAdditions();
			if (addedAttrs != null && !addedAttrs.isEmpty()) {
				for (String key : addedAttrs) {
					StandardAttributeValue sav = attrMap2.get(key);
					//only report added attributes that have a non-empty value
					if (sav.getValue() != null && !sav.getValue().toString().isEmpty()) {
						AttributeDiff newad = new AttributeDiff();
						newad.setName(sav.getName());
						newad.setFromValue("");
						newad.setToValue(sav.getValue());
						newad.setToId(sav.getId());
						
						attrDifferences.add(newad);
					}
				}
			}
			//find the removals
			Collection<String> removedAttrs = attrdiff.getRemovals();
			if (removedAttrs != null && !removedAttrs.isEmpty()) {
				for (String key : removedAttrs) {
					StandardAttributeValue sav = attrMap1.get(key);
					//only report removed attributes that had a non-empty value
					if (sav.getValue() != null && !sav.getValue().toString().isEmpty()) {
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

		// The ids and reference are set here only if some attribute changed; otherwise the diff
		// keeps the empty set installed above.
		if (!attrDifferences.isEmpty()) {
			rdd.setDocumentReference(this.getDocumentReference());
			rdd.setFromId(this.getId());
			rdd.setToId(other.getId());
			rdd.setAttributesDiff(attrDifferences);
		}
		
		// AnalysisDataset
		StandardCollectionDiff<AnalysisDataset,AnalysisDatasetDiff> analysisDatasetCollectionDiffs = new StandardCollectionDiff<AnalysisDataset,AnalysisDatasetDiff>();
		rdd.setAnalysisDatasetsDiff(analysisDatasetCollectionDiffs);
		List<AnalysisDataset>adlist1 = this.getAnalysisDatasets();
		List<AnalysisDataset>adlist2 = other.getAnalysisDatasets();
		
		// Datasets are keyed by name; a null list leaves the map empty, and a repeated name keeps
		// the last dataset.
		Map<String,AnalysisDataset> resultMap1 = new HashMap<String,AnalysisDataset>();
		if (adlist1 != null && !adlist1.isEmpty()) {
			for (AnalysisDataset ad : adlist1) {
				resultMap1.put(ad.getName(),ad);
			}
		}
		Map<String,AnalysisDataset> resultMap2 = new HashMap<String,AnalysisDataset>();
		if (adlist2 != null && !adlist2.isEmpty()) {
			for (AnalysisDataset ad : adlist2) {
				resultMap2.put(ad.getName(),ad);
			}
		}
		
		CollectionDiff<String> ardiffs = new CollectionDiff<String>(resultMap1.keySet(),resultMap2.keySet());
		
		//dataset differences
		List<AnalysisDatasetDiff>resultDifferences = new ArrayList<AnalysisDatasetDiff>();
		//matching datasets
		List<AnalysisDataset>resultMatches = new ArrayList<AnalysisDataset>();
		Collection<String> existingResults = ardiffs.getExisting();
		if (existingResults != null && !existingResults.isEmpty()) {
			for (String key : existingResults) {
				AnalysisDatasetDiff ard = new AnalysisDatasetDiff();
				// A null diff skips the dataset entirely; a diff with a null name means no change,
				// and this object's dataset is recorded as a match.
				ard = resultMap1.get(key).getDiff(resultMap2.get(key));
				if (ard != null) {
					if (ard.getName() == null) {
						resultMatches.add(resultMap1.get(key));
					} else {
						resultDifferences.add(ard);
					}
				}
			}
		}
		
		if (!resultDifferences.isEmpty()) {
			rdd.setDocumentReference(this.getDocumentReference());
			rdd.setFromId(this.getId());
			rdd.setToId(other.getId());
			analysisDatasetCollectionDiffs.setDifferences(resultDifferences);
		}
		
		if (!resultMatches.isEmpty()) {
			analysisDatasetCollectionDiffs.setMatches(resultMatches);
		}
		
		//find the additions
		List<AnalysisDataset>resultAdditions = new ArrayList<AnalysisDataset>();
		// Added names are looked up in other's map, while removed names below are looked up in
		// this object's map.
		Collection<String> addedResults = ardiffs.getAdditions();
		if (addedResults != null && !addedResults.isEmpty()) {
			for (String key : addedResults) {
				resultAdditions.add(resultMap2.get(key));
			}
			
		}
		if (!resultAdditions.isEmpty()) {
			rdd.setDocumentReference(this.getDocumentReference());
			rdd.setFromId(this.getId());
			rdd.setToId(other.getId());
			analysisDatasetCollectionDiffs.setAdditions(resultAdditions);
		}
		
		//find the removals
		List<AnalysisDataset>resultRemovals = new ArrayList<AnalysisDataset>();
		Collection<String> removedResults = ardiffs.getRemovals();
		if (removedResults != null && !removedResults.isEmpty()) {
			for (String key : removedResults) {
				resultRemovals.add(resultMap1.get(key));
			}
		}
		if (!resultRemovals.isEmpty()) {
			rdd.setDocumentReference(this.getDocumentReference());
			rdd.setFromId(this.getId());
			rdd.setToId(other.getId());
			analysisDatasetCollectionDiffs.setRemovals(resultRemovals);
		}



		return rdd;
	}
	
	/**
	 * The document reference serves as this result's name.
	 */
	@Override
	public String getName() {
		return this.getDocumentReference();
	}
	
	/**
	 * Returns the names in list order, keeping duplicates; a null list gives an empty list.
	 */
	private List<String> getAttributeNames(List<StandardAttributeValue>attributes) {
		List<String>retList = new ArrayList<String>();
		if(attributes != null) {
			for (StandardAttributeValue attr : attributes) {
				retList.add(attr.getName());
			}
		}
		return retList;
	}

}
