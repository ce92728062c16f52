package com.ralnoro.hls.resource.repository.impl;

import com.ralnoro.hls.common.exception.SystemException;
import com.ralnoro.hls.common.exception.ValidationException;
import com.ralnoro.hls.common.impl.CommonConversionUtils;
import com.ralnoro.hls.resource.repository.CheckedOutFilesInfo;
import com.ralnoro.hls.resource.repository.CheckedOutFilesToken;
import com.ralnoro.hls.resource.repository.RepositoryContainer;
import com.ralnoro.hls.resource.repository.RepositoryFile;
import com.ralnoro.hls.resource.repository.RepositoryFileInfo;
import com.ralnoro.hls.resource.repository.RepositoryFolder;
import com.ralnoro.hls.resource.repository.RepositoryResource;
import com.ralnoro.hls.resource.repository.SynchronizationFileInfo;
import com.ralnoro.hls.resource.repository.SynchronizationInfo;
import com.ralnoro.hls.resource.repository.SynchronizationInfo.CheckoutStatus;
import com.ralnoro.hls.resource.repository.SynchronizationInfo.FileStatus;
import com.ralnoro.hls.resource.repository.SynchronizationInfo.SynchronizationStatus;
import com.ralnoro.hls.resource.repository.WorkspaceFileInfo;
import com.ralnoro.hls.resource.workspace.impl.WorkspaceResourceHelper;
import com.ralnoro.hls.type.impl.TypeHelper;
import com.ralnoro.hls.utils.impl.UriAndPathUtils;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotContainer;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotFile;
import com.ralnoro.lsaf.svcs.content.depot.client.DepotNode;
import com.ralnoro.lsaf.svcs.content.resource.client.Resource;
import com.ralnoro.lsaf.svcs.content.synchronization.client.SynchronizationEntry;
import com.ralnoro.lsaf.svcs.content.synchronization.client.query.SynchronizationSearchResultItem;
import com.ralnoro.lsaf.svcs.content.synchronization.client.query.SynchronizationSearchResultsInfo;
import com.ralnoro.lsaf.svcs.content.synchronization.client.query.SynchronizationSearchToken;
import com.ralnoro.lsaf.svcs.core.common.client.Attribute;
import com.ralnoro.lsaf.svcs.core.utils.client.UriUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This is utility class to handle some of the mapping and conversion.
 * 
 */
public final class RepositoryResourceHelper {
	private static RepositoryResourceHelper FOR_COVERAGE = new RepositoryResourceHelper();

	// The maximum length of the Comment field in the Content Service
	public static final int COMMENT_MAX_LENGTH = 1024;

	/**
	 * Private so the class is used only through its static methods.
	 */
	private RepositoryResourceHelper() {
	}

	/**
	 * Convert synchronization data definition info FileStatus to the API
	 *
	 * @param sddFileStatus
	 *            - synchronization data definition file status
	 * @return the API FileStatus that match the data definition info FileStatus
	 */
	private static FileStatus toAPIFileStatus(SynchronizationEntry.FileStatus sddFileStatus) {
		// Maps constant by constant. A constant with no case here throws SystemException, and a
		// null status throws NullPointerException at the switch.
		switch (sddFileStatus) {
		case NON_EXISTENT:
			return FileStatus.NON_EXISTENT;
		case REPOSITORY_ONLY:
			return FileStatus.REPOSITORY_ONLY;
		case WORKSPACE_AND_REPOSITORY:
			return FileStatus.WORKSPACE_AND_REPOSITORY;
		case WORKSPACE_ONLY:
			return FileStatus.WORKSPACE_ONLY;
		default:
			throw new SystemException("Unmapped file status: " + sddFileStatus.name());
		}
	}

	/**
	 * Convert synchronization data definition info SynchronizationStatus to the API
	 *
	 * @param sddSynchronizationStatus
	 *            - synchronization data definition synchronization status
	 * @return the API SynchronizationStatus that match the data definition info SynchronizationStatus
	 */
	private static SynchronizationStatus toAPISynchronizationStatus(
			SynchronizationEntry.SynchronizationStatus sddSynchronizationStatus) {
		switch (sddSynchronizationStatus) {
		case IN_SYNC:
			return SynchronizationStatus.IN_SYNC;
		case NOT_SYNCED:
			return SynchronizationStatus.NOT_SYNCED;
		case OUT_OF_SYNC:
			return SynchronizationStatus.OUT_OF_SYNC;
		default:
			throw new SystemException("Unmapped synchronization status: " + sddSynchronizationStatus.name());
		}
	}

	/**
	 * Convert synchronization data definition info CheckoutStatus to the API
	 *
	 * @param sddCheckoutStatus
	 *            - synchronization data definition checkout status
	 * @return the API CheckoutStatus that match the data definition info CheckoutStatus
	 */
	private static CheckoutStatus toAPICheckoutStatus(SynchronizationEntry.CheckoutStatus sddCheckoutStatus) {
		switch (sddCheckoutStatus) {
		case CHECKED_OUT:
			return CheckoutStatus.CHECKED_OUT;
		case MARKED_FOR_ADD:
			return CheckoutStatus.MARKED_FOR_ADD;
		case NOT_CHECKED_OUT:
			return CheckoutStatus.NOT_CHECKED_OUT;
		default:
			throw new SystemException("Unmapped checkout status: " + sddCheckoutStatus.name());
		}
	}

	/**
	 * Convert CSS resource to API repository resource
	 *
	 * @param r
	 *            - CSS resource to convert
	 * @return API RepositoryResource that match the CSS resource
	 */
	public static RepositoryResource toAPIRepositoryResource(Resource r) {
		// The folder subtype is tested before the container type, so a resource with subtype
		// "sas:folder" becomes a folder even when its type is "container". Anything matching
		// neither test is treated as a file.
		if ((r.getSubtype() != null) && (r.getSubtype().equals("sas:folder"))) {
			return RepositoryResourceHelper.toAPIRepositoryFolder(r);
		} else if ((r.getType() != null) && (r.getType().equals("container"))) {
			return RepositoryResourceHelper.toAPIRepositoryContainer(r);
		} else {
			// must be a file
			return RepositoryResourceHelper.toAPIRepositoryFile(r);
		}
	}

	public static RepositoryFolder toAPIRepositoryFolder(Resource r) {
		RepositoryFolder rval = new RepositoryFolder(UriAndPathUtils.getId(r.getUri()), r.getSubtype(),
				UriAndPathUtils.getPath(r.getUri()), r.getLastModifiedDate(), TypeHelper.toAPIAttributes(r
						.getAttributes()));
		return rval;
	}

	/**
	 * Convert CSS resource to API RepositoryContainer
	 *
	 * @param r
	 *            the container resource to convert
	 * @return RepositoryContainer that matches the CSS container resource
	 */
	public static RepositoryContainer toAPIRepositoryContainer(Resource r) {
		RepositoryContainer rval = null;
		// Unlike the dispatcher above, this calls getSubtype() with no null check, so a container
		// resource must have a subtype. Organization, project and analysis containers use the
		// project-or-analysis attribute conversion. All others use the plain one.
		if (r.getSubtype().equals("sas:organization") || r.getSubtype().equals("sas:project")
				|| r.getSubtype().equals("sas:analysis")) {
			rval = new RepositoryContainer(UriAndPathUtils.getId(r.getUri()), r.getSubtype(),
					UriAndPathUtils.getPath(r.getUri()), r.getLastModifiedDate(),
					TypeHelper.toAPIAttributesForProjectOrAnalysisResource(r.getAttributes()));
		} else {
			rval = new RepositoryContainer(UriAndPathUtils.getId(r.getUri()), r.getSubtype(),
					UriAndPathUtils.getPath(r.getUri()), r.getLastModifiedDate(), TypeHelper.toAPIAttributes(r
							.getAttributes()));
		}
		return rval;
	}

	/**
	 * Convert CSS resource to API RepositoryFile
	 *
	 * @param r
	 *            the file resource to convert
	 * @return RepositoryFile that matches the CSS file resource
	 */
	public static RepositoryFile toAPIRepositoryFile(Resource r) {
		RepositoryFile rval = new RepositoryFile(UriAndPathUtils.getId(r.getUri()), r.getSubtype(),
				UriAndPathUtils.getPath(r.getUri()), r.getSize(), r.isCheckedOut(), r.isVersioned(), r.getVersion(),
				r.isLocked(), r.getLastModifiedDate(), TypeHelper.toAPIAttributes(r.getAttributes()));
		// The name is taken from the URI after construction, because the constructor takes no
		// name.
		rval.setName(UriUtils.getName(r.getUri()));
		return rval;
	}

	/**
	 * Convert list of CSS resources to list of API RepositoryFiles
	 *
	 * @param resources
	 *            the list of files to convert
	 * @return List<RepositoryFile> that matches the list of file resources
	 */
	public static List<RepositoryFile> toAPIRepositoryFiles(List<Resource> resources) {
		// A null list gives an empty list, never null, and null elements are skipped.
		List<RepositoryFile> rval = new ArrayList<RepositoryFile>(0);
		if (resources != null) {
			for (Resource r : resources) {
				if (r != null) {
					rval.add(toAPIRepositoryFile(r));
				}
			}
		}
		return rval;
	}

	/**
	 * Convert CSS depot node to API RepositoryResource
	 *
	 * @param depotNode
	 *            the depot node to convert
	 * @return RepositoryResource that matches the CSS depot node
	 */
	public static RepositoryResource toAPIRepositoryResource(DepotNode depotNode) {
		// A node that is neither a DepotFile nor a DepotContainer gives null.
		RepositoryResource rval = null;
		if (depotNode instanceof DepotFile) {
			DepotFile df = (DepotFile) depotNode;
			// A file with no version object gets a null version name rather than failing.
			rval = new RepositoryFile(df.getIdentifier(), df.getObjectType(), df.getPath(), df.getSize(),
					df.isCheckedOut(), df.isVersioned(), df.getVersion() != null ? df.getVersion().getName() : null,
					df.isLocked(), getModDateFromAttributes(df.getAttributes()),
					TypeHelper.toAPIAttributes(df.getAttributes()));
			rval.setName(df.getName());
			rval.setSyncable(CommonConversionUtils.toAPISyncable(depotNode.getSyncable()));
		} else if (depotNode instanceof DepotContainer) {
			DepotContainer dc = (DepotContainer) depotNode;
			rval = new RepositoryFolder(dc.getIdentifier(), dc.getObjectType(), dc.getPath(),
					getModDateFromAttributes(dc.getAttributes()), TypeHelper.toAPIAttributes(dc.getAttributes()));
			rval.setSyncable(CommonConversionUtils.toAPISyncable(depotNode.getSyncable()));
			rval.setName(dc.getName());
		}
		return rval;
	}

	/**
	 * Convert CSS depot file to API file
	 *
	 * @param df
	 *            - file to convert
	 * @return API RepositoryFile that match the depot file
	 */
	public static RepositoryFile toAPIRepositoryFile(DepotFile df) {
		RepositoryFile rval = new RepositoryFile(df.getIdentifier(), df.getObjectType(), df.getPath(), df.getSize(),
				df.isCheckedOut(), df.isVersioned(), df.getVersion() != null ? df.getVersion().getName() : null,
				df.isLocked(), getModDateFromAttributes(df.getAttributes()),
				TypeHelper.toAPIAttributes(df.getAttributes()));
		rval.setName(df.getName());
		return rval;
	}

	/**
	 * Get the last modified date (as java.util.Date) from the list of Attributes
	 *
	 * @param attrs
	 *            list of Attributes to get last modified date from
	 * @return Date which represents the time the file was last modified in the repository
	 */
	public static Date getModDateFromAttributes(List<Attribute> attrs) {
		// attrs must not be null, and every attribute must have a non-null name. The first
		// "lastModified" attribute whose value is a Date wins. Non-Date values are skipped, and
		// null is returned when none matches.
		Date rval = null;
		for (Attribute attr : attrs) {
			if (attr.getName().equals("lastModified") && (attr.getValue() instanceof Date)) {
				rval = (Date) attr.getValue();
				break;
			}
		}
		return rval;
	}

	/**
	 * Convert the SynchronizationEntry to API SynchronizationInfo
	 *
	 * @param se
	 *            synchronization entry to convert
	 * @return API SynchronizationInfo that matches the data definition sync entry
	 */
	public static SynchronizationInfo toAPISynchronizationInfo(SynchronizationEntry se) {
		// Each of the three file infos is optional, and a missing one is passed on as null. The
		// synchronization date comes from the entry itself, not from its file info.
		RepositoryFileInfo rfi = se.getRepositoryFileInfo() == null ? null : new RepositoryFileInfo(se
				.getRepositoryFileInfo().getIdentifier(), se.getRepositoryFileInfo().getPath(), se
				.getRepositoryFileInfo().getVersion(), se.getRepositoryFileInfo().getLastModifiedDate(), se
				.getRepositoryFileInfo().getSize(), se.getRepositoryFileInfo().getCheckedOut(), se
				.getRepositoryFileInfo().getCheckedOutBy());

		SynchronizationFileInfo sfi = se.getSynchronizationFileInfo() == null ? null
				: new SynchronizationFileInfo(se.getSynchronizationFileInfo().getPath(), se
						.getSynchronizationFileInfo().getVersion(), se.getSynchronizationDate(), se
						.getSynchronizationFileInfo().getLastModifiedDate(), se.getSynchronizationFileInfo().getSize());

		WorkspaceFileInfo wfi = se.getWorkspaceFileInfo() == null ? null : new WorkspaceFileInfo(se
				.getWorkspaceFileInfo().getPath(), se.getWorkspaceFileInfo().getLastModifiedDate(), se
				.getWorkspaceFileInfo().getSize());

		// Any status value without a mapping throws SystemException, so this conversion fails as a
		// whole rather than returning a partial result.
		return new SynchronizationInfo(se.getPath(), rfi, sfi, wfi, RepositoryResourceHelper.toAPIFileStatus(se
				.getFileStatus()), RepositoryResourceHelper.toAPISynchronizationStatus(se.getSynchronizationStatus()),
				RepositoryResourceHelper.toAPICheckoutStatus(se.getCheckoutStatus()));
	}

	/**
	 * Validate that comment length contains no more than 1024 chars or throw <code>ValidationException</code>
	 *
	 * @param comment
	 *            the comment to check
	 */
	public static void validateComment(final String comment) {
		// Null and empty comments pass. Exactly 1024 characters is accepted and 1025 is rejected.
		if ((comment != null) && (!comment.isEmpty()) && (comment.length() > COMMENT_MAX_LENGTH)) {
			throw new ValidationException("Comment cannot exceed 1024 characters.");
		}
	}

	/**
	 * Convert SDD SynchronizationSearchResultsInfo to API CheckedOutFilesInfo
	 *
	 * @param syncSearchInfo
	 *            - SynchronizationSearchResultsInfo to convert
	 * @return CheckedOutFilesInfo with current row count and CheckedOutFilesToken that determines the next page of
	 *         results
	 */
	public static CheckedOutFilesInfo toCheckedOutEntriesInfo(final SynchronizationSearchResultsInfo syncSearchInfo) {
		// getQuery() must not be null. A null token in it gives a null CheckedOutFilesToken.
		CheckedOutFilesInfo info = new CheckedOutFilesInfo(RepositoryResourceHelper.toCheckedOutToken(syncSearchInfo
				.getQuery().getToken()), syncSearchInfo.getRowCount());
		return info;
	}

	/**
	 * Convert SDD SynchronizationSearchToken to API CheckedOutFilesToken
	 *
	 * @param syncToken
	 *            - SynchronizationSearchToken to convert
	 * @return CheckedOutFilesToken with identifier that determines the next page of results
	 */
	public static CheckedOutFilesToken toCheckedOutToken(final SynchronizationSearchToken syncToken) {
		if (syncToken == null) {
			return null;
		}
		return new CheckedOutFilesToken(syncToken.getIdentifier());
	}

	/**
	 * Convert API CheckedOutFilesToken to SDD SynchronizationSearchToken
	 *
	 * @param checkedOutToken
	 *            - CheckedOutFilesToken to convert
	 * @return SynchronizationSearchToken with identifier that determines the next page of results
	 */
	public static SynchronizationSearchToken toSynchronizationSearchToken(final CheckedOutFilesToken checkedOutToken) {
		if (checkedOutToken == null) {
			return null;
		}
		return new SynchronizationSearchToken(checkedOutToken.getIdentifier());
	}

	/**
	 * Convert SDD SynchronizationSearchResultItem list to API SynchronizationInfo list
	 *
	 * @param syncSearchItems
	 *            - List of search result items to convert
	 * @return List of API synchronization info items converted from SDD Synchronization search result items
	 */
	public static List<SynchronizationInfo> toSynchronizationInfos(final List<SynchronizationSearchResultItem> syncSearchItems) {
		// A null list gives null here, unlike toAPIRepositoryFiles, which returns an empty list.
		// Null items are dropped.
		if (syncSearchItems == null) {
			return null;
		}
		List<SynchronizationInfo> syncInfos = new ArrayList<SynchronizationInfo>();
		for (SynchronizationSearchResultItem syncSearchItem : syncSearchItems) {
			if (syncSearchItem != null) {
				syncInfos.add(toSynchronizationInfo(syncSearchItem));
			}
		}
		return syncInfos;
	}

	/**
	 * Convert SDD SynchronizationSearchResultItem to API SynchronizationInfo
	 *
	 * @param syncSearchItem
	 *            - SynchronizationSearchResultItem to convert
	 * @return API SynchronizationInfo converted from SDD SynchronizationSearchResultItem
	 */
	public static SynchronizationInfo toSynchronizationInfo(final SynchronizationSearchResultItem syncSearchItem) {
		if (syncSearchItem == null) {
			return null;
		}
		// A search result item is itself a SynchronizationEntry, so the general entry conversion
		// applies directly.
		SynchronizationInfo syncInfo = RepositoryResourceHelper.toAPISynchronizationInfo(syncSearchItem);
		return syncInfo;
	}

	public static void validateFileStringContentSize(RepositoryFile rf) {
		// A null file passes. A size exactly equal to the limit is accepted, and only a larger one
		// throws.
		if (rf != null && rf.getSize() > WorkspaceResourceHelper.FILE_SIZE_CONTENTS_LIMIT) {
			throw new IllegalArgumentException(
					"File string methods are limited to contents that are less than or equal to 5 megabytes.");
		}
	}

}
