package com.ralnoro.lsaf.svcs.install.setup.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import com.ralnoro.lsaf.test.TestServer;

/** C2: the setup tool, run by TestServer before the server starts, creates the first administrator. */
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
}
