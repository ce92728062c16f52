/*
 * Converts server-side workspace objects (files, folders, generic items and shared workspace
 * entries) into the API classes of the same simple names by copying their fields into new
 * instances. The list and set converters return an empty collection for a null input and hand each
 * element to the single-item converters.
 */
package com.ralnoro.lsaf.content.workspace.impl;

import com.ralnoro.lsaf.svcs.content.workspace.client.SharedWorkspaceEntry;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFile;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceFolder;
import com.ralnoro.lsaf.svcs.content.workspace.client.WorkspaceItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds only static members, so it is used without instances.
 */
public abstract class WorkspaceHelper {

	public static com.ralnoro.lsaf.content.workspace.WorkspaceItem toApiWorkspaceItem(WorkspaceItem serverItem) {
		// Any item that is not a WorkspaceFile takes the folder branch; an item of some other
		// subtype makes the cast throw ClassCastException.
		if (serverItem instanceof WorkspaceFile) {
			return toApiWorkspaceFile((WorkspaceFile) serverItem);
		} else {
			return toApiWorkspaceFolder((WorkspaceFolder) serverItem);
		}
	}

	public static com.ralnoro.lsaf.content.workspace.WorkspaceFolder toApiWorkspaceFolder(WorkspaceFolder serverItem) {
		return new com.ralnoro.lsaf.content.workspace.WorkspaceFolder(serverItem.getPath(), serverItem.getLastModified());
	}

	public static com.ralnoro.lsaf.content.workspace.WorkspaceFile toApiWorkspaceFile(WorkspaceFile serverItem) {
		return new com.ralnoro.lsaf.content.workspace.WorkspaceFile(
			serverItem.getPath(), serverItem.getLastModified(), serverItem.getSize());
	}

	public static List<com.ralnoro.lsaf.content.workspace.WorkspaceItem> toApiWorkspaceItems(List<WorkspaceItem> serverItems) {
		List<com.ralnoro.lsaf.content.workspace.WorkspaceItem> apiItems = new ArrayList<com.ralnoro.lsaf.content.workspace.WorkspaceItem>();

		// A null list yields an empty, modifiable ArrayList; element order is kept.
		if (serverItems != null) {
			for (WorkspaceItem serverItem : serverItems) {
				apiItems.add(toApiWorkspaceItem(serverItem));
			}
		}

		return apiItems;
	}

	public static Set<com.ralnoro.lsaf.content.workspace.SharedWorkspaceEntry> toApiSharedWorkspaceEntries(Set<SharedWorkspaceEntry> serverItems) {
		// Results go into a HashSet, so API entries that are equal under their equals collapse
		// into one, and any null server entries add a single null.
		Set<com.ralnoro.lsaf.content.workspace.SharedWorkspaceEntry> apiItems = new HashSet<com.ralnoro.lsaf.content.workspace.SharedWorkspaceEntry>();

		if (serverItems != null) {
			for (SharedWorkspaceEntry serverItem : serverItems) {
				apiItems.add(toApiSharedWorkspaceEntry(serverItem));
			}
		}

		return apiItems;
	}

	public static com.ralnoro.lsaf.content.workspace.SharedWorkspaceEntry toApiSharedWorkspaceEntry (SharedWorkspaceEntry serverItem) {
		// A null entry maps to null rather than failing.
		if (serverItem == null) {
			return null;
		}
		return new com.ralnoro.lsaf.content.workspace.SharedWorkspaceEntry(
			serverItem.getId(), serverItem.getSharedWorkspaceId(),
			serverItem.getPath(), serverItem.getUserId(), serverItem.isLinkExists());
	}
}
