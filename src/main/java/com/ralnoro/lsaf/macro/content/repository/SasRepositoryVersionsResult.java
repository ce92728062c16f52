package com.ralnoro.lsaf.macro.content.repository;

import com.ralnoro.lsaf.content.repository.RepositoryFileVersionInfo;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the result for a collection of repository information
 */
@SuppressWarnings("unused")
public class SasRepositoryVersionsResult extends Result
{
    /**
     * The index getters cast the double index to int, truncating, and throw
     * IndexOutOfBoundsException when it is out of range.
     */
    private List<? extends RepositoryFileVersionInfo> items;

    /** Constructor */
    public SasRepositoryVersionsResult()
    {
        items = new ArrayList<RepositoryFileVersionInfo>();
    }

    /** Sets the result. Called from java. */
    public void setVersionInfo(List<? extends RepositoryFileVersionInfo> vItems)
    {
        // Stored as given, not copied. A null list makes every getter throw.
        items = vItems;
    }

    public int getSize()
    {
        return items.size();
    }

    public String getId(double index)
    {
        return items.get((int) index).getId();
    }

    public String getVersion(double index)
    {
        // The version label is the version info's name.
        return items.get((int) index).getName();
    }

    public String getComment(double index)
    {
        return items.get((int) index).getComment();
    }

    /*
     * Returns the date the version was created as a SAS string.
     */
    public String getCreated(double index)
    {
        return SasUtils.toSasString(items.get((int) index).getCreated());
    }

    /*
     * Returns the date and time the version was created in the SAS datetime format.
     */
    public String getCreatedSasFormat(double index)
    {
        return SasUtils.toSasDatetimeFormat(items.get((int) index).getCreated());
    }

    public String getCreatedBy(double index)
    {
        return items.get((int) index).getCreatedBy();
    }

    /**
     * This returns the size of one version. getSize() with no argument returns the number of
     * versions.
     */
    public long getSize(double index)
    {
        return items.get((int) index).getSize();
    }


    public int isLatest(double index)
    {
        boolean latest = items.get((int) index).isLatest();
        // Converted to 1 or 0 for SAS, as isSigned is.
        return latest ? 1 : 0;
    }

    public int isSigned(double index)
    {
        boolean signed = items.get((int) index).isSigned();
        return signed ? 1 : 0;
    }
}
