package com.ralnoro.lsaf.svcs.clinical.report.client;

import com.ralnoro.lsaf.svcs.clinical.study.client.StudyComponent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The Class StudyCompareReport is a data transfer object containing comparison list of Study items
 * between a reference study and other studies.
 */
public class StudyCompareReport implements Serializable {
	
	/** The serial version uid */
	private static final long serialVersionUID = 1L;
	
	/** The standard type. */
	private String standardType;
	
	/** The standard model name. */
	private String standardModelName;
	
	/** The base standard name. */
	private String baseStandardName;
	
	/** The report title. */
	private String title;
	
	/** The reference study name. */
	private String referenceStudyName;
	
	/** The reference study path. */
	private String referenceStudyPath;
	
	/** The reference study modification date. */
	private Date referenceStudyModified;
	
	/**
	 * One entry per study compared against the reference. Every collection field starts empty
	 * rather than null, so a getter returns null only after a setter stored null. Elements must be
	 * serializable for the report to serialize, since ArrayList and HashSet write out their
	 * contents.
	 */
	private List<StudyCompareInfo> compareStudyInfo = new ArrayList<StudyCompareInfo>();
	
	/** The componentsToCompare collections. */
	private Set<StudyComponent> componentsToCompare = new HashSet<StudyComponent>();
	
	/** The creation date of the report **/
	private Date creationDate;
	
	/** The creation user of the report **/
	private String createdBy;
	
	/** The list of compare results for Details. */
    private List<StudyCompareDetailsResult> detailsResults = new ArrayList<StudyCompareDetailsResult>();
	
	/** The list of compare results for standards. */
    private List<StudyCompareStandardsResult> standardsResults = new ArrayList<StudyCompareStandardsResult>();
	
	/** The list of compare results for dictionaries. */
    private List<StudyCompareDictionariesResult> dictionariesResults = new ArrayList<StudyCompareDictionariesResult>();
    
    /** The list of compare results for external dictionaries. */
    private List<StudyCompareExternalDictionariesResult> externalDictionariesResults = new ArrayList<StudyCompareExternalDictionariesResult>();
    
	/** The list of compare results for tables. */
    private List<StudyCompareTablesResult> tablesResults = new ArrayList<StudyCompareTablesResult>();
    
	/** The list of compare results for codelists. */
    private List<StudyCompareCodeListsResult> codelistsResults = new ArrayList<StudyCompareCodeListsResult>();
    
    /** The list of compare results for Supporting Documents. */
    private List<StudyCompareSupportingDocumentsResult> supportingDoucmentsResults = new ArrayList<StudyCompareSupportingDocumentsResult>();
    
    /** The list of compare results for Value Level Metadata. */
    private List<StudyCompareValueLevelMetadataResult> valueLevelMetadataResults = new ArrayList<StudyCompareValueLevelMetadataResult>();
    
    /** The list of compare results for Analysis Results Metadata. */
    private List<StudyCompareAnalysisResultsMetadataResult> analysisResultsMetadataResults = new ArrayList<StudyCompareAnalysisResultsMetadataResult>();
    
    /**
     * Gets the title.
     *
     * @return the title
     */
    public String getTitle() {
        return title;
    }
    
    /**
    * Sets the title.
    *
    * @param value the new title
    */
    public void setTitle(String value) {
        title = value;
    }
    
    /**
     * Gets the creation date.
     *
     * @return the creationDate
     */
    public Date getCreationDate() {
        return creationDate;
    }
    
    /**
     * Sets the creation date.
     *
     * @param value the new created date of the report
     */
    public void setCreationDate(Date value) {
    	// The Date is kept by reference; later changes to the caller's Date show up in the report.
    	creationDate = value;
    }
    
    /**
     * Gets the created by user ID.
     *
     * @return the created by
     */
    public String getCreatedBy() {
        return createdBy;
    }
    
    /**
     * Sets the created by user ID.
     *
     * @param value the new created user ID of the report
     */
    public void setCreatedBy(String value) {
    	createdBy = value;
    }
    
    /**
     * Gets the list of compare results for Details.
     *
     * @return the details Results
     */
    public List<StudyCompareDetailsResult> getDetailsResults() {
		// Returns the live list, not a copy; callers that add to it change the report directly.
		return detailsResults;
	}
	
    /**
     * Sets the list of compare results for Details.
     *
     * @param value the new results for Details
     */
	public void setDetailsResults(List<StudyCompareDetailsResult> value) {
		// The caller's list is kept by reference, so later changes made through it show up here.
		// Null is stored as is.
		detailsResults = value;
	}
	
	/**
	 * Gets the list of compare to Info.
	 *
	 * @return the compare info for studies
	 */
	public List<StudyCompareInfo> getCompareStudyInfo() {
		// Live list, as with the other result getters.
		return compareStudyInfo;
	}
	
	/**
	 * Sets the list of compare to Info.
	 *
	 * @param value the new list of compare to Info
	 */
	public void setCompareStudyInfo(List<StudyCompareInfo> value) {
		compareStudyInfo = value;
	}
	
	/**
	 * Gets the referenceStudyName.
	 *
	 * @return the referenceStudyName
	 */
	public String getReferenceStudyName() {
		return referenceStudyName;
	}
	
	/**
	 * Sets the referenceStudyName.
	 *
	 * @param value the new referenceStudyName
	 */
	public void setReferenceStudyName(String value) {
		referenceStudyName = value;
	}
	
	/**
	 * Gets the referenceStudyPath.
	 *
	 * @return the referenceStudyPath
	 */
	public String getReferenceStudyPath() {
		return referenceStudyPath;
	}
	
	/**
	 * Sets the referenceStudyPath.
	 *
	 * @param value the new referenceStudyPath
	 */
	public void setReferenceStudyPath(String value) {
		referenceStudyPath = value;
	}
	
	/**
	 * Gets the referenceStudyModified.
	 *
	 * @return the referenceStudyModified
	 */
	public Date getReferenceStudyModified() {
		return referenceStudyModified;
	}
	
	/**
	 * Sets the referenceStudyModified.
	 *
	 * @param value the new referenceStudyModified
	 */
	public void setReferenceStudyModified(Date value) {
		referenceStudyModified = value;
	}
	
	/**
	 * Gets the standardType.
	 *
	 * @return the standardType
	 */
	public String getStandardType() {
		return standardType;
	}
	
	/**
	 * Sets the standardType.
	 *
	 * @param value the new standardType
	 */
	public void setStandardType(String value) {
		standardType = value;
	}
	
	/**
	 * Gets the standardModelName.
	 *
	 * @return the standardModelName
	 */
	public String getStandardModelName() {
		return standardModelName;
	}
	
	/**
	 * Sets the standardModelName.
	 *
	 * @param value the new standard Model Name
	 */
	public void setStandardModelName(String value) {
		standardModelName = value;
	}
	
	/**
	 * Gets the baseStandardName.
	 *
	 * @return the baseStandardName
	 */
	public String getBaseStandardName() {
		return baseStandardName;
	}
	
	/**
	 * Sets the baseStandardName.
	 *
	 * @param value the new baseStandardName
	 */
	public void setBaseStandardName(String value) {
		baseStandardName = value;
	}
    
	/**
	 * Gets the Components To Compare
	 *
	 * @return set of components
	 */
	public Set<StudyComponent> getComponentsToCompare() {
		// A HashSet holds one entry per StudyComponent as judged by its equals and hashCode;
		// adding a duplicate leaves the set unchanged.
		return componentsToCompare;
	}
	
	/**
	 * Sets the Components To Compare.
	 *
	 * @param value the new value.
	 */
	public void setComponentsToCompare(Set<StudyComponent> value) {
		// Replaces the set outright; a null argument is stored, and getComponentsToCompare then
		// returns null.
		componentsToCompare = value;
	}
    
    /**
     * Gets the list of compare results for associatedStandards.
     *
     * @return the standardsResults
     */
    public List<StudyCompareStandardsResult> getAssociatedStandardsResults() {
	// getAssociatedStandardsResults and getStandardsResults read the same field, and both setters
	// replace it; a list set through one pair is what the other pair returns.
	return standardsResults;
    }
	
    /**
     * Sets the list of compare results for associatedStandards.
     *
     * @param value the new results for associatedStandards
     */
    public void setAssociatedStandardsResults(List<StudyCompareStandardsResult> value) {
		standardsResults = value;
    }
    
    /**
     * Gets the list of compare results for associatedStandards.
     *
     * @return the standardsResults
     */
    public List<StudyCompareStandardsResult> getStandardsResults() {
	return standardsResults;
    }
	
    /**
     * Sets the list of compare results for associatedStandards.
     *
     * @param value the new results for associatedStandards
     */
    public void setStandardsResults(List<StudyCompareStandardsResult> value) {
		standardsResults = value;
    }
	
    /**
     * Gets the list of compare results for associatedDictionaries.
     *
     * @return the dictionariesResults
     */
    public List<StudyCompareDictionariesResult> getAssociatedDictionariesResults() {
	// The bean property name here is associatedDictionariesResults, which differs from the field
	// name; bean-style lookups must use the property name.
	return dictionariesResults;
    }
	
    /**
     * Sets the list of compare results for associatedDictionaries.
     *
     * @param value the new results for associatedDictionaries
     */
    public void setAssociatedDictionariesResults(List<StudyCompareDictionariesResult> value) {
		dictionariesResults = value;
    }
    
    /**
     * Gets the list of compare results for external dictionaries
     * @return the externalDictionariesResults
     */
   public List<StudyCompareExternalDictionariesResult> getAssociatedExternalDictionariesResults(){
	   // Same naming pattern: the property is associatedExternalDictionariesResults, backed by
	   // externalDictionariesResults.
	   return externalDictionariesResults;
   }
   
   public void setAssociatedExternalDictionariesResults(List<StudyCompareExternalDictionariesResult> results) {
		this.externalDictionariesResults = results;
   }
	
	/**
     * Gets the list of compare results for Tables.
     *
     * @return the tablesResults
     */
    public List<StudyCompareTablesResult> getTablesResults() {
	return tablesResults;
    }
	
    /**
     * Sets the list of compare results for Tables.
     *
     * @param value the new results for Tables
     */
    public void setTablesResults(List<StudyCompareTablesResult> value) {
		tablesResults = value;
    }

	/**
     * Gets the list of compare results for codelists.
     *
     * @return the codelistsResults
     */
    public List<StudyCompareCodeListsResult> getCodelistsResults() {
	return codelistsResults;
    }
	
    /**
     * Sets the list of compare results for codelists.
     *
     * @param value the new results for codelists.
     */
    public void setCodelistsResults(List<StudyCompareCodeListsResult> value) {
		codelistsResults = value;
    }
	
		/**
     * Gets the list of compare results for supportingDocuments.
     *
     * @return the supportingDoucmentsResults
     */
    public List<StudyCompareSupportingDocumentsResult> getSupportingDoucmentsResults() {
	// The accessor names keep the field's spelling, supportingDoucmentsResults; bean-style lookups
	// by property name must use that spelling.
	return supportingDoucmentsResults;
    }
	
    /**
     * Sets the list of compare results for supportingDocuments.
     *
     * @param value the new results for supportingDocuments
     */
	public void setSupportingDoucmentsResults(List<StudyCompareSupportingDocumentsResult> value) {
		supportingDoucmentsResults = value;
	}

	/**
     * Gets the list of compare results for Value Level Metadata.
     *
     * @return the valueLevelMetadataResults
     */
    public List<StudyCompareValueLevelMetadataResult> getValueLevelMetadataResults() {
	return valueLevelMetadataResults;
    }
	
    /**
     * Sets the list of compare results for Value Level Metadata.
     *
     * @param value the new results for Value Level Metadata
     */
	public void setValueLevelMetadataResults(List<StudyCompareValueLevelMetadataResult> value) {
		valueLevelMetadataResults = value;
	}
    
    /**
     * Gets the list of compare results for Analysis Results Metadata.
     *
     * @return the analysisResultsMetadataResults
     */
    public List<StudyCompareAnalysisResultsMetadataResult> getAnalysisResultsMetadataResults() {
	return analysisResultsMetadataResults;
    }
	
    /**
     * Sets the list of compare results for Analysis Results Metadata.
     *
     * @param value the new results for Analysis Results Metadata
     */
	public void setAnalysisResultsMetadataResults(List<StudyCompareAnalysisResultsMetadataResult> value) {
		analysisResultsMetadataResults = value;
	}
	
}
