package com.ralnoro.lsaf.svcs.execution.server;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.net.ConnectException;
import java.net.CookieManager;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;

import org.h2.tools.Server;
import org.junit.jupiter.api.Test;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.hazelcast.core.HazelcastInstance;
import com.ralnoro.lsaf.test.SecondNode;
import com.ralnoro.lsaf.test.TestServer;

/**
 * A session runs on a second node (its own JVM, the same database, the same cluster); the first node forwards the
 * end and the release of that session to it (SASSessionHelper, sas-administration-config.xml).
 */
class SessionForwardingTest {

	@Test
	void endAndReleaseOfASessionOfAnotherNodeAreForwardedToIt() throws Exception {
		String first = TestServer.baseUrl();
		// the second node joins the first one's cluster (the session cache is shared by the members)
		int member = WebApplicationContextUtils.getRequiredWebApplicationContext(TestServer.start().getServletContext())
				.getBean(HazelcastInstance.class).getCluster().getLocalMember().getAddress().getPort();
		// the first node's in-memory database, open to the second node
		Server database = Server.createTcpServer("-tcpPort", String.valueOf(freePort())).start();
		int port = freePort();
		File log = File.createTempFile("second-node", ".log");
		log.deleteOnExit();
		// the second node starts neither the schedules nor the workflow jobs (the other tests' work on the first node)
		Process node = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"--add-opens", "java.base/java.lang=ALL-UNNAMED", "-cp", System.getProperty("java.class.path"),
				// the first node's folder of temporary files (the workspaces' root); its stand-in sessions count their
				// process ids from the same start, so they keep their work folders apart
				"-Djava.io.tmpdir=" + System.getProperty("java.io.tmpdir"),
				"-Dstatserver.root=" + new File(System.getProperty("java.io.tmpdir"), "statserver-second"),
				"-Dlsaf.db.url=jdbc:h2:tcp://127.0.0.1:" + database.getPort() + "/mem:lsaf;MODE=Oracle",
				"-Dlsaf.ldap.url=" + System.getProperty("lsaf.ldap.url"), "-Dlsaf.hazelcast.members=127.0.0.1:" + member,
				"-Dlsaf.scheduler.startupDelay=3600", "-Dlsaf.workflow.jobExecutorActivate=false",
				"-Dlsaf.server.host=127.0.0.1", "-Dlsaf.server.httpPort=" + port, SecondNode.class.getName(), String.valueOf(port))
				.redirectErrorStream(true).redirectOutput(log).start();
		try {
			String second = "http://127.0.0.1:" + port + TestServer.CONTEXT_PATH;
			HttpClient onSecond = logIn(second, node, log);
			HttpResponse<String> started = onSecond.send(json(second + "/rest/sessions").POST(HttpRequest.BodyPublishers.ofString("{}"))
					.build(), HttpResponse.BodyHandlers.ofString());
			assertEquals(200, started.statusCode(), started.body());
			String id = new ObjectMapper().readTree(started.body()).get("identifier").asText();

			HttpClient onFirst = logIn(first, null, null);
			HttpResponse<String> ended = onFirst.send(json(first + "/rest/sessions/" + id).PUT(HttpRequest.BodyPublishers.ofString("{}"))
					.build(), HttpResponse.BodyHandlers.ofString());
			assertEquals(200, ended.statusCode(), ended.body());
			HttpResponse<String> state = onSecond.send(json(second + "/rest/sessions/" + id).build(), HttpResponse.BodyHandlers.ofString());
			assertEquals("ENDED", new ObjectMapper().readTree(state.body()).get("state").asText(), state.body());

			assertEquals(200, onFirst.send(json(first + "/rest/sessions/" + id).DELETE().build(),
					HttpResponse.BodyHandlers.discarding()).statusCode());
			assertEquals(404, onSecond.send(json(second + "/rest/sessions/" + id).build(),
					HttpResponse.BodyHandlers.discarding()).statusCode());
		} finally {
			node.destroy();
			node.waitFor();
			database.stop();
		}
	}

	/** Logs the administrator on, waiting (up to 4 minutes) for a node that is still starting. */
	private static HttpClient logIn(String base, Process node, File log) throws Exception {
		HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		String form = "j_username=" + TestServer.ADMIN_USER + "&j_password=" + TestServer.ADMIN_PASSWORD;
		for (long end = System.currentTimeMillis() + 240_000;; Thread.sleep(2000)) {
			try {
				int status = http.send(HttpRequest.newBuilder(URI.create(base + "/j_spring_security_check"))
						.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(form))
						.build(), HttpResponse.BodyHandlers.discarding()).statusCode();
				if (node == null || status != 503 && status != 404) {
					assertEquals(302, status, "log-on at " + base);
					return http;
				}
			} catch (ConnectException e) {
				// not listening yet
			}
			if (node != null && (!node.isAlive() || System.currentTimeMillis() > end)) {
				String out = new String(Files.readAllBytes(log.toPath()));
				throw new AssertionError("the second node did not start:\n" + out.substring(Math.max(0, out.length() - 5000)));
			}
		}
	}

	private static HttpRequest.Builder json(String url) {
		return HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "application/json").header("Accept", "application/json");
	}

	private static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}
}
