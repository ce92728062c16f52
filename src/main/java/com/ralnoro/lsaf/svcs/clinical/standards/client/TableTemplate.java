/*
 * Extends the table descriptor with a list of column templates and computes a TableTemplateDiff
 * against another table template. getDiff compares three things in order: the names, then the
 * attributes matched by name, then the columns matched by name. Whenever it finds any difference,
 * it records this table's name and both ids on the diff. The copy constructor makes a new
 * ColumnTemplate for each column, but only when its argument is a TableTemplate. equals and
 * hashCode never look at the columns.
 */
package com.ralnoro.lsaf.svcs.clinical.standards.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.AttributeDiff;
import com.ralnoro.lsaf.svcs.clinical.common.client.StandardCollectionDiff;
import com.ralnoro.lsaf.svcs.clinical.common.client.StandardComparator;
import com.ralnoro.lsaf.svcs.clinical.standards.client.comparator.ColumnDiff;
import com.ralnoro.lsaf.svcs.clinical.standards.client.comparator.TableTemplateDiff;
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

public class TableTemplate extends TableTemplateDescriptor
		implements StandardComparator<TableTemplate, TableTemplateDiff> {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty list, so a table built from a plain descriptor has no columns rather than
	 * null.
	 */
	private List<ColumnTemplate> columns = new ArrayList<>();

	public TableTemplate(String id, String name) {
		super(id, name);
	}

	public TableTemplate(String name) {
		super(name);
	}

	public TableTemplate(TableTemplateDescriptor tableTemplateDesc) {
		super(tableTemplateDesc);
		// A plain descriptor has no columns to copy, so the field keeps its empty list.
		if (tableTemplateDesc instanceof TableTemplate) {
			TableTemplate tableTemplate = (TableTemplate) tableTemplateDesc;
			List<ColumnTemplate> copiedColumnTemplates = new ArrayList<>(tableTemplate.getColumnTemplates().size());
			for (ColumnTemplate columnTemplate : tableTemplate.getColumnTemplates()) {
				copiedColumnTemplates.add(new ColumnTemplate(columnTemplate));
			}
			setColumnTemplates(copiedColumnTemplates);
		}
	}

	public List<ColumnTemplate> getColumnTemplates() {
		return columns;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show up in this template.
	 */
	public void setColumnTemplates(List<ColumnTemplate> columns) {
		this.columns = columns;
	}

	/**
	 * Keeps list order and duplicates; a null list gives an empty result.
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
	public TableTemplateDiff getDiff(TableTemplate other) {
		Assert.notNull(other, "Table object to compare is required.");

		// Empty attribute and column diff holders are attached up front, so the returned diff
		// carries them even when nothing differs.
		TableTemplateDiff td = new TableTemplateDiff();
		Set<AttributeDiff> attributesDiffs = new HashSet<AttributeDiff>();
		StandardCollectionDiff<ColumnTemplate, ColumnDiff> columnTemplatesDiff = new StandardCollectionDiff<ColumnTemplate, ColumnDiff>();
		td.setAttributesDiff(attributesDiffs);
		td.setColumnTemplatesDiff(columnTemplatesDiff);

		// A rename records both names and both ids, even if attributes and columns are identical.
		if (!EqualsUtils.equals(this.getName(), other.getName())) {
			td.setFromName(this.getName());
			td.setToName(other.getName());
			td.setName(this.getName());
			td.setFromId(this.getId());
			td.setToId(other.getId());
		}
		List<StandardAttributeValue> alist1 = this.getAttributes();
		List<StandardAttributeValue> alist2 = other.getAttributes();

		CollectionDiff<String> attrdiff = new CollectionDiff<String>(getAttributeNames(alist1), getAttributeNames(alist2));
		// If two attributes share a name, the map keeps the later one, so only that one is
		// compared.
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
				// Names in the existing set are looked up in both maps, so each lookup pairs the
				// two same-named attributes for comparison.
				AttributeDiff ad = attrMap1.get(key).getDiff(attrMap2.get(key));
				if (ad.getName() != null) // mean there is differences
				{
					attrDifferences.add(ad);
				}
			}
		}
		if (attrdiff.hasChanges()) // mean there is differences
		{
			Collection<String> addedAttrs = attrdiff.getAdditions();
			if (addedAttrs != null && !addedAttrs.isEmpty()) {
				for (String key : addedAttrs) {
					StandardAttributeValue sav = attrMap2.get(key);
					// An added attribute counts only if its value is non-null and prints as
					// non-empty; it is reported with an empty from-value and the new attribute's
					// id.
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
					// Removals mirror additions: the from-value and from-id come from this table,
					// and the to-value is empty.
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

		if (attrDifferences.size() > 0) {
			td.setName(this.getName());
			td.setFromId(this.getId());
			td.setToId(other.getId());
			// Replaces the empty set attached earlier, so the diff holds only the differences
			// actually found.
			td.setAttributesDiff(attrDifferences);
		}

		List<ColumnTemplate> collist1 = this.getColumnTemplates();
		List<ColumnTemplate> collist2 = other.getColumnTemplates();

		// Example: columns A,B here and B,C in the other give B as existing and compared, C as an
		// addition taken from the other table, and A as a removal taken from this table.
		CollectionDiff<String> coldiffs = new CollectionDiff<String>(getColumnNames(collist1), getColumnNames(collist2));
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
				// A null result from the column comparison is dropped, so that column counts as
				// neither a match nor a difference.
				ColumnDiff cd = colMap1.get(key).getDiff(colMap2.get(key));
				if (cd != null) {
					if (cd.getName() == null) // mean they're the same no differences
					{
						// Matches keep this table's copy of the column.
						colMatches.add(colMap1.get(key));
					} else {
						colDifferences.add(cd);
					}
				}
			}
		}
		if (!colDifferences.isEmpty()) {
			columnTemplatesDiff.setDifferences(colDifferences);
			td.setName(this.getName());
			td.setFromId(this.getId());
			td.setToId(other.getId());
		}
		// Matches alone never set the diff's name or ids, because identical columns are not a
		// change.
		if (!colMatches.isEmpty()) {
			columnTemplatesDiff.setMatches(colMatches);
		}

		List<ColumnTemplate> colAdditions = new ArrayList<ColumnTemplate>();
		Collection<String> addedCols = coldiffs.getAdditions();
		if (addedCols != null && !addedCols.isEmpty()) {
			for (String key : addedCols) {
				colAdditions.add(colMap2.get(key));
			}
		}
		if (!colAdditions.isEmpty()) {
			td.setName(this.getName());
			td.setFromId(this.getId());
			td.setToId(other.getId());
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
			td.setName(this.getName());
			td.setFromId(this.getId());
			td.setToId(other.getId());
			columnTemplatesDiff.setRemovals(colRemovals);
		}

		return td;
	}

	@Override
	public boolean equals(Object obj) {
		// Columns play no part, so two templates that differ only in their columns compare equal.
		if (!super.equals(obj))
			return false;
		if (!(obj instanceof TableTemplate))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Kept consistent with equals, which adds only a type check.
		return super.hashCode();
	}

	@Override
	public String toString() {
		return "TableTemplate [name=" + getName() + "]";
	}

}
