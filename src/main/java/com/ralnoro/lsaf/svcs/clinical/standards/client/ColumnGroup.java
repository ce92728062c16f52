/*
 * Compares two column groups and holds the column templates that belong to one group, on top of
 * the descriptor data from the superclass. The copy constructor rebuilds the column and attribute
 * lists from new objects, and setColumnTemplates keeps the stored column count equal to the list
 * size when it is set. getDiff matches attributes and columns by name, delegating each column pair
 * to ColumnTemplate.getDiff. The returned ColumnGroupDiff has a name, from id and to id set only
 * when the group name, an attribute or a column set differs, so a null name means no change.
 */
package com.ralnoro.lsaf.svcs.clinical.standards.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.AttributeDiff;
import com.ralnoro.lsaf.svcs.clinical.common.client.StandardCollectionDiff;
import com.ralnoro.lsaf.svcs.clinical.common.client.StandardComparator;
import com.ralnoro.lsaf.svcs.clinical.standards.client.comparator.ColumnDiff;
import com.ralnoro.lsaf.svcs.clinical.standards.client.comparator.ColumnGroupDiff;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionDiff;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.util.Assert;

public class ColumnGroup extends ColumnGroupDescriptor implements StandardComparator<ColumnGroup, ColumnGroupDiff> {
	/** UID for serialization. */
	private static final long serialVersionUID = 1L;

	/** Collection of column Templates */
	private List<ColumnTemplate> columns = new ArrayList<ColumnTemplate>(0);

	/**
	 * Parameterized Constructor.
	 * 
	 * @param id
	 *            The id of the object.
	 * @param name
	 *            The name of the object.
	 */
	public ColumnGroup(String id, String name) {
		super(id, name);
	}

	/**
	 * Only the name is given here, so the columns field keeps its empty initial list and the
	 * column count is not touched.
	 */
	public ColumnGroup(String name) {
		super(name);
	}

	/**
	 * Parameterized Constructor.
	 * 
	 * @param id
	 *            The id of the object.
	 * @param name
	 *            The name of the object.
	 * @param columns
	 *            The column templates of the group.
	 */
	public ColumnGroup(String id, String name, List<ColumnTemplate> columns) {
		super(id, name);
		// The list is stored as given, so later changes by the caller show through in this group;
		// setColumnTemplates keeps the column count in step with it.
		setColumnTemplates(columns);
	}

	/**
	 * Copy Constructor.
	 * 
	 * @param columnGroup
	 *            The Column group that will be copied into this object.
	 */
	public ColumnGroup(ColumnGroup columnGroup) {
		// The superclass copies the descriptor fields; the loops below then replace columns and
		// attributes with new objects so that editing the copy leaves the source alone. The
		// source's column and attribute lists must be non-null or the size calls throw.
		super(columnGroup);

		// Deep Copy
		final List<ColumnTemplate> copiedColumnTemplates = new ArrayList<ColumnTemplate>(columnGroup
				.getColumnTemplates().size());
		for (final ColumnTemplate columnTemplate : columnGroup.getColumnTemplates()) {
			// The ColumnTemplate copy constructor also copies each of its attributes, so the copy
			// goes two levels deep.
			copiedColumnTemplates.add(new ColumnTemplate(columnTemplate));
		}
		// Going through the setter sets the column count to the copied list's size.
		this.setColumnTemplates(copiedColumnTemplates);

		// Deep Copy
		final List<StandardAttributeValue> copiedAttributes = new ArrayList<StandardAttributeValue>(columnGroup
				.getAttributes().size());
		for (final StandardAttributeValue attribute : columnGroup.getAttributes()) {
			copiedAttributes.add(new StandardAttributeValue(attribute));
		}
		this.setAttributes(copiedAttributes);
	}

	public List<ColumnTemplate> getColumnTemplates() {
		return this.columns;
	}

	/**
	 * A null list is stored but leaves the previous column count in place. The count is taken once
	 * here, so later changes made directly to the list do not update it.
	 */
	public void setColumnTemplates(List<ColumnTemplate> columns) {
		this.columns = columns;
		if (columns != null) {
			this.setColumnCount(columns.size());
		}
	}

	/**
	 * A null list gives an empty result; duplicate names are kept in order.
	 */
	private List<String> getAttributeNames(List<StandardAttributeValue> attrs) {
		List<String> retList = new ArrayList<String>();
		if (attrs != null) {
			for (StandardAttributeValue a : attrs) {
				retList.add(a.getName());
			}
		}
		return retList;
	}

	private List<String> getColumnNames(List<ColumnTemplate> attrs) {
		List<String> retList = new ArrayList<String>();
		if (attrs != null) {
			for (ColumnTemplate a : attrs) {
				retList.add(a.getName());
			}
		}
		return retList;
	}

	@Override
	public ColumnGroupDiff getDiff(ColumnGroup other) {
		// Spring's Assert throws IllegalArgumentException when other is null.
		Assert.notNull(other, "Column Group object to compare is required.");
		ColumnGroupDiff cgd = new ColumnGroupDiff();
		Set<AttributeDiff> attributesDiffs = new HashSet<AttributeDiff>();
		StandardCollectionDiff<ColumnTemplate, ColumnDiff> columnTemplatesDiff = new StandardCollectionDiff<ColumnTemplate, ColumnDiff>();
		// Both containers are attached before any comparison, so the caller gets non-null
		// collections even when nothing differs; the attribute set may be swapped out further
		// down.
		cgd.setAttributesDiff(attributesDiffs);
		cgd.setColumnTemplatesDiff(columnTemplatesDiff);
		// This group's name must be non-null, or equals throws a NullPointerException.
		if (!this.getName().equals(other.getName())) {
			cgd.setFromName(this.getName());
			cgd.setToName(other.getName());
			cgd.setName(this.getName());
			cgd.setFromId(this.getId());
			cgd.setToId(other.getId());
		}
		// set attribute Differences
		List<StandardAttributeValue> alist1 = this.getAttributes();
		List<StandardAttributeValue> alist2 = other.getAttributes();
		// Names found in both groups, only in other (additions) and only in this group (removals)
		// are read back from this split below.
		CollectionDiff<String> attrdiff = new CollectionDiff<String>(this.getAttributeNames(alist1),
				this.getAttributeNames(alist2));
		// When two attributes share a name, the later one wins in the map.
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
				// ColumnTemplate's own diff code treats a null name on the returned diff as
				// meaning the attribute is unchanged.
				ad = attrMap1.get(key).getDiff(attrMap2.get(key));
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
					// An added attribute counts only if its value is non-null and its string form
					// is non-empty; an attribute added with value "" is ignored, and removals
					// below follow the same rule.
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
		if (!attrDifferences.isEmpty()) {
			cgd.setName(this.getName());
			cgd.setFromId(this.getId());
			cgd.setToId(other.getId());
			cgd.setAttributesDiff(attrDifferences);
		}

		// Columns are paired by name only, so renaming column AGE to AGEY in other yields one
		// removal (AGE) and one addition (AGEY), not a difference.
		List<ColumnTemplate> collist1 = this.getColumnTemplates();
		List<ColumnTemplate> collist2 = other.getColumnTemplates();
		CollectionDiff<String> coldiffs = new CollectionDiff<String>(this.getColumnNames(collist1),
				this.getColumnNames(collist2));
		Map<String, ColumnTemplate> colMap1 = new HashMap<String, ColumnTemplate>();
		for (ColumnTemplate a : collist1) {
			colMap1.put(a.getName(), a);
		}
		Map<String, ColumnTemplate> colMap2 = new HashMap<String, ColumnTemplate>();
		for (ColumnTemplate a : collist2) {
			colMap2.put(a.getName(), a);
		}
		List<ColumnDiff> colDifferences = new ArrayList<ColumnDiff>();
		List<ColumnTemplate> colMatches = new ArrayList<ColumnTemplate>();
		Collection<String> existingCols = coldiffs.getExisting();
		if (existingCols != null && !existingCols.isEmpty()) {
			for (String key : existingCols) {
				ColumnDiff cd = new ColumnDiff();
				// A returned diff with a null name means the two columns are identical, so this
				// group's template goes to the matches; otherwise the diff goes to the
				// differences.
				cd = colMap1.get(key).getDiff(colMap2.get(key));
				if (cd != null) {
					if (cd.getName() == null) {
						colMatches.add(colMap1.get(key));
					} else {
						colDifferences.add(cd);
					}
				}
			}
		}
		if (!colDifferences.isEmpty()) {
			cgd.setName(this.getName());
			cgd.setFromId(this.getId());
			cgd.setToId(other.getId());
			columnTemplatesDiff.setDifferences(colDifferences);
		}
		// Matches are recorded without setting the group name, so a group whose columns all match
		// is not flagged as changed.
		if (!colMatches.isEmpty()) {
			columnTemplatesDiff.setMatches(colMatches);
		}
		List<ColumnTemplate> colAdditions = new ArrayList<ColumnTemplate>();
		Collection<String> addedCols = coldiffs.getAdditions();
		if (addedCols != null && !addedCols.isEmpty()) {
			for (String key : addedCols) {
				// Additions hold other's templates, while removals further down hold this group's
				// templates.
				colAdditions.add(colMap2.get(key));
			}
		}
		if (!colAdditions.isEmpty()) {
			cgd.setName(this.getName());
			cgd.setFromId(this.getId());
			cgd.setToId(other.getId());
			columnTemplatesDiff.setAdditions(colAdditions);
		}
		List<ColumnTemplate> colRemovals = new ArrayList<ColumnTemplate>();
		Collection<String> removedCols = coldiffs.getRemovals();
		if (removedCols != null && !removedCols.isEmpty()) {
			for (String key : removedCols) {
				colRemovals.add(colMap1.get(key));
			}
		}
		if (!colRemovals.isEmpty()) {
			cgd.setName(this.getName());
			cgd.setFromId(this.getId());
			cgd.setToId(other.getId());
			columnTemplatesDiff.setRemovals(colRemovals);
		}

		// The name on the result stays null only if the group names are equal and no attribute or
		// column differs.
		return cgd;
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
	 * Tests the equivalence of this object and another ColumnGroup object.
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
