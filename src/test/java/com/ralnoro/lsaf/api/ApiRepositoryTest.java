/*
 * Exercises the repository, signature, recycle bin and access control services against the test
 * server, logged on once as the administrator for all tests. Each test builds its repository paths
 * from System.nanoTime(), so no test depends on another's files or on files left by earlier runs.
 * Local content is written into a JUnit temporary directory, uploaded with createVersionedFile,
 * and read back either through the service objects or by downloading into that same directory.
 */
package com.ralnoro.lsaf.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ralnoro.lsaf.LsafClient;
import com.ralnoro.lsaf.content.repository.CopyToWorkspaceException;
import com.ralnoro.lsaf.content.repository.RepositoryCheckinSpecification;
import com.ralnoro.lsaf.content.repository.RepositoryFile;
import com.ralnoro.lsaf.content.repository.RepositoryItemCheckoutException;
import com.ralnoro.lsaf.content.repository.RepositoryItemNotFoundException;
import com.ralnoro.lsaf.content.repository.RepositoryService;
import com.ralnoro.lsaf.content.repository.recyclebin.RecycleBinItem;
import com.ralnoro.lsaf.content.repository.recyclebin.RecycleBinQuery;
import com.ralnoro.lsaf.content.repository.signature.CreateSignatureInfo;
import com.ralnoro.lsaf.content.repository.signature.Signature;
import com.ralnoro.lsaf.content.repository.signature.SignatureService;
import com.ralnoro.lsaf.core.AccessDeniedException;
import com.ralnoro.lsaf.security.acl.Acl;
import com.ralnoro.lsaf.security.acl.AclEntry;
import com.ralnoro.lsaf.security.acl.AclEntry.PermissionValue;
import com.ralnoro.lsaf.security.authentication.AuthenticationException;
import com.ralnoro.lsaf.test.TestServer;

/**
 * Repository files: a file uploaded into the repository, checked out and in, given new content, its versions listed and its
 * versions downloaded, through the Java API (uploads and downloads go through the file servlet at /files); a file
 * signed and its signatures and signing status read; a deleted file found in the recycle bin and purged from it; a file
 * that may not be deleted is not permanently deleted either.
 */
class ApiRepositoryTest {

	/**
	 * Runs once before the tests, so every service that the tests fetch from LsafClient is used as
	 * the administrator; the password is passed as UTF-8 bytes.
	 */
	@BeforeAll
	static void logon() throws Exception {
		LsafClient.logon(TestServer.baseUrl(), TestServer.ADMIN_USER, TestServer.ADMIN_PASSWORD.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Runs once after all tests, ending the logon made in logon().
	 */
	@AfterAll
	static void logoff() {
		LsafClient.logoff();
	}

	/**
	 * Traces the version numbering: createVersionedFile with "1.0" starts at 1.0, a checkout and
	 * checkin without new content moves to 1.1, and updateFileContents with the second file moves
	 * to 1.2, so three versions are listed in that order.
	 */
	@Test
	void uploadCheckOutAndInListVersionsAndDownload(@TempDir Path dir) throws Exception {
		RepositoryService repository = LsafClient.getRepositoryService();
		// The nanoTime suffix gives each run a folder that earlier runs did not use.
		String path = "/LSAF/Files/repository-" + System.nanoTime() + "/notes.txt";
		// Two local files with different texts, so a download can be told apart by its content:
		// version 1.0 holds the first and version 1.2 the second.
		Path first = Files.write(dir.resolve("first.txt"), "first content".getBytes(StandardCharsets.UTF_8));
		Path second = Files.write(dir.resolve("second.txt"), "second content".getBytes(StandardCharsets.UTF_8));

		assertEquals("1.0", repository.createVersionedFile(path, first.toString(), "first", "1.0", true).getVersion());
		assertTrue(repository.checkout(path).isCheckedOut());
		// A checkin whose specification holds only a comment still counts a version: 1.0 becomes
		// 1.1.
		RepositoryFile in = repository.checkin(path, new RepositoryCheckinSpecification("checked in"));
		assertFalse(in.isCheckedOut());
		assertEquals("1.1", in.getVersion());
		// Loads the second local file as new content, and the minor number goes up again, from 1.1
		// to 1.2.
		assertEquals("1.2", repository.updateFileContents(path, new RepositoryCheckinSpecification("second"), second.toString())
				.getVersion());

		// Only the version labels are collected, so the order that getFileVersions returns can be
		// compared with a list, oldest first.
		List<String> versions = new ArrayList<>();
		for (RepositoryFile f : repository.getFileVersions(path)) {
			versions.add(f.getVersion());
		}
		assertEquals(List.of("1.0", "1.1", "1.2"), versions);
		// a version that the file does not have is refused, and the workspace keeps its copy of the file
		repository.copySpecificFileVersionToWorkspace(path, "1.0");
		// The 1.0 copy is made first so that the failed 9.9 copy can be checked against it: if the
		// refusal had cleared the workspace, the download below would not read "first content".
		assertThrows(CopyToWorkspaceException.class, () -> repository.copySpecificFileVersionToWorkspace(path, "9.9"));
		Path copied = dir.resolve("copied.txt");
		// The workspace copy is read through the workspace service, not the repository, so the
		// text compared is the one copied from 1.0.
		LsafClient.getWorkspaceService().downloadFile(path, copied.toString());
		assertEquals("first content", Files.readString(copied));

		Path old = dir.resolve("old.txt");
		// A version label picks an older version: "1.0" yields the first file's text although the
		// latest version is 1.2.
		repository.downloadFile(path, "1.0", old.toString());
		assertEquals("first content", Files.readString(old));
		Path latest = dir.resolve("latest.txt");
		// A null version yields the latest, here 1.2 with the second file's text.
		repository.downloadFile(path, null, latest.toString());
		assertEquals("second content", Files.readString(latest));
		// a file goes into a new folder whose name ends in a dot
		String dotted = path.replace("/notes.txt", "/v1./notes.txt");
		// The returned path must equal the requested one, so a folder named "v1." has to reach the
		// repository with its trailing dot intact.
		assertEquals(dotted, repository.createVersionedFile(dotted, first.toString(), "first", "1.0", true).getPath());
	}

	/**
	 * Paths built from nanoTime that were never created stand for missing files; both a lookup and
	 * a download of one must raise RepositoryItemNotFoundException.
	 */
	@Test
	void aMissingFileIsNotFoundAndAFailedUploadIsReported(@TempDir Path dir) throws Exception {
		String path = "/LSAF/Files/repository-none-" + System.nanoTime() + ".txt";
		assertThrows(RepositoryItemNotFoundException.class, () -> LsafClient.getRepositoryService().getFile(path));
		assertThrows(RepositoryItemNotFoundException.class,
				() -> LsafClient.getRepositoryService().downloadFile(path, null, dir.resolve("none.txt").toString()));

		// the file servlet refuses new content for a checked out file; the client reads that from the upload's status
		String out = "/LSAF/Files/repository-out-" + System.nanoTime() + "/out.txt";
		Path file = Files.write(dir.resolve("out.txt"), "out".getBytes(StandardCharsets.UTF_8));
		LsafClient.getRepositoryService().createVersionedFile(out, file.toString(), "out", "1.0", true);
		// No checkin follows this checkout, so the upload below meets a file that is still checked
		// out.
		LsafClient.getRepositoryService().checkout(out);
		// The update must fail with RepositoryItemCheckoutException; its null specification is
		// passed as it stands.
		assertThrows(RepositoryItemCheckoutException.class,
				() -> LsafClient.getRepositoryService().updateFileContents(out, null, file.toString()));
	}

	/**
	 * Signs version 1.0 of a new file, first with a wrong password and then with the
	 * administrator's; the signature counts of 1 below hold only because the refused attempt left
	 * no signature.
	 */
	@Test
	void signAFileAndReadItsSignatures(@TempDir Path dir) throws Exception {
		String path = "/LSAF/Files/repository-sign-" + System.nanoTime() + "/report.txt";
		Path file = Files.write(dir.resolve("report.txt"), "to sign".getBytes(StandardCharsets.UTF_8));
		LsafClient.getRepositoryService().createVersionedFile(path, file.toString(), "to sign", "1.0", true);
		SignatureService signatures = LsafClient.getSignatureService();
		CreateSignatureInfo info = new CreateSignatureInfo();
		info.setUserId(TestServer.ADMIN_USER);
		// Takes the first role and the first reason the server offers; if either collection were
		// empty, iterator().next() would throw NoSuchElementException and the test would fail
		// before signing.
		info.setRole(signatures.getSignatureRoles().iterator().next());
		info.setReason(signatures.getSignatureReasons().iterator().next());
		info.setComment("signed by the test");
		info.setPassword("wrong".getBytes(StandardCharsets.UTF_8));
		// The same info object is reused below with only the password changed, so this refusal
		// cannot come from the user, role or reason.
		assertThrows(AuthenticationException.class, () -> signatures.createSignature(path, info));

		info.setPassword(TestServer.ADMIN_PASSWORD.getBytes(StandardCharsets.UTF_8));
		Signature signature = signatures.createSignature(path, info);
		assertEquals(info.getReason(), signature.getReason());
		assertTrue(signatures.isVersionSigned(path, "1.0"));
		// One signature both overall and for the latest version: the file has no version after 1.0
		// and the failed attempt added none.
		assertEquals(1, signatures.getSignatures(path).size());
		assertEquals(1, signatures.getSignaturesForLatestVersion(path).size());
		// The signing status is read from the signature service and again from the file itself,
		// and both must report CURRENT for the signed latest version.
		assertEquals(RepositoryFile.SigningStatus.CURRENT, signatures.getSigningStatus(path));
		assertEquals(RepositoryFile.SigningStatus.CURRENT, LsafClient.getRepositoryService().getFile(path).getSigningStatus());
	}

	/**
	 * Deletes a file, finds it in the recycle bin by folder and name, and purges it; the same
	 * query run again must then come back empty.
	 */
	@Test
	void aDeletedFileGoesToTheRecycleBinAndIsPurgedFromIt(@TempDir Path dir) throws Exception {
		String folder = "/LSAF/Files/repository-bin-" + System.nanoTime();
		Path file = Files.write(dir.resolve("gone.txt"), "gone".getBytes(StandardCharsets.UTF_8));
		LsafClient.getRepositoryService().createVersionedFile(folder + "/gone.txt", file.toString(), "gone", "1.0", true);
		LsafClient.getRepositoryService().delete(folder + "/gone.txt");

		List<RecycleBinItem> items = new ArrayList<>(LsafClient.getRecycleBinService()
				.search(new RecycleBinQuery(folder, "gone.txt", null, null, null)).getRecycleBinSearchResults());
		assertEquals(1, items.size());
		// deleteItem answers a collection, which must not be empty after purging the one item
		// found.
		assertFalse(LsafClient.getRecycleBinService().deleteItem(items.get(0)).isEmpty());
		assertTrue(LsafClient.getRecycleBinService().search(new RecycleBinQuery(folder, "gone.txt", null, null, null))
				.getRecycleBinSearchResults().isEmpty());
	}

	@Test
	void aFileThatMayNotBeDeletedIsNotPermanentlyDeletedEither(@TempDir Path dir) throws Exception {
		RepositoryService repository = LsafClient.getRepositoryService();
		String folder = "/LSAF/Files/repository-kept-" + System.nanoTime();
		Path file = Files.write(dir.resolve("kept.txt"), "kept".getBytes(StandardCharsets.UTF_8));
		repository.createVersionedFile(folder + "/kept.txt", file.toString(), "kept", "1.0", true);
		// the owner, the folder's only entry, takes away his right to write into the folder
		Acl acl = LsafClient.getAclService().getAcl(repository.getItem(folder).getId());
		AclEntry owner = acl.getEntries().iterator().next();
		// Every permission of the entry is copied back unchanged except write content, which
		// becomes FALSE; the arguments follow the getters' order: principal, admin, read, write
		// properties, write, delete.
		acl.setAce(owner.getPrincipal(), owner.getAdminPermission(), owner.getReadPermission(),
				owner.getWritePropertiesPermission(), PermissionValue.FALSE, owner.getDeletePermission());
		LsafClient.getAclService().updateAcl(acl);

		// Both a normal and a permanent delete must be refused with AccessDeniedException, and
		// reading version 1.0 afterwards shows that the refused calls left the file in place.
		assertThrows(AccessDeniedException.class, () -> repository.delete(folder + "/kept.txt"));
		assertThrows(AccessDeniedException.class, () -> repository.permanentlyDelete(folder + "/kept.txt"));
		assertEquals("1.0", repository.getFile(folder + "/kept.txt").getVersion());
	}
}
