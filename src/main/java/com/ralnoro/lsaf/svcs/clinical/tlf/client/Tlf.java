/*
 * Models a TLF as a TlfDescriptor with a list of standard attribute values and a result count, and
 * can launch auto flows of the TLF type. getDiff compares this TLF against another: it checks name
 * and identifier, then matches attributes by name to find changed, added and removed ones.
 * Equality and hash come from TlfDescriptor alone, so two TLFs whose attributes differ can still
 * be equal.
 */
package com.ralnoro.lsaf.svcs.clinical.tlf.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.AttributeDiff;
import com.ralnoro.lsaf.svcs.clinical.common.client.StandardComparator;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardAttributeValue;
import com.ralnoro.lsaf.svcs.clinical.tlf.client.comparator.TlfDiff;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionDiff;
import com.ralnoro.lsaf.svcs.core.utils.client.EqualsUtils;
import com.ralnoro.lsaf.svcs.work.autoflow.client.AutoFlowLaunchable;
import com.ralnoro.lsaf.svcs.work.workflow.client.ProcessDefinitionMapping;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.util.Assert;

public class Tlf extends TlfDescriptor implements AutoFlowLaunchable, StandardComparator<Tlf, TlfDiff> {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty, but setAttributes may replace it with any list, including null.
	 */
	private List<StandardAttributeValue> attributes = new ArrayList<>();

	private int resultCount;

	public Tlf() {

	}

	public Tlf(String id, String name, String identifier) {
		super(id, name, identifier, false);
	}

	public Tlf(String id, String name, String identifier, boolean enableAutoFlow) {
		super(id, name, identifier, enableAutoFlow);
	}

	/**
	 * The attribute list is assigned by reference, so the copy and the source share one list
	 * object.
	 */
	public Tlf(Tlf tlf) {
		super(tlf);
		if (tlf != null) {
			setAttributes(tlf.getAttributes());
			setResultCount(tlf.getResultCount());
			setParent(tlf.getParent());
		}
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
	public ProcessDefinitionMapping.AutoFlowType getAutoFlowType() {
		return ProcessDefinitionMapping.AutoFlowType.TLF;
	}

	@Override
	public boolean autoFlowEnabled() {
		return isEnableAutoFlow();
	}

	@Override
	public List<StandardAttributeValue> getAttributes() {
		return attributes;
	}

	@Override
	public String toString() {
		return "Tlf [getName()=" + getName() + ", attributes=" + attributes + ", resultCount=" + resultCount + ", parent=" + getParent() + ", getOrder()=" + getOrder() + ",  getId()=" + getId() + ", getTypeId()=" + getTypeId() + "]";
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public TlfDiff getDiff(Tlf otherTlf) {
		// Spring's Assert throws IllegalArgumentException with this message when the other TLF is
		// null.
		Assert.notNull(otherTlf, "TLF object to compare is required.");
		TlfDiff tlfDiff = new TlfDiff();
		// An empty set is installed up front, so the result always carries a non-null attribute
		// set even when nothing differs.
		Set<AttributeDiff> attributeDiffs = new HashSet<>();
		tlfDiff.setAttributesDiff(attributeDiffs);
		// A name change records both names and both TLF ids; the identifier check below may
		// overwrite the same name and id fields with identical values.
		if (!EqualsUtils.equals(this.getName(), otherTlf.getName())) {
			tlfDiff.setFromName(this.getName());
			tlfDiff.setToName(otherTlf.getName());
			tlfDiff.setName(this.getName());
			tlfDiff.setFromId(this.getId());
			tlfDiff.setToId(otherTlf.getId());
		}
		if (!EqualsUtils.equals(this.getIdentifier(), otherTlf.getIdentifier())) {
			tlfDiff.setFromIdentifier(this.getIdentifier());
			tlfDiff.setToIdentifier(otherTlf.getIdentifier());
			tlfDiff.setName(this.getName());
			tlfDiff.setFromId(this.getId());
			tlfDiff.setToId(otherTlf.getId());
		}
		// attributes
		List<StandardAttributeValue> alist1 = this.getAttributes();
		List<StandardAttributeValue> alist2 = otherTlf.getAttributes();
		// 1 - get the attribute names from both data sets
		CollectionDiff<String> attrdiff = new CollectionDiff<>(getAttributeNames(alist1), getAttributeNames(alist2));
		// 2- group the attributes using the name being the key, easier to get at a later point
		// this TLF's attributes
		Map<String, StandardAttributeValue> attrMap1 = new HashMap<>();
		// When two attributes share a name, the later one replaces the earlier in the map, so only
		// the last is compared.
		for (StandardAttributeValue a : alist1) {
			attrMap1.put(a.getName(), a);
		}
		// the other TLF's attributes
		Map<String, StandardAttributeValue> attrMap2 = new HashMap<>();
		for (StandardAttributeValue a : alist2) {
			attrMap2.put(a.getName(), a);
		}
		Set<AttributeDiff> attrDifferences = new HashSet<>();
		// 3 - get where the attributes exist
		Collection<String> existingAttrs = attrdiff.getExisting();
		// 4 - if attributes exist, check for changes
		if (existingAttrs != null && !existingAttrs.isEmpty()) {
			for (String key : existingAttrs) {
				// Keys in the existing set are present in both maps, so neither lookup is null. A
				// diff whose name is still null is treated as no change and dropped.
				AttributeDiff ad = attrMap1.get(key).getDiff(attrMap2.get(key));
				if (ad.getName() != null) {
					attrDifferences.add(ad);
				}
			}
		}
		// 5 - if we have changes, determine which are additions or removals
		if (attrdiff.hasChanges()) {
			// find additions
			Collection<String> addedAttrs = attrdiff.getAdditions();
			if (addedAttrs != null && !addedAttrs.isEmpty()) {
				for (String key : addedAttrs) {
					StandardAttributeValue sav = attrMap2.get(key);
					// An added attribute counts only if its value is non-null and its string form
					// is non-empty; an added attribute with value "" yields no entry.
					if (sav.getValue() != null && !sav.getValue().toString().isEmpty()) {
						AttributeDiff newad = new AttributeDiff();
						newad.setName(sav.getName());
						// The empty string stands in for the missing side, and only the to-side id
						// is set because the attribute has no counterpart in this TLF.
						newad.setFromValue("");
						newad.setToValue(sav.getValue());
						newad.setToId(sav.getId());
						attrDifferences.add(newad);
					}
				}

			}
			// find removals
			Collection<String> removedAttrs = attrdiff.getRemovals();
			if (removedAttrs != null && !removedAttrs.isEmpty()) {
				for (String key : removedAttrs) {
					StandardAttributeValue sav = attrMap1.get(key);
					// The same non-empty value rule applies to removals, with only the from-side
					// id set.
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
		// Name and ids are set here only when some attribute differs, so a TLF whose attributes
		// all match keeps the empty set installed at the start.
		if (!attrDifferences.isEmpty()) {
			tlfDiff.setName(this.getName());
			tlfDiff.setFromId(this.getId());
			tlfDiff.setToId(otherTlf.getId());
			tlfDiff.setAttributesDiff(attrDifferences);
		}
		return tlfDiff;
	}

	private List<String> getAttributeNames(List<StandardAttributeValue> attrs) {
		// A null list yields an empty list, and repeated names are kept in order, so the name
		// collections may hold duplicates.
		List<String> retList = new ArrayList<>();
		if (attrs != null) {
			for (StandardAttributeValue a : attrs) {
				retList.add(a.getName());
			}
		}
		return retList;
	}
}
