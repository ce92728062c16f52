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
 * A bean that consists of properties of the Standard Table Template Model (STTM) + the collection of column templates associated with it
 *
 */
public class TableTemplate extends TableTemplateDescriptor implements StandardComparator<TableTemplate, TableTemplateDiff> {
	private static final long serialVersionUID = 1L;
	/**
	 * Starts as an empty list, so getColumnTemplates returns a non-null list unless
	 * setColumnTemplates was given null.
	 */
	private List<ColumnTemplate> columns = new ArrayList<ColumnTemplate>(0);

	/**
	 * Constructs a table template by passing the id and name of the table template descriptor
	 */
	public TableTemplate(String id, String name) {
		super(id, name);
	}
	
	/**
	 * Constructs a table template by passing the name of the table template descriptor. The id will not be used
	 * during the construction.
	 * @param name
	 */
	public TableTemplate(String name) {
		super(name);
	}
	
	/**
	 * Deep-copy copy constructor; the column templates are copied as well.
	 * 
	 * @param tableTemplate
	 */
	public TableTemplate(TableTemplate tableTemplate) {
		super(tableTemplate);
		// Builds a new list of copied columns, so adding or removing columns on the copy leaves
		// the source's list untouched. The source must have a non-null column list.
		List<ColumnTemplate> copiedColumnTemplates = new ArrayList<ColumnTemplate>(tableTemplate.getColumnTemplates().size());
		for (ColumnTemplate columnTemplate : tableTemplate.getColumnTemplates()) {
			copiedColumnTemplates.add(new ColumnTemplate(columnTemplate));
		}
		this.setColumnTemplates(copiedColumnTemplates);
	}
	

	/**
	 * Get the column templates associated with this table template. Empty list will be returned if none.
	 */
	public List<ColumnTemplate> getColumnTemplates() {
		return columns;
	}

	/**
	 * Set the column templates of this table template
	 */
	public void setColumnTemplates(List<ColumnTemplate> columns) {
		// Keeps the caller's list itself rather than a copy, so later changes to that list show up
		// in this template.
		this.columns = columns;
	}
	
	
	/**
	 * Null-safe: a null list yields an empty name list. Names keep the input order and may repeat.
	 */
	private List<String> getAttributeNames(List<StandardAttributeValue> attrs){
		List<String> retList = new ArrayList<String>();
			
		if (attrs != null) {
			for (StandardAttributeValue a : attrs) {
				retList.add(a.getName());
			}
		}
		
		return retList;
	}
	
	private List<String> getColumnNames(List<ColumnTemplate> attrs){
		List<String> retList = new ArrayList<String>();
			
		if (attrs != null) {
			for (ColumnTemplate a : attrs) {
				retList.add(a.getName());
			}
		}
		
		return retList;
	}
	/**
	 * Get the differences of a specified table template relative to the current table template.
	 * <p>
	 * A diff result bean is always returned; its name is set only when differences were found.
	 * <p>
	 * Enumerating the compare in this case: 
	 * <ol>
	 * <li>Report differences in the table template attributes
	 * 
	 * <li>Report specific difference of the matched table template columns
	 * 
	 * <li>Report table template columns that need to be added
	 * 
	 * <li>Report table template columns that need to be removed
	 * </ol>
	 * 
	 * @param other target table template bean to find the differences relative to the current table template bean
	 */
	@Override
	public TableTemplateDiff getDiff(TableTemplate other) {
		// A null target fails here with IllegalArgumentException before any diff state is built.
		Assert.notNull(other, "Table object to compare is required.");
		
		TableTemplateDiff td = new TableTemplateDiff();
		// The containers are attached up front, so the returned diff always has non-null attribute
		// and column diffs, even when nothing differs.
		Set<AttributeDiff> attributesDiffs = new HashSet<AttributeDiff>();
		StandardCollectionDiff<ColumnTemplate, ColumnDiff> columnTemplatesDiff = new StandardCollectionDiff<ColumnTemplate, ColumnDiff>();
		td.setAttributesDiff(attributesDiffs);
		td.setColumnTemplatesDiff(columnTemplatesDiff);
		
		//test the name
		if (!EqualsUtils.equals(this.getName(), other.getName())) {
			td.setFromName(this.getName());
			td.setToName(other.getName());
			
			td.setName(this.getName());
			td.setFromId(this.getId());
			td.setToId(other.getId());			
		}
		
		//compare the attributes, first gets the list of attributes
		List<StandardAttributeValue> alist1 = this.getAttributes();
		List<StandardAttributeValue> alist2 = other.getAttributes();
		
		// Attributes are paired by name. If a list holds one name twice, the map keeps the later
		// entry, so only that one is compared.
		CollectionDiff<String> attrdiff = new CollectionDiff<String>(getAttributeNames(alist1), getAttributeNames(alist2));
		Map<String, StandardAttributeValue> attrMap1 = new HashMap<String, StandardAttributeValue>();
		for (StandardAttributeValue a : alist1) {
			attrMap1.put(a.getName(), a);
		}
		
		Map<String, StandardAttributeValue> attrMap2 = new HashMap<String, StandardAttributeValue>();
		for (StandardAttributeValue a : alist2) {
			attrMap2.put(a.getName(), a);
		}
		
		Set<AttributeDiff> attrDifferences = new HashSet<AttributeDiff>();
		AttributeDiff ad = null;
		Collection<String> existingAttrs = attrdiff.getExisting();
		if (existingAttrs != null && !existingAttrs.isEmpty()) {
			for (String key : existingAttrs) {
				ad = new AttributeDiff();
				// A returned diff with a null name means the two attributes are equal, so it is
				// left out.
				ad = attrMap1.get(key).getDiff(attrMap2.get(key));
				if (ad.getName() != null){ 
					attrDifferences.add(ad);
				}
			}
		}
		if (attrdiff.hasChanges()) {
			// added attributes with a value are reported with an empty "from" value,
			// removed attributes with a value with an empty "to" value
			Collection<String> addedAttrs = attrdiff.getAdditions();
			if (addedAttrs != null && !addedAttrs.isEmpty()) {
				StandardAttributeValue sav;
				for (String key : addedAttrs) {
					sav = attrMap2.get(key);
					// An added attribute whose value is null or renders as an empty string is not
					// reported; for example, adding "Keys" with value "" produces no difference.
					if (sav.getValue()!=null&&!sav.getValue().toString().isEmpty()){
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
				StandardAttributeValue sav;
				for (String key : removedAttrs) {
					sav = attrMap1.get(key);
					if (sav.getValue()!=null&&!sav.getValue().toString().isEmpty()){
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
		// Replaces the empty set attached at the start only when something differs.
		if (!attrDifferences.isEmpty()) {
			td.setName(this.getName());
			td.setFromId(this.getId());
			td.setToId(other.getId());
			td.setAttributesDiff(attrDifferences);			
		}
		
		//compare table template columns
		List<ColumnTemplate> collist1 = this.getColumnTemplates();
		List<ColumnTemplate> collist2 = other.getColumnTemplates();
		
		// Columns are also paired by name; the later of two same-named columns wins in each map.
		CollectionDiff<String> coldiffs = new CollectionDiff<String>(getColumnNames(collist1), getColumnNames(collist2));

		Map<String, ColumnTemplate> colMap1 = new HashMap<String, ColumnTemplate>();
		for (ColumnTemplate a : collist1) {
			colMap1.put(a.getName(), a);
		}
		
		Map<String, ColumnTemplate> colMap2 = new HashMap<String, ColumnTemplate>();
		for (ColumnTemplate a : collist2) {
			colMap2.put(a.getName(), a);
		}
		
		
		
		//Evaluating differences on matched columns as well as finding matches
		List<ColumnDiff> colDifferences = new ArrayList<ColumnDiff>();
		List<ColumnTemplate> colMatches = new ArrayList<ColumnTemplate>();
		ColumnDiff cd = null;
		Collection<String> existingCols = coldiffs.getExisting();
		if (existingCols != null && !existingCols.isEmpty()) {
			for (String key : existingCols) {
				cd = new ColumnDiff();
				cd = colMap1.get(key).getDiff(colMap2.get(key));
				// A null diff is skipped. A diff without a name marks the column as unchanged, and
				// the match records this template's column.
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
			columnTemplatesDiff.setDifferences(colDifferences);
			td.setName(this.getName());
			td.setFromId(this.getId());
			td.setToId(other.getId());		
		}
		if (!colMatches.isEmpty()) {
			columnTemplatesDiff.setMatches(colMatches);
		}
		
		//addition to column list
		List<ColumnTemplate> colAdditions = new ArrayList<ColumnTemplate>();
		Collection<String> addedCols = coldiffs.getAdditions();
		if (addedCols != null && !addedCols.isEmpty()) {
			for (String key : addedCols) {
				// Additions come from the other template, and removals below come from this one.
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
        if (obj == null) return false;
        // Any TableTemplate, subclasses included, passes this check. Equality then rests on the id
        // alone, so names and columns are ignored and two templates with null ids are equal.
        if ((getClass() != obj.getClass()) && !(obj instanceof TableTemplate)) return false;
        final TableTemplate other = (TableTemplate) obj;
        if (this.getId() == null) {
            if (other.getId() != null) return false; 
        } else if (!this.getId().equals(other.getId())) return false;
        return true;
    }
	
	@Override
	public int hashCode() {
		return super.hashCode();
	}
	
	@Override
	public String toString() {
		return "TableTemplate [name="+this.getName()+"]";
	}
}
