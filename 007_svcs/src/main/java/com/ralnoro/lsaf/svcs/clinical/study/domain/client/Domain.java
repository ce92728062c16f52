/*
 * Domain is a study domain descriptor that also carries a set of columns, and it compares two
 * domains into a DomainDiff. getDiff matches attributes and columns by name. It sorts them into
 * changed, matched, added and removed entries, and it records names and ids whenever anything
 * differs. Constructors build a domain from a bare id, from a table template (copying attributes
 * and columns) or from a descriptor (leaving columns null). Equality and hashing come from the
 * descriptor alone.
 */
package com.ralnoro.lsaf.svcs.clinical.study.domain.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.AttributeDiff;
import com.ralnoro.lsaf.svcs.clinical.common.client.StandardCollectionDiff;
import com.ralnoro.lsaf.svcs.clinical.common.client.StandardComparator;
import com.ralnoro.lsaf.svcs.clinical.standards.client.ColumnTemplate;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardAttributeValue;
import com.ralnoro.lsaf.svcs.clinical.standards.client.TableTemplate;
import com.ralnoro.lsaf.svcs.clinical.standards.client.comparator.ColumnDiff;
import com.ralnoro.lsaf.svcs.clinical.study.domain.client.comparator.DomainDiff;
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
 * Domain of a study, with its columns 
 *
 */
public class Domain extends DomainDescriptor implements StandardComparator<Domain, DomainDiff> {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Only the template constructor and setColumns fill this set. getDiff loops over it on both
	 * domains, so it must be non-null on each before comparing.
	 */
	private java.util.Set<Column> columns;

	public Domain() {
		super();
	}
	
	public Domain(final String id) {
		super();
		setId(id);
	}

	/**
	 * Copies the template's name, clones each attribute and turns each column template into a
	 * Column. Both go into HashSets, so entries that are equal by their own equals collapse to
	 * one.
	 */
	public Domain(final TableTemplate t) {
		this();
		setName(t.getName());
		Set<StandardAttributeValue> attrs = new HashSet<StandardAttributeValue>(0);
		for (StandardAttributeValue ta : t.getAttributes()) {
			StandardAttributeValue sa = new StandardAttributeValue(ta);
			sa.setId(null); // the copy does not keep the template attribute's id
			attrs.add(sa);
		}
		setAttributes(attrs);

		Set<Column> cols = new HashSet<Column>(0);
		for (ColumnTemplate ct : t.getColumnTemplates()) {
			Column c = new Column(ct);
			cols.add(c);
		}
		setColumns(cols);
	}
	

	/**
	 * Passes id, study id, name, base standard and model id to the superclass, then copies
	 * attributes and standard id. Columns stay null.
	 */
	public Domain(final DomainDescriptor d) {
		super(d.getId(), d.getStudyId(), d.getName(), d.getBaseStandard(), d.getModelId());
		this.setAttributes(d.getAttributes());
		this.setStandardId(d.getStandardId());
	}

	public Set<Column> getColumns() {
		return columns;
	}

	public void setColumns(Set<Column> columns) {
		this.columns = columns;
	}

	/**
	 * Delegating to the superclass means the private columns set takes no part in hashing or
	 * equality. Two domains with the same descriptor fields but different columns are equal.
	 */
	@Override
	public int hashCode() {
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}
	
	/**
	 * Compares this domain, as the "from" side, with other, as the "to" side. Name, attribute and
	 * column changes all set the diff's name to this domain's name and record both ids. Those
	 * setters run only in branches reached when something differs.
	 */
	@Override
	public DomainDiff getDiff(Domain other) {
		// Spring's Assert throws IllegalArgumentException when other is null.
		Assert.notNull(other, "Domain object to compare is required.");
		DomainDiff td = new DomainDiff();
		Set<AttributeDiff> attributesDiffs = new java.util.HashSet<AttributeDiff>();
		StandardCollectionDiff<Column, ColumnDiff> columnsDiff = new StandardCollectionDiff<Column, ColumnDiff>();
		// Empty holders are attached up front, so the result never carries null attribute or
		// column diffs even when nothing changed.
		td.setAttributesDiff(attributesDiffs);
		td.setColumnsDiff(columnsDiff);
		//Name
		if (!EqualsUtils.equals(this.getName(), other.getName())){
			td.setFromName(this.getName());
			td.setToName(other.getName());
			td.setName(this.getName());
			td.setFromId(this.getId());
			td.setToId(other.getId());
		}
		
		//Lists of attributes and their keys:
		Set<StandardAttributeValue> alist1 = this.getAttributes();
		Set<StandardAttributeValue> alist2 = other.getAttributes();
		// Attributes are matched by name only. CollectionDiff splits the two name lists into names
		// on both sides, names only in other and names only in this.
		CollectionDiff<String> attrdiff = new CollectionDiff<String>(getAttributeNames(alist1), getAttributeNames(alist2));
		// Keyed by name, so if two attributes share a name, the later one in iteration order wins.
		Map<String, StandardAttributeValue> attrMap1 = new HashMap<String, StandardAttributeValue>();
		for (StandardAttributeValue a : alist1) {
			attrMap1.put(a.getName(), a);
		}
		Map<String, StandardAttributeValue> attrMap2 = new HashMap<String, StandardAttributeValue>();
		for (StandardAttributeValue a : alist2) {
			attrMap2.put(a.getName(), a);
		}
		
		//compare the attributes against each other...
		Set<AttributeDiff> attrDifferences =  new HashSet<AttributeDiff>();
		//Existing attributes, with possible differences
		Collection<String> existingAttrs = attrdiff.getExisting();
		if (existingAttrs != null && !existingAttrs.isEmpty()) {
			for (String key : existingAttrs) {
				AttributeDiff ad = new AttributeDiff();
				// An AttributeDiff whose name is null is treated as no difference and dropped.
				ad = attrMap1.get(key).getDiff(attrMap2.get(key));		
				if (ad.getName() != null) {
					attrDifferences.add(ad);
				}	
			}
		}
		
			//Added attributes:
			if (attrdiff.hasChanges()) {
				Collection<String> addedAttrs = attrdiff.getAdditions();
				if (addedAttrs != null && !addedAttrs.isEmpty()) {
					for (String key  : addedAttrs) {
						StandardAttributeValue sav = attrMap2.get(key);
						// Example: an added attribute with value "N" yields from "" to "N", while
						// one whose value is null or renders as "" is skipped.
						if (sav.getValue() != null && !sav.getValue().toString().isEmpty()) { //Don't add it if it doesn't have a value in 'to' domain
							AttributeDiff newad = new AttributeDiff();
							newad.setName(sav.getName());
							newad.setFromValue("");
							newad.setToValue(sav.getValue());
							newad.setToId(sav.getId());
							attrDifferences.add(newad);
						}
					}
				}
				//Removed attributes:
				Collection<String> removedAttrs = attrdiff.getRemovals();
				if (removedAttrs != null && !removedAttrs.isEmpty()) {
					for (String key  : removedAttrs) {
						StandardAttributeValue sav = attrMap1.get(key);
						if (sav.getValue() != null && !sav.getValue().toString().isEmpty()) { //Don't add it if it doesn't have a value in 'from' domain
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
					
		// The preset empty set is replaced only when at least one attribute differs.
		if (!attrDifferences.isEmpty()) {
			td.setName(this.getName());
			td.setFromId(this.getId());
			td.setToId(other.getId());
			td.setAttributesDiff(attrDifferences);
		}
	
		//Column diffs
		Set<Column> collist1 = this.getColumns();
		Set<Column> collist2 = other.getColumns();
		CollectionDiff<String> coldiffs = new CollectionDiff<String>(getColumnNames(collist1), getColumnNames(collist2));
		Map<String, Column> colMap1 = new HashMap<String, Column>();
		for (Column a : collist1) {
			colMap1.put(a.getName(), a);
		}
		Map<String, Column> colMap2 = new HashMap<String, Column>();
		for (Column a : collist2) {
			colMap2.put(a.getName(), a);
		}
		
		// Existing columns are split two ways: changed ones go to colDifferences as ColumnDiffs,
		// and unchanged ones go to colMatches as this side's Column.
		List<ColumnDiff> colDifferences =  new ArrayList<ColumnDiff>();
		List<Column> colMatches =  new ArrayList<Column>();
		//Existing columns, with possible differences
		Collection<String> existingCols = coldiffs.getExisting();
		if (existingCols != null && !existingCols.isEmpty()) {
			for (String key : existingCols) {
				ColumnDiff cd = new ColumnDiff();
				cd = colMap1.get(key).getDiff(colMap2.get(key));
				// A null ColumnDiff puts the column in neither list.
				if (cd != null) {
					if (cd.getName() == null) {//no differences; keep the matching column
						colMatches.add(colMap1.get(key));	
					} else {
						colDifferences.add(cd);
					}
				}	
			}
		}
		
		// Each setter on columnsDiff runs only for a non-empty list, so empty categories keep
		// whatever StandardCollectionDiff holds by default.
		if (!colDifferences.isEmpty()) {
			columnsDiff.setDifferences(colDifferences);			
			td.setName(this.getName());
			td.setFromId(this.getId());
			td.setToId(other.getId());
		}
		
		// Matches are recorded without touching the name or ids, because they are not a
		// difference.
		if (!colMatches.isEmpty()) {
			columnsDiff.setMatches(colMatches);
		}
		
		//Added columns:
		List<Column> colAdditions = new ArrayList<Column>();
		Collection<String> addedCols = coldiffs.getAdditions();
		if (addedCols != null && !addedCols.isEmpty()) {
			for (String key  : addedCols) {				
				// Added columns are taken from other's map, since only that side has them.
				colAdditions.add(colMap2.get(key));				
			}
		}
		
		if (!colAdditions.isEmpty()) {
			td.setName(this.getName());
			td.setFromId(this.getId());
			td.setToId(other.getId());			
			columnsDiff.setAdditions(colAdditions);
		}
		
		//Removed columns:
		List<Column> colRemovals = new ArrayList<Column>();
		Collection<String> removedCols = coldiffs.getRemovals();
		if (removedCols != null && !removedCols.isEmpty()) {
			for (String key  : removedCols) {
				// Removed columns are taken from this domain's map, since only this side has them.
				colRemovals.add(colMap1.get(key));
			}
		}
				
		if (!colRemovals.isEmpty()) {
			td.setName(this.getName());
			td.setFromId(this.getId());
			td.setToId(other.getId());			
			columnsDiff.setRemovals(colRemovals);
		}
		return td;
	}
	
	/**
	 * A null set yields an empty list, so CollectionDiff always gets a list; duplicate names are
	 * kept as they are.
	 */
	private List<String> getAttributeNames(Set<StandardAttributeValue> attrs) {
		List<String> retList = new ArrayList<String>();
		if (attrs == null) {
			return retList;
		}
		for (StandardAttributeValue a : attrs) {
			retList.add(a.getName());
		}
		return retList;
	}

	/**
	 * Same as getAttributeNames but for columns: null gives an empty list, and each column
	 * contributes its name.
	 */
	private List<String> getColumnNames(Set<Column> attrs) {
		List<String> retList = new ArrayList<String>();
		if (attrs == null) {
			return retList;
		}
		for (Column a : attrs) {
			retList.add(a.getName());
		}
		return retList;
	}
	
}
