package com.ralnoro.lsaf.svcs.clinical.dictionary.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.AttributeDiff;
import com.ralnoro.lsaf.svcs.clinical.common.client.StandardCollectionDiff;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.comparator.CodeListDiff;
import com.ralnoro.lsaf.svcs.clinical.dictionary.client.comparator.DictionaryDiff;
import com.ralnoro.lsaf.svcs.clinical.standards.client.StandardAttributeValue;
import com.ralnoro.lsaf.svcs.core.utils.client.CollectionDiff;
import com.ralnoro.lsaf.svcs.core.utils.client.EqualsUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.util.Assert;

/**
 * Dictionary object representation the LSAF Clinical Data Standards web services. It is derived from the
 * DictionaryDescriptor and contains code lists
 *
 */
public class Dictionary extends DictionaryDescriptor implements DictionaryComparator<Dictionary, DictionaryDiff> {

    
    private static final long serialVersionUID = 1L;
    
    /** max length of the <code>name</code> property */
    public static final int NAME_MAX_LENGTH = 100;
    
    /** maximum length of the <code>description</code> property */
    public static final int DESCRIPTION_MAX_LENGTH = 200;
    
    /** maximum length of the <code>standard</code> property */
    public static final int STANDARD_MAX_LENGTH = 20;
    
    /** maximum length of the <code>source</code> property */
    public static final int SOURCE_MAX_LENGTH = 100;
    
    /** maximum length of the <code>version</code> property */
    public static final int VERSION_MAX_LENGTH = 20;
    
    /** maximum length of the <code>releaseDate</code> property */
    public static final int RELEASE_DATE_MAX_LENGTH = 20;
    
    private List<CodeList> codelists = new ArrayList<CodeList>(); // make sure internal code lists are never null to simplify code

    /**
     * default Dictionary constructor
     */
    public Dictionary() {
        super();
    }
    
    /**
     * Dictionary constructor using the specified id and name of a dictionary
     * @param id dictionary id
     * @param name dictionary name
     */
    public Dictionary(String id, String name) {
        super(id, name);
    }
    
    /**
     * Dictionary constructor using the specified name of a dictionary
     * @param name dictionary name
     */
    public Dictionary(String name) {
        super(name);
    }
    
    /**
     * Dictionary constructor from a dictionaryDescriptor
     * @param descriptor dictionaryDescriptor
     */
    public Dictionary(DictionaryDescriptor descriptor) {
        super(descriptor);
    }    
    
    /**
     * Dictionary constructor
     * creates a copy of this <code>Dictionary</code>
     * @param dictionary <code>Dictionary</code>
     */
    public Dictionary(Dictionary dictionary) {
        super(dictionary);
        // The copy constructor makes a deep copy of the code lists: each one is rebuilt through
        // the CodeList copy constructor. When the source has no code lists, this object keeps its
        // own new empty list and does not share the source's list.
        List<CodeList> codelists = dictionary.getCodelists();
        // Use CodeList(codeList) constructor to clone code lists
        if (codelists.size() > 0) {
            List<CodeList> copiedCodelists = new ArrayList<CodeList>(codelists.size());
            for (CodeList codelist : codelists) {
                copiedCodelists.add(new CodeList(codelist));
            }
            
            this.setCodelists(copiedCodelists);
        }
    }

    /**
     * List of code lists in the dictionary
     * @return the list of code lists
     */
    public List<CodeList> getCodelists() {
        return codelists;
    }

    /**
     * Sets the list of code lists in the dictionary
     * @param codelists List of code lists to set
     */
    public void setCodelists(List<CodeList> codelists) {
        // The list is stored as given, without a copy, so later changes to the caller's list show
        // up here. getDiff accepts a null list, but the copy constructor calls size() on it and
        // needs a non-null list.
        this.codelists = codelists;
    }
    
    /** 
     * Produces a list of code list short names. Short names are used within the dictionary to uniquely identify code lists. 
     * @param codelistList the list of code lists
     * @return list of corresponding code list short names
     */
    private List<String> getCodelistShortNames(List<CodeList> codelistList) {

        List<String> retList = new ArrayList<String>();
        
        // A null list gives an empty result rather than an exception.
        if (codelistList != null) {
            for (CodeList codelist : codelistList) {
                // Upper-casing makes short names match regardless of case, so "Ae" and "AE" count
                // as the same code list. A code list with a null short name throws a
                // NullPointerException here.
                retList.add(codelist.getShortName().toUpperCase());
            }
        }
        
        return retList;        
        
    }
    
    /**
     * Compute the difference between two dictionaries and their attributes. For code lists, the comparison is done by short name
     * which acts as the unique identifier within a dictionary. 
     *
     * @param otherDictionary the dictionary to compare
     * @return the diff between the current dictionary and the parameter dictionary
     */
    public DictionaryDiff getDiff(Dictionary otherDictionary) {
        
        // Fails fast with an IllegalArgumentException when no dictionary is given.
        Assert.notNull(otherDictionary, "Dictionary to compare is required.");

        // create dictionaryDiff object
        DictionaryDiff diff = new DictionaryDiff();
        
        // set the diff info
        if (EqualsUtils.equals(this.getName(), otherDictionary.getName()) == false) {
            diff.setName(getName());            
            diff.setFromId(this.getId());
            diff.setToId(otherDictionary.getId());
        }
        
        // The from and to fields are always filled, even when nothing differs. Both dictionaries
        // must have a non-null versionInfo, or these calls throw.
        diff.setFromName(getName());
        diff.setToName(otherDictionary.getName());
        diff.setFromLastModified(this.getLastModified());
        diff.setTolastModified(otherDictionary.getLastModified());
        diff.setFromCurrentVersion(this.getVersionInfo().getVersion());
        diff.setToCurrentVersion(otherDictionary.getVersionInfo().getVersion());
        diff.setFromVersionType(this.getVersionInfo().getType());
        diff.setToVersionType(otherDictionary.getVersionInfo().getType());
                        
        StandardCollectionDiff<StandardAttributeValue, AttributeDiff> attributesCollectionDiff =  new StandardCollectionDiff<StandardAttributeValue, AttributeDiff>();
        StandardCollectionDiff<CodeList, CodeListDiff> codelistsDiff =  new StandardCollectionDiff<CodeList, CodeListDiff>();
        
        diff.setAttributesDiff(attributesCollectionDiff);
        diff.setCodeListDiff(codelistsDiff);        
        
        // attributes             
        Map<String, StandardAttributeValue> attrMap1 = this.getAttributes();
        Map<String, StandardAttributeValue> attrMap2 = otherDictionary.getAttributes();
        
        // The maps built by DictionaryInfo.getAttributes always hold the same five keys, so with
        // those maps every attribute falls into the existing set.
        CollectionDiff<String> attrdiff = new CollectionDiff<String>(attrMap1.keySet(), attrMap2.keySet());
        List<AttributeDiff> attrDifferences = new ArrayList<AttributeDiff>();
        List<StandardAttributeValue> attrMatches = new ArrayList<StandardAttributeValue>();
        
        // get the diff of all the attributes that already exist in both dictionaries
        Collection<String> existingAttrs = attrdiff.getExisting();        
        if (existingAttrs != null && !existingAttrs.isEmpty()) {            
            for (String key : existingAttrs) {
                AttributeDiff ad = (attrMap1.get(key)).getDiff(attrMap2.get(key));
                // An attribute whose diff is null is left out of both matches and differences.
                if (ad != null) {
                    // differences only - note that the diff value is not null if the objects match. name is the one that is null
                    if (ad.getName() == null) {
                        attrMatches.add(attrMap1.get(key));
                    } else {
                        attrDifferences.add(ad);
                    }
                }
            }
        }
        
        // avoid creating empty objects if there are no differences
        if (!attrDifferences.isEmpty()) {
            diff.setName(getName());
            diff.setFromId(this.getId());
            diff.setToId(otherDictionary.getId());
            attributesCollectionDiff.setDifferences(attrDifferences);
        }
        if (!attrMatches.isEmpty()) {
            attributesCollectionDiff.setMatches(attrMatches);
        }
        
        // get all the attributes that are added
        Collection<String> additionAttrs = attrdiff.getAdditions();
        List<StandardAttributeValue> attrAdded = new ArrayList<StandardAttributeValue>();
        if (additionAttrs != null && !additionAttrs.isEmpty()) {
            for (String key : additionAttrs) {
                attrAdded.add(attrMap2.get(key));
            }
        }
        if (!attrAdded.isEmpty()) {
            attributesCollectionDiff.setAdditions(attrAdded);        
            diff.setName(getName());
            diff.setFromId(this.getId());
            diff.setToId(otherDictionary.getId());
        }
        
        // get all the attributes that are removed
        Collection<String> removeAttrs = attrdiff.getRemovals();        
        List<StandardAttributeValue> attrRemoved = new ArrayList<StandardAttributeValue>();
        if (removeAttrs != null && !removeAttrs.isEmpty()) {
            for (String key : removeAttrs) {
                attrRemoved.add(attrMap1.get(key));
            }
        }
        if (!attrRemoved.isEmpty()) {
            diff.setName(getName());
            diff.setFromId(this.getId());
            diff.setToId(otherDictionary.getId());
            attributesCollectionDiff.setRemovals(attrRemoved);
        }
        
        // code lists
        List<CodeList> codelistList1 = this.getCodelists();
        List<CodeList> codelistList2 = otherDictionary.getCodelists();
             
        // This dictionary is the "from" side and otherDictionary the "to" side. Additions come
        // from the other dictionary, and removals come from this one.
        CollectionDiff<String> codelistDiffs = new CollectionDiff<String>(getCodelistShortNames(codelistList1), getCodelistShortNames(codelistList2));
        
        Map<String, CodeList> codelistMap1 = new HashMap<String, CodeList>();
        if (codelistList1 != null) {
            for (CodeList codelist : codelistList1) {
                // If two code lists in one dictionary share a short name (ignoring case), the
                // later one replaces the earlier one in this map. Only that later one is then
                // compared or reported.
                codelistMap1.put(codelist.getShortName().toUpperCase(), codelist);
            }
        }
        
        Map<String, CodeList> codelistMap2 = new HashMap<String, CodeList>();
        if (codelistList2 != null) {
            for (CodeList codelist : codelistList2) {
                codelistMap2.put(codelist.getShortName().toUpperCase(), codelist);
            }
        }
        
        List<CodeListDiff> codelistDifferences = new ArrayList<CodeListDiff>();
        List<CodeList> codelistMatches = new ArrayList<CodeList>();
        // set the differences on the existing code lists
        Collection<String> existingCodelists = codelistDiffs.getExisting();        
        if (existingCodelists != null && !existingCodelists.isEmpty()) {            
            for (String key : existingCodelists) {
                
                // Keys in the existing set come from both name lists, so both maps hold an entry
                // for them.
                CodeListDiff cd = (codelistMap1.get(key)).getDiff(codelistMap2.get(key));
                if (cd != null) {         
                    // differences only - note that the diff value is not null if the objects match. shortName is the one that is null
                    if (cd.getShortName() == null) {
                        codelistMatches.add(codelistMap1.get(key));
                    } else {
                        codelistDifferences.add(cd);
                    }                    
                }
            }            
        }         
        
        // avoid creating empty objects if there are no differences
        if (!codelistDifferences.isEmpty()) {
            codelistsDiff.setDifferences(codelistDifferences);    
            diff.setName(getName());
            diff.setFromId(this.getId());
            diff.setToId(otherDictionary.getId());
        }
        
        if (!codelistMatches.isEmpty()) {
            codelistsDiff.setMatches(codelistMatches);
        }
        
        // set the added code lists
        List<CodeList> codelistAdditions = new ArrayList<CodeList>();
        Collection<String> addedCodelists = codelistDiffs.getAdditions();
        if (addedCodelists != null && !addedCodelists.isEmpty()) {
            for (String key : addedCodelists) {
                codelistAdditions.add(codelistMap2.get(key));
            }            
        }
        
        if (!codelistAdditions.isEmpty()) {
            diff.setName(getName());
            diff.setFromId(this.getId());
            diff.setToId(otherDictionary.getId());
            codelistsDiff.setAdditions(codelistAdditions);
        }
        
        // set the removed code lists
        List<CodeList> codelistRemovals = new ArrayList<CodeList>();
        Collection<String> removedCodelists = codelistDiffs.getRemovals();
        if (removedCodelists != null && !removedCodelists.isEmpty()) {
            for (String key : removedCodelists) {
                codelistRemovals.add(codelistMap1.get(key));
            }
        }
        
        if (!codelistRemovals.isEmpty()) {
            diff.setName(getName());
            diff.setFromId(this.getId());
            diff.setToId(otherDictionary.getId());
            codelistsDiff.setRemovals(codelistRemovals);
        }        
        
        return diff;
    }    

    @Override
    public int hashCode() {
        // Only id and version id decide equality. Two dictionaries with the same id and version id
        // are equal even when their code lists differ.
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);        
    }
    
}
