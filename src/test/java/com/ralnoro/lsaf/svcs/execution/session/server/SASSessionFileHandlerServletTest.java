/*
 * Logs the administrator on with the form log-on, starts a statistics session over the REST
 * interface and asks /sessionfiles for files in that session's work folder, checking only the
 * status codes. The session's identifier goes in SESSION_ID and the file in the uri parameter, so
 * the checks pair one session with the folder of itself or of another.
 */
package com.ralnoro.lsaf.svcs.execution.session.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralnoro.lsaf.test.TestServer;

/** The log and the listing of a session that the user started, served by SASSessionFileHandlerServlet; not those of another session. */
class SASSessionFileHandlerServletTest {

	@Test
	void sessionLogIsServedAndOtherFilesAreNot() throws Exception {
		// The cookie manager keeps the log-on cookie, so every later request of this client is
		// made as the administrator.
		HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		String form = "j_username=" + TestServer.ADMIN_USER + "&j_password=" + TestServer.ADMIN_PASSWORD;
		// A successful form log-on answers with a 302 redirect; any other status means the later
		// calls would run without a user.
		assertEquals(302, http.send(HttpRequest.newBuilder(URI.create(TestServer.baseUrl() + "/j_spring_security_check"))
				.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form))
				.build(), HttpResponse.BodyHandlers.discarding()).statusCode());

		// Built once so that it can be sent again below to start a second session of the same
		// user.
		HttpRequest start = HttpRequest.newBuilder(URI.create(TestServer.baseUrl() + "/rest/sessions"))
				.header("Content-Type", "application/json").POST(HttpRequest.BodyPublishers.ofString("{}")).build();
		HttpResponse<String> started = http.send(start, HttpResponse.BodyHandlers.ofString());
		assertEquals(200, started.statusCode(), started.body());
		JsonNode session = new ObjectMapper().readTree(started.body());
		String folder = "work:///.sessions/" + session.get("clientId").asInt() + "/";
		// Ends with "uri=" so that each request only appends the URL-encoded file URI.
		String query = "/sessionfiles?SESSION_ID=" + session.get("identifier").asText() + "&uri=";

		HttpResponse<String> log = http.send(HttpRequest.newBuilder(URI.create(TestServer.baseUrl() + query
				+ URLEncoder.encode(folder + "sas.log", "UTF-8"))).build(), HttpResponse.BodyHandlers.ofString());
		// The body goes into the message so that a failure shows the servlet's answer.
		assertEquals(200, log.statusCode(), log.body());
		assertFalse(log.body().isEmpty());

		// only the log and the listing of a session are served
		assertEquals(401, http.send(HttpRequest.newBuilder(URI.create(TestServer.baseUrl() + query
				+ URLEncoder.encode(folder + "other.txt", "UTF-8"))).build(), HttpResponse.BodyHandlers.discarding()).statusCode());
		// The same session without any uri parameter is a bad request (400), not a refusal.
		assertEquals(400, http.send(HttpRequest.newBuilder(URI.create(TestServer.baseUrl() + "/sessionfiles?SESSION_ID="
				+ session.get("identifier").asText())).build(), HttpResponse.BodyHandlers.discarding()).statusCode());
		// nor this session's log under another session of the same user
		JsonNode other = new ObjectMapper().readTree(http.send(start, HttpResponse.BodyHandlers.ofString()).body());
		// The second session's identifier with the first session's folder must be refused, so a
		// file is matched against the session named in SESSION_ID.
		assertEquals(401, http.send(HttpRequest.newBuilder(URI.create(TestServer.baseUrl() + "/sessionfiles?SESSION_ID="
				+ other.get("identifier").asText() + "&uri=" + URLEncoder.encode(folder + "sas.log", "UTF-8"))).build(),
				HttpResponse.BodyHandlers.discarding()).statusCode());
	}
}
