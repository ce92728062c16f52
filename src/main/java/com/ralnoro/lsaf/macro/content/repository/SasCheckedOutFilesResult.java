/*
 * Wraps a list of synchronization records for checked-out files so that SAS code can read them one
 * field at a time by position. Java code sets the list and the limit flag first. SAS code then
 * reads getSize and calls the indexed getters for each position from 0 to getSize minus one. Each
 * getter truncates its double index to int, so 1.9 reads entry 1. Name and location both come from
 * the stored path, while size, date and version come from the synchronization file info.
 */
package com.ralnoro.lsaf.macro.content.repository;

import com.ralnoro.lsaf.content.repository.SynchronizationInfo;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.PathUtils;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;
import com.ralnoro.lsaf.macro.security.authentication.AuthenticationService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The result of getting checked out files.
 * <P>
 * Synchronization information results different from other repository results.
 */
@SuppressWarnings("unused")
public class SasCheckedOutFilesResult extends Result
{
    /**
     * Starts empty so getSize returns 0 before any list is set; setCheckedOutFiles replaces this
     * reference without copying the list.
     */
    private List<SynchronizationInfo> syncinfos;
    /**
     * Only set by the caller; nothing here derives it from the size of the list.
     */
    private boolean limitReached;

    public SasCheckedOutFilesResult()
    {
        syncinfos = new ArrayList<SynchronizationInfo>();
        limitReached = false;
    }

    public void setCheckedOutFiles(List<SynchronizationInfo> syncInfo)
    {
        syncinfos = syncInfo;
    }

    public void setLimitReached(boolean limitReached)
    {
        this.limitReached = limitReached;
    }

    public boolean isLimitReached()
    {
        return limitReached;
    }

    public String getStatus(double index)
    {
        // Returns the enum constant name of the checkout status, not a display label.
        return syncinfos.get((int) index).getCheckoutStatus().name();
    }

    public String getUserId(double index)
    {
        return syncinfos.get((int) index).getRepositoryFileInfo().getCheckedOutBy();
    }

    public String getPath(double index)
    {
        return syncinfos.get((int) index).getPath();
    }

    public String getName(double index)
    {
        String path = getPath(index);
        return PathUtils.getName(path);
    }

    public String getLocation(double index)
    {
        String path = getPath(index);
        return PathUtils.getParentPath(path);
    }

    public long getFileSize(double index)
    {
        return syncinfos.get((int) index).getSynchronizationFileInfo().getRepositoryFileSize();
    }

    /**
     * See also {@code SasUtils.toSasFormattedFileSize}
     */
    public String getFormattedSize(double index)
    {
        long size = getFileSize(index);
        return SasUtils.toSasFormattedFileSize(size);
    }

    public String getCheckedOutBy(double index)
    {
        String status = syncinfos.get((int) index).getFileStatus().name();
        // For a workspace-only file the logged-in user is reported instead of the repository's
        // checked-out-by value; any other status returns the same value as getUserId.
        if (SynchronizationInfo.FileStatus.WORKSPACE_ONLY.name().equals(status)) {
            return AuthenticationService.getLoggedInUserId();
        }
        else {
            return syncinfos.get((int) index).getRepositoryFileInfo().getCheckedOutBy();
        }
    }

    public String getModifiedDate(double index)
    {
        Date lastMod = syncinfos.get((int) index).getSynchronizationFileInfo().getRepositoryFileLastModified();
        return SasUtils.toSasDatetimeFormat(lastMod);
    }

    public String getVersion(double index)
    {
        return syncinfos.get((int) index).getSynchronizationFileInfo().getVersion();
    }

    public String getWsStatus(double index)
    {
        return syncinfos.get((int) index).getFileStatus().name();
    }

    public int getSize()
    {
        return syncinfos.size();
    }
}
