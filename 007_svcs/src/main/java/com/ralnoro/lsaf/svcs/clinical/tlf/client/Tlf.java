/*
 * Holds a TLF as a descriptor plus a list of named attribute values and a result count, and
 * compares two TLFs. getDiff checks the name and the identifier, then matches attributes by name.
 * Names on both sides go to each attribute's own comparison. Names on only one side are recorded
 * when they carry a non-empty value. The returned TlfDiff gets the name and both ids only when
 * something differs.
 */
package com.ralnoro.lsaf.svcs.clinical.tlf.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.AttributeDiff;
import com.ralnoro.lsaf.svcs.clinical.common.client.StandardComparator;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardAttributeValue;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.comparator.TlfDiff;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionDiff;
import com.ralnoro.lsaf.svcs.core.utils.client.EqualsUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.util.Assert;

public class Tlf extends TlfDescriptor implements StandardComparator<Tlf,TlfDiff>{

    private static final long serialVersionUID = 1L;
    
    /**
     * Starts as an empty list, so a new instance can be diffed without first setting attributes.
     */
    private List<StandardAttributeValue> attributes = new ArrayList<StandardAttributeValue>();
    private int resultCount = 0;

    public Tlf(){
    	super();
    }
    
    public Tlf(String id, String name, String identifier){
    	super(id,name,identifier);
    }
    
    /**
     * setAttributes assigns the reference, so the copy and the source share one attribute list and
     * a change to it shows in both; a null source skips all four copies.
     */
    public Tlf(Tlf tlf) {
		super(tlf);
		if (tlf != null) {
			this.setAttributes(tlf.getAttributes());
			this.setOrder(tlf.getOrder());
			this.setResultCount(tlf.getResultCount());
			this.setParent(tlf.getParent());
		}
	} 
 
    public List<StandardAttributeValue> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<StandardAttributeValue> attributes) {
		this.attributes = attributes;
	}

	public int getResultCount() {
		return resultCount;
	}

	public void setResultCount(int resultCount) {
		this.resultCount = resultCount;
	}

	@Override
	public String toString() {
		return "Tlf [getName()=" + getName() + ", attributes=" + attributes + ", resultCount=" + resultCount
				+ ", parent=" + getParent() + ", getOrder()=" + getOrder() + ", "
				+ " getId()=" + getId() + ", getTypeId()=" + getTypeId() + "]";
	}
	/**
	 * This TLF is the from side and otherTlf the to side; a null otherTlf fails the Spring
	 * assertion with IllegalArgumentException.
	 */
	public TlfDiff getDiff(Tlf otherTlf) {
		Assert.notNull(otherTlf, "TLF object to compare is required.");

		TlfDiff tlfDiff = new TlfDiff();
		Set<AttributeDiff> attributeDiffs = new HashSet<AttributeDiff>();
		// An empty set is installed first, so the returned diff never has a null attribute set
		// even when nothing differs.
		tlfDiff.setAttributesDiff(attributeDiffs);

		if (!EqualsUtils.equals(this.getName(), otherTlf.getName())) {
			tlfDiff.setFromName(this.getName());
			tlfDiff.setToName(otherTlf.getName());
			tlfDiff.setName(this.getName());
			tlfDiff.setFromId(this.getId());
			tlfDiff.setToId(otherTlf.getId());
		}
		
		// Checked apart from the name, so a change in both fills both field pairs; name and ids
		// are set the same way in either branch.
		if (!EqualsUtils.equals(this.getIdentifier(), otherTlf.getIdentifier())) {
			tlfDiff.setFromIdentifier(this.getIdentifier());
			tlfDiff.setToIdentifier(otherTlf.getIdentifier());
			tlfDiff.setName(this.getName());
			tlfDiff.setFromId(this.getId());
			tlfDiff.setToId(otherTlf.getId());
		}
		
		List<StandardAttributeValue> alist1 = this.getAttributes();
		List<StandardAttributeValue> alist2 = otherTlf.getAttributes();
		CollectionDiff<String> attrdiff = new CollectionDiff<String>(
				this.getAttributeNames(alist1), this.getAttributeNames(alist2));
		//Get a map of SAV objects for each list of attributes
		Map<String, StandardAttributeValue> attrMap1 = new HashMap<String, StandardAttributeValue>();
		// Keyed by attribute name; if a list holds the same name twice, the later entry wins.
		for (StandardAttributeValue a : alist1) {
			attrMap1.put(a.getName(), a);
		}
		Map<String, StandardAttributeValue> attrMap2 = new HashMap<String, StandardAttributeValue>();
		for (StandardAttributeValue a : alist2) {
			attrMap2.put(a.getName(), a);
		}
		Set<AttributeDiff> attrDifferences = new HashSet<AttributeDiff>();
		Collection<String> existingAttrs = attrdiff.getExisting();
		// case where attributes both exist
		if (existingAttrs != null && !existingAttrs.isEmpty()) {
			for (String key : existingAttrs) {
				AttributeDiff    ad = new AttributeDiff();
				// The comparison is left to this side's StandardAttributeValue, given the other
				// side's value of the same name; a non-null name on the result marks a difference.
				ad = attrMap1.get(key).getDiff(attrMap2.get(key));
				// if there are differences
				if (ad.getName() != null) {
					attrDifferences.add(ad);
				}
			}
		}
		if (attrdiff.hasChanges()) {
			Collection<String> addedAttrs = attrdiff.getAdditions();
			if (addedAttrs != null && !addedAttrs.isEmpty()) {
				// Added names are looked up in otherTlf's map. Example: added name C with value
				// "z" gives name C, from "", to "z" and the other side's id; a value of "" gives
				// no entry.
				for (String key : addedAttrs) {
					StandardAttributeValue sav = attrMap2.get(key);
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
			Collection<String> removedAttrs = attrdiff.getRemovals();
			if (removedAttrs != null && !removedAttrs.isEmpty()) {
				// Mirrors additions: the value comes from this side's map and becomes fromValue,
				// with "" as toValue and this side's id as fromId.
				for (String key : removedAttrs) {
					StandardAttributeValue sav = attrMap1.get(key);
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
		// Only a non-empty set of attribute differences stamps the name and ids and replaces the
		// empty placeholder set.
		if (!attrDifferences.isEmpty() ) {
			  tlfDiff.setName(this.getName());
			  tlfDiff.setFromId(this.getId());
			  tlfDiff.setToId(otherTlf.getId());
			  tlfDiff.setAttributesDiff(attrDifferences);   
		}
		return tlfDiff;
	}	
	/**
	 * Keeps list order and duplicates; a null list gives an empty list.
	 */
	private  List<String> getAttributeNames(List<StandardAttributeValue> attrs){
		List<String> retList = new ArrayList<String>();
		if (attrs != null){
			for (StandardAttributeValue a: attrs)
			retList.add(a.getName());
		}
		return retList;
	}
}
