/*
 * Logs on, builds a two-page PDF in memory, uploads it through the file servlet, then asks the
 * image viewer for the page count and for one rendered page. Page requests add pagenum to the same
 * viewer URL and are sent as POSTs without a body. A page number that is not a number must be
 * refused.
 */
package com.ralnoro.lsaf.svcs.content.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.jupiter.api.Test;

import com.ralnoro.lsaf.test.TestServer;

/** The image viewer counts the pages of a stored PDF (pdfinfo) and returns one page as a JPEG (convert). */
class ImageViewerServletTest {

	@Test
	void pdfPagesAreCountedAndRendered() throws Exception {
		// The cookie manager keeps the session from the form log-on, which both the upload and the
		// viewer calls need.
		HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		String form = "j_username=" + TestServer.ADMIN_USER + "&j_password=" + TestServer.ADMIN_PASSWORD;
		assertEquals(302, http.send(HttpRequest.newBuilder(URI.create(TestServer.baseUrl() + "/j_spring_security_check"))
				.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form))
				.build(), HttpResponse.BodyHandlers.discarding()).statusCode());

		// a PDF of two pages, stored in the repository through the upload servlet
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		// Two blank pages are enough for the page count; try-with-resources closes the document
		// after it has been saved into the byte stream.
		try (PDDocument doc = new PDDocument()) {
			doc.addPage(new PDPage());
			doc.addPage(new PDPage());
			doc.save(pdf);
		}
		// in the depot of the tests' organization LSAF (TestServer)
		String uri = "sdd:///LSAF/Files/viewer-" + System.nanoTime() + "/two.pdf";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// The multipart body uses the short boundary "b", with the uri, the parent-folder flag and
		// the PDF as its parts.
		body.write(("--b\r\nContent-Disposition: form-data; name=\"uri\"\r\n\r\n" + uri + "\r\n--b\r\nContent-Disposition: form-data; "
				+ "name=\"createParentFolders\"\r\n\r\ntrue\r\n--b\r\nContent-Disposition: form-data; name=\"f\"; filename=\"two.pdf\"\r\n"
				+ "Content-Type: application/pdf\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(pdf.toByteArray());
		body.write("\r\n--b--\r\n".getBytes(StandardCharsets.UTF_8));
		// The upload must succeed, since the viewer calls below read the stored file.
		assertEquals(200, http.send(HttpRequest.newBuilder(URI.create(TestServer.baseUrl() + "/files"))
				.header("Content-Type", "multipart/form-data; boundary=b").POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray()))
				.build(), HttpResponse.BodyHandlers.discarding()).statusCode());

		String viewer = TestServer.baseUrl() + "/imageviewer?uri=" + URLEncoder.encode(uri, "UTF-8");
		// Without pagenum, the viewer answers with the page count in its body.
		HttpResponse<String> info = http.send(post(viewer), HttpResponse.BodyHandlers.ofString());
		assertEquals(200, info.statusCode(), info.body());
		assertTrue(info.body().contains("<numPages>2</numPages>"), info.body());

		// pagenum=1 asks for a rendered page rather than the count.
		HttpResponse<byte[]> page = http.send(post(viewer + "&pagenum=1"), HttpResponse.BodyHandlers.ofByteArray());
		assertEquals(200, page.statusCode());
		// The first two bytes are checked against the JPEG start-of-image marker, 0xFF 0xD8;
		// masking with 0xff turns Java's signed bytes into values from 0 to 255.
		assertTrue(page.body().length > 2 && (page.body()[0] & 0xff) == 0xff && (page.body()[1] & 0xff) == 0xd8, "a JPEG");

		// A pagenum that is not a number must give 400, not a server error.
		assertEquals(400, http.send(post(viewer + "&pagenum=x"), HttpResponse.BodyHandlers.discarding()).statusCode());
	}

	private static HttpRequest post(String url) {
		// The viewer is called with POST, so each request sends an empty body.
		return HttpRequest.newBuilder(URI.create(url)).POST(HttpRequest.BodyPublishers.noBody()).build();
	}
}
