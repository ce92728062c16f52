/*
 * Drives one repository file through the older client, logged on by HlsClient.logon, from upload
 * through search to final removal from the recycle bin; a second test checks a refused password
 * and a missing download. The steps depend on their order: the copy must exist before the content
 * search waits for two hits, and the delete comes only after both searches. The file name and its
 * folder each get their own nanoTime value, so the name search and the recycle-bin filter match
 * only this run's file.
 */
package com.ralnoro.lsaf.hls;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ralnoro.hls.drug.client.impl.DrugServiceManagerImpl;
import com.ralnoro.hls.recyclebin.RecycleBinItem;
import com.ralnoro.hls.recyclebin.RecycleBinService;
import com.ralnoro.hls.resource.repository.RepositoryFile;
import com.ralnoro.hls.resource.repository.RepositoryResourceService;
import com.ralnoro.hls.resource.repository.exception.RepositoryResourceNotFoundException;
import com.ralnoro.hls.resource.workspace.WorkspaceFile;
import com.ralnoro.hls.search.SearchQuery;
import com.ralnoro.hls.search.SearchResultObject;
import com.ralnoro.hls.search.SearchResultsInfo;
import com.ralnoro.hls.search.SearchService;
import com.ralnoro.hls.security.authentication.exception.CredentialsIncorrectException;
import com.ralnoro.lsaf.test.TestServer;

/**
 * Content through the older API's client: a file uploaded into the repository, read back and copied, uploaded into
 * the workspace and moved into a folder there, found by a search of its name and of its text (with its copy), deleted
 * into the recycle bin and removed from it for good.
 */
class HlsContentTest {

	@Test
	void uploadReadSearchDeleteAndEmptyFromTheRecycleBin(@TempDir Path dir) throws Exception {
		DrugServiceManagerImpl services = HlsClient.logon(TestServer.ADMIN_USER, TestServer.ADMIN_PASSWORD);
		RepositoryResourceService repository = services.getRepositoryResourceService();
		// The unique name is what lets the name search expect a single result.
		String name = "hls-content-" + System.nanoTime() + ".txt";
		String path = "/LSAF/Files/hls-content-" + System.nanoTime() + "/" + name;
		Path local = Files.write(dir.resolve("in.txt"), "hls sample".getBytes(StandardCharsets.UTF_8));

		// The folder is not created first, so the final argument must make it. The result is cast
		// because createFile returns a wider type.
		RepositoryFile created = (RepositoryFile) repository.createFile(path, local.toString(), "first", true);
		assertEquals(path, created.getPath());
		Path read = dir.resolve("out.txt");
		repository.downloadFile(path, null, read.toString());
		assertEquals("hls sample", Files.readString(read));
		// a copy shares the file's content: the indexer stores that text once, and a content search finds both
		String copy = path.replace("/" + name, "/copy-" + name);
		repository.copy(path, copy);

		String workspacePath = "/hls-content-" + System.nanoTime() + "/in.txt";
		services.getWorkspaceResourceService().createFile(workspacePath, local.toString(), true);
		// 10 is the byte length of "hls sample" in UTF-8, the content uploaded.
		assertEquals(10, ((WorkspaceFile) services.getWorkspaceResourceService().getResource(workspacePath)).getSize());
		String moved = workspacePath.replace("/in.txt", "/moved");
		services.getWorkspaceResourceService().createFolder(moved, false);
		// Moving a file into a folder keeps its name, so the result is the folder path plus
		// /in.txt.
		assertEquals(moved + "/in.txt", services.getWorkspaceResourceService().move(workspacePath, moved).getPath());
		// and the folder into a sibling whose name begins with its own
		String sibling = moved + "-old";
		services.getWorkspaceResourceService().createFolder(sibling, false);
		// For example, /hls-content-7/moved moved into /hls-content-7/moved-old must end up at
		// /hls-content-7/moved-old/moved.
		assertEquals(sibling + "/moved", services.getWorkspaceResourceService().move(moved, sibling).getPath());

		SearchService search = services.getSearchService();
		SearchQuery query = new SearchQuery();
		query.setName(name);
		SearchResultsInfo info = search.getSearchResultsInfoByQuery(query);
		// The results are read through the token from row 1 up to the reported row count, so every
		// hit is fetched.
		List<SearchResultObject> found = search.getSearchResults(info.getSearchToken(), 1, info.getRowCount());
		// The list must be exactly the original; the copy, whose name only ends with the same
		// text, must not be in it.
		assertEquals(List.of(path), found.stream().map(SearchResultObject::getPath).collect(Collectors.toList()));
		SearchQuery byContent = new SearchQuery();
		byContent.setObjectType("sas:file");
		byContent.setContent("hls sample");
		// The search is limited to this run's folder, so the same text from earlier runs adds no
		// hits.
		byContent.setLocation(path.substring(0, path.lastIndexOf('/')));
		SearchResultsInfo indexed = search.getSearchResultsInfoByQuery(byContent);
		// Indexing lags behind the upload, so the search is repeated every 500 ms for up to 60
		// seconds until both files appear; if time runs out, the assertion below fails on the
		// short list.
		for (long end = System.currentTimeMillis() + 60000; indexed.getRowCount() < 2 && System.currentTimeMillis() < end;) {
			Thread.sleep(500);
			indexed = search.getSearchResultsInfoByQuery(byContent);
		}
		// List equality also checks the order: the copy first, then the original.
		assertEquals(List.of(copy, path), search.getSearchResults(indexed.getSearchToken(), 1, indexed.getRowCount()).stream()
				.map(SearchResultObject::getPath).collect(Collectors.toList()));

		// a destination written with backslashes lands in its folder
		String copied = path.replace("/" + name, "/copied-" + name);
		// Every slash becomes a backslash (\LSAF\Files\...\copied-...), yet the returned path must
		// use forward slashes.
		assertEquals(copied, repository.copy(path, copied.replace('/', '\\')).getPath());

		repository.delete(path);
		assertFalse(repository.exists(path));
		RecycleBinService bin = services.getRecycleBinService();
		// The filter on the unique path must find exactly one item deleted by this test.
		Set<RecycleBinItem> deleted = bin.getAvailableItems().stream().filter(i -> path.equals(i.getPath())).collect(Collectors.toSet());
		assertEquals(1, deleted.size());
		// Deleting the items from the bin removes them for good, so the check after it must find
		// none left.
		bin.deleteItems(deleted);
		assertTrue(bin.getAvailableItems().stream().noneMatch(i -> path.equals(i.getPath())));
	}

	@Test
	void aBadPasswordIsRefusedAndAMissingFileIsNotFound(@TempDir Path dir) throws Exception {
		// The client here is connected but not logged on, and it must refuse the wrong password
		// with CredentialsIncorrectException.
		assertThrows(CredentialsIncorrectException.class,
				() -> HlsClient.connect().getInternalAuthenticationService().authenticate(TestServer.ADMIN_USER, "wrong-Pass1"));
		RepositoryResourceService repository = HlsClient.logon(TestServer.ADMIN_USER, TestServer.ADMIN_PASSWORD)
				.getRepositoryResourceService();
		// A fresh nanoTime name makes sure the file does not exist.
		assertThrows(RepositoryResourceNotFoundException.class,
				() -> repository.downloadFile("/LSAF/Files/hls-content-none-" + System.nanoTime() + ".txt", null, dir.resolve("none.txt").toString()));
	}
}
