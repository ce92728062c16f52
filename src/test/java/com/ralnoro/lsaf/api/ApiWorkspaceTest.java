/*
 * Exercises the workspace and shared-workspace services of a running test server through one
 * session that every test shares. The session is opened before all tests and closed after them.
 * Each test builds its paths from System.nanoTime(), so a run never meets folders or files left by
 * an earlier one. Apart from what a test deletes itself, nothing is cleaned up.
 */
package com.ralnoro.lsaf.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ralnoro.lsaf.client.ClientSession;
import com.ralnoro.lsaf.client.ServiceManager;
import com.ralnoro.lsaf.client.SessionFactory;
import com.ralnoro.lsaf.content.repository.RepositoryCheckinSpecification;
import com.ralnoro.lsaf.content.workspace.SharedWorkspaceEntry;
import com.ralnoro.lsaf.content.workspace.SharedWorkspaceService;
import com.ralnoro.lsaf.content.workspace.WorkspaceItem;
import com.ralnoro.lsaf.content.workspace.WorkspaceService;
import com.ralnoro.lsaf.test.TestServer;

/**
 * The user's workspace (a file uploaded, listed, downloaded, copied and deleted; a new file marked for add and
 * checked in) and the shared workspace (a shared folder of the repository linked into the workspace and unlinked),
 * through a Java API session.
 */
class ApiWorkspaceTest {

	private static ClientSession session;

	@BeforeAll
	static void logon() throws Exception {
		// The password goes to the logon as UTF-8 bytes rather than as a String.
		session = SessionFactory.logon(new URL(TestServer.baseUrl()), TestServer.ADMIN_USER,
				TestServer.ADMIN_PASSWORD.getBytes(StandardCharsets.UTF_8));
	}

	@AfterAll
	static void logoff() {
		session.logoff();
	}

	@Test
	void workspaceFileUploadListDownloadCopyAndDelete(@TempDir Path dir) throws Exception {
		WorkspaceService workspace = session.getServiceManager().getWorkspaceService();
		// A fresh folder per run is what lets the listing below expect exactly one child.
		String folder = "/workspace-" + System.nanoTime();
		Path local = Files.write(dir.resolve("notes.txt"), "workspace text".getBytes(StandardCharsets.UTF_8));

		// The folder is never created on its own, yet the listing afterwards finds the file in it,
		// so this call makes the missing folder.
		workspace.createFile(folder + "/notes.txt", local.toString(), true);
		List<WorkspaceItem> children = workspace.getChildren(folder);
		assertEquals(1, children.size());
		assertEquals(folder + "/notes.txt", children.get(0).getPath());
		Path down = dir.resolve("down.txt");
		workspace.downloadFile(folder + "/notes.txt", down.toString());
		assertEquals("workspace text", Files.readString(down));

		// Copying before deleting leaves a file in the folder to check for and then move.
		workspace.copy(folder + "/notes.txt", folder + "/copy.txt");
		workspace.delete(folder + "/notes.txt");
		assertFalse(workspace.exists(folder + "/notes.txt"));
		assertTrue(workspace.exists(folder + "/copy.txt"));
		// moved up into the workspace's root
		String top = "/workspace-top-" + System.nanoTime() + ".txt";
		// The move returns the item at its new place, and its path must be the root-level
		// destination.
		assertEquals(top, workspace.move(folder + "/copy.txt", top).getPath());
		assertTrue(workspace.exists(top));
	}

	@Test
	void newWorkspaceFileMarkedForAddIsCheckedIntoTheRepository(@TempDir Path dir) throws Exception {
		// The path lies under /LSAF/Files, a repository location, so the workspace file can later
		// be checked in at the same path.
		String path = "/LSAF/Files/workspace-add-" + System.nanoTime() + "/new.txt";
		Path local = Files.write(dir.resolve("new.txt"), "new text".getBytes(StandardCharsets.UTF_8));
		session.getServiceManager().getWorkspaceService().createFile(path, local.toString(), true);
		// Marking for add has to come before the checkin, which returns the new repository item
		// with the same path.
		session.getServiceManager().getWorkspaceService().markForAdd(path);
		assertEquals(path, session.getServiceManager().getRepositoryService()
				.checkin(path, new RepositoryCheckinSpecification("added")).getPath());
	}

	@Test
	void sharedFolderLinkedIntoTheWorkspaceAndUnlinked() throws Exception {
		ServiceManager services = session.getServiceManager();
		String parent = "/LSAF/Files/workspace-" + System.nanoTime();
		services.getRepositoryService().createFolder(parent, true);
		// The shared workspace service addresses the shared folder by this id, not by its path.
		String shared = services.getRepositoryService().createSharedFolder(parent + "/shared").getId();

		SharedWorkspaceService sharedWorkspace = services.getSharedWorkspaceService();
		assertTrue(sharedWorkspace.createLink(shared, TestServer.ADMIN_USER).isLinkExists());
		assertTrue(linked(sharedWorkspace.getSharedWorkspaceEntries(shared)));
		// After unlinking, the administrator's entry may be missing or may have its link flag off;
		// linked returns false either way.
		sharedWorkspace.deleteLink(shared, TestServer.ADMIN_USER);
		assertFalse(linked(sharedWorkspace.getSharedWorkspaceEntries(shared)));
	}

	/** Whether the administrator's workspace links to the shared folder. */
	private static boolean linked(Set<SharedWorkspaceEntry> entries) {
		// Only the first entry for the administrator decides the result, and an empty set gives
		// false.
		for (SharedWorkspaceEntry e : entries) {
			if (TestServer.ADMIN_USER.equals(e.getUserId())) {
				return e.isLinkExists();
			}
		}
		return false;
	}
}
