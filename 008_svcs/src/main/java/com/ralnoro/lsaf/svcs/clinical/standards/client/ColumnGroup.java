package com.ralnoro.lsaf.svcs.clinical.standards.client;

import com.ralnoro.lsaf.svcs.clinical.standards.client.comparator.AttributeDiff;
import com.ralnoro.lsaf.svcs.clinical.standards.client.comparator.ColumnDiff;
import com.ralnoro.lsaf.svcs.clinical.standards.client.comparator.ColumnGroupDiff;
import com.ralnoro.lsaf.svcs.clinical.standards.client.comparator.StandardCollectionDiff;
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
 * A full representation of a Column Group in a standard. Column Group may have 
 *  a list of {@link ColumnTemplate} objects.
 * 
 * Each column Group may have a list of {@link StandardAttributeValue}.
 * 
 */
public class ColumnGroup extends ColumnGroupDescriptor implements StandardComparator<ColumnGroup, ColumnGroupDiff> {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty with capacity 0. The column count is not touched here.
	 */
	private List<ColumnTemplate> columns = new ArrayList<ColumnTemplate>(0);

	/**
	 * Constructor with id and name
	 * 
	 * @param id 
	 * @param name
	 */
	public ColumnGroup(String id, String name) {
		super(id, name);
	}

	/**
	 * Constructor with just a name for the column Group
	 * 
	 * @param name
	 */
	public ColumnGroup(String name) {
		super(name);
	}

	/**
	 * Constructor with all attributes
	 *
	 * @param id
	 * @param name
	 * @param columnTemplates
	 */
	public ColumnGroup(String id, String name, List<ColumnTemplate> columnTemplates) {
		super(id, name);
		// Goes through setColumnTemplates so the column count stays in step with the list.
		setColumnTemplates(columnTemplates);
	}

	/**
	 * Create a new column group instance by copying the content of another
	 * column group instance.
	 *
	 * @param columnGroup The instance that is being copied.
	 */
	public ColumnGroup(ColumnGroup columnGroup) {
		// Deep copy: each template and attribute is rebuilt, so edits to the copy never reach the
		// source. The source's template and attribute lists must be non-null.
		super(columnGroup);

		final List<ColumnTemplate> copiedColumnTemplates = new ArrayList<>(columnGroup.getColumnTemplates().size());
		for (ColumnTemplate columnTemplate : columnGroup.getColumnTemplates()) {
			copiedColumnTemplates.add(new ColumnTemplate(columnTemplate));
		}
		// Also sets the column count to the copied size.
		setColumnTemplates(copiedColumnTemplates);

		final List<StandardAttributeValue> copiedAttributes = new ArrayList<>(columnGroup.getAttributes().size());
		for (StandardAttributeValue attribute : columnGroup.getAttributes()) {
			copiedAttributes.add(new StandardAttributeValue(attribute));
		}
		setAttributes(copiedAttributes);
	}

	public List<ColumnTemplate> getColumnTemplates() {
		return columns;
	}

	public void setColumnTemplates(List<ColumnTemplate> columnTemplates) {
		this.columns = columnTemplates;
		// A null list is stored, but the previous column count is kept.
		if (columnTemplates != null) {
			setColumnCount(columnTemplates.size());
		}
	}

	/**
	 * A null list gives an empty list. Duplicate names are kept in order.
	 */
	private List<String> getAttributeNames(List<StandardAttributeValue> attrs) {
		final List<String> retList = new ArrayList<String>();
		if (null != attrs) {
			for (StandardAttributeValue a : attrs) {
				retList.add(a.getName());
			}
		}
		return retList;
	}

	private List<String> getColumnNames(List<ColumnTemplate> attrs) {
		final List<String> retList = new ArrayList<String>();
		if (null != attrs) {
			for (ColumnTemplate a : attrs) {
				retList.add(a.getName());
			}
		}
		return retList;
	}

	/**
	 * Compare this Column Group with another one and collect all the
	 * differences. Differences can be the result of a replace, remove or add.
	 * They are stored in a ColumnGroupDiff along with the name and ids of the
	 * Column Groups.
	 *
	 * First the standard attributes of both groups are compared. Then the column
	 * templates are compared by name: templates only in the other group are added
	 * as additions, templates only in this group as removals, and templates in
	 * both as differences or matches.
	 * 
	 * @param other Column Group to be compared with this Column Group.
	 */
	@Override
	public ColumnGroupDiff getDiff(ColumnGroup other) {
		// Throws IllegalArgumentException when other is null.
		Assert.notNull(other, "Column Group object to compare is required.");
		ColumnGroupDiff cgd = new ColumnGroupDiff();
		final Set<AttributeDiff> attributesDiffs = new HashSet<AttributeDiff>();
		final StandardCollectionDiff<ColumnTemplate, ColumnDiff> columnTemplatesDiff = new StandardCollectionDiff<ColumnTemplate, ColumnDiff>();
		cgd.setAttributesDiff(attributesDiffs);
		cgd.setColumnTemplatesDiff(columnTemplatesDiff);
		// Both names must be non-null. Rename fields are filled only when the names differ.
		if (!this.getName().equals(other.getName())) {
			cgd.setFromName(this.getName());
			cgd.setToName(other.getName());
			cgd.setName(this.getName());
			cgd.setFromId(this.getId());
			cgd.setToId(other.getId());
		}
		/*
		 * Mark the existing/removed/additions for Standard Attributes
		 */

		final List<StandardAttributeValue> alist1 = this.getAttributes();
		// Both lists are iterated directly below, so a null attribute list throws even though
		// getAttributeNames accepts null.
		final List<StandardAttributeValue> alist2 = other.getAttributes();
		final CollectionDiff<String> attrdiff = new CollectionDiff<String>(this.getAttributeNames(alist1),
				this.getAttributeNames(alist2));
		// With duplicate attribute names the later entry wins, so only one of them is compared.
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
				// The result has a null name when the two values match.
				ad = attrMap1.get(key).getDiff(attrMap2.get(key));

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
							// removal.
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
		}

		// A non-null name on the result signals a change of any kind, attribute or column.
		if (!attrDifferences.isEmpty()) {
			cgd.setName(this.getName());
			cgd.setFromId(this.getId());
			cgd.setToId(other.getId());
			cgd.setAttributesDiff(attrDifferences);
		}

		/*
		 * Mark the existing/removed/additions for column templates
		 */

		final List<ColumnTemplate> collist1 = this.getColumnTemplates();
		// Same null and duplicate rules as for the attributes above, keyed by column name.
		final List<ColumnTemplate> collist2 = other.getColumnTemplates();
		final CollectionDiff<String> coldiffs = new CollectionDiff<String>(this.getColumnNames(collist1),
				this.getColumnNames(collist2));
		final Map<String, ColumnTemplate> colMap1 = new HashMap<String, ColumnTemplate>();
		for (ColumnTemplate a : collist1) {
			colMap1.put(a.getName(), a);
		}
		final Map<String, ColumnTemplate> colMap2 = new HashMap<String, ColumnTemplate>();
		for (ColumnTemplate a : collist2) {
			colMap2.put(a.getName(), a);
		}
		final List<ColumnDiff> colDifferences = new ArrayList<ColumnDiff>();
		final List<ColumnTemplate> colMatches = new ArrayList<ColumnTemplate>();
		// The following code will take care of intersection (replacement)

		Collection<String> existingCols = coldiffs.getExisting();
		if (null != existingCols && !existingCols.isEmpty()) {
			for (String key : existingCols) {
				ColumnDiff cd = new ColumnDiff();
				cd = colMap1.get(key).getDiff(colMap2.get(key));

				// A column diff with a null name counts as a match, and the match records this
				// group's template.
				if (null != cd) {
					if (null == cd.getName()) {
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
		// Matches alone do not set the result's name, so a group with only matches still reads as
		// unchanged.
		if (!colMatches.isEmpty()) {
			columnTemplatesDiff.setMatches(colMatches);
		}
		// The following code will take care of additions
		final List<ColumnTemplate> colAdditions = new ArrayList<ColumnTemplate>();
		// Additions come from the other group's templates, removals from this group's.
		Collection<String> addedCols = coldiffs.getAdditions();

		if (null != addedCols && !addedCols.isEmpty()) {
			for (String key : addedCols) {
				colAdditions.add(colMap2.get(key));
			}
		}
		if (!colAdditions.isEmpty()) {
			cgd.setName(this.getName());
			cgd.setFromId(this.getId());
			cgd.setToId(other.getId());
			columnTemplatesDiff.setAdditions(colAdditions);
		}

		/*
		 * The following code will take care of removals
		 */

		final List<ColumnTemplate> colRemovals = new ArrayList<ColumnTemplate>();
		Collection<String> removedCols = coldiffs.getRemovals();

		if (null != removedCols && !removedCols.isEmpty()) {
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
		return cgd;

	}

	@Override
	public int hashCode() {
		// Equality comes from the superclass only; the template list plays no part.
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}
}
