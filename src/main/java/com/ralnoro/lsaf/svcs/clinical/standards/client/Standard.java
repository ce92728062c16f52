/*
 * Adds the top-level table templates and column groups of a standard to the descriptor fields it
 * inherits, and compares two standards. The copy constructor builds new lists whose elements are
 * copied one by one. getDiff pairs table templates, and separately column groups, by name. It then
 * sorts each name into differences, matches, additions or removals and gathers the results into
 * one StandardDiff. Equality and hashing come only from the inherited descriptor.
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

public class Standard extends StandardDescriptor implements StandardComparator<Standard, StandardDiff> {

    private static final long serialVersionUID = 1L;

    /**
     * Both lists start empty, so the getters return non-null lists unless a setter or caller has
     * put null there; the setters keep the list reference they are given.
     */
    private List<TableTemplate> tableTemplates = new ArrayList<TableTemplate>(0);
    private List<ColumnGroup> columnGroups = new ArrayList<ColumnGroup>(0);

    public Standard(String id, String name, BaseStandardTypeInfo baseStandardType, String metadataId) {
        super(id, name, baseStandardType, metadataId);
    }

    public Standard(String name, BaseStandardTypeInfo baseStandardType, String metadataId) {
        super(name, baseStandardType, metadataId);
    }

    /**
     * A source list that is null or empty leaves this copy's empty default in place; otherwise
     * every element is passed through its own copy constructor into a new list, so the two
     * standards do not share list objects.
     */
    public Standard(Standard standard) {
        super(standard);

        if(standard.getColumnGroups() != null && standard.getColumnGroups().size() > 0){
            List<ColumnGroup> copiedColumnGroups = new ArrayList<ColumnGroup>(standard.getColumnGroups().size());
            for(ColumnGroup columnGroup : standard.getColumnGroups()){
                copiedColumnGroups.add(new ColumnGroup(columnGroup));
            }
            this.setColumnGroups(copiedColumnGroups);
        }

        if(standard.getTableTemplates() != null && standard.getTableTemplates().size() > 0){
            List<TableTemplate> copiedTableTemplates = new ArrayList<TableTemplate>(standard.getTableTemplates().size());
            for(TableTemplate tableTemplate : standard.getTableTemplates()){
                copiedTableTemplates.add(new TableTemplate(tableTemplate));
            }
            this.setTableTemplates(copiedTableTemplates);
        }
    }

    public List<TableTemplate> getTableTemplates() {
        return tableTemplates;
    }

    public void setTableTemplates(List<TableTemplate> tables) {
        this.tableTemplates = tables;
    }

    public List<ColumnGroup> getColumnGroups() {
        return columnGroups;
    }

    public void setColumnGroups(List<ColumnGroup> columnGroups) {
        this.columnGroups = columnGroups;
    }

    /**
     * Only the name and description appear here; ids, versions and contents are left out.
     */
    @Override
    public String toString() {
        return "Standard [name=" + getName() + ", description=" + getDescription() + "]";
    }

    /**
     * A null list yields an empty name list; names keep their order and duplicates are kept.
     */
    private List<String> getTableNames(List<TableTemplate> attrs) {
        List<String> retList = new ArrayList<String>();
        if (attrs != null) {
            for (TableTemplate a : attrs) {
                retList.add(a.getName());
            }

        }
        return retList;
    }

    private List<String> getColGroupNames(List<ColumnGroup> attrs) {
        List<String> retList = new ArrayList<String>();
        if (attrs != null) {
            for (ColumnGroup a : attrs) {
                retList.add(a.getName());
            }

        }
        return retList;
    }

    /**
     * Spring's Assert.notNull throws IllegalArgumentException when other is null. The diff's name
     * and ids are filled in only when something differs, so a null name on the result means the
     * two standards matched.
     */
    @Override
    public StandardDiff getDiff(Standard other) {
        Assert.notNull(other, "Standard object to compare is required.");

        StandardDiff sd = new StandardDiff();

        if (!EqualsUtils.equals(this.getName(), other.getName())) {
            sd.setName(this.getName());
            sd.setFromId(this.getId());
            sd.setToId(other.getId());
        }

        sd.setFromName(this.getName());
        sd.setToName(other.getName());
        sd.setFromLastModified(this.getLastModified());
        sd.setTolastModified(other.getLastModified());
        // Both standards must carry version info, or this dereference fails.
        sd.setFromCurrentVersion(this.getVersionInfo().getVersion());
        sd.setToCurrentVersion(other.getVersionInfo().getVersion());

        StandardCollectionDiff<TableTemplate, TableTemplateDiff> tableTemplatesCollectionDiffs = new StandardCollectionDiff<TableTemplate, TableTemplateDiff>();
        StandardCollectionDiff<ColumnGroup, ColumnGroupDiff> colGroupsCollectionDiffs = new StandardCollectionDiff<ColumnGroup, ColumnGroupDiff>();

        sd.setTableTemplateDiffs(tableTemplatesCollectionDiffs);
        sd.setColumnGroupsDiff(colGroupsCollectionDiffs);

        List<TableTemplate> tablist1 = this.getTableTemplates();
        List<TableTemplate> tablist2 = other.getTableTemplates();

        // Existing holds names present in both standards, additions names only in other, and
        // removals names only in this, which is why additions are later read from tabMap2 and
        // removals from tabMap1.
        CollectionDiff<String> tabdiffs = new CollectionDiff<String>(getTableNames(tablist1), getTableNames(tablist2));

        // Keyed by name, so when two templates share a name the later one in the list wins. These
        // loops, unlike getTableNames, need both lists to be non-null.
        Map<String, TableTemplate> tabMap1 = new HashMap<String, TableTemplate>();
        for (TableTemplate a : tablist1) {
            tabMap1.put(a.getName(), a);
        }

        Map<String, TableTemplate> tabMap2 = new HashMap<String, TableTemplate>();
        for (TableTemplate a : tablist2) {
            tabMap2.put(a.getName(), a);
        }

        List<TableTemplateDiff> tableDifferences = new ArrayList<TableTemplateDiff>();
        List<TableTemplate> tableMatches = new ArrayList<TableTemplate>();

        Collection<String> existingTables = tabdiffs.getExisting();
        if (existingTables != null && !existingTables.isEmpty()) {
            for (String key : existingTables) {
                TableTemplateDiff td = new TableTemplateDiff();

                td = tabMap1.get(key).getDiff(tabMap2.get(key));

                // A null table diff is dropped entirely; a diff without a name means the two
                // tables matched, and the template from this standard is recorded as the match.
                if (td != null) {
                    if (td.getName() == null) {
                        tableMatches.add(tabMap1.get(key));
                    } else {
                        tableDifferences.add(td);
                    }
                }
            }
        }

        // Any table-level difference marks the whole standard as different by setting its name and
        // both ids.
        if (!tableDifferences.isEmpty()) {
            sd.setName(this.getName());
            sd.setFromId(this.getId());
            sd.setToId(other.getId());
            tableTemplatesCollectionDiffs.setDifferences(tableDifferences);
        }
        if (!tableMatches.isEmpty()) {
            tableTemplatesCollectionDiffs.setMatches(tableMatches);
        }

        // Added tables exist only in the other standard, so their templates come from tabMap2.
        List<TableTemplate> tableAdditions = new ArrayList<TableTemplate>();

        Collection<String> addedTables = tabdiffs.getAdditions();
        if (addedTables != null && !addedTables.isEmpty()) {
            for (String key : addedTables) {
                tableAdditions.add(tabMap2.get(key));
            }
        }

        if (!tableAdditions.isEmpty()) {
            sd.setName(this.getName());
            sd.setFromId(this.getId());
            sd.setToId(other.getId());
            tableTemplatesCollectionDiffs.setAdditions(tableAdditions);
        }

        // Removed tables exist only in this standard, so their templates come from tabMap1.
        List<TableTemplate> tabRemovals = new ArrayList<TableTemplate>();

        Collection<String> removedTabs = tabdiffs.getRemovals();
        if (removedTabs != null && !removedTabs.isEmpty()) {
            for (String key : removedTabs) {
                tabRemovals.add(tabMap1.get(key));
            }
        }

        if (!tabRemovals.isEmpty()) {
            sd.setName(this.getName());
            sd.setFromId(this.getId());
            sd.setToId(other.getId());
            tableTemplatesCollectionDiffs.setRemovals(tabRemovals);
        }

        // Column groups go through the same name-based steps as the tables, and any change among
        // them also marks the standard as different.
        List<ColumnGroup> cglist1 = this.getColumnGroups();
        List<ColumnGroup> cglist2 = other.getColumnGroups();

        CollectionDiff<String> cgdiffs = new CollectionDiff<String>(getColGroupNames(cglist1), getColGroupNames(cglist2));

        Map<String, ColumnGroup> cgMap1 = new HashMap<String, ColumnGroup>();
        for (ColumnGroup a : cglist1) {
            cgMap1.put(a.getName(), a);
        }

        Map<String, ColumnGroup> cgMap2 = new HashMap<String, ColumnGroup>();
        for (ColumnGroup a : cglist2) {
            cgMap2.put(a.getName(), a);
        }

        List<ColumnGroupDiff> colgrpDifferences = new ArrayList<ColumnGroupDiff>();
        List<ColumnGroup> colgrpMatches = new ArrayList<ColumnGroup>();

        Collection<String> existingColGrp = cgdiffs.getExisting();
        if (existingColGrp != null && !existingColGrp.isEmpty()) {
            for (String key : existingColGrp) {
                ColumnGroupDiff td = new ColumnGroupDiff();

                // The diff created just above is overwritten by the one returned from comparing
                // the two same-named groups.
                td = cgMap1.get(key).getDiff(cgMap2.get(key));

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

        List<ColumnGroup> colgrpAdditions = new ArrayList<ColumnGroup>();

        Collection<String> addedColgrp = cgdiffs.getAdditions();
        if (addedColgrp != null && !addedColgrp.isEmpty()) {
            for (String key : addedColgrp) {
                colgrpAdditions.add(cgMap2.get(key));
            }
        }

        if (!colgrpAdditions.isEmpty()) {
            sd.setName(this.getName());
            sd.setFromId(this.getId());
            sd.setToId(other.getId());
            colGroupsCollectionDiffs.setAdditions(colgrpAdditions);
        }

        List<ColumnGroup> colgrpRemovals = new ArrayList<ColumnGroup>();

        Collection<String> removedColgrp = cgdiffs.getRemovals();
        if (removedColgrp != null && !removedColgrp.isEmpty()) {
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

        // Example: this has tables A and B and other has B and C. A is a removal and C an
        // addition, so the name and ids are set whatever B's comparison gives. Names, timestamps
        // and versions on both sides are always filled in.
        return sd;
    }

    /**
     * Delegating to StandardDescriptor means two standards with the same descriptor data are equal
     * even when their tables or column groups differ, so getDiff must be used to detect content
     * changes.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }
}
