/*
 * Uploads a file to the repository as a hand-built multipart form and reads it back, both as the
 * raw file and as a zip archive, all through a cookie session from the form log-on. It also checks
 * how a download of a missing file is answered, with and without that session. The multipart body
 * is built by multipart() and is delimited by BOUNDARY.
 */
package com.ralnoro.lsaf.svcs.content.web;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;

import com.ralnoro.lsaf.test.TestServer;

/** Upload to and download from the repository through FileHandlerServlet, as the Java API client does. */
class FileHandlerServletTest {

	/**
	 * The boundary must not occur anywhere in the uploaded content, or the server would split the
	 * file part early.
	 */
	private static final String BOUNDARY = "upload-boundary";

	@Test
	void uploadedFileComesBackAloneAndZipped() throws Exception {
		HttpClient http = logIn();
		// files are uploaded into a depot: that of the tests' organization LSAF (TestServer)
		String uri = "sdd:///LSAF/Files/upload-" + System.nanoTime() + "/hello.txt";
		// The bytes kept here are compared, byte for byte, with both downloads.
		byte[] content = "hello from the upload test\n".getBytes(StandardCharsets.UTF_8);

		// The upload's POST carries the uri, the folder flag and the file as parts of one
		// multipart body.
		HttpResponse<String> up = http.send(HttpRequest.newBuilder(URI.create(TestServer.baseUrl() + "/files"))
				.header("Content-Type", "multipart/form-data; boundary=" + BOUNDARY)
				.POST(HttpRequest.BodyPublishers.ofByteArray(multipart(uri, content))).build(),
				HttpResponse.BodyHandlers.ofString());
		assertEquals(200, up.statusCode(), up.body());
		// The servlet reports success in its body, and the test accepts only the info.fileCreated
		// message code.
		assertTrue(up.body().contains("messageCode=\"info.fileCreated\""), up.body());

		// For a single file, the sdd URI is appended to the servlet path as it is.
		HttpResponse<byte[]> single = http.send(HttpRequest.newBuilder(URI.create(TestServer.baseUrl() + "/files/" + uri))
				.build(), HttpResponse.BodyHandlers.ofByteArray());
		assertEquals(200, single.statusCode());
		assertArrayEquals(content, single.body());

		// For the zip form, the URI goes as a query parameter and must be URL-encoded because it
		// contains ':' and '/'.
		HttpResponse<byte[]> zip = http.send(HttpRequest.newBuilder(URI.create(TestServer.baseUrl() + "/files?zip=true&uri="
				+ URLEncoder.encode(uri, "UTF-8"))).build(), HttpResponse.BodyHandlers.ofByteArray());
		assertEquals(200, zip.statusCode());
		assertEquals("application/zip", zip.headers().firstValue("Content-Type").orElse(null));
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip.body()))) {
			// The archive is expected to hold one entry named after the file alone, without its
			// folders, and that entry must hold the uploaded bytes.
			ZipEntry entry = in.getNextEntry();
			assertEquals("hello.txt", entry.getName());
			assertArrayEquals(content, in.readAllBytes());
		}
	}

	@Test
	void missingFileIsNotFoundAndAnonymousCallerIsRefused() throws Exception {
		// The same request is sent twice, once with a logged-on client and once with a client that
		// has no session.
		HttpRequest missing = HttpRequest.newBuilder(URI.create(TestServer.baseUrl() + "/files/sdd:///LSAF/Files/upload-none/none.txt"))
				.build();
		assertEquals(404, logIn().send(missing, HttpResponse.BodyHandlers.discarding()).statusCode());
		// A client without a cookie session is an anonymous caller.
		int anonymous = HttpClient.newHttpClient().send(missing, HttpResponse.BodyHandlers.discarding()).statusCode();
		// Ruling out 404 shows that the anonymous request is refused before the missing file is
		// even looked up.
		assertNotEquals(200, anonymous);
		assertNotEquals(404, anonymous);
	}

	private static HttpClient logIn() throws Exception {
		HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		// The credentials are sent in the form body of the log-on POST.
		String form = "j_username=" + TestServer.ADMIN_USER + "&j_password=" + TestServer.ADMIN_PASSWORD;
		HttpResponse<Void> r = http.send(HttpRequest.newBuilder(URI.create(TestServer.baseUrl() + "/j_spring_security_check"))
				.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form))
				.build(), HttpResponse.BodyHandlers.discarding());
		// A successful log-on answers 302; redirects are not followed, and the cookie from that
		// answer carries the session.
		assertEquals(302, r.statusCode(), "log-on");
		return http;
	}

	/** The form of the client's upload: the target uri, parent folders created, then the file. */
	private static byte[] multipart(String uri, byte[] content) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// Parts use CRLF line breaks; each starts with "--" and the boundary, and a blank line
		// separates a part's headers from its value.
		String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"uri\"\r\n\r\n" + uri + "\r\n"
				+ "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"createParentFolders\"\r\n\r\ntrue\r\n"
				+ "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"hello.txt\"; filename=\"hello.txt\"\r\n"
				+ "Content-Type: text/plain\r\n\r\n";
		b.write(head.getBytes(StandardCharsets.UTF_8));
		b.write(content);
		// The closing delimiter has a trailing "--", which ends the form after the file's bytes.
		b.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return b.toByteArray();
	}
}
