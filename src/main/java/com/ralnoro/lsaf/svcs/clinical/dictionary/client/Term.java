/*
 * Represents one dictionary code-list item as a bean and compares two items. getAttributes turns
 * the item's descriptive fields into a fixed list of named attribute values. getDiff pairs those
 * lists by attribute name, passes each pair to the attribute's own getDiff, and sorts the results
 * into matches, differences, additions and removals inside a TermDiff. The coded value is left out
 * of that list comparison and checked on its own. Equality and hashing rest only on the id and the
 * coded value.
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

public class Term extends AbstractIdentifiable implements DictionaryComparator<Term, TermDiff> {
    
	/**
	 * Serial UID
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Same literal that getTypeId returns; both the id-less and the id-taking constructors pass it
	 * to the superclass as the object type.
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
    private Float rankOrder;
    private String synonyms;
    private String definition;
    private String preferredTerm;
    /**
     * Kept as text; only the exact value "Yes" makes isExtension return true.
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
     * Copies field by field through the setters. The extension flag is normalized, so "Yes" stays
     * "Yes" while null, "yes" or any other text becomes "No".
     */
    public Term(Term term) {
    	setId(term.getId());
    	setCode(term.getCode());
    	setCodedValue(term.getCodedValue());
    	setCodeListId(term.getCodeListId());
    	setDictionaryId(term.getDictionaryId());
    	setDecodedValue(term.getDecodedValue());
    	setDefinition(term.getDefinition());
    	setDisplayOrder(term.getDisplayOrder());
    	setExtension(term.isExtension() ? "Yes" : "No");
    	setPreferredTerm(term.getPreferredTerm());
    	setRankOrder(term.getRankOrder());
    	setSynonyms(term.getSynonyms());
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
	
	/**
	 * Case-sensitive: "Yes" gives true, while null, "yes" and "No" all give false.
	 */
	public boolean isExtension() {
		return "Yes".equals(isExtension);
	}
	
	public void setExtension(String isExtension) {
		this.isExtension = isExtension;
	}
	
	/**
	 * Returns the raw stored text, unlike isExtension, so it may be null or whatever string was
	 * set.
	 */
	public String getExtension() {
		return isExtension;
	}

	/**
	 * Builds a new list on each call with nine entries in a fixed order, each keyed by a display
	 * name. getDiff matches entries by these names, so renaming one here changes what counts as
	 * the same attribute. Extension is always emitted as "Yes" or "No", never null.
	 */
	public List<StandardAttributeValue> getAttributes(){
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
	
	public String getDictionaryId() {
		return dictionaryId;
	}

	public void setDictionaryId(String dictionaryId) {
		this.dictionaryId = dictionaryId;
	}
	
	/**
	 * Skips "Coded Value" because getDiff compares the coded value separately; a null list yields
	 * an empty list. Applied to getAttributes output, this leaves the other eight names.
	 */
	private List<String> getAttributeNames(List<StandardAttributeValue> valueList){
		List<String> retList = new ArrayList<String>();
		
		if (valueList !=null){
			for (StandardAttributeValue attribute : valueList){
				if (!attribute.getName().equals("Coded Value")){
					retList.add(attribute.getName());
				}
			}
		}
		return retList;
	}

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }
    /**
     * Drops a whole-number fraction for display. A rank of 2.0f prints as "2.0" and becomes "2",
     * while 2.5f stays "2.5"; a null rank gives an empty string.
     */
    public String getRankAsString() {
        if (this.rankOrder == null) {
            return "";
        }
        String rankString = this.rankOrder.toString();
        if (rankString.endsWith(".") || rankString.endsWith(".0")) {
            rankString = rankString.substring(0, rankString.indexOf("."));
        }
        return rankString;
    }
    
    @Override
    public String getName() {
        return this.name;
    }

	@Override
	public String getTypeId() {
		return "sas:codeListItem";
	}

	/**
	 * The other term must not be null, or Assert throws IllegalArgumentException. Either coded
	 * value may be null; a null and a non-null coded value count as a change.
	 */
	@Override
	public TermDiff getDiff(Term otherTerm) {
		Assert.notNull(otherTerm, "Term to compare is required.");
		
		TermDiff diff = new TermDiff();
		
		// Null-safe: two null coded values count as equal, so no coded-value change is recorded.
		// When the values differ, both sides' values and ids go into the diff, and codedValue
		// takes this term's side.
		if (!ObjectUtils.nullSafeEquals(getCodedValue(), otherTerm.getCodedValue())){
    		diff.setFromCodedValue(getCodedValue());
    		diff.setToCodedValue(otherTerm.getCodedValue());
    		diff.setCodedValue(getCodedValue());
    		diff.setFromId(getId());
    		diff.setToId(otherTerm.getId());
		}
		
		// Attached to the diff before it is filled, so the lists set on it below appear in the
		// returned TermDiff; a category with no entries is never set.
		StandardCollectionDiff<StandardAttributeValue, AttributeDiff> attributesCollectionDiff = new StandardCollectionDiff<StandardAttributeValue, AttributeDiff>(); 
		diff.setAttributesDiff(attributesCollectionDiff);
		
		List<StandardAttributeValue> alist1 = getAttributes();
		List<StandardAttributeValue> alist2 = otherTerm.getAttributes();
		
		// Compares the two name lists. Below, existing names are looked up in both maps, added
		// names only in the other term's map and removed names only in this term's map.
		CollectionDiff<String> attrdiff = new CollectionDiff<String>(getAttributeNames(alist1), getAttributeNames(alist2));
		// Indexes each side by attribute name; the names from getAttributes are unique, so no
		// entry is overwritten.
		Map<String, StandardAttributeValue> attrMap1 = new HashMap<String, StandardAttributeValue>();
		for (StandardAttributeValue attribute : alist1){
			attrMap1.put(attribute.getName(), attribute);
		}
		
		Map<String, StandardAttributeValue> attrMap2 = new HashMap<String, StandardAttributeValue>();
		for (StandardAttributeValue attribute : alist2){
			attrMap2.put(attribute.getName(), attribute);
		}
		
		List<AttributeDiff> attrDifferences = new ArrayList<AttributeDiff>();
		List<StandardAttributeValue> attrMatches = new ArrayList<StandardAttributeValue>();
		Collection<String> existingAttrs = attrdiff.getExisting();
		
		if (existingAttrs != null && !existingAttrs.isEmpty()){
			for (String key : existingAttrs){
				
				AttributeDiff ad = new AttributeDiff();
				// Each pair is compared by the attribute value's own getDiff. A null result is
				// dropped and counts as neither a match nor a difference.
				ad = attrMap1.get(key).getDiff(attrMap2.get(key));
				
				if (ad != null){
					// a diff without a name means the attribute values match
					if (ad.getName() == null){
						attrMatches.add(attrMap1.get(key));
					}else{
						attrDifferences.add(ad);
					}
				}
			}
			
		}
		 
		// Any attribute difference, addition or removal stamps the diff with this term's coded
		// value and both ids. This way a diff whose coded values are equal still shows which terms
		// it belongs to.
		if (!attrDifferences.isEmpty()){
			diff.setCodedValue(this.getCodedValue());
    		diff.setFromId(this.getId());
    		diff.setToId(otherTerm.getId());
			
			attributesCollectionDiff.setDifferences(attrDifferences);
		}
		
		if (!attrMatches.isEmpty()){
			attributesCollectionDiff.setMatches(attrMatches);
		}
		
		Collection<String> additionAttrs = attrdiff.getAdditions();
		List<StandardAttributeValue> attrAdded = new ArrayList<StandardAttributeValue>();
		if (additionAttrs != null && !additionAttrs.isEmpty()){
			for (String key : additionAttrs){
				// Added attributes exist only on the other term, so they are taken from its map.
				attrAdded.add(attrMap2.get(key));
			}
		}
		
		if (!attrAdded.isEmpty()){
			attributesCollectionDiff.setAdditions(attrAdded);
			diff.setCodedValue(this.getCodedValue());
    		diff.setFromId(this.getId());
    		diff.setToId(otherTerm.getId());
		}
		
		Collection<String> removeAttrs = attrdiff.getRemovals();
		List<StandardAttributeValue> attrRemoved = new ArrayList<StandardAttributeValue>();
		if (removeAttrs != null && !removeAttrs.isEmpty()){
			for (String key : removeAttrs){
				// Removed attributes exist only on this term, so they are taken from this term's
				// map.
				attrRemoved.add(attrMap1.get(key));
			}
		}
		
		if (!attrRemoved.isEmpty()){
			diff.setCodedValue(this.getCodedValue());
    		diff.setFromId(this.getId());
    		diff.setToId(otherTerm.getId());
			attributesCollectionDiff.setRemovals(attrRemoved);
		}
		// Returned even when the terms are alike. In that case codedValue, fromId and toId stay
		// null, and the attribute diff holds at most matches.
		return diff;
		
	}
	

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Combines the superclass hash with the coded value; a null coded value contributes 0.
		result = prime * result + ((getCodedValue() == null) ? 0 : getCodedValue().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Rejects only objects that are not Terms, so an instance of any Term subclass can compare
		// equal to a plain Term.
		if (getClass() != obj.getClass() && !(obj instanceof Term))
			return false;
		// Only the id and the coded value decide equality. Two terms that differ just in name,
		// code or definition are equal.
		Term other = (Term) obj;
		if (this.getId() == null) {
			if (other.getId() != null)
				return false;
		} else if (!this.getId().equals(other.getId()))
			return false;
		if (codedValue == null) {
			if (other.codedValue != null)
				return false;
		} else if (!codedValue.equals(other.codedValue))
			return false;
		return true;
	}
	
	@Override
	public  String toString() {
		// Leaves out the name, the short name and the extension flag.
		return "Term Item [ id =" + this.getId() 
				+ ",  dictionaryid =" + this.getDictionaryId() 
		        + ",  codelistid =" + this.getCodeListId()
		        + ",  codedValue =" + this.getCodedValue()
		        + ",  code =" + this.getCode()
		        + ",  decode =" + this.getDecodedValue()
		        + ",  preferredTerm =" + this.getPreferredTerm()
		        + ",  definition =" + this.getDefinition()
				+ ",  synonms =" + this.getSynonyms() 
				+ ",  displayOrder =" + this.getDisplayOrder()  
				+ ",  rankOrder =" + this.getRankOrder()  
				+ "]";
	}

}
