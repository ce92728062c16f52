/*
 * Holds one code-list item of a dictionary as plain properties and compares two items attribute by
 * attribute. The type id passed to the superclass always comes from OBJECT_TYPE. getAttributes
 * turns the fields into a fixed list of named values. getDiff builds one such list for each term,
 * pairs entries by name and sorts them into matches, differences, additions and removals inside a
 * TermDiff. Equality and hashing use only the id and the coded value, so two terms that differ in
 * any other field are still equal.
 */
package com.ralnoro.lsaf.svcs.clinical.dictionary.client;

import com.ralnoro.lsaf.svcs.clinical.dictionary.client.comparator.TermDiff;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardAttributeValue;
import com.ralnoro.lsaf.svcs.clinical.standards.client.comparator.AttributeDiff;
import com.ralnoro.lsaf.svcs.clinical.standards.client.comparator.StandardCollectionDiff;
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

	private static final long serialVersionUID = 1L;

	/**
	 * Passed to the superclass by the id-taking constructors and returned by getTypeId.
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
	 * Stored as text; only the exact, case-sensitive string "Yes" makes isExtension return true.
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
	 * Copy constructor
	 * 
	 * @param term
	 */
	public Term(Term term) {
		// Copies the id, code, coded and decoded values, code-list and dictionary ids, definition,
		// display and rank order, preferred term and synonyms; name and shortName stay unset.
		setId(term.getId());
		setCode(term.getCode());
		setCodedValue(term.getCodedValue());
		setCodeListId(term.getCodeListId());
		setDictionaryId(term.getDictionaryId());
		setDecodedValue(term.getDecodedValue());
		setDefinition(term.getDefinition());
		setDisplayOrder(term.getDisplayOrder());
		// Normalises the flag: "Yes" stays "Yes", while null, "yes" or any other text becomes
		// "No".
		setExtension(term.isExtension() ? "Yes" : "No");
		setPreferredTerm(term.getPreferredTerm());
		setRankOrder(term.getRankOrder());
		setSynonyms(term.getSynonyms());

	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the codeListId
	 */
	public String getCodeListId() {
		return codeListId;
	}

	/**
	 * @param codeListId
	 *            the codeListId to set
	 */
	public void setCodeListId(String codeListId) {
		this.codeListId = codeListId;
	}

	/**
	 * @return the codedValue
	 */
	public String getCodedValue() {
		return codedValue;
	}

	/**
	 * @param codedValue
	 *            the codedValue to set
	 */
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
	 * Returns nine entries in a fixed order, one per compared property, each built fresh on every
	 * call. The Extension entry is always "Yes" or "No", never the raw stored text. name,
	 * shortName and the two parent ids are not included, so getDiff never compares them.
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

	public String getDictionaryId() {
		return dictionaryId;
	}

	public void setDictionaryId(String dictionaryId) {
		this.dictionaryId = dictionaryId;
	}

	/**
	 * Returns an empty list for null input. "Coded Value" is left out because getDiff compares the
	 * coded value on its own before the attribute pass.
	 */
	private List<String> getAttributeNames(List<StandardAttributeValue> valueList) {
		List<String> retList = new ArrayList<String>();
		if (valueList != null) {
			for (StandardAttributeValue a : valueList) {
				if (!a.getName().equals("Coded Value")) {
					retList.add(a.getName());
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
	 * @param shortName
	 *            the shortName to set
	 */
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	/**
	 * For example, a rank of 3.0 prints as "3" and 2.5 stays "2.5"; a null rank gives an empty
	 * string.
	 */
	public String getRankAsString() {
		if (rankOrder == null) {
			return "";
		} else {
			String rankString = rankOrder.toString();
			if (rankString.endsWith(".") || rankString.endsWith(".0")) {
				rankString = rankString.substring(0, rankString.indexOf("."));
			}
			return rankString;
		}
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
		// Spring's Assert throws IllegalArgumentException here, so a null argument never reaches
		// the comparison.
		Assert.notNull(otherTerm, "Term to compare is required.");

		TermDiff diff = new TermDiff();

		// check to see if the codedValue has changed
		if (!ObjectUtils.nullSafeEquals(this.getCodedValue(), otherTerm.getCodedValue())) {
			diff.setFromCodedValue(this.getCodedValue());
			diff.setToCodedValue(otherTerm.getCodedValue());
			diff.setCodedValue(getCodedValue());
			diff.setFromId(this.getId());
			diff.setToId(otherTerm.getId());

		}
		// Attached to the result before anything is filled in, so callers get a collection diff
		// even when both terms match.
		StandardCollectionDiff<StandardAttributeValue, AttributeDiff> attributesCollectionDiff = new StandardCollectionDiff<StandardAttributeValue, AttributeDiff>();
		diff.setAttributesDiff(attributesCollectionDiff);
		List<StandardAttributeValue> alist1 = this.getAttributes();
		List<StandardAttributeValue> alist2 = otherTerm.getAttributes();
		// Both name lists come from getAttributes, so they hold the same eight names; how they
		// split into existing, added and removed is decided by CollectionDiff.
		CollectionDiff<String> attrdiff = new CollectionDiff<String>(getAttributeNames(alist1), getAttributeNames(alist2));
		// Index each attribute by its name so each key from the name comparison can be looked up
		// on either side.
		Map<String, StandardAttributeValue> attrMap1 = new HashMap<String, StandardAttributeValue>();
		for (StandardAttributeValue a : alist1) {
			attrMap1.put(a.getName(), a);
		}
		Map<String, StandardAttributeValue> attrMap2 = new HashMap<String, StandardAttributeValue>();
		for (StandardAttributeValue a : alist2) {
			attrMap2.put(a.getName(), a);
		}
		List<AttributeDiff> attrDifferences = new ArrayList<AttributeDiff>();
		List<StandardAttributeValue> attrMatches = new ArrayList<StandardAttributeValue>();
		Collection<String> existingAttrs = attrdiff.getExisting();
		if (existingAttrs != null && !existingAttrs.isEmpty()) {
			for (String key : existingAttrs) {
				AttributeDiff ad = new AttributeDiff();
				ad = attrMap1.get(key).getDiff(attrMap2.get(key));
				// A null result is skipped. A result with no name counts as a match and keeps this
				// term's attribute; a named result is a real difference.
				if (ad != null) {
					if (ad.getName() == null) {
						attrMatches.add(attrMap1.get(key));
					} else {
						attrDifferences.add(ad);
					}

				}
			}
		}
		if (!attrDifferences.isEmpty()) {
			// Any attribute difference, addition or removal stamps this term's coded value and
			// both ids on the diff, just as a coded-value change does.
			diff.setCodedValue(getCodedValue());
			diff.setFromId(this.getId());
			diff.setToId(otherTerm.getId());
			attributesCollectionDiff.setDifferences(attrDifferences);
		}

		if (!attrMatches.isEmpty()) {
			attributesCollectionDiff.setMatches(attrMatches);
		}
		Collection<String> additionAttrs = attrdiff.getAdditions();
		List<StandardAttributeValue> attrAdded = new ArrayList<StandardAttributeValue>();
		if (additionAttrs != null && !additionAttrs.isEmpty()) {
			for (String key : additionAttrs) {
				// Additions take their values from the other term, while removals below take
				// theirs from this term.
				attrAdded.add(attrMap2.get(key));
			}
		}
		if (!attrAdded.isEmpty()) {
			attributesCollectionDiff.setAdditions(attrAdded);
			diff.setCodedValue(getCodedValue());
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
		if (!attrRemoved.isEmpty()) {
			diff.setCodedValue(getCodedValue());
			diff.setFromId(this.getId());
			diff.setToId(otherTerm.getId());
			attributesCollectionDiff.setRemovals(attrRemoved);
		}

		return diff;

	}

	@Override
	public int hashCode() {
		// For example, a term with a null id and a null coded value hashes to 31 * (31 * 1 + 0) +
		// 0 = 961.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
		result = prime * result + ((getCodedValue() == null) ? 0 : getCodedValue().hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Both tests must fail to reject, so any Term, subclass instances included, goes on to the
		// field checks.
		if (getClass() != obj.getClass() && !(obj instanceof Term))
			return false;
		Term other = (Term) obj;
		// Compares only the id and the coded field, matching hashCode so equal terms hash alike.
		if (getId() == null) {
			if (other.getId() != null)
				return false;
		} else if (!getId().equals(other.getId()))
			return false;
		if (codedValue == null) {
			if (other.codedValue != null)
				return false;
		} else if (!codedValue.equals(other.codedValue))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Leaves out name, shortName and the extension flag.
		return "Term Item [ id =" + getId() + ",  dictionaryid =" + getDictionaryId() + ",  codelistid =" + getCodeListId() + ",  codedValue =" + getCodedValue() + ",  code =" + getCode() + ",  decode =" + getDecodedValue() + ",  preferredTerm =" + getPreferredTerm() + ",  definition =" + getDefinition() + ",  synonms =" + getSynonyms() + ",  displayOrder =" + getDisplayOrder() + ",  rankOrder =" + getRankOrder() + "]";
	}

}
