package com.ralnoro.lsaf.svcs.clinical.standards.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.AttributeDiff;
import com.ralnoro.lsaf.svcs.clinical.common.client.StandardComparator;
import com.ralnoro.lsaf.svcs.clinical.standards.client.comparator.ColumnDiff;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionDiff;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.util.Assert;

/**
 * Column Class.
 */
public class ColumnTemplate extends ColumnTemplateReferenceable implements
		StandardComparator<ColumnTemplate, ColumnDiff> {
	/** UID for serialization. */
	private static final long serialVersionUID = 1L;

	/** The Parent Name */
	private String parentName;

	/**
	 * Constructor that will create a new column with the right RDF types added.
	 * 
	 * @param id
	 *            The id of the Column.
	 * @param name
	 *            The name of the Column.
	 */
	public ColumnTemplate(String id, String name) {
		// The type string and the id go to the parent. The name is set afterwards.
		super("sas:columnTemplate", id);
		this.setName(name);
	}

	public ColumnTemplate(String name) {
		super("sas:columnTemplate");
		this.setName(name);
	}

	/**
	 * Copy Constructor.
	 * 
	 * @param columnTemplate
	 *            The Column that will be copied into this object.
	 */
	public ColumnTemplate(ColumnTemplate columnTemplate) {
		// Only the id, name, parent id and attributes are copied. parentName stays null in the
		// copy.
		this(columnTemplate.getId(), columnTemplate.getName());
		this.setParentId(columnTemplate.getParentId());

		// Deep Copy
		final List<StandardAttributeValue> copiedAttributes = new ArrayList<StandardAttributeValue>(columnTemplate
				.getAttributes().size());
		for (final StandardAttributeValue attribute : columnTemplate.getAttributes()) {
			copiedAttributes.add(new StandardAttributeValue(attribute));
		}
		this.setAttributes(copiedAttributes);
	}

	/**
	 * Constructor that will create a new column with the right RDF types added.
	 * 
	 * @param id
	 *            The id of the ColumnTemplate.
	 * @param name
	 *            The name of the ColumnTemplate.
	 * @param parentId
	 *            The id of the group containing this template.
	 */
	public ColumnTemplate(String id, String name, String parentId) {
		// Delegates so the type is set, then overrides the id and sets the parent.
		this(name);
		this.setId(id);
		this.setParentId(parentId);
	}

	/**
	 * Returns a list of Attribute Objects associated with this column.
	 * 
	 * @return List of Attribute objects or an empty list if none.
	 */
	public List<StandardAttributeValue> getAttributes() {
		// Returns the live list, so changes by the caller alter this template.
		return this.attributes;
	}

	public void setAttributes(List<StandardAttributeValue> attributes) {
		this.attributes = attributes;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	/** Collection of Attributes */
	private List<StandardAttributeValue> attributes = new ArrayList<StandardAttributeValue>(0);

	@Override
	public String toString() {
		return "ColumnTemplate [name=" + this.getName() + "]";
	}

	private List<String> getAttributeNames(List<StandardAttributeValue> attrs) {
		List<String> retList = new ArrayList<String>();
		if (attrs != null) {
			for (StandardAttributeValue a : attrs) {
				retList.add(a.getName());
			}
		}
		return retList;
	}

	@Override
	public ColumnDiff getDiff(ColumnTemplate other) {
		// Both templates' attribute lists must be non-null, and this.getName() must be non-null.
		Assert.notNull(other, "Column object to compare is required.");
		ColumnDiff cd = new ColumnDiff();
		if (!this.getName().equals(other.getName())) {
			cd.setFromName(this.getName());
			cd.setToName(other.getName());
			cd.setName(this.getName());
			cd.setFromId(this.getId());
			cd.setToId(other.getId());
		}
		// set attribute Differences
		Set<AttributeDiff> attributesDiff = new HashSet<AttributeDiff>();
		cd.setAttributesDiff(attributesDiff);
		List<StandardAttributeValue> alist1 = this.getAttributes();
		List<StandardAttributeValue> alist2 = other.getAttributes();
		CollectionDiff<String> attrdiff = new CollectionDiff<String>(this.getAttributeNames(alist1),
				this.getAttributeNames(alist2));
		Map<String, StandardAttributeValue> attrMap1 = new HashMap<String, StandardAttributeValue>();
		for (StandardAttributeValue a : alist1) {
			attrMap1.put(a.getName(), a);
		}
		Map<String, StandardAttributeValue> attrMap2 = new HashMap<String, StandardAttributeValue>();
		for (StandardAttributeValue a : alist2) {
			attrMap2.put(a.getName(), a);
		}
		Set<AttributeDiff> attrDifferences = new HashSet<AttributeDiff>();
		Collection<String> existingAttrs = attrdiff.getExisting();
		if (existingAttrs != null && !existingAttrs.isEmpty()) {
			for (String key : existingAttrs) {
				AttributeDiff ad = new AttributeDiff();
				ad = attrMap1.get(key).getDiff(attrMap2.get(key));
				// A null name means the attribute values matched, so nothing is recorded.
				if (ad.getName() != null) {
					attrDifferences.add(ad);
				}
			}
		}
		if (attrdiff.hasChanges()) {
			Collection<String> addedAttrs = attrdiff.getAdditions();
			if (addedAttrs != null && !addedAttrs.isEmpty()) {
				for (String key : addedAttrs) {
					StandardAttributeValue sav = attrMap2.get(key);
					// An added attribute with a null value, or one that prints as empty, is not a
					// difference.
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
				for (String key : removedAttrs) {
					StandardAttributeValue sav = attrMap1.get(key);
					// A removed attribute with a null or empty value is likewise ignored.
					if (sav.getValue() != null && !sav.getValue().toString().isEmpty()) {
						AttributeDiff newad = new AttributeDiff();
						newad.setName(sav.getName());
						newad.setToValue("");
						newad.setFromValue(sav.getValue());
						newad.setFromId(sav.getId());
						attrDifferences.add(newad);
					}
				}
			}
		}
		// Setting the name here marks the diff as changed. ColumnGroup.getDiff treats a null name
		// as a match.
		if (!attrDifferences.isEmpty()) {
			cd.setName(this.getName());
			cd.setFromId(this.getId());
			cd.setToId(other.getId());
			cd.setAttributesDiff(attrDifferences);
		}
		// Never null. An unchanged template yields a diff with a null name and an empty attribute
		// set.
		return cd;
	}

	/**
	 * Calculates a hash code for the object.
	 * 
	 * @return An integer HashCode for the object.
	 */
	@Override
	public int hashCode() {
		return super.hashCode();
	}

	/**
	 * Tests the equivalence of this object and another ColumnTemplate object.
	 * 
	 * @param obj
	 *            The object to test against.
	 * @return True if objects are equivalent, false otherwise.
	 */
	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}
}
