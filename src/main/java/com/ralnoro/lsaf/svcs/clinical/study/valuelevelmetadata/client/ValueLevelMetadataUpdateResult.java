package com.ralnoro.lsaf.svcs.clinical.study.valuelevelmetadata.client;

import com.ralnoro.lsaf.svcs.clinical.common.client.ClinicalUpdateResult;
import com.ralnoro.lsaf.svcs.core.common.client.ValidationResult;

import java.util.Set;

/**
 * Result of a value level metadata update.
 * 
 * 
 */
public class ValueLevelMetadataUpdateResult extends ClinicalUpdateResult
{

    /**
     * The generated serial version UID to satisfy the compatibility of
     * serializable classes.
     */
    private static final long serialVersionUID = 1L;

    /** The value level metadata after a successful update. */
    private Set<ValueLevelMetadata> vlm;

    /**
     * Instantiates an update result containing the new value level metadata and
     * an optional validation result object containing the validation
     * details.
     * 
     * @param vlm
     *            the value level metadata set that has been imported
     * @param validationResult
     *            the validation result
     */
    public ValueLevelMetadataUpdateResult(Set<ValueLevelMetadata> vlm, ValidationResult validationResult)
    {
        super();
        // Stored through the inherited setter, so the validation result lives in
        // ClinicalUpdateResult, not here.
        setValidationResult(validationResult);
        // Kept by reference, not copied, and null is accepted; later changes to the caller's set
        // show through getValueLevelMetadata.
        this.vlm = vlm;
    }
    
    /**
     * Instantiates an update result containing the new value level metadata.
     * 
     * @param vlm
     *            the value level metadata set that has been imported
     */
    public ValueLevelMetadataUpdateResult(Set<ValueLevelMetadata> vlm)
    {
        // No validation result is set; it keeps whatever ClinicalUpdateResult's constructor
        // leaves.
        super();        
        this.vlm = vlm;
    }

    /**
     * Returns the value level metadata.
     * 
     * @return the vlm
     */
    public Set<ValueLevelMetadata> getValueLevelMetadata()
    {
        // Returns the stored set itself, so callers can modify this result's content through it.
        return vlm;
    }

    /**
     * Sets the value level metadata.
     * 
     * @param vlm
     *            the value level metadata set
     */
    public void setValueLevelMetadata(Set<ValueLevelMetadata> vlm)
    {
        this.vlm = vlm;
    }

}
