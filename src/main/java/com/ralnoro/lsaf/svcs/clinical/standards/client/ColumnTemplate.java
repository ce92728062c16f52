package com.ralnoro.lsaf.svcs.clinical.standards.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.AttributeDiff;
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
 * A full representation of a Column Template in a standard.
 */
public class ColumnTemplate extends ColumnTemplateReferenceable implements
		StandardComparator<ColumnTemplate, ColumnDiff> {

	private static final long serialVersionUID = 1L;

	/**
	 * @return the parentName
	 */
	public String getParentName() {
		return parentName;
	}

	/**
	 * @param parentName
	 *            the parentName to set
	 */
	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	/**
	 * @return the attributes
	 */
	public List<StandardAttributeValue> getAttributes() {
		return attributes;
	}

	/**
	 * @param attributes
	 *            the attributes to set
	 */
	public void setAttributes(List<StandardAttributeValue> attributes) {
		this.attributes = attributes;
	}

	private String parentName;

	/**
	 * Starts empty with capacity 0.
	 */
	private List<StandardAttributeValue> attributes = new ArrayList<StandardAttributeValue>(0);

	/**
	 * Constructor with id and name
	 */
	public ColumnTemplate(String id, String name) {
		// Both name-based constructors pass the same type string to the superclass before setting
		// the name.
		super("sas:columnTemplate",id);
		this.setName(name);
	}

	/**
	 * Constructor with just a name for the column template
	 * 
	 * @param name
	 */
	public ColumnTemplate(String name) {
		super("sas:columnTemplate");
		this.setName(name);
	}

	/**
	 * Create a new column template instance by copying the content of another
	 * column template instance.
	 *
	 * @param columnTemplate The instance that is being copied.
	 */
	public ColumnTemplate(ColumnTemplate columnTemplate) {
		// Copies id, name, parent id and fresh attribute copies. parentName is left null in the
		// copy. The source attribute list must be non-null.
		this(columnTemplate.getId(), columnTemplate.getName());
		this.setParentId(columnTemplate.getParentId());
		final List<StandardAttributeValue> copiedAttributes = new ArrayList<>(columnTemplate.getAttributes().size());
		for (StandardAttributeValue attribute : columnTemplate.getAttributes()) {
			copiedAttributes.add(new StandardAttributeValue(attribute));
		}
		this.setAttributes(copiedAttributes);
	}

	/**
	 * Constructor with id, name and parent id
	 */
	public ColumnTemplate(String id, String name, String parentId) {
		// The id and parent id are set after the name-only constructor, so the type string still
		// applies.
		this(name);
		this.setId(id);
		this.setParentId(parentId);
	}
	

	@Override
	public String toString() {
		// Shows the name only, so two templates with different attributes print the same.
		return "ColumnTemplate [name=" + this.getName() + "]";
	}

	private List<String> getAttributeNames(List<StandardAttributeValue> attrs) {
		final List<String> retList = new ArrayList<String>();
		if (null != attrs) {
			for (StandardAttributeValue a : attrs) {
				retList.add(a.getName());
			}
		}
		return retList;
	}

	/*
	 * This method compares this column template with the column template parameter
	 * and returns the result as a ColumnDiff. If there are no differences, the
	 * returned ColumnDiff has no name set.
	 * 
	 * @param other
	 *            to be compared with this column template.
	 */
	@Override
	public ColumnDiff getDiff(ColumnTemplate other) {
		Assert.notNull(other, "Column object to compare is required.");
		ColumnDiff cd = new ColumnDiff();
		// Both names must be non-null. Rename fields are filled only when the names differ.
		if (!this.getName().equals(other.getName())) {
			cd.setFromName(this.getName());
			cd.setToName(other.getName());
			cd.setName(this.getName());
			cd.setFromId(this.getId());
			cd.setToId(other.getId());
		}
		final Set<AttributeDiff> attributesDiff = new HashSet<AttributeDiff>();
		cd.setAttributesDiff(attributesDiff);
		/*
		 * Mark the existing/removed/additions for Standard Attributes
		 */

		final List<StandardAttributeValue> alist1 = this.getAttributes();
		// Both lists are iterated directly, so a null attribute list throws. With duplicate names
		// the later entry wins in the maps.
		final List<StandardAttributeValue> alist2 = other.getAttributes();
		final CollectionDiff<String> attrdiff = new CollectionDiff<String>(this.getAttributeNames(alist1),
				this.getAttributeNames(alist2));
		final Map<String, StandardAttributeValue> attrMap1 = new HashMap<String, StandardAttributeValue>();
		for (StandardAttributeValue a : alist1) {
			attrMap1.put(a.getName(), a);
		}
		final Map<String, StandardAttributeValue> attrMap2 = new HashMap<String, StandardAttributeValue>();
		for (StandardAttributeValue a : alist2) {
			attrMap2.put(a.getName(), a);
		}
		final Set<AttributeDiff> attrDifferences = new HashSet<AttributeDiff>();
		// The following code will take care of intersection (replacement)
		// If there is a replacement, the new value needs to be
		// updated.
		Collection<String> existingAttrs = attrdiff.getExisting();
		if (null != existingAttrs && !existingAttrs.isEmpty()) {
			for (String key : existingAttrs) {
				AttributeDiff ad = new AttributeDiff();
				ad = attrMap1.get(key).getDiff(attrMap2.get(key));

				// The attribute diff has a null name when the values match.
				if (null != ad.getName()) {
					attrDifferences.add(ad);
				}

			}
		}
		if (attrdiff.hasChanges()) {
			Collection<String> addedAttrs = attrdiff.getAdditions();
			if (null != addedAttrs && !addedAttrs.isEmpty()) {
				for (String key : addedAttrs) {
					StandardAttributeValue sav = attrMap2.get(key);
					/*
					 * Added attributes with a null or empty value are not reported.
					 */
					if (sav.getValue() != null) {
						if (!sav.getValue().toString().isEmpty()) {
							AttributeDiff newad = new AttributeDiff();
							newad.setName(sav.getName());
							// An empty from value marks an addition; an empty to value marks a
							// removal. Null or empty values are skipped.
							newad.setFromValue("");
							newad.setToValue(sav.getValue());
							newad.setToId(sav.getId());
							attrDifferences.add(newad);
						}
					}
				}
			}
			Collection<String> removedAttrs = attrdiff.getRemovals();
			if (null != removedAttrs && !removedAttrs.isEmpty()) {
				for (String key : removedAttrs) {
					StandardAttributeValue sav = attrMap1.get(key);
					/*
					 * Removed attributes with a null or empty value are not reported.
					 */
					if (sav.getValue() != null) {
						if (!sav.getValue().toString().isEmpty()) {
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
		}
		// A name on the result means a change; a rename alone also sets it above.
		if (!attrDifferences.isEmpty()) {
			cd.setName(this.getName());
			cd.setFromId(this.getId());
			cd.setToId(other.getId());
			cd.setAttributesDiff(attrDifferences);
		}

		return cd;

	}

	@Override
	public int hashCode() {
		// Equality comes from the superclass only; attributes and parentName are not compared.
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}
}
