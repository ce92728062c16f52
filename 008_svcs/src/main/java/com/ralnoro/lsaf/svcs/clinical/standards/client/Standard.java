/*
 * Holds a standard's table templates and column groups on top of the descriptor's identity and
 * version fields, and builds a StandardDiff against another standard. getDiff always records both
 * sides' names, last-modified dates and versions. It then runs the same steps for table templates
 * and for column groups: it matches entries by name, asks each pair present on both sides for its
 * own diff, and sorts the results into matches, differences, additions and removals. The diff's
 * name and ids are set only when the names differ or a change is found. Equality and hashing come
 * from the descriptor, so they ignore templates and groups.
 */
package com.ralnoro.lsaf.svcs.clinical.standards.client;

import com.ralnoro.lsaf.svcs.clinical.standards.client.comparator.ColumnGroupDiff;
import com.ralnoro.lsaf.svcs.clinical.standards.client.comparator.StandardCollectionDiff;
import com.ralnoro.lsaf.svcs.clinical.standards.client.comparator.StandardDiff;
import com.ralnoro.lsaf.svcs.clinical.standards.client.comparator.TableTemplateDiff;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionDiff;
import com.ralnoro.lsaf.svcs.core.utils.client.EqualsUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.util.Assert;

/**
 * Standard with its table templates and column groups.
 * The copy constructor makes defensive copies of the table templates and column groups.
 * Provides hashcode, equals and toString methods.
 */
public class Standard extends StandardDescriptor implements StandardComparator<Standard,StandardDiff> {

	private static final long serialVersionUID = 1L;

	/**
	 * getDiff loops over this list directly to build its name map, so it must not be null when a
	 * diff is taken.
	 */
	private List<TableTemplate> tableTemplates = new ArrayList<TableTemplate>(0);

	/**
	 * As with the templates, getDiff iterates this list without a null check, so it must stay
	 * non-null for comparison.
	 */
	private List<ColumnGroup> columnGroups = new ArrayList<ColumnGroup>(0);

	/**
	 * 
	 * @param id
	 * @param name
	 * @param baseStandardType
	 */
	public Standard(String id, String name, BaseStandardTypeInfo baseStandardType, String metadataId) {
		super(id, name, baseStandardType, metadataId);
	}

	public Standard(String name, BaseStandardTypeInfo baseStandardType, String metadataId) {
		super(name, baseStandardType, metadataId);
	}
	/**
	 * Copy constructor. Creates new Standard object based on input standard object.
	 * 
	 * @param standard
	 */
	public Standard(Standard standard) {
		// The descriptor fields are copied by the superclass; the loops below then build new
		// ColumnGroup and TableTemplate objects through their copy constructors.
		super(standard);

		// A null or empty source list is not copied, so the new standard keeps its own fresh empty
		// list instead of sharing the source's list or taking null.
		if (standard.getColumnGroups() != null && standard.getColumnGroups().size() > 0) {
			List<ColumnGroup> copiedColumnGroups = new ArrayList<>(standard.getColumnGroups().size());
			for (ColumnGroup columnGroup : standard.getColumnGroups()) {
				copiedColumnGroups.add(new ColumnGroup(columnGroup));
			}
			setColumnGroups(copiedColumnGroups);
		}

		if (standard.getTableTemplates() != null && standard.getTableTemplates().size() > 0) {
			List<TableTemplate> copiedTableTemplates = new ArrayList<>(standard.getTableTemplates().size());
			for (TableTemplate tableTemplate : standard.getTableTemplates()) {
				copiedTableTemplates.add(new TableTemplate(tableTemplate));
			}
			setTableTemplates(copiedTableTemplates);
		}

	}

	/**
	 * @return the tables
	 */
	public List<TableTemplate> getTableTemplates() {
		return tableTemplates;
	}

	/**
	 * @param tables
	 * 		the tables to set
	 */
	public void setTableTemplates(List<TableTemplate> tables) {
		// Stores the caller's list reference as given, so later changes to that list show through
		// this standard.
		this.tableTemplates = tables;
	}

	/**
	 * @return the columnGroups
	 */
	public List<ColumnGroup> getColumnGroups() {
		return columnGroups;
	}

	/**
	 * @param columnGroups
	 * 		the columnGroups to set
	 */
	public void setColumnGroups(List<ColumnGroup> columnGroups) {
		this.columnGroups = columnGroups;
	}

	@Override
	public String toString() {
		// Only name and description appear; ids, version and contents are left out.
		return "Standard [name=" + getName() + ", description=" + getDescription() + "]";
	}
	
	/**
	 * A null list yields an empty name list, so the name comparison still runs. Names keep list
	 * order and duplicates are not removed.
	 */
	private List<String> getTableNames(List<TableTemplate> attrs){
		List<String> retList = new ArrayList<String>();
		if(attrs!=null){
			for(TableTemplate table:attrs){
				retList.add(table.getName());
			}
		}
		return retList;
	}

    private List<String> getColGroupNames(List<ColumnGroup> attrs){
        List<String> retList = new ArrayList<String>();
        if(attrs!=null){
            for(ColumnGroup group:attrs){
                retList.add(group.getName());
            }
        }
        return retList;
    }

	@Override
	public StandardDiff getDiff(Standard other){
		// Spring's Assert.notNull throws IllegalArgumentException with this message when other is
		// null.
		Assert.notNull(other, "Standard object to compare is required.");
		StandardDiff sd = new StandardDiff();
		
		//First check if the standard names are the same. If not, add the names to the difference object.
		if (!EqualsUtils.equals(getName(), other.getName())){
			sd.setName(getName());
			sd.setFromId(getId());
			sd.setToId(other.getId());
		}
		
		//All Other attributes
		sd.setFromName(getName());
		sd.setToName(other.getName());
		sd.setFromLastModified(this.getLastModified());
		sd.setTolastModified(other.getLastModified());
		// Both standards need a non-null versionInfo here. The non-copy constructors create one,
		// and the copy constructor takes the source's.
		sd.setFromCurrentVersion(this.getVersionInfo().getVersion());
		sd.setToCurrentVersion(other.getVersionInfo().getVersion());

		StandardCollectionDiff<TableTemplate,TableTemplateDiff> tableTemplatesCollectionDiffs =new StandardCollectionDiff<TableTemplate,TableTemplateDiff>();	
		StandardCollectionDiff<ColumnGroup,ColumnGroupDiff> colGroupsCollectionDiffs =new StandardCollectionDiff<ColumnGroup,ColumnGroupDiff>();

		// The collection diffs are attached before they are filled. The setters below change these
		// same objects, and any category left empty is never set.
		sd.setTableTemplateDiffs(tableTemplatesCollectionDiffs);
		sd.setColumnGroupsDiff(colGroupsCollectionDiffs);

		List<TableTemplate> tablist1 = this.getTableTemplates();
		List<TableTemplate> tablist2 = other.getTableTemplates();

		// Only names are compared. Names from getExisting are looked up on both sides, additions
		// in the other standard's map and removals in this standard's map.
		CollectionDiff<String> tabdiffs = new CollectionDiff<String>(getTableNames(tablist1),getTableNames(tablist2));
		// If two templates share a name, the later one in the list replaces the earlier in the map
		// and is the one compared.
		Map<String,TableTemplate> tabMap1 = new HashMap<String,TableTemplate>();
		for (TableTemplate table:tablist1){
			tabMap1.put(table.getName(), table);
		}
		Map<String,TableTemplate> tabMap2 = new HashMap<String,TableTemplate>();
		for (TableTemplate table:tablist2){
			tabMap2.put(table.getName(), table);
		}

		List<TableTemplateDiff> tableDifferences = new ArrayList<TableTemplateDiff>();
		List<TableTemplate> tableMatches = new ArrayList<TableTemplate>();
		Collection<String> existingTables = tabdiffs.getExisting();
		if(existingTables!=null && !existingTables.isEmpty()){
			for(String key:existingTables){
				TableTemplateDiff td = new TableTemplateDiff();
				td = tabMap1.get(key).getDiff(tabMap2.get(key));
				// A null diff from a pair is dropped. A diff whose name is null counts as no
				// change, so this side's template goes into matches.
				if(td!=null){
					if (td.getName()==null)
						tableMatches.add(tabMap1.get(key));
					else 
						tableDifferences.add(td);
				}
			}
		}
		// Any template difference marks the whole standard as changed by setting the name and both
		// ids, just as a name mismatch does.
		if (!tableDifferences.isEmpty()){
			sd.setName(this.getName());
			sd.setFromId(this.getId());
			sd.setToId(other.getId());
			tableTemplatesCollectionDiffs.setDifferences(tableDifferences);
		}
		// Matches alone never set the name, so a standard with the same name and only matching
		// entries returns a diff with no name.
		if (!tableMatches.isEmpty())
			tableTemplatesCollectionDiffs.setMatches(tableMatches);

		List<TableTemplate> tableAdditions = new ArrayList<TableTemplate>();
		Collection<String> addedTables = tabdiffs.getAdditions();
		if(addedTables!=null && !addedTables.isEmpty()){
			for(String key:addedTables){
				tableAdditions.add(tabMap2.get(key));
			}
		}	
		if (!tableAdditions.isEmpty()){
			sd.setName(this.getName());
			sd.setFromId(this.getId());
			sd.setToId(other.getId());
			tableTemplatesCollectionDiffs.setAdditions(tableAdditions);
		}

		List<TableTemplate> tabRemovals = new ArrayList<TableTemplate>();
		Collection<String> removedTabs = tabdiffs.getRemovals();
		if(removedTabs!=null && !removedTabs.isEmpty()){
			for(String key:removedTabs){
				tabRemovals.add(tabMap1.get(key));
			}
		}
		if (!tabRemovals.isEmpty()){
			sd.setName(this.getName());
			sd.setFromId(this.getId());
			sd.setToId(other.getId());
			tableTemplatesCollectionDiffs.setRemovals(tabRemovals);
		}



		List<ColumnGroup> cglist1 = this.getColumnGroups();
		List<ColumnGroup> cglist2 = other.getColumnGroups();

		// Column groups go through the same name-based split, mapping and sorting as the table
		// templates above.
		CollectionDiff<String> cgdiffs = new CollectionDiff<String>(getColGroupNames(cglist1),getColGroupNames(cglist2));
		Map<String,ColumnGroup> cgMap1 = new HashMap<String,ColumnGroup>();
		for (ColumnGroup group:cglist1){
			cgMap1.put(group.getName(), group);
		}
		Map<String,ColumnGroup> cgMap2 = new HashMap<String,ColumnGroup>();
		for (ColumnGroup group:cglist2){
			cgMap2.put(group.getName(), group);
		}

		List<ColumnGroupDiff> colgrpDifferences = new ArrayList<ColumnGroupDiff>();
		List<ColumnGroup> colgrpMatches = new ArrayList<ColumnGroup>();
		Collection<String> existingColGrp = cgdiffs.getExisting();
		if(existingColGrp!=null && !existingColGrp.isEmpty()){
			for(String key:existingColGrp){
				ColumnGroupDiff td = new ColumnGroupDiff();
				td = cgMap1.get(key).getDiff(cgMap2.get(key));
				// Uses the same convention as for templates: a null result is skipped, and a null
				// name means the group is unchanged.
				if(td!=null){
					if (td.getName()==null)
						colgrpMatches.add(cgMap1.get(key));
					else 
						colgrpDifferences.add(td);
				}
			}
		}
		if (!colgrpDifferences.isEmpty()){
			sd.setName(this.getName());
			sd.setFromId(this.getId());
			sd.setToId(other.getId());
			colGroupsCollectionDiffs.setDifferences(colgrpDifferences);
		}
		if (!colgrpMatches.isEmpty()){
			colGroupsCollectionDiffs.setMatches(colgrpMatches);
		}

		List<ColumnGroup> colgrpAdditions = new ArrayList<ColumnGroup>();
		Collection<String> addedColgrp = cgdiffs.getAdditions();
		if(addedColgrp!=null && !addedColgrp.isEmpty()){
			for(String key:addedColgrp){
				colgrpAdditions.add(cgMap2.get(key));
			}
		}
		if (!colgrpAdditions.isEmpty()){
			sd.setName(this.getName());
			sd.setFromId(this.getId());
			sd.setToId(other.getId());
			colGroupsCollectionDiffs.setAdditions(colgrpAdditions);
		}

		List<ColumnGroup> colgrpRemovals = new ArrayList<ColumnGroup>();
		Collection<String> removedColgrp = cgdiffs.getRemovals();
		if(removedColgrp!=null && !removedColgrp.isEmpty()){
			for(String key:removedColgrp){
				colgrpRemovals.add(cgMap1.get(key));
			}
		}
		if (!colgrpRemovals.isEmpty()){
			sd.setName(this.getName());
			sd.setFromId(this.getId());
			sd.setToId(other.getId());
			colGroupsCollectionDiffs.setRemovals(colgrpRemovals);
		}


		// Example: this side has tables A and B, the other has B and C, and B's diff has a null
		// name. The result is matches [B], additions [C] from the other side and removals [A],
		// with name and ids set.
		return sd;
	}
	
	@Override
	public int hashCode() {
		// The hash uses the inherited id-only hash, which stays consistent with the inherited
		// equals on id and version id, even when template or group contents differ.
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

}
