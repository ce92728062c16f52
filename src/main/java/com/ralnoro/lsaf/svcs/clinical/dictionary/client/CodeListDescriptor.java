/*
 * Summarises one code list for listings: termCount records how many terms it has instead of
 * carrying them, and attributes hold the code list's own values. Three constructors set the type
 * and optionally a name and an id. The copy constructor gives the new descriptor its own attribute
 * list.
 */
package com.ralnoro.lsaf.svcs.clinical.dictionary.client;

import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardAttributeValue;
import com.ralnoro.lsaf.svcs.core.common.client.AbstractIdentifiable;
import com.ralnoro.lsaf.svcs.core.type.client.TypeConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A code list of a dictionary without its terms: the dictionary, name, short name, attributes and the number of
 * terms. Equality uses the id and the name.
 */
public class CodeListDescriptor extends AbstractIdentifiable {

	private static final long serialVersionUID = 1L;

	private String dictionaryId;
	private String name;
	private String shortName;
	private int termCount;
	/**
	 * Starts as an empty list, so a new descriptor never returns null from getAttributes and the
	 * copy constructor can append to it; setAttributes can still put null or a shared list here.
	 */
	private List<StandardAttributeValue> attributes = new ArrayList<StandardAttributeValue>(0);

	public CodeListDescriptor() {
		super(TypeConstants.TYPE_CODE_LIST);
	}

	public CodeListDescriptor(String name) {
		// Chaining to the no-argument constructor sets the type; the id stays unset.
		this();
		this.name = name;
	}

	public CodeListDescriptor(String id, String name) {
		super(TypeConstants.TYPE_CODE_LIST, id);
		this.name = name;
	}

	/**
	 * Copy constructor; the attributes are copied one by one.
	 */
	public CodeListDescriptor(CodeListDescriptor codeList) {
		// A null codeList throws NullPointerException at this first getter.
		this(codeList.getId(), codeList.getName());
		setDictionaryId(codeList.getDictionaryId());
		setShortName(codeList.getShortName());
		setTermCount(codeList.getTermCount());
		// A new StandardAttributeValue is built from each source value into this descriptor's own
		// list; if the source list was set to null, the loop throws NullPointerException.
		for (StandardAttributeValue attribute : codeList.getAttributes()) {
			attributes.add(new StandardAttributeValue(attribute));
		}
	}

	public String getDictionaryId() {
		return dictionaryId;
	}

	public void setDictionaryId(String dictionaryId) {
		this.dictionaryId = dictionaryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public int getTermCount() {
		return termCount;
	}

	public void setTermCount(int termCount) {
		this.termCount = termCount;
	}

	public List<StandardAttributeValue> getAttributes() {
		// Returns the live list, so a caller that adds or removes entries changes this descriptor.
		return attributes;
	}

	public void setAttributes(List<StandardAttributeValue> attributes) {
		this.attributes = attributes;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof CodeListDescriptor)) {
			return false;
		}
		CodeListDescriptor other = (CodeListDescriptor) obj;
		// Both the id and the name must match, and two nulls count as equal: descriptors without
		// ids but with the same name are equal.
		return Objects.equals(getId(), other.getId()) && Objects.equals(name, other.name);
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, so equal descriptors share a hash code.
		return Objects.hash(getId(), name);
	}
}
