package com.ralnoro.lsaf.svcs.install.setup.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.h2.tools.Server;
import org.junit.jupiter.api.Test;

import com.ralnoro.lsaf.test.TestServer;

/**
 * The setup tool, run by TestServer before the server starts, creates the first administrator; its model modes list
 * the unused clinical models, delete one and set the default models up again in the server's database.
 */
class SetupServiceClientTest {

	@Test
	void setupCreatesTheAdministratorWhoCanLogIn() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(TestServer.baseUrl() + "/j_spring_security_check")
				.openConnection();
		c.setInstanceFollowRedirects(false);
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(("j_username=" + URLEncoder.encode(TestServer.ADMIN_USER, "UTF-8") + "&j_password="
					+ URLEncoder.encode(TestServer.ADMIN_PASSWORD, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(302, c.getResponseCode());
	}

	@Test
	void modelModesDeleteAnUnusedModelAndSetItUpAgain() throws Exception {
		TestServer.start();
		// the server's in-memory database, open to the tool's own JVM
		Server database = Server.createTcpServer("-tcpPort", "0").start();
		try {
			String url = "jdbc:h2:tcp://127.0.0.1:" + database.getPort() + "/mem:lsaf;MODE=Oracle";
			String unused = run(url, "MODEL_LIST_UNUSED");
			assertTrue(Pattern.compile("(?m)^\\| Analysis +\\| Analysis Standard +\\|$").matcher(unused).find(), unused);
			String deleted = run(url, "-Dmodel.name=Analysis Standard", "MODEL_DELETE");
			assertTrue(deleted.contains("Model successfully deleted with name 'Analysis Standard'"), deleted);
			String setup = run(url, "MODEL_SETUP");
			assertTrue(setup.contains("Model successfully set up with name 'Analysis Standard'"), setup);
			assertTrue(setup.contains("Model already exists with name 'Tabulation Standard'"), setup);
		} finally {
			database.stop();
		}
	}

	/**
	 * Runs the tool in a JVM of its own as the README's command does, on the server's database; it starts neither the
	 * schedules nor the workflow jobs nor joins the server's cluster, and registers as a node of its own. Returns what it
	 * printed.
	 */
	private static String run(String url, String... args) throws Exception {
		List<String> command = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"--add-opens", "java.base/java.lang=ALL-UNNAMED", "-cp", System.getProperty("java.class.path"),
				"-Djava.io.tmpdir=" + System.getProperty("java.io.tmpdir"), "-Dlsaf.db.url=" + url,
				"-Dlsaf.ldap.url=" + System.getProperty("lsaf.ldap.url"), "-Dlsaf.hazelcast.group=setup-tool",
				"-Dlsaf.scheduler.startupDelay=3600", "-Dlsaf.workflow.jobExecutorActivate=false",
				"-Dlsaf.server.host=127.0.0.1", "-Dlsaf.server.httpPort=1"));
		command.addAll(List.of(args).subList(0, args.length - 1));
		command.add(SetupServiceClient.class.getName());
		command.add(args[args.length - 1]);
		Process tool = new ProcessBuilder(command).redirectErrorStream(true).start();
		String out = new String(tool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(tool.waitFor(5, TimeUnit.MINUTES), out);
		return out;
	}
}
