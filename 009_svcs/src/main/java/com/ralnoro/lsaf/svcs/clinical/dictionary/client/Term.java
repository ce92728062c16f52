/*
 * Models one dictionary term as a typed identifiable object and compares two terms. The term holds
 * coded and decoded values, a code, a definition, synonyms, display and rank orders, a preferred
 * term and an extension flag. getDiff first checks the coded values directly. It then turns both
 * terms into name/value lists through getAttributes, leaves the coded value out of the name lists,
 * and compares same-named attributes one by one. The results go into a TermDiff as matches,
 * differences, additions and removals. Equality uses only the id and the coded value, so two equal
 * terms can differ in every other field.
 */
package com.ralnoro.lsaf.svcs.clinical.dictionary.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.AttributeDiff;
import com.ralnoro.lsaf.svcs.clinical.common.client.StandardCollectionDiff;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.comparator.TermDiff;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardAttributeValue;
import com.ralnoro.lsaf.svcs.core.common.client.AbstractIdentifiable;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionDiff;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.util.Assert;
import org.springframework.util.ObjectUtils;

/**
 * This class definition represents a single Dictionary Term item.
 * 
 */
public class Term extends AbstractIdentifiable implements DictionaryComparator<Term, TermDiff> {

    private static final long serialVersionUID = 1L;
    /**
     * Type identifier given to the parent by the first three constructors and returned by
     * getTypeId.
     */
    public static final String OBJECT_TYPE = "sas:codeListItem";
    
    private String dictionaryId;
    private String codeListId;
    private String name;
    private String shortName;
    private String codedValue;
    private String decodedValue;
    private String code;
    private Integer displayOrder;
    /**
     * Nullable; getRankAsString renders null as an empty string.
     */
    private Float rankOrder;
    private String synonyms;
    private String definition;
    private String preferredTerm;
    /**
     * Kept as text; only the exact, case-sensitive value "Yes" makes isExtension true.
     */
    private String isExtension;
    
    public Term() {    
        super(OBJECT_TYPE);
    }    
    
  
    public Term(String id) {
        super(OBJECT_TYPE, id);
   }

   public Term(String id, String codedValue) {
       super(OBJECT_TYPE, id);  
       this.codedValue = codedValue;
   }

	
	/**
	 * Copies the id, codes, values, definition, orders, preferred term and synonyms from the given
	 * term; name and short name are not copied. The extension flag is normalized, so a source
	 * value of null, "yes" or anything other than "Yes" becomes "No". A null argument throws a
	 * NullPointerException on the first getter call.
	 */
	public Term(Term term) {
		this.setId(term.getId());
		this.setCode(term.getCode());
		this.setCodedValue(term.getCodedValue());
		this.setCodeListId(term.getCodeListId());
		this.setDictionaryId(term.getDictionaryId());
		this.setDecodedValue(term.getDecodedValue());
		this.setDefinition(term.getDefinition());
		this.setDisplayOrder(term.getDisplayOrder());
		this.setExtension(term.isExtension() ? "Yes" : "No");
		this.setPreferredTerm(term.getPreferredTerm());
		this.setRankOrder(term.getRankOrder());
		this.setSynonyms(term.getSynonyms());
	}
	
	public void setName(String name) {
	    this.name = name;
	}
	
	public String getCodeListId() {
		return codeListId;
	}

	public void setCodeListId(String codeListId) {
		this.codeListId = codeListId;
	}
	
	public String getCodedValue() {
		return codedValue;
	}

	public void setCodedValue(String codedValue) {
		this.codedValue = codedValue;
	}

	public String getDecodedValue() {
		return decodedValue;
	}

	public void setDecodedValue(String decodedValue) {
		this.decodedValue = decodedValue;
	}
	
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Integer getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(Integer displayOrder) {
		this.displayOrder = displayOrder;
	}

	public Float getRankOrder() {
		return rankOrder;
	}

	public void setRankOrder(Float rankOrder) {
		this.rankOrder = rankOrder;
	}

	public String getSynonyms() {
		return synonyms;
	}

	public void setSynonyms(String synonyms) {
		this.synonyms = synonyms;
	}
	
	public String getDefinition() {
		return definition;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}
	
	public String getPreferredTerm() {
		return preferredTerm;
	}

	public void setPreferredTerm(String preferredTerm) {
		this.preferredTerm = preferredTerm;
	}

	public boolean isExtension() {
		return "Yes".equals(isExtension);
	}

	public void setExtension(String isExtension) {
		this.isExtension = isExtension;
	}
	
	public String getExtension() {
		return isExtension;
	}

    /**
     * Builds a fresh list of nine name/value pairs in a fixed order on each call, and getDiff
     * pairs entries by these names. "Coded Value" must keep this exact spelling because
     * getAttributeNames filters it out by that string. Extension is always rendered as "Yes" or
     * "No" rather than the stored text.
     */
    public List<StandardAttributeValue> getAttributes() {
        List<StandardAttributeValue> attributeMap = new ArrayList<StandardAttributeValue>();
		attributeMap.add(new StandardAttributeValue("Coded Value", getCodedValue()));
		attributeMap.add(new StandardAttributeValue("Code", getCode()));
        attributeMap.add(new StandardAttributeValue("Decoded Value", getDecodedValue()));
		attributeMap.add(new StandardAttributeValue("Definition", getDefinition()));
		attributeMap.add(new StandardAttributeValue("Display Order", getDisplayOrder()));
		attributeMap.add(new StandardAttributeValue("Extension", isExtension() ? "Yes" : "No"));
		attributeMap.add(new StandardAttributeValue("Preferred Term", getPreferredTerm()));
		attributeMap.add(new StandardAttributeValue("Rank Order", getRankOrder()));
		attributeMap.add(new StandardAttributeValue("Synonyms", getSynonyms()));

        return attributeMap;
    }
    
    /**
     * @return the dictionaryId
     */
    public String getDictionaryId() {
        return dictionaryId;
    }


    /**
     * @param dictionaryId the dictionaryId to set
     */
    public void setDictionaryId(String dictionaryId) {
        this.dictionaryId = dictionaryId;
    }

    /**
     * Returns the names in list order and skips "Coded Value", because getDiff compares coded
     * values separately before the attribute pass. A null list yields an empty list, and an
     * attribute with a null name would throw a NullPointerException here.
     */
    private List<String> getAttributeNames(List<StandardAttributeValue> valueList) {
    	List<String> retList = new ArrayList<String>();
    	if(valueList != null) {
    		for(StandardAttributeValue attribute : valueList) {
    			if(!attribute.getName().equals("Coded Value")){
    				retList.add(attribute.getName());
    			}
    		}
    	}
    	return retList;
    }
    
    /**
     * @return the shortName
     */
    public String getShortName() {
        return shortName;
    }


    /**
     * @param shortName the shortName to set
     */
    public void setShortName(String shortName) {
        this.shortName = shortName;
    }


    /**
     * Strips everything from the first period on if the rank ends with "." or ".0".
     *
     * @return the rank order as a string, never ending in .0, or an empty string if there is no rank.  
     */
    public String getRankAsString() {
    	// For example, a rank of 3.0f prints as "3.0" and comes back as "3", while 2.5f stays
    	// "2.5". A value Float prints in exponent form, such as "1.0E10", does not end in ".0" and
    	// is returned unchanged.
    	if(rankOrder == null) {
    		return "";
    	}
    	
    	String rankString = rankOrder.toString();
        
        if(rankString.endsWith(".") || rankString.endsWith(".0")) {
        	rankString = rankString.substring(0, rankString.indexOf('.')); 
        }
    	return rankString;
    }


	@Override
	public String getName() {
	    return name;
	}

	@Override
	public String getTypeId() {
		return OBJECT_TYPE;
	}
    
	@Override
	public TermDiff getDiff(Term otherTerm) {
		// Spring's Assert throws IllegalArgumentException with this message when the other term is
		// null.
		Assert.notNull(otherTerm, "Term to compare is required.");
        TermDiff diff = new TermDiff();
        
        // code
        if (!ObjectUtils.nullSafeEquals(this.getCodedValue(), otherTerm.getCodedValue())) {
            // Reached only when the coded values differ, with null matching only null; records
            // both coded values and both ids.
            diff.setFromCodedValue(this.getCodedValue());
            diff.setToCodedValue(otherTerm.getCodedValue());
            diff.setCodedValue(this.getCodedValue());
            diff.setFromId(this.getId());
            diff.setToId(otherTerm.getId());
        }
        
        //attributes
        StandardCollectionDiff<StandardAttributeValue, AttributeDiff> attributesCollectionDiff = new StandardCollectionDiff<StandardAttributeValue, AttributeDiff>();
        // The collection diff is attached before it is filled, so the later setDifferences,
        // setMatches, setAdditions and setRemovals calls act on this same attached object.
        diff.setAttributesDiff(attributesCollectionDiff);
        List<StandardAttributeValue> alist1 = getAttributes();
        List<StandardAttributeValue> alist2 = otherTerm.getAttributes();

		// Both name lists come from getAttributes and hold the same eight names. Additions are
		// later looked up in the other term's map and removals in this term's map.
		CollectionDiff<String> attrdiff = new CollectionDiff<String>(getAttributeNames(alist1), getAttributeNames(alist2));
		
        // Indexes each side by attribute name so that each shared name can fetch its counterpart;
        // getAttributes produces distinct names, so no entry is overwritten.
        Map<String, StandardAttributeValue> attrMap1 = new HashMap<String, StandardAttributeValue>();
		for (StandardAttributeValue attribute : alist1) {
			attrMap1.put(attribute.getName(), attribute);
		}

        Map<String, StandardAttributeValue> attrMap2 = new HashMap<String, StandardAttributeValue>();
		for (StandardAttributeValue attribute : alist2) {
			attrMap2.put(attribute.getName(), attribute);
		}
		
		
        List<AttributeDiff> attrDifferences = new ArrayList<AttributeDiff>();
        List<StandardAttributeValue> attrMatches = new ArrayList<StandardAttributeValue>(); 
        Collection<String> existingAttrs = attrdiff.getExisting();
        if (existingAttrs != null && !existingAttrs.isEmpty()) {
            for (String key : existingAttrs) {
                // A returned diff with a null name counts as a match and stores this term's value;
                // a diff with a name is a real difference; a null result is ignored. A name
                // missing from either map would throw a NullPointerException here.
                AttributeDiff difference = attrMap1.get(key).getDiff(attrMap2.get(key));
                if (difference != null) {
                	if(difference.getName() == null) {
                    	attrMatches.add(attrMap1.get(key));
                	}
                	else {
                		attrDifferences.add(difference);
                	}
                }
            }
        }            
        // check if there were any 
        if (!attrDifferences.isEmpty()) { 
        	// Mark the entire term as different and set the ids
        	diff.setCodedValue(this.getCodedValue());
            diff.setFromId(this.getId());
            diff.setToId(otherTerm.getId());
            attributesCollectionDiff.setDifferences(attrDifferences);            
        }
        if (!attrMatches.isEmpty()) { 
        	attributesCollectionDiff.setMatches(attrMatches);            
        }

        // Additions and removals mark the term the same way differences do, so the ids are set
        // after any attribute change even when the coded values matched.
        Collection<String> additionAttrs = attrdiff.getAdditions();
        List<StandardAttributeValue> attrAdded = new ArrayList<StandardAttributeValue>(); 
        
        if (additionAttrs != null && !additionAttrs.isEmpty()) {
			for (String key : additionAttrs) {
				attrAdded.add(attrMap2.get(key));
			}
        }
        
        // check if there were any 
        if (!attrAdded.isEmpty()) { 
            attributesCollectionDiff.setAdditions(attrAdded); 
        	diff.setCodedValue(this.getCodedValue());
            diff.setFromId(this.getId());
            diff.setToId(otherTerm.getId());
        }
        
        Collection<String> removeAttrs = attrdiff.getRemovals();
        List<StandardAttributeValue> attrRemoved = new ArrayList<StandardAttributeValue>(); 
        
        if (removeAttrs != null && !removeAttrs.isEmpty()) {
			for (String key : removeAttrs) {
				attrRemoved.add(attrMap1.get(key));
			}
        }
        
        // check if there were any 
        if (!attrRemoved.isEmpty()) {
        	diff.setCodedValue(this.getCodedValue());
            diff.setFromId(this.getId());
            diff.setToId(otherTerm.getId());
            attributesCollectionDiff.setRemovals(attrRemoved);
        }

        // Ids are filled only on a coded value change or on an attribute difference, addition or
        // removal.
        return diff;
	}

	
    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Mixes the parent's hash with the coded value's hash using the multiplier 31 and counts a
        // null coded value as 0.
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((getCodedValue() == null) ? 0 : getCodedValue().hashCode());
        return result;
    }


    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        // if the objects are exactly the same
        if (this == obj) 
            return true;
        
        // Because the class check fails only when obj is also not a Term, any Term instance,
        // including a subclass, goes on to the field comparison.
        if (obj == null || ((getClass() != obj.getClass()) && !(obj instanceof Term)))
            return false;
        
        // same instance type
        Term other = (Term) obj;
        
        // id
        if (this.getId() == null) {
            // The ids must both be null or be equal.
            if (other.getId() != null)
                return false;
        } 
        else if (!this.getId().equals(other.getId())) {
            return false;
        }
        
        // coded value
        if (codedValue == null) {
            // The coded values must both be null or be equal; no other field takes part, so terms
            // that differ only in definition or rank are equal.
            if (other.codedValue != null)
                return false;
        } 
        else if (!codedValue.equals(other.codedValue)) {
            return false;
        }
      
        // at this point the objects are "equal" in that they represent the same term
        return true;
    }


    @Override
    public String toString() {
        // Lists the identity, location and value fields; name, short name and the extension flag
        // are left out.
        return "Term Item [" + 
               	" id =" + this.getId() + 
               	", " +  " dictionaryid =" + this.getDictionaryId() +
               	", " +  " codelistid =" + this.getCodeListId() +
               	", " +  " codedValue =" + this.getCodedValue() + 
               	", " +  " code =" + this.getCode()+ 
               	", " +  " decode =" + this.getDecodedValue() + 
               	", " +  " preferredTerm =" + this.getPreferredTerm() + 
               	", " +  " definition =" + this.getDefinition() + 
                ", " +  " synonms =" + this.getSynonyms() +
                ", " +  " displayOrder =" + this.getDisplayOrder() +
                ", " +  " rankOrder =" + this.getRankOrder() +
               "]";
    }

}
