package com.ralnoro.lsaf.macro.content.repository;

import com.ralnoro.lsaf.content.repository.RepositoryContainer;
import com.ralnoro.lsaf.content.repository.RepositoryFile;
import com.ralnoro.lsaf.content.repository.RepositoryItem;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.PathUtils;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the result of a collection of repository items
 */
@SuppressWarnings("unused")
public class SasRepositoryItemsResult extends Result
{
    /**
     * The wildcard lets any list of RepositoryItem subtypes be stored, and the list is only read
     * through it. All index getters cast the double index to int, truncating, and throw
     * IndexOutOfBoundsException when it is out of range.
     */
    private List<? extends RepositoryItem> items;

    /** Constructor */
    public SasRepositoryItemsResult()
    {
        items = new ArrayList<RepositoryItem>();
    }

    /** Sets the result. Called from java. */
    public void setRepositoryItems(List<? extends RepositoryItem> rItems)
    {
        // Stored as given, not copied. The list's order defines the indexes.
        items = rItems;
    }

    /** Gets the set of repository items. */
    public List<? extends RepositoryItem> getRepositoryItems()
    {
        return items;
    }

    public int getSize()
    {
        return items.size();
    }

    public String getName(double index)
    {
        return SasUtils.toSasString(PathUtils.getName(items.get((int) index).getPath()));
    }

    public String getPath(double index)
    {
        return SasUtils.toSasString(items.get((int) index).getPath());
    }

    public String getComment(double index)
    {
        // NOTE this assumes that getComment() is only called for file objects. This results in a
        // class cast exception if the method is called for any item that is not a file.
        RepositoryFile file = (RepositoryFile) items.get((int) index);
        return file.getComment();
    }

    /**
     * Returns 1 or 0 rather than a boolean, as the other is-methods in this class do.
     */
    public int isContainer(double index)
    {
        if (items.get((int) index) instanceof RepositoryContainer) {
            return 1;
        }
        return 0;
    }

    public String getItemType(double index)
    {
        return items.get((int) index).getTypeId();
    }

    public String getDescription(double index)
    {
        return items.get((int) index).getDescription();
    }

    /*
     * Returns the date the item was created as a SAS string.
     */
    public String getCreated(double index)
    {
        // Each date has two forms: this SAS string and the SAS datetime format from the matching
        // SasFormat method.
        return SasUtils.toSasString(items.get((int) index).getCreated());
    }

    /*
     * Returns the date the item was created in the SAS datetime format.
     */
    public String getCreatedSasFormat(double index)
    {
        return SasUtils.toSasDatetimeFormat(items.get((int) index).getCreated());
    }

    public String getCreatedBy(double index)
    {
        return items.get((int) index).getCreatedBy();
    }

    /*
     * Returns the date the item was last modified as a SAS string.
     */
    public String getLastModified(double index)
    {
        return SasUtils.toSasString(items.get((int) index).getLastModified());
    }

    /*
     * Returns the date the item was last modified in the SAS datetime format.
     */
    public String getLastModifiedSasFormat(double index)
    {
        return SasUtils.toSasDatetimeFormat(items.get((int) index).getLastModified());
    }

    public String getLastModifiedBy(double index)
    {
        return items.get((int) index).getLastModifiedBy();
    }

    /*
     * Returns the date the item properties were last modified as a SAS string.
     */
    public String getPropertiesLastModified(double index)
    {
        return SasUtils.toSasString(items.get((int) index).getPropertiesLastModified());
    }

    /*
     * Returns the date the item properties were last modified in the SAS datetime format.
     */
    public String getPropertiesLastModifiedSasFormat(double index)
    {
        return SasUtils.toSasDatetimeFormat(items.get((int) index).getPropertiesLastModified());
    }

    public String getPropertiesLastModifiedBy(double index)
    {
        return items.get((int) index).getPropertiesLastModifiedBy();
    }

    public String getState(double index)
    {
        return items.get((int) index).getState().name();
    }

    /**
     * -1 marks an item that is not a file. getFormattedFileSize depends on this value.
     */
    public long getFileSize(double index)
    {
    	RepositoryItem r = items.get((int) index);
        if (r instanceof RepositoryFile) {
            return ((RepositoryFile) r).getSize();
        }
        return -1;
    }

    /**
     * Returns the file size formated for SAS
     * @param index result index.
     */
    public String getFormattedFileSize(double index) {
        long size = getFileSize(index);
        // Only the -1 marker is excluded. A file of size 0 is still formatted.
        if (size > -1) {
            return SasUtils.toSasFormattedFileSize(size);
        }
        return "";
    }

    public int isVersioned(double index)
    {
    	RepositoryItem r = items.get((int) index);
        // Items that are not files always give 0 here, as they do in isCheckedOut and isLocked.
        if (r instanceof RepositoryFile && ((RepositoryFile) r).isVersioned()) {
            return 1;
        }
        else
            return 0;
    }

    public int isCheckedOut(double index)
    {
    	RepositoryItem r = items.get((int) index);
        if (r instanceof RepositoryFile && ((RepositoryFile) r).isCheckedOut()) {
            return 1;
        }
        else
            return 0;
    }

    public int isLocked(double index)
    {
    	RepositoryItem r = items.get((int) index);
        if (r instanceof RepositoryFile && ((RepositoryFile) r).isLocked()) {
            return 1;
        }
        else
            return 0;
    }

    public String getSignatureStatus(double index)
    {
        RepositoryItem r = items.get((int) index);
        // Items that are not files give an empty string. For files the signing status enum name is
        // converted.
        if (!(r instanceof RepositoryFile))
            return "";
        return SasUtils.toSasString(((RepositoryFile) r).getSigningStatus().name());
    }

    public String getVersion(double index) {
        RepositoryItem r = items.get((int) index);
        // Items that are not files give an empty string rather than a version.
        if (!(r instanceof RepositoryFile))
            return "";
        return SasUtils.toSasString(((RepositoryFile) r).getVersion());
    }
}
