/*
 * Models a clinical standard that adds lists of table templates and column groups to the
 * descriptor data it inherits. The copy constructor rebuilds both lists element by element.
 * getDiff compares two standards by matching templates and column groups on their names. It
 * records changed, matching, added and removed items in a StandardDiff. Equality and hashing are
 * inherited, so the two lists play no part in them.
 */
package com.ralnoro.lsaf.svcs.clinical.standards.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.StandardCollectionDiff;
import com.ralnoro.lsaf.svcs.clinical.common.client.StandardComparator;
import com.ralnoro.lsaf.svcs.clinical.standards.client.comparator.ColumnGroupDiff;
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
 * Represents a Clinical Standard
 *
 */
public class Standard extends StandardDescriptor implements StandardComparator<Standard, StandardDiff>{

	private static final long serialVersionUID = 1L;
	/**
	 * Both lists start empty, so a standard built by either non-copy constructor can be iterated
	 * in getDiff without a setter call.
	 */
	private List<TableTemplate> tableTemplates = new ArrayList<TableTemplate>(0);
	private List<ColumnGroup> columnGroups = new ArrayList<ColumnGroup>(0);

	/**
	 * Defines constructor
	 * @param id standard identifier
	 * @param name standard name
	 * @param baseStandardType base standard Type
	 * @param metadataId standard metadata identifier
	 */
	public Standard(String id, String name, BaseStandardTypeInfo baseStandardType, String metadataId) {
		super(id, name, baseStandardType, metadataId);
	}

	/**
	 * Defines constructor
	 * @param name standard name
	 * @param baseStandardType base standard Type
	 * @param metadataId standard metadata identifier
	 */
	public Standard( 
			String name, BaseStandardTypeInfo baseStandardType, String metadataId) {
		super(name, baseStandardType, metadataId);
	}

	/**
	 * Creates a copy of a {@link Standard} object
	 * @param standard standard to copy
	 */
	public Standard(Standard standard) {
		// Descriptor fields are copied by the superclass, which keeps the same version info
		// object; only the two lists below are rebuilt.
		super(standard);

		// A null or empty source list leaves this copy's own empty list in place, so the copy
		// never shares a list instance with the source.
		if( standard.getColumnGroups() != null && standard.getColumnGroups().size() > 0 ){
			List<ColumnGroup> copiedColumnGroups = new ArrayList<ColumnGroup>(standard.getColumnGroups().size());
			for (ColumnGroup columnGroup : standard.getColumnGroups()) {
				// Each element is copied through its own copy constructor, so edits to the copy's
				// column groups do not reach the source.
				copiedColumnGroups.add(new ColumnGroup(columnGroup));
			}
			setColumnGroups(copiedColumnGroups);
		}

		if( standard.getTableTemplates() != null && standard.getTableTemplates().size() > 0 ){
			List<TableTemplate> copiedTableTemplates = new ArrayList<TableTemplate>(standard.getTableTemplates().size());
			for (TableTemplate tableTemplate : standard.getTableTemplates()) {
				copiedTableTemplates.add(new TableTemplate(tableTemplate));
			}
			setTableTemplates(copiedTableTemplates);
		}	
	}

	public List<TableTemplate> getTableTemplates() {
		return tableTemplates;
	}
	/**
	 * The given list is stored as is, so later changes by the caller show through this standard.
	 */
	public void setTableTemplates(List<TableTemplate> tables) {
		this.tableTemplates = tables;
	}
	public List<ColumnGroup> getColumnGroups() {
		return columnGroups;
	}
	public void setColumnGroups(List<ColumnGroup> columnGroups) {
		this.columnGroups = columnGroups;
	}

	@Override
	public String toString(){
		// Only name and description are shown; the template and column group lists are not
		// printed.
		return "Standard [name=" + this.getName() + ", description=" + this.getDescription() + "]";
	}

	/**
	 * Builds the name list fed to CollectionDiff; a null list yields an empty name list, and
	 * duplicate names are kept.
	 */
	private List<String> getTableNames( List<TableTemplate> attrs ) {
		List<String> retList = new ArrayList<String>();
		if (attrs != null) {
			for (TableTemplate a : attrs) {
				retList.add( a.getName() );
			}
		}
		return retList;
	}

	private List<String> getColGroupNames( List<ColumnGroup> attrs ) {
		List<String> retList = new ArrayList<String>();
		if (attrs != null) {
			for (ColumnGroup a : attrs) {
				retList.add( a.getName() );
			}
		}
		return retList;
	}

	/**
	 * Compare two Standard instances. Returns a StandardDiff which defines the differences.
	 * 
	 * @param other object to be compared - not null
	 * @return the StandardDiff with the result of the comparison 
	 */
	@Override
	public StandardDiff getDiff(Standard other) {

		// Spring's Assert throws IllegalArgumentException when other is null.
		Assert.notNull(other, "Standard object to compare is required.");

		// The diff's name stays null unless a difference is found, so a null name on the result
		// means the standards match; the child diffs below are read by the same rule.
		StandardDiff sd = new StandardDiff();

		// First, compare the  names - this will be used in case of differences
		if (!EqualsUtils.equals(this.getName(), other.getName())) {
			sd.setName(this.getName());
			sd.setFromId(this.getId());
			sd.setToId(other.getId());
		}
		// From and to names are recorded whether or not anything differs.
		sd.setFromName(this.getName());
		sd.setToName(other.getName());        

		sd.setFromLastModified(this.getLastModified());
		sd.setTolastModified(other.getLastModified());
		// Version info of both standards is read without a null check.
		sd.setFromCurrentVersion(this.getVersionInfo().getVersion());
		sd.setToCurrentVersion(other.getVersionInfo().getVersion());
		sd.setFromVersionType(this.getVersionInfo().getType());
		sd.setToVersionType(other.getVersionInfo().getType());
		

		//initiations
		StandardCollectionDiff<TableTemplate, TableTemplateDiff> tableTemplatesCollectionDiffs = new StandardCollectionDiff<TableTemplate, TableTemplateDiff>();
		StandardCollectionDiff<ColumnGroup, ColumnGroupDiff> colGroupsCollectionDiffs = new StandardCollectionDiff<ColumnGroup, ColumnGroupDiff>();
		sd.setTableTemplateDiffs(tableTemplatesCollectionDiffs);
		sd.setColumnGroupsDiff(colGroupsCollectionDiffs);


		// get TableTemplate object of this item.
		List<TableTemplate> tablist1 = this.getTableTemplates();
		List<TableTemplate> tablist2 = other.getTableTemplates();
		CollectionDiff<String> tabdiffs = new CollectionDiff<String>(getTableNames(tablist1), getTableNames(tablist2));

		// Templates are keyed by name; if two share a name, the later one wins in the map.
		Map<String,TableTemplate> tabMap1 = new HashMap<String, TableTemplate>();
		for (TableTemplate a : tablist1) {
			tabMap1.put(a.getName(), a);
		}

		Map<String,TableTemplate> tabMap2 = new HashMap<String, TableTemplate>();
		for (TableTemplate a : tablist2) {
			tabMap2.put(a.getName(), a);
		}

		// Now difference those tables that exist in both standards
		List<TableTemplateDiff> tableDifferences = new ArrayList<TableTemplateDiff>();
		List<TableTemplate> tableMatches = new ArrayList<TableTemplate>();

		Collection<String> existingTables = tabdiffs.getExisting();
		if ((existingTables != null) && (!existingTables.isEmpty())) {
			for (String key : existingTables) {            
				// Only names present on both sides reach this point, so both map lookups find a
				// template.
				TableTemplateDiff td = tabMap1.get(key).getDiff(tabMap2.get(key));
				// A null child diff puts the template in neither the matches nor the differences.
				if (td != null) {
					if (td.getName() == null) {
						// The match list holds this standard's template, not the other's.
						tableMatches.add(tabMap1.get(key));
					} else {
						tableDifferences.add(td);
					}
				}
			}
		}

		// Any changed template marks the whole standard as different by filling in its name and
		// both ids.
		if (!tableDifferences.isEmpty()) {
			sd.setName(this.getName());
			sd.setFromId(this.getId());
			sd.setToId(other.getId());
			tableTemplatesCollectionDiffs.setDifferences(tableDifferences);
		}
		// Matches are stored but do not mark the standard as different.
		if (!tableMatches.isEmpty()) {
			tableTemplatesCollectionDiffs.setMatches(tableMatches);
		}

		// Now handle the additions
		List<TableTemplate> tableAdditions = new ArrayList<TableTemplate>();
		Collection<String> addedTables = tabdiffs.getAdditions();
		if ((addedTables != null) && (!addedTables.isEmpty())) {
			for (String key : addedTables) {
				// Added names are resolved against the other standard's map, since only it holds
				// them; a name C present only in other yields other's template C.
				tableAdditions.add(tabMap2.get(key));
			}
		}
		// Once we have checked that there are some, add it to the result
		if (!tableAdditions.isEmpty()) {
			sd.setName(this.getName());
			sd.setFromId(this.getId());
			sd.setToId(other.getId());
			tableTemplatesCollectionDiffs.setAdditions(tableAdditions);
		}

		// Now handle the removals
		List<TableTemplate> tabRemovals = new ArrayList<TableTemplate>();
		Collection<String> removedTabs = tabdiffs.getRemovals();
		if ((removedTabs != null) && (!removedTabs.isEmpty())) {
			for (String key : removedTabs) {
				// Removed names are resolved against this standard's map, since only it holds
				// them.
				tabRemovals.add(tabMap1.get(key));
			}
		}

		if (!tabRemovals.isEmpty()) {
			sd.setName(this.getName());
			sd.setFromId(this.getId());
			sd.setToId(other.getId());
			tableTemplatesCollectionDiffs.setRemovals(tabRemovals);
		}



		// get ColumnGroup object of this item.
		List<ColumnGroup> cglist1 = this.getColumnGroups();
		List<ColumnGroup> cglist2 = other.getColumnGroups();
		CollectionDiff<String> cgdiffs = new CollectionDiff<String>(getColGroupNames(cglist1), getColGroupNames(cglist2));

		Map<String,ColumnGroup> cgMap1 = new HashMap<String, ColumnGroup>();
		for (ColumnGroup a : cglist1) {
			cgMap1.put(a.getName(), a);
		}

		Map<String,ColumnGroup> cgMap2 = new HashMap<String, ColumnGroup>();
		for (ColumnGroup a : cglist2) {
			cgMap2.put(a.getName(), a);
		}

		// Now difference those column groups that exist in both standards
		List<ColumnGroupDiff> colgrpDifferences = new ArrayList<ColumnGroupDiff>();
		List<ColumnGroup> colgrpMatches = new ArrayList<ColumnGroup>();

		Collection<String> existingColGrp = cgdiffs.getExisting();
		if ((existingColGrp != null) && (!existingColGrp.isEmpty())) {
			for (String key : existingColGrp) {            
				// A column group diff with a null name counts as a match, and a null diff is
				// skipped, as with templates.
				ColumnGroupDiff td = cgMap1.get(key).getDiff(cgMap2.get(key));
				if (td != null) {
					if (td.getName() == null) {
						colgrpMatches.add(cgMap1.get(key));
					} else {
						colgrpDifferences.add(td);
					}
				}
			}
		}

		if (!colgrpDifferences.isEmpty()) {
			sd.setName(this.getName());
			sd.setFromId(this.getId());
			sd.setToId(other.getId());
			colGroupsCollectionDiffs.setDifferences(colgrpDifferences);
		}
		if (!colgrpMatches.isEmpty()) {
			colGroupsCollectionDiffs.setMatches(colgrpMatches);
		}

		// Now handle the additions
		List<ColumnGroup> colgrpAdditions = new ArrayList<ColumnGroup>();
		Collection<String> addedColgrp = cgdiffs.getAdditions();
		if ((addedColgrp != null) && (!addedColgrp.isEmpty())) {
			for (String key : addedColgrp) {
				colgrpAdditions.add(cgMap2.get(key));
			}
		}
		// Once we have checked that there are some, add it to the result
		if (!colgrpAdditions.isEmpty()) {
			sd.setName(this.getName());
			sd.setFromId(this.getId());
			sd.setToId(other.getId());
			colGroupsCollectionDiffs.setAdditions(colgrpAdditions);
		}

		// Now handle the removals
		List<ColumnGroup> colgrpRemovals = new ArrayList<ColumnGroup>();
		Collection<String> removedColgrp = cgdiffs.getRemovals();
		if ((removedColgrp != null) && (!removedColgrp.isEmpty())) {
			for (String key : removedColgrp) {
				colgrpRemovals.add(cgMap1.get(key));
			}
		}

		if (!colgrpRemovals.isEmpty()) {
			sd.setName(this.getName());
			sd.setFromId(this.getId());
			sd.setToId(other.getId());
			colGroupsCollectionDiffs.setRemovals(colgrpRemovals);
		}

		// The result carries a name only if the standard names differ or at least one template or
		// column group differs, was added or was removed.
		return sd;
	}


	@Override
	public int hashCode() {
		// The hash comes from the id alone, which stays consistent with equals because equal
		// standards share an id.
		return super.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// Two standards are equal when their ids and version ids match; their templates and column
		// groups are ignored.
		return super.equals(obj);
	}

}
