/*
 * Extends StudyTableDescriptor with a set of Column objects and compares two tables. A table is
 * built empty, from an id, from a TableTemplate or from a descriptor; a descriptor's columns are
 * copied only when it is itself a StudyTable. getDiff first compares names and table attributes
 * the same way Column.getDiff does. It then pairs columns by name, calls Column.getDiff on each
 * pair, and sorts the results into differences, matches, additions and removals. These go into a
 * StandardCollectionDiff held by the returned DomainDiff.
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
 * A StudyTable is a table of a study together with its columns.
 */
public class StudyTable extends StudyTableDescriptor implements StandardComparator<StudyTable, DomainDiff> {

    // Serial Version
    private static final long serialVersionUID = 1L;

    /**
     * Sets nothing itself, but columns still start as an empty set from the instance initializer.
     */
    public StudyTable(){
    }

    public StudyTable(String id){
        this();
        this.setId(id);
    }

    /**
     * Copies the template's name and attributes, clearing each attribute id. It then builds one
     * Column per column template through Column(ColumnTemplate). The table gets no id, and the new
     * columns have no id or tableId.
     */
    public StudyTable(TableTemplate t){
        this();
        this.setName(t.getName());
        Set<StandardAttributeValue> attrs=new HashSet<StandardAttributeValue>(0);
        for(StandardAttributeValue ta:t.getAttributes()){
            StandardAttributeValue sa=new StandardAttributeValue(ta);
            sa.setId(null);
            attrs.add(sa);
        }
        this.setAttributes(attrs);

        Set<Column> cols=new HashSet<Column>(0);
        for(ColumnTemplate ct:t.getColumnTemplates()){
            Column c=new Column(ct);
            cols.add(c);
        }
        this.setColumns(cols);
    }

    /**
     * Copies the given descriptor; columns are copied when it is a StudyTable.
     *
     * @param d the descriptor to copy
     */
    public StudyTable(StudyTableDescriptor d){
        super(d.getId(),d.getStudyId(),d.getName(),d.getBaseStandard(),d.getModelId());
        super.setAttributes(d.getAttributes());
        super.setStandardId(d.getStandardId());
        // Columns are copied only from a full StudyTable, each through Column(Column), which keeps
        // column ids but clears attribute ids. A plain descriptor leaves the empty column set from
        // the initializer.
        if(d instanceof StudyTable){
            Set<Column> cols=new HashSet<>();
            for(Column column: ((StudyTable)d).getColumns()){
                final Column c=new Column(column);
                cols.add(c);
            }
            this.setColumns(cols);
        }
    }

    /**
     * columns of the table
     */
    private Set<Column> columns;
    {
        // Runs before every constructor body, so columns default to an empty set. getDiff iterates
        // both tables' column sets, so they must not be null.
        this.columns= new HashSet<Column>();
    }



    /**
     * @return the columns
     */
    public Set<Column> getColumns() {
        return columns;
    }

    /**
     * @param columns the columns to set
     */
    public void setColumns(Set<Column> columns) {
        this.columns = columns;
    }

    /**
     * Hashing and equality are exactly the descriptor's. Columns play no part, so tables that
     * differ only in their columns are equal.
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
     * other must be non-null, and both tables' attribute and column sets must be non-null. A
     * column name present on both sides must not be null, since Column.getDiff calls equals on it.
     */
    @Override
    public DomainDiff getDiff(StudyTable other){
        Assert.notNull(other,"Domain object to compare is required.");

        DomainDiff td = new DomainDiff();

        // color code table attributes
        Set<AttributeDiff> attributesDiffs = new HashSet<AttributeDiff>();
        StandardCollectionDiff<Column, ColumnDiff> columnsDiff = new StandardCollectionDiff<Column, ColumnDiff>();
        // Empty containers are attached first so callers never get a null attribute or column
        // diff. The attribute set is replaced only when attribute differences exist.
        td.setAttributesDiff(attributesDiffs);
        td.setColumnsDiff(columnsDiff);

        // compare names
        if (!EqualsUtils.equals(this.getName(), other.getName())) {
            td.setFromName(this.getName());
            td.setToName(other.getName());
            td.setName(this.getName());
            td.setFromId(this.getId());
            td.setToId(other.getId());
        }


        Set<StandardAttributeValue> alist1 = this.getAttributes();
        Set<StandardAttributeValue> alist2 = other.getAttributes();

        // Uses the same scheme as Column.getDiff. Shared attribute names go through
        // StandardAttributeValue.getDiff; added or removed attributes count only when their value
        // is non-empty.
        CollectionDiff<String> attrdiff = new CollectionDiff<String>(this.getAttributeNames(alist1), this.getAttributeNames(alist2));

        Map<String, StandardAttributeValue> attrMap1 = new HashMap<String, StandardAttributeValue>();
        for (StandardAttributeValue a : alist1) {
            attrMap1.put(a.getName(), a);
        }

        Map<String, StandardAttributeValue> attrMap2 = new HashMap<String, StandardAttributeValue>();
        for (StandardAttributeValue a : alist2) {
            attrMap2.put(a.getName(), a);
        }

        Set<AttributeDiff> attrDifferences = new HashSet<AttributeDiff>();

        // check diffs in attributes that exist in both left and right
        Collection<String> existingAttrs = attrdiff.getExisting();
        if (existingAttrs!=null&&!existingAttrs.isEmpty()) {
            for (String key : existingAttrs) {
                AttributeDiff ad = attrMap1.get(key).getDiff(attrMap2.get(key));
                if (ad.getName() != null) {
                    attrDifferences.add(ad);
                }
            }
        }

        if (attrdiff.hasChanges()) {
            // process added attributes based on attr value, if not empty then add to diff list
            Collection<String> addedAttrs = attrdiff.getAdditions();
            if (addedAttrs!=null&&!addedAttrs.isEmpty()) {
                for (String key : addedAttrs) {
                    StandardAttributeValue sav = attrMap2.get(key);
                    if (sav.getValue() == null || sav.getValue().toString().isEmpty()) {
                        continue;
                    }
                    AttributeDiff newad = new AttributeDiff();
                    newad.setName(sav.getName());
                    newad.setFromValue(""); // new attr, value is ""
                    newad.setToValue(sav.getValue());
                    newad.setToId(sav.getId());
                    attrDifferences.add(newad);
                }
            }

            // process removed attributes based on attr value, if not empty then add to diff list
            Collection<String> removedAttrs = attrdiff.getRemovals();
            if (removedAttrs!=null&&!removedAttrs.isEmpty()) {
                for (String key : removedAttrs) {
                    StandardAttributeValue sav = attrMap1.get(key);
                    if (sav.getValue() == null || sav.getValue().toString().isEmpty()) {
                        continue;
                    }
                    AttributeDiff remad = new AttributeDiff();
                    remad.setName(sav.getName());
                    remad.setToValue(""); // removed attr, value is ""
                    remad.setFromValue(sav.getValue());
                    remad.setFromId(sav.getId());
                    attrDifferences.add(remad);
                }
            }
        }


        // now check if any differences detected
        if (!attrDifferences.isEmpty()) {
            // Any change sets the diff name to this table's name along with both ids: a name
            // change, attribute differences, or column differences, additions or removals. A null
            // name on the result therefore means nothing differed; column matches alone do not set
            // it.
            td.setName(this.getName());
            td.setFromId(this.getId());
            td.setToId(other.getId());
            td.setAttributesDiff(attrDifferences);
        }

        // ******************************************************************************************* //
        // Column differences
        // ******************************************************************************************* //
        Set<Column> collist1 = this.getColumns();
        Set<Column> collist2 = other.getColumns();

        // Columns are paired by name, not by id, so a renamed column appears as one removal plus
        // one addition. For example, if this table has AGE and SEX and other has AGE with a
        // changed label plus RACE, the result has AGE as a difference, RACE as an addition and SEX
        // as a removal.
        CollectionDiff<String> coldiffs = new CollectionDiff<String>(this.getColumnNames(collist1), this.getColumnNames(collist2));

        Map<String, Column> colMap1 = new HashMap<String, Column>();
        for (Column a : collist1) {
            colMap1.put(a.getName(), a);
        }

        Map<String, Column> colMap2 = new HashMap<String, Column>();
        for (Column a : collist2) {
            colMap2.put(a.getName(), a);
        }

        List<ColumnDiff> colDifferences = new ArrayList<>();
        List<Column> colMatches = new ArrayList<Column>();
        // check diffs in columns that exist in both left and right
        Collection<String> existingCols = coldiffs.getExisting();
        if (existingCols!=null&&!existingCols.isEmpty()) {
            for (String key : existingCols) {
                // Both columns share the name, so the ColumnDiff gets a name only when their
                // attributes differ. A null name records this table's column as a match.
                ColumnDiff cd = colMap1.get(key).getDiff(colMap2.get(key));
                if(null!=cd) {
                    if(null==cd.getName()){
                        // columns without differences are recorded as matches
                        colMatches.add(colMap1.get(key));
                    }
                    else{
                        colDifferences.add(cd);
                    }
                }
            }
        }

        // Each category is set on the StandardCollectionDiff only when non-empty. Otherwise it
        // keeps whatever the new StandardCollectionDiff held.
        if (!colDifferences.isEmpty()) {
            columnsDiff.setDifferences(colDifferences);
            td.setName(this.getName());
            td.setFromId(this.getId());
            td.setToId(other.getId());
        }

        if(!colMatches.isEmpty()){
            columnsDiff.setMatches(colMatches);
        }


        List<Column> colAdditions = new ArrayList<Column>();
        Collection<String> addedCols = coldiffs.getAdditions();
        if (addedCols!=null&&!addedCols.isEmpty()) {
            for (String key : addedCols) {
                // Additions hold other's own Column objects, not copies; removals below hold this
                // table's own columns.
                Column c = colMap2.get(key);
                colAdditions.add(c);
            }
        }

        if (!colAdditions.isEmpty()) {
            td.setName(this.getName());
            td.setFromId(this.getId());
            td.setToId(other.getId());
            columnsDiff.setAdditions(colAdditions);
        }

        List<Column> colRemovals = new ArrayList<Column>();
        Collection<String> removedCols = coldiffs.getRemovals();
        if (removedCols!=null&&!removedCols.isEmpty()) {
            for (String key : removedCols) {
                Column c = colMap1.get(key);
                colRemovals.add(c);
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
     * Gets list of Attribute names from list of StandardAttributeValue objects
     *
     * @param attrs the attributes, may be null
     * @return the attribute names
     */
    private List<String> getAttributeNames(Set<StandardAttributeValue> attrs) {
        // Null input yields an empty list, with names in the set's iteration order.
        List<String> retList = new ArrayList<String>();
        if (attrs != null) {
            for (StandardAttributeValue a : attrs) {
                retList.add(a.getName());
            }
        }
        return retList;
    }


    /**
     * Gets list of Column names from list of Column objects
     *
     * @param attrs the columns, may be null
     * @return the column names
     */
    private List<String> getColumnNames(Set<Column> attrs) {
        // Null input yields an empty list; a null column name is kept as an entry and pairs up
        // like any other name.
        List<String> retList = new ArrayList<String>();
        if (attrs != null) {
            for (Column a : attrs) {
                retList.add(a.getName());
            }
        }
        return retList;
    }

}
