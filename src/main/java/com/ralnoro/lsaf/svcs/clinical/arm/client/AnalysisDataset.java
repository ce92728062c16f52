/*
 * Holds one analysis dataset's metadata, meaning its table name, analysis columns and where
 * clause, and links it to a TLF and an analysis result by id and identifier. equals and hashCode
 * define identity from the TLF id, result id, the inherited id and the case-insensitive name.
 * getDiff compares two datasets by name and then by the attribute list that
 * AnalysisResultsAttributeHelper builds from each side. The resulting AnalysisDatasetDiff records
 * which attributes were changed, added or removed.
 */
package com.ralnoro.lsaf.svcs.clinical.arm.client;

import com.ralnoro.lsaf.svcs.clinical.arm.client.comparator.AnalysisDatasetDiff;
import com.ralnoro.lsaf.svcs.clinical.common.client.AttributeDiff;
import com.ralnoro.lsaf.svcs.clinical.common.client.StandardComparator;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardAttributeValue;
import com.ralnoro.lsaf.svcs.core.common.client.AbstractIdentifiable;
import com.ralnoro.lsaf.svcs.core.utils.client.Assert;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionDiff;
import com.ralnoro.lsaf.svcs.core.utils.client.EqualsUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Analysis Dataset holding information for an Analysis Result.
 */
public class AnalysisDataset extends AbstractIdentifiable implements StandardComparator<AnalysisDataset, AnalysisDatasetDiff> {

    /** The serialVersionUID. */
    private static final long serialVersionUID = 1L;

    /**
     * Part of equals and hashCode, together with resultId, the inherited id and name;
     * tlfIdentifier, resultIdentifier, analysisColumns and whereClause play no part in identity.
     */
    private String tlfId;
    private String tlfIdentifier;
    private String resultId;
    private String resultIdentifier;
    /**
     * Compared case-insensitively in equals and hashed to match in hashCode; it also appears as
     * the "Table" attribute that getDiff compares.
     */
    private String name;
    private String analysisColumns;
    private String whereClause;

    /**
     * Default constructor
     */
    public AnalysisDataset() {
        // The type string goes to AbstractIdentifiable; the fields all start null until the
        // setters fill them.
        super("sas:analysisDataset");
    }

    /**
     * Get the targetDataset
     * 
     * @return
     */
    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Get the value of analysisColumns
     * 
     * @return
     */
    public String getAnalysisColumns() {
        return analysisColumns;
    }

    public void setAnalysisColumns(String analysisColumns) {
        this.analysisColumns = analysisColumns;
    }

    /**
     * Get the whereClause
     * 
     * @return
     */
    public String getWhereClause() {
        return whereClause;
    }

    public void setWhereClause(String whereClause) {
        this.whereClause = whereClause;
    }

    /**
     * Get the tlfId
     * 
     * @return
     */
    public String getTlfId() {
        return tlfId;
    }

    public void setTlfId(String tlfId) {
        this.tlfId = tlfId;
    }

    /**
     * Get the tlfIdentifier
     * 
     * @return
     */
    public String getTlfIdentifier() {
        return tlfIdentifier;
    }

    public void setTlfIdentifier(String tlfIdentifier) {
        this.tlfIdentifier = tlfIdentifier;
    }

    /**
     * Get the resultId
     * 
     * @return
     */
    public String getResultId() {
        return resultId;
    }

    public void setResultId(String resultId) {
        this.resultId = resultId;
    }

    /**
     * Get the resultIdentifier
     * 
     * @return
     */
    public String getResultIdentifier() {
        return resultIdentifier;
    }

    public void setResultIdentifier(String resultIdentifier) {
        this.resultIdentifier = resultIdentifier;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "AnalysisDataset [id=" + this.getId() + ", tlfId=" + tlfId + ", resultId=" + resultId + ", name=" + name + ", whereClause=" + whereClause + ", columns=" + analysisColumns + "]";
    }

    /**
     * Hashes the same four fields that equals compares, in the same way, so equal objects hash
     * alike. The name goes through caseInsensitiveHash because equals uses equalsIgnoreCase;
     * String.hashCode would give "ADSL" and "adsl" different hashes even though they are equal
     * here.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ( ( tlfId == null ) ? 0 : tlfId.hashCode() );
        result = prime * result + ( ( resultId == null ) ? 0 : resultId.hashCode() );
        result = prime * result + ( ( this.getId() == null ) ? 0 : this.getId().hashCode() );
        result = prime * result + ( ( name == null ) ? 0 : caseInsensitiveHash(name) );
        return result;
    }

    /**
     * Hash of a string that is the same for strings matched by equalsIgnoreCase.
     */
    private static int caseInsensitiveHash(String s) {
        int h = 0;
        for (int i = 0; i < s.length(); ) {
            final int cp = s.codePointAt(i);
            // Folding each code point to upper and then to lower case gives one value for letters
            // that equalsIgnoreCase treats as equal. For example, 'A' and 'a' both become 'a'.
            // Stepping by charCount keeps a surrogate pair together as one code point.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
            i += Character.charCount(cp);
        }
        return h;
    }

    /**
     * Two instances are equal only if they are the same class and their tlfId, resultId and id
     * match exactly, treating null as equal only to null. Their names must match ignoring case.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final AnalysisDataset other = (AnalysisDataset) obj;
        if (tlfId == null) {
            if (other.tlfId != null) {
                return false;
            }
        }
        else if (!tlfId.equals(other.tlfId)) {
            return false;
        }
        if (resultId == null) {
            if (other.resultId != null) {
                return false;
            }
        }
        else if (!resultId.equals(other.resultId)) {
            return false;
        }
        if (this.getId() == null) {
            if (other.getId() != null) {
                return false;
            }
        }
        else if (!this.getId().equals(other.getId())) {
            return false;
        }
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        }
        else if (!name.equalsIgnoreCase(other.name)) {
            return false;
        }
        return true;
    }

    /**
     * Builds an AnalysisDatasetDiff from this dataset to other; other must not be null. The diff's
     * name and ids are set only when the names differ or some attribute differs, so callers can
     * treat a diff with a null name as "no change". fromName and toName are always filled.
     */
    @Override
    public AnalysisDatasetDiff getDiff(AnalysisDataset other) {
        Assert.notNull(other, "Analysis Dataset to compare is required.");
        final AnalysisDatasetDiff add = new AnalysisDatasetDiff();
        final Set<AttributeDiff> attributesDiff = new HashSet<AttributeDiff>();
        add.setAttributesDiff(attributesDiff);

        // Compare names
        if (!EqualsUtils.equals(this.getName(), other.getName())) {
            // The name stays null when the names match and no attribute differs, which marks the
            // diff as empty.
            add.setName(this.getName());
            add.setFromId(this.getId());
            add.setToId(other.getId());
        }
        add.setFromName(this.getName());
        add.setToName(other.getName());

        // Compare Attributes
        final List<StandardAttributeValue> alist1 = AnalysisResultsAttributeHelper.getAnalysisDatasetAttributes(this);
        final List<StandardAttributeValue> alist2 = AnalysisResultsAttributeHelper.getAnalysisDatasetAttributes(other);
        // The names of this side are the first collection, so additions are names only other has
        // and removals are names only this has.
        final CollectionDiff<String> attrdiff = new CollectionDiff<String>(this.getAttributeNames(alist1), this.getAttributeNames(alist2));
        // The helper yields each attribute name at most once, so keying by name loses nothing.
        final Map<String, StandardAttributeValue> attrMap1 = new HashMap<String, StandardAttributeValue>();
        for (StandardAttributeValue attribute : alist1) {
            attrMap1.put(attribute.getName(), attribute);
        }
        final Map<String, StandardAttributeValue> attrMap2 = new HashMap<String, StandardAttributeValue>();
        for (StandardAttributeValue attribute : alist2) {
            attrMap2.put(attribute.getName(), attribute);
        }
        final Set<AttributeDiff> attrDifferences = new HashSet<AttributeDiff>();
        // Check for differences between Attributes both exist - may have different values
        Collection<String> existingAttrs = attrdiff.getExisting();
        if (existingAttrs != null && !existingAttrs.isEmpty()) {
            for (String key : existingAttrs) {
                // Both maps hold every name that getExisting returns. A returned AttributeDiff
                // with no name is taken to mean the values match and is skipped.
                final AttributeDiff ad = attrMap1.get(key).getDiff(attrMap2.get(key));
                if (ad.getName() != null) {
                    attrDifferences.add(ad);
                }
            }
        }
        // Check for Added
        if (attrdiff.hasChanges()) {
            Collection<String> addedAttrs = attrdiff.getAdditions();
            if (addedAttrs != null && !addedAttrs.isEmpty()) {
                for (String key : addedAttrs) {
                    StandardAttributeValue sav = attrMap2.get(key);

                    // set only if actual value.
                    if (sav.getValue() != null && !sav.getValue().toString().isEmpty()) {
                        // For example, if other has Where Clause "AGE>18" and this has none, the
                        // diff records fromValue "" and toValue "AGE>18".
                        final AttributeDiff newad = new AttributeDiff();
                        newad.setName(sav.getName());
                        newad.setFromValue("");
                        newad.setToValue(sav.getValue());
                        newad.setToId(sav.getId());
                        attrDifferences.add(newad);
                    }
                }
            }
            // Check for Removed
            Collection<String> removedAttrs = attrdiff.getRemovals();
            // This mirrors the additions, with this side's value as fromValue and "" as toValue.
            if (removedAttrs != null && !removedAttrs.isEmpty()) {
                for (String key : removedAttrs) {
                    StandardAttributeValue sav = attrMap1.get(key);

                    // set only if actual value.
                    if (sav.getValue() != null && !sav.getValue().toString().isEmpty()) {
                        final AttributeDiff remad = new AttributeDiff();
                        remad.setName(sav.getName());
                        remad.setToValue("");
                        remad.setFromValue(sav.getValue());
                        remad.setFromId(sav.getId());
                        attrDifferences.add(remad);
                    }
                }
            }
        }
        // When there is no attribute difference, the empty set installed at the start stays in the
        // diff.
        if (!attrDifferences.isEmpty()) {
            add.setName(this.getName());
            add.setFromId(this.getId());
            add.setToId(other.getId());
            add.setAttributesDiff(attrDifferences);
        }
        return add;
    }

    /**
     * A null list gives an empty list, so CollectionDiff always receives two non-null collections.
     */
    private List<String> getAttributeNames(List<StandardAttributeValue> attributes) {
        List<String> retList = new ArrayList<String>();
        if (attributes != null) {
            for (StandardAttributeValue attr : attributes) {
                retList.add(attr.getName());
            }
        }
        return retList;
    }

}
