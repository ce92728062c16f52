/*
 * Holds one analysis dataset entry tied to an analysis result, and compares two such entries into
 * an AnalysisDatasetDiff. Identity for equals and hashCode rests on the result id, the inherited
 * id and the name, and the name is compared without regard to case. The where clause, the columns
 * and the result identifier play no part in identity. getDiff turns both objects into attribute
 * lists through AnalysisResultsAttributeHelper and keys them by attribute name. It then splits the
 * names into shared, added and removed, and records an AttributeDiff for each real change.
 */
package com.ralnoro.lsaf.svcs.clinical.arm.client;

import com.ralnoro.lsaf.svcs.clinical.arm.client.comparator.AnalysisDatasetDiff;
import com.ralnoro.lsaf.svcs.clinical.arm.client.AnalysisResultsAttributeHelper;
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

public class AnalysisDataset extends AbstractIdentifiable implements StandardComparator<AnalysisDataset, AnalysisDatasetDiff> {
	private static final long serialVersionUID = 1L;
	
	private String resultId;
	private String resultIdentifier;
	private String name;
	private String analysisColumns;
	private String whereClause;

	public AnalysisDataset() {
	    // Passes a fixed type string to AbstractIdentifiable, so every instance carries the same
	    // one.
	    super("sas:analysisDataset");
	}

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAnalysisColumns() {
        return analysisColumns;
    }

    public void setAnalysisColumns(String analysisColumns) {
        this.analysisColumns = analysisColumns;
    }

    public String getWhereClause() {
        return whereClause;
    }

    public void setWhereClause(String whereClause) {
        this.whereClause = whereClause;
    }

    public String getResultId() {
        return resultId;
    }

    public void setResultId(String resultId) {
        this.resultId = resultId;
    }
    
    public String getResultIdentifier() {
        return resultIdentifier;
    }
    
    public void setResultIdentifier(String resultIdentifier) {
        this.resultIdentifier = resultIdentifier;
    }
    
    @Override
    public String toString() {
        // The result identifier is not printed, so two objects that differ only there print alike.
        return "AnalysisDataset [id=" + getId() + ", resultId=" + resultId + ", name=" + name + ", whereClause=" + whereClause + ", columns=" + analysisColumns + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the same three fields that equals checks, so objects that are equal give equal
        // hashes.
        result = prime * result + ((resultId == null) ? 0 : resultId.hashCode());
        result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
        // The name goes through caseInsensitiveHash rather than String.hashCode because equals
        // matches names with equalsIgnoreCase; "ADSL" and "adsl" must hash alike.
        result = prime * result + ((name == null) ? 0 : caseInsensitiveHash(name));
        return result;
    }

    /**
     * Hashes one code point at a time with the multiplier 31, as String.hashCode does, but first
     * upper-cases and then lower-cases each code point, the same two folds equalsIgnoreCase
     * applies. For "Ab" and "aB" both folds give 'a' then 'b', so h = 31*97 + 98 = 3105 for each.
     */
    private static int caseInsensitiveHash(String value) {
        int h = 0;
        for (int i = 0; i < value.length(); ) {
            int cp = value.codePointAt(i);
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
            // Steps by one or two chars, so a surrogate pair is hashed once as a single code
            // point.
            i += Character.charCount(cp);
        }
        return h;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        // Exact class match: an instance of a subclass never equals an AnalysisDataset, even when
        // its fields are the same.
        if (getClass() != obj.getClass()) return false;
        AnalysisDataset other = (AnalysisDataset) obj;
        // For each field, null equals only null; resultId and id must match exactly.
        if (resultId == null) {
            if (other.resultId != null) return false;
        } else if (!resultId.equals(other.resultId)) return false;
        if (getId() == null) {
        	if (other.getId() != null) return false;
        } else if (!getId().equals(other.getId())) return false;
        if (name == null) {
        	if (other.name != null) return false;
        } else if (!name.equalsIgnoreCase(other.name)) return false;
        return true;
    }
    
    @Override
    public AnalysisDatasetDiff getDiff(AnalysisDataset other) {
        // The other dataset is required because every later step reads its name, id and
        // attributes.
        Assert.notNull(other, "Analysis Dataset to compare is required.");
        AnalysisDatasetDiff diff = new AnalysisDatasetDiff();
        Set<AttributeDiff> attributesDiff = new HashSet<AttributeDiff>();
        // Starts with an empty set, so a diff with no changes still carries a non-null set; it is
        // replaced at the end only when differences were found.
        diff.setAttributesDiff(attributesDiff);
        // A name change alone marks the diff by filling in the name and both ids.
        if (!EqualsUtils.equals(getName(), other.getName())) {
            diff.setName(getName());
            diff.setFromId(this.getId());
            diff.setToId(other.getId());
        }
        // The from and to names are filled in every case, changed or not.
        diff.setFromName(this.getName());
        diff.setToName(other.getName());
        
        List<StandardAttributeValue> attributes1 = AnalysisResultsAttributeHelper.getAnalysisDatasetAttributes(this);
        List<StandardAttributeValue> attributes2 = AnalysisResultsAttributeHelper.getAnalysisDatasetAttributes(other);

        // Compares the two name lists; the lookups below read additions from other's map and
        // removals from this object's map.
        CollectionDiff<String> attrDiff = new CollectionDiff<String>(getAttributeNames(attributes1), getAttributeNames(attributes2)); 
        
        // Keyed by attribute name; if a list holds two attributes with the same name, the later
        // one wins.
        Map<String, StandardAttributeValue> attrMap1 = new HashMap<String, StandardAttributeValue>();
        for (StandardAttributeValue attribute : attributes1) {
            attrMap1.put(attribute.getName(), attribute);
        }
        Map<String, StandardAttributeValue> attrMap2 = new HashMap<String, StandardAttributeValue>();
        for (StandardAttributeValue attribute : attributes2) {
            attrMap2.put(attribute.getName(), attribute);
        }
        Set<AttributeDiff> attrDifferences = new HashSet<AttributeDiff>();
       
        // existing attribute values
        Collection<String> existingAttrs = attrDiff.getExisting();
        if (existingAttrs != null && !existingAttrs.isEmpty()) {
        	for (String key : existingAttrs) {
        		AttributeDiff attributeDiff = new AttributeDiff();
        		// Each shared name is compared through StandardAttributeValue.getDiff, and only
        		// results with a non-null name are kept.
        		attributeDiff = attrMap1.get(key).getDiff(attrMap2.get(key));
        		if (attributeDiff.getName() != null) {
        			attrDifferences.add(attributeDiff);
        		}
        	}
        }
        // Additions and removals are examined only when CollectionDiff reports changes.
        if (attrDiff.hasChanges()) {
            // added values
            Collection<String> addedAttrs = attrDiff.getAdditions();
            if (addedAttrs != null && !addedAttrs.isEmpty()) {
            	for (String key : addedAttrs) {
            	    StandardAttributeValue attributeValue = attrMap2.get(key);
                    // An added attribute counts only if its value is non-null and its text is
                    // non-empty. It is recorded with fromValue "", the new value as toValue and
                    // the attribute's id as toId.
                    if (attributeValue.getValue() != null && !attributeValue.getValue().toString().isEmpty()) {
            	        AttributeDiff newAttributeDiff = new AttributeDiff();
            	        newAttributeDiff.setName(attributeValue.getName());
            	        newAttributeDiff.setFromValue("");
            	        newAttributeDiff.setToValue(attributeValue.getValue());
            	        newAttributeDiff.setToId(attributeValue.getId());
            	        attrDifferences.add(newAttributeDiff);
                    }
            	}
            }
            // removed values
            Collection<String> removedAttrs = attrDiff.getRemovals();
            if (removedAttrs != null && !removedAttrs.isEmpty()) {
            	for (String key : removedAttrs) {
            	    StandardAttributeValue attributeValue = attrMap1.get(key);
                    // Mirrors the additions branch: the old value becomes fromValue, toValue is ""
                    // and the id goes to fromId.
                    if (attributeValue.getValue() != null && !attributeValue.getValue().toString().isEmpty()) {
            	        AttributeDiff removedAttributeDiff = new AttributeDiff();
            	        removedAttributeDiff.setName(attributeValue.getName());
            	        removedAttributeDiff.setToValue("");
            	        removedAttributeDiff.setFromValue(attributeValue.getValue());
            	        removedAttributeDiff.setFromId(attributeValue.getId());
            	        attrDifferences.add(removedAttributeDiff);
                    }
            	 }
            }
        }
        // Any attribute difference marks the whole diff as changed, setting the name and ids to
        // the same values a name change would have set.
        if (!attrDifferences.isEmpty()) {
        	diff.setName(getName());
        	diff.setFromId(this.getId());
            diff.setToId(other.getId());
            diff.setAttributesDiff(attrDifferences);
        }
        return diff;
    }
    
    /**
     * Only retrieve the list of attribute names from the attributes.
     * @param attributes the list of StandardAttributeValues
     * @return List of attribute names (or empty list if no attributes sent in)
     */
    private List<String> getAttributeNames(List<StandardAttributeValue> attributes) {
        // Keeps the input order, and a name that appears twice stays twice.
        List<String> retList = new ArrayList<String>();
        if (attributes != null) {
            for (StandardAttributeValue attr : attributes) {
                retList.add(attr.getName());
            }
        }
        return retList;
    }
    
}
