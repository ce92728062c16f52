/*
 * Represents one column of a study table as a name, the owning table's id and name, and a set of
 * StandardAttributeValue metadata, and compares two columns. A column can be built empty, from an
 * id and name, from a ColumnTemplate, or copied from another Column. The template and copy paths
 * give every attribute a fresh copy with its id cleared. getDiff pairs attributes by name and
 * returns a ColumnDiff whose name stays null unless the names or some attributes differ;
 * StudyTable.getDiff relies on that null name to tell matches from differences.
 */
package com.ralnoro.lsaf.svcs.clinical.study.table.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.AttributeDiff;
import com.ralnoro.lsaf.svcs.clinical.common.client.StandardComparator;
import com.ralnoro.lsaf.svcs.clinical.standards.client.ColumnTemplate;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardAttributeValue;
import com.ralnoro.lsaf.svcs.clinical.standards.client.comparator.ColumnDiff;
import com.ralnoro.lsaf.svcs.core.common.client.AbstractIdentifiable;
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
 * A Column is a component of a StudyTable.
 */

public class Column  extends AbstractIdentifiable implements StandardComparator<Column, ColumnDiff> {

    // Serial Version
    private static final long serialVersionUID = 1L;

    /**
     * Passes a fixed type string to AbstractIdentifiable. The id-and-name constructors use the
     * superclass's no-argument constructor instead, and Column(Column) chains through them.
     */
    public Column(){
        super("sas:domainColumn");
    }

    public Column(String id, String name) {
        this.setId(id);
        this.setName(name);
    }

    public Column(String id, String name, String tableId) {
        this.setId(id);
        this.setName(name);
        this.setTableId(tableId);
    }

    /**
     * Takes only the template's name and attributes, so id, tableId and tableName stay unset. Each
     * attribute is a new copy with its id cleared, so the column shares no attribute objects with
     * the template.
     */
    public Column(ColumnTemplate ct){
        this();
        this.setName(ct.getName());
        Set<StandardAttributeValue> attrs=new HashSet<StandardAttributeValue>(0);
        for(StandardAttributeValue ta:ct.getAttributes()){
            StandardAttributeValue sa=new StandardAttributeValue(ta);
            sa.setId(null);
            attrs.add(sa);
        }
        this.setAttributes(attrs);
    }

    /**
     * Keeps the source's id, name, tableId and tableName but clears every attribute id. The copy
     * therefore keeps the column's identity while its attributes carry no ids.
     */
    public Column(Column column) {
        this(column.getId(), column.getName(), column.getTableId());
        this.setTableName(column.getTableName());

        Set<StandardAttributeValue> attrs=new HashSet<StandardAttributeValue>(0);
        for(StandardAttributeValue ta:column.getAttributes()){
            StandardAttributeValue sa=new StandardAttributeValue(ta);
            sa.setId(null);
            attrs.add(sa);
        }
        this.setAttributes(attrs);
    }

    /**
     * Table Column Name
     */
    private String name;

    /**
     * ID of the table that the column belong to
     */
    private String tableId;
    /**
     * Name of the owning table; unlike tableId it plays no part in equals or hashCode.
     */
    private String tableName;

    /**
     * Table Column attributes (Meta data about the column)
     */
    private Set<StandardAttributeValue> attributes;

    {
        // Runs before every constructor body, so attributes start as an empty set and not null.
        // getDiff loops over both columns' sets, so they must stay non-null when it runs.
        attributes = new HashSet<StandardAttributeValue>(0);
    }


    /**
     * @return the name
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the attributes
     */
    public Set<StandardAttributeValue> getAttributes() {
        return attributes;
    }

    /**
     * @param attributes the attributes to set
     */
    public void setAttributes(Set<StandardAttributeValue> attributes) {
        this.attributes = attributes;
    }


    /**
     * Mixes the superclass hash with id, name and tableId, matching equals. Changing any of these
     * while the column sits in a HashSet, such as StudyTable's columns, leaves it filed under its
     * old hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((this.getId() == null) ? 0 : this.getId().hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((tableId == null) ? 0 : tableId.hashCode());
        return result;
    }

    /**
     * Two nulls count as equal for each of id, name and tableId. Attributes and tableName are
     * ignored, so columns with the same identity but different metadata are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        Column other = (Column) obj;
        if (this.getId() == null) {
            if (other.getId() != null)
                return false;
        } else if (!this.getId().equals(other.getId()))
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        if (tableId == null) {
            if (other.tableId != null)
                return false;
        } else if (!tableId.equals(other.tableId))
            return false;
        return true;
    }

    /**
     * @return the tableId
     */
    public String getTableId() {
        return tableId;
    }

    /**
     * @param tableId the tableId to set
     */
    public void setTableId(String tableId) {
        this.tableId = tableId;
    }


    /**
     * @return the tableName
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * @param tableName the tableName to set
     */
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }


    /**
     * other must be non-null, and this column's name must be non-null because equals is called on
     * it.
     */
    @Override
    public ColumnDiff getDiff(Column other){
        Assert.notNull(other,"Column object to compare is required.");

        ColumnDiff cd = new ColumnDiff();

        // compare names
        if (!this.getName().equals(other.getName())) {
            cd.setFromName(this.getName());
            cd.setToName(other.getName());
            cd.setName(this.getName());
            cd.setFromId(this.getId());
            cd.setToId(other.getId());
        }


        // color code column attributes
        Set<AttributeDiff> attributesDiff = new HashSet<AttributeDiff>();
        // The empty set is attached first so the result never carries a null attribute set. It is
        // replaced below only when a difference is found.
        cd.setAttributesDiff(attributesDiff);

        Set<StandardAttributeValue> alist1 = this.getAttributes();
        Set<StandardAttributeValue> alist2 = other.getAttributes();

        // Splits attribute names into those on both sides, those only on other (additions) and
        // those only here (removals). In the maps below, a later attribute with the same name
        // replaces an earlier one.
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
                // A name from getExisting is in both maps. A result with a non-null name is kept
                // as a real difference.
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
                    // An added attribute with a null or empty value is not a change. For example,
                    // if other adds Length=8 and Format with an empty value, only Length is
                    // recorded, from "" to 8. Removals below follow the same rule.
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
                    AttributeDiff newad = new AttributeDiff();
                    newad.setName(sav.getName());
                    newad.setToValue(""); // removed attr, value is ""
                    newad.setFromValue(sav.getValue());
                    newad.setFromId(sav.getId());
                    attrDifferences.add(newad);
                }
            }
        }


        // now check if any differences detected

        if (!attrDifferences.isEmpty()) {
            // For example, suppose this column has Label=Age and Type=Num, and other has Label=Age
            // in years and Length=8. If Label's own diff reports the change, three entries are
            // kept: Label changed, Type removed and Length added.
            cd.setName(this.getName());
            cd.setFromId(this.getId());
            cd.setToId(other.getId());
            cd.setAttributesDiff(attrDifferences);
        }

        return cd;
    }


    /**
     * Gets list of Attribute names from list of StandardAttributeValue objects
     *
     * @param attrs the attributes, may be null
     * @return the attribute names
     */
    private List<String> getAttributeNames(Set<StandardAttributeValue> attrs) {
        // Null input yields an empty list, and null names are kept as entries.
        List<String> retList = new ArrayList<String>();
        if (attrs != null) {
            for (StandardAttributeValue a : attrs) {
                retList.add(a.getName());
            }
        }
        return retList;
    }


}
