/*
 * Holds a study table's column set on top of the descriptor's name, ids and attributes, and
 * computes a DomainDiff between two tables. A table can be built empty, from an id, from a
 * TableTemplate (copying its name, attributes and column templates) or from a descriptor (without
 * columns). getDiff matches attributes and columns by name through CollectionDiff and hands each
 * pair to StandardAttributeValue.getDiff or Column.getDiff. It records renames, changed, added and
 * removed attributes, and changed, matching, added and removed columns. The equals and hashCode
 * overrides delegate to the superclass and never read the column set.
 */
package com.ralnoro.lsaf.svcs.clinical.study.table.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.AttributeDiff;
import com.ralnoro.lsaf.svcs.clinical.common.client.StandardCollectionDiff;
import com.ralnoro.lsaf.svcs.clinical.common.client.StandardComparator;
import com.ralnoro.lsaf.svcs.clinical.standards.client.ColumnTemplate;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardAttributeValue;
import com.ralnoro.lsaf.svcs.clinical.standards.client.TableTemplate;
import com.ralnoro.lsaf.svcs.clinical.standards.client.comparator.ColumnDiff;
import com.ralnoro.lsaf.svcs.clinical.study.table.client.comparator.DomainDiff;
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
 * StudyTable contains the study-specific table metadata.
 * 
 */
public class StudyTable extends StudyTableDescriptor implements StandardComparator<StudyTable, DomainDiff> {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays null after the no-arg, id and descriptor constructors; getDiff treats a null column
	 * set as empty.
	 */
	private Set<Column> columns;

	public StudyTable() {
		super();
	}
	
	public StudyTable(String id) {
		setId(id);
	}

	/**
	 * Sets only the name, attributes and columns; id, study id and standard id stay unset.
	 */
	public StudyTable(TableTemplate template) {
		this();
		this.setName(template.getName());

		Set<StandardAttributeValue> attrs = new HashSet<StandardAttributeValue>(0);
		for (StandardAttributeValue attr : template.getAttributes()) {
			StandardAttributeValue a = new StandardAttributeValue(attr);
			// The copied attribute drops the template attribute's id.
			a.setId(null);
			attrs.add(a);
		}
		this.setAttributes(attrs);

		// One Column is built per column template.
		Set<Column> cols = new HashSet<Column>(0);
		for (ColumnTemplate colTemplate : template.getColumnTemplates()) {
			Column col = new Column(colTemplate);
			cols.add(col);
		}
		this.setColumns(cols);
	}
	
	/**
	 * Copies the descriptor's fields and attributes but no columns, so getColumns returns null
	 * until setColumns is called.
	 */
	public StudyTable(StudyTableDescriptor descriptor) {
		super( descriptor.getId(), descriptor.getStudyId(), descriptor.getName(), descriptor.getBaseStandard(),descriptor.getModelId());
		this.setAttributes(descriptor.getAttributes());
		this.setStandardId(descriptor.getStandardId());
	}

	public Set<Column> getColumns() {
		return this.columns;
	}

	public void setColumns(Set<Column> columns) {
		this.columns = columns;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return super.hashCode();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	/* (non-Javadoc)
	 * @see com.ralnoro.lsaf.svcs.clinical.common.client.StandardComparator#getDiff(java.lang.Object)
	 */
	@Override
	public DomainDiff getDiff(StudyTable other) {
		// A null argument raises IllegalArgumentException before any work is done.
		Assert.notNull(other, "Domain object to compare is required.");

		// The empty attribute set and empty column diff are attached first, so callers always get
		// non-null containers even when nothing differs.
		DomainDiff td = new DomainDiff();
		Set<AttributeDiff> attributesDiffs = new HashSet<AttributeDiff>();
		StandardCollectionDiff<Column, ColumnDiff> columnsDiff = new StandardCollectionDiff<Column, ColumnDiff>();
		
		td.setAttributesDiff(attributesDiffs);
		td.setColumnsDiff(columnsDiff);

		// A rename records both names and both ids.
		if (!EqualsUtils.equals(getName(), other.getName())) {
			td.setFromName(getName());
			td.setToName(other.getName());
			td.setName(getName());
			td.setFromId(getId());
			td.setToId(other.getId());
		}

		// add diffs for comparing/processing StandardAttributeValues for the attributes
		Set<StandardAttributeValue> alist1 = this.getAttributes();
		// Both attribute sets are iterated below without a null check, so each table must have a
		// non-null attribute set.
		Set<StandardAttributeValue> alist2 = other.getAttributes();
		
		// Existing names are in both tables, additions only in other, and removals only in this.
		// Example: this {A,B} and other {B,C} give existing B, addition C and removal A.
		CollectionDiff<String> attrdiff =
				new CollectionDiff<String>(getAttributeNames(alist1), getAttributeNames(alist2));
		
		// first create a Map of the attribute values associated with each StandardAttributeValue name key
		Map<String, StandardAttributeValue> attrMap1 = new HashMap<String, StandardAttributeValue>();		
		// If two attributes share a name, the later one overwrites the earlier, so only one value
		// per name is compared.
		for ( StandardAttributeValue a: alist1)
			attrMap1.put( a.getName(), a);
			
		Map<String, StandardAttributeValue> attrMap2 = new HashMap<String, StandardAttributeValue>();		
		for ( StandardAttributeValue a: alist2)
			attrMap2.put( a.getName(), a);
		
		// Now compare common attributes		
		Set<AttributeDiff> attrDifferences = new HashSet<AttributeDiff>();
		Collection<String> existingAttrs = attrdiff.getExisting();
		if (( existingAttrs != null) && ( ! existingAttrs.isEmpty()) ) {
			// process set of attributes that both tables contain
			for (String key : existingAttrs) {
					AttributeDiff ad = new AttributeDiff();
					// The diff built on the line above is replaced. A returned diff with a null
					// name counts as no difference.
					ad = attrMap1.get(key).getDiff(attrMap2.get(key));
					if (ad.getName() != null) {
						attrDifferences.add(ad);
					}					
			}
		} 
		
		// Now do the adds/removes for attributes
		if ( attrdiff.hasChanges() ) {
			// handle the additions
			Collection<String> addedAttrs = attrdiff.getAdditions();
			if (( addedAttrs != null) && ( ! addedAttrs.isEmpty()) ) {
				// process set of attrs 
				for (String key : addedAttrs) {
					StandardAttributeValue sav = attrMap2.get(key);
					// An added attribute whose value is null or prints as an empty string is not
					// reported. For example, adding C with value "" produces no diff.
					if (( sav.getValue() != null) && ( ! sav.getValue().toString().isEmpty()) ) {
						AttributeDiff newad = new AttributeDiff();
						newad.setName(sav.getName());
						newad.setFromValue("");
						newad.setToValue(sav.getValue());
						newad.setToId(sav.getId());
						attrDifferences.add(newad);
					}					
				}
			}		

			// handle the removals
			Collection<String> removedAttrs = attrdiff.getRemovals();
			if (( removedAttrs != null) && ( ! removedAttrs.isEmpty()) ) {
				for (String key : removedAttrs) {
					StandardAttributeValue sav = attrMap1.get(key);
						
					// As with additions, a removed attribute is reported only if its value is
					// non-null and prints as non-empty.
					if (( sav.getValue() != null) && ( ! sav.getValue().toString().isEmpty()) ) {
						AttributeDiff remad = new AttributeDiff();
						// processing the removals found
						remad.setName(sav.getName());
						remad.setToValue("");
						remad.setFromValue(sav.getValue());
						remad.setFromId(sav.getId());
						attrDifferences.add(remad);
					}
				}
			}		
		}
		
		// set on td
		if (!attrDifferences.isEmpty()){
			// The filled set replaces the empty one attached earlier. When no attribute differs,
			// that empty set remains.
			td.setName(getName());
			td.setFromId(getId());
			td.setToId(other.getId());
			td.setAttributesDiff(attrDifferences);
		}
	
		// now add diffs for comparing/processing Columns for the table 	
		Set<Column> collist1 = this.getColumns();
		Set<Column> collist2 = other.getColumns();
		CollectionDiff<String> coldiffs =
					new CollectionDiff<String>(getColumnNames(collist1), getColumnNames(collist2));
			
		// first create a Map of the Column values associated with each Column name key
		Map<String, Column> colMap1 = new HashMap<String, Column>();		
		// A null column set contributes no names and no map entries.
		if (collist1 != null) {
			for ( Column a: collist1)
				colMap1.put( a.getName(), a);
		}
				
		Map<String, Column> colMap2 = new HashMap<String, Column>();		
		if (collist2 != null) {
			for ( Column a: collist2)
				colMap2.put( a.getName(), a);
		}
		
		// Now compare common Columns	
		List<ColumnDiff> colDifferences = new ArrayList<ColumnDiff>();
		List<Column> colMatches = new ArrayList<Column>();

		Collection<String> existingCols = coldiffs.getExisting();
		if (( existingCols != null) && ( ! existingCols.isEmpty()) ) {
			// process set of Columns that both tables contain
			for (String key : existingCols) {
					ColumnDiff cd = new ColumnDiff();
					// A null result is skipped. A result with a null name means the columns match,
					// and this table's column is recorded as a match.
					cd = colMap1.get(key).getDiff(colMap2.get(key));
					if (cd != null) {
						if (cd.getName() == null) 
							colMatches.add(colMap1.get(key));
						else
							colDifferences.add(cd);					
					}

			}
		}
						
		// Now process column differences
		if (!colDifferences.isEmpty()) {
			// columnsDiff is already attached to td, so filling it here updates the result.
			columnsDiff.setDifferences(colDifferences);
			td.setName(getName());
			td.setFromId(getId());
			td.setToId(other.getId());
		}								

		// Now process column matches
		if (!colMatches.isEmpty()) {
			columnsDiff.setMatches(colMatches);
		}

			
		// Now do adds/removes for Columns
		// handle the additions
		List<Column> colAdditions = new ArrayList<Column>();
		Collection<String> addedCols = coldiffs.getAdditions();
		
		if (( addedCols != null) && ( ! addedCols.isEmpty()) ) {
			// process set of Columns 
			for (String key : addedCols) {
				// Added columns come from the other table's map.
				colAdditions.add(colMap2.get(key));
			}
		}		

		if (!colAdditions.isEmpty()) {
			td.setName(getName());
			td.setFromId(getId());
			td.setToId(other.getId());
			columnsDiff.setAdditions(colAdditions);
		}
		// handle the removals of Columns
		List<Column> colRemovals = new ArrayList<Column>();
		Collection<String> removedCols = coldiffs.getRemovals();
		if (( removedCols != null) && ( ! removedCols.isEmpty()) ) {
			for (String key : removedCols) {
				// Removed columns come from this table's map.
				colRemovals.add(colMap1.get(key));
				}
		}
		if (!colRemovals.isEmpty()) {
			td.setName(getName());
			td.setFromId(getId());
			td.setToId(other.getId());
			columnsDiff.setRemovals(colRemovals);
		}				

		// td's name is set only when something differs: the table name, an attribute or a column.
		// Column matches alone leave it null.
		return td;
	}


	
	/**
	 * Returns an empty list for a null set and keeps duplicate names.
	 */
	private List<String> getAttributeNames(Set<StandardAttributeValue> attrs) {
		List<String> retList = new ArrayList<String>();
		if (attrs != null) {
			for (StandardAttributeValue a : attrs)
				retList.add(a.getName());
		}
		return retList;
	}
	
	private List<String> getColumnNames(Set<Column> attrs) {
		List<String> retList = new ArrayList<String>();
		if (attrs != null) {
			for (Column a : attrs)
				retList.add(a.getName());
		}
		return retList;
	}

}
