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

/**
 * The Class TableTemplate.
 */
public class TableTemplate extends TableTemplateDescriptor implements StandardComparator<TableTemplate, TableTemplateDiff> {
  
	private static final long serialVersionUID = 1L;
	
	/** 
	 * The list of columns in this {@link TableTemplate}
	 */
	private List<ColumnTemplate> columns = new ArrayList<>();

	/**
	 * Create a new {@link TableTemplate} based on the identifier of the {@link TableTemplate}
	 * and provide a human readable name associated with the {@link TableTemplate} object
	 * 
	 * @param id identifier of the {@link TableTemplate}
	 * @param name Human readable name of the {@link TableTemplate}
	 */
	public TableTemplate(String id, String name) {
		super(id, name);
	}

	/**
	 * Create a new {@link TableTemplate} using the name of the {@link TableTemplate}
	 * 
	 * @param name the name of the {@link TableTemplate}
	 */
	public TableTemplate(String name) {
		super(name);
	}

	/**
	 * Constructs a new table template object based on the specified (for initialization or cloning) object
	 * 
	 * @param tableTemplateDesc the table template descriptor to be cloned or initialized with
	 */
	public TableTemplate(TableTemplateDescriptor tableTemplateDesc) {
		super(tableTemplateDesc);
		
		// Columns are deep-copied only when the source is a full TableTemplate. A bare descriptor
		// leaves the copy with the empty column list from the field initializer, never null.
		if (tableTemplateDesc instanceof TableTemplate) 
		{
			TableTemplate tableTemplate = (TableTemplate) tableTemplateDesc;
			
			List<ColumnTemplate> copiedColumnTemplates = new ArrayList<ColumnTemplate>(tableTemplate.getColumnTemplates().size());
			
			for (ColumnTemplate columnTemplate : tableTemplate.getColumnTemplates()) {
				// Each column is copied through its own copy constructor, so edits to the copy's
				// columns do not reach the source template.
				copiedColumnTemplates.add(new ColumnTemplate(columnTemplate));
			}
			
			this.setColumnTemplates(copiedColumnTemplates);
		}
	}

	/**
	 * Retrieves the list of columns in this {@link TableTemplate}
	 * 
	 * @return The list of {@link ColumnTemplate} in this {@link TableTemplate}
	 */
	public List<ColumnTemplate> getColumnTemplates()
	{
		// Returns the live list, not a copy; changes made through it alter this template.
		return columns;
	}

	/**
	 * Sets the list of columns in this {@link TableTemplate}
	 * 
	 * @param columns list of {@link ColumnTemplate} for this {@link TableTemplate}
	 */
	public void setColumnTemplates(List<ColumnTemplate> columns)
	{
		// Stores the given list as is. getDiff iterates the columns directly, so the list must not
		// be null when a diff is taken.
		this.columns = columns;
	}

	/**
	 * Null-tolerant; keeps order and duplicate names so CollectionDiff sees the names exactly as
	 * listed.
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
	public TableTemplateDiff getDiff(TableTemplate other)
	{
		// A null argument fails with IllegalArgumentException before any work is done.
		Assert.notNull(other, "Table object to compare is required.");
		// Convention shared with ColumnDiff and AttributeDiff: the diff's name is set only when
		// something differs, so a null name means the tables match.
		TableTemplateDiff td = new TableTemplateDiff();
		Set<AttributeDiff> attributesDiffs= new HashSet<AttributeDiff>(); 
		StandardCollectionDiff<ColumnTemplate, ColumnDiff> columnTemplatesDiff = new  StandardCollectionDiff<ColumnTemplate, ColumnDiff>(); 
		// Empty collections are attached up front so callers never see a null; they are replaced
		// below only when differences exist.
		td.setAttributesDiff(attributesDiffs);
		td.setColumnTemplatesDiff(columnTemplatesDiff);;

		if (!EqualsUtils.equals(this.getName(), other.getName()))
		{
			td.setFromName(this.getName());
			td.setToName(other.getName());
			td.setName(this.getName());

			td.setFromId(this.getId());
			td.setToId(other.getId());
		}

		/*
		** Perform Attribute Comparison
		*/
		List<StandardAttributeValue> alist1 = this.getAttributes();
		List<StandardAttributeValue> alist2 = other.getAttributes();
		CollectionDiff<String> attrdiff = new CollectionDiff<String>(getAttributeNames(alist1), getAttributeNames(alist2));
		Map<String, StandardAttributeValue> attrMap1 = new HashMap<String, StandardAttributeValue>();
		// Keyed by name, so of two attributes with the same name only the later one is compared.
		// Both lists must be non-null here.
		for(StandardAttributeValue a: alist1 ){
			attrMap1.put(a.getName(), a);
		}
		Map<String, StandardAttributeValue> attrMap2 = new HashMap<String, StandardAttributeValue>();
		for(StandardAttributeValue a: alist2 ){
			attrMap2.put(a.getName(), a);
		}

		// Get the differences
		Set<AttributeDiff> attrDifferences = new HashSet<AttributeDiff>();

		Collection<String> existingAttrs = attrdiff.getExisting();
		if (existingAttrs != null && !existingAttrs.isEmpty()) {
			for (String key : existingAttrs)
			{
				// An attribute present on both sides counts as changed only when its own diff
				// carries a name.
				AttributeDiff ad = attrMap1.get(key).getDiff(attrMap2.get(key));
				if (ad.getName() != null)
				{
					attrDifferences.add(ad);
				}
			}
		}
		if(attrdiff.hasChanges())
		{
			Collection<String> addedAttrs = attrdiff.getAdditions();
			if (addedAttrs != null && !addedAttrs.isEmpty()) {
				for (String key : addedAttrs)
				{	
					// Create attribute in 2 with all values added
					StandardAttributeValue sav = attrMap2.get(key);
					
					// Only attributes with a non-empty value count as added
					if (sav.getValue() != null && !sav.getValue().toString().isEmpty()) {
  					// An attribute added with a null or empty value is not reported as a change. A
  					// reported addition runs from "" to the new value.
  					AttributeDiff newad = new AttributeDiff();
  					newad.setName(sav.getName());
  					newad.setFromValue("");
  					newad.setToValue(sav.getValue());
  					newad.setToId(sav.getId());
  					// Add them
  					attrDifferences.add(newad);
					}
				}
			}
			Collection<String> removedAttrs = attrdiff.getRemovals();
			if (removedAttrs != null && !removedAttrs.isEmpty()) {	
				for (String key : removedAttrs)
				{	
					StandardAttributeValue sav = attrMap1.get(key);
					
					// Only attributes with a non-empty value count as removed
					if (sav.getValue() != null && !sav.getValue().toString().isEmpty()) {
  					// Likewise, a removed attribute with no value is not reported. A reported
  					// removal runs from the old value to "".
  					AttributeDiff remad = new AttributeDiff();
  					remad.setName(sav.getName());
  					remad.setToValue("");
  					remad.setFromValue(sav.getValue());
  					remad.setFromId(sav.getId());
  					// Add them
  					attrDifferences.add(remad);
					}
				}
			}
		}
		if (!attrDifferences.isEmpty()) {
			td.setName(this.getName());
			td.setFromId(this.getId());
			td.setToId(other.getId());
			td.setAttributesDiff(attrDifferences);
		}
		
		/*
		** Perform Comparison of the Column Templates (uses the getDiff function)
		*/
		List<ColumnTemplate> collist1 = this.getColumnTemplates();
		List<ColumnTemplate> collist2 = other.getColumnTemplates();
		CollectionDiff<String> coldiffs = new CollectionDiff<String>(getColumnNames(collist1), getColumnNames(collist2));

		Map<String, ColumnTemplate> colMap1 = new HashMap<String, ColumnTemplate>();
		for(ColumnTemplate a : collist1 ){
			colMap1.put(a.getName(), a);
		}
		Map<String, ColumnTemplate> colMap2 = new HashMap<String, ColumnTemplate>();
		for(ColumnTemplate a : collist2 ){
			colMap2.put(a.getName(), a);
		}

		// Get the differences
		List<ColumnDiff> colDifferences = new ArrayList<ColumnDiff>();
		List<ColumnTemplate> colMatches = new ArrayList<ColumnTemplate>();
		Collection<String> existingCols = coldiffs.getExisting();
		if (existingCols != null && !existingCols.isEmpty()) {
			for (String key : existingCols)
			{
				// A null ColumnDiff is neither a match nor a difference, so that column is left
				// out of both lists.
				ColumnDiff cd = colMap1.get(key).getDiff(colMap2.get(key));
				if (cd != null)
				{
					if (cd.getName() == null)
					{
						// Matches hold this side's column, not the other side's.
						colMatches.add(colMap1.get(key));
					} else {
						colDifferences.add(cd);
					}
				}
			}
		}
		if (!colDifferences.isEmpty())
		{
			columnTemplatesDiff.setDifferences(colDifferences);
			td.setName(this.getName());
			td.setFromId(this.getId());
			td.setToId(other.getId());
		}
		if (!colMatches.isEmpty()) {
			columnTemplatesDiff.setMatches(colMatches);
		}

		// Additions
		List<ColumnTemplate> colAdditions = new ArrayList<ColumnTemplate>();
		Collection<String> addedCols = coldiffs.getAdditions();
		if (addedCols != null && !addedCols.isEmpty()) {
			for (String key : addedCols)
			{
				// Added columns come from the other template, removed ones from this template.
				colAdditions.add(colMap2.get(key));
			}
		}
		if (!colAdditions.isEmpty()) {
			td.setName(this.getName());
			td.setFromId(this.getId());
			td.setToId(other.getId());
			columnTemplatesDiff.setAdditions(colAdditions);
		}

		// Removals
		List<ColumnTemplate> colRemovals = new ArrayList<ColumnTemplate>();
		Collection<String> removedCols = coldiffs.getRemovals();
		if (removedCols != null && !removedCols.isEmpty()) {	
			for (String key : removedCols)
			{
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

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) 
	{
		// Columns take no part in equality: templates with equal descriptor fields but different
		// columns are equal.
		if(!super.equals(obj)) {
			return false;
		}

		if (!(obj instanceof TableTemplate)) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Kept the same as the superclass because equals adds only a type check, so equal objects
		// still share a hash.
		return super.hashCode();
	}
	
	@Override
	public String toString() 
	{
		return "TableTemplate [name=" + getName() + "]";
	}
}
