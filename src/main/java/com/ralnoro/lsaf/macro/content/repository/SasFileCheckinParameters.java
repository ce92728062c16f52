package com.ralnoro.lsaf.macro.content.repository;

import com.ralnoro.lsaf.macro.common.utils.validation.ValidationUtils;

/**
 * A simple POJO encapsulating all relevant checkin data for files.
 */
@SuppressWarnings("unused")
public class SasFileCheckinParameters
{
    /**
     * These hold the raw strings as passed from SAS. Only customVersion and comment are normalized
     * when read.
     */
    protected String enableVersioning;
    protected String versionType;
    protected String customVersion;
    protected String comment;

    /**
     * Constructs the {@code SasFileCheckinParameters}.
     */
    public SasFileCheckinParameters()
    {
    }

    /**
     * Constructs the {@code SasFileCheckinParameters}.
     *
     * @param enableVersioning flag to enable versioning
     * @param versionType facility to specify major/minor
     * @param customVersion the custom version, may be {@code null}
     * @param comment the file version comment, may be {@code null}
     */
    public SasFileCheckinParameters(String enableVersioning, String versionType,
        String customVersion, String comment)
    {
        // Behaves exactly like setData with the same arguments.
        setData(enableVersioning, versionType, customVersion, comment);
    }

    /**
     * Sets new data values.
     */
    public void setData(String enableVersioning, String versionType, String customVersion,
        String comment)
    {
        this.enableVersioning = enableVersioning;
        this.versionType = versionType;
        this.customVersion = customVersion;
        this.comment = comment;
    }

    /**
     * Returned as stored, with no missing-value normalization, and the same holds for
     * getVersionType.
     */
    public String getEnableVersioning()
    {
        return enableVersioning;
    }

    public String getVersionType()
    {
        return versionType;
    }

    /**
     * Gets the version.
     *
     * @return the version or {@code null}
     */
    public String getCustomVersion()
    {
        // Any value ValidationUtils.valueIsMissing reports as missing comes back as null, so
        // callers see one form for "not given".
        if (ValidationUtils.valueIsMissing(customVersion)) {
            return null;
        }
        return customVersion;
    }

    /**
     * Gets the comment.
     *
     * @return the comment or {@code null}
     */
    public String getComment()
    {
        // Follows the same missing-to-null rule as getCustomVersion.
        if (ValidationUtils.valueIsMissing(comment)) {
            return null;
        }
        return comment;
    }

    public void setEnableVersioning(String ev)
    {
        enableVersioning = ev;
    }

    public void setVersionType(String vt)
    {
        versionType = vt;
    }

    public void setCustomVersion(String cv)
    {
        customVersion = cv;
    }

    public void setComment(String comment)
    {
        this.comment = comment;
    }
}
