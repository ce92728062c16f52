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

/**
 * Describes a Column Grouping object. 
 */
public class ColumnGroup extends ColumnGroupDescriptor implements StandardComparator<ColumnGroup, ColumnGroupDiff> {
	/**
	 * Changing this value stops previously serialized instances from deserializing.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * List of Column Templates within this Column Group. 
	 */
	private List<ColumnTemplate> columns = new ArrayList<ColumnTemplate>();

	/**
	 * Constructor
	 * 
	 * @param id
	 * 			The ID of the column Group
	 * @param name
	 * 			The name of the column Group
	 */
	public ColumnGroup(String id, String name) {
		super(id, name);
	}

	/**
	 * Constructor
	 * 
	 * @param name
	 *            The name of the column Group
	 */
	public ColumnGroup(String name) {
		super(name);
	}

	/**
	 * Constructor
	 * 
	 * @param id
	 * 			 The ID of the column Group
	 * @param name
	 * 			The name of the column Group
	 * @param columns
	 *            The list of Column Templates within this Column Group
	 */
	public ColumnGroup(String id, String name, List<ColumnTemplate> columns) {
		super(id, name);
		// The list is stored as given, not copied, so the caller and this group share it;
		// setColumnTemplates keeps the column count in step with it.
		setColumnTemplates(columns);
	}

	/**
	 * Copy constructor
	 * 
	 * @param columnGroupDesc
	 * 			  The descriptor to copy from; its column templates are copied
	 * 			  when it is a {@link ColumnGroup}
	 */
	public ColumnGroup(ColumnGroupDescriptor columnGroupDesc) {
		super(columnGroupDesc);
		
		// Only a ColumnGroup carries column templates. A plain descriptor leaves the default empty
		// list in place.
		if (columnGroupDesc instanceof ColumnGroup) {
			ColumnGroup columnGroup = (ColumnGroup) columnGroupDesc;
			List<ColumnTemplate> copiedColumnTemplates = new ArrayList<>(columnGroup.getColumnTemplates().size());
			for (ColumnTemplate columnTemplate : columnGroup.getColumnTemplates()) {
				// Each template is copied, so later edits to the copy never reach the source
				// group's templates.
				copiedColumnTemplates.add(new ColumnTemplate(columnTemplate));
			}
			// This goes through the setter so the column count matches the copied list's size.
			setColumnTemplates(copiedColumnTemplates);
		}
	}

	/**
	 * Returns the list of columns within this Column Grouping.
	 * 
	 * @return The list of columns within this Column Grouping.
	 */
	public List<ColumnTemplate> getColumnTemplates() {
		return columns;
	}

	/**
	 * Sets the list of columns within this Column Grouping.
	 * 
	 * @param columns
	 *            The new list of Column Templates within this Column Grouping.
	 */
	public void setColumnTemplates(List<ColumnTemplate> columns) {
		this.columns = columns;
		// A null list leaves the previous column count in place.
		if (columns != null)
			setColumnCount(columns.size());
	}

	/**
	 * A null list yields an empty list, so CollectionDiff always receives a non-null collection.
	 */
	private List<String> getAttributeNames(List<StandardAttributeValue> attrs) {
		List<String> retList = new ArrayList<String>();
		if (attrs != null)
			for (StandardAttributeValue a : attrs)
				retList.add(a.getName());
		return retList;
	}

	private List<String> getColumnNames(List<ColumnTemplate> attrs) {
		List<String> retList = new ArrayList<String>();
		if (attrs != null)
			for (ColumnTemplate a : attrs)
				retList.add(a.getName());
		return retList;
	}

	/**
	 * Attributes and columns are matched by name, not by ID. The result is never null. Its name
	 * stays null when nothing differs, because each branch below sets the name only once a
	 * difference is found. Both groups must have non-null names and non-null attribute and column
	 * lists.
	 */
	@Override
	public ColumnGroupDiff getDiff(ColumnGroup other) {
		Assert.notNull(other, "Column Group object to compare is required.");

		ColumnGroupDiff cgd = new ColumnGroupDiff();

		Set<AttributeDiff> attributesDiffs = new HashSet<AttributeDiff>();
		StandardCollectionDiff<ColumnTemplate, ColumnDiff> columnTemplatesDiff = new StandardCollectionDiff<ColumnTemplate, ColumnDiff>();

		// Empty containers are attached up front, so an unchanged group still returns non-null
		// diff collections.
		cgd.setAttributesDiff(attributesDiffs);
		cgd.setColumnTemplatesDiff(columnTemplatesDiff);

		// A rename is recorded even when nothing else differs.
		if (!getName().equals(other.getName())) {
			cgd.setFromName(getName());
			cgd.setToName(other.getName());
			cgd.setName(getName());
			cgd.setFromId(getId());
			cgd.setToId(other.getId());
		}

		/**
		 * Do attribute processing with the help of CollectionDiff
		 **/
		List<StandardAttributeValue> alist1 = getAttributes();
		List<StandardAttributeValue> alist2 = other.getAttributes();

		CollectionDiff<String> attrdiff = new CollectionDiff<String>(getAttributeNames(alist1),
				getAttributeNames(alist2));

		// If two attributes share a name, the later one replaces the earlier one in the map.
		Map<String, StandardAttributeValue> attrMap1 = new HashMap<String, StandardAttributeValue>();
		for (StandardAttributeValue a : alist1)
			attrMap1.put(a.getName(), a);

		Map<String, StandardAttributeValue> attrMap2 = new HashMap<String, StandardAttributeValue>();
		for (StandardAttributeValue a : alist2)
			attrMap2.put(a.getName(), a);

		Set<AttributeDiff> attrDifferences = new HashSet<AttributeDiff>();

		Collection<String> existingAttrs = attrdiff.getExisting();
		if (existingAttrs != null && !existingAttrs.isEmpty()) {
			for (String key : existingAttrs) {
				// An AttributeDiff with a null name means the two values match.
				AttributeDiff ad = attrMap1.get(key).getDiff(attrMap2.get(key));
				if (ad.getName() != null)
					attrDifferences.add(ad);
			}
		}

		if (attrdiff.hasChanges()) {
			Collection<String> addedAttrs = attrdiff.getAdditions();
			if (addedAttrs != null && !addedAttrs.isEmpty()) {
				for (String key : addedAttrs) {
					StandardAttributeValue sav = attrMap2.get(key);
					// An added attribute with a null or empty value is treated as absent. For
					// example, an attribute missing here but holding "" in the other group
					// produces no difference.
					if (sav.getValue() == null || sav.getValue().toString().isEmpty()) {
						continue;
					}
					AttributeDiff newad = new AttributeDiff();
					newad.setName(sav.getName());
					// The empty string stands for "not present on this side".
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
					AttributeDiff remad = new AttributeDiff();
					remad.setName(sav.getName());
					remad.setToValue("");
					remad.setFromValue(sav.getValue());
					remad.setFromId(sav.getId());
					attrDifferences.add(remad);
				}
			}
		}

		// The name and IDs are set only when a difference exists. This keeps a null name meaning
		// "no change".
		if (!attrDifferences.isEmpty()) {
			cgd.setName(getName());
			cgd.setFromId(getId());
			cgd.setToId(other.getId());
			cgd.setAttributesDiff(attrDifferences);
		}

		/**
		 * Do column processing with the help of CollectionDiff
		 **/
		List<ColumnTemplate> collist1 = getColumnTemplates();
		List<ColumnTemplate> collist2 = other.getColumnTemplates();

		CollectionDiff<String> coldiffs = new CollectionDiff<String>(getColumnNames(collist1),
				getColumnNames(collist2));

		Map<String, ColumnTemplate> colMap1 = new HashMap<String, ColumnTemplate>();
		for (ColumnTemplate a : collist1)
			colMap1.put(a.getName(), a);

		Map<String, ColumnTemplate> colMap2 = new HashMap<String, ColumnTemplate>();
		for (ColumnTemplate a : collist2)
			colMap2.put(a.getName(), a);

		List<ColumnDiff> colDifferences = new ArrayList<>();
		List<ColumnTemplate> colMatches = new ArrayList<>();

		Collection<String> existingCols = coldiffs.getExisting();
		if (existingCols != null && !existingCols.isEmpty()) {
			for (String key : existingCols) {
				// A ColumnDiff with a null name means the two columns are identical. Such columns
				// are kept as matches, taken from this group.
				ColumnDiff cd = colMap1.get(key).getDiff(colMap2.get(key));
				if (cd != null) {
					if (cd.getName() == null)
						colMatches.add(colMap1.get(key));
					else
						colDifferences.add(cd);
				}
			}
		}

		if (!colDifferences.isEmpty()) {
			cgd.setName(getName());
			cgd.setFromId(getId());
			cgd.setToId(other.getId());
			columnTemplatesDiff.setDifferences(colDifferences);
		}

		// Matches are recorded even when there are no other differences, and they do not set the
		// diff's name.
		if (!colMatches.isEmpty())
			columnTemplatesDiff.setMatches(colMatches);

		List<ColumnTemplate> colAdditions = new ArrayList<>();
		Collection<String> addedCols = coldiffs.getAdditions();
		if (addedCols != null && !addedCols.isEmpty()) {
			for (String key : addedCols) {
				// Added columns come from the other group, and removed columns come from this one.
				colAdditions.add(colMap2.get(key));
			}
		}

		if (!colAdditions.isEmpty()) {
			cgd.setName(getName());
			cgd.setFromId(getId());
			cgd.setToId(other.getId());
			columnTemplatesDiff.setAdditions(colAdditions);
		}

		List<ColumnTemplate> colRemovals = new ArrayList<>();
		Collection<String> removedCols = coldiffs.getRemovals();
		if (removedCols != null && !removedCols.isEmpty()) {
			for (String key : removedCols) {
				colRemovals.add(colMap1.get(key));
			}
		}

		if (!colRemovals.isEmpty()) {
			cgd.setName(getName());
			cgd.setFromId(getId());
			cgd.setToId(other.getId());
			columnTemplatesDiff.setRemovals(colRemovals);
		}
		return cgd;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

}
