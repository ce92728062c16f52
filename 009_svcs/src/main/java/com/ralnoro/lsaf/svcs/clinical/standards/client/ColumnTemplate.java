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
 * Describes a Column Template object.
 */
public class ColumnTemplate extends ColumnTemplateReferenceable 
	implements StandardComparator<ColumnTemplate, ColumnDiff> {
	
	/**
	 * Changing this value stops previously serialized instances from deserializing.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The name of the column's parent (e.g. the name of the class that contains the column).
	 */
	private String parentName;


	/**
	 * The attributes set for this instance.
	 */
	private List<StandardAttributeValue> attributes = new ArrayList<StandardAttributeValue>(0);

	/**
	 * Constructor
	 * 
	 * @param id
	 *            The ID of the column Template.
	 * @param name
	 *            The Name of the column Template
	 */
	public ColumnTemplate(String id, String name) {
		// Every constructor passes this same type string to the superclass.
		super("sas:columnTemplate", id);
		setName(name);
	}

	/**
	 * Constructor
	 * 
	 * @param name
	 *            The Name of the column Template
	 */
	public ColumnTemplate(String name) {
		super("sas:columnTemplate");
		setName(name);
	}

	/**
	 * Copy constructor
	 * 
	 * @param columnTemplate
	 * 			 The {@link ColumnTemplate} to copy from
	 */
	public ColumnTemplate(ColumnTemplate columnTemplate) {
		// The ID, name and parent ID are kept, and the attributes are copied one by one. The
		// parent name is not carried over.
		this(columnTemplate.getId(), columnTemplate.getName());
		setParentId(columnTemplate.getParentId());

		List<StandardAttributeValue> copiedAttributes = new ArrayList<StandardAttributeValue>(
				columnTemplate.getAttributes().size());
		for (StandardAttributeValue attribute : columnTemplate.getAttributes()) {
			copiedAttributes.add(new StandardAttributeValue(attribute));
		}
		setAttributes(copiedAttributes);
	}

	/**
	 * Constructor.
	 * 
	 * @param id
	 *            The ID of the object.
	 * @param name
	 *            The name of the object.
	 * @param parentId
	 *            The ID of the objects parent. For a column template, it is the
	 *            id of the class template where the column template is defined.
	 */
	public ColumnTemplate(String id, String name, String parentId) {
		// The name-only constructor assigns the type and no ID, so the ID is set afterwards.
		this(name);
		setId(id);
		setParentId(parentId);
	}

	/**
	 * Returns attributes for this Column Template
	 * 
	 * @return The attributes for this Column Template
	 */
	public List<StandardAttributeValue> getAttributes() {
		return attributes;
	}

	/**
	 * Sets the attributes for this Column Template
	 * 
	 * @param attributes
	 *            the new set of attributes for this Column Template
	 */
	public void setAttributes(List<StandardAttributeValue> attributes) {
		// The list is stored as given. getDiff iterates it directly, so a null list here makes
		// getDiff fail.
		this.attributes = attributes;
	}

	/**
	 * Get the parents name of the Column Template
	 * 
	 * @return the parents name of the column Template
	 */
	public String getParentName() {
		return parentName;
	}

	/**
	 * Sets the parents name of the Column Template
	 * 
	 * @param parentName
	 *            the new parents name of the column Template
	 */
	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	@Override
	public String toString() {
		return "ColumnTemplate [name=" + this.getName() + "]";
	}

	/**
	 * A null list yields an empty list.
	 */
	private List<String> getAttributeNames(List<StandardAttributeValue> attrs) {
		List<String> retList = new ArrayList<String>();
		if (attrs != null)
			for (StandardAttributeValue a : attrs)
				retList.add(a.getName());
		return retList;
	}

	/**
	 * The result is never null. A null name on it means no name or attribute difference, and
	 * ColumnGroup.getDiff relies on this to separate matches from differences. Both templates must
	 * have non-null names and attribute lists.
	 */
	@Override
	public ColumnDiff getDiff(ColumnTemplate other) {
		Assert.notNull(other, "Column object to compare is required.");

		ColumnDiff cd = new ColumnDiff();
		if (!getName().equals(other.getName())) {
			cd.setFromName(getName());
			cd.setToName(other.getName());
			cd.setName(getName());
			cd.setFromId(getId());
			cd.setToId(other.getId());
		}

		Set<AttributeDiff> attributesDiff = new HashSet<AttributeDiff>();
		cd.setAttributesDiff(attributesDiff);

		/** Do attribute processing with the help of CollectionDiff **/
		List<StandardAttributeValue> alist1 = getAttributes();
		List<StandardAttributeValue> alist2 = other.getAttributes();

		CollectionDiff<String> attrdiff = new CollectionDiff<String>(getAttributeNames(alist1),
				getAttributeNames(alist2));

		Map<String, StandardAttributeValue> attrMap1 = new HashMap<String, StandardAttributeValue>();
		// If two attributes share a name, the later one wins in the map.
		for (StandardAttributeValue a : alist1)
			attrMap1.put(a.getName(), a);

		Map<String, StandardAttributeValue> attrMap2 = new HashMap<String, StandardAttributeValue>();
		for (StandardAttributeValue a : alist2)
			attrMap2.put(a.getName(), a);

		Set<AttributeDiff> attrDifferences = new HashSet<AttributeDiff>();

		Collection<String> existingAttrs = attrdiff.getExisting();
		if (existingAttrs != null && !existingAttrs.isEmpty()) {
			for (String key : existingAttrs) {
				AttributeDiff ad = attrMap1.get(key).getDiff(attrMap2.get(key));
				// A null name on the AttributeDiff means the two values are equal.
				if (ad.getName() != null)
					attrDifferences.add(ad);
			}
		}

		if (attrdiff.hasChanges()) {
			Collection<String> addedAttrs = attrdiff.getAdditions();
			if (addedAttrs != null && !addedAttrs.isEmpty()) {
				for (String key : addedAttrs) {
					StandardAttributeValue sav = attrMap2.get(key);
					// An added attribute with a null or empty value counts as absent. For example,
					// an attribute missing here but holding "" on the other side yields no
					// difference.
					if (sav.getValue() == null || sav.getValue().toString().isEmpty()) {
						continue;
					}
					AttributeDiff newad = new AttributeDiff();
					newad.setName(sav.getName());
					newad.setFromValue("");
					newad.setToValue(sav.getValue());
					newad.setToId(sav.getId());
					attrDifferences.add(newad);
				}
			}
			Collection<String> removedAttrs = attrdiff.getRemovals();
			if (removedAttrs != null && !removedAttrs.isEmpty()) {
				for (String key : removedAttrs) {
					StandardAttributeValue sav = attrMap1.get(key);
					if (sav.getValue() == null || sav.getValue().toString().isEmpty()) {
						continue;
					}
					AttributeDiff newad = new AttributeDiff();
					newad.setName(sav.getName());
					newad.setToValue("");
					newad.setFromValue(sav.getValue());
					newad.setFromId(sav.getId());
					attrDifferences.add(newad);
				}
			}
		}

		// The name and IDs are set only when an attribute differs, unless the names already
		// differed above.
		if (!attrDifferences.isEmpty()) {
			cd.setName(getName());
			cd.setFromId(getId());
			cd.setToId(other.getId());
			cd.setAttributesDiff(attrDifferences);
		}
		return cd;
	}

	/**
	 * Equality and hashing are whatever the superclass defines. The attributes and parent name
	 * declared here are not read by these overrides.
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
