/*
 * Searches audit entries and runs repository and audit entry queries through the Java API, writing
 * their extracts into the repository and downloading them as CSV. logon first makes the
 * administrator an administrative mode user over HTTP with a cookie-keeping HttpClient, then opens
 * the LsafClient session the tests share until logoff. An audit search takes two calls: search
 * sets it up on the server, then getSearchResults reads a page of it; one test shows the search is
 * dropped when its session logs off.
 */
package com.ralnoro.lsaf.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.CookieManager;
import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.ralnoro.lsaf.LsafClient;
import com.ralnoro.lsaf.client.ClientSession;
import com.ralnoro.lsaf.client.SessionFactory;
import com.ralnoro.lsaf.core.SourceLocation;
import com.ralnoro.lsaf.query.Comparison;
import com.ralnoro.lsaf.query.Condition;
import com.ralnoro.lsaf.query.ExtractFileCreateInfo;
import com.ralnoro.lsaf.query.audit.AuditEntryQuery;
import com.ralnoro.lsaf.query.repository.RepositoryItemQuery;
import com.ralnoro.lsaf.content.repository.RepositoryService;
import com.ralnoro.lsaf.security.audit.AuditEntry;
import com.ralnoro.lsaf.security.audit.AuditEntryDetail;
import com.ralnoro.lsaf.security.audit.AuditQuery;
import com.ralnoro.lsaf.security.audit.AuditSearchException;
import com.ralnoro.lsaf.security.audit.impl.InternalAuditService;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsContext;
import com.ralnoro.lsaf.svcs.security.authentication.server.RunAsManager;
import com.ralnoro.lsaf.test.TestServer;

/**
 * Queries: the audit trail of a folder searched, and a query of the repository's items with its extract written into
 * the repository and read back, through the Java API. The queries are for administrative mode users: the
 * administrator makes himself one on his page of administrative mode users (the user REST interface), as after an
 * installation.
 */
class ApiQueryTest {

	@BeforeAll
	static void logon() throws Exception {
		// The CookieManager keeps the web session of the form logon below, so the later PUT goes
		// out as the logged-on administrator.
		HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		String base = TestServer.baseUrl();
		http.send(HttpRequest.newBuilder(URI.create(base + "/j_spring_security_check"))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString("j_username=" + TestServer.ADMIN_USER + "&j_password="
						+ TestServer.ADMIN_PASSWORD))
				.build(), HttpResponse.BodyHandlers.discarding());
		// The API session opens between the two HTTP calls, as it supplies the administrator's
		// user id for the PUT body.
		LsafClient.logon(base, TestServer.ADMIN_USER, TestServer.ADMIN_PASSWORD.getBytes(StandardCharsets.UTF_8));
		String id = LsafClient.getUserService().getUserDescriptorByUserId(TestServer.ADMIN_USER).getId();
		// The body lists by id the users to make administrative mode users, here the administrator
		// alone, e.g. {"users":[{"identifier":"<id>"}]}.
		HttpResponse<String> r = http.send(HttpRequest.newBuilder(URI.create(base + "/rest/user/admin"))
				.header("Content-Type", "application/json")
				.PUT(HttpRequest.BodyPublishers.ofString("{\"users\":[{\"identifier\":\"" + id + "\"}]}")).build(),
				HttpResponse.BodyHandlers.ofString());
		assertEquals(200, r.statusCode(), r.body());
	}

	@AfterAll
	static void logoff() {
		LsafClient.logoff();
	}

	@Test
	void auditTrailOfAFolder() throws Exception {
		String id = LsafClient.getRepositoryService().createFolder("/LSAF/Files/query-audit-" + System.nanoTime(), true).getId();
		AuditQuery query = new AuditQuery();
		query.setSourceId(id);
		// Creating the folder leaves at least one entry under its id; getSearchResults below pages
		// through this search.
		assertTrue(LsafClient.getAuditService().search(query).getRowCount() > 0);
		Set<String> actions = new HashSet<>();
		// First page of up to 100 entries; each is expected to be the administrator's, and their
		// actions include aclCreated.
		for (AuditEntry e : LsafClient.getAuditService().getSearchResults(1, 100)) {
			assertEquals(TestServer.ADMIN_USER, e.getUserId());
			actions.add(e.getAction());
		}
		assertTrue(actions.contains("aclCreated"), actions.toString());
	}

	@Test
	void movedFolderChildAuditsItsOldLocation(@TempDir Path dir) throws Exception {
		RepositoryService repository = LsafClient.getRepositoryService();
		String base = "/LSAF/Files/query-move-" + System.nanoTime();
		repository.createFolder(base + "/a", true);
		Path file = Files.write(dir.resolve("c.txt"), "c".getBytes(StandardCharsets.UTF_8));
		// The file's id, not the folder's, keys the audit search below.
		String id = repository.createVersionedFile(base + "/a/c.txt", file.toString(), "c", "1.0", true).getId();
		// the folder renamed by a move in its parent: its file's "moved" entry holds the old and new folder
		repository.move(base + "/a", base + "/b");
		AuditQuery query = new AuditQuery();
		query.setSourceId(id);
		LsafClient.getAuditService().search(query);
		// The first "moved" entry among the file's first 100; get() throws if there is none.
		AuditEntry moved = LsafClient.getAuditService().getSearchResults(1, 100).stream()
				.filter(e -> "moved".equals(e.getAction())).findFirst().get();
		// Exactly one detail, whose old value is the folder's old path base + "/a".
		assertEquals(List.of(base + "/a"), LsafClient.getAuditService().getDetails(moved.getId()).stream()
				.map(AuditEntryDetail::getOldValue).collect(Collectors.toList()));
	}

	@Test
	void auditSearchIsDroppedWhenItsSessionEnds() throws Exception {
		ClientSession other = SessionFactory.logon(new URL(TestServer.baseUrl()), TestServer.ADMIN_USER,
				TestServer.ADMIN_PASSWORD.getBytes(StandardCharsets.UTF_8));
		AuditQuery query = new AuditQuery();
		query.setUserId(TestServer.ADMIN_USER);
		// The search runs in a second session, and only its token is kept.
		String token = other.getServiceManager().getAuditService().search(query).getToken();
		other.logoff();
		// After that session logs off, the token is tried on the server bean directly as the
		// administrator, so the call has a user while the session that ran the search is gone.
		WebApplicationContext root = WebApplicationContextUtils.getRequiredWebApplicationContext(TestServer.start().getServletContext());
		RunAsContext rac = root.getBean("runAsManager", RunAsManager.class).buildRunAsUserContext(TestServer.ADMIN_USER);
		rac.run();
		try {
			assertThrows(AuditSearchException.class,
					() -> root.getBean("apiInternalAuditService", InternalAuditService.class).internalGetSearchResults(token, 1, 1));
		} finally {
			rac.reset();
		}
	}

	@Test
	void repositoryItemQueryExtract(@TempDir Path dir) throws Exception {
		String folder = "/LSAF/Files/query-" + System.nanoTime();
		LsafClient.getRepositoryService().createFolder(folder, true);

		RepositoryItemQuery query = new RepositoryItemQuery();
		// Selects PATH and NAME of the item whose path equals the folder, so one data row is
		// expected.
		query.select(RepositoryItemQuery.PATH, RepositoryItemQuery.NAME)
				.constrain(new Comparison(RepositoryItemQuery.PATH, Comparison.Operator.EQUAL, folder));
		String extract = LsafClient.getRepositoryQueryService().executeRepositoryItemQuery(query,
				new ExtractFileCreateInfo(folder + "/items.csv", SourceLocation.REPOSITORY));
		assertEquals(folder + "/items.csv", extract);

		Path local = dir.resolve("items.csv");
		LsafClient.getRepositoryService().downloadFile(extract, null, local.toString());
		// The folder's last segment, e.g. query-123 for /LSAF/Files/query-123, is the expected
		// NAME value.
		String name = folder.substring(folder.lastIndexOf('/') + 1);
		// The header is quoted and the row is not; \r\n is turned into \n so either line ending
		// compares alike.
		assertEquals("\"PATH\",\"NAME\"\n" + folder + "," + name + "\n", Files.readString(local).replace("\r\n", "\n"));
	}

	@Test
	void auditEntriesOfItemsThatAreNotFiles(@TempDir Path dir) throws Exception {
		String folder = "/LSAF/Files/query-type-" + System.nanoTime();
		String folderId = LsafClient.getRepositoryService().createFolder(folder, true).getId();
		Path file = Files.write(dir.resolve("a.txt"), "a".getBytes(StandardCharsets.UTF_8));
		String fileId = LsafClient.getRepositoryService().createVersionedFile(folder + "/a.txt", file.toString(), "a", "1.0", true).getId();

		// "not a file": every file type is left out, so only the folder's entries remain
		AuditEntryQuery query = new AuditEntryQuery();
		// The source ids are ORed and the type test ANDed with them, so an entry counts when it
		// belongs to either item and its type is not "sas:file".
		query.select(AuditEntryQuery.AUDIT_ENTRY_SOURCE_ID, AuditEntryQuery.AUDIT_ENTRY_SOURCE_TYPE_ID).constrain(Condition.and(
				Condition.or(new Comparison(AuditEntryQuery.AUDIT_ENTRY_SOURCE_ID, Comparison.Operator.EQUAL, folderId),
						new Comparison(AuditEntryQuery.AUDIT_ENTRY_SOURCE_ID, Comparison.Operator.EQUAL, fileId)),
				new Comparison(AuditEntryQuery.AUDIT_ENTRY_SOURCE_TYPE_ID, Comparison.Operator.NOT_EQUAL, "sas:file")));
		String extract = LsafClient.getAuditQueryService().executeAuditEntryQuery(query,
				new ExtractFileCreateInfo(folder + "/audit.csv", SourceLocation.REPOSITORY));
		Path local = dir.resolve("audit.csv");
		LsafClient.getRepositoryService().downloadFile(extract, null, local.toString());
		List<String> rows = Files.readAllLines(local);
		assertTrue(rows.size() > 1, rows.toString());
		// After the header, each row must read the folder's id followed by sas:folder.
		assertTrue(rows.stream().skip(1).allMatch(r -> r.equals(folderId + ",sas:folder")), rows.toString());
	}
}
