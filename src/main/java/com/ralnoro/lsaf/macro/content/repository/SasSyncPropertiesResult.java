/*
 * Builds and holds an ordered list of name/value/description properties that describe a file's
 * synchronization state, for SAS callers to read by index or by name. Passing a
 * SynchronizationInfo appends, in a fixed order, four local status entries and then the
 * repository, synchronization and workspace groups. A group whose info object is null still adds
 * every key, with an empty value. Callers call getSize, then loop over the index getters, or look
 * up one value by name with getSpecifiedValue.
 */
package com.ralnoro.lsaf.macro.content.repository;

import com.ralnoro.lsaf.content.repository.RepositoryFileInfo;
import com.ralnoro.lsaf.content.repository.SynchronizationFileInfo;
import com.ralnoro.lsaf.content.repository.SynchronizationInfo;
import com.ralnoro.lsaf.content.repository.WorkspaceFileInfo;
import com.ralnoro.lsaf.macro.common.result.Result;
import com.ralnoro.lsaf.macro.common.utils.SasUtils;

import java.util.ArrayList;
import java.util.List;

public class SasSyncPropertiesResult extends Result {
	
	private List<SasSyncProperty> properties = new ArrayList < SasSyncProperty >();
	
	
	/**
	 * Add a synchronization property to the list of synchronization properties.
	 */
	private void doAddSyncInfoProperty(String name, String description, String value) {
		// The constructor takes the value before the description, so the last two arguments are
		// swapped relative to this method's parameters.
		properties.add(new SasSyncProperty(name, value, description));
	}
	
	
	/**
	 * Convert SynchronizationInfo object to a list of properties for SAS.
	 */
	private void doConvertSyncInfoToProperties(SynchronizationInfo syncInfo) {
		
		// Local
		doAddSyncInfoProperty("filePath", "File path", syncInfo.getPath());
		// Only the status constant's name is stored, so SAS sees text such as the enum label
		// rather than an object.
		doAddSyncInfoProperty("fileStatus", "File status", syncInfo.getFileStatus().name());
		doAddSyncInfoProperty("syncFileStatus", "File synchronization status", syncInfo.getSynchronizationStatus().name());
		doAddSyncInfoProperty("fileCheckOutStatus", "File check out status", syncInfo.getCheckoutStatus().name());
		
		// Repository
		RepositoryFileInfo rfi = syncInfo.getRepositoryFileInfo();
		// Each repository key is added even when rfi is null, so the list length and key order do
		// not depend on which info objects exist.
		doAddSyncInfoProperty("repoFileVersion", "File version", (rfi == null ? "" : SasUtils.toSasString(rfi.getVersion())));
		doAddSyncInfoProperty("repoLastModifiedDate", "Date the repository file was last modified", (rfi == null ? "" : SasUtils.toSasString(rfi.getLastModified())));
		doAddSyncInfoProperty("repoLastModifiedSASDate", "SAS date the repository file was last modified", (rfi == null ? "" : SasUtils.toSasDatetimeFormat(rfi.getLastModified())));
		doAddSyncInfoProperty("repoFileSize", "File size", (rfi == null ? "" : SasUtils.toSasString(rfi.getSize())));
		doAddSyncInfoProperty("repoFileSizeFormatted", "Formatted file size", (rfi == null ? "" : SasUtils.toSasFormattedFileSize(rfi.getSize())));
		// The checked-out flag falls back to "0" rather than an empty string, so SAS always gets a
		// binary value for it.
		doAddSyncInfoProperty("repoFileCheckedOut", "File checked out", (rfi == null ? "0" : SasUtils.toSasString(rfi.isCheckedOut())));
		doAddSyncInfoProperty("repoFileCheckedOutUser", "The user that has the repository file checked out", (rfi == null ? "" : SasUtils.toSasString(rfi.getCheckedOutBy())));
	
		// Synchronization
		SynchronizationFileInfo sfi = syncInfo.getSynchronizationFileInfo();
		// As with the repository group, a null sfi still yields all seven synchronization keys,
		// with empty values.
		doAddSyncInfoProperty("syncFileVersion", "The version of the repository file that was synchronized to the workspace", (sfi == null ? "" : SasUtils.toSasString(sfi.getVersion())));
		doAddSyncInfoProperty("syncDate", "The file synchronization date", (sfi == null ? "" : SasUtils.toSasString(sfi.getSynchronization())));
		doAddSyncInfoProperty("syncSASDate", "The file synchronization SAS date", (sfi == null ? "" : SasUtils.toSasDatetimeFormat(sfi.getSynchronization())));
		doAddSyncInfoProperty("syncRepoLastModifiedDate", "The date of the repository file version that was synchronized to the workspace was last modified", (sfi == null ? "" : SasUtils.toSasString(sfi.getRepositoryFileLastModified())));
		doAddSyncInfoProperty("syncRepoLastModifiedSASDate", "The SAS date of the repository file version that was synchronized to the workspace was last modified", (sfi == null ? "" : SasUtils.toSasDatetimeFormat(sfi.getRepositoryFileLastModified())));
		doAddSyncInfoProperty("syncFileRepoSize", "The file size of the repository file synchronized to the workspace", (sfi == null ? "" : SasUtils.toSasString(sfi.getRepositoryFileSize())));
		doAddSyncInfoProperty("syncFileRepoSizeFormatted", "The formatted file size of the repository file synchronized to the workspace", (sfi == null ? "" : SasUtils.toSasFormattedFileSize(sfi.getRepositoryFileSize())));
		
		// Workspace
		WorkspaceFileInfo wfi = syncInfo.getWorkspaceFileInfo();
		// A null wfi gives the four workspace keys empty values.
		doAddSyncInfoProperty("workspaceFileSize", "The file size of the workspace file", (wfi == null ? "" : SasUtils.toSasString(wfi.getSize())));
		doAddSyncInfoProperty("workspaceFileSizeFormatted", "The formatted file size of the workspace file", (wfi == null ? "" : SasUtils.toSasString(SasUtils.toSasFormattedFileSize(wfi.getSize()))));
		doAddSyncInfoProperty("workspaceLastModifiedDate", "Date the workspace file was last modified", (wfi == null ? "" : SasUtils.toSasString(wfi.getLastModifiedDate())));
		doAddSyncInfoProperty("workspaceLastModifiedSASDate", "SAS date the workspace file was last modified", (wfi == null ? "" : SasUtils.toSasDatetimeFormat(wfi.getLastModifiedDate())));
		
	}
	
	
	/**
	 * Set the synchronization properties (independently from a synchronization info object).
	 */
	public void setSyncProperties(List<SasSyncProperty> properties) {
		// Stores the caller's list reference in place of the current one, and later conversions
		// append to that list.
		this.properties = properties;
	}
	
	
	/**
	 * Set the synchronization properties for the specified synchronization information.
	 */
	public void setSyncProperties(SynchronizationInfo syncInfo) {
		// A null syncInfo leaves the list as it was, which is empty unless properties were set
		// before. A non-null one appends, so calling this twice gives each key twice.
		if (syncInfo != null) {
			doConvertSyncInfoToProperties(syncInfo);
		}
	}
	

	/**
	 * Get the list of synchronization properties.
	 */
	public List<SasSyncProperty> getSyncProperties() {
		return properties;
	}
	
	
	/**
	 * Get the size of the object array holding synchronization properties.
	 */
	public int getSize() {
		// Gives SAS the loop bound for the index getters below.
		return properties.size();
	}
	

	/**
	 * Get the property name at the specified index.
	 */
	public String getPropertyName(double index) {
		// The index arrives as a SAS numeric double and is truncated toward zero, so 2.9 reads
		// entry 2. An index outside 0 to getSize()-1 makes List.get throw
		// IndexOutOfBoundsException.
		return properties.get((int) index).getName();
	}
	

	/**
	 * Get the property value at the specified index.
	 */
	public String getPropertyValue(double index) {
		return properties.get((int) index).getValue();
	}
	

	/**
	 * Get the property description at the specified index.
	 */
	public String getPropertyDescription(double index) {
		return properties.get((int) index).getDescription();
	}
	

	/**
	 * Get the value of the specified property.
	 * 
	 * @param propName Property name.
	 * @return The property value or an empty string if the property is not found.
	 */
	public String getSpecifiedValue(final String propName) {
		// The match ignores case, so "FILEPATH" finds "filePath". If a key occurs more than once,
		// the first entry in list order wins.
		for (SasSyncProperty ssp : properties) {
			if (ssp.getName().equalsIgnoreCase(propName)) {
				return ssp.getValue();
			}
		}
		// An unknown name gives the same empty string as a known key whose info group was null, so
		// the two cases cannot be told apart.
		return "";
	}

}
