/*
 * Runs a WebDAV client session against both the repository and the workspace: it makes a folder,
 * then puts, lists, gets, locks, unlocks, copies and moves a file, checking each status code.
 * Every request made through send carries HTTP Basic credentials, since the client keeps no
 * cookies, and one test checks that leaving the credentials out gets a Basic challenge. Folder
 * names end in nanoTime so each run starts from an empty folder.
 */
package com.ralnoro.lsaf.svcs.content.webdav.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.Test;

import com.ralnoro.lsaf.test.TestServer;

/** A WebDAV client lists, gets, puts, locks, copies and moves files of the repository and the workspace. */
class WebDavTest {

	/**
	 * The lock body asks for an exclusive write lock on the file.
	 */
	private static final String LOCK = "<?xml version=\"1.0\" encoding=\"utf-8\"?><D:lockinfo xmlns:D=\"DAV:\">"
			+ "<D:lockscope><D:exclusive/></D:lockscope><D:locktype><D:write/></D:locktype></D:lockinfo>";

	/**
	 * This client has no cookie handler, so each request is authenticated on its own by the header
	 * that send adds.
	 */
	private final HttpClient http = HttpClient.newHttpClient();

	@Test
	void repositoryFiles() throws Exception {
		// in the depot of the tests' organization LSAF (TestServer)
		clientJobs(TestServer.baseUrl() + "/webdav/repository/LSAF/Files/webdav-repository-" + System.nanoTime());
	}

	@Test
	void workspaceFiles() throws Exception {
		// The workspace is reached under /webdav/workspace, and the same client steps are run
		// there as in the repository.
		clientJobs(TestServer.baseUrl() + "/webdav/workspace/webdav-workspace-" + System.nanoTime());
	}

	@Test
	void requestWithoutCredentialsIsChallenged() throws Exception {
		// No Authorization header is sent here, so the server must challenge the request instead
		// of answering it.
		HttpResponse<Void> r = http.send(HttpRequest.newBuilder(URI.create(TestServer.baseUrl() + "/webdav/repository/LSAF/Files"))
				.method("PROPFIND", HttpRequest.BodyPublishers.noBody()).build(), HttpResponse.BodyHandlers.discarding());
		assertEquals(401, r.statusCode());
		assertTrue(r.headers().firstValue("WWW-Authenticate").orElse("").startsWith("Basic"));
	}

	/** Makes the folder, then puts, lists, gets, locks, copies and moves a file in it. */
	private void clientJobs(String folder) throws Exception {
		// MKCOL must answer 201 for the new folder before files can be put into it.
		assertEquals(201, send("MKCOL", folder, null).statusCode());
		assertEquals(201, send("PUT", folder + "/a.txt", "first").statusCode());

		// Depth 1 lists the folder and the files directly in it, in a 207 multi-status body.
		HttpResponse<String> list = send("PROPFIND", folder, null, "Depth", "1");
		assertEquals(207, list.statusCode());
		assertTrue(list.body().contains("/a.txt</D:href>"), list.body());

		assertEquals("first", send("GET", folder + "/a.txt", null).body());

		// The lock asks for a 60-second timeout, and the server must grant it with 200.
		HttpResponse<String> lock = send("LOCK", folder + "/a.txt", LOCK, "Timeout", "Second-60");
		assertEquals(200, lock.statusCode(), lock.body());
		// The Lock-Token header of the answer is sent back unchanged in UNLOCK; orElseThrow fails
		// the test if the header is missing.
		String token = lock.headers().firstValue("Lock-Token").orElseThrow();
		assertEquals(204, send("UNLOCK", folder + "/a.txt", null, "Lock-Token", token).statusCode());

		// COPY and MOVE name their targets by full URL in the Destination header, and both answer
		// 201 because each target is new.
		assertEquals(201, send("COPY", folder + "/a.txt", null, "Destination", folder + "/b.txt").statusCode());
		assertEquals(201, send("MOVE", folder + "/b.txt", null, "Destination", folder + "/c.txt").statusCode());
		assertEquals("first", send("GET", folder + "/c.txt", null).body());
		// After the move, b.txt is gone while the copy's source a.txt is still there.
		assertEquals(404, send("GET", folder + "/b.txt", null).statusCode());
		assertEquals("first", send("GET", folder + "/a.txt", null).body());
	}

	private HttpResponse<String> send(String method, String url, String body, String... headers) throws Exception {
		HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(url)).method(method,
				body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
		String credentials = TestServer.ADMIN_USER + ":" + TestServer.ADMIN_PASSWORD;
		// Basic credentials are the Base64 of "user:password" in UTF-8.
		b.header("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
		// The extra headers come in name and value pairs, so an odd count would read past the end
		// of the array.
		for (int i = 0; i < headers.length; i += 2) {
			b.header(headers[i], headers[i + 1]);
		}
		return http.send(b.build(), HttpResponse.BodyHandlers.ofString());
	}
}
