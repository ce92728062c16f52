package com.ralnoro.lsaf.svcs.clinical.standards.client.exception;

import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ClinicalStandardsErrorCode;
import com.ralnoro.lsaf.svcs.clinical.common.client.exception.ClinicalStandardsException;

import java.util.List;

/**
 * Throw this exception when attempting to delete multiple standards that have domains associated with them.
 * 
 * <p>
 * This exception contains a {@link ClinicalStandardsErrorCode#DELETION_OF_STANDARDS_WITH_DOMAINS} code.
 */
public class DeletionOfStandardsWithDomainsException extends ClinicalStandardsException
{

    private static final long serialVersionUID = 1L;

    private final List<String> standards;

    /**
     * Unlike the StandardException family, this takes a ready-made message. It always carries the
     * DELETION_OF_STANDARDS_WITH_DOMAINS code.
     */
    public DeletionOfStandardsWithDomainsException(String msg, List<String> standards)
    {
        super(msg, ClinicalStandardsErrorCode.DELETION_OF_STANDARDS_WITH_DOMAINS);
        // The list is stored as given, so callers share it with this exception.
        this.standards = standards;
    }

    public List<String> getStandards()
    {
        return standards;
    }

}
